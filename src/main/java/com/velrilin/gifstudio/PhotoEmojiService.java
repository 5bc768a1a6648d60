/*
 * Builds an animated GIF in the background from a configuration saved as JSON. createIntent writes
 * the configuration to storage and puts its name, a request code and a Messenger into the Intent.
 * onHandleIntent then loads and deletes that configuration, encodes the file, registers it,
 * broadcasts a refresh, records a history entry and replies through the Messenger. The fields
 * configurable, configUri and cropRect are filled by loadConfiguration and then read by encodeGif,
 * which also rescales cropRect, so loading must come first. Each frame is one layer drawn full
 * size with a second layer stretched into the crop rectangle.
 */
package com.velrilin.gifstudio;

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
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.velrilin.gifstudio.aplayer.GifIOException;
import com.velrilin.gifstudio.contentprovider.FileAction;
import com.velrilin.gifstudio.contentprovider.FileHistory;
import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;
import com.velrilin.gifstudio.gui.util.RectScaler;
import com.velrilin.gifstudio.image.BitmapLoader;
import com.velrilin.gifstudio.model.GifConfigurable;
import com.velrilin.gifstudio.model.GifStorage;
import com.velrilin.gifstudio.model.TransparencyMode;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * PhotoEmoji Service
 */
public class PhotoEmojiService extends IntentService {

    /**
     * Stays null until loadConfiguration runs; encodeGif returns null while it is null.
     */
    private GifConfigurable configurable = null;
    /**
     * Name of the stored configuration, which onHandleIntent deletes once it has been loaded.
     */
    private String configUri = null;
    /**
     * Copied from the configuration, then rescaled in place by encodeGif whenever the output size
     * is capped, so afterwards it is in output pixels.
     */
    private RectF cropRect = null;
    private final int serviceId = 93021025;
    
    public PhotoEmojiService() {
        super("GifCropService");
        // With redelivery off, an intent whose process is killed mid-run is not restarted.
        this.setIntentRedelivery(false);
    }
    
    /* Request code when the service completes
     *        android.os.Message msg: the message from the intent 
     *        return the request code, passed in the createIntent call */
    public static int getRequestCode(Message msg)
    {
        // Bundle.getInt yields 0 when the key is absent.
        int requestCode = msg.getData().getInt("REQUEST_CODE");
        return requestCode;
    }
 
