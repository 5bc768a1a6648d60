/*
 * Builds an animated GIF on a worker thread by layering one still image and every frame of a
 * GifProject into a single frame, and writes the GIF to the project's file path. buildIntent saves
 * the project as a temporary internal JSON file and passes its name in the intent, along with a
 * Messenger for the reply. onHandleIntent reads that file back through loadConfig, which fills the
 * gifProject, cropRect and alpha fields, so loadConfig must run before either encoder.
 * createOutputUri then picks a full-frame encoder or an offset-frame encoder. Afterwards the
 * service broadcasts progress and refresh events, registers the GIF with GifController, and
 * replies through the Messenger.
 */
package com.velrilin.gifstudio;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.velrilin.gifstudio.aplayer.GifIOException;
import com.velrilin.gifstudio.contentprovider.GifController;
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;
import com.velrilin.gifstudio.gui.crop.RectTransformer;
import com.velrilin.gifstudio.image.BitmapLoader;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class StickerService extends IntentService {

	private final int serviceKey=93021025;
	
	/**
	 * Set by loadConfig. The encoders read gifProject, and they may replace cropRect with a copy
	 * rescaled to the output size.
	 */
	private GifProject gifProject = null;
	private String configUri = null;
	private RectF cropRect = null;
	/**
	 * Paint alpha for the layer drawn into the crop window; the default 0xFF draws it fully
	 * opaque.
	 */
	private int alpha = 0xFF;
	
	/**
	 * With redelivery off, the intent is not delivered again if the process is killed while work
	 * is pending.
	 */
	public StickerService(){
		super("GifCropService");
		setIntentRedelivery(false);
	}

	/**
	 * getInt returns 0 when the data bundle has no REQUEST_CODE entry.
	 */
	public static int getRequestCode(Message m){
		return m.getData().getInt("REQUEST_CODE");
	}
	
	/**
	 * Returns null when the JSON file cannot be written, so callers must check for it. The
	 * Messenger wraps resultHandler so the service can post its reply to the handler's thread.
	 */
	public static Intent buildIntent(Context context, int requestCode, GifProject gifProject, Handler resultHandler){
		Intent intent= null;
		JSONObject jobj = gifProject.toJson();
		String jsonUri= FileUtils.newJsonFileName();
		try {
			FileUtils.writeInternalFile(context, jsonUri, jobj.toString());            	
		} catch (Exception e) {
			e.printStackTrace(); 
			return null;
		}
		intent = new Intent(context, StickerService.class);
		intent.putExtra("REQUEST_CODE", requestCode);
		intent.putExtra("GIFCONFIG_URI", jsonUri);
		intent.putExtra("MESSENGER", new Messenger(resultHandler));
		return intent;			
	}
	
    /**
     * Scales the bitmap to fill the target box, then rotates it about the box centre. For ±90 the
     * scale factors swap axes, because rotation turns width into height. Example: rot 0 with a
     * 200x100 bitmap and a 400x200 target gives scale (2,2) and no rotation. Any other rot value
     * yields the identity matrix.
     */
    private Matrix createRotationMatrix( int rot, float bmpw, float bmph, float screenW, float screenH ) {
        Matrix matrix = new Matrix();
        if( rot == 90 || rot == -90 ) {
            matrix.postScale(screenH/bmpw, screenW /bmph); 
            Rect rcTarget = new Rect(0, 0, (int)screenW, (int)screenH );
            float px = rcTarget.exactCenterX() ;
            float py = rcTarget.exactCenterY() ;
            matrix.postTranslate( -screenH/2.0f, -screenW /2.0f);
            matrix.postRotate( rot );            
            matrix.postTranslate( px, py );                                    
        } else if( rot == 180 || rot == 0 ) {
            matrix.postScale(screenW/bmpw, screenH/bmph); 
            matrix.postRotate( rot , screenW/2, screenH/2 );
        }
        return matrix;
    }	
	
    /**
     * Trims only the right and bottom edges to the bounds; left and top stay as given. Example:
     * (900,0,1100,100) with maxWidth 1024 becomes (900,0,1024,100). When nothing changes, the same
     * instance is returned.
     */
    private Rect clipRect(Rect r, int maxWidth, int maxHeight){
    	int newW = r.width(), newH = r.height();
    	if((r.left+r.width()) > maxWidth){
    		newW = maxWidth - r.left;
    	}
    	if((r.top+r.height()) > maxHeight){
    		newH = maxHeight - r.top;
    	}
    	if(newW != r.width() || newH != r.height()){
    		return new Rect(r.left, r.top, r.left+newW, r.top+newH);
    	}else{
    		return r;
    	}
    }
    
    private Uri createOutputUri() {
    	// Returns null when no project was loaded or the project has no frames.
    	if(gifProject == null || gifProject.getFrameCount()==0){
    		return null;
    	}
    	if(gifProject.isGifForeground()){
    		return encodeGifWithOffsets();
    	}else{
    		return encodeGifFrames();
    	}
    }	
    
	/**
	 * arg1 is Activity.RESULT_OK (-1) on success and 0 otherwise. IMAGE_PATHNAME is present only
	 * when uri is non-null.
	 */
	private Message createResultMessage(Uri uri){
		Message msg = Message.obtain();
    	Bundle bundle = new Bundle();
    	if(uri == null){
    		msg.arg1=0;
    	}else{
    		msg.arg1=Activity.RESULT_OK;
    	}
    	if(uri!=null){
    		bundle.putString("IMAGE_PATHNAME", uri.toString());
    	}
    	msg.setData(bundle);
    	return msg;
	}
	
	private void sendResult(Messenger resultHandler, Uri uri){
		Message msg = createResultMessage(uri);
		try {
			// A RemoteException here means the receiving side is gone; it is swallowed so the
			// service still finishes.
			resultHandler.send(msg);
		} catch (RemoteException e) {
		}		
	}
	
	private void broadcastProgress(String action, String extra_key, int progress){
		Intent intent = new Intent(action);
		intent.putExtra(extra_key, progress);
		getApplicationContext().sendBroadcast(intent);
	}
	
	private void broadcastDataRefreshed(boolean refresh, Uri imageUri){
		// ordered broadcast; ServiceNotificationReceiver receives the final result
		Intent intent = new Intent("com.cognitivedoird.gifstudio.StickerActivity.DATA_REFRESHED");		
		// With a null scheduler, the final receiver runs on the main thread after every other
		// receiver has handled the broadcast.
		sendOrderedBroadcast(intent, null, new ServiceNotificationReceiver(this, refresh, imageUri), null, 0, null, null);		
	}
	
	/**
	 * Returns false if the extra is missing, the file cannot be read, its content is null, or the
	 * JSON does not parse. Only on success are cropRect and alpha copied from the project.
	 */
	private boolean loadConfig(Intent intent){
		configUri = intent.getStringExtra("GIFCONFIG_URI");
		if(configUri==null){
			return false;
		}
		String jsonstr=null;
		try {
			jsonstr = FileUtils.readInternalFile(getApplicationContext(), configUri);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		if(jsonstr==null){
			return false;
		}		
		gifProject = new GifProject(this);
		if(!gifProject.fromJsonString(jsonstr)){
			return false;
		}
		cropRect = gifProject.getPointRect();
		alpha = gifProject.getFgAlpha();
		return true;
	}
	
	/**
	 * Draws each frame scaled to the whole canvas and the background-path image inside the crop
	 * window, using cropPaint's alpha. Every frame goes to the encoder as a full frame. The output
	 * size comes from the project's original dimensions.
	 */
	private Uri encodeGifFrames(){
		Rect srcRect = new Rect();
		Bitmap cropBitmap = null;
		GifEncoderHandle encoder = null;
		Bitmap bgBitmap = null, bmp = null;
		Canvas canvas = null;
		Matrix cropMatrix = null, gifMatrix=null;

		Paint bmpPaint = new Paint(); 
		bmpPaint.setAntiAlias(true);
		Paint cropPaint = new Paint();
		cropPaint.setAlpha(alpha);
    	
		if(gifProject==null || gifProject.getFrameCount()==0){
			return null;
		}
		if(!FileUtils.ensureAlbumDir()){
			return null;
		}
		String fgName = gifProject.getBackgroundPath();
		if(fgName==null || fgName.length()==0){
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fgName, options);
		
		// limit the output to 1024 pixels on either side, keeping the aspect ratio
	    int newW=gifProject.getOrgWidth(), newH=gifProject.getOrgHeight();
	    float imgRatio = (float)newW/ (float)newH;
	    // Example: 2048x1536 has ratio 1.333, giving 1024x768, and cropRect is scaled by 0.5. For
	    // 1000x3000 the else branch gives newH 1024 and newW 341.
	    if( newW > 1024){
	    	newW = 1024;
	    	newH = (int)((float)newW/imgRatio);
	    	if( newH > 1024){
	    		newH = 1024;
	    		newW = (int)((float)newH * imgRatio);    		
	    	}
	    	cropRect =  RectTransformer.scaleRect(cropRect, (float)newW/(float)gifProject.getOrgWidth());	    	
	    }
	    else if( newH > 1024){
	    	newH = 1024;
	    	newW = (int)((float)newH * imgRatio);
	    	cropRect =  RectTransformer.scaleRect(cropRect, (float)newW/(float)gifProject.getOrgWidth());	    	
	    }			
		// roundOut picks the smallest integer rectangle that encloses the float rectangle.
		cropRect.roundOut(srcRect);
    	
		int frameCnt = gifProject.getFrameCount();
		// Announces the frame count before any per-frame progress broadcasts.
		broadcastProgress("com.velrilin.gifstudio.services.gifmaker_images", "extra_no_images", gifProject.getFrameCount());

		File gifFile = new File(gifProject.getFilePath(), gifProject.getFileName());
		// An existing file is removed first so the encoder starts from an empty file.
		if(gifFile.exists()){
			gifFile.delete();
		}
		try {
			encoder = GifEncoderHandle.createEncoderByFile(gifFile.getAbsolutePath(), newW, newH, 5, gifProject.getLoopCount());
		} catch (GifIOException e1) {
			e1.printStackTrace();
			encoder = null;
		}
		// Creation failure is reported to the user only through the toast; the caller gets a null
		// Uri.
		if(encoder==null){
			// A worker thread has no looper, so the Toast is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(StickerService.this, getResources().getString(R.string.editor_create_error), Toast.LENGTH_LONG).show();
				}
			});
			return null;  
		}			
		// The clipped window decides both where the overlay is drawn and the size at which it is
		// decoded.
		Rect rcWin = clipRect(srcRect, newW, newH);
		int srcRectW = rcWin.width();
		int srcRectH = rcWin.height();
				
		cropBitmap = BitmapLoader.decodeScaled(fgName, srcRectW, srcRectH, null);
		if(cropBitmap == null){
			return null;
		}
		cropMatrix = createRotationMatrix( 0, cropBitmap.getWidth(), cropBitmap.getHeight(), srcRectW, srcRectH);				
		for(int idx=0; idx< frameCnt; idx++){
			// Integer percentage of frames handled. Example: with 3 frames it reports 33, 66, then
			// 100.
			broadcastProgress("com.velrilin.gifstudio.services.gifmaker_progress", "extra_progress", (((idx+1)*100/frameCnt)));
			bmp = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
			if(bmp !=null){
				canvas = new Canvas(bmp);
				// A frame that fails to decode adds nothing to the GIF, so the output can have
				// fewer frames than the project.
				bgBitmap = BitmapLoader.decodeScaled(gifProject.getFramePath(idx), newW, newH, null);
				if(bgBitmap == null){
					bmp.recycle();
					continue;
				}
				gifMatrix = createRotationMatrix( 0, bgBitmap.getWidth(), bgBitmap.getHeight(), newW, newH);
				canvas.drawBitmap(bgBitmap, gifMatrix, bmpPaint);
				canvas.drawBitmap(cropBitmap, null, rcWin, cropPaint);
				// The first composite exists only to detect transparent pixels. If any are found,
				// the canvas is filled with an opaque key colour and the layers are drawn again,
				// so see-through areas take that colour. The key colour is then passed to the
				// encoder as transparent.
				boolean hasTransp = (BitmapUtils.hasTransparentColor(bmp)!=-1);
				int transColor = 0;
				if(hasTransp){
					transColor = BitmapUtils.selectTransparentColor(bmp);
					// Forcing alpha to 0xFF makes drawColor cover every pixel completely.
					transColor|=0xff000000;						
					canvas.drawColor(transColor);
				} 
				canvas.drawBitmap(bgBitmap, gifMatrix, bmpPaint);
				if(bgBitmap!=null){
					bgBitmap.recycle();
					bgBitmap = null;
				}
				canvas.drawBitmap(cropBitmap, null, rcWin, cropPaint);
				if(hasTransp){
					encoder.addFrame(bmp, gifProject.getScaledFrameDelay(idx), transColor, true);
				}else{
					encoder.addFrame(bmp, gifProject.getScaledFrameDelay(idx), false);
				}
                bmp.recycle();
                bmp = null;
                // Requests a collection between frames to limit peak bitmap memory.
                System.gc();
			}	
		}
		if(cropBitmap!=null){
			cropBitmap.recycle();
			cropBitmap = null;
		}
		
		// The encoder must be stopped before it is recycled. The returned Uri is the bare file
		// path, without a scheme.
		encoder.stopEncoder();
		encoder.recycle();
		
		return Uri.parse(gifFile.getAbsolutePath());

	}


	/**
	 * Here the roles are swapped: the background-path image fills the canvas, and each frame is
	 * drawn into the crop window. The output size comes from the image's decoded bounds. Frame 0
	 * is always encoded whole. Later frames send only the window region as an offset frame at
	 * (left, top), unless that region has a transparent pixel or prevFrameTrans is set; in those
	 * cases the full canvas is re-encoded with a key colour.
	 */
	private Uri encodeGifWithOffsets(){
		Bitmap nextFrame;
		Rect srcRect = new Rect();
		Bitmap cropBitmap = null;
		GifEncoderHandle encoder = null;
		Bitmap bgBitmap = null, bmp = null;
		Canvas canvas = null;
		Matrix cropMatrix = null;

		Paint bmpPaint = new Paint(); 
		bmpPaint.setAntiAlias(true);
		Paint cropPaint = new Paint();
		cropPaint.setAlpha(alpha);
    	
		if(!FileUtils.ensureAlbumDir()){
			return null;
		}
		String fgName = gifProject.getBackgroundPath();
		if(fgName==null || fgName.length()==0){
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only decode: outWidth and outHeight are filled without loading pixels, and they
		// set the output size below.
		BitmapFactory.decodeFile(fgName, options);
		
		// limit the output to 1024 pixels on either side, keeping the aspect ratio
	    int newW=options.outWidth, newH=options.outHeight;
	    float imgRatio = (float)newW/ (float)newH;
	    if( newW > 1024){
	    	newW = 1024;
	    	newH = (int)((float)newW/imgRatio);
	    	if( newH > 1024){
	    		newH = 1024;
	    		newW = (int)((float)newH * imgRatio);    		
	    	}
	    	cropRect =  RectTransformer.scaleRect(cropRect, (float)newW/(float)options.outWidth);	    	
	    }
	    else if( newH > 1024){
	    	newH = 1024;
	    	newW = (int)((float)newH * imgRatio);
	    	cropRect =  RectTransformer.scaleRect(cropRect, (float)newW/(float)options.outWidth);	    	
	    }			
		cropRect.roundOut(srcRect);
 
		Rect rcWin = clipRect(srcRect, newW, newH);
		int srcRectW = rcWin.width();
		int srcRectH = rcWin.height();		

		// Offsets of the window inside the canvas, used when cutting and placing partial frames.
		int left = rcWin.left;
		int top = rcWin.top;
		
    	
		int frameCnt = gifProject.getFrameCount();
		broadcastProgress("com.velrilin.gifstudio.services.gifmaker_images", "extra_no_images", gifProject.getFrameCount());

		File gifFile = new File(gifProject.getFilePath(), gifProject.getFileName());
		if(gifFile.exists()){
			gifFile.delete();
		}
		try {
			encoder = GifEncoderHandle.createEncoderByFile(gifFile.getAbsolutePath(), newW, newH, 5, gifProject.getLoopCount());
		} catch (GifIOException e1) {
			e1.printStackTrace();
			encoder = null;
		}
		if(encoder==null){
			// A worker thread has no looper, so the Toast is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(StickerService.this, getResources().getString(R.string.editor_create_error), Toast.LENGTH_LONG).show();
				}
			});
			return null;  
		}			
		
		
		// Decoded at output size and stretched over the whole canvas by cropMatrix.
		cropBitmap = BitmapLoader.decodeScaled(fgName, newW, newH, null);
		if(cropBitmap == null){
			return null;
		}
		boolean prevFrameTrans = false;
		cropMatrix = createRotationMatrix( 0, cropBitmap.getWidth(), cropBitmap.getHeight(), newW, newH);				
		for(int idx=0; idx< frameCnt; idx++){
			int transColor = 0;
			broadcastProgress("com.velrilin.gifstudio.services.gifmaker_progress", "extra_progress", (((idx+1)*100/frameCnt)));
			bmp = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bmp);
			// Frames are decoded at the window size, since they only ever fill rcWin.
			bgBitmap = BitmapLoader.decodeScaled(gifProject.getFramePath(idx), srcRectW, srcRectH, null);
			if(bgBitmap == null){
				continue;
			}
			// Frame 0 follows the same detect, fill and redraw sequence as the full-frame encoder.
			if(idx==0){
				canvas.drawBitmap(cropBitmap, cropMatrix, bmpPaint);
				canvas.drawBitmap(bgBitmap, null, rcWin, cropPaint);
				boolean hasTransp = (BitmapUtils.hasTransparentColor(bmp)!=-1);
				if(hasTransp){
					transColor = BitmapUtils.selectTransparentColor(bmp);
					transColor|=0xff000000;						
					canvas.drawColor(transColor);
				} 
				canvas.drawBitmap(cropBitmap, cropMatrix, bmpPaint);
				canvas.drawBitmap(bgBitmap, null, rcWin, cropPaint);
				if(bgBitmap!=null){
					bgBitmap.recycle();
					bgBitmap = null;
				}
				if(hasTransp){
					encoder.addFrame(bmp, gifProject.getScaledFrameDelay(idx), transColor, true);
					prevFrameTrans = true;
				}else{
					encoder.addFrame(bmp, gifProject.getScaledFrameDelay(idx), false);
					prevFrameTrans = false;
				}
			}
			else{
				//first draw full frame on canvas
				canvas.drawBitmap(cropBitmap, cropMatrix, bmpPaint);
				canvas.drawBitmap(bgBitmap, null, rcWin, cropPaint);
				//next crop bitmap and add to encoder if transparent is not available for both current and prev frame
				nextFrame = Bitmap.createBitmap(bmp, left, top, rcWin.width(), rcWin.height());
				if(BitmapUtils.hasTransparentColor(nextFrame)==-1 && !prevFrameTrans){
					encoder.addOffsetFrame(nextFrame,gifProject.getScaledFrameDelay(idx), left, top, false);					
				}
				//otherwise, select trans color; re-do the full drawing; and add to encoder
				else{
					boolean hasTransp = (BitmapUtils.hasTransparentColor(bmp)!=-1);
					if(hasTransp){
						transColor = BitmapUtils.selectTransparentColor(bmp);
						transColor|=0xff000000;						
						canvas.drawColor(transColor);
					}
					canvas.drawBitmap(cropBitmap, cropMatrix, bmpPaint);
					canvas.drawBitmap(bgBitmap, null, rcWin, cropPaint);
					// The full canvas is encoded so pixels outside the window are set as well.
					encoder.addFrame(bmp, gifProject.getScaledFrameDelay(idx), transColor, true);
				}
                if(nextFrame!=null){
                	nextFrame.recycle();
                	nextFrame = null;
                }
			}	
			if(bgBitmap!=null){
				bgBitmap = null;
			}
			if(bmp !=null){
                bmp.recycle();
                bmp = null;            	
            }
			System.gc();
		}
		if(cropBitmap!=null){
			cropBitmap.recycle();
			cropBitmap = null;
		}
		
		encoder.stopEncoder();
		encoder.recycle();
		
		return Uri.parse(gifFile.getAbsolutePath());

	}	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Uri uri;
		if(intent ==null){
			return;
		}
		
		Bundle b = intent.getExtras();
		// The Messenger put in by buildIntent, used for the reply in every outcome after config
		// loading.
		Messenger resultHandler = (Messenger) b.get("MESSENGER");
		boolean configLoaded = loadConfig(intent);
		if(!configLoaded){
			sendResult(resultHandler, null);
			return;
		}
		//loadConfig gives json filename, now delete temporary jsonfile
		FileUtils.deleteInternalFile(getApplicationContext(), configUri);
		
		// Returns null on any failure, which selects the false refresh broadcast and a result with
		// arg1 0.
		uri = createOutputUri();
		if(uri!=null){
			// The media scan lets gallery apps see the new file.
			FileUtils.scanMediaFile(getApplicationContext(), uri);
			broadcastDataRefreshed(true, uri);
			//register the new GIF with the content provider
			try{
				GifController gifController = new GifController();
				gifController.init(getApplicationContext());
				if(gifController!=null){
					// Records the file name, the full path, the CREATE mode and the current time
					// in milliseconds.
					gifController.insertGif(gifProject.getFileName(), gifProject.getFilePath()+File.separator+gifProject.getFileName(), GifMode.CREATE, new Date().getTime());
					gifController.release();
				}
			}catch(Exception e){e.printStackTrace();}
		}else{
			broadcastDataRefreshed(false, null);
		}
		// The caller is told of both success and failure; on failure the message has no path.
		sendResult(resultHandler, uri);
	}

}
