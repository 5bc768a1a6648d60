/*
 * Captures camera frames while recording and turns a finished recording into numbered JPEG frames,
 * then opens the GIF frame picker on the frames directory. onCreate reads the frame limit and FPS
 * from the intent, and showCamera opens the camera and builds a CameraPreview inside the
 * container. The shutter button starts or stops recording on that preview. RecordReceiver listens
 * for two local broadcasts: one updates the frame counter, the other starts FrameExtractTask. That
 * task reads the recording's header and fixed-size frames and writes each frame through saveFrame.
 * The camera, preview and recording flag are static and shared across activity instances, so
 * onPause must release and null them before onResume can reopen the camera.
 */
package com.velrilin.gifstudio.camera;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.util.FileHelper;
import com.velrilin.gifstudio.gui.GifImageSelectionActivity;
import com.velrilin.gifstudio.gui.CameraSpeedDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Implements the preview callback (rotation and saving of frames) and the speed-dialog listener
 * (listing and applying FPS ranges) that the two interfaces declare.
 */
public class VideoRecorderActivity extends AppCompatActivity implements CameraPreview.Callback, CameraSpeedDialog.Listener {

    /**
     * Intent extra key for the maximum frame count; onCreate falls back to 100 when it is absent.
     */
    public static final String KEY_MAX_FRAME_NO = "vext93oksdhgp943";
    /**
     * Intent extra key for the requested frames per second; onCreate falls back to 10 when it is
     * absent.
     */
    public static final String KEY_FPS = "vkgjakkasdliasdf";
    private static final String ACTION = "com.velrilin.gifstudio.action.VIDEO";
    /**
     * Only ever 0 or 1; the switch button flips it, and it is passed to showCamera and
     * updateDisplayOrientation.
     */
    private int cameraId = 0;
    /**
     * Filled from the camera's current preview size when showCamera opens a camera.
     */
    private int previewHeight;
    private int previewWidth;
    private FrameLayout previewContainer;

    /**
     * Static, so it outlives a single activity instance; showCamera opens a camera only while this
     * is null, so every release must also null it.
     */
    private static Camera camera = null;
    private static CameraPreview preview;
    /**
     * Toggled by the shutter button and cleared on camera switch and in onPause.
     */
    private static boolean recording = false;
    private TextView frameCounter;
    /**
     * onResume resets fps to 5, and applyFpsRange sets fps, followCamera and postProcessing
     * together; startRecording copies all of them onto the preview.
     */
    private int fps = 10, maxFrames = 100;
    private boolean postProcessing = false, followCamera = false;
    private RecordReceiver frameReceiver;
    private OrientationEventListener orientationListener = null;
    private ActionBar actionBar = null;
    /**
     * Cached by selectFpsRange and null until a camera has been shown; the speed dialog reads it
     * through getFpsRanges and getFpsRangeLabels.
     */
    private List<int[]> fpsRanges;
    /**
     * Kept so onPause can cancel a running extraction.
     */
    private FrameExtractTask frameTask = null;
    private ProgressDialog progressDialog;
    /**
     * Built once at construction; saveFrame rebuilds it if it is ever null.
     */
    private Matrix rotationMatrix = createRotationMatrix();

    /**
     * Builds an explicit intent for this activity whose extras onCreate reads back as the frame
     * limit and FPS.
     */
    public static Intent createIntent(Context context, int noFrames, int userSelectedFPS) {
        Intent i = new Intent(ACTION);
        i.setClass(context, VideoRecorderActivity.class);
        i.putExtra(KEY_MAX_FRAME_NO, noFrames);
        i.putExtra(com.velrilin.gifstudio.camera.VideoRecorderActivity.KEY_FPS, userSelectedFPS);
        return i;
    }

    /**
     * Assembles the first four bytes as a little-endian int, for example {0x10, 0x02, 0, 0} gives
     * 0x0210 = 528. The 0xff masks stop negative bytes from sign-extending, and fewer than four
     * bytes yields 0.
     */
    private int readLittleEndianInt(byte[] data) {
        int i = 0;
        if (data.length >= 4) {
            int b0 = data[0] & 0xff, b1 = data[1] & 0xff, b2 = data[2] & 0xff, b3 = data[3] & 0xff;
            i = (b3 << 8) + b2;
            i <<= 8;
            i += b1;
            i <<= 8;
            i += b0;
        }
        return i;
    }

