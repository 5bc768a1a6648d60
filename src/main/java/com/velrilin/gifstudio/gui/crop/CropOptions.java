/*
 * Holds crop-intent values that are set once in the constructor; scaleUp, setWallpaper,
 * returnData, extraOutput and outputFormat are accepted but not kept, so they cannot be read back.
 */
package com.velrilin.gifstudio.gui.crop;

import android.net.Uri;

/**
 * The crop extras of a MediaStore-style crop intent (outputX/Y, aspectX/Y, spotlightX/Y,
 * showWhenLocked), as GifInGifActivity reads them. Only the values the screen uses are kept.
 */
public class CropOptions {
    private final int outputX;
    private final int outputY;
    private final int aspectX;
    private final int aspectY;
    private final boolean showWhenLocked;
    private final float spotlightX;
    private final float spotlightY;

    public CropOptions(int outputX, int outputY, boolean scaleUp, int aspectX, int aspectY,
                       boolean setWallpaper, boolean returnData, Uri extraOutput, String outputFormat,
                       boolean showWhenLocked, float spotlightX, float spotlightY) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.showWhenLocked = showWhenLocked;
        this.spotlightX = spotlightX;
        this.spotlightY = spotlightY;
    }

    public boolean isShowWhenLocked() {
        return showWhenLocked;
    }

    /**
     * Returns the outputX value; getHeight returns outputY.
     */
    public int getWidth() {
        return outputX;
    }

    public int getHeight() {
        return outputY;
    }

    /**
     * Returns the aspectX value passed to the constructor; getOffsetY returns aspectY.
     */
    public int getOffsetX() {
        return aspectX;
    }

    public int getOffsetY() {
        return aspectY;
    }

    /**
     * Returns spotlightX; getScaleY returns spotlightY.
     */
    public float getScaleX() {
        return spotlightX;
    }

    public float getScaleY() {
        return spotlightY;
    }
}
