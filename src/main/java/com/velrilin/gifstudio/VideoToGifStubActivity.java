/*
 * Forwards videos shared from other apps to VideoToGifActivity. If TextureView is unsupported, it
 * shows a requirement dialog instead. Otherwise it takes the video URI from the data of a VIEW
 * intent, or from EXTRA_STREAM of a SEND or EDIT intent, starts the converter and finishes. A
 * restarted instance finishes without acting, and onLoaded also finishes the activity.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velrilin.gifstudio.gui.ActionDialogFragment;
import com.velrilin.gifstudio.gui.LoadedListener;
import com.velrilin.gifstudio.image.ViewUtils;

public class VideoToGifStubActivity extends AppCompatActivity implements
  LoadedListener {
  /**
   * On the unsupported path the activity is not finished here; it stays open showing the dialog
   * until onLoaded finishes it.
   */
  private void handleIncomingIntent() {
    if (!ViewUtils.isTextureViewSupported()) {
      ActionDialogFragment.newInstance(this, getString(R.string.appRequirement))
          .show(getSupportFragmentManager(), "Ack_Dialog");
    } else {
      Intent launchIntent = getIntent();
      if (launchIntent != null) {
        String action = launchIntent.getAction();
        String mimeType = launchIntent.getType();
        // Both the action and the MIME type must be non-empty and the type must start with video/.
        // Intents that don't match start nothing and just finish.
        if (action != null && action.length() > 0 && mimeType != null && mimeType.length() > 0) {
          if (Intent.ACTION_VIEW.equals(action)) {
            if (mimeType.startsWith("video/")) {
              Uri data = launchIntent.getData();
              if (data != null) {
                Intent intent = VideoToGifActivity.createIntent(this.getApplicationContext(), data);
                this.startActivity(intent);
              }
            }
          } else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action)) {
            if (mimeType.startsWith("video/")) {
              // SEND and EDIT carry the video in EXTRA_STREAM rather than in the intent data.
              Uri data = launchIntent.getParcelableExtra(Intent.EXTRA_STREAM);
              if (data != null) {
                Intent intent = VideoToGifActivity.createIntent(this.getApplicationContext(), data);
                this.startActivity(intent);
              }
            }
          }
        }
      }
      this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VideoToGifStubActivity.this.finish();
        }
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_stub);

    /* Ignore incoming intent if restarting activity */
    if (savedInstanceState != null) {
      this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          VideoToGifStubActivity.this.finish();
        }
      });
      return;
    }

    handleIncomingIntent();
  }

  /**
   * finish is posted through runOnUiThread, so onLoaded can be called from any thread.
   */
  @Override public void onLoaded() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        VideoToGifStubActivity.this.finish();
      }
    });
  }
}
