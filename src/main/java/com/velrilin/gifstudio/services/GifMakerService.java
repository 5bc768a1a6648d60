/*
 * Builds an animated GIF in the background from a list of image files, saves it to the app's album
 * folder and reports through broadcasts. Each request is first read by parseIntent into fields,
 * and generateGif runs only when that succeeds. generateGif encodes each decodable image into a
 * memory buffer, then writes the buffer to the output file. Broadcasts carry the image count,
 * percentage progress for each frame, a completion message, or an error message for a bad request.
 */
package com.velrilin.gifstudio.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.image.BitmapLoader;
import com.velrilin.gifstudio.encoder.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GifMakerService extends IntentService {
	private String [] imageList;
	/**
	 * This is the delay for each frame passed to the encoder, and it stays unchanged when a
	 * request omits the duration extra.
	 */
	private int frameDelay = 200;
	private String outputFileName = "";
	private int imageCount = 0;
	private int unusedIndex = 0;
	private int transparentColor = 0x00000000;
	private boolean useTransparency = false;
	private int imageWidth = 0;
	private int imageHeight = 0;
	public GifMakerService() {
		super("GifMakerService");
	}
	
	private void generateGif(){
		Log.i("GifMakerService", "generateGIF");
		if (imageList == null || imageList.length ==0)return;
		
		Log.i("GifMakerService", "NO images:"+String.valueOf(imageList.length));
		broadcastIntExtra("com.velrilin.gifstudio.services.gifmaker_images", "extra_no_images", imageList.length);
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GifEncoder gifEncoder = new GifEncoder();
		gifEncoder.setDelay(frameDelay);
		if (useTransparency){
			gifEncoder.setTransparentColor(transparentColor);
		}
		gifEncoder.setQuality(5);//Color quantization.
		if (imageWidth != 0){
			// A zero height is reached only when it is given explicitly, since parseIntent
			// defaults both sides to 320.
			if (imageHeight == 0)imageHeight = imageWidth;//Make it square.
			gifEncoder.setSize(imageWidth, imageHeight);
		}
		gifEncoder.setRepeat(0);//Loop count.
		gifEncoder.start(bos);
	    BitmapFactory.Options options = new BitmapFactory.Options();  
	    options.inScaled = false;
		for (int i=0;i<imageList.length;i++){
			// Integer percentage of frames reached: with 3 images it sends 33, 66, then 100.
			broadcastIntExtra("com.velrilin.gifstudio.services.gifmaker_progress", "extra_progress", 100*(i+1)/imageCount);
			Bitmap image = null;

			image = BitmapLoader.decodeScaled(imageList[i], imageWidth, imageHeight,null);
			// Images that fail to decode are skipped, so the GIF may hold fewer frames than the
			// count broadcast earlier.
			if (image != null){
				gifEncoder.addFrame(image);
				image.recycle();
			}
		}
		gifEncoder.finish();
		// Nothing is written or broadcast when external storage is not writable.
		if (GifStudio.isExternalStorageWritable()){
			File albumDir = new File(GifStudio.getAlbumDir(this, "GifStudio/Album"), outputFileName);
			if (albumDir.exists()){
				albumDir.delete();
			}
			Log.i("GifMakerService","Save to:"+albumDir.toString());
			//Write out.
			try {
				FileOutputStream out = new FileOutputStream(albumDir);
				out.write(bos.toByteArray());
				out.close();
				// The completion broadcast is sent only after the write succeeds, and a failure is
				// only printed.
				broadcastStringExtra("com.velrilin.gifstudio.services.gifmaker_task_done", "extra_message", "Task is completed");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return;
	}
	private void broadcastIntExtra(String broadcastAction, String valueName, int value){
		Intent loadingStartIntent = new Intent(broadcastAction);
		loadingStartIntent.putExtra(valueName, value);
		this.getApplicationContext().sendBroadcast(loadingStartIntent);
	}
	private void broadcastStringExtra(String broadcastAction, String valueName, String value){
		Intent loadingStartIntent = new Intent(broadcastAction);
		loadingStartIntent.putExtra(valueName, value);
		this.getApplicationContext().sendBroadcast(loadingStartIntent);
	}	
	/**
	 * Returns true only when the extras hold a non-empty image list and a non-empty output name,
	 * and each failure broadcasts its own error message so generation is skipped. A missing width
	 * or height defaults to 320, and transparency is turned on only when a colour extra is
	 * present.
	 */
	private boolean parseIntent(Intent intent){
		boolean success = false;
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			broadcastStringExtra("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "No Argument!");
		}else{
			imageList = bundle.getStringArray("extra_image_list");
			if (imageList == null || imageList.length == 0){
				broadcastStringExtra("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "No Images!");
			}else{
				imageCount = imageList.length;
				outputFileName = bundle.getString("extra_output_filename");
				if (outputFileName == null || outputFileName.length() == 0){
					broadcastStringExtra("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "No output file specified.");
				}else{
					//Use specified values here.
					if (bundle.containsKey("extra_gif_duration")){
						frameDelay = bundle.getInt("extra_gif_duration");
					}
					if (bundle.containsKey("extra_image_width")){
						imageWidth = bundle.getInt("extra_image_width");
					}else{
						imageWidth = 320;
					}
					if (bundle.containsKey("extra_image_height")){
						imageHeight = bundle.getInt("extra_image_height");
					}else{
						imageHeight = 320;
					}
					if (bundle.containsKey("extra_transparent_color")){
						transparentColor = bundle.getInt("extra_transparent_color");
						useTransparency = true;
					}else{
						useTransparency = false;
					}
					success = true;
				}
			}
		}
		return success;
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("GifMakerService", "onHandleIntent");
		if (parseIntent(intent))
			generateGif();
	}

}
