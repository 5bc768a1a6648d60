/*
 * Runs export jobs on the IntentService worker thread. Each intent carries a source type, either
 * one GIF path or an array of image paths, a destination folder and a file prefix. onHandleIntent
 * first copies these extras into fields through readExtras. It then calls extractGifFrames or
 * extractImages, which read those fields and return the folder or null. When a folder comes back,
 * every file in it goes to the media scanner and a success notification shows the folder;
 * otherwise a failure notification is shown.
 */
package com.velrilin.gifstudio;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.SourceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the frames of a GIF, or copies a list of image files, as numbered PNG files into a folder.
 */
public class GifFrameExtractService extends IntentService {

    /**
     * Fixed id passed to notify, so each result notification replaces the one shown before it
     * instead of stacking.
     */
    private final int notificationId = 93021026;
    /**
     * Filled by readExtras for the intent being handled and read by the extract methods; they are
     * not cleared between intents, so a key that is absent leaves the earlier value in place.
     */
    private int srcType;
    private String gifPath;
    private String[] imagePaths;
    private String destFolder;
    private String filePrefix;

    public GifFrameExtractService() {
        super("GifFrameExtractService");
        // With redelivery off, an intent whose handling is cut short by the process being killed
        // is not sent again.
        setIntentRedelivery(false);
    }

    /**
     * The key strings here must match the ones readExtras looks up; the source type travels as the
     * enum ordinal and is compared as an int on the other side.
     */
    public static Intent createGifIntent(Context context, String filePath,
                                         String destFolder, String filePrefix) {
        final Intent intent = new Intent(context, GifFrameExtractService.class);
        intent.putExtra("DEST_FOLDER", destFolder);
        intent.putExtra("FILE_PREFIX", filePrefix);
        intent.putExtra("gif_path", filePath);
        intent.putExtra("src_type", SourceType.SRC_GIF.ordinal());
        return intent;
    }

    /**
     * Same as createGifIntent but for a list of image files, carried as a string array under the
     * images key.
     */
    public static Intent createImagesIntent(Context context, String[] imagePaths,
                                            String destFolder, String filePrefix) {
        final Intent intent = new Intent(context, GifFrameExtractService.class);
        intent.putExtra("DEST_FOLDER", destFolder);
        intent.putExtra("FILE_PREFIX", filePrefix);
        intent.putExtra("images", imagePaths);
        intent.putExtra("src_type", SourceType.SRC_IMAGES.ordinal());
        return intent;
    }

    /**
     * Copy files to destination and return the destination directory.
     */
    private String extractImages() {
        // Files are named by their index in imagePaths, so a skipped null or empty entry leaves a
        // gap: with prefix clip, entries 0 and 2 become clip_0000.png and clip_0002.png.
        if (imagePaths == null || imagePaths.length == 0) return null;

        final File dir = new File(destFolder);
        if (dir == null || dir.isFile()) return null;
        // mkdir creates only the last folder level, so the parent of destFolder has to exist
        // already for the copies to open; extractGifFrames uses mkdirs instead.
        dir.mkdir();

        for (int i = 0; i < imagePaths.length; i++) {
            try {
                final String path = imagePaths[i];
                if (path == null || path.length() == 0) continue;
                final File f = new File(path);
                if (f != null) {
                    final InputStream is = new FileInputStream(f);
                    final String newFilename = filePrefix + "_" + String.format("%04d", i) + ".png";
                    // the file name needs to be changed
                    final File outputFile = new File(destFolder, newFilename);
                    if (outputFile != null) {
                        // Bytes are copied unchanged whatever the source format; only the new name
                        // gets the .png ending.
                        final OutputStream os = new FileOutputStream(outputFile);
                        copyStream(is, os);
                        os.flush();
                        os.close();
                    }
                    is.close();
                }
            } catch (IOException e) {
                // The first read or write error ends the whole copy with null, so files copied
                // before it stay in the folder and the caller shows the failure notification.
                return null;
            }
        }

        return destFolder;
    }

