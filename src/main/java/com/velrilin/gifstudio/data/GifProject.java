package com.velrilin.gifstudio.data;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convenience class that wraps all data related to a GIF, including the list of
 * all images, and various other properties.
 */
public class GifProject {
    /**
     * Static field to hold the maximum width/height of an image.
     */
    public static int maxSize = 1024;
    /**
     * List to hold all frames associated with this GIF.
     */
    private ArrayList<GifFrame> frames;
    /**
     * Divisor for scaled frame delays. setSpeedScale accepts only values above zero, so it is
     * never zero or negative.
     */
    private float speedScale = 1.0f;
    private RectF cropRect = new RectF();
    /**
     * Field to hold a {@link android.content.Context}
     */
    protected Context context = null;

    /**
     * Output gif filename
     */
    private String fileName = null;

    /**
     * Output gif file path
     */
    private String filePath = null;

    //Image properties
    private int orgWidth = 0;
    private int orgHeight = 0;
    /**
     * The width of the image before any rotation.
     */
    private int unrotatedWidth = 500;
    /**
     * The height of the image before any rotation.
     */
    private int unrotatedHeight = 500;
    /**
     * The current rotation value.
     */
    private int rotation = 0;
    /**
     * Flag to store whether or not the image is reversed.
     */
    private boolean reverse = false;
    /**
     * The ratio of the target image.
     */
    private float ratio = 1f;
    /**
     * Flag to store whether or not the image has been locked to the current
     * ratio.
     */
    private boolean locked = true;
    /**
     * The number of times to loop the GIF.
     */
    private int loopCount = 0;
    /**
     * The quality setting of this GIF.
     */
    private int quality = 100;
    /**
     * The default delay to be used.
     */
    private int delay = 0;

    //Transition Properties
    /**
     * An integer that holds the range for the transition algorithm.
     */
    private int transitionRange = 0;
    /**
     * An integer value that holds the transition color.
     */
    private int transitionColor = 0;
    /**
     * The {@link TransitionMode} used by this GIF.
     */
    private TransitionMode transitionMode = TransitionMode.Auto;

    /**
     * A list of all {@link com.velrilin.gifstudio.data.TextLayer}s that
     * have been added to this GIF.
     */
    private ArrayList<TextLayer> texts = null;

    /**
     * Composer
     */
    protected FrameTimeline timeline = null;

    /**
     * Foreground Alpha
     */
    private int fgAlpha = 255;

    /**
     * Flag to determine which layer is on top
     */
    private boolean gifForeground = true;

    /**
     * Gif Rectangle cross point.
     */
    private RectF pointRect = new RectF();

    /**
     * Background Picture Path
     */
    private String backgroundPath = "";

    /**
     * Parcel Type
     */
    private int parcelType = ProjectType.CREATOR.ordinal();

    /**
     * Empty Constructor.
     */
    public GifProject() {
    }

    /**
     * Public Constructor that accepts a {@link Context}
     *
     * @param context
     */
    public GifProject(Context context) {
        // This context is passed to each TextLayer built in fromJson.
        this.context = context;
    }

    /**
     * Returns the max size for the width/height of the GIF.
     *
     * @return max size for the width/height of the GIF.
     */
    public static int getMaxSize() {
        return maxSize;
    }

    /**
     * Expects four numbers in left, top, right, bottom order, as rectToJson writes them. Null
     * input, or any entry that is missing or not numeric, returns null.
     */
    public static RectF parseRect(JSONArray json) {
        RectF crop = null;
        if (json != null) {
            try {
                crop = new RectF(
                        (float) json.getDouble(0),
                        (float) json.getDouble(1),
                        (float) json.getDouble(2),
                        (float) json.getDouble(3));
            } catch (JSONException ignore) {
            }
        }
        return crop;
    }

