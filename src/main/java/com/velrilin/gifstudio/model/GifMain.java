package com.velrilin.gifstudio.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.WindowManager;

import com.velrilin.gifstudio.aplayer.GifDrawable;
import com.velrilin.gifstudio.files.FileUtils;
import com.velrilin.gifstudio.image.BitmapLoader;
import com.velrilin.gifstudio.utils.VersionUtils;
import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.gui.FileErrorDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * GifMain 
 * is the main information holder of applications
 * FrameExtractor will communicate with this class.
 *
 */
public class GifMain extends GifConfigurable {

	

	/** The Constant EVENT_LOADING_GIF. */
	public static final String					EVENT_LOADING_GIF					= "com.velrilin.gifstudio.loading_gif";

	/** Broadcast when the target image size changes. */
	public static final String					EVENT_IMAGE_SIZE_CHANGED			= "com.velrilin.gifstudio.target_imagesize_changed";

	

	/** The Constant EXTRA_IMAGE_WIDTH. */
	public static final String					EXTRA_IMAGE_WIDTH					= "extra_image_width";

	/** The Constant EXTRA_IMAGE_HEIGHT. */
	public static final String					EXTRA_IMAGE_HEIGHT					= "extra_image_height";

	/** Set once frames have been assigned; cleared when a new gif starts loading. */
	protected volatile boolean					loading								= false;

	/** The Constant GIF_WIDTH_REASONABLE_DEFAULT. */
	public static final int GIF_WIDTH_REASONABLE_DEFAULT = 400;

	
	/** The current path . */
	private String								currentPath							= null;

	

	/** Limited by Screen size. */
	public int								maxTargetWidth						= GIF_WIDTH_REASONABLE_DEFAULT;
	
	/** The min target width. */
	public int									minTargetWidth						= 50;
	
	/** The presumed max target height. */
	public int									maxTargetHeight								= 800;		

	/** The min target height. */
	public int									minTargetHeight						= 50;
	

	
	/** The max display width. */
	public static int 							maxDisplayWidth 					= 500;


	private FragmentManager						fragmentManager						= null;

	/** singleton. */
	private static GifMain instance = null;

	/** current index to show text. */
	private int									currentIndex						= 1;
	/**
	 * Static, so text ids keep rising across instances made by create. The first appended text
	 * gets id 0.
	 */
	private static int frameCounter = -1;

	
	/** may have multiple types. */
	private int sourceType = SourceType.SRC_GIF.ordinal();

	
	
	

	/** The m bundle. */
	private Bundle m_bundle = new Bundle();

	/**
	 * Gets the single instance of GifMain.
	 * 
	 * @return single instance of GifMain
	 */
	static public GifMain getInstance() {
		// Null until create has been called. create replaces any earlier instance.
		return instance;
	}
	
	public static GifMain create(Context c,FragmentManager fm) {
		instance = new GifMain(c,fm);		
		return instance;
	}	

	/**
	 * Broadcast frame extracted.
	 */
	private void broadcastFrameExtracted() {

		Intent intent = new Intent("frame_extracted");

		context.sendBroadcast(intent);

	}

	/**
	 * Instantiates a new gif main.
	 * 
	 * @param c
	 *            the c
	 * @param fragManager
	 *            the frag manager
	 */
	protected GifMain(Context c,FragmentManager fragManager) {
		super(c);
		// Assigned before initOutputFile, which needs it to show the error dialog.
		fragmentManager = fragManager; 
	
		initOutputFile();
		initTexts();
		
		// -1 means no current text. getCurrentText moves it to the last text once one exists.
		currentIndex = -1;

	}

	
	