    /**
     * Reads the first two bytes as an unsigned little-endian value from 0 to 65535, for example
     * {0x80, 0x02} gives 0x0280 = 640; a shorter array yields 0.
     */
    private int readLittleEndianShort(byte[] data) {
        int i = 0;
        if (data.length >= 2) {
            int b0 = data[0] & 0xff, b1 = data[1] & 0xff;
            i = (b1 << 8) + b0;
        }
        return i;
    }

    /**
     * Returns null instead of throwing when Camera.open fails, for example when the camera is in
     * use; callers check for null.
     */
    public static Camera openCamera(int id) {
        Camera c = null;
        try {
            c = Camera.open(id);
        } catch (Exception e) {}
        return c;
    }

    /**
     * Returns the supported preview size with the largest area that fits inside both bounds, or
     * null if none fits. For a 1080x1920 portrait screen, a 1280x720 size is rejected because 1280
     * > 1080. Among sizes of equal area, the first one found is kept because the comparison is
     * strict.
     */
    private Size choosePreviewSize(int maxWidth, int maxHeight, Camera.Parameters params) {
        Size selectedSize = null;
        List<Size> previewSizes = params.getSupportedPreviewSizes();
        for (Size s : previewSizes) {
            if (s.width <= maxWidth && s.height <= maxHeight && (selectedSize == null || (s.width * s.height) > (selectedSize.width * selectedSize.height))) {
                selectedSize = s;
            }
        }
        return selectedSize;
    }

    /**
     * Sizes the preview view to the full screen width and derives its height from the chosen
     * preview size's aspect ratio. In landscape, a 1920-wide screen and a 1280x720 size (aspect
     * 1.778) give a height of 1080. In portrait, a 1080-wide screen and a 640x480 size (aspect
     * 1.333) give 1080 × 1.333 = 1440.
     */
    private void updatePreviewLayout(Camera.Parameters params) {
        if (preview != null) {
            Rect r = getScreenRect();
            int measuredWidth = r.width(), measuredHeight = r.height();
            float screenAspect = (float) measuredWidth / measuredHeight;
            Size optimalPreviewSize = choosePreviewSize(measuredWidth, measuredHeight, params);
            // When no supported size fits the screen, an aspect of 1 is used, which makes the
            // preview square.
            float previewAspect = optimalPreviewSize != null ? (float) optimalPreviewSize.width / optimalPreviewSize.height : 1.0f;

            ViewGroup.LayoutParams lp = preview.getLayoutParams();

            if (screenAspect > 1.0f) {
                lp.width = measuredWidth;
                lp.height = (int) (measuredWidth / previewAspect);

            } else {
                lp.width = measuredWidth;
                lp.height = (int) (previewAspect * measuredWidth);

            }

            preview.setLayoutParams(lp);
        }
    }

    /**
     * Creates a new task on every call; execute runs onPreExecute on the UI thread, which shows
     * the progress dialog, before the background read starts.
     */
    private void startFrameExtraction(final String gvsPath) {
        frameTask = new FrameExtractTask(this);
        frameTask.execute(gvsPath);
    }

    /**
     * Maps a Surface rotation constant (0 to 3) to an EXIF orientation tag, using separate tables
     * for front and back cameras, and saves the tag into the JPEG. A back camera at ROTATION_0
     * gives ROTATE_90. Any other value keeps the ROTATE_90 default, and an IOException leaves the
     * file without the tag.
     */
    private void writeExifOrientation(String imagePath, boolean frontCamera, int capturedOrientation) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;

