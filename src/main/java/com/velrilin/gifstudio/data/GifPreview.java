/*
 * Combines two GIF sources into one FrameTimeline and draws its composited frames. The static
 * instance, set by create3, and the second GifPreview feed createGif: first frames and foreground
 * size come from second, second frames and background size from instance, and the pair is then
 * aligned by the chosen AlignMode. setSource and setText route new input to one of them by the
 * side argument and the timeline's foreground flag, deleting the replaced source's frame files.
 * refreshAll and updateDisplaySize run recreateDisplay, a size computation, updateRects and
 * updateDrawRect in that order, since updateRects needs the timeline and updateDrawRect needs the
 * layout.
 */
package com.velrilin.gifstudio.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.gui.crop.CropBounds;
import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.image.BitmapLoader;

import org.json.JSONObject;

/**
 * Generates a {@link FrameTimeline} from 2 {@link GifSource} objects.
 * Updates the {@link FrameTimeline} as its properties are changed.
 */
public class GifPreview extends GifSource {

    // The two GifSource objects that are used together to create this GifPreview
    private static GifPreview instance = null;
    /**
     * Created on demand by setSource or setText; createGif, computeSizes, getSecondRect and the
     * foreground branch of updateRects read it without a null check.
     */
    private GifPreview second = null;

    // Side on which a source was last set
    private int side = -1;

    // Display sizes of the two sources, fitted into the viewport
    private int mainWidth = 0, mainHeight = 0, secondWidth = 0, secondHeight = 0;

    // Bounding rect passed to the layout
    private RectF rect = new RectF();

    // The alignment used to generate the timeline
    private AlignMode align = AlignMode.ALIGN_BEGINNING;

    // Flags
    private boolean aligned = false;

    /**
     * framePaint, anti-aliased by the constructor, draws the frame that fills the output;
     * overlayPaint takes the timeline alpha on every drawFrame call and draws the overlay bitmap.
     */
    private Paint framePaint = new Paint(), overlayPaint = new Paint();

    /**
     * Built on the first updateLayout call and then updated in place; clearLayout drops it, and
     * updateDrawRect does nothing while it is null.
     */
    private CropBounds layout = null;
    private int selectedIndex = 0;

    /**
     * Private, so objects come from create3 or, for the second source, from setSource and setText.
     * Each loads the default file, uses automatic transitions and records the GIFINGIF project
     * type.
     */
    private GifPreview(Context context, FragmentManager fragment_manager) {
        super(context, fragment_manager);
        loadDefaultFile();
        setTransitionMode(TransitionMode.Auto);
        framePaint.setAntiAlias(true);
        setParcelType(ProjectType.GIFINGIF.ordinal());
    }

    /**
     * Shrinks width by height to fit within w2 by h2 keeping the aspect ratio, never enlarging.
     * Example: 400 by 200 into 150 by 150 gives width 150 and height 75, which then passes the
     * height test, so the result is 0,0,150,75.
     */
    private RectF fitSize(float width, float height, float w2, float h2) {
        float ratio = width / height;
        if (width > w2) {
            width = w2;
            height = width / ratio;
        }
        if (height > h2) {
            height = h2;
            width = height * ratio;
        }
        return new RectF(0, 0, width, height);
    }

    /**
     * Both branches record index in selectedIndex; the first call constructs the CropBounds and
     * later calls pass the rects to setRects.
     */
    private void updateLayout(RectF f, RectF bb, int index) {
        if (layout == null) {
            this.selectedIndex = index;
            layout = new CropBounds(bb, f, 0);
        } else {
            this.selectedIndex = index;
            layout.setRects(f, bb);
        }
    }

    /**
     * Uses the display width and getMaxScale as the width and height limits.
     */
    private void refreshSize2() {
        computeSizes(getDisplayWidth(), getMaxScale());
    }

    /**
     * Each call replaces the static instance that the other methods read as one of the two
     * sources.
     */
    public static GifPreview create3(Context c, FragmentManager m) {
        return instance = new GifPreview(c, m);
    }

