package com.velrilin.gifstudio.model;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GifConfigurable 
 * manages all the information to build a GIF
 *
 */
public class GifConfigurable implements Parcelable{
	
	/** The Constant CREATOR. */
	public static final Parcelable.Creator<GifConfigurable> CREATOR = new GifConfigurableCreator();

	

	
	/** The context. */
	protected Context context = null;
	
	
	/** The loop count. */
	private int loopCount = 0 ;
	
	/** The default duration. */
	private int defaultDuration = 100; 
	
	/** unrotated width*/
	private int unrotatedWidth = 500;
	/** unrotated height*/
	private int unrotatedHeight = 500;
	
	
	/** speedScale of gif animation. */
	private float speedScale = 1.0f;	// normal speed
	
	/** crop rectangle. */
	private RectF cropRect = new RectF();
	
	
	
	/** if foreground is gif, then true , else false */
	private boolean gifForeground = false;
		
	/** point rect */
	private RectF pointRect = new RectF();
	
	/** background image path. */
	private String backgroundPath = "";
	
	/** file name of dest gif. */
	private String fileName = null;
	
	/** file path of dest gif. */
	private String filePath = null;
	
	/** original width of source gif. */
	private int originalWidth = 0;
	/** original height of source gif. */
	private int originalHeight = 0;
	
	/** rotation angle in degrees */
	private int rotation = 0;
		
	/** true if reverse requested. */
	private boolean reverse = false;
	
	/** present gif's ratio */
	private float ratio = 1.0f;
	
	
	
	/** The frames. */
	private ArrayList<Frame> frames;
	
	
	/** true if the aspect ratio is locked. */
	private boolean lock = true;
	
	
	
	
	/** delay value of dest gif. */
	private int delay = 0;
	
	/** transition effect range */
	private int transitionRange = 0;
	/** color value for transition */
	private int transitionColor = 0;
	
	private TransitionType transition = TransitionType.None;
	
	
	/** texts for overlays. */
	private ArrayList<TextOverlay> texts = null;
	
	// default alpha is 255
	private int alpha = 255;
	
	
	
	/**
	 * Gets the max size.
	 * 
	 * @return The max size.
	 */
	static public int getMaxSize() {
	
		// maxSize is a public static field, so any caller can change this value and every instance
		// sees the same one.
		return maxSize;
	}


	/**
	 * Gets the background path.
	 * 
	 * @return The background path.
	 */
	public String getBackgroundPath() {
		return backgroundPath;
	}

	/**
	 * Checks if is gif foreground.
	 * 
	 * @return true, if is gif foreground
	 */
	public boolean isGifForeground() {
		return gifForeground;
	}


	/**
	 * Gets the rotation.
	 * 
	 * @return The rotation.
	 */
	public int getRotation() {
		return rotation;
	}


	/**
	 * Checks if is reverse.
	 * 
	 * @return true, if is reverse
	 */
	public boolean isReverse() {
		return reverse;
	}

