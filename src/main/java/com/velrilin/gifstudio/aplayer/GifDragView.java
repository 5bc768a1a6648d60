/*
 * Shows a GIF and a still image decoded from a file path together in one view, with one of them
 * inside a movable, resizable crop box drawn over the other. gifSource.isGifOnTop() decides which
 * one sits in the box. decodeSourceImage, fitDisplaySize and computeContentRects size both layers
 * in content coordinates. onDraw builds a matrix from content space into the padded view area and
 * draws the layers, shade and handles. onTouchEvent maps touches back through the inverse matrix
 * to drag the crop model. The shared matrices are nulled whenever geometry changes so that the
 * next draw rebuilds them.
 */
package com.velrilin.gifstudio.aplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.image.BitmapLoader;
import com.velrilin.gifstudio.bitmap.VersionUtils;
import com.velrilin.gifstudio.gui.crop.CropDrawer;
import com.velrilin.gifstudio.gui.crop.CropModel;
import com.velrilin.gifstudio.gui.crop.RotationUtils;

import java.io.File;

public class GifDragView extends GifView {

    /**
     * Size of the canvas at the last layout pass; a mismatch in onDraw triggers a full recompute
     * of every rect.
     */
    private RectF viewBounds = null;
    /**
     * Crop state in content coordinates; null until the first computeContentRects, and reset to
     * null by resetCrop.
     */
    private CropModel cropBox = null;
    private String filePath = null;
    private Bitmap bitmap = null;
    /**
     * Content-space area the crop box lives in: the fitted still-image size when the GIF is on
     * top, otherwise the fitted GIF size.
     */
    private RectF contentRect = new RectF();
    /**
     * View area inset by insetPadding on every side, which the content is fitted into; set to null
     * to force it to be rebuilt on the next draw.
     */
    private RectF insetRect = null;
    private RectF imageRect = new RectF();
    /**
     * Scratch rect reused each frame: it receives a copy of the crop rect and is then mapped into
     * view pixels in place.
     */
    private RectF cropRect = new RectF();
    private Rect boundsRect = new Rect();
    /**
     * Maps content coordinates to view pixels, and inverseMatrix maps them back for touches; both
     * null means rebuild on the next draw.
     */
    private Matrix toViewMatrix = null;
    private Matrix inverseMatrix = null;
    private Drawable handleDrawable;
    private NinePatchDrawable frameDrawable;
    /**
     * Content rotation in degrees, passed to CropDrawer.computeMatrix and used to rotate the
     * handle mask and swap aspect ratios.
     */
    private int rotation = 0;
    private boolean holdActive = false;
    private boolean needsReset = false;
    /**
     * Still-image size fitted into the current bounds; displayWidth and displayHeight below hold
     * the same for the GIF.
     */
    private int scaledWidth = 0;
    private int scaledHeight = 0;
    private int displayWidth = 0;
    private int displayHeight = 0;
    /**
     * Pixel size of the image file read by the bounds-only decode, before any sampling.
     */
    private int sourceWidth = 0;
    private int sourceHeight = 0;
    private Paint bitmapPaint = new Paint();
    private int handleRadius;
    private int frameMargin = 15;
    private int insetPadding = 32;
    private int cornerGrabRadius = 90;
    private int edgeGrabRadius = 40;

    private int overlayColor = 0xCF000000;
    private int dashColor = 0x5F000000;
    private int strokeColor = 0x7FFFFFFF;
    private float dashLength = 20;
    private float dashGap = 10;
    /**
     * The intervals alternate drawn and skipped lengths: a dash of dashLength followed by a gap of
     * dashLength + dashGap, which is 20 then 30 with the initial values.
     */
    DashPathEffect dashEffect = new DashPathEffect(new float[]{dashLength, dashLength + dashGap},0);
    Paint dashPaint = new Paint();

    private float touchStartX = 0;
    private float touchStartY = 0;

    private float spotlightX =0;
    private float spotlightY =0;
    private boolean spotlightEnabled = false;

    private DragMode touchMode = DragMode.NONE;