	/**
	 * Shared screen size, refreshed by fitToScreen and read by resetWidth. Until the first fit,
	 * both hold the 400 default.
	 */
	private static int screenWidth = GIF_WIDTH_REASONABLE_DEFAULT;  
	private static int screenHeight = GIF_WIDTH_REASONABLE_DEFAULT;
	
	
	/**
	 * Fit to screen.
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	@SuppressLint("NewApi")
	private void fitToScreen(final int width, final int height) {
		int resetWidth = width;
		int imageHeight = height;
		float ratio = (float) width / (float) height;
		// The ratio is set first, because the clamping steps below divide and multiply by
		// getRatio.
		setRatio(ratio);
		
		// reset max display width first
		WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = windowManager.getDefaultDisplay();  			
		Point size = new Point();	
		// getSize is used where the platform has it; older platforms fall back to getWidth and
		// getHeight.
		if( VersionUtils.isHoneycombMr2OrLater()){
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
		
			screenWidth = display.getWidth();   
			screenHeight = display.getHeight();
		}					

		maxTargetWidth = screenWidth;
		
		maxTargetHeight = screenHeight;
		maxDisplayWidth = screenWidth - 5; // for making gap between other
											// imageviews
		
		
		
		if (resetWidth > screenWidth) {
			// On a 1080x1920 screen, a 2000x1000 image gets ratio 2, width 1070 and height 535.
			// The height fits, and 1070 is within maxDisplayWidth 1075, so 1070x535 is kept.
			resetWidth = screenWidth - 10;
			imageHeight = (int) (resetWidth / getRatio());
		}
		
		if (imageHeight > screenHeight) {
			imageHeight = screenHeight - 10;
			resetWidth = (int) (imageHeight * getRatio());
		}

		if (resetWidth > maxDisplayWidth) {
			
			resetWidth = maxDisplayWidth;
			imageHeight = (int) (resetWidth / getRatio());
		}

		// These setters depend on rotation. loadGif sets rotation to 0 first, so the values land
		// on the unrotated size unchanged.
		setTargetWidth(resetWidth);
		setTargetHeight(imageHeight);
		// Recomputed from the truncated integer sizes, so the stored ratio matches the target
		// exactly.
		updateRatio();
		
		
	}


	/**
	 * Load gif from given path.
	 * This function initiate FrameExtractor Thread.
	 * @param path
	 *            the path
	 */
	private void loadGif(final String path) {
		
		// Cleared before decoding. It becomes true again only when frames are assigned through
		// setFrames or setFramesFromPaths.
		loading = false;
		GifDrawable drawable = null;
		
		try {
			drawable = new GifDrawable(path);				
						
		} catch (IOException e) {
			// A decode failure leaves the current configuration untouched and starts no
			// extraction.
			drawable = null;
			e.printStackTrace();
		}

		if (drawable != null) {	
			
			setRotation(0);
			
			final int width = drawable.getMinimumWidth();
			int height = drawable.getMinimumHeight();
			
			//set Original width
			setOriginalWidth(width);
			setOriginalHeight(height);
			setLoopCount(drawable.getLoopCount());
			
			fitToScreen(width, height);
			updateRatio();			
			
			// Only the dimensions and loop count are needed here. The extractor is given the path,
			// not this drawable.
			drawable.recycle();
			
			FrameExtractor extractor = new FrameExtractor(GifMain.this, path);
			extractor.start();

		}
		
		
	}


	/**
	 * Sets the width keep aspect.
	 * 
	 * @param width
	 *            the new width keep aspect
	 */
	public void setWidthKeepAspect(final int width) {

		if ( width == getTargetWidth() ) {
			return;
		}
		
		float idealWidth ;
		float planeHeight ;	
		
		// Must run before the target width changes, since it reads the current width. Going from
		// 400 to 200 passes 2.0.
		scaleTexts((float) getTargetWidth()/(float) width);
		boolean sizeChanged = false;
		
		// When unlocked, only the width changes and the ratio is left as it was.
		if (!isLock()) {
			setTargetWidth(width);
			sizeChanged = true;
			
		}
		else {
		
			idealWidth = width;
			// With the aspect locked, height follows from width, is clamped to the min and max
			// target height, and width is recomputed from it. Ratio 2 with width 2000 gives height
			// 1000, clamped to 800, so width becomes 1600.
			planeHeight = idealWidth / getRatio();
			

			if (planeHeight > maxTargetHeight) {
				planeHeight = maxTargetHeight;
			}
			else if (planeHeight < minTargetHeight) {
				planeHeight = minTargetHeight;
			}
		
			idealWidth = getRatio() * planeHeight;
		
			// set image Width
		
			if (getTargetWidth() != idealWidth) {				
				setTargetWidth(Math.round(idealWidth));
				sizeChanged = true;
			}
		

			// set image Height
			if (getTargetHeight() != planeHeight) {
				setTargetHeight(Math.round(planeHeight));
				sizeChanged = true;
			}
		}
		// just update if size changed !
		if (sizeChanged) {
			// Listeners only hear about real changes. A request that clamps back to the current
			// size sends nothing.
			broadcastTargetSizeChanged();
		}
	}