    /**
     * The main size follows second's aspect ratio and the second size follows instance's, each
     * fitted to maxWidth first and then capped by maxHeight. Example: limits 600 by 400 with
     * second at 800 by 600 give ratio 1.33 and height 450, which is capped to 400, making the main
     * width 533.
     */
    private void computeSizes(int maxWidth, int maxHeight) {

        float ratio1 = (float) second.getOrgWidth() / (float) second.getOrgHeight();
        mainWidth = maxWidth;
        mainHeight = (int) (mainWidth / ratio1);

        if (mainHeight > maxHeight) {
            mainHeight = maxHeight;
            mainWidth = (int) (ratio1 * mainHeight);
        }

        float ratio2 = (float) instance.getOrgWidth() / (float) instance.getOrgHeight();
        secondWidth = maxWidth;
        secondHeight = (int) (secondWidth / ratio2);
        if (secondHeight > maxHeight) {
            secondHeight = maxHeight;
            secondWidth = (int) (ratio2 * secondHeight);
        }
    }

    /**
     * Returns selectedIndex, which the shown code only ever sets to 0.
     */
    @Override
    public int getRotation() {
        return selectedIndex;
    }

    /**
     * Side 1 names this object's path with no timeline or a foreground-side timeline, and second's
     * path otherwise; side 0 reverses the choice. Any other side value, or a needed second that is
     * null, gives null.
     */
    public String getLabel(int side) {
        String label = null;
        if (side == 1) {
            if (timeline == null) {
                label = getGifPath();
            } else if (timeline.isFgSide()) {
                label = getGifPath();
            } else if (second != null) {
                label = second.getGifPath();
            }
        } else if (side == 0) {
            if (timeline == null) {
                if (second != null) {
                    label = second.getGifPath();
                }
            } else if (timeline.isFgSide()) {
                if (second != null) {
                    label = second.getGifPath();
                }
            } else {
                label = getGifPath();
            }
        }
        return label;
    }

    public boolean isLastPage(int position) {
        // False with no timeline or a negative position. Otherwise it compares
        // getBgFrameIndex(position) with the last index of the second frame list.
        return (timeline != null && position >= 0) && (timeline.getBgFrameIndex(position) == (timeline.getSecondFrames().size() - 1));
    }

    /**
     * With a timeline, position 0 is always a start; any other position is one when its
     * getBgFrameIndex value differs from the previous position's.
     */
    public boolean isPageStart(int position) {
        boolean value = true;
        if (timeline == null) {
            value = false;
        } else if (position != 0) {
            value = !(timeline.getBgFrameIndex(position) == timeline.getBgFrameIndex(position - 1));
        }
        return value;
    }

    /**
     * True only when this source is loaded and, if second exists, second is loaded too; with no
     * second, a timeline must already exist.
     */
    @Override
    public synchronized boolean isLoaded() {
        boolean loaded = this.loaded;
        if (loaded) {
            loaded = second != null ? second.loaded : timeline != null;
        }
        return loaded;
    }

