/*
 * Renders a saved GIF project to a file on a worker thread and reports how it went. createIntent
 * writes the project as JSON to an internal file and puts that file name, a request code and a
 * Messenger into the launch intent. onHandleIntent reads the file back into config, deletes it and
 * calls renderGif. renderGif decodes each source frame, places it with createFrameMatrix, draws
 * the text layers, applies the transparency mode and hands the frame to the encoder, broadcasting
 * the frame count and then a percentage per frame. The outcome goes out as an ordered refresh
 * broadcast, a record insert through GifController on success, and finally a Message carrying the
 * request code and, on success, the GIF path.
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
import com.velrilin.gifstudio.data.TextLayer;
import com.velrilin.gifstudio.data.TransitionMode;
import com.velrilin.gifstudio.encoder.BitmapUtils;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;
import com.velrilin.gifstudio.image.BitmapLoader;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * Responsible for creating GIF in a different thread.
 * It broadcast information about the creation progress.
 */
public class GifMakerService extends IntentService {

    /**
     * Set by loadConfig and read by renderGif and onHandleIntent, so each intent replaces the
     * previous job's project.
     */
    private GifProject config;
    private String configUri;
    private int requestCode;
    private final int serviceToken = 93021027;

    public GifMakerService() {
        super("GifMakerService");
        this.config = null;
        this.configUri = null;
        // With redelivery off, an intent whose process is killed mid-render is not delivered
        // again, so that job is dropped.
        this.setIntentRedelivery(false);
    }

    /**
     * Reads the code that createResultMessage always stores, so a caller with several jobs can
     * match a reply to its request.
     */
    public static int getRequestCode(Message msg) {
        return msg.getData().getInt("REQUEST_CODE");
    }
    
