/*
 * Builds an animated GIF on a background worker by compositing two frame sequences: a background
 * frame scaled to the output bounds, with a foreground frame cropped into a visible rectangle at a
 * set alpha. createIntent writes the project as JSON to an internal file and passes its name and a
 * Messenger in the intent. onHandleIntent then loads that file into mSession and deletes it, and
 * buildGif encodes frame by frame. After the build it scans the media file, sends an ordered
 * refresh broadcast, records the GIF in a GifController and replies through the Messenger.
 * Progress goes out as plain broadcasts during the build.
 */
package com.velrilin.gifstudio;

import android.app.Activity;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.contentprovider.GifController;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.FrameTimeline;
import com.velrilin.gifstudio.data.GifPreview;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;
import com.velrilin.gifstudio.image.BitmapLoader;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/*
 * 1) Pass gif file settings and list of images to be used
 * 2) Build the gif frame by frame in the worker thread
 * 3) Notify handler
 */
public class GifInGifService extends IntentService {

	private final int buildStamp = 93021027;
	
	/**
	 * Session parsed from the config file by loadConfig; buildGif and onHandleIntent read output
	 * path, name, frames, delays and page flags from it, so loadConfig must succeed first.
	 */
	private GifPreview mSession = null;
	/**
	 * Name of the internal config file, kept so onHandleIntent can delete it once the config has
	 * loaded.
	 */
	private String configUri = null;
	