	/** The max size. */
	public static int maxSize = 1024;
	

	
	/**
	 * To json object.
	 * 
	 * @return The jSON object.
	 */
	public JSONObject toJSONObject() {
		// These keys are the ones loadFromJson reads back, so renaming one breaks loading of
		// previously saved data. The frame list must exist before this is called, because frames
		// is read without a null check.
		JSONObject json = new JSONObject();
		
	
		JSONArray framesArray = new JSONArray();
		for (int i = 0 ; i < frames.size() ; i++) {
			framesArray.put(frames.get(i).toJSONObject());		
		}
		// A JSONException here ends this block early and skips the later keys. The texts array
		// below is still attempted in its own try.
		try {
			json.put("frames", framesArray);		
			
			json.put("speed_scl",getSpeedScale());
			json.put("org_wth", getOriginalWidth());			
			json.put("org_hgt", getOriginalHeight());			
			
			json.put("cr_lft", getCropRect().left);
			json.put("cr_top", getCropRect().top);
			json.put("cr_rht", getCropRect().right);
			json.put("cr_bot", getCropRect().bottom);
			
			json.put("gif_fgrd", isGifForeground());
			json.put("bk_pht", getBackgroundPath());
			
			json.put("pt_lft", getPointRect().left);
			json.put("pt_top", getPointRect().top);
			json.put("pt_rht", getPointRect().right);
			json.put("pt_bot", getPointRect().bottom);
			
			json.put("fg_alpha", getAlpha());
			
			json.put("unr_wth", getUnrotatedWidth());
			json.put("unr_hgt", getUnrotatedHeight());
			
			// Target sizes are derived from the unrotated size and the rotation. For example,
			// unrotated 400x300 at rotation 90 is written as tgt_wth 300 and tgt_hgt 400.
			json.put("tgt_wth", getTargetWidth());
			json.put("tgt_hgt", getTargetHeight());
			
			
			
			json.put("rotation", getRotation());
			json.put("reverse",	isReverse());	
			json.put("ratio", getRatio());	
			
			json.put("lock", isLock());			
			
			
			
			json.put("tgt_hgt", getTargetHeight());						
			
			// for saving
			json.put("fname", getFileName());
			json.put("fpath", getFilePath());
			
			// transition
			json.put("tran_mde", getTransition().ordinal());
			json.put("tran_col", getTransitionColor());
			json.put("tran_rge",getTransitionRange());
		
			json.put("loop_cnt",getLoopCount());
		}
		
		catch (JSONException e){
			e.printStackTrace();
		}
		
		// json array for text;
		
		int textCount = getTextCount();
		JSONArray textsArray = new JSONArray();
		
		for (int i = 0 ; i <textCount ; i++) {
			textsArray.put(getText(i).toJSONObject());
		}
		try {
			json.put("texts", textsArray);
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Instantiates a new gif configurable.
	 */
	public GifConfigurable() {}
		
	/**
	 * Instantiates a new gif configurable.
	 * 
	 * @param c
	 *            context
	 */
	public GifConfigurable(Context c) {
		// The context is later handed to every TextOverlay created by loadFromJson.
		context = c;		
	}
	
	
	/**
	 * Instantiates a new gif configurable.
	 * 
	 * @param in
	 *            parcel object
	 */
	private GifConfigurable(Parcel in) {
		
	}
	
	
	
	/**
	 * Adds the frame.
	 * 
	 * @param frame
	 *            the frame
	 * @return the frame count
	 */

	public int addFrame(final Frame frame) {
		// A null frame is ignored, and the return value is the frame count either way.
		if (frame == null) {
			return getFrameCount();
		}
		
		if (frames == null) {
			frames = new ArrayList<Frame>();
		}
		frames.add(frame);

		return getFrameCount();
	}



	/**
	 * Adds the frame.
	 * 
	 * @param path
	 *            the path
	 * @param duration
	 *            the duration
	 * @return the int
	 */
	public int addFrame(final String path, final int duration) {
		// Non-positive durations and null or empty paths are ignored without creating a frame.
		if (duration <= 0 || path == null || path.length() <= 0 ){
			return getFrameCount();
		}
		Frame frame  = new Frame(this,path,duration);
		return addFrame(frame);
	}

	
	/**
	 * Sets the speed scale.
	 * 
	 * @param scale
	 *            the new speed scale
	 */
	public void setSpeedScale(float scale) {
		// Zero or negative scales are ignored, because getScaledFrameDuration divides by this
		// value.
		if (scale > 0) {
			speedScale = scale;
		}
	}
	
	
	/**
	 * Sets the loop count.
	 * 
	 * @param loopcount
	 *            the new loop count
	 */
	public void setLoopCount(int loopcount) {
		loopCount = loopcount;
	}
	
	

	/**
	 * Sets the frame duration in raw value.
	 * 
	 * @param idx
	 *            the idx
	 * @param timeMs
	 *            the time ms
	 */
	public void setFrameDuration(int idx, int timeMs) {
		
		if (frames == null) {
			return;
		}
		
		if (idx >= frames.size() || idx <0) {
			return;
		}
		
		// Stores the raw value. Unlike setFrameDelayScaled, no speed scaling or 20 ms minimum is
		// applied.
		frames.get(idx).setDuration(timeMs);

	}
	
	
	/**
	 * Sets the crop rect.
	 * 
	 * @param _rect
	 *            the new crop rect
	 */
	public void setCropRect(RectF _rect) {
		
		// The caller's RectF object itself is kept, so later edits to it by the caller change this
		// crop too.
		cropRect = _rect;
		
	}
	
	
	/**
	 * Sets the transition.
	 * 
	 * @param _mode
	 *            the new transition
	 */
	public void setTransition(TransitionType _mode) {
		transition = _mode;
	}
	
	/**
	 *  Adds the text.
	 *
	 * @param text the text
	 */
	synchronized public void addText(final TextOverlay text) {
		if (texts == null) {
			texts = new ArrayList<TextOverlay>();			
		}		
		texts.add(text);
		
	}
	
	
	/**
	 * Sets the reverse.
	 * 
	 * @param enable
	 *            the new reverse
	 */
	public void setReverse(Boolean enable) {
		// enable is unboxed here, so a null Boolean throws NullPointerException.
		reverse = enable;
	}
	
	
	
	/**
	 * Sets the file name.
	 * 
	 * @param name
	 *            the new file name
	 */
	public void setFileName(final String name) {
		// Null or empty names leave the previous file name in place.
		if (name != null && name.length() > 0) {
			
			// Any ".gif" after the first character is accepted. "clip" becomes "clip.gif", while
			// "clip.gif" and "a.gif.tmp" are kept as given. ".gif" alone becomes ".gif.gif".
			if ((name.indexOf(".gif")) > 0) {
				fileName = name;
			}
			else {
				fileName = name + ".gif";
			}
		}
	}

	
	/**
	 * Sets the frames.
	 * 
	 * @param _frames
	 *            the new frames
	 */

	synchronized public void setFrames(final ArrayList<Frame> _frames) {
		
		// Null or empty lists are ignored, so the previous frames stay.
		if (_frames == null || _frames.size() <= 0 ) {
			return ;
		}
		// The caller's list is adopted as is, so later changes to it by the caller change these
		// frames.
		frames =  _frames;		
		
		// A single frame is appended again, modifying the caller's list and leaving two entries
		// that refer to the same Frame object. The count is never 1 after this call.
		if (frames.size() == 1) {
			frames.add(frames.get(0));
		}
	}
	
	
	
	
	/**
	 * sets lock enable status	.
	 *
	 * @param enable the new lock
	 */
	public void setLock(boolean enable) {
		
		lock = enable ;
		
	}
	
	
	/**
	 * Sets the frames from paths.
	 * 
	 * @param framePaths
	 *            the new frames from paths
	 */
	synchronized public void setFramesFromPaths(final String[] framePaths) {		
		if (framePaths == null|| framePaths.length <= 0) {
			return;
		}
		
		Frame frame = null;
		// Frames here get only a path. The list passes through setFrames, so a one-path array ends
		// as two entries sharing one Frame.
		ArrayList<Frame> _frames = new ArrayList<Frame>();
		
		
		for(final String path : framePaths) {
			frame = new Frame(this);
			frame.setPath(path);
			_frames.add(frame);
		}
		setFrames(_frames);
		
	}
	
	
	/**
	 * Load from json.
	 * 
	 * @param json
	 *            the json
	 * @return true, if successful
	 */
	public boolean loadFromJson(final JSONObject json) {
			
		// Every key is required. A missing or mistyped key throws, and the method returns false
		// with the fields set before that point left changed.
		try {
			
			JSONArray jsonArray = json.getJSONArray("frames");
			int length = jsonArray.length();
			// An empty frames array keeps the current frames instead of clearing them.
			if (length > 0) {
				
				ArrayList<Frame> newFrames = new ArrayList<Frame>();
				Frame newFrame = null;
				JSONObject temp;
				
				for (int i = 0 ; i < length ; i++) {
					temp = (JSONObject)jsonArray.get(i);
					// set 					
					newFrame = new Frame(this);
					newFrame.loadFromJson(temp);
					newFrames.add(newFrame);
				}				
				// setFrames is overridable; on a GifMain the override also sets loading to true.
				setFrames(newFrames);
			}
			
			
			// Values go through the normal setters, so out-of-range alpha or transition range,
			// non-positive speed and empty paths are skipped and the old value is kept.
			setLock(json.getBoolean("lock"));
			
			setSpeedScale((float)json.getDouble("speed_scl"));
			
			
			// Rotation must be restored before tgt_wth and tgt_hgt. setTargetWidth and
			// setTargetHeight decide from the rotation which unrotated side they write.
			setRotation(json.getInt("rotation"));
			
			setReverse(json.getBoolean("reverse"));
			setRatio((float)json.getDouble("ratio"));
			
			setOriginalWidth(json.getInt("org_wth"));
			setOriginalHeight(json.getInt("org_hgt"));
				
			setCropRect(new RectF((float)json.getDouble("cr_lft"),
					(float)json.getDouble("cr_top"),
					(float)json.getDouble("cr_rht"),
					(float)json.getDouble("cr_bot")));
			
			
			
			setGifForeground(json.getBoolean("gif_fgrd"));			
			
			setBackgroundPath(json.getString("bk_pht"));
			
			setPointRect(new RectF((float)json.getDouble("pt_lft"),
					(float)json.getDouble("pt_top"),
					(float)json.getDouble("pt_rht"),
					(float)json.getDouble("pt_bot")));
			
			setAlpha(json.getInt("fg_alpha"));
			
			setUnrotatedWidth(json.getInt("unr_wth"));
			setUnrotatedHeight(json.getInt("unr_hgt"));
			
			setTargetWidth(json.getInt("tgt_wth"));
			setTargetHeight(json.getInt("tgt_hgt"));			
	
			
			setFileName(json.optString("fname", null));
			setFilePath(json.optString("fpath", null));
			
			// tran_mde must be a valid ordinal of TransitionType. Any other number throws
			// ArrayIndexOutOfBoundsException, which this method does not catch.
			setTransition(TransitionType.values()[json.getInt("tran_mde")]);
			setTransitionColor(json.getInt("tran_col"));
			setTransitionRange(json.getInt("tran_rge"));
			setLoopCount(json.getInt("loop_cnt"));
			
			// get text array
			
			JSONArray textsArray = json.getJSONArray("texts");
			// The old overlay list is replaced, not merged, even when the saved array is empty.
			texts = new ArrayList<TextOverlay>();
			
			int textCount = textsArray.length();
			JSONObject textJsonObject = null;
			TextOverlay item = null;
			
			for (int i = 0 ; i < textCount; i ++) {
				textJsonObject = (JSONObject)textsArray.get(i);
				item = new TextOverlay(context);
				item.loadFromJson(textJsonObject);
				
				texts.add(item);				
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Gets the loop count.
	 * 
	 * @return the loop count
	 */
	public int getLoopCount() {
		return loopCount;
	}
	
	 /**
 	* Sets the ratio.
 	* 
 	* @param _ratio
 	*            the new ratio
 	*/
	public void setRatio(float _ratio) {
		ratio = _ratio;
		
	}
	
	/**
 	* Sets the transition color.
 	* 
 	* @param color
 	*            the new transition color
 	*/
	public void setTransitionColor(final int color) {
		transitionColor = color;
	}
	
	
	
	/**
 	* Sets the frame delay.
 	* 
 	* @param idx
 	*            the idx
 	* @param time
 	*            the time
 	*/
	public void setFrameDelayScaled(int idx, final int time) {
		if (frames == null){
			return ;
		}
		
		if (idx >= frames.size() || idx <0) {
			return;
		}
		
		// This is the inverse of getScaledFrameDuration: at speed scale 1.5 a delay of 100 is
		// stored as 150, and 150 / 1.5 gives back 100. Results under 20 after truncation to int
		// are raised to 20.
		int temp = (int)(time * getSpeedScale());
		if (temp < 20) {
			temp = 20;
		}
		setFrameDuration(idx,temp);
	}
	
		
	/**
 	* Sets the point rect.
 	* 
 	* @param _rect
 	*            the new point rect
 	*/
	public void setPointRect(RectF _rect) {
		pointRect = _rect;
		
	}


	/**
	 * Sets the file path.
	 * 
	 * @param path
	 *            the new file path
	 */
	public void setFilePath(String path) {
		if (path != null && path.length() > 0) {
			filePath = path;	
		}		
	}


	/**
	 * Sets the gif foreground.
	 * 
	 * @param _fgrdGif
	 *            the new gif foreground
	 */
	public void setGifForeground(boolean _fgrdGif) {
		
		gifForeground = _fgrdGif;		
	}




	/**
	 * Gets the default duration.
	 * 
	 * @return the default duration
	 */
	public int getDefaultDuration() {
		return defaultDuration;
	}

	/**
	 * Sets the transition range.
	 * 
	 * @param range
	 *            the new transition range
	 */
	public void setTransitionRange(final int range) {
		// Only 0 to 255 inclusive is accepted; other values are ignored.
		if (range < 0 || range > 255) {
			return ;
		}
		transitionRange = range;
	}

	
	/**
	 * Sets the background path.
	 * 
	 * @param _path
	 *            the new background path
	 */
	public void setBackgroundPath(String _path) {
		// Null or empty paths are ignored, so the background path can't be cleared through this
		// setter.
		if (_path == null || _path.length() == 0 ) {
			return;
		}
		backgroundPath = _path;
		
	}

	/**
	 * Gets the delay.
	 * 
	 * @return the delay
	 */
	public int getDelay() {
		return delay;
	}
	
	/**
 	* Gets the text.
 	* 
 	* @param idx
 	*            the idx
 	* @return the text
 	*/
	synchronized public TextOverlay getText(final int idx) {
		// Out-of-range indexes give null rather than throwing.
		if ( texts != null && idx >= 0 && idx < getTextCount() ) {
			return texts.get(idx);
		}
		
		return null;
		
	}

	/**
	 * Load from json string.
	 * 
	 * @param json
	 *            the json
	 * @return true, if successful
	 */
	public boolean loadFromJsonString(final String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			return loadFromJson(jsonObject);
		} catch (JSONException e) {
		
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int describeContents() {		
		return 0;
	}


	public int getTransitionColor() {
		return transitionColor;
	}


	synchronized public TextOverlay getTextById(int id) {

		int count = getTextCount();
		TextOverlay t = null;
		// Returns the first overlay carrying this id, or null if none does.
		for( int i = 0 ; i < count ; i++){
			t = getText(i);
			if( t.getId()== id){
				return t;
			}
		}

		return null;
		
	}





	public int getTransitionRange() {
		return transitionRange;
	}


	synchronized public boolean hasTextId(final int id) {
		
		boolean exist = false;
		
		int textCount = getTextCount();
		
		for (int i = 0 ; i < textCount ; i ++) {
			if (id == getText(i).getId()) {
				exist = true;
				break;
			}
		}
		
		return exist;
		
	}


	public TransitionType getTransition() {
		return transition;
	}


	/**
 	* Removes the text.
 	* synchronized to avoid concurrency problem;
 	* @param idx
 	*            the idx
 	*/
	synchronized public void removeText(final int idx) {
		int textCount = getTextCount();
		
		if (idx < 0 || idx >= textCount) {
			return ;
		}
		texts.remove(idx);
		
	}


	public String getFileName() {
		return fileName;
	}


	public boolean isLastFrame(int idx) {
		if ( frames == null ){
			return false;
		}
		if( idx == frames.size() -1 ){
			return true;
		}
		return false;
	}

	public Frame getFrame(int idx) {
		// An out-of-range index gives null.
		if ( frames == null || idx < 0 || idx >= frames.size() ) {
			return null;
		}
		
		return frames.get(idx);
	}



	public String getFilePath() {
		return filePath;
	}
	

	/**
 	* Gets the frame path.
 	* 
 	* @param idx
 	*            the idx
 	* @return the frame path
 	*/
	public String getFramePath(final int idx) {
		
		if (frames == null || idx >= frames.size() || idx < 0) {
			return null;
		}
		
		return frames.get(idx).getPath();
		
	}
	
	
	/**
 	* Inits the texts.
 	*/
	protected void initTexts() {
		if (texts == null) {
			texts = new ArrayList<TextOverlay>();
		}
		
	}


	public int getTextCount() {
		if (texts == null) {
			return 0;
		}
		return texts.size();
		
	}
	
	/**
 	* Gets the frame duration.
 	* 
 	* @param idx
 	*            the idx
 	* @return the frame duration
 	*/
	public int getFrameDuration(int idx) {
		if (frames == null ||idx >= frames.size() || idx < 0) {
			// A missing frame list or a bad index falls back to 333 rather than failing.
			return 333;
		}
		
		return frames.get(idx).getDuration();
		
	}


	/**
	 * Gets the frame count.
	 * 
	 * @return the frame count
	 */
	public int getFrameCount() {

		if (frames == null) {
			return 0;
		}
		return frames.size();
	}


	
	/**
 	* Gets the scaled frame duration.
 	* 
 	* @param idx
 	*            the idx
 	* @return the scaled frame duration
 	*/
	public int getScaledFrameDuration(final int idx) {
		
		int temp = 333;
		if (frames == null ||idx >= frames.size() || idx < 0) {
			return temp;
		}
		
		// Dividing by the speed scale shortens frames when the scale is above 1. Duration 100 at
		// scale 2 gives 50, and 30 at scale 2 gives 15, which is raised to the 20 minimum.
		temp = (int)(getFrameDuration(idx) / getSpeedScale());
		if (temp < 20) {
			temp = 20;
		}
		
		return temp;
	}


	public ArrayList<Frame> getFrames() {
		return frames;
	}

	

	public void setOriginalWidth(int w){
		originalWidth = w;
	}
	
	public void setOriginalHeight(int h){
		originalHeight = h;
	}
	

	public String[] getFramePaths() {
		// Returns null, not an empty array, when there are no frames.
		if (frames == null || frames.size() == 0) {
			return null;
		}
		
		String[] paths = new String[frames.size()];
		
		for (int i = 0 ; i <frames.size() ; i++ ) {
			paths[i] = frames.get(i).getPath() ;
		}		
		
		return paths;
	}

	
	public float getSpeedScale() {
		return speedScale ;
	}



	public void setUnrotatedWidth(int _unrotWidth) {
		if (unrotatedWidth != _unrotWidth) {
			unrotatedWidth = _unrotWidth;
		}
	}
	
	public void setUnrotatedHeight(int _unrotHeight) {
		if (unrotatedHeight != _unrotHeight) {
			unrotatedHeight = _unrotHeight;
		}
	}


	public boolean isLock() {
		return lock;
	}


	public int getOriginalWidth() {
		return originalWidth;
	}
	
	public void setTargetWidth(int _tgtWdth) {
		// Only rotations 0, 180, 90 and -90 are handled. With any other value, such as 270, this
		// call changes nothing.
		if (rotation == 0 || rotation == 180) {
			if (unrotatedWidth != _tgtWdth) {
				unrotatedWidth = _tgtWdth;
			}
		}
		else if (rotation == 90 || rotation == -90) {
			if (unrotatedHeight!= _tgtWdth) {
				unrotatedHeight= _tgtWdth;
			}
		}		
	}


	public int getOriginalHeight() {
		return originalHeight;
	}
	
	public void setTargetHeight(int _tgtHeight) {
		// Mirrors setTargetWidth: at 90 or -90 the target height is stored as the unrotated width.
		if (rotation == 0 || rotation == 180) {
			if (unrotatedHeight!= _tgtHeight) {
				unrotatedHeight= _tgtHeight;
			}
		}
		else if (rotation == 90 || rotation == -90) {
			if (unrotatedWidth!= _tgtHeight) {
				unrotatedWidth= _tgtHeight;
			}
		}		
	}

	public int getUnrotatedWidth() {
		return unrotatedWidth ;
	}


	public void setAlpha(int _alpha) {
		// Values outside 0 to 255 are ignored, keeping the previous alpha.
		if (_alpha < 0 || _alpha > 255) {
			return ;
		}
		
		alpha = _alpha;
	
	}


	public int getUnrotatedHeight() {
		return unrotatedHeight;
	}


	public void setRotation(int _rotation) {
		rotation = _rotation;
		
	}


	public int getTargetWidth() {
		// Unrotated 400x300 at rotation 90 gives target width 300 and target height 400.
		if (rotation == 0 || rotation == 180) {
			return unrotatedWidth;			
		}
		
		// any other angle swaps width and height
		return unrotatedHeight;
		
	}

	public int getTargetHeight() {
		if (rotation == 0 || rotation == 180) {
			return unrotatedHeight;
		}
		
		return unrotatedWidth;
	}


	public float getRatio() {
		return ratio;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
			
		// All state travels as one JSON string from toJSONObject; flags are not used.
		dest.writeString(this.toJSONObject().toString());
	}


	public RectF getCropRect() {
		return cropRect;
	}


	public int getAlpha() {
		
		return alpha;
	}


	public RectF getPointRect() {
		return pointRect;
	}

	
	
}
