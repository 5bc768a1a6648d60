/*
 * Converts a recorded stream file into numbered JPEG frames on a background thread. The file
 * starts with a header (mirror flag, pixel format, frame byte length, width, height and one more
 * flag byte), followed by fixed-length raw frames. Each frame goes through
 * CameraFragment.saveFrame, with mirrored as its rotate flag and the rotationMatrix built here.
 * onPreExecute shows the fragment's progress dialog, onPostExecute hides it and opens GIF
 * selection, and the stream file is deleted only when the run was not cancelled.
 */
package com.velrilin.gifstudio.camera;

import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Background task that splits a recorded GVS stream file into
 * numbered jpeg frames next to it and then deletes the stream file.
 */
class FrameExtractTask extends AsyncTask<String, Void, Void> {

    final CameraFragment fragment;
    /**
     * The weak reference guards the progress callbacks, while the strong field is used for header
     * decoding and frame saving.
     */
    private WeakReference<CameraFragment> fragmentRef;
    private String baseName;
    private byte[] frameBuffer = null;

    public FrameExtractTask(CameraFragment fragment, CameraFragment weakFragment) {

        super();
        this.fragment = fragment;
        fragmentRef = new WeakReference<CameraFragment>(weakFragment);
    }

    protected Void convertFrames(String... inputFiles) {

        boolean mirrored = false;
        boolean reverse = true;
        FileInputStream input = null;
        String clientFile = inputFiles[0].trim();

        if (clientFile == null || clientFile.length() == 0) {
            return null;
        }

        File gvs = new File(clientFile);
        if (gvs == null || !gvs.exists()) {
            return null;
        }

        if (gvs.isDirectory()) {
            return null;
        }

        // Drops the first character of the file name, so "Xrec" gives frames named rec_0001.jpg.
        baseName = gvs.getName().substring(1);

        int format;
        int length;
        int w;
        int h;
        int no_frames = 0;
        // A single two-byte buffer is reused for width, height and the trailing one-byte flag.
        byte[] header[] = new byte[1][2];
        byte[] int_header = new byte[4];

        try {

            input = new FileInputStream(gvs);
            // Header bytes in order: 1 mirror byte, a 4-byte format, a 4-byte frame length, a
            // 2-byte width, a 2-byte height and 1 flag byte, with the multi-byte fields
            // little-endian.
            mirrored = (byte) (input.read() & 0xff) == 1;

            input.read(int_header);
            format = fragment.readInt(int_header);

            input.read(int_header);
            length = fragment.readInt(int_header);

            input.read(header[0]);
            w = fragment.readShort(header[0]);

            input.read(header[0]);
            h = fragment.readShort(header[0]);

            input.read(header[0], 0, 1);
            int inv = ((header[0][0]) & 0xff);
            reverse = (inv == 1);

            // One frame-sized buffer, sized from the header length, is reused for every frame.
            if (frameBuffer == null || frameBuffer.length != length) {
                frameBuffer = new byte[length];
            }

            // The shared matrix is rebuilt for each run: a horizontal flip for mirrored streams,
            // then a 90-degree turn.
            fragment.rotationMatrix.reset();
            if (mirrored) {
                Matrix flip = new Matrix();
                flip.setValues(new float[]{-1.0f, 0.0f, 0.0f,
                        0.0f, 1.0f, 0.0f,
                        0.0f, 0.0f, 1.0f});
                fragment.rotationMatrix.postConcat(flip);
            }
            fragment.rotationMatrix.postRotate(90.0f);

            String outputFile;
            while (input.read(frameBuffer) != -1) {

                // check for cancel
                if (isCancelled()) {
                    // A cancelled run keeps the stream file, so the conversion can start again.
                    break;
                }

                ++no_frames;
                // Frames are numbered with four digits from 1 and written beside the stream file;
                // the third frame is rec_0003.jpg.
                outputFile = gvs.getParent() + File.separator + baseName +
                        "_" + String.format("%04d", no_frames) + ".jpg";

                boolean saved = fragment.saveFrame(mirrored, format, frameBuffer, outputFile, w, h);
                if (!saved) {

                }

            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // delete original gvs
        if (!isCancelled()) gvs.delete();
        frameBuffer = null;
        return null;
    }

    protected void onConversionDone(Void result) {

        // Progress is hidden and selection opened only while the fragment still exists.
        if (fragmentRef.get() != null) {
            fragmentRef.get().hideProgress();
            fragment.openGifSelection();
        }
    }

    @Override
    protected Void doInBackground(String... inputFiles) {
        return convertFrames(inputFiles);
    }

    @Override
    protected void onPostExecute(Void result) {
        onConversionDone(result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        fragmentRef.get().showProgress();
    }

}