	/**
	 * Sets the height keep aspect.
	 * 
	 * @param height
	 *            the new height keep aspect
	 */
	public void setHeightKeepAspect(final int height) {
		if ( height == getTargetHeight()) {
			return; 
		}

		boolean sizeChanged = false;
		
		
		if (!isLock()) {
			setTargetHeight(height);
			sizeChanged = true;
		}
		else {
			
			float idealHeight = height;
			// Same scheme with the roles swapped: width is clamped to the min and max target
			// width. Ratio 0.5 with height 60 gives width 30, raised to 50, so height becomes 100.
			float planeWidth = idealHeight * getRatio();
		
			if (planeWidth > maxTargetWidth) {
				planeWidth = maxTargetWidth;
			}
			else if (planeWidth < minTargetWidth) {
				planeWidth = minTargetWidth;
			}
			
			idealHeight = planeWidth / getRatio();
		
			
			// set image Width
			if (getTargetWidth() != planeWidth) {
				setTargetWidth(Math.round(planeWidth));
				sizeChanged = true;
			}

			// set image Height
			if (getTargetHeight() != idealHeight) {
				setTargetHeight(Math.round(idealHeight));
				sizeChanged = true;
			}
		
			
		}
		
		// just update if size changed !
		if (sizeChanged) {
			broadcastTargetSizeChanged();
		}
	}

	

	/**
	 * Gets the current index.
	 * 
	 * @return the current index
	 */
	public int getCurrentIndex() {
		
		return currentIndex;
	}

	
	/**
	 * Gets the current text.
	 *
	 * @return the current text
	 */
	synchronized public TextOverlay getCurrentText() {
		int textCount = getTextCount();
		TextOverlay t = null;
		if( textCount > 0){
			// A stale or -1 index snaps to the last text, and listeners are told of the change.
			if (currentIndex < 0 || currentIndex >= textCount) {
				currentIndex = getTextCount() - 1;
				broadcastTextChanged();
			}
			t = getText(currentIndex);
		}
		return t;
	}
	
		

	/**
	 * Removes the current text.
	 */
	public void removeCurrentText() {
		
		removeTextAt(getCurrentIndex());
	

	}

	/**
	 * Broadcast text changed.
	 */
	public void broadcastTextChanged() {
		final Intent intent = new Intent("com.velrilin.gifstudio.formatted_text_changed");
		context.sendBroadcast(intent);
		
	}

	/**
	 * Inits the output file.
	 * Shows an error dialog when no output file is available.
	 * @return false if the error dialog was shown, otherwise true
	 */
	public boolean initOutputFile() {
		setFileName(StorageHelper.getDefaultFileName());
		
		File file = StorageHelper.getOutputFile();
		
		if( file != null ) {
			setFilePath(file.getPath());
			return true;
		}		
		
		// Without a fragment manager no dialog can be shown. This then returns true even though no
		// file path was set.
		if( fragmentManager != null ) {
			new FileErrorDialog().show(fragmentManager, "dialog");
			return false;
		}
		
		return true;

	}


	/**
	 * Gets the frame numbers.
	 * 
	 * @return the frame numbers
	 */
	public ArrayList<String> getFrameNumbers(){
		ArrayList<String> frameNumbers = new ArrayList<String>();
		int frameCount = super.getFrameCount();
		
		for (int i = 0 ; i <frameCount ; i++) {
			frameNumbers.add(String.valueOf(i+1));
		}
		
		
		return frameNumbers;
	} 




	
	