	/**
	 * Returns null when the JSON config cannot be written, so callers must check before starting
	 * the service. The Messenger wraps messageHandler, so the result message arrives on that
	 * handler's thread.
	 */
	public static Intent createIntent(Context context, int requestCode, GifProject project, Handler messageHandler) {
		Intent intent = null;
		Messenger messenger = null;
		/*
		 * 1) Generate a file that contains the GIF configs
		 * 2) Prepare intent object with request code, name of configuration file and messenger object (for callback)
		 */
		JSONObject json = project.toJson();

		String tmp = FileUtils.newJsonFileName();
		try {
			FileUtils.writeInternalFile(context, tmp, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return intent;
		}
		
		intent = new Intent(context, GifInGifService.class);
		intent.putExtra("REQUEST_CODE", requestCode);
		intent.putExtra("GIFCONFIG_URI", tmp);
		
		messenger = new Messenger(messageHandler);
		intent.putExtra("MESSENGER", messenger);
		
		return intent;
	}
	
	public GifInGifService() {
		super("GifInGifService");
		// With redelivery off, an intent whose process dies mid-build is dropped rather than
		// restarted.
		setIntentRedelivery(false);
	}

	/**
	 * Returns the output file path as a Uri, or null when the album directory cannot be ensured or
	 * the encoder cannot be created.
	 */
	private Uri buildGif() {
		Uri fileUri = null;
		
		// check if the file save directory exists
		if (FileUtils.ensureAlbumDir()) {
			
		/*
		 * Loop through the frames; for each frame:
		 * - draw the background frame
		 * - draw the foreground frame into the visible area
		 * - add to gif
		 */
		Paint bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		
		Paint tmpPaint = new Paint();
		tmpPaint.setAlpha(mSession.getFgAlpha());
		
		int transIndex = -1;
		// Becomes true after the first frame encoded with a transparent color and never resets;
		// from then on each frame is written in full.
		boolean useTransparency = false;
		
		FrameTimeline tl = mSession.getMovie();
		Rect rc = tl.getOutputBounds();
		Rect rcFg = tl.getVisibleRect();
		int w = rcFg.width();
		int h = rcFg.height();
		int x = rcFg.left;
		int y = rcFg.top;
		
		int count = mSession.getFrameCount();
		GifEncoderHandle encoder = null;
		
		// Sent before the loop, so the announced count includes frames that are later skipped.
		broadcastProgress("com.velrilin.gifstudio.services.gifmaker_images", "extra_no_images", mSession.getFrameCount());
        
		File f = new File(mSession.getFilePath(), mSession.getFileName());
		if (f.exists()) {
			f.delete();
		}
	
		try {
			// The encoder covers the full output bounds; offset frames are placed inside it by x
			// and y.
			encoder = GifEncoderHandle.createEncoderByFile(f.getAbsolutePath(), rc.width(), rc.height(), 5,
					mSession.getLoopCount());
		} catch (GifIOException e) {
			e.printStackTrace();
		}
		
		if (encoder == null) {
			// A worker thread has no looper, so the Toast is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(GifInGifService.this, getResources().getString(R.string.editor_create_error), Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// The foreground is sized to cover the visible rect. For a 200x100 rect and a 400x300
			// foreground, aspect is 1.33 and height 200/1.33=150 is at least 100, giving 200x150.
			// For a 400x100 foreground, aspect is 4 and height 50 is under 100, so height becomes
			// 100 and width 400.
			float aspectRatio = (float) tl.getFgWidth() / tl.getFgHeight();
			float scaledWidth = rcFg.width();
			float scaledHeight = scaledWidth / aspectRatio;
			float visibleHeight = rcFg.height();
			float sw = 0;
			float sh = 0;
			
			// scale the foreground so that it covers the visible area
			if (scaledHeight < visibleHeight) {
				scaledHeight = visibleHeight;
				scaledWidth = aspectRatio * scaledHeight;
			}
			
			sw = scaledWidth;
			sh = scaledHeight;
	
			for (int i = 0; i < count; i++) {
				// A missing background frame skips the index entirely: no frame is encoded and no
				// progress is sent for it.
				Bitmap mask = BitmapLoader.decodeScaled(mSession.getMovie().getOtherFramePath(i), rc.width(), rc.height(), null);
				
				if (mask == null) continue;
				
				Matrix mtx = BitmapUtils.calTransform(0,
						mask.getWidth(), mask.getHeight(),
						rc.width(), rc.height());
				
				// Percent of frames started; with count 4, frame index 0 reports 25 and the last
				// reports 100.
				broadcastProgress("com.velrilin.gifstudio.services.gifmaker_progress", "extra_progress", 
						(i+1)*100/count);
		        
				Bitmap bg = Bitmap.createBitmap(rc.width(), 
							rc.height(), Bitmap.Config.ARGB_8888);
				if (bg == null) {
					mask.recycle();
					continue;
				}
				
				Canvas c = new Canvas(bg);
				
				Bitmap tmpfg = Bitmap.createBitmap(rcFg.width(), rcFg.height(), Bitmap.Config.ARGB_8888);
				if (tmpfg == null) {
					mask.recycle();
					bg.recycle();
					continue;
				}
				
				// Decoded at the cover size, then center-cropped into tmpfg at exactly the visible
				// rect size.
				Bitmap fg = BitmapLoader.decodeScaled(tl.getCurrentFramePath(i), (int)sw, (int)sh, null);
				if (fg != null && !fg.isRecycled()) {
					drawScaledBitmap(fg, tmpfg, true);
					fg.recycle();
				}
				
				Bitmap subBg = null;
				// The offset path runs only for frames that are not first, not a page start and
				// not on the last page; all other frames are written whole.
				if (i != 0 && !mSession.isPageStart(i) && !(mSession.isPageStart(i)==false && mSession.isLastPage(i)==true)) {
					//
					// only the visible area changes, so try to submit it as an offset frame
					//
					c.drawBitmap(mask, mtx, bgPaint);
					c.drawBitmap(tmpfg, null, rcFg, tmpPaint);
					// Cuts the visible rect out of the composed frame; only this region is sent,
					// placed at x and y.
					subBg = Bitmap.createBitmap(bg, x, y, rcFg.width(), 
														rcFg.height());
					if (subBg == null) {
						mask.recycle();
						tmpfg.recycle();
						bg.recycle();
						continue;
					}
					
					boolean areBmpIdentical = false;
					// -1 means no transparent color was found. Once any frame has used
					// transparency, later frames take the full-frame path.
					if (BitmapUtils.hasTransparentColor(subBg) == -1 && !useTransparency) {
						/* If there is no transparent color and the previous frames do not use transparency,
						 * we can submit only the visible area
						 */
						encoder.addOffsetFrame(subBg, mSession.getScaledFrameDelay(i), x, y, areBmpIdentical);
						
					} else {
						/* There is transparent color, or previous frames use transparent color, redraw the whole frame */
						transIndex = BitmapUtils.hasTransparentColor(bg);
						transIndex = BitmapUtils.selectTransparentColor(bg);
						// Forces full alpha so the chosen color, used as the canvas fill and
						// passed to the encoder, is opaque.
						transIndex |= 0xFF000000;
						
						useTransparency |= true;
						// Filling first and then redrawing leaves every pixel that mask and
						// foreground do not cover in the chosen color.
						c.drawColor(transIndex);
						c.drawBitmap(mask, mtx, bgPaint);
						
						mask.recycle();
						mask = null;

						c.drawBitmap(tmpfg, null, rcFg, tmpPaint);
						
						tmpfg.recycle();
						tmpfg = null;
						
						encoder.addFrame(bg, mSession.getScaledFrameDelay(i), transIndex, true);
					}
				} else {
					c.drawBitmap(mask, mtx, bgPaint);
					c.drawBitmap(tmpfg, null, rcFg, tmpPaint);
					
					// Full frame: if the composite has a transparent color, it is rebuilt on a
					// fill of a selected color and encoded with it; otherwise it is encoded
					// without transparency.
					transIndex = BitmapUtils.hasTransparentColor(bg);
					if (transIndex != -1) {
						transIndex = BitmapUtils.selectTransparentColor(bg);
						transIndex |= 0xFF000000;
						c.drawColor(transIndex);
						
						c.drawBitmap(mask, mtx, bgPaint);
						
						mask.recycle();
						mask = null;

						c.drawBitmap(tmpfg, null, rcFg, tmpPaint);
						
						tmpfg.recycle();
						tmpfg = null;

						encoder.addFrame(bg, mSession.getScaledFrameDelay(i), transIndex, true);
						useTransparency |= true;
					} else {
						c.drawBitmap(mask, mtx, bgPaint);
						
						mask.recycle();
						mask = null;

						c.drawBitmap(tmpfg, null, rcFg, tmpPaint);
						
						tmpfg.recycle();
						tmpfg = null;

						encoder.addFrame(bg, mSession.getScaledFrameDelay(i), false);
					}
				}

				// Bitmaps recycled inside the branches were set to null, so each bitmap is
				// recycled only once here.
				if (subBg != null) subBg.recycle();
				if (mask != null) mask.recycle();
				if (bg != null) bg.recycle();
				if (tmpfg != null) tmpfg.recycle();
				
				System.gc();
			} // for loop
			
	        encoder.stopEncoder();
	        encoder.recycle();
	        
	        // A plain absolute path without a scheme; onHandleIntent passes it to the media scan,
	        // the broadcast and the result message.
	        fileUri = Uri.parse(f.getAbsolutePath());
		}// if encoder created ok
		}
		
		return fileUri;
	}
	
	/**
	 * arg1 carries RESULT_OK or RESULT_CANCELED; IMAGE_PATHNAME is set only on success.
	 */
	private Message buildResultMessage(Uri fileUri) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		
		if (fileUri == null) {
			msg.arg1 = Activity.RESULT_CANCELED;
		} else {
			msg.arg1 = Activity.RESULT_OK;
			data.putString("IMAGE_PATHNAME", fileUri.toString());
		}
		msg.setData(data);

		return msg;
	}
	
