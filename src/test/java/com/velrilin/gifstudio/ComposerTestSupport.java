/*
 * Helpers shared by the composer tests. solidGif and gif write test files through the project's
 * GifEncoderHandle, and readGif and near read those files back and compare colours. waitFor and
 * runMaker keep Robolectric's paused main looper draining while work runs elsewhere. pickInChooser
 * plays a whole pick through FileChooserActivity and delivers its result to the host.
 */
package com.velrilin.gifstudio;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.velrilin.gifstudio.encoder.GifEncoderHandle;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Test GIFs made with the project's encoder, a wait that keeps the main looper running, the
 * maker service run as a screen starts it, a read-back, and the app's own file chooser answering
 * a pick.
 */
final class ComposerTestSupport {

    /** A GIF of solid frames, one colour per frame, 100 ms each, looping forever. */
    static File solidGif(File file, int w, int h, int... colours) throws Exception {
        // One frame per colour, so passing no colours gives an empty array and gif() fails on
        // frames[0].
        Bitmap[] frames = new Bitmap[colours.length];
        for (int i = 0; i < colours.length; i++) {
            frames[i] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frames[i].eraseColor(colours[i]);
        }
        return gif(file, frames);
    }

    /** A GIF of the given frames, 100 ms each, looping forever. */
    static File gif(File file, Bitmap... frames) throws Exception {
        // The output size comes from the first frame.
        GifEncoderHandle encoder = GifEncoderHandle.createEncoderByFile(file.getPath(),
                frames[0].getWidth(), frames[0].getHeight(), 5, 0);
        for (Bitmap frame : frames) {
            encoder.addFrame(frame, 100, false);
        }
        encoder.stopEncoder();
        encoder.recycle();
        return file;
    }

    /** Runs the main looper until condition holds; false after 20 s. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 20000 ms from now; with 20 ms sleeps between rounds, that allows at most about 1000
        // checks.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Posted work runs before each check, so a condition set by a main-thread callback is
            // seen in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the maker service on the intent a screen started, on a thread named "maker", with the
     * main looper running until it ends. A receiver ahead of the screen's in the maker's ordered
     * broadcast: Robolectric gives the first ordered receiver its result when the broadcast is
     * sent, and a progress broadcast the screen's receiver takes meanwhile would spend it.
     */
    static void runMaker(Application app, Intent service) {
        GifMakerService maker = Robolectric.buildService(GifMakerService.class, service).create().get();
        // Priority 1000 puts this empty receiver first in line for the refresh broadcast.
        IntentFilter first = new IntentFilter("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED");
        first.setPriority(1000);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        }, first);
        // onHandleIntent runs off the main thread, so this thread stays free to drain the main
        // looper, which delivers whatever the maker broadcasts or posts.
        Thread worker = new Thread(() -> maker.onHandleIntent(service), "maker");
        worker.start();
        // Busy-waits, idling the main looper on every pass until the worker ends.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last pass catches anything posted just before the worker finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The composed frames of a GIF, read with the app's decoder. */
    static Bitmap[] readGif(File file) throws Exception {
        GifInfoExtractor extractor = new GifInfoExtractor(file.getPath());
        Bitmap[] frames = new Bitmap[extractor.getNumberOfFrames()];
        for (int i = 0; i < frames.length; i++) {
            // Blocks until frame i is decoded, so getCurrentFrame then returns that frame.
            extractor.seekToFrameBlocked(i);
            frames[i] = extractor.getCurrentFrame();
        }
        extractor.recycle();
        return frames;
    }

    /** True when each channel of a and b differs by at most tolerance. */
    static boolean near(int a, int b, int tolerance) {
        // Shifts of 0, 8 and 16 pick out blue, green and red in an ARGB int, and alpha is never
        // compared. For example, 0xFF102030 and 0xFF122030 with a tolerance of 2 differ only in
        // red, by 2, so they count as near.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /**
     * Answers the host's next pick as a user does in the app's file chooser, the activity that the
     * pick resolves to, opened in the given mode (0 for a GIF pick, 3 for any image): the file's
     * folder, the file, OK. The chooser's result goes back to the host.
     */
    static void pickInChooser(Activity host, int requestCode, int mode, File file) {
        // The host must have asked for content with this request code.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(requestCode, pick.requestCode);
        // Resolving the pick through the package manager checks that the app's own chooser is what
        // answers it.
        String answer = host.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name;
        assertEquals(FileChooserActivity.class.getName(), answer);
        // The chooser is started with a copy of the pick intent, made explicit for the resolved
        // activity.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(pick.intent).setClassName(host, answer)).setup().get();
        assertEquals(mode, chooser.getSupportFragmentManager().getFragments().get(0).getArguments().getInt("mode"));
        // Nothing is chosen yet, so the OK button starts disabled.
        assertFalse(chooser.findViewById(R.id.btn_ok).isEnabled());
        chooser.onFileSelected(file.getParentFile());
        // Lets the folder change finish before the file inside that folder is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        chooser.onFileSelected(file);
        chooser.findViewById(R.id.btn_ok).performClick();
        // Hands the chooser's result code and data to the host's onActivityResult, as happens when
        // an activity started for a result finishes.
        shadowOf(host).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