    /**
     * Returns null if writing the configuration throws, so callers must check before starting the
     * service. Only the configuration name travels in the Intent, and the Messenger delivers the
     * result on the handler's thread.
     */
    public static Intent createIntent(Context context, int requestCode, GifConfigurable gifConfigurable, Handler handler) {
        JSONObject jsonObject = gifConfigurable.toJson();
        String configUri = GifStorage.createConfigName();
        
        try {
            GifStorage.writeConfig(context, configUri, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        Intent intent = new Intent(context, PhotoEmojiService.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.putExtra("GIFCONFIG_URI", configUri);
        intent.putExtra("MESSENGER", new Messenger(handler));
        return intent;
    }
    
    /**
     * For 90 or -90 the scale swaps axes so the rotated image fills the output, and the centre is
     * moved to the origin, rotated, then moved to the output centre. Example: 400x200 in, 100x300
     * out: scale 0.75 and 0.5 gives 300x100, which rotates into 100x300 centred at (50,150). Any
     * other orientation yields the identity matrix.
     */
    private Matrix createTransformMatrix(int orientation, float inWidth, float inHeight, float outWidth, float outHeight)
    {
        Matrix m = new Matrix();
        
        if( orientation == 90 || orientation == -90 )
        {
            m.postScale(outHeight/inWidth, outWidth/inHeight);
            Rect rr = new Rect( 0, 0, (int)outWidth, (int)outHeight );
            float newcx = rr.exactCenterX();
            float newcy = rr.exactCenterY();
            m.postTranslate( -outHeight/2, -outWidth/2 );
            m.postRotate(orientation);
            m.postTranslate( newcx, newcy );
        }
        else if ( orientation == 180 || orientation == 0 )
        {
            // For 0 the rotation about the centre leaves the matrix a pure stretch.
            m.postScale(outWidth/inWidth, outHeight/inHeight);
            m.postRotate(orientation, outWidth/2, outHeight/2);
        }
        
        return m;
    }
    
    /**
     * Only the right and bottom edges move. Example: left 900, width 200, limit 1024 gives width
     * 124 and right 1024. Returns the same instance when nothing changes.
     */
    private Rect clampRect( Rect cropRect, int limitWidth, int limitHeight )
    {
        int usedWidth = cropRect.width();
        int usedHeight = cropRect.height();
        
        if ( cropRect.left + cropRect.width() > limitWidth ) {
            usedWidth = limitWidth - cropRect.left;
        }
        if ( cropRect.top + cropRect.height() > limitHeight ) {
            usedHeight = limitHeight - cropRect.top;
        }
        
        if (usedWidth != cropRect.width() || usedHeight != cropRect.height()) {
            Rect newCropRect = new Rect( cropRect.left, cropRect.top, 
                    usedWidth + cropRect.left, usedHeight + cropRect.top); 
            return newCropRect;
        }
        else {
            return cropRect;
        }
    }
    
    /**
     * Encoding routine
     */
    private Uri encodeGif() {
        
        Paint paint = new Paint();     
        paint.setAntiAlias(true);
        
        Uri uri = null;
        // Each early return yields null, which onHandleIntent reports as failure.
        if ( configurable == null ) {
            return uri;
        }
        
        if( configurable.getImageCount() == 0 ) {
            return uri;
        }
        
        if (! GifStorage.isStorageAvailable()) {
            return uri; 
        }
        String imagePathName = configurable.getImagePath();
        if (imagePathName == null || imagePathName.length() == 0) {
            return uri;
        }
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image dimensions into outWidth and outHeight, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePathName, opts);
        
        int targetWidth, targetHeight;
        float outPixelRatio;
        // Caps the longer side at 1024 and keeps the aspect ratio. Example: 3000x2000 has ratio
        // 1.5, so width 1024 and height 1024/1.5 = 682 after truncation.
        if (configurable.isPhotoBackground()) // Output size follows the source image
        {
            targetWidth = opts.outWidth;
            targetHeight = opts.outHeight;
            outPixelRatio = (float)targetWidth/targetHeight;
        
            if (targetWidth > 1024) {
                targetWidth = 1024;
                targetHeight = (int)(targetWidth / outPixelRatio);
                if (targetHeight > 1024) {
                    targetHeight = 1024;
                    targetWidth = (int)(targetHeight * outPixelRatio);
                }
                // Scaling the crop by the same factor, here 1024/3000, keeps it over the same part
                // of the shrunk picture.
                cropRect = RectScaler.scale(cropRect, targetWidth / (float)opts.outWidth);
            }
            else if( targetHeight > 1024 ) {
                targetHeight = 1024;
                targetWidth = (int)(targetHeight * outPixelRatio);
                cropRect = RectScaler.scale(cropRect, targetWidth / (float)opts.outWidth);
            }
        }
        else
        {
            // Same capping, based on the configured size; the crop factor is relative to the
            // configured width.
            targetWidth = configurable.getWidth();
            targetHeight = configurable.getHeight();
            outPixelRatio = (float)targetWidth / (float)targetHeight;
            
            if (targetWidth > 1024) {
                targetWidth = 1024;
                targetHeight = (int)(targetWidth / outPixelRatio);
                if (targetHeight > 1024) {
                    targetHeight = 1024;
                    targetWidth = (int)(targetHeight * outPixelRatio);
                }
                cropRect = RectScaler.scale(cropRect, targetWidth / (float)configurable.getWidth());
            }
            else if( targetHeight > 1024 ) {
                targetHeight = 1024;
                targetWidth = (int)(targetHeight * outPixelRatio);
                cropRect = RectScaler.scale(cropRect, targetWidth / (float)configurable.getWidth());
            }
        }
        
        Rect cropRectRounded = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the integer rectangle covers
        // the whole float one.
        cropRect.roundOut(cropRectRounded);

        // Create frames
        int nRawImageCount = configurable.getImageCount();
        // The total image count goes out before any frame so receivers can size their progress
        // display.
        broadcastProgress("com.velrilin.gifstudio.services.gifmaker_images", "extra_no_images", configurable.getImageCount());

        // Initialise Encoder
        File outFile = new File( configurable.getOutputDirectory(), configurable.getOutputFileName());
        // Removes any earlier output so the encoder writes a fresh file.
        if ( outFile.exists() ) {
            outFile.delete();
        }
        
        GifEncoderHandle gifEncoderHandle = null;
        
        try {
            gifEncoderHandle = GifEncoderHandle.createEncoderByFile( outFile.getAbsolutePath(), 
                    targetWidth, targetHeight, 5, configurable.getEncoderParameter() );
        } catch (GifIOException e) {
            e.printStackTrace();
            gifEncoderHandle = null;
            return null;
        }

        int cropWidth, cropHeight;
        // Keeps the crop inside the frame, so both the decode size and the drawing target fit the
        // output.
        Rect cropRectSafe = clampRect( cropRectRounded, targetWidth, targetHeight );
        cropWidth = cropRectSafe.width();
        cropHeight = cropRectSafe.height();

        // Load the source image once and transform it
        Bitmap originalBitmap = null;
        Matrix backgroundMatrix = null;

        // The source image is decoded once and reused for every frame. As background it is decoded
        // near the output size and the matrix stretches it to fill the frame exactly; otherwise it
        // is decoded at crop size.
        if (configurable.isPhotoBackground()) {
            originalBitmap = BitmapLoader.decodeScaled(imagePathName, targetWidth, targetHeight, null);
            if (originalBitmap == null) { return null; } 
            backgroundMatrix = createTransformMatrix( 0, originalBitmap.getWidth(), originalBitmap.getHeight(), targetWidth, targetHeight );
        } else 
        {
            originalBitmap = BitmapLoader.decodeScaled(imagePathName, cropWidth, cropHeight, null);
            if (originalBitmap == null) { return null; } 
            backgroundMatrix = createTransformMatrix( 0, originalBitmap.getWidth(), originalBitmap.getHeight(), cropWidth, cropHeight );
        }
                
        // Both values live outside the loop. In Auto mode they are recomputed for each frame;
        // otherwise the index stays -1 and no transparent colour is passed.
        int transparentColorIndex = -1;
        int encTransparentColor = 0;
        
        for (int frameIndex = 0; frameIndex < nRawImageCount; frameIndex++) { 
            // Integer percent after this frame. Example: 3 frames report 33, 66, 100.
            broadcastProgress("com.velrilin.gifstudio.services.gifmaker_progress", "extra_progress", ((frameIndex+1)*100)/nRawImageCount);
            // Each frame starts fully transparent, so areas no layer covers stay transparent.
            Bitmap frame = Bitmap.createBitmap( targetWidth, targetHeight, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( frame );

            Bitmap scaleBitmap = null;
            Matrix scaleMatrix = null;
            if (configurable.isPhotoBackground()) 
            {
                // Background photo first, then the frame image stretched into the crop rectangle.
                canvas.drawBitmap(originalBitmap, backgroundMatrix, paint);
                scaleBitmap = BitmapLoader.decodeScaled(configurable.getFramePath(frameIndex), cropWidth, cropHeight, null);
                if ( scaleBitmap != null ) {
                    canvas.drawBitmap(scaleBitmap, null, cropRectSafe, paint);    
                }
                // Transparency Checks
                if ( configurable.getTransparencyMode() == TransparencyMode.Auto ) {
                    // The test runs on the composed frame, which is why both layers are drawn
                    // before it.
                    transparentColorIndex = BitmapUtils.hasTransparentColor( frame );
                    if ( transparentColorIndex != -1 ) {
                        // The chosen colour is forced opaque and then fills the canvas. Redrawing
                        // both layers below leaves it only where the layers left gaps, and the
                        // encoder marks that colour transparent.
                        encTransparentColor = BitmapUtils.selectTransparentColor( frame ) | 0xFF000000;
                        canvas.drawColor( encTransparentColor );
                    }
                }
                
                canvas.drawBitmap(originalBitmap, backgroundMatrix, paint);
                if ( scaleBitmap != null ) {
                    canvas.drawBitmap( scaleBitmap, null, cropRectSafe, paint);
                    // The frame image is freed only after its second draw.
                    scaleBitmap.recycle();
                    scaleBitmap = null;
                }
            } 
            else 
            {
                // Frame image stretched over the whole output, photo drawn into the crop rectangle
                // on top; the same fill-and-redraw sequence follows.
                scaleBitmap = BitmapLoader.decodeScaled(configurable.getFramePath(frameIndex), targetWidth, targetHeight, null);
                if ( scaleBitmap != null ) {
                    scaleMatrix = createTransformMatrix( 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), targetWidth, targetHeight );
                }
                if ( scaleBitmap != null ) {
                    canvas.drawBitmap(scaleBitmap, scaleMatrix, paint);
                }
                canvas.drawBitmap(originalBitmap, null, cropRectSafe, paint);
                // Transparency Checks
                if ( configurable.getTransparencyMode() == TransparencyMode.Auto ) {
                     transparentColorIndex = BitmapUtils.hasTransparentColor( frame );
                     if ( transparentColorIndex != -1 ) {
                         encTransparentColor = BitmapUtils.selectTransparentColor( frame ) | 0xFF000000;
                         canvas.drawColor( encTransparentColor );
                     }
                 }
                
                if ( scaleBitmap != null ) {
                    canvas.drawBitmap(scaleBitmap, scaleMatrix, paint);
                    scaleBitmap.recycle();
                    scaleBitmap = null;
                }
                canvas.drawBitmap(originalBitmap, null, cropRectSafe, paint);
            }
            
            // Encode the current frame
            if (transparentColorIndex != -1) { // Encode transparent frame
                // Passes the key colour only when this frame was found to have transparent pixels.
                gifEncoderHandle.addFrame(frame, configurable.getFrameDelay(frameIndex), encTransparentColor); 
            } 
            else {                      
                gifEncoderHandle.addFrame(frame, configurable.getFrameDelay(frameIndex)); 
            }
            
            if (frame != null) {
                frame.recycle();
            }
            // Each frame bitmap is freed and a collection requested before the next one is
            // allocated, to limit memory use.
            System.gc();
        } // for each frame
        
        if (configurable.isPhotoBackground()) 
        {
            if ( originalBitmap != null ) {
                // The shared source bitmap is freed only once every frame has been encoded.
                originalBitmap.recycle();
            }
        } else 
        {
            if ( originalBitmap != null ) {
                originalBitmap.recycle();
            }
        }
        
        // Close Encoder
        gifEncoderHandle.stopEncoder();
        // The encoder is stopped first so the file is complete, and only then is the handle
        // released.
        gifEncoderHandle.recycle();       
        
        // The URI holds the plain file path, with no scheme.
        uri = Uri.parse( outFile.getAbsolutePath());
        return uri;
    }
    
    /**
     * Create a message to send to the callback
     */
    private Message createResultMessage(Uri uri) {
        
        // Message.obtain takes a message from the shared pool rather than allocating a new one.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        
        if( uri != null ) {
            // -1 and 0 match the values of Activity.RESULT_OK and RESULT_CANCELED. The path is
            // added only on success.
            msg.arg1 = -1;
        } else {
            msg.arg1 = 0;
        }
        
        if ( uri != null ) {
            bundle.putString("IMAGE_PATHNAME", uri.toString());
        }
        
        msg.setData(bundle);
        return msg;
    }
    
    /** Send the result to the messenger */
    private void sendResult(Messenger callback, Uri uri) {
        Message msg = createResultMessage( uri );
        try {
            // A RemoteException means the receiving side is gone, and the result is then dropped.
            callback.send(msg);
        }
        catch (RemoteException e) {
            // Callback has died, exit gracefully
        }
    }

    /**
     * Broadcast an integer value (image count or percent completed)
     */
    private void broadcastProgress(String action, String extra, int progress) {
        Intent intent = new Intent(action); 
        intent.putExtra(extra, progress);
        // Uses the application context, so the broadcast does not depend on this service's
        // lifetime.
        getApplicationContext().sendBroadcast(intent);        
    }
    
    private void broadcastRefresh(boolean success, Uri uri) {
        
        Intent cropBroadcast = new Intent( "com.cognitivedoird.gifstudio.GifCropActivity.DATA_REFRESHED" );
        
        // As an ordered broadcast, CropResultReceiver gets it last, after all other receivers,
        // together with the success flag and URI.
        sendOrderedBroadcast(cropBroadcast, null,
                new CropResultReceiver(this, success, uri), null, 0, null, null);
    }
    
    /**
     * Returns false if the name is missing, reading fails or returns null, or parsing fails.
     * configurable is set even on failure, but cropRect is copied only on success.
     */
    private boolean loadConfiguration(Intent intent) {
        configUri = intent.getStringExtra("GIFCONFIG_URI"); 
        if (configUri == null) {
            return false;
        }
        
        String configJson;
        try {
            configJson = GifStorage.readConfig(getApplicationContext(), configUri);
            if (configJson == null ) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }       
        configurable = new GifConfigurable(this);
        boolean success = configurable.loadFromJson(configJson);
        if (success) {
            cropRect = configurable.getCropRect();
        }
        
        return success;
    }
    
    /**
     * Intent Service Handle
     * The bulk of the work is done here, and messages are sent to the Activity
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on a worker thread, one intent at a time.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            Messenger messenger = (Messenger)extras.get("MESSENGER");
            
            // Step 1: Load the parameters
            boolean transformSuccess = loadConfiguration(intent);
            if (!transformSuccess) {           
                // The caller always gets a reply, here with failure; the stored configuration is
                // left in place.
                sendResult(messenger, null);
                return;
            } 
            // Deleted only after a successful load, since encodeGif works from the parsed fields.
            GifStorage.deleteConfig(getApplicationContext(), configUri);

            // Step 2: Write the GIF file to disk
            Uri encodeUri = encodeGif();
            
            // Step 3: Register the written file
            if (encodeUri != null) {
                // Registration and the refresh broadcast happen only for a written file; failure
                // sends a refresh with no URI.
                GifStorage.registerGif(getApplicationContext(), encodeUri );

                // Broadcast data refresh
                broadcastRefresh(true, encodeUri);                

                // Step 4: Update Gif File History 
                FileHistory fileHistory = null;
                try {
                    // Any exception while recording history is logged and ignored, so the caller
                    // still gets the success result.
                    fileHistory = new FileHistory();
                    fileHistory.open(getApplicationContext());
                    if (fileHistory != null) {
                        fileHistory.addEntry(configurable.getOutputFileName(), 
                            configurable.getOutputDirectory() + File.separator + configurable.getOutputFileName(), 
                            FileAction.CREATE, 
                            (new Date()).getTime());
                        fileHistory.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }           
            else {
                broadcastRefresh(false, null);
            }

            // Step 5: Send the result back to the caller
            sendResult(messenger, encodeUri);
        }
   }
}