	/**
	 * Center-crops src into all of dst. The first matrix fits dst's shape centered inside src, and
	 * mapping dstRect through it yields the largest centered src region with dst's aspect ratio.
	 * For a 300x150 src and 100x100 dst, the scale is 1.5 and the region is 75..225 by 0..150.
	 * FILL then maps that region onto dst.
	 */
	private void drawScaledBitmap(Bitmap src, Bitmap dst, boolean fitHeight) {
		RectF srcRect = new RectF(0, 0, src.getWidth(), src.getHeight());
		int dstWidth = dst.getWidth();
		int dstHeight = dst.getHeight();
		
		// without fitHeight, crop the destination horizontally
		int posX = 0;
		// With fitHeight false, posX insets the destination by dstWidth minus dstHeight, clamped
		// at zero; buildGif only passes true.
		if (fitHeight == false) {
			posX = dstWidth - dstHeight;
			if (posX < 0) posX = 0;
		}
		
		RectF dstRect = new RectF(posX, 0, dstWidth-posX, dstHeight);
		Matrix mtx = new Matrix();
		mtx.setRectToRect(dstRect, srcRect, Matrix.ScaleToFit.CENTER);
		srcRect.set(dstRect);
		
		mtx.mapRect(srcRect);
		
		mtx.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
		
		Canvas c = new Canvas(dst);
		c.drawBitmap(src, mtx, 
				new Paint());
	}
	