    @Override
    public void drawFrame(int index, Bitmap bitmap) {
        // Does nothing without a timeline or with a missing or recycled target bitmap; an
        // out-of-range index is first wrapped by wrapIndex.
        if (timeline != null && bitmap != null && !bitmap.isRecycled()) {
            if (index < 0 || index >= getFrameCount()) {
                index = wrapIndex(index);
            }
            timeline.getPair(index);
            overlayPaint.setAlpha(timeline.getAlpha());
            Rect bgTargetRect = timeline.getOutputBounds();
            Rect fgTargetRect = timeline.getVisibleRect();
            // The current frame is decoded at the size of srcRect after RotationUtils.fitRect
            // adjusts it to the visible rect, then scaled into fg, a bitmap the size of the
            // visible rect.
            Rect srcRect = new Rect(0, 0, timeline.getFgWidth(), timeline.getFgHeight());
            srcRect = RotationUtils.fitRect(fgTargetRect, srcRect);
            Bitmap fg = Bitmap.createBitmap(fgTargetRect.width(), fgTargetRect.height(), Bitmap.Config.ARGB_8888);
            if (fg != null) {
                Bitmap bgRaw = BitmapLoader.decodeScaled(timeline.getCurrentFramePath(index), srcRect.width(), srcRect.height(), null);
                if (bgRaw != null) {
                    drawScaledBitmap(bgRaw, fg, true);
                    if (bgRaw != null && !bgRaw.isRecycled()) {
                        bgRaw.recycle();
                        bgRaw = null;
                    }
                }
                // The other frame is decoded at the output-bounds size and mapped onto the target
                // with the matrix from BitmapUtils.calTransform.
                Bitmap fgRaw = BitmapLoader.decodeScaled(timeline.getOtherFramePath(index), bgTargetRect.width(), bgTargetRect.height(), null);
                if (fgRaw != null) {
                    Matrix m = BitmapUtils.calTransform(0, fgRaw.getWidth(), fgRaw.getHeight(), bgTargetRect.width(), bgTargetRect.height());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Canvas canvas = new Canvas(bitmap);
                        // The target is cleared first so no pixels of the previous frame remain,
                        // then the full frame is drawn and the overlay placed over it in the
                        // visible rect with the timeline alpha; swapping the two draws would hide
                        // the overlay.
                        bitmap.eraseColor(Color.TRANSPARENT);
                        canvas.drawBitmap(fgRaw, m, framePaint);
                        canvas.drawBitmap(fg, null, fgTargetRect, overlayPaint);
                        // Temporary bitmaps are recycled as soon as they are drawn to release
                        // their pixel memory.
                        if (fgRaw != null && !fgRaw.isRecycled()) {
                            fgRaw.recycle();
                        }
                        if (fg != null && !fg.isRecycled()) {
                            fg.recycle();
                        }
                    }
                } else {
                    if (bgRaw != null && !bgRaw.isRecycled()) {
                        bgRaw.recycle();
                    }
                    if (fg != null && !fg.isRecycled()) {
                        fg.recycle();
                    }
                }
            }
        }
    }

    /**
     * Side 1 goes to the static instance when there is no timeline or the timeline is on its
     * foreground side, else to second; side 0 does the reverse, creating second if needed. The
     * replaced source's frame files are deleted before the new URI is set. Example: with a
     * timeline whose isFgSide is false, side 1 updates second.
     */
    public void setSource(Uri source, int side) {
        if (source != null) {
            if (side == 1) {
                if (timeline == null) {
                    FileUtils.deleteFiles(instance.getFramePaths());
                    instance.setGifUri(source);
                } else {
                    if (timeline.isFgSide()) {
                        FileUtils.deleteFiles(instance.getFramePaths());
                        instance.setGifUri(source);
                    } else {
                        if (second == null) {
                            second = new GifPreview(context, getFragmentManager());
                        } else {
                            FileUtils.deleteFiles(second.getFramePaths());
                        }
                        second.setGifUri(source);
                    }
                    this.side = 1;
                }
            } else if (side == 0) {
                if (timeline == null) {
                    if (second == null) {
                        second = new GifPreview(context, getFragmentManager());
                    } else {
                        FileUtils.deleteFiles(second.getFramePaths());
                    }
                    second.setGifUri(source);
                } else if (timeline.isFgSide()) {
                    if (second == null) {
                        second = new GifPreview(context, getFragmentManager());
                    } else {
                        FileUtils.deleteFiles(second.getFramePaths());
                    }
                    second.setGifUri(source);
                } else {
                    FileUtils.deleteFiles(instance.getFramePaths());
                    instance.setGifUri(source);
                }
                this.side = 0;
            }
        }
    }

    /**
     * Rebuilds the timeline at once with the new mode, keeping the current foreground side.
     */
    public void setAlignment(AlignMode mode) {
        align = mode;
        recreateDisplay();
    }

    /**
     * Marks this source loaded and returns true whatever the superclass parse does.
     */
    @Override
    public boolean fromJson(JSONObject obj) {
        super.fromJson(obj);
        loaded = true;
        return true;
    }

    /**
     * Flips the timeline's side, then rebuilds the bounding and foreground rects for it; the sizes
     * from computeSizes stay as they are.
     */
    public void swapSides() {
        if (timeline != null) {
            timeline.toggleSide();
            updateRects();
            updateDrawRect();
        }
    }

    /**
     * Keeps the current foreground side, defaulting to true before the first timeline exists;
     * returns false while not loaded.
     */
    public boolean recreateDisplay() {
        if (timeline == null) {
            return createGif(true);
        } else {
            return createGif(timeline.isFgSide());
        }
    }

    public boolean isAligned() {
        return aligned;
    }

    public void updateDrawRect() {
        // The foreground rect comes from RotationUtils.computeRect with the layout's two rects and
        // the original-size rect of this source on the foreground side, or of second otherwise,
        // and is stored in the timeline.
        if (timeline != null && layout != null) {
            RectF f;
            if (timeline.isFgSide()) {
                f = RotationUtils.computeRect(layout.getFirstRect(), layout.getSecondRect(),
                        timeline.isFgSide() ? getMainRect() : getSecondRect());
            } else {
                f = RotationUtils.computeRect(layout.getFirstRect(), layout.getSecondRect(),
                        timeline.isFgSide() ? getMainRect() : getSecondRect());
            }
            if (timeline != null) {
                timeline.setFgRect(f);
            }
        }
    }

    /**
     * Runs only when loaded; updateRects needs the timeline from recreateDisplay, and
     * updateDrawRect needs the layout that updateRects builds.
     */
    public void refreshAll() {
        if (isLoaded()) {
            recreateDisplay();
            refreshSize2();
            updateRects();
            updateDrawRect();
        }
    }

    /**
     * Needs a timeline. On the foreground side the bounding rect uses secondWidth and secondHeight
     * and the inner rect fits second's original size into half of them; otherwise the main sizes
     * and this source's size are used. Example: 600 by 400 bounds and an 800 by 600 source fit
     * into 300 by 200, so width 300 and height 225, then height 200 and width about 267.
     */
    public void updateRects() {
        RectF rect1;
        if (timeline.isFgSide()) {
            rect = new RectF(0, 0, secondWidth, secondHeight);
            rect1 = fitSize(second.getOrgWidth(), second.getOrgHeight(), secondWidth / 2, secondHeight / 2);
        } else {
            rect = new RectF(0, 0, mainWidth, mainHeight);
            rect1 = fitSize(getOrgWidth(), getOrgHeight(), mainWidth / 2, mainHeight / 2);
        }
        updateLayout(rect1, rect, 0);
    }

    public CropBounds getLayout() {
        return layout;
    }

    public void clearLayout() {
        layout = null;
        selectedIndex = 0;
    }

    public RectF getLayoutFirstRect() {
        return layout == null ? null : layout.getFirstRect();
    }

    public RectF getLayoutSecondRect() {
        return layout == null ? null : layout.getSecondRect();
    }

    /**
     * Original-size rect of second; second must be set.
     */
    public RectF getSecondRect() {
        return second.getMainRect();
    }

    public RectF getMainRect() {
        return new RectF(0, 0, getOrgWidth(), getOrgHeight());
    }

    public FrameTimeline getMovie() {
        return timeline;
    }

    /**
     * Same routing as setSource, but sets a path string; null or empty text is ignored.
     */
    public void setText(String text, int side) {
        if (text != null && text.length() != 0) {
            if (side == 1) {
                if (timeline == null) {
                    FileUtils.deleteFiles(instance.getFramePaths());
                    instance.setGifPath(text);
                } else {
                    if (timeline.isFgSide()) {
                        FileUtils.deleteFiles(instance.getFramePaths());
                        instance.setGifPath(text);
                    } else {
                        if (second == null) {
                            second = new GifPreview(context, getFragmentManager());
                        } else {
                            FileUtils.deleteFiles(second.getFramePaths());
                        }
                        second.setGifPath(text);
                    }
                    this.side = 1;
                }
            } else if (side == 0) {
                if (timeline == null) {
                    if (second == null) {
                        second = new GifPreview(context, getFragmentManager());
                    } else {
                        FileUtils.deleteFiles(second.getFramePaths());
                    }
                    second.setGifPath(text);
                } else if (timeline.isFgSide()) {
                    if (second == null) {
                        second = new GifPreview(context, getFragmentManager());
                    } else {
                        FileUtils.deleteFiles(second.getFramePaths());
                    }
                    second.setGifPath(text);
                } else {
                    FileUtils.deleteFiles(instance.getFramePaths());
                    instance.setGifPath(text);
                }
                this.side = 0;
            }
        }
    }

    /**
     * Returns false until loaded. Each call replaces the timeline, keeping the foreground alpha:
     * first frames come from second and second frames from instance. An unlisted align mode
     * leaves aligned at its previous value.
     */
    public synchronized boolean createGif(boolean primarySelected) {
        if (!isLoaded()) {
            return false;
        }
        // The alpha is read before the timeline is replaced so the foreground opacity carries
        // over.
        int alpha = getFgAlpha();
        timeline = new FrameTimeline(primarySelected);
        timeline.setAlpha(alpha);
        timeline.setFirstFrames(second.getFrames());
        timeline.setSecondFrames(instance.getFrames());
        timeline.setFgSize(second.getOrgWidth(), second.getOrgHeight());
        timeline.setBgSize(instance.getOrgWidth(), instance.getOrgHeight());
        // Sets the foreground rect on the new timeline before alignment; this is skipped while no
        // layout exists.
        updateDrawRect();

        if (align.equals(AlignMode.ALIGN_BEGINNING)) {
            aligned = timeline.alignBeginning();
        } else if (align.equals(AlignMode.ALIGN_END)) {
            aligned = timeline.alignEnd();
        } else if (align.equals(AlignMode.ALIGN_SHRINK_LONG)) {
            aligned = timeline.alignShrinkLong();
        } else if (align.equals(AlignMode.ALIGN_EXPAND_SHORT)) {
            aligned = timeline.alignExpandShort();
        } else if (align.equals(AlignMode.ALIGN_REPEAT_ADJ_SHORT)) {
            aligned = timeline.alignRepeatAdjShort();
        }
        return aligned;
    }

    /**
     * Like refreshAll, but fits the two display sizes into the given viewport instead of the
     * display width and max scale.
     */
    public void updateDisplaySize(int viewportWidth, int viewPortHeight) {
        if (isLoaded()) {
            recreateDisplay();
            computeSizes(viewportWidth, viewPortHeight);
            updateRects();
            updateDrawRect();
        }
    }

    @Override
    public int getScaledFrameDelay(int index) {
        // Pair duration divided by the speed scale, floored at 20; an index outside the pairs, or
        // no timeline, gives 333. Example: duration 100 at scale 2 gives 50, and at scale 10 gives
        // 10, raised to 20.
        int result = 20;
        if (timeline != null && index < timeline.getPairCount() && index >= 0) {
            int dur = (int) (timeline.getPairDuration(index) / getSpeedScale());
            if (dur < 20) {
                dur = 20;
            }
            result = dur;
        } else {
            result = 333;
        }
        return result;
    }

    @Override
    public int getFrameCount() {
        // Zero until loaded with a timeline, else the number of frame pairs.
        return timeline != null && isLoaded() ? timeline.getPairCount() : 0;
    }

    @Override
    public void setFgAlpha(int alpha) {
        // Ignored with no timeline or an alpha outside 0 to 255.
        if (timeline == null) {
            return;
        }
        if (alpha >= 0 && alpha <= 255) {
            timeline.setAlpha(alpha);
        }
    }

    @Override
    public int getTargetWidth() {
        // With a timeline the output size is its output bounds; before that the superclass size is
        // used.
        return timeline == null ? super.getTargetWidth() : timeline.getOutputBounds().width();
    }

    @Override
    public int getTargetHeight() {
        return timeline == null ? super.getTargetHeight() : timeline.getOutputBounds().height();
    }

    @Override
    public int getNextIndex(int index) {
        // Steps backward in reverse mode and forward otherwise, wrapping through wrapIndex.
        return wrapIndex(isReverse() ? index - 1 : index + 1);
    }

    @Override
    public int wrapIndex(int index) {
        // Forward past the end goes to 0 and any negative index to the last frame; in reverse mode
        // an index at or past the end is returned unchanged. Example with five frames: 5 gives 0
        // and -1 gives 4.
        if (!isReverse() && index >= getFrameCount()) {
            index = 0;
        } else if (index < 0) {
            index = getFrameCount() - 1;
        }
        return index;
    }

    @Override
    public int getFgAlpha() {
        // Opaque 255 before a timeline exists.
        return timeline == null ? 255 : timeline.getAlpha();
    }

    @Override
    public RectF getPointRect() {
        // The timeline's foreground rect, or null with no timeline.
        return timeline != null ? timeline.getFgRect() : null;
    }

}