    /**
     * Copy data from a source stream to destination stream.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Reads up to 1024 bytes per pass and writes exactly the count read, until read reports
        // end of stream with -1; neither stream is closed here, so the caller owns both.
        final byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void showNotification(boolean success, String folder) {
        Notification notification;

        final String fail = getString(R.string.frame_extract_error_notification);
        final String done = getString(R.string.frame_extract_successful);
        // An Intent with no target means tapping does nothing beyond dismissing the notification
        // through setAutoCancel.
        final PendingIntent emptyPendingIntent = PendingIntent.getActivity(
                this, 10202, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT
        );
        // The success text joins the done string, a space and the folder path in the expanded big
        // text style; the failure branch sets no content text at all.
        if (success) {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_export_white_24dp)
                            // make the notification dismiss itself after it is tapped
                    .setAutoCancel(true)
                    .setContentIntent(emptyPendingIntent)
                    .setContentText(folder)
                    .setContentTitle(done)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(done + " " + folder))
                    .setTicker(done)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_export_white_24dp)
                            // make the notification dismiss itself after it is tapped
                    .setAutoCancel(true)
                    .setContentIntent(emptyPendingIntent)
                    .setContentTitle(fail)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(fail))
                    .setTicker(fail)
                    .build();
        }
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns false only when the source type names a GIF or an image list but its path or array
     * is missing or empty; a missing source type still returns true. Empty folder and prefix
     * values fall back to the photos directory and a timestamp.
     */
    private boolean readExtras(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras.containsKey("src_type")) {
            srcType = extras.getInt("src_type");
            if (srcType == SourceType.SRC_GIF.ordinal()) {
                if (extras.containsKey("gif_path")) {
                    gifPath = extras.getString("gif_path");
                    if (gifPath == null || gifPath.length() == 0) return false;
                } else {
                    return false;
                }
            } else if (srcType == SourceType.SRC_IMAGES.ordinal()) {
                if (extras.containsKey("images")) {
                    imagePaths = extras.getStringArray("images");
                    if (imagePaths == null || imagePaths.length == 0) return false;
                } else {
                    return false;
                }
            }
        }

        if (extras.containsKey("DEST_FOLDER")) {
            destFolder = extras.getString("DEST_FOLDER");
            if (destFolder == null || destFolder.length() == 0) {
                destFolder = FileUtils.getPhotosDir().getAbsolutePath();
            }
        }

        if (extras.containsKey("FILE_PREFIX")) {
            filePrefix = extras.getString("FILE_PREFIX");
            if (filePrefix == null || filePrefix.length() == 0) {
                filePrefix = FileUtils.timestamp();
            }
        }

        return true;
    }

    /**
     * Copy GIF frames to destination and return the destination directory.
     */
    private String extractGifFrames() {
        // Returns the folder only when every frame was written. Frames written before a failure
        // are left on disk. The folder is created here if it is missing.
        final File gifFile = new File(gifPath);
        // A missing path or a directory gives null before anything is created on disk.
        if (gifFile == null || !gifFile.exists() || gifFile.isDirectory()) return null;
        new File(destFolder).mkdirs();

        GifInfoExtractor gieji;
        int totalFrames;
        try {
            gieji = new GifInfoExtractor(gifPath);
            // The frame count is read once up front; it bounds the loop and is the total
            // framesSaved must reach.
            totalFrames = gieji.getNumberOfFrames();
        } catch (IOException e) {
            // failed to read the GIF
            e.printStackTrace();
            return null;
        }

        int framesSaved = 0;
        for (int i = 0; i < totalFrames; i++) {
            // extract the frame into bmp
            gieji.seekToFrameBlocked(i);
            final Bitmap bmp = gieji.getCurrentFrame();

            // Same naming as extractImages, by frame index: frame 12 with prefix clip becomes
            // clip_0012.png, so the files sort in frame order.
            final String newFilename = filePrefix + "_" + String.format("%04d", i) + ".png";
            final File outputFile = new File(destFolder, newFilename);
            if (outputFile != null) {
                try {
                    final OutputStream output = new FileOutputStream(outputFile);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.close();
                    ++framesSaved;
                } catch (IOException e) {
                    // continue the loop for other frames
                }
            }
            // free the memory
            if (bmp != null) {
                // Recycling each bitmap right after it is written keeps only one decoded frame
                // alive at a time.
                bmp.recycle();
            }
        }

        // Example: with 10 frames and one failed write, framesSaved is 9, so null is returned and
        // a failure notification follows.
        return framesSaved == totalFrames ? destFolder : null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is dropped without any notification.
        if (intent == null) return;

        if (!readExtras(intent)) {
            showNotification(false, null);
            return;
        }

        String newImagesDir = null;
        if (srcType == SourceType.SRC_GIF.ordinal()) {
            newImagesDir = extractGifFrames();
        } else if (srcType == SourceType.SRC_IMAGES.ordinal()) {
            newImagesDir = extractImages();
        }

        if (newImagesDir != null) {
            final File dir = new File(newImagesDir);
            if (dir != null) {
                // listFiles returns every entry in the folder, including files that were there
                // before this job, and all of them are handed to the scanner.
                final File[] files = dir.listFiles();
                if (files != null) {
                    final String[] filePaths = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        filePaths[i] = files[i].getAbsolutePath();
                    }
                    // scan the files
                    FileUtils.scanFiles(getApplicationContext(), filePaths);
                }
            }
            showNotification(true, newImagesDir);
        } else {
            showNotification(false, null);
        }
    }
}