    private DragListener dragListener = null;

    /**
     * Time of the last ACTION_DOWN in milliseconds, or -1 after a tap has been reported.
     */
    private long lastTapTime = -1;

    /**
     * Stores the path only; the file is decoded later through reloadImage.
     */
    public GifDragView(Context context, Uri uri, String filePath) {

        super(context, uri);
        initResources(context);
        this.filePath = filePath;
        bitmapPaint.setAntiAlias(true);

    }

    /**
     * Inflation path: filePath stays null until setImagePath supplies one.
     */
    public GifDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    /**
     * Turns the 4-bit handle mask by one, two or three positions when the normalized angle is 90,
     * 180 or 270, so that handle flags follow the rotated content; any other angle returns the
     * mask unchanged.
     */
    private int rotateByAngle(int inputData, float rotationAngle)
    {
        switch(RotationUtils.normalizeAngle(rotationAngle))
        {
            case 90:
                return rotateBits(inputData, 1,4);
            case 180:
                return rotateBits(inputData, 2,4);
            case 270:
                return rotateBits(inputData, 3,4);
        }
        return inputData;
    }

    // Rotates the lowest totalBits bits of inputData by displacement, keeping the higher bits
    private int rotateBits(int inputData, int displacement, int totalBits)
    {
        // With totalBits 4 the mask is 15. For example, 0b1001 rotated by 1 gives (18 & 15) | (9
        // >> 3) = 2 | 1 = 0b0011.
        int retMask = (1 << totalBits) - 1;
        int currData = inputData & retMask;

        displacement = displacement %totalBits;

        int rotData = (currData << displacement) & retMask | (currData >> totalBits-displacement);

        // Restores any bits above the rotated field so that unrelated flags survive.
        rotData = rotData | (inputData & ~retMask);

        return rotData;
    }

    /**
     * Fits the still image's aspect into width by height: width first, then height if it
     * overflows. For example, a 300x600 source in 1080x1200 first gives 1080x2160, then falls back
     * to 600x1200.
     */
    private void fitDisplaySize(int width, int height){
        float imageRatio = (float) sourceWidth/sourceHeight;

        scaledWidth = width;
        scaledHeight = (int)(scaledWidth / imageRatio);

        if ( scaledHeight > height)
        {
            scaledHeight = height;
            scaledWidth = (int) (imageRatio * scaledHeight);
        }

        // The GIF size is fitted the same way, but only when a GIF source exists.
        if ( gifSource!= null)
        {
            imageRatio = (float) gifSource.getImageWidth() / gifSource.getImageHeight();

            displayWidth = width;
            displayHeight = (int)(displayWidth / imageRatio);

            if ( displayHeight > height)
            {
                displayHeight = height;
                displayWidth = (int) (imageRatio * displayHeight);
            }
        }
    }

    /**
     * Reads handle and frame drawables, dimensions and colors, replacing the field defaults.
     * Context.getDrawable exists only from Lollipop on, so older devices use
     * Resources.getDrawable.
     */
    @SuppressLint("NewApi")
    private void initResources(Context context)
    {
        setDragable(true);

        Resources res = context.getResources();

        if ( VersionUtils.hasLollipop()){
            // The cast requires the frame resource to be a nine-patch.
            frameDrawable = (NinePatchDrawable) context.getDrawable(R.drawable.whitedotted_frame);
            handleDrawable = context.getDrawable(R.drawable.selector_crop_handle);
        }else{
            frameDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.whitedotted_frame);
            handleDrawable = res.getDrawable(R.drawable.selector_crop_handle);
        }


