/*
 * Hosts the camera preview and recording screen: it opens the static Camera, sizes a CameraPreview
 * to the screen, picks a preview frame-rate range and hands recording settings to the preview when
 * the shutter starts a take. After ActionReceiver reports a finished recording, convertFile runs
 * FrameExtractTask, which calls back into readInt, readShort and saveFrame to write rotated JPEG
 * frames and then opens GIF selection. Camera, preview and recording flag are static so the
 * package's listeners reach them directly; lifecycle callbacks release and rebuild them, and
 * onResume restarts a conversion that onPause cancelled.
 */
package com.velrilin.gifstudio.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.gui.ChoiceCallback;
import com.velrilin.gifstudio.gui.GifImageSelectionActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Serves as the choice callback for the speed dialog: getChoices and getItemLabels supply the
 * camera's supported fps ranges and onChoiceSelected applies the picked one.
 */
public class CameraFragment extends Fragment implements PreviewListener, ChoiceCallback {

    /**
     * Static, so the switch and shutter listeners and the receiver all work on the one open
     * camera; it is null whenever it has been released.
     */
    static Camera camera = null;
    /**
     * Set by ShutterListener, and cleared by the switch listener, the record-done broadcast and
     * onPause.
     */
    static boolean recording = false;
    static CameraPreview preview;
    private View rootView;
    /**
     * Flipped between back and front by CameraSwitchListener before startCamera runs again.
     */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    FrameLayout previewContainer;
    /**
     * Null until onCreateView, which is why ActionReceiver checks it before writing.
     */
    TextView frameCounter;
    private View controlBar;
    private ProgressDialog progressDialog;
    /**
     * previewWidth and previewHeight are read from the camera's current preview size only when
     * startCamera opens a new camera.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Filled by chooseFpsRange; each entry is a {min, max} pair in frames per second times 1000,
     * as the camera reports them.
     */
    private List<int[]> fpsRanges;

    private ActionReceiver frameReceiver;
    /**
     * Overwritten from the arguments in onCreate and by a speed choice.
     */
    private int fps = 10; // this is the default
    /**
     * Frame cap handed to the preview in startRecording; onCreate overwrites it from the
     * arguments.
     */
    private int maxFrames = 100;
    /**
     * Turned on by a speed choice of 15 fps or more and handed to the preview at recording start.
     */
    private boolean postProcessing = false;
    /**
     * Set once any speed choice has been applied.
     */
    private boolean followCamera = false;
    private OrientationListener orientationListener = null;
    private ActionBar actionBar = null;
    /**
     * Kept with convertPath so onResume can rerun a conversion that onPause cancelled.
     */
    private FrameExtractTask convertTask = null;
    private String convertPath = null;
    /**
     * Saving GIF related
     */
    Matrix rotationMatrix = new Matrix();
    //this is used for saving jpegs, reusing the buffer.
    private byte[] frameBuffer = null;

    /**
     * Utility function to read a little-endian int from byte[].
     */
    int readInt(byte[] bytes) {

        int res = 0;

        if (bytes.length >= 4) {
            // Bytes are combined from the last to the first, so bytes[0] is least significant:
            // {0x10, 0x02, 0, 0} gives 0x0210 = 528, and an array shorter than 4 gives 0.
            res = (bytes[3] & 0xff);
            res = (res << 8) + (bytes[2] & 0xff);
            res = (res << 8) + (bytes[1] & 0xff);
            res = (res << 8) + (bytes[0] & 0xff);
        }

        return res;
    }

    /**
     * Utility function to read a little-endian short from byte[].
     */
    int readShort(byte[] bytes) {
        int res = 0;

        if (bytes.length >= 2) {
            // Same order over two bytes: {0x40, 0x01} gives 0x0140 = 320; an array shorter than 2
            // gives 0.
            res = (bytes[1] & 0xff);
            res = (res << 8) + (bytes[0] & 0xff);
        }

        return res;
    }

    public static Camera openCamera(int cameraFacing) {

        Camera c = null;
        // Camera.open throws when the camera is missing or busy; the exception is swallowed and
        // null returned, which startCamera treats as no camera.
        try {
            c = Camera.open(cameraFacing);
        } catch (Exception e) {
        }
        return c;
    }

