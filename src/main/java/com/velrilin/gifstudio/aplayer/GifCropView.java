package com.velrilin.gifstudio.aplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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
import com.velrilin.gifstudio.gui.crop.CropBounds;
import com.velrilin.gifstudio.gui.crop.CropRenderer;
import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.image.ViewUtils;

/**
 * An interactive view which allows a user to view an image and crop it. View the
 * cropped Rect via {@link #getCropRect}. Set an initial crop Rect via
 * {@link #setCropRect}, and listen for changes via
 * {@link #setCropListener}.
 */
public class GifCropView extends GifView {

  /**
   * Null until setCropRect or the first draw; most public methods need it set.
   */
  private CropBounds cropModel = null;
  private NinePatchDrawable shadowPatch;
  private Drawable handleDrawable;
  private int handleInset;
  private Paint overlayPaint = new Paint();
  /**
   * The defaults below are replaced from resources in loadResources.
   */
  private int shadowRadius = 15;
  private int canvasInset = 32;
  private int shadeColor = 0xCF000000;
  private int dashColor = 0x5F000000;
  private int strokeColor = Integer.MAX_VALUE;
  private float dashOn = 20;
  private float dashOff = 10;
  private float touchX = 0;
  private float touchY = 0;
  private float dragDx = 0;
  private float dragDy = 0;
  private boolean dragging = false;
  private int edgeTouchRadius = 40;
  private int cornerTouchRadius = 90;
  private boolean edgeMode = false;
  private DragMode touchMode = DragMode.NONE;
  private RectListener cropListener = null;
  private RectF previewRect = new RectF();
  private RectF canvasRect = new RectF();
  private RectF mappedPreview = new RectF();
  private RectF mappedCrop = new RectF();
  private Rect mappedBounds = new Rect();
  private Matrix viewMatrix = null;
  private Matrix inverseMatrix = null;
  /**
   * Rotation in degrees, used for the screen matrix and for handle edges.
   */
  private int cropRotation = 0;
  private RectF cachedCanvasRect = null;
  private boolean needsReset = false;
  /**
   * -1 means no press is pending for tap detection.
   */
  private long touchDownTime = -1l;

  /**
   * Create a view by inflating via Java.
   * 
   * @param context
   *          Current context
   * @param uri
   *          Source of the image to view
   */
  public GifCropView(final Context context, final Uri uri) {
    super(context, uri);
    loadResources(context);
  }

