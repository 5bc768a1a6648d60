/*
 * Broadcast receiver that drives GifMakerActivity from app-wide actions, matched
 * case-insensitively. Frame updates redraw the selection, and the first update after loading while
 * saving also replaces the GIF player with the image source. Text and size changes refresh panels,
 * player size and overlays, and progress actions show and advance the progress bar. Create and
 * config actions start creation or open the file-name dialog, and the loading action may warn with
 * a toast. A DATA_REFRESHED ordered broadcast is claimed with result code 1 while the activity is
 * resumed.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.image.ViewUtils;

class GifMakerReceiver extends BroadcastReceiver {
    final GifMakerActivity activity;

    GifMakerReceiver(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.velrilin.gifstudio.frame_update")) {
                // When the extra_frame_no extra is missing, frame 0 is redrawn.
                int frameNo = intent.getIntExtra("extra_frame_no", 0);
                // While saving, once imageOps has its frames, the gif player and its
                // container are released and nulled. The activity then moves to the image source.
                // Clearing saving makes this happen only once.
                if (activity.saving && activity.imageOps.isLoaded()) {
                    if (activity.gifPlayer != null) {
                        activity.gifPlayer.recycle();
                        activity.gifPlayer = null;
                    }
                    if (activity.secondaryLayout != null) {
                        ViewUtils.releaseViews(activity.secondaryLayout);
                        activity.secondaryLayout = null;
                    }
                    // The SRC_IMAGES ordinal is passed as a plain int, the same encoding
                    // GifMakerViewSwitcher compares its viewType against.
                    activity.onProgress(SourceType.SRC_IMAGES.ordinal());
                    activity.saving = false;
                }
                // Runs on every frame update, whether or not the player swap above took place.
                activity.redrawSelection(frameNo);
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.formatted_text_changed")) {
                // When a panel exists for the current text tool, it gets -1 before the data and
                // frame refreshes run.
                com.velrilin.gifstudio.data.ProgressCallback uiState =
                        activity.tools.getPanel(activity.getTextTag());
                if (uiState != null) {
                    uiState.onProgress(-1);
                }
                activity.onDataRefreshed();
                activity.onFrameUpdated();
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.target_imagesize_changed")) {
                if (activity.gifPlayer != null && activity.imageOps != null) {
                    // The player is resized to imageOps' new target size before onImagesChanged
                    // runs; when either the player or imageOps is missing, only onImagesChanged
                    // runs.
                    activity.gifPlayer.setPreferredSize(activity.imageOps.getTargetWidth(), activity.imageOps.getTargetHeight());
                }
                activity.onImagesChanged();
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_images")) {
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_progress")) {
                int progress = intent.getIntExtra("extra_progress", 0);
                if (activity.progressBar != null) {
                    activity.progressBar.setProgress(progress);
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.create_gif")) {
                if (activity.imageOps != null) {
                    // Ignored while imageOps is null, so creation cannot start before the image
                    // data exists.
                    activity.onConfirmed();
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.config_file")) {
                if (activity.imageOps != null) {
                    // The dialog is prefilled with imageOps' current path and file name and shown
                    // under the tag Save Gif.
                    com.velrilin.gifstudio.gui.FileNameDialog.newInstance(activity, activity.imageOps.getFilePath(), activity.imageOps.getFileName()).
                            show(activity.getSupportFragmentManager(), "Save Gif");
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.loading_gif")) {
                // The warning toast appears only while loading and only while imageOps has no frames yet.
                if (activity.imageOps != null && activity.loading && !activity.imageOps.isLoaded()) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.loading_image),
                            Toast.LENGTH_LONG).show();
                }
            }
            else if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED")) {
                // Result code 1 tells a receiver that checks it later, such as
                // GifMakerNotificationReceiver, that a resumed activity took the broadcast, so
                // that receiver skips its notification.
                if (isOrderedBroadcast() && activity.resumed) {
                    setResultCode(1);
                }
            }
        }
    }
}
