package com.velrilin.gifstudio.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.velrilin.gifstudio.image.ViewUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class with all file utility functions.
 */
public class FileUtils {
    /**
     * scan mediafile, make it visible in the library gallery.
     *
     * @param context in order to scan files.
     * @param uri     absolute path of a file.
     */
    public static void scanMediaFile(Context context, Uri uri) {
        File file = new File(uri.getPath());
        // Only existing regular files are scanned. The uri must carry a path, since new File
        // rejects null.
        if (file != null && file.exists() && file.isFile()) {
            scanFiles(context, new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Write a string to an internal private file.
     *
     * @param context
     * @param fileName fileName of the internal file.
     * @param savedStr contents to be written.
     * @throws IOException
     */
    public static void writeInternalFile(Context context, String fileName, String savedStr) throws IOException {
        FileOutputStream out = null;
        // MODE_PRIVATE replaces any existing file of this name. Bytes use the platform default
        // charset, which readInternalFile also uses when reading.
        out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        out.write(savedStr.getBytes());

        out.close();
    }

    /**
     * scan files, make it visible in the library gallery.
     *
     * @param context
     * @param files   absolute path of files.
     */
    public static void scanFiles(Context context, String files[]) {
        // A null MIME type array lets the scanner infer types from file extensions.
        MediaScannerConnection.scanFile(context,
                files,
                null,
                new MediaScanListener());
    }

    /**
     * delete files.
     *
     * @param files absolute path of files.
     */
    public static void deleteFiles(String files[]) {
        if (files == null || files.length == 0) {
            return;
        }
        File tmpDir = getVideoTmpDir();
        if (tmpDir == null || !tmpDir.isDirectory()) {
            return;
        }
        // Only files inside the video temp folder whose absolute path equals one of the given
        // strings are deleted. Paths elsewhere are left alone.
        String[] children = tmpDir.list();
        for (int i = 0; i < children.length; i++) {
            for (int j = 0; j < files.length; j++) {
                File file = new File(tmpDir, children[i]);
                if (file == null || !file.isFile()) {
                    continue;
                }
                if (file.getAbsolutePath().equals(files[j])) {
                    file.delete();
                }
            }
        }
    }

    /**
     * ensure Album folder exist.
     *
     * @return result
     */
    public static boolean ensureAlbumDir() {
        boolean result = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "GifStudio/Album");
            if (!mediaStorageDir.exists()) {
                // mkdirs fails when another thread has just made it, so that counts as made
                if (!mediaStorageDir.mkdirs() && !mediaStorageDir.isDirectory()) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Read string from an internal private file.
     *
     * @param context
     * @param fileName fileName of the internal file.
     * @return string read from an internal private file.
     * @throws IOException
     */
    public static String readInternalFile(Context context, String fileName) throws IOException {

        FileInputStream fIn = context.openFileInput(fileName);
        InputStreamReader isr = new InputStreamReader(fIn);
        BufferedReader bufferedReader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line terminators, so multi-line content comes back joined into one line.
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
        }

        isr.close();
        bufferedReader.close();
        return sb.toString();
    }

    /**
     * copy file inside res/raw to the given file.
     *
     * @param context
     * @param rawId  The resource identifier to open, as generated by the appt
     *               tool.
     * @param dstToc The file to write.
     * @return true if success.
     */
    public static boolean copyRawResource(Context context,
                                          int rawId, File dstToc) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        boolean result = false;
        try {
            InputStream fontStream = context.getResources().openRawResource(rawId);
            in = new BufferedInputStream(fontStream, 8192);
            out = new BufferedOutputStream(new FileOutputStream(dstToc), 8192);

            // Copies one byte at a time through 8 KB buffers, overwriting dstToc. Returns false on
            // a read or write error, or if closing fails.
            int i;
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            result = true;
        } catch (IOException e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    public static File getOutputFile(int type) {
        File outputDir = FileUtils.getVideoTmpDir();
        if (outputDir == null) {
            return null;
        }

        // Millisecond timestamp, so two calls in the same millisecond give the same name. Type 1
        // gives a .jpg, type 2 gives a .mp4, and any other type gives null.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File outputFile = null;
        if (type == 1) {
            outputFile = new File(outputDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            outputFile = new File(outputDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        }
        return outputFile;
    }

    public static File getPublicDir(String folder){
        File result = null;
        if(ensureAlbumDir()){
            // The folder is relative to the public Pictures directory. Null is returned when it
            // cannot be created; one that another thread made meanwhile counts.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            if (mediaStorageDir.exists() || mediaStorageDir.mkdirs() || mediaStorageDir.isDirectory()) {
                result = mediaStorageDir;
            }
        }
        return result;
    }

    /**
     * get the album folder.
     *
     * @return AlbumDir.
     */
    public static File getAlbumDir() {
        return getPublicDir("GifStudio/Album");
    }

    public static File getTtfDir() {
        return getPublicDir("GifStudio/ttf");
    }

    /**
     * get the Photo file of a given file path.
     *
     * @param fileName The specific name of an image.
     * @return A image file
     */
    public static File getPhotoFile(String fileName) {
        File result = null;
        File photoFileFolder = FileUtils.getPhotosDir();
        if (photoFileFolder != null) {
            // The file is only named, not created. Null when the photos folder is unavailable.
            result = new File(photoFileFolder.getPath() + File.separator
                    + fileName);
        }
        return result;
    }

    /**
     * delete a specific file from storage.
     *
     * @param context
     * @param filePath This is relative path
     */
    public static void deleteInternalFile(Context context,
                                          String filePath) {
        // The name is relative to the app's private files directory.
        context.deleteFile(filePath);
    }

    public static String getPhotoPath(String jsonFile) {
        String result = null;
        File file = getPhotoFile(jsonFile);
        if (file != null) {
            result = file.getAbsolutePath();
        }
        return result;
    }

    public static String timestamp() {
        Date date = new Date();
        // Second resolution, so names made within the same second collide.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date.getTime());
    }

    public static String newGifFileName() {
        return "GS" + timestamp() + ".gif";
    }
    public static String newJsonFileName() {
        return "gif_" + timestamp() + ".json";
    }

    /**
     * get the available space on external storage.
     *
     * @return available space in megabytes
     */
    @SuppressLint("NewApi")
    public static long getAvailableMegabytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = 0;
        long availableBlocks = 0;
        // The long getters exist only from Jelly Bean MR2 onward; older devices use the int
        // versions.
        if (ViewUtils.hasJellyBeanMr2()) {
            availableBlocks = stat.getAvailableBlocksLong();
            blockSize = stat.getBlockSizeLong();
        } else {
            availableBlocks = stat.getAvailableBlocks();
            blockSize = stat.getBlockSize();
        }

        // The product is taken in long. Example: 1,000,000 blocks of 4096 bytes give 4,000,000 KB,
        // which is 3906 MB after truncation.
        long availableKilobytes = availableBlocks * blockSize / 1024;
        long availableMegabytes = availableKilobytes / 1024;
        return availableMegabytes;
    }

    /**
     * get the camera photo folder.
     *
     * @return PhotosDir.
     */
    public static File getPhotosDir() {
        File result = null;
        File mediaStorageDir = FileUtils.getPublicDir("GifStudio/Photos");
        if (mediaStorageDir != null) {
            result = mediaStorageDir;
        }
        return result;
    }

    public static File newPhotoFile() {
        File result = null;
        File photoFileFolder = FileUtils.getPhotosDir();
        if (photoFileFolder != null) {
            result = new File(photoFileFolder.getPath() + File.separator
                    + "IMG_" + timestamp() + ".gif");
        }
        return result;
    }

    static public File getVideoTmpDir() {
        return getPublicDir("GifStudio/.video_tmp");
    }

    static public File newVideoTmpFile() {
        File tmpDir = FileUtils.getVideoTmpDir();

        if (tmpDir == null) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        // Dot-prefixed name with no extension, stamped to the millisecond.
        File outputFile = new File(tmpDir.getPath() + File.separator + ".VS_"
                + timeStamp);
        return outputFile;
    }

    static public void clearVideoTmp() {
        File tmpDir = getVideoTmpDir();
        if (tmpDir == null || !tmpDir.isDirectory()) {
            return;
        }
        String[] children = tmpDir.list();
        for (int i = 0; i < children.length; i++) {
            File file = new File(tmpDir, children[i]);
            // Every entry is deleted. File.delete fails on non-empty subdirectories, which remain.
            file.delete();
        }
    }

    /** The extension of name with its dot, such as ".gif"; empty when it has none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
