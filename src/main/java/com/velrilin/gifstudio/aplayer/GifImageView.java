/*
 * ImageView whose setImageURI reads the whole stream behind a URI into a GifInfoHandle and shows
 * it as a GifDrawable. If reading or parsing fails, it falls back to standard ImageView handling.
 * start, stop and resetGif forward to the drawable when a GIF is shown and otherwise do nothing.
 */
package com.velrilin.gifstudio.aplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * An ImageView that plays a GIF set through setImageURI. Other images are shown as ImageView
 * shows them.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        GifDrawable drawable = null;
        if (uri != null) {
            try {
                // openStream reads and closes the whole stream; any IOException, including a file
                // that is not a GIF, leaves drawable null.
                drawable = new GifDrawable(GifInfoHandle.openStream(
                        getContext().getContentResolver().openInputStream(uri), false));
            } catch (IOException e) {
                drawable = null;
            }
        }
        if (drawable != null) {
            setImageDrawable(drawable);
        } else {
            // Non-GIF images and a null URI take the standard path.
            super.setImageURI(uri);
        }
    }

    /**
     * The GIF shown, or null when the image is not a GIF.
     */
    public GifDrawable getGifDrawable() {
        Drawable drawable = getDrawable();
        // instanceof is false for a null drawable too, so that case also gives null.
        return drawable instanceof GifDrawable ? (GifDrawable) drawable : null;
    }

    /**
     * Plays the GIF again from its first frame.
     */
    public void resetGif() {
        GifDrawable drawable = getGifDrawable();
        if (drawable != null) {
            drawable.reset();
        }
    }

    public void start() {
        GifDrawable drawable = getGifDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    public void stop() {
        GifDrawable drawable = getGifDrawable();
        if (drawable != null) {
            drawable.stop();
        }
    }
}