	/**
	 * Gets the source type.
	 * 
	 * @return the source type
	 */
	public int getSourceType() {
		return sourceType;
	}
	
	
	/**
	 * Gets the current path.
	 * 
	 * @return the current path
	 */
	public String getCurrentPath() {
		return currentPath;
	}
	
	
	/**
	 * Gets the current uri.
	 * 
	 * @return the current uri
	 */
	public Uri getCurrentUri() {
		java.io.File f = null;
		Uri uri = null;
		try {
			// A null current path makes the File constructor throw NullPointerException. That is
			// caught below, so the result is null.
			f = new File(getCurrentPath());
			if (f != null && f.exists() && f.isFile()) {
				uri = Uri.fromFile(f);
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return uri;
	}


	protected FragmentManager getFragmentManager() {
		return fragmentManager;
	}


	public void fitToFirstFrame() {

		if (getFramePath(0) == null) {
			return;
		}
		
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels.
		option.inJustDecodeBounds = true;		
		BitmapFactory.decodeFile(getFramePath(0),option);
		
		fitToScreen(option.outWidth, option.outHeight);
		
		// The result is capped at two thirds of maxDisplayWidth. With maxDisplayWidth 1075 the
		// width becomes 716, and the height follows from the ratio.
		if ( getTargetWidth() > maxDisplayWidth * 2 /3) {
			
			setTargetWidth(maxDisplayWidth* 2 /3);			
			setTargetHeight( (int)( getTargetWidth() / getRatio()) );
		}
		updateRatio();
		
	}

	/**
	 * Checks if is loading.
	 * 
	 * @return true, if is loading
	 */
	synchronized public boolean isLoading() {
	
		return loading;
	}


	/**
	 * Does nothing.
	 */
	protected void onLoadFinished() {

	}


	/**
	 * Gets the max duration.
	 * 
	 * @return the max duration
	 */
	public int getMaxDuration() {
		return 8000;
	}



	/**
	 * Update ratio.
	 *
	 * @return the float
	 */
	public float updateRatio() {
		// Target height must be non-zero; the integer sizes are divided as floats.
		setRatio((float) getTargetWidth() / getTargetHeight());
		return getRatio();
	}
	
	
	
	/**
	 * Reset width.
	 */
	public void resetWidth() {		
		// Uses the screen width recorded by the last fitToScreen.
		setWidthKeepAspect(screenWidth);
	}
	
	
	

	/**
	 * Gets the max target width.
	 * 
	 * @return the max target width
	 */
	public int getMaxTargetWidth() {
		return maxTargetWidth;
	}
	
	/**
	 * Gets the max target height.
	 * 
	 * @return the max target height
	 */
	public int getMaxTargetHeight() {
		return maxTargetHeight;
	}
	
	/**
	 * Gets the min target width.
	 * 
	 * @return the min target width
	 */
	public int getMinTargetWidth() {
		return minTargetWidth;
	}
	
	/**
	 * Gets the min target height.
	 * 
	 * @return the min target height
	 */
	public int getMinTargetHeight() {
		return minTargetHeight;
	}
	
	/**
 	* Gets the pixel at.
 	* 
 	* @param idx
 	*            the idx
 	* @param viewWidth
 	*            the view width
 	* @param viewHeight
 	*            the view height
 	* @param touchX
 	*            the touch x
 	* @param touchY
 	*            the touch y
 	* @return the pixel at
 	*/
	public int getPixelAt(final int idx,final float viewWidth , final float viewHeight, final float touchX , final float touchY) {
		
		int pixel = 0;
		
		if (0 > idx || idx >= super.getFrameCount() ) {
			return 0;
		}
		
		int mTargetImageWidth = getTargetWidth();
		int mTargetImageHeight = getTargetHeight();
			
		int mRotationDegree = getRotation();

		String path = getFramePath(idx);
		Bitmap bitmap = loadBitmap(path);			
		if (bitmap == null ) {
			return 0;
		}
		
		// The frame is stretched to the target size, then drawn into a same-size canvas through
		// the matrix from BitmapUtils.calTransform.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, mTargetImageWidth, mTargetImageHeight, false);
		
		Bitmap _rotatedBitmap = Bitmap.createBitmap(mTargetImageWidth, mTargetImageHeight,
					Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(_rotatedBitmap);				
		canvas.drawBitmap(scaledBitmap, 
				BitmapUtils.calTransform(mRotationDegree, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
						mTargetImageWidth, mTargetImageHeight),
				new Paint());
		
		// Touch positions are mapped as if the image is centred in the view. With view width 600
		// and target width 400, a touch at x 150 reads image column 50.
		float dx = touchX - (viewWidth- mTargetImageWidth) /2;
		float dy = touchY - (viewHeight -mTargetImageHeight) /2;
		
		
		if (dy < 0 ||dy >= mTargetImageHeight || dx < 0 || dx >= mTargetImageWidth) {
			pixel = 0;
		}
		else {
			pixel = _rotatedBitmap.getPixel((int)dx, (int)dy);
		}	
		// All three bitmaps are recycled before returning; only the int pixel survives.
		bitmap.recycle();
		scaledBitmap.recycle();
		
		_rotatedBitmap.recycle();
		// The picked color, or 0 outside the image, also becomes the transition color.
		setTransitionColor(pixel);
		
		return pixel;
	}

	/**
 	* Sets the source uri.
 	* 
 	* @param uri
 	*            the new source uri
 	*/
	public void setSourceUri(Uri uri) {
		if( uri == null){
			return;
		}
		
		String path = FileUtils.getPath(context, uri);
		if( path!= null){
			setSourcePath(path);
		}

	}
	
	
	
	@Override
	public void setReverse(Boolean enable) {
		super.setReverse(enable);
		
		
		// The loading event is sent only while no frames have been assigned since the last
		// loadGif.
		if (!loading) {
			final Intent intent = new Intent(EVENT_LOADING_GIF);
			context.sendBroadcast(intent);
			

		}
	}
	

	@Override
	public void setFrames(ArrayList<Frame> _frames){	
		super.setFrames(_frames);
		// Set even when the list was null or empty and the superclass kept its old frames.
		loading = true;
		
	}
	
	@Override
	public void setFramesFromPaths(String[] framePaths){
		super.setFramesFromPaths(framePaths);
		loading = true;
	}
	

	/**
	 * Broadcast target size changed.
	 */
	public void broadcastTargetSizeChanged() {

		final Intent intent = new Intent(EVENT_IMAGE_SIZE_CHANGED);

		intent.putExtra(EXTRA_IMAGE_WIDTH, getTargetWidth());
		intent.putExtra(EXTRA_IMAGE_HEIGHT, getTargetHeight());

		context.sendBroadcast(intent);
	}

	

	

	// reset size while keeping aspect
	/**
	 * Refresh size.
	 */
	public void refreshSize() {
		fitToScreen(getTargetWidth(), getTargetHeight());
		broadcastTargetSizeChanged();
	}

	/**
 	* Gets the extras.
 	* 
 	* @return the extras
 	*/
	public Bundle getExtras() {
		if (m_bundle == null) {
			m_bundle = new Bundle();
		}

		return m_bundle;
	}

	/**
 	* Append text.
 	* 
 	* @param text
 	*            the text
 	*/
	public void appendText(final TextOverlay text) {
		if( text == null){
			return;
		}
		frameCounter ++;
		// Ids come from the static counter, and the new text becomes the current one.
		text.setId(frameCounter);
		addText(text);
		currentIndex = getTextCount() - 1;			
		broadcastTextChanged();

	}
	
	

	/**
 	* Load frames.
 	* 
 	* @param paths
 	*            the paths
 	*/
	public void loadFrames(String[] paths) {
		if( paths == null){
			return;
		}
		
		if( paths.length == 1){
			String path = paths[0];
			// This gives two separate Frame objects with the same path. A one-element array would
			// instead end as two entries sharing one Frame in setFrames.
			setFramesFromPaths(new String[]{ path, path });

		} else{
			setFramesFromPaths(paths);
		}
		
		loading = true;
			
	}

	
	
	// called while keeping aspect
	/**
	 * Scale texts.
	 * 
	 * @param scale
	 *            the scale
	 */
	synchronized public void scaleTexts(final float scale) {
		
		int size = getTextCount();
		for (int i = 0 ; i < size; i ++) {
			getText(i).scale(scale);
		}
		
	}

	/**
 	* Fit target size.
 	* 
 	* @param resetWidth
 	*            the reset width
 	* @param resetHeight
 	*            the reset height
 	*/
	public void fitTargetSize(int resetWidth, int resetHeight) {
		RectF target = new RectF( 0 , 0 , resetWidth, resetHeight );
		RectF source = new RectF(0,0, getTargetWidth() , (float)getTargetHeight());
		
		Matrix m = new Matrix();
		// CENTER keeps the aspect ratio and fits inside the box, so 400x300 into 200x200 becomes
		// 200x150. Sizes are truncated to int.
		m.setRectToRect(source, target, 
				Matrix.ScaleToFit.CENTER
				);
		m.mapRect(source);
		
		setTargetWidth((int)(source.width()));
		setTargetHeight((int)(source.height()));
	}



	public void setTargetSize(int targetWidth, int targetHeight) {
		
		setTargetWidth(targetWidth);
		setTargetHeight(targetHeight);
	}

	

	/**
	 * Sets the source path.
	 * 
	 * @param path
	 *            the new source path
	 */
	public void setSourcePath(String path) {
		
		File f = new File(path);
		// Only existing regular files start a load; anything else is ignored and the current path
		// is kept. A null path throws NullPointerException from the File constructor.
		if (f != null && f.exists() && f.isFile()) {
			this.currentPath = path;
			loadGif(currentPath);
		}
		
	}

	
	
	public Bitmap loadBitmap(String path) {
		return BitmapLoader.decodeScaled(path, getTargetWidth(), getTargetHeight(),null);
	}

	/**
 	* Sets the index of the current text.
 	* -1 means no current text.
 	* @param idx
 	*            the idx
 	*/
	public void setCurrentIndex(int idx) {
		if (currentIndex== idx) {
			return;
		}
		
		// -1 is allowed and means no current text. An unchanged index sends no broadcast.
		if (idx >= getTextCount() || idx < -1) {
			return;
		}
				
		currentIndex = idx;
		broadcastTextChanged();
		
	}

	synchronized public void removeTextAt(final int idx) {
		int textCount = getTextCount();
		if (idx < 0 || idx >= textCount) {
			return ;
		}
		
		if (currentIndex == idx) {
			removeText(idx);
			
			// Removing the current text makes the last remaining one current, or -1 when none are
			// left.
			currentIndex = getTextCount() -1;
			
		}
		else if (currentIndex > idx) {
			removeText(idx);
			// Texts after the removed one shift down, so the index stays on the same text.
			currentIndex--;
		}
		else {
			removeText(idx);
		}
	
		broadcastTextChanged();		
	}


	


	


	/**
 	* Sets the source type.
 	* 
 	* @param _type
 	*            the new source type
 	*/
	public void setSourceType(final int _type) {
		// Only the GIF and image source types are accepted; other values are ignored.
		if (_type == SourceType.SRC_GIF.ordinal()
				|| _type == SourceType.SRC_IMAGES.ordinal()) {
			sourceType = _type;
		}
		
	}


	public int wrapIndex(int idx) {		
		// Going forward, running past the end wraps to 0, and a negative index wraps to the last
		// frame. In reverse, an index at or past the end is returned unchanged.
		if (!super.isReverse() && idx >= super.getFrameCount()) {
			idx = 0;
		}
		else if (idx <0 ) {
			idx = super.getFrameCount() - 1;
		}
		return idx;
	}


	public int getNextIndex(int idx) {
		
		if (!super.isReverse()) {			
			idx++;
		}
		else {
			idx--;
		}
	
		return wrapIndex(idx);		
	}



	/**
 	* Load frame bitmap.
 	* 
 	* @param idx
 	*            the idx
 	* @return the bitmap
 	*/
	public Bitmap getFrameBitmap(final int idx) {
		if (idx < 0 || idx >= super.getFrameCount() ) {
			return null;
		}
		Bitmap b = null;
		
		String path = getFramePath(idx);
		if (path != null) {
			// Loaded at the current target size, not the frame's own size.
			b = loadBitmap(path);
		}
		
		return b;
	}

}