    private Size findBestPreviewSize(int maxWidth, int maxHeight, Camera.Parameters params) {

        Size bestSize = null;
        List<Size> sizes = params.getSupportedPreviewSizes();
        // Keeps the largest-area size that fits inside both limits. For example, limits 1080x1920
        // with sizes 1920x1080, 1280x720 and 960x720 keep 960x720, because the wider sizes exceed
        // 1080. The result is null when no size fits.
        for (Size s : sizes) {
            if (s.width <= maxWidth && s.height <= maxHeight) {
                if (bestSize == null) {
                    bestSize = s;
                } else {
                    if (s.width * s.height > bestSize.width * bestSize.height) {
                        bestSize = s;
                    }
                }
            }
        }
        return bestSize;
    }

    private Rect getDisplaySize() {

        // Null is returned only when the activity has no window manager; otherwise the result
        // starts from the metrics size and then tries for the full panel size.
        Rect screenResolution = null;
        Activity activity = getActivity();
        WindowManager manager = activity.getWindowManager();

        if (manager == null) {
            return screenResolution;
        }

        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        try {

            // On API 14 to 16 the getRawWidth and getRawHeight methods give the full size, and on
            // 17 and later getRealSize does. Any reflection failure keeps the metrics values.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {

                Method m = Display.class.getMethod("getRawWidth");
                width = (Integer) m.invoke(display);

                m = Display.class.getMethod("getRawHeight");
                height = (Integer) m.invoke(display);

            } else if (Build.VERSION.SDK_INT >= 17) {

                Point realSize = new Point();
                Display.class.getMethod("getRealSize", new Class[]{Point.class}).
                        invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            }

        } catch (Exception ignored) {
        }