            if (frontCamera) {
                switch (capturedOrientation) {
                    case Surface.ROTATION_0:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                    case Surface.ROTATION_90:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                        break;
                    case Surface.ROTATION_180:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        break;
                    case Surface.ROTATION_270:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        break;
                }
            } else {
                switch (capturedOrientation) {
                    case Surface.ROTATION_0:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        break;
                    case Surface.ROTATION_90:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                    case Surface.ROTATION_180:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        break;
                    case Surface.ROTATION_270:
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                        break;
                }
            }

            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        } catch (IOException e) {}
    }

    /**
     * Unregisters any earlier receiver first, so calling this from each onResume never leaves two
     * receivers active; one receiver is registered under two filters.
     */
    private void registerFrameReceiver() {
        if (frameReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(frameReceiver);
            frameReceiver = null;
        }
        frameReceiver = new RecordReceiver();
        IntentFilter ifilter1 = new IntentFilter("com.velrilin.gifstudio.camera.UPDATE_FRAME_NO");
        IntentFilter ifilter2 = new IntentFilter("com.velrilin.gifstudio.camera.RECORD_DONE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(frameReceiver, ifilter1);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(frameReceiver, ifilter2);
    }

    /**
     * Starts from DisplayMetrics and then, by reflection, asks for the display's raw size:
     * getRawWidth and getRawHeight on API 14 to 16, and getRealSize on API 17 and later. If
     * reflection fails, the metrics values stay. Returns null when there is no WindowManager.
     */
    private Rect getScreenRect() {
        Rect screenRect;
        WindowManager wm = getWindowManager();
        if (wm == null) screenRect = null;
        else {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point size = new Point();
                    Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                    mGetRealSize.invoke(display, size);
                    width = size.x;
                    height = size.y;
                }
            } catch (Exception e) {}

            screenRect = new Rect(0, 0, width, height);
        }

        return screenRect;
    }

    /**
     * postConcat then postRotate means points are first mirrored (x becomes -x) and then rotated
     * by 90 degrees; saveFrame applies this to front-camera frames only.
     */
    private Matrix createRotationMatrix() {
        Matrix temp = new Matrix();
        float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
        temp.setValues(mirrorY);

        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postConcat(temp);
        rotationMatrix.postRotate(90);
        return rotationMatrix;
    }

    /**
     * Cancelable, and stored in a field so dismissProgressDialog can close it after extraction.
     */
    private void showProgressDialog() {
        Resources r = getApplicationContext().getResources();
        String title = r.getString(R.string.build_gif), message = r.getString(R.string.build_gif_desc);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog has been created; cancel also dismisses the dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.cancel();
    }

    @Override
    public int getCameraRotation(boolean frontCamera) {
        int id = frontCamera ? 1 : 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenOrientation = wm.getDefaultDisplay().getRotation();
        return screenOrientation;
    }

    /**
     * Prepares the frames directory, then pushes the current fps, post-processing, follow flag and
     * frame limit onto the preview before starting it. With no preview, only the directory step
     * runs.
     */
    public void startRecording() {
        FileHelper.prepareFramesDirectory();

        if (preview != null) {
            preview.setFps(fps);
            preview.setPostProcessing(postProcessing);
            preview.setFollowCamera(followCamera);
            preview.setMaxNOframes(maxFrames);
            preview.startRecording();
        }
    }

    /**
     * Opens a camera only when none is held, and returns early if opening fails. Any existing
     * preview view is detached while the camera is kept. The method then sets the display
     * orientation, attaches a new CameraPreview, sizes it, starts the preview and applies the FPS
     * range. params stays null when a camera was already open.
     */
    public void showCamera(int id) {
        Camera.Parameters params = null;
        if (camera == null) {
            camera = openCamera(id);
            if (camera != null) {
                params = camera.getParameters();

                if (params != null) {
                    android.hardware.Camera.Size previewSize = params.getPreviewSize();
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                }
            } else return;

        }

        if (preview != null) { //dont release camera here
            previewContainer.removeView(preview);
            preview = null;
        }

        if (camera != null) {
            // updateDisplayOrientation stops the preview, which is why startPreview is called
            // again below.
            updateDisplayOrientation(cameraId);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            preview = new CameraPreview(this.getApplicationContext(), camera, cameraId, this);
            preview.setLayoutParams(rl);
            previewContainer.addView(preview);
            updatePreviewLayout(params);
            camera.startPreview();
            // Must run after startPreview's camera is set up, because selectFpsRange also fills
            // fpsRanges for the speed dialog.
            selectFpsRange(fps); //change the FPS range to the selected one
        }
    }

    @Override
    public boolean saveFrame(byte[] frameByte, int format, boolean frontCamera, int frameWidth, int frameHeight, int capturedOrientation, String savePath) {
        int quality = 50;
        YuvImage previewImg = new YuvImage(frameByte, format, frameWidth, frameHeight, null);
        FileOutputStream outStream;

        try {
            File imageFile;
            // A missing path or one of four characters or fewer is replaced by a generated output
            // file.
            if (savePath == null || savePath.length() <= 4) {
                imageFile = FileHelper.getOutputMediaFile(1);
                savePath = imageFile.getAbsolutePath();
            } else imageFile = new File(savePath);

            if (imageFile == null) return false;
            outStream = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            return false;
        }

        // -1 means the caller has no captured orientation, so the display's current rotation is
        // used.
        if (capturedOrientation == -1) capturedOrientation = getCameraRotation(frontCamera);

        if (!frontCamera) {
            previewImg.compressToJpeg(new Rect(0, 0, previewImg.getWidth(), previewImg.getHeight()), 90, outStream); // byte output
        } else {
            ByteArrayOutputStream camOut = new ByteArrayOutputStream();
            previewImg.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 100, camOut); // byte output

            byte[] camByte = camOut.toByteArray();
            Bitmap camBitmap = BitmapFactory.decodeByteArray(camByte, 0, camByte.length);
            // If decoding fails, the unrotated JPEG bytes are still written, but the method
            // returns false without closing the stream or writing EXIF data.
            if (camBitmap == null) {
                try {
                    if (outStream != null) outStream.write(camOut.toByteArray());
                    camOut.close();
                } catch (IOException e) {}
                return false;
            }

            ByteArrayOutputStream outByte = new ByteArrayOutputStream();
            if(rotationMatrix == null) rotationMatrix = createRotationMatrix();
            // The 90-degree rotation swaps the dimensions, so a 640x480 frame becomes a 480x640
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(camBitmap, 0, 0, frameWidth, frameHeight, rotationMatrix, true);
            bitmap.compress(CompressFormat.JPEG, quality, outByte);
            if (camBitmap != null) camBitmap.recycle();

            try {
                if (outStream != null) outStream.write(outByte.toByteArray());
                outByte.close();
            } catch (IOException e) {
                return false;
            }

            if (bitmap != null) bitmap.recycle();
        }

        try {
            if (outStream != null) outStream.close();
        } catch (IOException e) {
            return false;
        }
        writeExifOrientation(savePath, frontCamera, capturedOrientation);
        return true;
    }

    /**
     * Opens the picker on the frames directory, using the item-height dimension as the thumbnail
     * size limit.
     */
    public void openGifSelection() {
        File fileLocation = FileHelper.getFramesDirectory();
        Resources r = getResources();
        int maxSize = (int) r.getDimension(R.dimen.gif_image_item_height);
        Intent i = GifImageSelectionActivity.createIntent(VideoRecorderActivity.this, fileLocation.toString(), maxSize, 1, true);
        if (i != null) startActivity(i);
    }

    /**
     * Ranges are in thousandths of a frame per second, so fps 10 becomes 10000. The target comes
     * from the fps field, and the argument only has to be positive. The first range that contains
     * the target is applied. Otherwise, the range with the highest maximum is applied, but only if
     * the target is at least its minimum.
     */
    public void selectFpsRange(final int userSelectedFPS) {
        if (camera != null && userSelectedFPS > 0) {
            Camera.Parameters p = camera.getParameters();
            if (p == null) return;
            fpsRanges = p.getSupportedPreviewFpsRange();
            if (fpsRanges == null || fpsRanges.size() == 0) return;
            int requiredFPS = fps * 1000, fMin = 0, fMax = 0, clostestMin = 0, clostestMax = 0;
            boolean found = false;
            for (int i = 0, len = fpsRanges.size(); i < len; i++) {
                int[] fpsLimit = fpsRanges.get(i);
                // Tracks the range with the highest maximum; the strict comparison keeps the
                // earliest one on ties.
                if (i == 0) {
                    clostestMin = fpsLimit[0];
                    clostestMax = fpsLimit[1];
                } else if (fpsLimit[1] > clostestMax) {
                    clostestMin = fpsLimit[0];
                    clostestMax = fpsLimit[1];
                }

                // Example: target 10000 with ranges [15000,15000] and [7000,30000] picks the
                // second range and stops searching.
                if (fpsLimit[0] <= requiredFPS && fpsLimit[1] >= requiredFPS) {
                    found = true;
                    fMin = fpsLimit[0];
                    fMax = fpsLimit[1];
                    break;
                }
            }

            if (found) {
                p.setPreviewFpsRange(fMin, fMax);
                camera.setParameters(p);
            } else {
                // Example: target 10000 with ranges [15000,15000] and [20000,30000] contains
                // nowhere, so the fallback is [20000,30000]; since 10000 < 20000, nothing is
                // applied.
                if (requiredFPS >= clostestMin) {
                    p.setPreviewFpsRange(clostestMin, clostestMax);
                    camera.setParameters(p);
                }
            }
        }
    }

    /**
     * Computes the display rotation for the camera from its sensor orientation and the screen
     * rotation. A back sensor at 90 with ROTATION_0 gives 90. For a front sensor, the sum is
     * inverted to offset mirroring, so a sensor at 270 with ROTATION_0 gives (360 - 270) % 360 =
     * 90. The listener created in onResume calls this method.
     */
    private void updateDisplayOrientation(int id) {
        if (camera != null) {
            Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(id, camInfo);
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            int degrees;

            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }

            int temp;
            if (camInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                temp = (camInfo.orientation + degrees);
                temp %= 360;
                temp = (360 - temp) % 360;
            } else temp = (camInfo.orientation - degrees + 360) % 360;

            if (camera != null) {
                // The preview is stopped before setDisplayOrientation; callers restart it.
                camera.stopPreview();
                camera.setDisplayOrientation(temp);
            }
        }
    }

    /**
     * Stops recording on the preview. The shutter passes false, and the camera switch passes true.
     */
    public void setPreviewFollowing(boolean followCamera) {
        if (preview != null) preview.stopRecording(followCamera);
    }

    @Override
    public List<int[]> getFpsRanges() {
        return fpsRanges;
    }

    @Override
    public void applyFpsRange(int[] range) {
        if (camera != null && range != null && range.length == 2) {
            Camera.Parameters p = camera.getParameters();
            p.setPreviewFpsRange(range[0], range[1]);
            camera.setParameters(p);
            fps = range[0] / 1000;
            followCamera = true;
            if (fps >= 15) postProcessing = true;
            else postProcessing = false;
        }
    }

    @Override
    public String[] getFpsRangeLabels() {
        String[] labels;
        if (fpsRanges != null && fpsRanges.size() > 0) {
            int size = fpsRanges.size();
            labels = new String[size];
            for (int i = 0; i < size; i++) {
                int[] range = fpsRanges.get(i);
                labels[i] = String.valueOf(range[0]) + " - " + String.valueOf(range[1]);
            }
        } else labels = new String[]{"0 - 30"};
        return labels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record_layout);

        Intent i = getIntent();
        maxFrames = i.getIntExtra(KEY_MAX_FRAME_NO, 100);
        fps = i.getIntExtra(KEY_FPS, 10);
        previewContainer = (FrameLayout) findViewById(R.id.mainPreview);
        showCamera(cameraId);
        frameCounter = (TextView) findViewById(R.id.txtFrameCounter);
        frameCounter.setText("");

        ImageButton btnSetting = (ImageButton) findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraSpeedDialog dialog = CameraSpeedDialog.newInstance(VideoRecorderActivity.this);
                dialog.show(getSupportFragmentManager(), "Set_Camera_speed");
            }
        });

        final ImageButton nextCam = (ImageButton) findViewById(R.id.nextCam);
        // With one camera there is nothing to switch to, so the button is hidden but keeps its
        // space.
        if (Camera.getNumberOfCameras() == 1) nextCam.setVisibility(View.INVISIBLE);
        else {
            nextCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike showCamera, a switch fully releases the camera, so the following
                    // showCamera opens the other id.
                    if (preview != null && preview.isPreviewing()) {
                        if (recording) {
                            setPreviewFollowing(true);
                            recording = false;
                        }

                        frameCounter.setText(" ");

                        if (camera != null) {
                            camera.setPreviewCallback(null);
                            preview.getHolder().removeCallback(preview);
                            camera.release();
                            camera = null;
                        }

                        previewContainer.removeView(preview);
                        preview = null;
                    }

                    cameraId = (cameraId == 0) ? 1 : 0;
                    showCamera(cameraId);
                }
            });
        }

        ShutterButton btnRecord = (ShutterButton) findViewById(R.id.btnRecord);
        // Toggles between stopping recording without following and starting a new recording with
        // the current settings.
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recording) {
                    setPreviewFollowing(false);
                    recording = false;

                } else {
                    startRecording();
                    recording = true;
                }
            }
        });

        actionBar = getSupportActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
            camera = null;
        }

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(frameReceiver);

        if (actionBar != null) actionBar.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }

            preview.getHolder().removeCallback(preview);

            if (previewContainer != null) previewContainer.removeView(preview);

            preview = null;
        } catch (Exception e) {}

        orientationListener.disable();
        orientationListener = null;
        recording = false;

        if (frameTask != null) frameTask.cancel(true);

        if (actionBar != null) actionBar.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (actionBar != null) actionBar.hide();

        fps = 5;
        postProcessing = false;

        if (frameCounter != null) frameCounter.setText("");

        if (camera == null) showCamera(cameraId);

        // Only reached when a camera is held without a preview view.
        if (camera != null && preview == null) camera.startPreview();

        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    updateDisplayOrientation(cameraId);
                }
            };
        }

        registerFrameReceiver();
    }

    /**
     * A frame-number broadcast updates the counter text. A record-done broadcast carrying a
     * recording path starts extraction, and one without a path opens the picker directly.
     */
    private class RecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("com.velrilin.gifstudio.camera.UPDATE_FRAME_NO")) {
                Bundle b = intent.getExtras();
                String fNo = String.valueOf(b.getInt("FRAME_NO"));

                if (frameCounter != null) frameCounter.setText(String.valueOf(fNo));
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.camera.RECORD_DONE")) {
                String gvsPath = intent.getStringExtra("gvs_path");
                if (gvsPath == null) {
                    openGifSelection();
                    return;
                }
                startFrameExtraction(gvsPath);
            }
        }
    }

    /**
     * Recording layout: 1 byte front flag, 4-byte little-endian format, 4-byte frame length,
     * 2-byte width, 2-byte height and 1-byte orientation (14 bytes), followed by frames of exactly
     * that length. The activity is held through a weak reference so the post-execute step can
     * check whether it is still alive.
     */
    private class FrameExtractTask extends AsyncTask<String, Void, Void> {

        private byte[] frameBuffer = null;
        private WeakReference<VideoRecorderActivity> activityRef;
        private String baseName;

        public FrameExtractTask(VideoRecorderActivity videoActivity) {
            activityRef = new WeakReference<VideoRecorderActivity>(videoActivity);
        }

        @Override
        protected Void doInBackground(String... gvsPaths) {
            String gvsLocation = gvsPaths[0].trim();
            if (gvsLocation == null || gvsLocation.length() == 0) return null;
            File gvsFile = new File(gvsLocation);
            if (gvsFile == null || (!gvsFile.exists()) || gvsFile.isDirectory()) return null;

            // The first character of the file name is dropped, so a file named "_clip" gives
            // frames named "clip_0001.jpg".
            this.baseName = gvsFile.getName().substring(1);
            FileInputStream in = null;

            try {
                in = new FileInputStream(gvsFile);
                byte frontCamera = (byte) (in.read() & 0xff);
                boolean isFrontCamera = frontCamera == 1 ? true : false;

                byte[] data = new byte[4];
                in.read(data);
                int format = readLittleEndianInt(data);

                in.read(data);
                int frameLength = readLittleEndianInt(data);

                in.read(data, 0, 2);
                int frameWidth = readLittleEndianShort(data);

                in.read(data, 0, 2);
                int frameHeight = readLittleEndianShort(data);

                // Read unsigned as 0 to 255, so the -1 case in saveFrame is never reached from
                // here.
                int capturedOrientation = in.read() & 0xff;

                // One buffer of the header's frame length is reused for every frame.
                if (frameBuffer == null || frameBuffer.length != frameLength) frameBuffer = new byte[frameLength];
                int nBytes = 0, frameNo = 0;
                String savePath;
                boolean saved;

                while (true) {
                    // The loop ends at end of stream or once cancel is requested, and each read
                    // overwrites the buffer.
                    nBytes = in.read(frameBuffer);
                    if (nBytes == -1 || isCancelled()) break;
                    ++frameNo;
                    // Four-digit zero padding keeps frames sorted by name, for example frame 7
                    // becomes "clip_0007.jpg".
                    savePath = gvsFile.getParent() + File.separator + baseName + "_" + String.format(Locale.US, "%04d", frameNo) + ".jpg";
                    saved = saveFrame(frameBuffer, format, isFrontCamera, frameWidth, frameHeight, capturedOrientation, savePath);
                }

            } catch (IOException e) {
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    return null;
                }
            }

            // The recording is deleted only after the loop reaches end of stream. Cancellation or
            // an IOException leaves the file in place.
            if (!isCancelled()) gvsFile.delete();
            frameBuffer = null;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activityRef.get() != null) {
                activityRef.get().dismissProgressDialog();
                openGifSelection();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activityRef.get().showProgressDialog();
        }
    }
}