        handleRadius = (int) res.getDimension(R.dimen.cc_crop_handle_radius);
        frameMargin = (int) res.getDimension(R.dimen.cc_crop_frame_margin);
        insetPadding = (int) res.getDimension(R.dimen.cc_crop_inset_padding);
        cornerGrabRadius = (int) res.getDimension(R.dimen.cc_crop_corner_grab_radius);
        edgeGrabRadius = (int) res.getDimension(R.dimen.cc_crop_edge_grab_radius);
        overlayColor = res.getColor(R.color.cc_crop_overlay);
        dashColor = res.getColor(R.color.cc_crop_dash);
        strokeColor = res.getColor(R.color.cc_crop_stroke);
        dashLength = res.getDimension(R.dimen.cc_crop_dash_length);
        dashGap = res.getDimension(R.dimen.cc_crop_dash_gap);
    }

    /**
     * Creates the crop model on first use, otherwise replaces its rects. The comparison is by
     * object identity, not by value, so freshly allocated rects count as a change. Either path
     * nulls the matrices so that onDraw rebuilds them.
     */
    private void updateCropBox(RectF cropRect, RectF contentRect, int rotation) {
        if (cropBox == null) {
            this.rotation = rotation;
            cropBox = new CropModel(contentRect, cropRect, 0);
            invalidateMatrices();
        } else {
            RectF previousImageRect = cropBox.getCropImageRect();
            RectF previousContentRect = cropBox.getContentRect();

            boolean changed = previousImageRect != cropRect
                    || previousContentRect != contentRect
                    || this.rotation != rotation;

            if (changed) {
                this.rotation = rotation;
                cropBox.setRects(cropRect, contentRect);
                invalidateMatrices();
            }
        }
    }

    /**
     * Dereferences gifSource without a check, so the GIF source must already be set. It first
     * decodes only the bounds to learn the file size, then picks a sample size and decodes the
     * pixels.
     */
    private void decodeSourceImage() {

        int maxWidth = gifSource.getMaxWidth();
        int maxHeight = gifSource.getMaxHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);

        sourceWidth = options.outWidth;
        sourceHeight = options.outHeight;

        float imageRatio = (float) sourceWidth/sourceHeight;

        scaledWidth = maxWidth;
        scaledHeight = (int)(scaledWidth / imageRatio);

        if ( scaledHeight > maxHeight)
        {
            scaledHeight = maxHeight;
            scaledWidth = (int) (imageRatio * scaledHeight);
        }

        // A source at most half the maximum in both directions is requested at its own size;
        // anything larger is requested at half the fitted size to limit memory.
        if ( sourceWidth <= maxWidth/2 && sourceHeight <= maxHeight/2)
        {
            options.inSampleSize = BitmapLoader.calculateInSampleSize(options, sourceWidth, sourceHeight);

        }else {
            options.inSampleSize = BitmapLoader.calculateInSampleSize(options, scaledWidth / 2, scaledHeight / 2);
        }

        // Without clearing this flag, the second decode would again return bounds only and no
        // bitmap.
        options.inJustDecodeBounds = false;

        bitmap =  BitmapFactory.decodeFile(filePath, options);

        imageRatio = (float) gifSource.getImageWidth() / gifSource.getImageHeight();

        displayWidth = maxWidth;
        displayHeight = (int)(displayWidth / imageRatio);

        if ( displayHeight > maxHeight)
        {
            displayHeight = maxHeight;
            displayWidth = (int) (imageRatio * displayHeight);
        }
    }


    /**
     * Builds the content rect and an initial crop rect for the current orientation. The box starts
     * at the origin and is capped at half the content size. For example, with content 800x600 and
     * a 500x500 GIF, the width caps to 400, then the height caps to 300, so the box is 300x300.
     */
    private void computeContentRects() {

        if ( gifSource != null)
        {
            RectF cropRect;

            if ( gifSource.isGifOnTop())
            {

                contentRect = new RectF(0,0,scaledWidth, scaledHeight);

                float currWidth = gifSource.getImageWidth();
                float currHeight = gifSource.getImageHeight();
                float imageRatio = currWidth/currHeight;

                // The halves use integer division, so odd content sizes round down.
                if(currWidth > scaledWidth/2)
                {
                    currWidth = scaledWidth/2;
                    currHeight = currWidth / imageRatio;
                }

                if(currHeight > scaledHeight/2)
                {
                    currHeight = scaledHeight/2;
                    currWidth = currHeight * imageRatio;
                }

                cropRect = new RectF(0,0,currWidth,currHeight);

            }else{

                // When the GIF is the background, the box holds the still image, sized from its
                // source pixels.
                contentRect = new RectF(0,0,displayWidth, displayHeight);

                float currWidth = sourceWidth;
                float currHeight = sourceHeight;
                float imageRatio = currWidth/currHeight;

                if(currWidth > displayWidth / 2)
                {
                    currWidth = displayWidth / 2;
                    currHeight = currWidth / imageRatio;
                }

                if(currHeight > displayHeight / 2)
                {
                    currHeight = displayHeight / 2;
                    currWidth = currHeight * imageRatio;
                }

                cropRect = new RectF(0,0,currWidth,currHeight);
            }

            updateCropBox(cropRect, contentRect, 0);
        }

    }

    /**
     * Clears all drag and crop state; onDraw later creates a new crop model that covers the whole
     * content rect.
     */
    private void resetCrop() {
        touchMode = DragMode.NONE;
        cropBox = null;
        rotation = 0;
        holdActive = false;
        invalidateMatrices();
    }

    /**
     * Nulling both matrices makes the next onDraw rebuild them along with the grab radii.
     */
    private void invalidateMatrices() {
        toViewMatrix = null;
        inverseMatrix = null;
        invalidate();
    }

    /**
     * Tells the GIF layer where to draw: the crop box when the GIF is on top, otherwise the whole
     * content area. mapRect maps in place, and the dest rect is only applied when the result is
     * still an axis-aligned rectangle.
     */
    private void updateDestRect() {
        if ( gifSource != null)
        {
            RectF rect;

            if( gifSource.isGifOnTop())
            {
                rect = getCropImageRect();
            }else{
                rect = getCropContentRect();
            }

            if (rect != null && toViewMatrix != null) {
                if (toViewMatrix.mapRect(rect)) {
                    setDestRect(rect);
                }
            }
        }
    }

    /**
     * The order matters: content rects need the sizes that decodeSourceImage computes.
     */
    public void reloadImage() {
        decodeSourceImage();
        computeContentRects();
    }

    /**
     * Needs an existing crop model. When the content is turned sideways, the ratio is swapped so
     * that it applies to the box as seen on screen. For example, rotation -90 gives 90 % 180 ==
     * 90, so 16:9 becomes 9:16.
     */
    public void applyAspect(float widthRatio, float heightRatio) {

        if (widthRatio <= 0 || heightRatio <= 0) {
            throw new IllegalArgumentException("Bad arguments to applyAspect");
        }

        // Swap width and height if rotation is an odd multiple of 90
        if ((rotation >= 0 ? rotation : -rotation) % 180 == 90) {
            float tmp = widthRatio;
            widthRatio = heightRatio;
            heightRatio = tmp;
        }

        cropBox.setAspectRatio(widthRatio, heightRatio);

        invalidate();
    }

    /**
     * A null argument is ignored, so an earlier listener stays registered.
     */
    public void setDragListener (DragListener dragListener)
    {

        if ( dragListener != null )
        {
            this.dragListener = dragListener;
        }
    }

    /**
     * Only an existing, non-directory file is accepted. Clearing insetRect and toViewMatrix makes
     * the next draw rebuild the fit for the new image.
     */
    public void setImagePath(String filePath) {

        if ( filePath!= null && filePath.length() !=0)
        {
            File test = new File(filePath);

            if ( test!= null && test.exists() && !test.isDirectory()) {

                this.filePath = filePath;
                insetRect = null;
                toViewMatrix = null;

                reloadImage();
            }
        }

    }

    /**
     * Swaps which layer sits in the crop box, recomputes sizes for the new arrangement, then
     * restarts playback and reports the change.
     */
    public void flipOrientation() {

        if ( gifSource!= null){
            gifSource.setGifOnTop(!gifSource.isGifOnTop());
            reloadImage();

            toViewMatrix = null;
            start();

            notifyListener();
        }
    }

    /**
     * Returns a new rect of the file's pixel size from the last bounds decode.
     */
    public RectF getSourceRect()
    {
        RectF sourceRect = new RectF(0,0,sourceWidth,sourceHeight);

        return sourceRect;
    }

    /**
     * Returns a new rect of the GIF's image size; gifSource must be non-null.
     */
    public RectF getDisplayRect()
    {
        RectF displayRect = new RectF(0,0,gifSource.getImageWidth(),gifSource.getImageHeight());

        return displayRect;
    }

    /**
     * Both crop getters require the crop model to exist.
     */
    public RectF getCropImageRect()
    {
        return cropBox.getCropImageRect();
    }

    public RectF getCropContentRect()
    {
        return cropBox.getContentRect();
    }

    /**
     * Takes effect on the next onDraw, which then rebuilds the matrices.
     */
    public void markForReset()
    {
        needsReset = true;
    }

    /**
     * Requires a listener to be registered, since it is called unchecked; it passes null as the
     * change argument.
     */
    public void notifyListener()
    {
        dragListener.onCropChanged(null);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // needsReset is cleared before the rebuild so that it runs once per request.
        if (needsReset) {
            needsReset = false;
            invalidateMatrices();
        }

        int currWidth = canvas.getWidth();
        int currHeight = canvas.getHeight();

        // viewBounds holds the last size this view was drawn at.
        if (viewBounds == null || viewBounds.width() != currWidth || viewBounds.height() != currHeight) {

            viewBounds = new RectF(0, 0, currWidth, currHeight);

            insetRect = new RectF(0, 0, currWidth, currHeight);

            insetRect.inset(insetPadding, insetPadding);

            fitDisplaySize(currWidth, currHeight);

            computeContentRects();

            if ( gifSource!= null )
            {

                gifSource.setCanvasSize(currWidth, currHeight);
                setPreferredSize();
            }

            updateDestRect();
        } else if (cropBox == null) {
            resetCrop();
            cropBox = new CropModel(contentRect, contentRect, 0);
        }

        if (insetRect == null) {

            insetRect = new RectF(0, 0, currWidth, currHeight);

            insetRect.inset(insetPadding, insetPadding);
        }

        if (toViewMatrix == null || inverseMatrix == null) {
            toViewMatrix = new Matrix();
            toViewMatrix.reset();

            // Fits contentRect into insetRect with the current rotation. If that fails, nothing is
            // drawn this frame and touches are ignored until it succeeds.
            if (!CropDrawer.computeMatrix(toViewMatrix, contentRect, insetRect, rotation)) {
                toViewMatrix = null;
                return;
            }

            inverseMatrix = new Matrix();
            inverseMatrix.reset();

            // The inverse is needed by onTouchEvent; a singular matrix aborts drawing the same
            // way.
            if (!toViewMatrix.invert(inverseMatrix)) {
                inverseMatrix = null;
                return;
            }

            // Grab radii are set in view pixels but hit-tested in content units. For example, an
            // inverse scale of 0.5 turns a 90 px corner radius into 45 units.
            cropBox.setCornerGrabRadius(inverseMatrix.mapRadius(cornerGrabRadius));
            cropBox.setEdgeGrabRadius(inverseMatrix.mapRadius(edgeGrabRadius));

            setDragable(true);
            updateDestRect();
        }

        imageRect.set(contentRect);

        // The frame surrounds the whole content area, pushed out by frameMargin after scaling to
        // view pixels.
        if (toViewMatrix.mapRect(imageRect)) {
            int frameMarginPx = (int) toViewMatrix.mapRadius(frameMargin);
            imageRect.roundOut(boundsRect);

            boundsRect.set(boundsRect.left - frameMarginPx,
                    boundsRect.top - frameMarginPx,
                    boundsRect.right + frameMarginPx,
                    boundsRect.bottom + frameMarginPx);

            frameDrawable.setBounds(boundsRect);
            frameDrawable.draw(canvas);
        }

        // Still image as background when the GIF sits inside the crop box
        if ( gifSource.isGifOnTop() && bitmap != null)
        {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        }

        // The GIF layer draws here, between the background still image and the crop overlay.
        super.onDraw(canvas);

        // The crop rect is copied so that mapping to view pixels leaves the model's rect
        // untouched.
        cropBox.copyCropRect(cropRect);

        if (toViewMatrix.mapRect(cropRect)) {

            // Still image inside the crop box when the GIF is the background
            if ( !gifSource.isGifOnTop() && bitmap!= null) {

                canvas.drawBitmap(bitmap, null, cropRect, bitmapPaint);
            }

            CropDrawer.drawShade(canvas,cropRect);

            if (!spotlightEnabled) {
                CropDrawer.drawFrame(canvas, cropRect);

            }else{

                if (dashPaint == null)
                    dashPaint = new Paint();

                dashPaint.setColor(strokeColor);
                dashPaint.setStrokeWidth(3);
                dashPaint.setStyle(Paint.Style.STROKE);

                if ( dashEffect== null)
                    dashEffect = new DashPathEffect(new float[]{dashLength, dashLength + dashGap},0);

                dashPaint.setPathEffect(dashEffect);
                // bitmapPaint briefly carries the translucent dash color for the spotlight.
                // Resetting its alpha afterwards keeps later drawBitmap calls with this paint
                // fully opaque.
                bitmapPaint.setColor(dashColor);
                CropDrawer.drawSpotlight(canvas, cropRect, spotlightX, spotlightY, dashPaint, bitmapPaint);
                bitmapPaint.setAlpha(0xFF);
            }

            // Handles are drawn for the active edges, with the model's handle mask rotated to
            // match the on-screen orientation.
            CropDrawer.drawHandles(canvas, handleDrawable, handleRadius, cropRect, cropBox.getActiveEdges(), rotateByAngle(cropBox.getHandleMask(), (float) rotation));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Before the matrices exist, touches are consumed so that the gesture stays with this
        // view, but nothing moves.
        if (toViewMatrix == null || inverseMatrix == null) {
            return true;
        }

        float[] pt = {x, y};
        // Converts the touch from view pixels into the content coordinates the crop model uses.
        inverseMatrix.mapPoints(pt);

        x = pt[0];
        y = pt[1];

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (touchMode == DragMode.NONE) {
                    // If no handle lies under the finger, the box is put into the mode selected by
                    // modifier value 16, and holdActive records the model's answer.
                    if (!cropBox.grabHandleAt(x, y)) {
                        holdActive = cropBox.setModifier(16);
                    }
                    touchStartX = x;
                    touchStartY = y;
                    touchMode = DragMode.MOVE;
                }
                lastTapTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == DragMode.MOVE) {
                    // Deltas are taken since the previous event, not since the down event, because
                    // the start point is updated after each move. For example, (100,100) then
                    // (105,98) gives moveBy(5, -2).
                    float tx = x - touchStartX;
                    float ty = y - touchStartY;

                    cropBox.moveBy(tx, ty);

                    touchStartX = x;
                    touchStartY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (touchMode == DragMode.MOVE) {
                    // Clearing the modifier ends the hold or resize that started on the down
                    // event.
                    cropBox.setModifier(0);
                    holdActive = false;
                    touchStartX = x;
                    touchStartY = y;
                    touchMode = DragMode.NONE;
                }

                // A short press counts as a tap
                if (lastTapTime != -1 && (System.currentTimeMillis() - lastTapTime) <= 200) {
                    lastTapTime = -1;

                    dragListener.onTap();
                }

                break;
        }

        // After any event that reaches the switch, the GIF's dest rect is updated, a redraw is
        // scheduled and the listener is notified.
        updateDestRect();
        invalidate();
        notifyListener();

        return true;
    }

    /**
     * Stores the first argument in spotlightX and the second in spotlightY. Spotlight drawing
     * turns on only when both are positive, and a later call with non-positive values leaves it
     * on.
     */
    public void setWallpaperSpotlight(float spotlightRadius, float xoffset) {

        spotlightX = spotlightRadius;
        spotlightY = xoffset;

        if( spotlightX >0 && spotlightY > 0)
            spotlightEnabled = true;
    }
}