    /**
     * Writes left, top, right, bottom, the order parseRect reads. A null rectangle gives null.
     */
    public static JSONArray rectToJson(RectF crop) {
        JSONArray json = null;
        if (crop != null) {
            json = new JSONArray();
            try {
                json.put(crop.left);
                json.put(crop.top);
                json.put(crop.right);
                json.put(crop.bottom);
            } catch (JSONException ignore) {
                json = null;
            }

        }
        return json;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public boolean isGifForeground() {
        return gifForeground;
    }

    /**
     * Returns the rotation value. Note that the values are in degrees.
     *
     * @return the rotation value.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Returns a bool indicating whether or not the GIF is to be reversed.
     *
     * @return a bool indicating whether or not the GIF is to be reversed.
     */
    public boolean isReverse() {
        return reverse;
    }

    /**
     * Utility method to serialise the GIFProject into a {@link JSONObject}.
     *
     * @return the serialized JSON object.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        JSONArray _frames = new JSONArray();

        // Requires frames to have been set or added, since the list is null until then.
        int nCount = frames.size();
        for (int ii = 0; ii < nCount; ii++) {
            _frames.put(frames.get(ii).toJson());
        }

        try {
            // The composer is written only when it holds at least one pair.
            if (timeline != null && timeline.getPairCount() > 0) {
                result.put("composer", timeline.toJson());
            }
            // Key names here must match those read in fromJson. Target width and height are
            // derived from the unrotated size and the rotation.
            result.put("frames", _frames);
            result.put("speed_scl", getSpeedScale());
            result.put("org_wth", getOrgWidth());
            result.put("org_hgt", getOrgHeight());
            result.put("cr_lft", getCropRect().left);
            result.put("cr_top", getCropRect().top);
            result.put("cr_rht", getCropRect().right);
            result.put("cr_bot", getCropRect().bottom);
            result.put("gif_fgrd", isGifForeground());
            result.put("bk_pht", getBackgroundPath());
            result.put("pt_lft", getPointRect().left);
            result.put("pt_top", getPointRect().top);
            result.put("pt_rht", getPointRect().right);
            result.put("pt_bot", getPointRect().bottom);
            result.put("fg_alpha", getFgAlpha());
            result.put("unr_wth", getUnrotatedWidth());
            result.put("unr_hgt", getUnrotatedHeight());
            result.put("tgt_wth", getTargetWidth());
            result.put("tgt_hgt", getTargetHeight());
            result.put("rotation", getRotation());
            result.put("reverse", isReverse());
            result.put("ratio", getRatio());
            result.put("lock", isLocked());
            result.put("tgt_hgt", getTargetHeight());
            result.put("fname", getFileName());
            result.put("fpath", getFilePath());
            result.put("tran_mde", getTransitionMode().ordinal());
            result.put("tran_col", getTransitionColor());
            result.put("tran_rge", getTransitionRange());
            result.put("loop_cnt", getLoopCount());
            result.put("parcel", getParcelType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Texts are written in a separate try so they are still added when one of the puts above
        // throws.
        nCount = getTextCount();
        JSONArray ropes = new JSONArray();

        for (int ii = 0; ii < nCount; ii++) {
            ropes.put(getText(ii).toJson());
        }

        try {
            result.put("texts", ropes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getParcelType() {
        return parcelType;
    }

    /**
     * This method is used to set the list of frames to be associated for this
     * GIF.
     *
     * @param name the list of frames
     */
    public synchronized void setFrames(ArrayList<GifFrame> name) {
        // Null or empty input is ignored and the current list is kept. The given list is stored,
        // not copied. A single frame is added a second time as the same GifFrame object, so the
        // caller's list grows to two entries and changing one entry changes both.
        if (name != null && name.size() > 0) {
            this.frames = name;
            if (this.frames.size() == 1) {
                this.frames.add(this.frames.get(0));
            }
        }
    }

    /**
     * A null frame is ignored. Returns the frame count after the call. Unlike setFrames, a single
     * frame is not duplicated here.
     */
    public int addFrame(GifFrame frame) {
        if (frame == null) {
            return getFrameCount();
        }
        if (frames == null) {
            frames = new ArrayList<GifFrame>();
        }
        frames.add(frame);
        return getFrameCount();
    }

    public int addFrameFromPath(String path, int duration) {
        // Non-positive durations and null or empty paths add nothing; the current count is
        // returned.
        if (duration <= 0 || path == null || path.length() <= 0) {
            return getFrameCount();
        }
        return addFrame(new GifFrame(path, duration));
    }

    public void setSpeedScale(float scale) {
        // Zero, negative and NaN scales are ignored, keeping the divisor in getScaledFrameDelay
        // positive.
        if (scale > 0) {
            speedScale = scale;
        }
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public void setFrameDelay(int frameIndex, int delay) {
        // Out-of-range indexes and a null list are ignored.
        if (frames != null && frameIndex < frames.size() && frameIndex >= 0) {
            frames.get(frameIndex).setDuration(delay);
        }
    }

    /**
     * Sets the locked flag for this GifProject.
     *
     * @param locked the new locked flag for this GifProject.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * This method is used to set the frame paths that are associated with this
     * GIF.
     *
     * @param paths The list of paths.
     */
    public synchronized void setFramePaths(String[] paths) {
        // Null or empty arrays leave the frames unchanged. Individual paths are not checked, and a
        // single path yields two entries through setFrames.
        if (paths != null && paths.length > 0) {
            ArrayList<GifFrame> projectFrames = new ArrayList<GifFrame>();
            for (String path : paths) {
                GifFrame frame = new GifFrame();
                frame.setPath(path);
                projectFrames.add(frame);
            }
            setFrames(projectFrames);
        }
    }

    public void setCropRect(RectF cropRect) {
        // The given rectangle is stored as it is, not copied.
        this.cropRect = cropRect;
    }

    public void setTransitionMode(TransitionMode transitionMode) {
        this.transitionMode = transitionMode;
    }

    public synchronized void addText(TextLayer layer) {
        if (texts == null) {
            texts = new ArrayList<TextLayer>();
        }
        this.texts.add(layer);
    }

    /**
     * Sets whether or not the GIF is to be reversed.
     *
     * @param reverse the new reverse flag.
     */
    public void setReverse(Boolean reverse) {
        // A null Boolean throws NullPointerException when unboxed.
        this.reverse = reverse;
    }

    /**
     * Utility method to deserialize a {@link JSONObject} into a GIFProject.
     * This is the reverse process of {@link #toJson()}.
     *
     * @param json The serialized JSON object.
     * @return a bool indicating whether or not the deserialization was
     * successful or not.
     */
    public boolean fromJson(JSONObject json) {
        boolean loadSuccess = true;

        try {

            // The parcel type is read first because it decides whether a composer is loaded. A
            // failure in this block only clears the composer and does not make the load fail.
            setParcelType(json.getInt("parcel"));

            // Only GIFINGIF projects load a composer; for other types the current composer is left
            // as it is.
            if (getParcelType() == ProjectType.GIFINGIF.ordinal()) {
                JSONObject timeline = json.getJSONObject("composer");
                if (timeline != null) {
                    this.timeline = new FrameTimeline();
                    this.timeline.fromJson(timeline);
                } else {
                    this.timeline = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.timeline = null;
        }


        // Load Frames
        try {
            // Any missing or mistyped key below throws and skips the rest. Fields already applied
            // stay set, and the method returns false. An empty frames array keeps the current
            // frames.
            JSONArray frames = json.getJSONArray("frames");
            int nCount = frames.length();
            if (nCount > 0) {
                ArrayList<GifFrame> _frames = new ArrayList<GifFrame>();
                for (int ii = 0; ii < nCount; ii++) {
                    JSONObject o = (JSONObject) frames.get(ii);
                    GifFrame be = new GifFrame();
                    be.fromJson(o);
                    _frames.add(be);
                }
                setFrames(_frames);
            }
            setLocked(json.getBoolean("lock"));
            setSpeedScale((float) json.getDouble("speed_scl"));
            setRotation(json.getInt("rotation"));
            setReverse(json.getBoolean("reverse"));
            setRatio((float) json.getDouble("ratio"));
            setOrgWidth(json.getInt("org_wth"));
            setOrgHeight(json.getInt("org_hgt"));
            setCropRect(new RectF(
                    (float) json.getDouble("cr_lft"),
                    (float) json.getDouble("cr_top"),
                    (float) json.getDouble("cr_rht"),
                    (float) json.getDouble("cr_bot")));
            setGifForeground(json.getBoolean("gif_fgrd"));
            setBackgroundPath(json.getString("bk_pht"));
            setPointRect(new RectF(
                    (float) json.getDouble("pt_lft"),
                    (float) json.getDouble("pt_top"),
                    (float) json.getDouble("pt_rht"),
                    (float) json.getDouble("pt_bot")));
            setFgAlpha(json.getInt("fg_alpha"));
            setUnrotatedWidth(json.getInt("unr_wth"));
            setUnrotatedHeight(json.getInt("unr_hgt"));
            // Rotation must already be set, because the target setters write into the unrotated
            // width or height depending on it. With values written by toJson they reproduce the
            // unrotated size read just above.
            setTargetWidth(json.getInt("tgt_wth"));
            setTargetHeight(json.getInt("tgt_hgt"));
            setFileName(json.optString("fname", null));
            setFilePath(json.optString("fpath", null));
            // Stored as an ordinal, so reordering TransitionMode changes the meaning of saved
            // projects. An index outside the enum throws ArrayIndexOutOfBoundsException rather
            // than JSONException.
            setTransitionMode(TransitionMode.values()[json.getInt("tran_mde")]);
            setTransitionColor(json.getInt("tran_col"));
            setTransitionRange(json.getInt("tran_rge"));
            setLoopCount(json.getInt("loop_cnt"));
            JSONArray texts = json.getJSONArray("texts");
            // Existing texts are replaced, not merged.
            this.texts = new ArrayList<TextLayer>();
            nCount = texts.length();
            for (int ii = 0; ii < nCount; ii++) {
                JSONObject o = (JSONObject) texts.get(ii);
                // Each layer is built with this project's context, which is null when the empty
                // constructor was used.
                TextLayer ropeEntity = new TextLayer(this.context);
                ropeEntity.fromJson(o);
                this.texts.add(ropeEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadSuccess = false;
        }

        return loadSuccess;
    }

    /**
     * Accessor method to get the loop count for this GIF.
     *
     * @return the loop count for this GIF.
     */
    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Sets the locked ratio for the GifProject.
     *
     * @param ratio the new locked ratio for the GifProject.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setTransitionColor(int transitionColor) {
        this.transitionColor = transitionColor;
    }

    /**
     * Inverse of getScaledFrameDelay: the delay is multiplied by the speed scale, truncated to
     * int, and raised to at least 20 ms before storing. Example: 50 ms at scale 2 stores 100,
     * which reads back as 50; 5 ms at scale 2 stores 20.
     */
    public void setScaledFrameDelay(int frameIndex, int delay) {
        if (frames != null && frameIndex < frames.size() && frameIndex >= 0) {
            int duration = (int) (delay * getSpeedScale());
            duration = duration < 20 ? 20 : duration;
            setFrameDelay(frameIndex, duration);
        }
    }

    public void setPointRect(RectF pointRect) {
        this.pointRect = pointRect;
    }

    /**
     * This method is used to set the file name that will be used for saving
     * this GifProject.
     *
     * @param name the file name
     */
    public void setFileName(String name) {
        // Null or empty names are ignored. ".gif" is appended unless it appears after the first
        // character: "clip" becomes "clip.gif", "clip.gif" is kept, and ".gif" becomes ".gif.gif".
        if (name != null && name.length() > 0) {
            if (name.indexOf(".gif") > 0) {
                this.fileName = name;
            } else {
                this.fileName = name + ".gif";
            }
        }
    }

    public void setFilePath(String path) {
        // Null or empty paths are ignored and the previous path is kept.
        if (path != null && path.length() > 0) {
            this.filePath = path;
        }
    }

    public void setGifForeground(boolean gifForeground) {
        this.gifForeground = gifForeground;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Sets the transitionRange for this GIF.
     *
     * @param transitionRange the new transition range.
     */
    public void setTransitionRange(int transitionRange) {
        // Values outside 0 to 255 are ignored.
        if (transitionRange >= 0 && transitionRange <= 255) {
            this.transitionRange = transitionRange;
        }
    }

    public void setBackgroundPath(String backgroundPath) {
        // Null or empty paths are ignored, so once set the path cannot be reset to empty.
        if (backgroundPath == null || backgroundPath.length() == 0) {
            return;
        }
        this.backgroundPath = backgroundPath;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Returns the {@link TextLayer} present at the given index.
     *
     * @param index the index to be checked.
     * @return the {@link TextLayer} present at the given index, or null if
     * there is no {@link TextLayer} present at the given index.
     */
    public synchronized TextLayer getText(int index) {
        TextLayer result = null;
        // Returns null when no texts exist or the index is out of range.
        if (texts != null && index >= 0 && index < getTextCount()) {
            result = texts.get(index);
        }
        return result;
    }

    /**
     * Deserializes a JSON string into this GifProject.
     */
    public boolean fromJsonString(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getTransitionColor() {
        return transitionColor;
    }

    /**
     * This method returns the {@link TextLayer} with a particular id.
     *
     * @param id the id to be checked for.
     * @return the {@link TextLayer} with the given ID, or null.
     */
    public synchronized TextLayer findTextById(int id) {
        TextLayer result = null;
        int nCount = getTextCount();
        for (int ii = 0; ii < nCount; ii++) {
            TextLayer layer = getText(ii);
            // Tags are compared with ==, and the first matching layer is returned.
            if (layer.getTag() == id) {
                result = layer;
                break;
            }
        }
        return result;
    }

    public int getTransitionRange() {
        return transitionRange;
    }

    public synchronized boolean hasTextId(int id) {
        boolean result = false;
        int nCount = getTextCount();
        for (int ii = 0; ii < nCount; ii++) {
            if (id == getText(ii).getTag()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public TransitionMode getTransitionMode() {
        return transitionMode;
    }

    public synchronized void removeText(int index) {
        int nCount = getTextCount();
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < nCount) {
            texts.remove(index);
        }
    }

    /**
     * Returns whether or not the given index is the last frame.
     *
     * @param index the index to be checked.
     * @return whether or not the given index is the last frame.
     */
    public boolean isLastFrame(int index) {
        boolean result = false;
        // Without a frame list the result is false.
        if (frames != null && index == frames.size() - 1) {
            result = true;
        }
        return result;
    }

    /**
     * This method is used to get the {@link GifFrame} present at the given
     * index.
     *
     * @param index the index to be checked for.
     * @return the {@link GifFrame} present at the given index, or null.
     */
    public GifFrame getFrame(int index) {
        GifFrame result = null;
        if (frames != null && index >= 0 && index < frames.size()) {
            result = frames.get(index);
        }
        return result;
    }

    /**
     * This method is used to get the file name that will be used for saving
     * this GifProject.
     *
     * @return the file name.
     */
    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * This method is used to get the path for the frame with the given frame
     * index.
     *
     * @param frameIndex The index of the frame to be used.
     * @return the path for the frame with the given frame index, or null.
     */
    public String getFramePath(int frameIndex) {

        String result = null;
        if (frames != null && frameIndex < frames.size() && frameIndex >= 0) {
            result = frames.get(frameIndex).getPath();
        }
        return result;
    }

    /**
     * Ensures that the list of {@link TextLayer}s used for this GifProject is
     * not null. If it is null, it initializes the list.
     */
    protected void ensureTexts() {
        if (texts == null) {
            texts = new ArrayList<TextLayer>();
        }
    }

    /**
     * Returns the current number of texts in this GIF.
     *
     * @return the current number of texts in this GIF.
     */
    public int getTextCount() {
        return texts == null ? 0 : texts.size();
    }

    /**
     * This method is used to get the delay for the given frame. By default, the
     * method returns (1/3)*1000, which is roughly 333 ms.
     *
     * @param frameIndex The index of the frame to be used for obtaining the
     *                   speed.
     * @return the delay associated with the given index.
     */
    public int getFrameDelay(int frameIndex) {
        // One third of a second, 333 ms after truncation, is returned for a null list or an
        // out-of-range index.
        int result = (int) (1d / 3 * 1000);
        if (frames != null && frameIndex < frames.size() && frameIndex >= 0) {
            result = frames.get(frameIndex).getDuration();
        }
        return result;
    }

    public float getSpeedScale() {
        return speedScale;
    }

    /**
     * This method is used to get the delay for the given frame.
     *
     * @param frameIndex The index of the frame to be used for obtaining the
     *                   speed.
     * @return the delay associated with the given index.
     */
    public int getScaledFrameDelay(int frameIndex) {
        int result = (int) (1d / 3 * 1000);
        if (frames != null && frameIndex < frames.size() && frameIndex >= 0) {
            // Divides the stored duration by the speed scale, which setSpeedScale keeps above
            // zero. Example: 100 ms at scale 2 gives 50; at scale 10 it gives 10, which is raised
            // to the 20 ms floor. An out-of-range index returns the 333 ms default unscaled.
            int duration = (int) (getFrameDelay(frameIndex) / getSpeedScale());
            result = duration < 20 ? 20 : duration;
        }
        return result;
    }

    /**
     * This method is used to get the current number of frames associated with
     * this GIF.
     *
     * @return the current number of frames associated with this GIF.
     */
    public int getFrameCount() {
        return frames == null ? 0 : frames.size();
    }

    public ArrayList<GifFrame> getFrames() {
        return frames;
    }

    /**
     * Sets the width of the original unrotated image.
     *
     * @param width the new width of the original unrotated image.
     */
    public void setOrgWidth(int width) {
        this.orgWidth = width;
    }

    /**
     * Sets the height of the original unrotated image.
     *
     * @param height the new height of the original unrotated image.
     */
    public void setOrgHeight(int height) {
        this.orgHeight = height;
    }

    /**
     * This method is used to get the current list of frame paths associated
     * with this GIF, in frame order.
     *
     * @return the current list of frame paths associated with this GIF.
     */
    public String[] getFramePaths() {
        String[] result = null;
        // Returns null, not an empty array, when there are no frames.
        if (frames != null && frames.size() != 0) {
            result = new String[frames.size()];
            for (int ii = 0; ii < frames.size(); ii++) {
                result[ii] = frames.get(ii).getPath();
            }
        }
        return result;
    }

    /**
     * Sets the unrotated width for the GifProject.
     *
     * @param unrotatedWidth the new unrotated width for the GifProject.
     */
    public void setUnrotatedWidth(int unrotatedWidth) {
        this.unrotatedWidth = unrotatedWidth;
    }

    /**
     * Sets the unrotated height for the GifProject.
     *
     * @param unrotatedHeight the new unrotated height for the GifProject.
     */
    public void setUnrotatedHeight(int unrotatedHeight) {
        this.unrotatedHeight = unrotatedHeight;
    }

    /**
     * Returns the locked flag for the GifProject.
     *
     * @return the locked flag for the GifProject.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns the width of the original image.
     *
     * @return the width of the original image.
     */
    public int getOrgWidth() {
        return orgWidth;
    }

    /**
     * Sets the target width for the GifProject.
     *
     * @param targetWidth the new target width for the GifProject.
     */
    public void setTargetWidth(int targetWidth) {
        // Only rotations of 0, 180, 90 and -90 are handled. At a quarter turn the target width is
        // stored as the unrotated height. Any other rotation changes nothing.
        if (rotation == 0 || rotation == 180) {
            if (unrotatedWidth != targetWidth) {
                unrotatedWidth = targetWidth;
            }
        } else if (rotation == 90 || rotation == -90) {
            if (unrotatedHeight != targetWidth) {
                unrotatedHeight = targetWidth;
            }
        }
    }

    /**
     * Returns the height of the original image.
     *
     * @return the height of the original image.
     */
    public int getOrgHeight() {
        return orgHeight;
    }

    /**
     * Sets the target height for the GifProject.
     *
     * @param targetHeight the new target height for the GifProject.
     */
    public void setTargetHeight(int targetHeight) {
        // Mirror of setTargetWidth: at a quarter turn the target height is stored as the unrotated
        // width.
        if (rotation == 0 || rotation == 180) {
            if (unrotatedHeight != targetHeight) {
                unrotatedHeight = targetHeight;
            }
        } else if (rotation == 90 || rotation == -90) {
            if (unrotatedWidth != targetHeight) {
                unrotatedWidth = targetHeight;
            }
        }
    }

    /**
     * Returns the width of the GIF, before any rotation.
     *
     * @return the width of the GIF, before any rotation.
     */
    public int getUnrotatedWidth() {
        return unrotatedWidth;
    }

    public void setFgAlpha(int fgAlpha) {
        // Values outside 0 to 255 are ignored and the current alpha is kept.
        if (fgAlpha >= 0 && fgAlpha <= 255) {
            this.fgAlpha = fgAlpha;
        }
    }

    /**
     * Returns the height of the GIF, before any rotation.
     *
     * @return the height of the GIF, before any rotation.
     */
    public int getUnrotatedHeight() {
        return unrotatedHeight;
    }

    /**
     * Sets the rotation for the GifProject.
     *
     * @param rotation the new rotation for the GifProject.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Accessor method to get the target width for this GifProject.
     *
     * @return the target width for this GifProject.
     */
    public int getTargetWidth() {
        // Every rotation other than 0 and 180 counts as a quarter turn. Example: unrotated 640 by
        // 480 at rotation 90 gives a target of 480 by 640.
        if (rotation == 0 || rotation == 180) {
            return unrotatedWidth;
        }
        return unrotatedHeight;
    }

    /**
     * Sets the parcel type for the GIF.
     *
     * @param parcelType the ordinal of a {@link ProjectType}.
     */
    public void setParcelType(int parcelType) {
        // Values that are not a ProjectType ordinal are ignored, keeping the current type.
        if (parcelType >= 0 && parcelType < ProjectType.values().length) {
            this.parcelType = parcelType;
        }
    }

    /**
     * Accessor method to get the target height for this GifProject.
     *
     * @return the target height for this GifProject.
     */
    public int getTargetHeight() {
        if (rotation == 0 || rotation == 180) {
            return unrotatedHeight;
        }
        return unrotatedWidth;
    }

    /**
     * Accessor method to get the ratio of the target image.
     *
     * @return the ratio of the target image.
     */
    public float getRatio() {
        return ratio;
    }

    public RectF getCropRect() {
        // Returns the stored rectangle itself, so changes to it alter this project.
        return cropRect;
    }

    public int getFgAlpha() {
        return fgAlpha;
    }

    public RectF getPointRect() {
        // Returns the stored rectangle itself, not a copy.
        return pointRect;
    }
}
