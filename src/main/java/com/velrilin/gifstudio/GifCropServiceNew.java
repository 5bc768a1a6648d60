/*
 * Runs a GIF crop job in the background. createIntent writes a GifProject as JSON to an internal
 * file and puts that file name, a request code and a Messenger into an Intent for this service.
 * onHandleIntent reads the file back through loadConfig, deletes it, and for crop projects calls
 * createCroppedGif, which has a GifEncoderHandle clip the source GIF to the crop rectangle. On
 * success the output is media-scanned, announced by an ordered broadcast and a notification, and
 * recorded through GifController. The config, configUri and cropRect fields are set by loadConfig
 * and read by the later steps, so loadConfig must run first.
 */
package com.velrilin.gifstudio;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.velrilin.gifstudio.aplayer.GifIOException;
import com.velrilin.gifstudio.contentprovider.GifController;
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class GifCropServiceNew extends IntentService {
  private GifProject config = null;
  private String configUri = null;
  private RectF cropRect = null;
  /**
   * A fixed id, so each notification from this service replaces the one shown before it.
   */
  private final int notificationId = 93021028;

  public GifCropServiceNew() {
    super("GifCropServiceNew");
    // If the process dies while a job runs, the intent is not redelivered and that job is lost.
    setIntentRedelivery(false);
  }

  /**
   * Returns null when writing the JSON file throws, so callers must check the result. The
   * Messenger wraps handler, so the result Message arrives on that handler's thread.
   */
  public static Intent createIntent(Context context, int requestCode, GifProject config,
      Handler handler) {
    JSONObject configJsonData = config.toJson();
    String configUri = FileUtils.newJsonFileName();
    try {
      FileUtils.writeInternalFile(context, configUri, configJsonData.toString());
    } catch (Exception e) {
      return null;
    }
    Intent intent = new Intent(context, GifCropServiceNew.class);
    intent.putExtra("REQUEST_CODE", requestCode);
    intent.putExtra("GIFCONFIG_URI", configUri);
    intent.putExtra("MESSENGER", new Messenger(handler));
    return intent;
  }

  /**
   * Returns null if there is no config, the album directory can't be ensured, the background path
   * is empty, or the encoder can't be created. Otherwise it returns the output path. It reads
   * cropRect, which loadConfig sets only for CROP projects.
   */
  private Uri createCroppedGif() {
    if (config == null) {
      return null;
    }
    if(!FileUtils.ensureAlbumDir()) {
      return null;
    }
    String sourceGifUri = config.getBackgroundPath();
    if (sourceGifUri == null || sourceGifUri.length() == 0) {
      return null;
    }

    int frameWidth = config.getOrgWidth();
    int frameHeight = config.getOrgHeight();
    int frameRate = 5;

    Rect selectedRegion = new Rect();
    // roundOut takes the smallest integer rectangle that encloses the float one, e.g. (10.4, 20.6,
    // 50.2, 60.1) becomes (10, 20, 51, 61).
    cropRect.roundOut(selectedRegion);

    // An existing output file is removed first, so the encoder starts a new file.
    File outputGifFile = new File(config.getFilePath(), config.getFileName());
    if (outputGifFile.exists()) {
      outputGifFile.delete();
    }

    GifEncoderHandle handle = null;
    try {
      handle = GifEncoderHandle
          .createEncoderByFile(outputGifFile.getAbsolutePath(), frameWidth, frameHeight,
              frameRate, config.getLoopCount());
    } catch (GifIOException e) {
    }
    if (handle == null) {
      // A worker thread has no looper, so the Toast is shown from the main thread.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        public void run() {
          Toast.makeText(GifCropServiceNew.this, getResources().getString(R.string.editor_create_error),
              Toast.LENGTH_LONG).show();
        }
      });
      return null;
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inScaled = false;
    Bitmap targetBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
    if (targetBitmap == null) {
      return null;
    }

    // Only the right and bottom edges are clamped to the frame. Example: with a 320-wide frame,
    // left 300 and width 40, outw becomes 20 and the region ends at 320.
    int outw = selectedRegion.width();
    int outh = selectedRegion.height();

    if ((selectedRegion.left + selectedRegion.width()) > targetBitmap.getWidth()) {
      outw = targetBitmap.getWidth() - selectedRegion.left;
    }

    if ((selectedRegion.top + selectedRegion.height()) > targetBitmap.getHeight()) {
      outh = targetBitmap.getHeight() - selectedRegion.top;
    }

    if (outw != selectedRegion.width() || outh != selectedRegion.height()) {
      selectedRegion = new Rect(selectedRegion.left, selectedRegion.top, selectedRegion.left
          + outw, selectedRegion.top + outh);
    }

    int startIndex = 0;
    // The frame range covers every frame of the project, from 0 to frameCount - 1.
    int endIndex = config.getFrameCount() - 1;
    if (startIndex < 0) {
      startIndex = 0;
    }
    if (startIndex > endIndex) {
      int tmp = startIndex;
      startIndex = endIndex;
      endIndex = tmp;
    }

    // The project holds no crop setting; cropGIF does not use one.
    handle.cropGIF(sourceGifUri, targetBitmap, startIndex, endIndex, selectedRegion.top, selectedRegion.left, selectedRegion.width(),
        selectedRegion.height(), 0);
    // The encoder and the bitmap are released once cropGIF returns. The Uri is parsed from a bare
    // file path, so uri.getPath() later yields that path again.
    handle.stopEncoder();
    handle.recycle();
    if (targetBitmap != null) {
      targetBitmap.recycle();
    }
    return Uri.parse(outputGifFile.getAbsolutePath());
  }

  /**
   * This receiver is the final receiver of the ordered broadcast, so it runs after all others and
   * getResultCode shows what they set. The code starts at 0, the initialCode passed below.
   */
  private void sendResultNotification(final Uri uri) {
    Intent initIntent = new Intent("com.cognitivedoird.gifstudio.GifCropActivity.DATA_REFRESHED");
    sendOrderedBroadcast(initIntent, null, new BroadcastReceiver() {
      // Both titles are resolved when the receiver is created on the service's worker thread.
      final String noResultTitle = getString(R.string.editor_saved_error);
      final String resultTitle = getString(R.string.view);

      @Override
      public void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        // A receiver answering with 1 suppresses the notification
        if (resultCode == 1) {
          return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(
            NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // On success, tapping the notification opens the share intent for the file.
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside an
        // activity context.
        if (uri != null) {
          String filename = uri.getPath();
          if (filename != null && filename.length() > 0) {
            File outputFile = new File(filename);
            Intent result = GifDetailActivity
                .createShareIntent(GifCropServiceNew.this.getApplicationContext(),
                    Uri.fromFile(outputFile));
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent
                .getActivity(getApplicationContext(), 0, result,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(GifCropServiceNew.this)
                .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(pi)
                .setContentTitle(resultTitle).setContentText(uri.getPath())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(resultTitle + " " + uri
                    .getPath())).setTicker(resultTitle);
          }
        } else {
          // On failure the content intent is an empty Intent. Together with auto-cancel, tapping
          // the notification only removes it.
          Intent result = new Intent();
          PendingIntent pi = PendingIntent
              .getActivity(GifCropServiceNew.this, 10203, result,
                  PendingIntent.FLAG_UPDATE_CURRENT);
          builder = new NotificationCompat.Builder(GifCropServiceNew.this)
              .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(pi)
              .setContentTitle(noResultTitle).setTicker(noResultTitle);
        }
        if (builder != null) {
          notificationManager.notify(notificationId, builder.build());
        }
      }
    }, null, 0, null, null);
  }

  /**
   * A RemoteException, for example when the caller's process is gone, is swallowed and the result
   * is dropped.
   */
  private void replyToMessenger(Messenger messenger, Uri uri) {
    Message msg = buildResultMessage(uri);
    try {
      messenger.send(msg);
    } catch (RemoteException re) {
    }
  }

  /**
   * Returns false when the extra is missing, the file can't be read or yields null, or the JSON
   * doesn't parse. cropRect is set only for CROP projects.
   */
  private boolean loadConfig(Intent intent) {
    this.configUri = intent.getStringExtra("GIFCONFIG_URI");
    if (this.configUri == null) {
      return false;
    }

    String configJsonData = null;
    try {
      configJsonData = FileUtils.readInternalFile(getApplicationContext(), this.configUri);
      if (configJsonData == null) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    this.config = new GifProject(this);
    if (this.config.fromJsonString(configJsonData)) {
      if (this.config.getParcelType() == ProjectType.CROP.ordinal()) {
        this.cropRect = this.config.getCropRect();
      } else if (this.config.getParcelType() == ProjectType.TRANSPARENT.ordinal()) {
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * arg1 is RESULT_OK, with the path under IMAGE_PATHNAME, when uri is non-null. Otherwise it is
   * RESULT_CANCELED with an empty bundle.
   */
  private Message buildResultMessage(Uri uri) {
    Message msg = Message.obtain();
    Bundle bundle = new Bundle();
    if (uri != null) {
      msg.arg1 = Activity.RESULT_OK;
    } else {
      msg.arg1 = Activity.RESULT_CANCELED;
    }
    if (uri != null) {
      bundle.putString("IMAGE_PATHNAME", uri.toString());
    }
    msg.setData(bundle);
    return msg;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Uri result = null;

    if (intent != null) {
      // The Messenger is taken out before loading, so a failed load can still be reported.
      Messenger messenger = (Messenger) intent.getExtras().get("MESSENGER");

      if (!loadConfig(intent)) {
        replyToMessenger(messenger, null);
        return;
      }

      // The config file is read only once, so it is deleted as soon as loading succeeds.
      FileUtils.deleteInternalFile(getApplicationContext(), configUri);

      // Only CROP projects produce output. Any other type leaves result null and takes the failure
      // branch.
      if (this.config.getParcelType() == ProjectType.CROP.ordinal()) {
        result = createCroppedGif();
      }

      if (result != null) {
        FileUtils.scanMediaFile(getApplicationContext(), result);
        sendResultNotification(result);
        /* Record the new file through the content provider */
        try {
          // Any failure while recording in the database is swallowed and does not change the
          // reply.
          GifController writer = new GifController();
          writer.init(getApplicationContext());
          if (writer != null) {
            // The path is rebuilt from filePath and fileName, the same location as outputGifFile,
            // and stamped with the current time in milliseconds.
            writer.insertGif(this.config.getFileName(), this.config.getFilePath() + File.separator+ this.config.getFileName(), GifMode.CREATE, new Date().getTime());
            writer.release();
          }
        } catch (Exception e) {}
        // The messenger is answered on success and on failure.
        replyToMessenger(messenger, result);
      } else {
        sendResultNotification((Uri)null);
        replyToMessenger(messenger, null);
      }
    }
  }
}