    /**
     * Returns null when the JSON file cannot be written, so callers must check before starting the
     * service. The project travels as an internal file name, not as extras, and the Messenger
     * wraps callbackHandler so replies arrive on that handler's thread.
     */
    public static Intent createIntent(Context context, int code, GifProject myConfig, Handler callbackHandler) {

        JSONObject json = myConfig.toJson();
        String jsonFile = FileUtils.newJsonFileName();

        try {
            FileUtils.writeInternalFile(context, jsonFile, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Intent intent = new Intent(context, GifMakerService.class);
        intent.putExtra("REQUEST_CODE", code);
        intent.putExtra("GIFCONFIG_URI", jsonFile);
        intent.putExtra("MESSENGER", new Messenger(callbackHandler));
        return intent;
    }

    /**
     * Rotation values other than 0, 90, -90 and 180 return the identity matrix. renderGif passes
     * the decoded frame's size as outWidth/outHeight and the GIF size as inWidth/inHeight. With
     * x_scale false the view rect is narrowed by the size difference on each side: for rotation 0
     * and in 400x300, dim is 100 and viewRect becomes (100,0,300,300).
     */
    private Matrix createFrameMatrix(int rotation, float outWidth, float outHeight, float inWidth, float inHeight, boolean x_scale) {

        Matrix mInputMatrix = new Matrix();
        RectF mPreviewRect = new RectF(0, 0, outWidth,  outHeight);

        if (rotation == 90 || rotation == -90) {
            RectF viewRect = null;
            int dim = 0;

            if (x_scale) {
                viewRect = new RectF(0, 0, inHeight, inWidth);

            } else {
                dim = (int) (inHeight - inWidth);
                if (dim < 0) dim = 0;
                viewRect = new RectF(dim, 0, inHeight - dim, inWidth);
            }
            // CENTER finds the aspect-preserving rect that viewRect would take inside the frame,
            // mapRect stores it in mPreviewRect, and FILL then maps that rect onto viewRect. For
            // rotation 0, a 200x100 frame and a 400x300 output, the fitted rect is
            // (33.3,0,166.7,100), so that middle strip of the frame is scaled to cover the whole
            // output.
            mInputMatrix.setRectToRect(viewRect, mPreviewRect, Matrix.ScaleToFit.CENTER);
            mPreviewRect.set(viewRect);
            mInputMatrix.mapRect(mPreviewRect);
            mInputMatrix.setRectToRect(mPreviewRect, viewRect, Matrix.ScaleToFit.FILL);
            Rect rect = new Rect(0, 0, (int)inWidth, (int)inHeight);
            float mcx = rect.exactCenterX(), mcy = rect.exactCenterY();
            // Moves the centre of the swapped-size view rect to the origin, rotates there, then
            // moves it to the centre of the unswapped output, which keeps a 90-degree frame
            // centred.
            mInputMatrix.postTranslate(-inHeight / 2, -inWidth / 2);
            mInputMatrix.postRotate(rotation);
            mInputMatrix.postTranslate(mcx, mcy);
        } else if (rotation == 180 || rotation == 0) {
            int incr, dim;
            RectF viewRect;
            incr = 0;
            if (x_scale == false) {
                dim = (int) (inWidth - inHeight);
                if (dim >= 0) incr = dim;
            }
            viewRect = new RectF(incr, 0, inWidth - incr, inHeight);
            mInputMatrix.setRectToRect(viewRect, mPreviewRect, Matrix.ScaleToFit.CENTER);
            mPreviewRect.set(viewRect);
            mInputMatrix.mapRect(mPreviewRect);
            mInputMatrix.setRectToRect(mPreviewRect, viewRect, Matrix.ScaleToFit.FILL);
            if (rotation == 180) {
                // A half turn about the output centre keeps the frame in place and needs no size
                // swap.
                mInputMatrix.postRotate(rotation, inWidth / 2, inHeight / 2);
            }
        }
        return mInputMatrix;
    }

    /**
     * Render GIF in background thread.
     * @return URI of the generated GIF
     */
    private Uri renderGif() {

        GifEncoderHandle hEncoder = null;
        Bitmap imgBackground, imgScaled;
        int rotation, kTextCount, kFrames;
        Paint kPaint;

        // Any null return here ends as a RESULT_CANCELED reply and a failed refresh broadcast in
        // onHandleIntent.
        if (config == null || config.getFrameCount() == 0 ) return null;
        if (FileUtils.ensureAlbumDir() == false) {
            return null;
        }

        kPaint = new Paint();
        kPaint.setAntiAlias(true);
        final int mGifWidth = config.getTargetWidth();
        final int mGifHeight = config.getTargetHeight();

        if (0 >= mGifWidth || 0 >= mGifHeight) {
            return null;
        }

        kFrames = config.getFrameCount();
        boolean reversed = config.isReverse();

        rotation = config.getRotation();

        // The frame count goes out once, before encoding starts, so receivers know the total
        // before the percentages arrive.
        sendProgressBroadcast("com.velrilin.gifstudio.services.gifmaker_images", "extra_no_images", config.getFrameCount());

        File album = new File(config.getFilePath(), config.getFileName());

        // Removes a previous file of the same name so the encoder starts a new file.
        if (album.exists()) album.delete();

        try {
            hEncoder = GifEncoderHandle.createEncoderByFile(album.getAbsolutePath(), mGifWidth, mGifHeight, 5, config.getLoopCount());

        } catch (GifIOException e) {
            e.printStackTrace();
            hEncoder = null;
        }
        // Encoder creation failure is reported to the user as a toast and to the caller as a null
        // result.
        if (hEncoder == null) {
            // A Toast needs a looper, so it is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GifMakerService.this, getResources().getString(R.string.editor_create_error), Toast.LENGTH_LONG).show();
                }
            });
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        kTextCount = config.getTextCount();
        for (int i = 0; i < kFrames; i++) {

            // Integer percentage sent before the frame is encoded; with 8 frames it runs 12, 25,
            // 37 … 100, and the last frame always reports exactly 100.
            sendProgressBroadcast("com.velrilin.gifstudio.services.gifmaker_progress", "extra_progress", (i + 1) * 100 / kFrames);

            imgBackground = null;
            imgScaled = null;

            // A new ARGB bitmap at the GIF size for each frame, recycled after the frame is
            // encoded.
            imgScaled = Bitmap.createBitmap(mGifWidth, mGifHeight, Bitmap.Config.ARGB_8888);

            if (imgScaled != null) {

                imgScaled.setDensity(Bitmap.DENSITY_NONE);
                // When reversed, output frame 0 reads source frame kFrames-1, and takes that
                // frame's texts and delay.
                final int src = reversed ? kFrames - i - 1 : i;
                // A frame that fails to decode is left out of the GIF, but the progress for it has
                // already been sent.
                imgBackground = BitmapLoader.decodeScaled(config.getFramePath(src), mGifWidth, mGifHeight, null);

                if (imgBackground != null)
                {
                    Matrix matrix = createFrameMatrix(rotation, imgBackground.getWidth(), imgBackground.getHeight(), mGifWidth, mGifHeight, true);
                    Canvas imgDrawer = new Canvas(imgScaled);
                    imgDrawer.drawBitmap(imgBackground, matrix, kPaint);

                    //draw texts
                    for (int y = 0; y < kTextCount; y++) {

                        TextLayer textLayer = config.getText(y);
                        textLayer.setAntiAlias(true);
                        // drawAt takes the source frame index, so text layers are drawn for the
                        // frame whose content is shown, including in reverse order.
                        textLayer.drawAt(imgDrawer, src, textLayer.centerX(imgDrawer.getWidth()), textLayer.centerY(imgDrawer.getHeight()));
                    }

                    //handle transparency
                    if (config.getTransitionMode() == TransitionMode.Custom) {
                        // Forces the key colour opaque; a transition colour of 0x00FF00 becomes
                        // 0xFF00FF00, the value both the colour replacement and the encoder's
                        // transparent key use.
                        final int color = (0xFF << 24) | config.getTransitionColor();
                        BitmapUtils.replaceColorsInRange(imgScaled, color, config.getTransitionRange());

                        hEncoder.addFrame(imgScaled, config.getScaledFrameDelay(src), color, true);
                    } else if (config.getTransitionMode() == TransitionMode.Auto) {
                        // A result of -1 means the composed frame has no transparent pixel.
                        // Otherwise the canvas is filled with a chosen opaque key colour and the
                        // frame and texts are drawn again on top, so areas the frame leaves
                        // uncovered end up as the key colour.
                        final int key = BitmapUtils.hasTransparentColor(imgScaled);
                        boolean frameTransitionExist = (key == -1 ? false : true);
                        int transparentColor = 0;
                        if (frameTransitionExist) {
                            transparentColor = BitmapUtils.selectTransparentColor(imgScaled);
                            transparentColor |= (0xFF << 24);
                            imgDrawer.drawColor(transparentColor);
                        }
                        imgDrawer.drawBitmap(imgBackground, matrix, kPaint);
                        //draw texts
                        for (int y = 0; y < kTextCount; y++) {
                            TextLayer textLayer = config.getText(y);

                            if (frameTransitionExist) {
                                // With a key colour present, text is drawn without antialiasing so
                                // its edges are not blended with the key colour.
                                textLayer.setAntiAlias(false);
                            } else {
                                textLayer.setAntiAlias(true);
                            }

                            textLayer.drawAt(imgDrawer, src, textLayer.centerX(imgDrawer.getWidth()), textLayer.centerY(imgDrawer.getHeight()));
                        }
                        if (frameTransitionExist)
                            hEncoder.addFrame(imgScaled, config.getScaledFrameDelay(src), transparentColor, true);
                        else
                            hEncoder.addFrame(imgScaled, config.getScaledFrameDelay(src), false);
                    } else {
                        // Other transition modes encode the frame with no transparent colour.
                        hEncoder.addFrame(imgScaled, config.getScaledFrameDelay(src), false);
                    }

                    imgScaled.recycle();
                    imgBackground.recycle();
                }
                // Requested after every frame to release the two per-frame bitmaps before the next
                // allocation.
                System.gc();
            }
        }

        // Stopping finishes the file before the encoder's resources are released; the returned Uri
        // holds the bare absolute path with no scheme.
        hEncoder.stopEncoder();
        hEncoder.recycle();

        return Uri.parse(album.getAbsolutePath());
    }

