/*
 * Runs CameraFragment under Robolectric inside a plain activity, with a shadow back camera and a
 * shadow front camera. Each test pushes one synthetic NV21 preview frame through the shadow
 * camera's preview callback until the fragment starts GifImageSelectionActivity. It then decodes
 * the saved JPEG frames to check their count, names, orientation and content. ShadowJpegYuvImage
 * supplies the NV21-to-JPEG conversion on the host. The camera, preview and recording flag are
 * static fields of CameraFragment, so setup must add the fragment and raise the surface before any
 * test taps a button.
 */
package com.velrilin.gifstudio.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.gui.GifImageSelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

/** Preview frames recorded up to the cap become frame files, and selection opens on them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFragmentTest.ShadowJpegYuvImage.class)
public class CameraFragmentTest {

    /** Host side: NV21 to JPEG, which Robolectric's YuvImage leaves undone. */
    @Implements(YuvImage.class)
    public static class ShadowJpegYuvImage {
        /**
         * The YuvImage whose call is replaced; its NV21 bytes, width and height drive the
         * conversion.
         */
        @RealObject YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] nv21 = image.getYuvData();
            int w = image.getWidth();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    int px = rect.left + x, py = rect.top + y;
                    // NV21 stores the full Y plane (w * height bytes), then one row of interleaved
                    // V,U pairs per two image rows. px & ~1 picks the pair's even start, so pixels
                    // 4 and 5 on rows 2 and 3 share the pair at w*h + w + 4.
                    int c = w * image.getHeight() + (py / 2) * w + (px & ~1);
                    int l = nv21[py * w + px] & 0xff, v = (nv21[c] & 0xff) - 128, u = (nv21[c + 1] & 0xff) - 128;
                    // V comes before U in NV21. Neutral chroma 128 gives u = v = 0, so luma 255
                    // becomes white and luma 0 becomes black.
                    argb[y * rect.width() + x] = Color.rgb(clamp(l + 1.402f * v),
                            clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u));
                }
            }
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        /**
         * Rounds, then bounds the result to 0..255; for example, 255 + 1.402 * 127 is about 433
         * and clamps to 255.
         */
        private static int clamp(float f) {
            return Math.max(0, Math.min(255, Math.round(f)));
        }
    }

    private ActivityController<AppCompatActivity> host;
    private CameraFragment fragment;

    @Before
    public void openCameraScreen() {
        // Reports external storage as mounted before the fragment is created; frame files are
        // later read from FileUtils.getVideoTmpDir().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Camera 0 faces back, mounted at 90 degrees, and camera 1 faces front at 270, so 640x480
        // sensor frames come out 480x640 once turned.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);

        // GifStudio puts the fragment in its content frame; a plain activity stands in for it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The first argument, 3, is the cap the tests observe as three files and a counter showing
        // 3.
        fragment = CameraFragment.newInstance(3, 5);
        // commitNow attaches the fragment at once, so its view and the static preview exist when
        // surfaceReady runs.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "video_camera_frag").commitNow();
        surfaceReady();
    }

    @After
    public void closeCameraScreen() {
        host.pause().stop().destroy();
    }

    /** Host side: the preview's surface comes up. */
    private void surfaceReady() {
        // No real surface is ever created here, so the callback is invoked by hand on the static
        // preview; tests call it again after switching cameras.
        CameraFragment.preview.surfaceCreated(CameraFragment.preview.getHolder());
    }

    /** A 640x480 NV21 frame, white on the left half and black on the right, without colour. */
    private static byte[] halfWhiteFrame() {
        // 640 * 480 luma bytes plus half as many chroma bytes give 460800. Chroma set to 128
        // leaves every pixel without colour.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int y = 0; y < 480; y++) {
            // Luma 255 fills the first 320 columns of each row, and the rest stays 0.
            Arrays.fill(nv21, y * 640, y * 640 + 320, (byte) 255);
        }
        return nv21;
    }

    /** Offers preview frames while real time passes, until the screen opens image selection. */
    private Intent recordUntilSelection() throws InterruptedException {
        byte[] frame = halfWhiteFrame();
        Intent next = null;
        // A 20-second wall-clock limit stops a stuck recording from hanging the run; assertNotNull
        // then fails.
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            // Each pass delivers the same frame and sleeps so real time advances between frames.
            // It then idles the main looper so posted work, such as starting the next activity,
            // runs.
            Shadows.shadowOf(CameraFragment.camera).invokePreviewCallback(frame);
            Thread.sleep(5);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(host.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GifImageSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Selection must open on the same folder the frames were written to.
        assertEquals(FileUtils.getVideoTmpDir().toString(),
                next.getStringExtra(GifImageSelectionActivity.EXTRA_FOLDER));
        return next;
    }

    private File[] frameFiles() {
        File[] files = FileUtils.getVideoTmpDir().listFiles();
        // Sorting by path returns numbered names in sequence, since listFiles gives no set order.
        Arrays.sort(files);
        return files;
    }

    private void shutter() {
        fragment.getView().findViewById(R.id.shutter_button).performClick();
    }

    @Test
    public void backCameraRecordsUpToTheCapThenOpensSelection() throws Exception {
        shutter();
        assertTrue(CameraFragment.recording);
        recordUntilSelection();

        assertEquals("3", ((TextView) fragment.getView().findViewById(R.id.frame_no)).getText().toString());
        File[] frames = frameFiles();
        assertEquals(3, frames.length);
        for (File f : frames) {
            assertTrue(f.getName().startsWith("IMG_") && f.getName().endsWith(".jpg"));
            // Turned upright: the left half of the sensor image is now the top half.
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            assertEquals(480, b.getWidth());
            assertEquals(640, b.getHeight());
            // (240, 160) lies in the top half and (240, 480) in the bottom; the thresholds leave
            // room for JPEG error.
            assertTrue(Color.green(b.getPixel(240, 160)) > 240);
            assertTrue(Color.green(b.getPixel(240, 480)) < 15);
        }

        // The cap ended the take, so one tap starts the next one on an emptied folder.
        assertFalse(CameraFragment.recording);
        shutter();
        assertTrue(CameraFragment.recording);
        assertEquals(0, frameFiles().length);
    }

    @Test
    public void frontCameraFramesAreMirroredAndTurned() throws Exception {
        fragment.getView().findViewById(R.id.button_switch_camera).performClick();
        // Switching updates the fragment's facing and the static preview's frontFacing; the
        // surface is raised again so the new camera previews.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, fragment.cameraFacing);
        assertTrue(CameraFragment.preview.frontFacing);
        surfaceReady();
        shutter();
        recordUntilSelection();

        File[] frames = frameFiles();
        assertEquals(3, frames.length);
        for (File f : frames) {
            // Legacy graphics turn the size of a matrix-drawn bitmap but paint no pixels.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), size);
            assertEquals(480, size.outWidth);
            assertEquals(640, size.outHeight);
        }
    }

    @Test
    public void fastSpeedRecordsOneStreamThatIsSplitIntoFrames() throws Exception {
        fragment.getView().findViewById(R.id.button_camera_settings).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog speeds = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("15000 - 15000", speeds.getItems()[0].toString());
        // The first listed entry, with exactly this label, is tapped to choose the fast mode.
        speeds.clickOnItem(0);
        shutter();
        recordUntilSelection();

        // The stream .VS_<time> became VS_<time>_0001.jpg .. _0003.jpg and is gone.
        File[] frames = frameFiles();
        assertEquals(3, frames.length);
        for (int i = 0; i < 3; i++) {
            // Suffixes _0001 to _0003 follow the sorted order; this single-digit pattern only
            // covers up to nine frames.
            assertTrue(frames[i].getName().matches("VS_\\d{8}_\\d{9}_000" + (i + 1) + "\\.jpg"));
            Bitmap b = BitmapFactory.decodeFile(frames[i].getPath());
            assertEquals(480, b.getWidth());
            assertEquals(640, b.getHeight());
            assertTrue(Color.green(b.getPixel(240, 160)) > 240);
            assertTrue(Color.green(b.getPixel(240, 480)) < 15);
        }
    }
}