        screenResolution = new Rect(0, 0, width, height);
        return screenResolution;
    }

    private void updatePreviewLayout(Parameters params) {
        if (preview != null) {
            Rect displaySize = getDisplaySize();
            int screenWidth = displaySize.width();
            int screenHeight = displaySize.height();

            // screen aspect ratio
            float screenAR = (float) screenWidth / (float) screenHeight;
            // Stays 1.0 when no preview size fits, which makes the preview square.
            float previewAR = 1.0f;
            // find largest preview size that'll fit to screen.
            Size bestSize = findBestPreviewSize(screenWidth, screenHeight, params);
            if (bestSize != null) {
                previewAR = (float) bestSize.width / (float) bestSize.height;
            }

            // respect display aspect ratio in layout.

            LayoutParams lp = preview.getLayoutParams();
            // Width always fills the screen. Preview sizes are wider than tall, so in landscape
            // the height is the width divided by the ratio and in portrait it is multiplied: a
            // 1080x1920 screen with a 960x720 best size (ratio 1.333) gets 1080x1440.
            if (screenAR > 1.0f) {
                lp.width = screenWidth;
                lp.height = (int) ((float) screenWidth / previewAR);
            } else {
                lp.width = screenWidth;
                lp.height = (int) ((float) screenWidth * previewAR);
            }
            preview.setLayoutParams(lp);

        }
    }

    /**
     * These argument keys must match the ones onCreate reads.
     */
    public static CameraFragment newInstance(int max_frames, int fps) {

        CameraFragment fragment = new CameraFragment();
        Bundle b = new Bundle();
        b.putInt("extra_vidoe_frames", max_frames);
        b.putInt("extra_vidoe_fps", fps);
        fragment.setArguments(b);
        return fragment;
    }

    void convertFile(String path) {
        // The path is kept so onResume can restart the conversion on the same file.
        convertPath = path;
        // The fragment is passed twice: once held strongly for frame saving, and once behind a
        // weak reference for the progress dialog.
        convertTask = new FrameExtractTask(this, this);
        convertTask.execute(new String[]{path});
    }

    final void showProgress() {

        Context context = getActivity().getApplicationContext();
        Resources resources = context.getResources();
        String title = resources.getString(R.string.loading_image);
        String message = resources.getString(R.string.please_wait);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Cancelable, so the dialog can be dismissed with back; no cancel listener is set, so the
        // task keeps running.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    final void hideProgress() {

        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void startRecording() {

        // Empties the temporary video folder first, so frames from an earlier take are not mixed
        // in.
        FileUtils.clearVideoTmp();
        if (preview != null) {

            // All settings reach the preview before startRecording, so the new take uses them.
            preview.setFps(fps);
            preview.setPostProcessing(postProcessing);
            preview.setFollowCamera(followCamera);
            preview.setMaxNOframes(maxFrames);
            preview.startRecording();
        }
    }

    public void startCamera(int cameraFacing) {

        Parameters params = null;

        // Opens a camera only when none is held. If one is already open, params stays null and the
        // current camera is reused, whatever facing is passed.
        if (camera == null) {
            camera = openCamera(cameraFacing);
            if (camera == null) {
                return;
            }
            params = camera.getParameters();
            if (params != null) {
                Size size = params.getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }

        if (camera != null) {

            // Any old preview is detached and dropped, so the container holds a single preview
            // bound to this camera.
            if (preview != null) {
                ViewGroup parent = (ViewGroup) preview.getParent();
                if (parent != null) {
                    parent.removeView(preview);
                }
                preview = null;
            }

            // Orientation is set first; that call stops the preview, and startPreview below
            // restarts it.
            updateDisplayOrientation(this.cameraFacing);
            preview = new CameraPreview(getActivity().getApplicationContext(),
                    camera, this.cameraFacing, this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            preview.setLayoutParams(layoutParams);

            ViewGroup parent = (ViewGroup) preview.getParent();
            if (parent != null) {
                parent.removeView(preview);
            }

            previewContainer.addView(preview);

            // The preview is sized after it joins the container, and the fps range is chosen once
            // the preview is running.
            updatePreviewLayout(params);
            camera.startPreview();
            chooseFpsRange(fps);
        }

    }

    /**
     * The flag goes straight to preview.stopRecording: the shutter passes false and the camera
     * switch passes true.
     */
    public void setPreviewRecording(boolean stop) {

        if (preview != null) {
            preview.stopRecording(stop);
        }
    }

    @Override
    public void onChoiceSelected(int[] fpsRange) {

        // Nothing changes unless a camera is open and the choice is a two-element {min, max} pair.
        if (camera != null && fpsRange != null && fpsRange.length == 2) {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            camera.setParameters(params);

            // fps is the range minimum in whole frames: {15000, 30000} gives 15 and turns
            // post-processing on, while {7000, 30000} gives 7 and turns it off.
            fps = fpsRange[0] / 1000;

            followCamera = true;

            if (fps >= 15) {
                postProcessing = true;
            } else {
                postProcessing = false;
            }
        }

    }


    /**
     * Saves a frame as jpeg to disk.
     */
    public boolean saveFrame(boolean rotate, int imageFormat, byte[] pixels, String outputPath, int width, int height) {

        // The output file is opened first; if it cannot be created, the frame is skipped and false
        // is returned.
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        FileOutputStream output_file = null;
        try {
            output_file = new FileOutputStream(new File(outputPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        byte[] rawImage = null;

        // Encodes the raw frame to JPEG in the given format, decodes it to a Bitmap, applies
        // rotationMatrix (prepared by FrameExtractTask) and re-encodes at quality 50. A 90-degree
        // matrix swaps the output's sides.
        if (rotate) {
            YuvImage image = new YuvImage(pixels, imageFormat,
                    width, height, null);
            image.compressToJpeg(new Rect(0, 0, width, height), 100, outputBuffer);
            rawImage = outputBuffer.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

            outputBuffer = new ByteArrayOutputStream();
            // rotate the bitmap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, rotationMatrix, true);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputBuffer);
            rawImage = outputBuffer.toByteArray();
            try {
                output_file.write(rawImage);
                output_file.close();
                outputBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Both bitmaps are recycled at once to free pixel memory, since this runs for every
            // frame.
            rotatedBitmap.recycle();
            bitmap.recycle();

        } else {


        /* rotate 90 by default, this might be expensive */
            Rect rect = new Rect(0, 0, height, width);
            // rotateYuv returns the reused frameBuffer, so its contents hold only until the next
            // call. Width and height are swapped in rect and YuvImage to match the 90-degree turn,
            // and this branch always encodes as NV21.
            byte[] rotated = rotateYuv(pixels, width, height);

            // in order to save jpeg we need to rotate the raw nv21 buffer as well.

            YuvImage image = new YuvImage(rotated, ImageFormat.NV21,
                    height, width, null);
            image.compressToJpeg(rect, 50, outputBuffer);
            try {
                output_file.write(outputBuffer.toByteArray());
                output_file.close();
                outputBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }


        return true;
    }

    public void openGifSelection() {

        // Selection reads frames from the temporary video folder that startRecording cleared and
        // the conversion filled.
        File inputFile = FileUtils.getVideoTmpDir();
        Resources resources = getActivity().getResources();
        int stackWidth = (int) resources.getDimension(R.dimen.stack_width);
        Intent intent = GifImageSelectionActivity.createIntent(getActivity(),
                inputFile.toString(), stackWidth, 1, true);

        // The activity is started only for a non-null intent.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Turns an NV21 frame 90 degrees clockwise into the reused frameBuffer, which holds
     * width*height*3/2 bytes: a Y plane plus half as many interleaved chroma bytes.
     */
    private byte[] rotateYuv(byte[] nv21_data, int width, int height) {

        byte[] yuv = null;
        // Rotate the Y luma
        int i = 0;
        int yuv_length = width * height * 3 / 2;

        if (frameBuffer == null || frameBuffer.length != yuv_length) {
            frameBuffer = new byte[yuv_length];
        }

        yuv = frameBuffer;

        // Output rows are source columns read from bottom to top: a 2x2 luma block [a b; c d]
        // becomes [c a; d b].
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                yuv[i] = nv21_data[y * width + x];
                i++;
            }
        }

        // Rotate the U and V color components
        i = width * height * 3 / 2 - 1;
        // Chroma is written from the buffer's end backwards, two bytes per step, copying byte x
        // and then x-1, so each interleaved pair keeps its byte order. Stepping by 2 from width-1
        // expects an even width.
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                yuv[i] = nv21_data[(width * height) + (y * width) + x];
                i--;
                yuv[i] = nv21_data[(width * height) + (y * width) + (x - 1)];
                i--;
            }
        }
        return yuv;
    }

    public void updateDisplayOrientation(int cameraFacing) {

        if (camera == null) {
            return;
        }

        int result = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);

        WindowManager windowManager = (WindowManager)
                getActivity().getApplicationContext().
                        getSystemService(Context.WINDOW_SERVICE);

        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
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
        }

        // Front example: a sensor at 270 with rotation 0 gives 270, mirrored to 90. Back example:
        // a sensor at 90 with rotation 90 gives (90 - 90 + 360) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        // The preview is stopped and left stopped; startCamera calls startPreview after this
        // method.
        camera.stopPreview();
        camera.setDisplayOrientation(result);

    }


    @Override
    public List<int[]> getChoices() {

        // Null until chooseFpsRange has run with an open camera.
        return fpsRanges;
    }

    public void chooseFpsRange(int reqfps) {

        // A request of zero or less, or no open camera, leaves the range untouched.
        if (camera == null || reqfps <= 0) {
            return;
        }

        Camera.Parameters params = camera.getParameters();
        if (params == null) {
            return;
        }

        fpsRanges = params.getSupportedPreviewFpsRange();
        if (fpsRanges == null || fpsRanges.size() == 0) {
            return;
        }

        int range[] = null;
        boolean inRange = false;
        int optimalMinMax[] = new int[2];
        // The target comes from the fps field, scaled to the camera's per-thousand units: 10 fps
        // becomes 10000.
        reqfps = fps * 1000;

        // Walks the list, remembering the range with the highest max, and stops at the first range
        // that contains the target. For example, with a target of 10000 and ranges [15000,15000]
        // then [7000,30000], the first is remembered; the second has a higher max and contains
        // 10000, so it is chosen.
        for (int i = 0; i < fpsRanges.size(); ++i) {

            range = fpsRanges.get(i);
            if (i == 0) {
                optimalMinMax[0] = range[0];
                optimalMinMax[1] = range[1];
            } else if (range[1] > optimalMinMax[1]) {
                optimalMinMax[0] = range[0];
                optimalMinMax[1] = range[1];
            }
            if (range[0] <= reqfps &&
                    range[1] >= reqfps) {
                optimalMinMax[0] = range[0];
                optimalMinMax[1] = range[1];
                inRange = true;
                break;
            }
        }

        if (inRange) {
            params.setPreviewFpsRange(optimalMinMax[0], optimalMinMax[1]);
            camera.setParameters(params);
        } else if (reqfps >= optimalMinMax[0]) {
            params.setPreviewFpsRange(optimalMinMax[0], optimalMinMax[1]);
            camera.setParameters(params);
        }
    }

    @Override
    public String[] getItemLabels() {

        String[] choices = null;
        if (fpsRanges != null && fpsRanges.size() > 0) {
            int size = fpsRanges.size();
            choices = new String[size];
            int[] range = null;
            for (int i = 0; i < size; ++i) {
                range = fpsRanges.get(i);
                // Labels show the raw per-thousand values, such as "7000 - 30000", in the same
                // order as getChoices, so an index refers to the same range in both.
                choices[i] = String.valueOf(range[0]) + " - " + String.valueOf(range[1]);
            }
        } else {
            // A single fallback label is used when no ranges are known yet.
            choices = new String[]{"0 - 30"};
        }

        return choices;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // One receiver handles both actions and is unregistered in onDestroy through the same
        // application-context manager.
        frameReceiver = new ActionReceiver(this);
        IntentFilter frame_intent = new IntentFilter("com.velrilin.gifstudio.camera.UPDATE_FRAME_NO");
        IntentFilter done_intent = new IntentFilter("com.velrilin.gifstudio.camera.RECORD_DONE");
        LocalBroadcastManager manager = LocalBroadcastManager.
                getInstance(activity.getApplicationContext());

        manager.registerReceiver(frameReceiver, frame_intent);
        manager.registerReceiver(frameReceiver, done_intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // default values for now
        fps = (getArguments() != null) ? getArguments().getInt("extra_vidoe_fps") : 10;
        // Arguments without these keys yield 0 from getInt; an fps of 0 makes chooseFpsRange
        // return early.
        maxFrames = (getArguments() != null) ? getArguments().getInt("extra_vidoe_frames") : 100;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A root view kept from an earlier call is detached from its old parent before a new one
        // is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        previewContainer = (FrameLayout) rootView.findViewById(R.id.camera_preview);
        frameCounter = (TextView) rootView.findViewById(R.id.frame_no);
        frameCounter.setText("");
        ImageButton speedButton = (ImageButton) rootView.findViewById(R.id.button_camera_settings);
        speedButton.setOnClickListener(new SpeedButtonListener(this));

        ImageButton camera_switch_button = (ImageButton) rootView.findViewById(R.id.button_switch_camera);
        // With a single camera the switch button is hidden but keeps its layout space, because it
        // is set to INVISIBLE.
        if (Camera.getNumberOfCameras() == 1) {
            // has only 1 camera, disable switch button
            camera_switch_button.setVisibility(View.INVISIBLE);
        } else {
            camera_switch_button.setOnClickListener(new CameraSwitchListener(this));
        }

        ShutterButton shutter = (ShutterButton) rootView.findViewById(R.id.shutter_button);
        shutter.setOnClickListener(new ShutterListener(this));

        controlBar = rootView.findViewById(R.id.control_layout);
        // The camera starts only after all views exist, because startCamera adds the preview to
        // previewContainer.
        startCamera(cameraFacing);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the static camera so that it can be opened again later.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        LocalBroadcastManager manager = LocalBroadcastManager.
                getInstance(getActivity().getApplicationContext());

        manager.unregisterReceiver(frameReceiver);

        if (actionBar != null)
            actionBar.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failure in this block is printed, and the steps after the try still run.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
            preview.getHolder().removeCallback(preview);
            previewContainer.removeView(preview);
            preview = null;
            // Nulling the statics lets onResume open a fresh camera through startCamera.
            camera = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        orientationListener.disable();

        orientationListener = null;
        recording = false;

        // Stops frame extraction. FrameExtractTask checks isCancelled between frames and keeps the
        // recording, which onResume converts again.
        if (convertTask != null) {
            // cancel(true) also interrupts the worker thread.
            convertTask.cancel(true);
            hideProgress();
        }

        if (actionBar != null)
            actionBar.show();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (actionBar != null)
            actionBar.hide();

        if (frameCounter != null) {
            frameCounter.setText("");
        }

        // Reopens only if onPause released the camera; startCamera also rebuilds the preview.
        if (camera == null) {
            startCamera(cameraFacing);
        }

        if (camera != null) {
            if (preview == null) {
                camera.startPreview();
            }
        }

        if (orientationListener == null) {
            orientationListener = new OrientationListener(this, getActivity(),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Resumes only a cancelled conversion whose stream file still exists; a finished run
        // deletes that file.
        if (convertTask != null && convertTask.isCancelled() && new File(convertPath).exists()) {
            convertFile(convertPath);
        }
    }

}