  /**
   * Create a view by inflating via XML.
   * 
   * @param context
   *          Current context
   * @param attrs
   *          Attribute set provided by Android
   */
  public GifCropView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Create a view by inflating via XML.
   * 
   * @param context
   *          Current context
   * @param attrs
   *          Attribute set provided by Android
   * @param defStyle
   *          Style parameters, provided by Android
   */
  public GifCropView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    loadResources(context);
  }

  /**
   * Rotates the lowest bits of a value.
   * 
   * @param num
   *          input number
   * @param bits
   *          Number of bits to rotate
   * @param width
   *          Width of value to operate on
   * @return A new value with rotation applied
   */
  private int rotateBits(final int num, final int bits, final int width) {
    // Rotates the low width bits left and leaves the higher bits untouched. With width 4, rotating
    // 9 (1001) by 1 gives high 2 and low 1, so the result is 3 (0011). A rotation by a multiple of
    // width returns num unchanged.
    final int mask = (1 << width) - 1;
    final int preserve = num & mask;
    final int rotate = (bits % width);
    final int high = (preserve << rotate) & mask;
    final int low = (preserve >> (width - rotate));
    final int preserveMask = ~mask;
    return (num & preserveMask) | high | low;
  }

  /**
   * Adjust the corner rotation value based on a new rotation angle
   * 
   * @param currentRotation
   *          Current corner rotation
   * @param newRotation
   *          New rotation angle
   * @return The new value of currentRotation 
   */
  private int adjustRotation(int currentRotation, final float newRotation) {
    // Only quarter turns of 90, 180 or 270 remap the edge bits; any other angle leaves them as
    // they are.
    int newAngle = RotationUtils.normalizeAngle(newRotation);

    switch (newAngle) {
    case 90:
      currentRotation = rotateBits(currentRotation, 1, 4);
      break;
    case 180:
      currentRotation = rotateBits(currentRotation, 2, 4);
      break;
    case 270:
      currentRotation = rotateBits(currentRotation, 3, 4);
      break;
    default:
      break;
    }
    return currentRotation;
  }

  private void resetState() {
    touchMode = DragMode.NONE;
    cropModel = null;
    cropRotation = 0;
    edgeMode = false;
    resetMatrices();
  }

  private void resetMatrices() {
    viewMatrix = null;
    inverseMatrix = null;
    invalidate();
  }

  /**
   * Calling this method will cause the view to clear its view and inverse matrices
   * on the next draw, and recreate them.
   */
  public void releaseResources() {
    // Only sets a flag. The matrices are dropped and rebuilt in the next onDraw.
    needsReset = true;
  }

  /**
   * Apply an aspect ratio to the current crop. Must be called after
   * a call to {@link #setCropRect} in order to be meaningful.
   * 
   * @param aspectW
   *          Width of the new aspect
   * @param aspectH
   *          Height of the new aspect
   */
  public void applyAspect(final float aspectW, final float aspectH) {
    // The old ratio is cleared before the arguments are checked, so a rejected call still leaves
    // the crop unconstrained.
    cropModel.clearAspectRatio();
    if (aspectW <= 0 || aspectH <= 0) {
      throw new IllegalArgumentException("Bad arguments to applyAspect");
    }
    // At 90 or 270 degrees, in either direction, width and height swap so the ratio holds on
    // screen. For example, 16:9 at -90 is set as 9:16.
    int mod = (cropRotation < 0) ? -cropRotation : cropRotation;

    if ((mod % 180) == 90) {
      boolean result = cropModel.setAspectRatio(aspectH, aspectW);
      if (!result) {
      }
    } else {
      boolean result = cropModel.setAspectRatio(aspectW, aspectH);
      if (!result) {
      }
    }
    invalidate();
  }

  /* Load the crop view resources */
  @SuppressLint("NewApi")
  public void loadResources(final Context context) {
    Resources resources = context.getResources();
    // On Lollipop and later, drawables load through the context so its theme applies; older
    // releases use Resources.
    if (ViewUtils.hasLollipop()) {
      shadowPatch = (NinePatchDrawable) context.getDrawable(R.drawable.camera_crop);
      handleDrawable = context.getDrawable(R.drawable.camera_crop_handle);
    } else {
      shadowPatch = (NinePatchDrawable) resources.getDrawable(R.drawable.camera_crop);
      handleDrawable = resources.getDrawable(R.drawable.camera_crop_handle);
    }
    handleInset = (int) resources.getDimension(R.dimen.crop_indicator_size);
    shadowRadius = (int) resources.getDimension(R.dimen.shadow_margin);
    canvasInset = (int) resources.getDimension(R.dimen.preview_margin);
    cornerTouchRadius = (int) resources.getDimension(R.dimen.crop_min_side);
    edgeTouchRadius = (int) resources.getDimension(R.dimen.crop_touch_tolerance);
    shadeColor = resources.getColor(R.color.crop_shadow_color);
    dashColor = resources.getColor(R.color.crop_shadow_wp_color);
    strokeColor = resources.getColor(R.color.crop_wp_markers);
    dashOn = resources.getDimension(R.dimen.wp_selector_dash_length);
    dashOff = resources.getDimension(R.dimen.wp_selector_off_length);
  }

  public void setCropRect(RectF destRect, final RectF sourceRect, final int newRotation) {
    if (cropModel != null) {
      RectF srcRect = cropModel.getFirstRect();
      RectF dstRect = cropModel.getSecondRect();
      // References are compared, not contents, so a new RectF with equal values still resets the
      // bounds and matrices.
      if (srcRect != destRect || dstRect != sourceRect ||
          this.cropRotation != newRotation) {
        this.cropRotation = newRotation;
        cropModel.setRects(destRect, sourceRect);
        resetMatrices();
      }
    } else {
      // Without a model, the bounds are always applied and the matrices rebuilt.
      this.cropRotation = newRotation;
      cropModel = new CropBounds(sourceRect, destRect, 0);
      resetMatrices();
    }
  }

  /**
   * Set a cropListener in order to be notified of changes to the Rect.
   * 
   * @param rectListener
   *          Listener to use for callbacks
   */
  public void setCropListener(final RectListener rectListener) {
    // A null listener is ignored, so the previous one stays.
    if (rectListener != null) {
      cropListener = rectListener;
    }
  }

  /**
   * Reset the view to an aspect ratio of 1.
   */
  public void resetAspect() {
    applyAspect(1, 1);
  }

  // Call when either the view parameters or crop changes
  public void notifyCropListener() {
    // Needs a listener set through setCropListener; onTouchEvent calls this after every handled
    // event.
    cropListener.onRectChanged(null);
  }

  /**
   * Get the current crop Rect, retrieved from the view.
   * 
   * @return the Rect describing the current selected crop
   */
  public RectF getCropRect() {
    // Needs a crop model, which exists only after setCropRect or the first draw.
    return cropModel.getFirstRect();
  }

  /**
   * Get the current photo Rect, retrieved from the view.
   * 
   * @return the Rect describing the current photo bounds
   */
  public RectF getPhotoRect() {
    return cropModel.getSecondRect();
  }

  public void ensureDestRect() {
    cropModel.ensureInBounds();
    invalidate();
  }

  /**
   * Set the offsets used to draw the dashed guides; both positive enables them.
   * 
   * @param x
   *          X component of the offset
   * @param y
   *          Y component of the offset
   */
  public void setDragOffset(final float x, final float y) {
    dragDx = x;
    dragDy = y;
    // Only positive offsets switch to spaced guides. Nothing in this view switches them back.
    if (dragDx > 0 && dragDy > 0) {
      dragging = true;
    }
  }

  @Override
  public void onDraw(final Canvas canvas) {
    RectF dstAsPreview;

    // Runs the reset deferred by releaseResources.
    if (needsReset) {
      needsReset = false;
      resetMatrices();
    }
    // Store the current preview rect
    if (previewRect.width() != getPreviewWidth() || previewRect.height() != getPreviewHeight()) {
      previewRect = new RectF(0, 0, getPreviewWidth(), getPreviewHeight());
    }

    // canvasRect is the canvas shrunk by canvasInset on every side. For example, 1080x1920 with an
    // inset of 32 gives 1016x1856.
    if (canvasRect.width() != canvas.getWidth() || canvasRect.height() != canvas.getHeight()) {
      canvasRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
      canvasRect.inset(canvasInset, canvasInset);
    }

    // make sure the cropModel is initialized
    if (cachedCanvasRect == null || cachedCanvasRect.width() != canvasRect.width() ||
        cachedCanvasRect.height() != canvasRect.height()) {
      // A new canvas size discards the crop model and matrices, so the current selection is lost
      // on resize.
      cachedCanvasRect = new RectF();
      cachedCanvasRect.set(canvasRect);

      if (gifMain != null) {
        gifMain.fitSizeTo(canvas.getWidth(), canvas.getHeight());

        setPreferredSize();

        // Store the current preview rect
        previewRect = new RectF(0, 0, getPreviewWidth(), getPreviewHeight());
      }

      cropModel = null;
      inverseMatrix = null;
      viewMatrix = null;
    }

    if (cropModel == null) {
      // resetState also clears the rotation and edge mode. The new model covers the whole preview.
      resetState();
      cropModel = new CropBounds(previewRect, previewRect, 0);
    }

    // make sure the view and inverse matrices are initialized
    if (viewMatrix == null || inverseMatrix == null) {
      // If either matrix cannot be built, nothing is drawn this frame, not even the image, and
      // touches are ignored until a later draw succeeds.
      viewMatrix = new Matrix();
      viewMatrix.reset();
      boolean result = CropRenderer.setImageToScreenMatrix(viewMatrix, previewRect, canvasRect, cropRotation);
      if (!result) {
        viewMatrix = null;
        return;
      }
      inverseMatrix = new Matrix();
      inverseMatrix.reset();
      result = viewMatrix.invert(inverseMatrix);
      if (!result) {
        inverseMatrix = null;
        return;
      }
      // Touch radii are given in screen pixels and converted to image units, so hit areas keep
      // their on-screen size at any scale.
      cropModel.setMinInnerSize(inverseMatrix.mapRadius(cornerTouchRadius));
      cropModel.setTouchTolerance(inverseMatrix.mapRadius(edgeTouchRadius));
    }

    // now we can really do drawing
    dstAsPreview = mappedPreview;
    dstAsPreview.set(previewRect);
    // mapRect returns false when the result is not axis-aligned; the shadow is then skipped.
    if (viewMatrix.mapRect(dstAsPreview)) {
      final int sradius = (int) viewMatrix.mapRadius(shadowRadius);
      dstAsPreview.roundOut(mappedBounds);
      // The shadow extends past the image by the shadow radius mapped to the screen. For example,
      // a radius of 15 at scale 2 adds 30 px on each side.
      mappedBounds.set(mappedBounds.left - sradius, mappedBounds.top - sradius,
          mappedBounds.right + sradius, mappedBounds.bottom + sradius);
      shadowPatch.setBounds(mappedBounds);
      shadowPatch.draw(canvas);
    }
    // The image is drawn over the shadow and under the crop overlay.
    super.onDraw(canvas);
    cropModel.fillInnerBounds(mappedCrop);
    if (viewMatrix.mapRect(mappedCrop)) {
      overlayPaint.setColor(shadeColor);
      overlayPaint.setStyle(Paint.Style.FILL);
      CropRenderer.drawShadows(canvas, overlayPaint, mappedCrop, dstAsPreview);

      CropRenderer.drawCropFrame(canvas, mappedCrop);

      if (!dragging) {
        CropRenderer.drawGuides(canvas, mappedCrop);
      } else {
        Paint paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        // Each dash draws dashOn and skips dashOn plus dashOff, so the defaults give 20 on and 30
        // off.
        paint.setPathEffect(new DashPathEffect(new float[] { dashOn, dashOn + dashOff }, 0));
        overlayPaint.setColor(dashColor);
        CropRenderer.drawAspectGuides(canvas, mappedCrop, dragDx, dragDy, paint, overlayPaint);
      }

      // Selected edges are rotated to match the on-screen orientation before the handles are
      // drawn.
      CropRenderer.drawIndicators(canvas, handleDrawable, handleInset,
          mappedCrop, cropModel.isFixedAspect(),
          adjustRotation(cropModel.getSelectState(), cropRotation));
    }
  }

  /**
   * Handle touch events to drag and resize the crop area.
   */
  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(final MotionEvent event) {
    final float eventX = event.getX();
    final float eventY = event.getY();
    // Until a draw has built the matrices, touches are consumed but ignored.
    if (viewMatrix != null && inverseMatrix != null) {

      final float[] eventXY = new float[] { eventX, eventY };

      // Touch points are mapped back to image coordinates, where the crop model works.
      inverseMatrix.mapPoints(eventXY);

      final float x = eventXY[0];
      final float y = eventXY[1];
      switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (touchMode == DragMode.NONE) {
          // A press on no edge or corner falls back to selectEdge(CropBounds.MOVE).
          if (!cropModel.selectEdgeAt(x, y)) {
            edgeMode = cropModel.selectEdge(CropBounds.MOVE);
          }
          touchX = x;
          touchY = y;
          touchMode = DragMode.MOVE;
        }
        // Every press restarts the tap timer, even during a drag.
        touchDownTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_UP:
        if (touchMode == DragMode.MOVE) {
          cropModel.selectEdge(CropBounds.NONE);
          edgeMode = false;
          touchX = x;
          touchY = y;
          touchMode = DragMode.NONE;
        }
        // A release within 200 ms of the press counts as a tap. Clearing the time stops a later
        // release from reporting it again.
        if (touchDownTime != -1 && System.currentTimeMillis() - touchDownTime <= 200) {
          touchDownTime = -1;
          cropListener.refresh();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (touchMode == DragMode.MOVE) {
          // Moves are applied as deltas since the previous event, in image units.
          final float dx = x - touchX;
          final float dy = y - touchY;
          cropModel.moveCurrentSelection(dx, dy);
          touchX = x;
          touchY = y;
        }
        break;
      default:
        break;
      }

      // The listener is notified on every event, including a plain press or tap.
      invalidate();
      notifyCropListener();
    }
    return true;
  }

}