    /**
     * arg1 carries the Activity result code; the bundle always holds the request code and holds
     * IMAGE_PATHNAME only on success.
     */
    private Message createResultMessage(Uri gifUri) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("REQUEST_CODE", requestCode);

        if (gifUri == null) {
            msg.arg1 = Activity.RESULT_CANCELED;

        } else {
            msg.arg1 = Activity.RESULT_OK;
            data.putString("IMAGE_PATHNAME", gifUri.toString());
        }
        msg.setData(data);

        return msg;
    }

    public static String getImagePath(Bundle data) {
        // Returns null for a missing bundle and for a failure reply, which has no path key.
        if (data == null) return null;
        return data.getString("IMAGE_PATHNAME");
    }

    /**
     * A null gifUri sends the failure reply, RESULT_CANCELED without a path. A RemoteException
     * drops the result silently.
     */
    private void sendResult(Messenger callback, Uri gifUri) {
        if (callback == null) return;

        Message msg = createResultMessage(gifUri);

        try {
            callback.send(msg);
        } catch (RemoteException e) {
        }
    }

    /**
     * Unordered broadcast through the application context with one int extra, used for both the
     * frame total and the percentage.
     */
    private void sendProgressBroadcast(String action, String key, int progress) {
        final Intent mIntent = new Intent(action);
        mIntent.putExtra(key, progress);
        getApplicationContext().sendBroadcast(mIntent);
    }
    
    private void broadcastDataRefreshed(boolean isSuccess, Uri gifUri) {
        final Intent mIntent = new Intent("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED");
        // The GifMakerNotificationReceiver is the ordered broadcast's final result receiver, so it
        // runs after the other receivers with the success flag and path given here.
        sendOrderedBroadcast(mIntent, null, new GifMakerNotificationReceiver(this, isSuccess, gifUri), null, 0, null, null);
    }

    /**
     * Returns false when the name extra is missing, reading fails, the content is null or parsing
     * fails; configUri stays set even when reading fails.
     */
    private boolean loadConfig(Intent intent) {
        boolean result = false;
        String configJson = null;

        configUri = intent.getStringExtra("GIFCONFIG_URI");
        if (configUri == null) return false;

        try {
            configJson = FileUtils.readInternalFile(getApplicationContext(), configUri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (configJson == null) return false;

        config = new GifProject(this);

        result = config.fromJsonString(configJson);

        return result;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            Messenger callback = (Messenger) intent.getExtras().get("MESSENGER");
            // Read before loading so even a load failure reply carries the caller's request code.
            requestCode = intent.getIntExtra("REQUEST_CODE", 0);
            if (loadConfig(intent) == false) {
                sendResult(callback, null);
            } else {

                // The JSON file is deleted once it is loaded, before rendering, so it is gone
                // whatever the render outcome; after a load failure it is left in place.
                FileUtils.deleteInternalFile(getApplicationContext(), configUri);

                Uri gifUri = renderGif();

                if (gifUri != null) {
                    FileUtils.scanMediaFile(getApplicationContext(), gifUri);

                    broadcastDataRefreshed(true, gifUri);

                    // Insert failures are only logged, so the success reply is still sent.
                    try {
                        final GifController mGifCtrlr = new GifController();
                        mGifCtrlr.init(getApplicationContext());
                        if (mGifCtrlr != null) {
                            // Records the GIF's name, full path, creation mode and the current
                            // time in milliseconds.
                            mGifCtrlr.insertGif(config.getFileName(), config.getFilePath() + File.separator + config.getFileName(), GifMode.CREATE, new Date().getTime());
                            mGifCtrlr.release();
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                    sendResult(callback, gifUri);
                }
                else {
                    broadcastDataRefreshed(false, null);
                    sendResult(callback, null);
                }
            }
        }
    }
}
