/*
 * Holds the state of a GIF being edited: the source file, its extracted frames, output size,
 * rotation and a list of text layers. It is built on GifProject and kept as a process-wide
 * instance, and it draws frames from disk into bitmaps. Loading runs from setGifUri or setGifPath
 * to loadGif, which reads size and loop count from a GifDrawable and fits the output to the screen
 * via updateDisplaySize. loadGif then starts a FrameExtractThread that later calls setFrames.
 * Changes reach the rest of the app as broadcast intents for target size, formatted text, loading
 * and extracted frames, and currentIndex selects a text layer, with -1 meaning none.
 */
package com.velrilin.gifstudio.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.WindowManager;

import com.velrilin.gifstudio.aplayer.GifDrawable;
import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.gui.FrameDialog;
import com.velrilin.gifstudio.gui.crop.CropRenderer;
import com.velrilin.gifstudio.image.BitmapLoader;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class GifSource extends GifProject {

    /**
     * Screen bounds, static and therefore shared by every instance; updateDisplaySize overwrites
     * them with the real display size, so 400 applies only before any load.
     */
    private static int maxDisplayWidth = 400;
    private static int maxDisplayHeight = 400;
    /**
     * Widest allowed output width; updateDisplaySize sets it to the display width minus 5, and it
     * is the last clamp there and the base of the cap in fitFirstFrameBounds.
     */
    public static int maxPreviewWidth = 500;

    /**
     * Last instance built by create; getInstance returns null until create has run.
     */
    private static GifSource instance = null;
    /**
     * Shared tag counter for added text layers; it starts at -1 so the first layer gets tag 0, and
     * only addFrame changes it, so tags keep increasing for the process.
     */
    private static int addCounter = -1;

    /**
     * Stores the ordinal of a SourceType rather than the enum; setSourceType accepts only SRC_GIF
     * and SRC_IMAGES.
     */
    private int sourceType = SourceType.SRC_GIF.ordinal();
    /**
     * Written by FrameExtractThread on its own thread and read elsewhere, hence volatile.
     */
    protected volatile boolean loaded = false;

    private String gifPath = null;

    public int displayWidth = 400;
    /**
     * Clamp bounds when the aspect ratio is locked: setImageHeight uses minScale and displayWidth
     * for the width, and setImageWidth uses minScaleLimit and maxScale for the height. maxScale is
     * reset to the display height.
     */
    public int minScale = 50;
    public int maxScale = 800;
    public int minScaleLimit = 50;

    private FragmentManager fragmentManager = null;

    /**
     * Index of the selected text layer; the constructor overrides this start value with -1,
     * meaning none selected.
     */
    private int currentIndex = 1;
    private Bundle extras = new Bundle();

    /**
     * Reads one pixel from an image file by decoding only the 1×1 region at (x, y) with
     * BitmapRegionDecoder, so the whole frame is never decoded. Returns 0 when the file cannot be
     * opened, no decoder is made, the region decodes to null or memory runs out.
     */
    private int readPixel(ContentResolver cr, String tmpFileName, int x, int y) {
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(cr.openInputStream(Uri.fromFile(new File(tmpFileName))), false);

            if (decoder == null)
                return 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                Rect region = new Rect(x, y, x + 1, y + 1);
                Bitmap scaledBitmap = decoder.decodeRegion(region, options);
                if (scaledBitmap != null) {
                    int pixel = scaledBitmap.getPixel(0, 0);
                    scaledBitmap.recycle();
                    decoder.recycle();
                    return pixel;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Chooses the default output file name and folder before anything is loaded; if no album
     * folder exists, a FrameDialog is shown. currentIndex is set last so no text layer starts
     * selected.
     */
    protected GifSource(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        loadDefaultFile();
        ensureTexts();
        currentIndex = -1;
    }

    public static GifSource getInstance() {
        return instance;
    }

    /**
     * Each call replaces the shared instance; earlier instances keep working, but getInstance no
     * longer returns them.
     */
    public static GifSource create(Context activityContext, FragmentManager fragmentManager) {
        instance = new GifSource(activityContext, fragmentManager);
        return instance;
    }

    void sendFrameExtractedBroadcast() {
        Intent intent = new Intent("frame_extracted");
        context.sendBroadcast(intent);
    }

    /**
     * Stores width/height as the ratio and reads the screen size. It then shrinks the target in
     * three ratio-keeping steps: to screen width minus 10, then screen height minus 10, then
     * maxPreviewWidth. Example on a 1080×1920 screen: a 2000×1000 GIF becomes 1070×535 in the
     * first step, passes the height check, and 1070 is under the 1075 preview cap, so 1070×535
     * stays.
     */
    @SuppressLint("NewApi")
    private void updateDisplaySize(int width, int height) {
        // The ratio is set first because each clamping step below derives one side from the other
        // through getRatio.
        float r = ((float) width) / ((float) height);
        setRatio(r);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // Display.getSize is used where ViewUtils.hasSizeApi reports it, and the older
        // getWidth/getHeight otherwise.
        if (ViewUtils.hasSizeApi()) {
            display.getSize(size);
            maxDisplayWidth = size.x;
            maxDisplayHeight = size.y;
        } else {
            maxDisplayWidth = display.getWidth();
            maxDisplayHeight = display.getHeight();
        }

        displayWidth = maxDisplayWidth;
        maxScale = maxDisplayHeight;
        maxPreviewWidth = maxDisplayWidth - 5;

        int targetW = width;
        int targetH = height;

        if (targetW > maxDisplayWidth) {
            targetW = maxDisplayWidth - 10;
            targetH = (int) (targetW / getRatio());
        }

        if (targetH > maxDisplayHeight) {
            targetH = maxDisplayHeight - 10;
            targetW = (int) (targetH * getRatio());
        }

        if (targetW > maxPreviewWidth) {
            targetW = maxPreviewWidth;
            targetH = (int) (targetW / getRatio());
        }

        setTargetWidth(targetW);
        setTargetHeight(targetH);

        // updateScale recomputes the ratio from the truncated integer size, so the stored ratio
        // follows what was actually set.
        updateScale();
    }

    /**
     * Clears loaded, reads dimensions and loop count from a GifDrawable, and sizes the output for
     * the screen. It then releases the drawable and starts a FrameExtractThread; frames arrive
     * later when that thread calls setFrames. If the GIF cannot be opened, only loaded changes.
     */
    private void loadGif(String filePath) {
        loaded = false;
        GifDrawable drawable = null;
        try {
            drawable = new GifDrawable(filePath);
        } catch (IOException e) {
            e.printStackTrace();

        }

        if (drawable != null) {
            int rotation = 0;
            // Rotation is reset to 0 for every newly loaded GIF.
            setRotation(rotation);

            int width = drawable.getMinimumWidth();
            int height = drawable.getMinimumHeight();

            setOrgWidth(width);
            setOrgHeight(height);
            setLoopCount(drawable.getLoopCount());

            updateDisplaySize(width, height);

            updateScale();

            drawable.recycle();

            new FrameExtractThread(this, filePath).start();
        }
    }

    /**
     * Text layers are first scaled by old width divided by new width; going from 400 to 200 gives
     * 2. With the lock, the height is width/ratio clamped to [minScaleLimit, maxScale], and the
     * width is rederived from it. With ratio 2, width 1000 and maxScale 400, this gives 800×400. A
     * broadcast is sent only if a side changed; without the lock only the width is set and the
     * broadcast always goes out.
     */
    public void setImageWidth(int width) {
        if (width != getTargetWidth()) {
            float r = (float) getTargetWidth() / (float) width;
            scaleAllFrames(r);

            if (isLocked()) {
                float tmpH = width / getRatio();
                if (tmpH > maxScale)
                    tmpH = maxScale;
                else if (tmpH < minScaleLimit) {
                    tmpH = minScaleLimit;
                }
                float w = tmpH * getRatio();

                boolean doSend = false;
                if (getTargetWidth() != w) {
                    setTargetWidth(Math.round(w));
                    doSend = true;
                }

                if (getTargetHeight() != tmpH) {
                    setTargetHeight(Math.round(tmpH));
                    doSend = true;
                }

                if (doSend) {
                    sendTargetSizeChangedBroadcast();
                }
            } else {
                setTargetWidth(width);
                sendTargetSizeChangedBroadcast();
            }
        }
    }

    /**
     * Mirrors setImageWidth but leaves text layers unscaled. With the lock, the width is
     * height×ratio clamped to [minScale, displayWidth], and the height is recomputed from it;
     * ratio 0.5 and height 300 give 150×300.
     */
    public void setImageHeight(int height) {
        if (height != getTargetHeight()) {

            if (isLocked()) {
                float tmpW = height * getRatio();
                if (tmpW > displayWidth)
                    tmpW = displayWidth;
                else if (tmpW < minScale) {
                    tmpW = minScale;
                }

                float h = tmpW / getRatio();

                boolean doSend = false;
                if (getTargetWidth() != tmpW) {
                    setTargetWidth(Math.round(tmpW));
                    doSend = true;
                }

                if (getTargetHeight() != h) {
                    setTargetHeight(Math.round(h));
                    doSend = true;
                }

                if (doSend) {
                    sendTargetSizeChangedBroadcast();
                }
            } else {
                setTargetHeight(height);
                sendTargetSizeChangedBroadcast();
            }
        }
    }

    @Override
    public int getRotation() {
        return super.getRotation();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the selected text layer, or null when there are none. An out-of-range currentIndex,
     * including -1, is first moved to the last layer and announced with a formatted-text
     * broadcast.
     */
    public synchronized TextLayer getCurrentFrame() {
        TextLayer fr = null;
        final int length = getTextCount();

        if (length > 0) {
            if (currentIndex < 0 || currentIndex >= length) {
                currentIndex = getTextCount() - 1;
                sendFormattedTextChangedBroadcast();
            }
            fr = getText(currentIndex);
        }

        return fr;
    }

    /**
     * Removes the selected text layer; removeFrame then selects the last remaining one.
     */
    public void reloadCurrentFrame() {
        removeFrame(getCurrentIndex());
    }

    public void sendFormattedTextChangedBroadcast() {
        Intent intent = new Intent("com.velrilin.gifstudio.formatted_text_changed");
        context.sendBroadcast(intent);
    }

    /**
     * Gives the project a fresh GIF file name and, when the album folder exists, that folder as
     * output path. Returns false only when the folder is missing and a FragmentManager is there to
     * show FrameDialog; without a manager it returns true even with no folder.
     */
    public boolean loadDefaultFile() {
        String gifFileName = FileUtils.newGifFileName();
        setFileName(gifFileName);
        final File albumDir = FileUtils.getAlbumDir();
        if (albumDir != null) {
            setFilePath(albumDir.getPath());
        } else {
            if (fragmentManager != null) {
                FrameDialog dialog = new FrameDialog();
                dialog.show(fragmentManager, "dialog");
                return false;
            }
        }

        return true;
    }

    /**
     * Frame labels numbered from 1; super.getFrameCount counts all raw frames, so RangedSource's
     * ranged override does not apply here.
     */
    public ArrayList<String> getFrameNumbers() {
        final ArrayList<String> numbers = new ArrayList<String>();
        final int length = super.getFrameCount();
        for (int i = 0; i < length; i++) {
            numbers.add(String.valueOf(i + 1));
        }
        return numbers;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getGifPath() {
        return gifPath;
    }

    /**
     * Returns a file Uri for the loaded GIF, or null when the file is gone or no path is set. A
     * null path makes new File throw NullPointerException, which is caught here.
     */
    public Uri getGifUri() {
        Uri gifUri = null;
        try {
            File file = new File(getGifPath());
            if (file != null && file.exists() && file.isFile()) {
                gifUri = Uri.fromFile(file);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return gifUri;
    }

    protected FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Reads only the first frame's dimensions via inJustDecodeBounds and fits the output to the
     * screen from them. It then caps the width at two thirds of maxPreviewWidth and derives the
     * height from the ratio; with maxPreviewWidth 1075 the cap is 716.
     */
    public void fitFirstFrameBounds() {
        final String firstFramePath = getFramePath(0);
        if (firstFramePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(firstFramePath, options);

            final int width = options.outWidth;
            final int height = options.outHeight;
            updateDisplaySize(width, height);
            if (getTargetWidth() > maxPreviewWidth * 2 / 3) {
                setTargetWidth(maxPreviewWidth * 2 / 3);
                setTargetHeight((int) (getTargetWidth() / getRatio()));
            }
            updateScale();
        }
    }

    /**
     * Reads the volatile flag; RangedSource's override also requires its second source to be
     * loaded.
     */
    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Called by FrameExtractThread after setFrames and before the frame_extracted broadcast;
     * RangedSource uses it to reset its range.
     */
    protected void onFramesReady() {
        // override this for custom behaviour
    }

    public int getMaxFrameCount() {
        return 8000;
    }

    /**
     * Stores the current target width/height as the ratio and returns it; 1070×535 gives 2.0.
     */
    public float updateScale() {
        setRatio((float) getTargetWidth() / (float) getTargetHeight());
        return getRatio();
    }

    /**
     * Goes through setImageWidth, so text layers are rescaled and the lock clamps apply.
     */
    public void fitToDisplay() {
        setImageWidth(maxDisplayWidth);
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public int getMinScale() {
        return minScale;
    }

    /**
     * Maps a point in a view to a pixel of a frame file and returns its colour, also storing it as
     * the transition colour. The target is treated as centred, so the point is shifted by half the
     * spare space. A view of 1000×800 with a 600×400 target turns (500,400) into (300,200).
     * CropRenderer's matrix then maps target space to the frame's real size with the rotation
     * undone. Points outside the frame give 0, which is stored too, and no matrix means nothing is
     * stored.
     */
    public int sampleColorAt(int frameIndex, float viewWidth, float viewHeight, float x, float y) {
        int pixel = 0;
        if (frameIndex >= 0 && frameIndex < super.getFrameCount()) {
            String filePath = getFramePath(frameIndex);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            final int inputWidth = options.outWidth;
            final int inputHeight = options.outHeight;

            final int targetWidth = getTargetWidth();
            final int targetHeight = getTargetHeight();

            final int rotation = getRotation();

            // Offset of the centred target image inside the view
            float diffWidth = (viewWidth - targetWidth) / 2.0F;
            float diffHeight = (viewHeight - targetHeight) / 2.0F;

            Matrix matrix = new Matrix();
            matrix.reset();
            final boolean matrixReady = CropRenderer.setImageToScreenMatrix(matrix, new RectF(0, 0, targetWidth, targetHeight), new RectF(0, 0, inputWidth, inputHeight), -rotation);
            if (matrixReady) {
                float[] points = new float[]{x - diffWidth, y - diffHeight};
                matrix.mapPoints(points);
                int px = (int) points[0];
                int py = (int) points[1];
                if (py < 0 || py >= inputHeight || px < 0 || px >= inputWidth) {
                    pixel = 0;
                } else {
                    ContentResolver cr = context.getContentResolver();
                    pixel = readPixel(cr, filePath, px, py);
                }
                setTransitionColor(pixel);
            }
        }

        return pixel;
    }

    /**
     * Builds the matrix that draws an inputWidth×inputHeight image into the output for rotations
     * 0, 90, -90 and 180; any other angle returns the identity matrix. Mapping the frame into the
     * input with CENTER finds the centred part of the input with the frame's shape, and FILL maps
     * that part back onto the frame. An 800×400 input in a 300×300 output shows input x 200..600
     * scaled by 0.75.
     */
    protected Matrix computeFrameMatrix(int rotation, float inputWidth, float inputHeight, float outputWidth, float outputHeight, boolean showAll) {
        Matrix matrix = new Matrix();

        final RectF inputRect = new RectF(0, 0, inputWidth, inputHeight);

        // For ±90 the frame uses swapped sides (outputHeight×outputWidth), is moved to centre on
        // the origin, rotated, and moved to the output centre, so the rotated result fills the
        // output.
        if (rotation == 90 || rotation == -90) {
            int bx = 0;
            if (!showAll) {
                int dh = (int) (outputHeight - outputWidth);
                if (dh < 0)
                    dh = 0;
                bx = dh;
            }

            final RectF frameRect = new RectF(bx, 0, outputHeight - bx, outputWidth);
            matrix.setRectToRect(frameRect, inputRect, Matrix.ScaleToFit.CENTER);
            inputRect.set(frameRect);
            matrix.mapRect(inputRect);
            matrix.setRectToRect(inputRect, frameRect, Matrix.ScaleToFit.FILL);

            final Rect displayRect = new Rect(0, 0, (int) outputWidth, (int) outputHeight);
            final float px = displayRect.exactCenterX();
            final float py = displayRect.exactCenterY();
            matrix.postTranslate(-outputHeight / 2, -outputWidth / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(px, py);
        } else if (rotation == 180 || rotation == 0) {
            // With showAll false, the frame is narrowed by the width-minus-height excess on both
            // sides; a 600×400 output spans x 200..400.
            int bx = 0;
            if (!showAll) {
                int dh = (int) (outputWidth - outputHeight);
                if (dh < 0)
                    dh = 0;
                bx = dh;
            }

            final RectF frameRect = new RectF(bx, 0, outputWidth - bx, outputHeight);
            matrix.setRectToRect(frameRect, inputRect, Matrix.ScaleToFit.CENTER);
            inputRect.set(frameRect);
            matrix.mapRect(inputRect);
            matrix.setRectToRect(inputRect, frameRect, Matrix.ScaleToFit.FILL);
            if (rotation == 180) {
                matrix.postRotate(rotation, outputWidth / 2, outputHeight / 2);
            }
        }

        return matrix;
    }

    /**
     * Decodes the frame scaled toward the target size and, in Custom mode, makes the transition
     * colour transparent. It then clears targetBitmap and draws the frame into it with the current
     * rotation. It does nothing for an out-of-range index, a null or recycled target, a missing
     * file or a failed decode. The decoded bitmap is recycled afterwards, while targetBitmap stays
     * with the caller.
     */
    public void drawFrame(int frameIndex, Bitmap targetBitmap) {
        if (frameIndex >= 0 && frameIndex < super.getFrameCount() && targetBitmap != null && !targetBitmap.isRecycled()) {
            final String tmpFileName = getFramePath(frameIndex);

            if (tmpFileName != null) {
                File tmpFile = new File(tmpFileName);
                if (tmpFile == null || !tmpFile.exists() || !tmpFile.isFile()) {
                    return;
                }

                Bitmap bitmap = BitmapLoader.decodeScaled(
                        tmpFileName, getTargetWidth(),
                        getTargetHeight(), null
                );

                if (bitmap == null) {
                    return;
                }

                // The colour comes from sampleColorAt, and getTransitionRange supplies the
                // tolerance passed to BitmapUtils.
                if (this.getTransitionMode() == TransitionMode.Custom) {
                    BitmapUtils.setTransparentColor(bitmap, this.getTransitionColor(), this.getTransitionRange());
                }

                final Matrix matrix = computeFrameMatrix(getRotation(), bitmap.getWidth(), bitmap.getHeight(), getTargetWidth(), getTargetHeight(), true);

                if (targetBitmap != null && !targetBitmap.isRecycled()) {
                    targetBitmap.eraseColor(Color.TRANSPARENT);
                    Canvas canvas = new Canvas(targetBitmap);
                    canvas.drawBitmap(bitmap, matrix, new Paint());
                }

                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
    }

    /**
     * Applies the same centred crop-and-fill as the 0-degree case of computeFrameMatrix, drawing
     * srcBitmap over dstBitmap without clearing it first.
     */
    protected void drawScaledBitmap(Bitmap srcBitmap, Bitmap dstBitmap, boolean showAll) {
        float bx = 0;
        if (!showAll) {
            float dh = dstBitmap.getWidth() - dstBitmap.getHeight();
            if (dh < 0)
                dh = 0;
            bx = dh;
        }

        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF dst = new RectF(bx, 0, dstBitmap.getWidth() - bx, dstBitmap.getHeight());
        matrix.setRectToRect(dst, src, Matrix.ScaleToFit.CENTER);
        src.set(dst);
        matrix.mapRect(src);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(srcBitmap, matrix, new Paint());
    }

    /**
     * Resolves the Uri to a file path with UriUtils and loads it; a Uri that resolves to no path
     * is ignored.
     */
    public void setGifUri(Uri uri) {
        if (uri != null) {
            String path = UriUtils.getPath(context, uri);
            if (path != null) {
                setGifPath(path);
            }
        }
    }

    /**
     * Besides storing the flag, broadcasts "loading_gif" while frames are still being extracted,
     * telling listeners the source is not ready.
     */
    @Override
    public void setReverse(Boolean value) {
        super.setReverse(value);

        if (!loaded) {
            Intent intent = new Intent("com.velrilin.gifstudio.loading_gif");
            context.sendBroadcast(intent);
        }

    }

    /**
     * Any caller of setFrames, not only the extraction thread, marks the source loaded here.
     */
    @Override
    public void setFrames(ArrayList<GifFrame> frames) {
        super.setFrames(frames);
        loaded = true;
    }

    @Override
    public void setFramePaths(String[] framePaths) {
        super.setFramePaths(framePaths);
        loaded = true;
    }

    public int getMinScaleLimit() {
        return minScaleLimit;
    }

    /**
     * The new size travels in the intent extras, so receivers need not read it from the instance.
     */
    public void sendTargetSizeChangedBroadcast() {
        Intent intent = new Intent("com.velrilin.gifstudio.target_imagesize_changed");
        intent.putExtra("extra_image_width", getTargetWidth());
        intent.putExtra("extra_image_height", getTargetHeight());
        context.sendBroadcast(intent);
    }

    /**
     * Re-fits the current target size to the screen, which may shrink it, then announces the
     * result.
     */
    public void refreshSize() {
        updateDisplaySize(getTargetWidth(), getTargetHeight());
        sendTargetSizeChangedBroadcast();
    }

    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * A single image becomes two identical frames, and null is ignored.
     */
    public void setImagePaths(String[] imagePaths) {
        if (imagePaths != null) {
            if (imagePaths.length == 1) {
                final String path = imagePaths[0];
                imagePaths = new String[]{path, path};
            }
        } else {
            return;
        }

        setFramePaths(imagePaths);
        loaded = true;
    }

    /**
     * Tags the layer with the next counter value, appends it, selects it and broadcasts the
     * change; null is ignored.
     */
    public void addFrame(TextLayer textLayer) {
        if (textLayer != null) {
            addCounter += 1;
            textLayer.setTag(addCounter);
            addText(textLayer);
            currentIndex = getTextCount() - 1;
            sendFormattedTextChangedBroadcast();
        }
    }

    /**
     * setImageWidth calls this with old width divided by new width before it changes the width.
     */
    public synchronized void scaleAllFrames(float ratio) {
        final int length = getTextCount();
        for (int idx = 0; idx < length; idx++) {
            TextLayer textLayer = getText(idx);
            textLayer.scale(ratio);
        }
    }

    /**
     * Scales the target size uniformly to the largest size that fits width×height; 400×200 into
     * 300×300 gives 300×150. Results are truncated, and neither the ratio nor listeners are
     * updated.
     */
    public void fitSizeTo(int width, int height) {
        final RectF dst = new RectF(0, 0, width, height);
        final RectF src = new RectF(0, 0, getTargetWidth(), getTargetHeight());
        final Matrix m = new Matrix();
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        m.mapRect(src);
        setTargetWidth((int) src.width());
        setTargetHeight((int) src.height());
    }

    /**
     * Sets both sides directly with no clamping, ratio update or broadcast.
     */
    public void setSize(int width, int height) {
        setTargetWidth(width);
        setTargetHeight(height);
    }

    @Override
    public int getTransitionColor() {
        return super.getTransitionColor();
    }

    /**
     * Loads only when the path names an existing regular file; otherwise gifPath keeps its old
     * value.
     */
    public void setGifPath(String path) {
        File file = new File(path);
        if (file != null && file.exists() && file.isFile()) {
            this.gifPath = path;
            loadGif(this.gifPath);
        }
    }

    @Override
    public int getTransitionRange() {
        return super.getTransitionRange();
    }

    @Override
    public int getScaledFrameDelay(int index) {
        return super.getScaledFrameDelay(index);
    }

    @Override
    public int getOrgWidth() {
        return super.getOrgWidth();
    }

    @Override
    public int getOrgHeight() {
        return super.getOrgHeight();
    }

    @Override
    public int getTargetWidth() {
        return super.getTargetWidth();
    }

    @Override
    public int getTargetHeight() {
        return super.getTargetHeight();
    }

    /**
     * Steps forward, or backward in reverse mode, then wraps; with 10 frames, 9 goes to 0 forward
     * and 0 goes to 9 in reverse.
     */
    public int getNextIndex(int index) {
        return wrapIndex(isReverse() ? index - 1 : index + 1);
    }

    /**
     * Counts raw frames via super.getFrameCount: in forward mode an index at or past the end
     * becomes 0, and a negative index becomes the last frame.
     */
    public int wrapIndex(int index) {
        if (!isReverse() && index >= super.getFrameCount()) {
            index = 0;
        } else if (index < 0) {
            index = super.getFrameCount() - 1;
        }

        return index;
    }

    /**
     * Accepts -1, meaning no selection, up to the last layer; an unchanged or out-of-range value
     * is ignored without a broadcast.
     */
    public void setCurrentIndex(int index) {
        if (currentIndex != index && index < getTextCount() && index >= -1) {
            currentIndex = index;
            sendFormattedTextChangedBroadcast();
        }
    }

    /**
     * Removes layer frameIndex and keeps the selection on the same layer where possible. Removing
     * the selected layer selects the last one, or -1 when none remain. A selection after the
     * removed layer shifts down: with 5 layers and current 3, removing 1 makes current 2.
     */
    public synchronized void removeFrame(int frameIndex) {
        int length = getTextCount();
        if (frameIndex >= 0 && frameIndex < length) {
            if (currentIndex == frameIndex) {
                removeText(frameIndex);
                currentIndex = getTextCount() - 1;
            } else if (currentIndex > frameIndex) {
                removeText(frameIndex);
                currentIndex--;
            } else {
                removeText(frameIndex);
            }
            sendFormattedTextChangedBroadcast();
        }
    }

    /**
     * Other SourceType values are rejected without notice.
     */
    public void setSourceType(int value) {
        if (value == SourceType.SRC_GIF.ordinal() ||
                value == SourceType.SRC_IMAGES.ordinal()) {
            this.sourceType = value;
        }
    }
}