	private void sendResult(Messenger messenger, Uri fileUri) {
		Message msg;
		
		// A failure is sent too, with RESULT_CANCELED, so the screen drops its progress bar.
		if (messenger == null) return;

		msg = buildResultMessage(fileUri);

		try {
			// A RemoteException is ignored, so an unreachable receiver does not stop the service.
			messenger.send(msg);
		} catch (RemoteException e) {
			
		}
	}
	
	/**
	 * Sent through the application context with one int extra, either the frame count or a
	 * percent.
	 */
	private void broadcastProgress(String action, String extra, int progress) {
        Intent localIntent = new Intent(action);
        localIntent.putExtra(extra, progress);
        getApplicationContext().sendBroadcast(localIntent);
	}
	
	private void broadcastRefresh(boolean result, Uri fileUri) {
		// Ordered broadcast whose final result goes to a GifInGifNotificationReceiver built with
		// the outcome and file Uri.
		Intent localIntent = new Intent("com.cognitivedoird.gifstudio.GifInGifActivity.DATA_REFRESHED");

		BroadcastReceiver br = new GifInGifNotificationReceiver(this, result, fileUri);
		
        sendOrderedBroadcast(localIntent, null, br, null, 0, null, null);
	}
	
	/**
	 * Returns false when the intent has no config name, the file cannot be read or returns null,
	 * or the JSON does not parse.
	 */
	private boolean loadConfig(Intent intent) {
		boolean ret = false;
		String strJson = null;
		
		configUri = intent.getStringExtra("GIFCONFIG_URI");
		if (configUri != null) {
			try {
				strJson = FileUtils.readInternalFile(getApplicationContext(), configUri);
				if (strJson == null) return ret;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
			
			// mSession is assigned before parsing, so after a failed parse it holds an incomplete
			// session; onHandleIntent then skips the build.
			mSession = GifPreview.create3(this, null);
			if (mSession.fromJsonString(strJson)) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Runs on the IntentService worker thread, one intent at a time, so mSession and configUri are
	 * not shared between concurrent builds.
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
		
		Uri result = null;
		
		if (intent != null) {
			Messenger messenger = (Messenger) intent.getExtras().get("MESSENGER");
			
			if (!loadConfig(intent)) {
				// A failed load sends RESULT_CANCELED, and the config file is left in place.
				sendResult(messenger, null);
			}//if load config failed
			else {
		
				// Deleted before the build, so a failed build leaves no config file behind.
				FileUtils.deleteInternalFile(getApplicationContext(), configUri);
				
		        
		        result = buildGif();
		        if (result != null) {

		        	FileUtils.scanMediaFile(getApplicationContext(), result);

		        	broadcastRefresh(true, result);
		        	
			        // Exceptions from the database insert are caught so the success result is
			        // still sent.
			        try {
			        	GifController controller = new GifController();
			    		controller.init(getApplicationContext());
			    		if (controller != null) {
			    			controller.insertGif(mSession.getFileName(), mSession.getFilePath()+File.separator+mSession.getFileName(), GifMode.CREATE, new Date().getTime());
			    			controller.release();
			    		}
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
			        
					sendResult(messenger, result);
		        } else {
		        	// Failure is reported both through the refresh broadcast and through the
		        	// Messenger.
		        	broadcastRefresh(false, result);
		        	sendResult(messenger, result);
		        }
			}//if load config ok
		}//if intent not null
	}// onHandleIntent
		
} // class
