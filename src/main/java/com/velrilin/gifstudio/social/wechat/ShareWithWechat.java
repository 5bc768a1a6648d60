/*
 * Runs one of two flows, chosen by the start intent's action, which is matched ignoring case. A
 * share intent from createShareIntent carries the GIF path; onCreate shows the GIF, and shareImage
 * sends it from either the floating button or the menu item. An invite intent sets inviteMode, and
 * onResume then sends the invitation text once and returns RESULT_OK. Both flows hand off to the
 * system share sheet and leave this screen open.
 */
package com.velrilin.gifstudio.social.wechat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.velrilin.gifstudio.R;

import java.io.File;

/**
 * Screen that shows a GIF passed in by path and shares it, or an app invite, to WeChat. No WeChat
 * SDK is at hand, so both go out as the system share intent.
 */
public class ShareWithWechat extends AppCompatActivity {

    static final String ACTION_SHARE = "com.velrilin.gifstudio.social.wechat.action.SHARE";
    static final String ACTION_INVITE = "com.velrilin.gifstudio.social.wechat.action.INVITE";
    /**
     * Extra key for the GIF path, read back in onCreate.
     */
    private static final String SHARE_PATH_KEY = "src_path";

    /**
     * Stays null unless the screen was started with ACTION_SHARE; shareImage checks it first.
     */
    String imagePath = null;

    /**
     * Set when started with ACTION_INVITE. The invite goes out on the first resume, then the flag
     * is cleared.
     */
    private boolean inviteMode = false;

    /**
     * Returns null for a null or empty action. Any other action still gives an intent aimed at
     * this screen; the action is only set when it matches ACTION_INVITE, ignoring case.
     */
    public static Intent createInviteIntent(Context context, String action) {
        Intent createIntent = null;
        // An action such as "other" yields an intent with no action set, which onCreate treats as
        // neither flow, so the screen opens with no GIF and no invite.
        if ((action != null) && (action.length() != 0)) {
            createIntent = new Intent();
            createIntent.setClass(context, ShareWithWechat.class);
            if (action.equalsIgnoreCase(ACTION_INVITE)) {
                createIntent.setAction(ACTION_INVITE);
            }
        }
        return createIntent;
    }

    /**
     * Returns null unless the action matches ACTION_SHARE and the path is non-empty.
     */
    public static Intent createShareIntent(Context context, String action, String animatedPath) {
        if ((action != null) && action.equalsIgnoreCase(ACTION_SHARE)
                && (animatedPath != null) && (animatedPath.length() != 0)) {
            Intent createIntent = new Intent();
            createIntent.setClass(context, ShareWithWechat.class);
            createIntent.setAction(ACTION_SHARE);
            createIntent.putExtra(SHARE_PATH_KEY, animatedPath);
            return createIntent;
        }
        return null;
    }

    /**
     * Sends the GIF with the system share intent and counts the share under "socialsharing_count"
     * in the "app_rater" preferences.
     */
    final void shareImage() {
        // Without a path there is nothing to send; in invite mode, for example, the button and the
        // menu item do nothing.
        if (imagePath == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        startActivity(shareIntent);

        // Mode 0 is Context.MODE_PRIVATE. The stored count is read and written back plus one, so 4
        // becomes 5, and apply() saves it in the background. The share is counted when the sheet
        // opens, whether or not the user finishes it.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("app_rater", 0);
        SharedPreferences.Editor editor = prefs.edit();
        long socialSharingCount = prefs.getLong("socialsharing_count", 0) + 1;
        editor.putLong("socialsharing_count", socialSharingCount);
        editor.apply();
    }

    /**
     * Sends the invitation text with the system share intent; the caller is told it was sent.
     */
    private void shareInvite() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invitation_text) + " "
                + getString(R.string.share_webpage_url));
        startActivity(shareIntent);
        // Reports success to a caller that started this screen for a result as soon as the sheet
        // opens.
        setResult(RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_with_weixin);

        Intent startIntent = getIntent();
        // Actions are compared ignoring case, the same way the create methods check them.
        String action = startIntent.getAction();
        if ((action != null) && action.equalsIgnoreCase(ACTION_SHARE)) {
            imagePath = startIntent.getStringExtra(SHARE_PATH_KEY);
        } else if ((action != null) && action.equalsIgnoreCase(ACTION_INVITE)) {
            // Only a fresh start sends the invite. When the screen is recreated, for example after
            // a rotation, savedInstanceState is non-null and the flag stays false, so the invite
            // is not sent twice.
            inviteMode = (savedInstanceState == null);
        }

        ImageView gifView = (ImageView) findViewById(R.id.share_imageview);
        // With no path, as in invite mode, the image view stays empty.
        if (imagePath != null) {
            gifView.setImageURI(Uri.fromFile(new File(imagePath)));
        }

        findViewById(R.id.fabButton).setOnClickListener(new ShareClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inviteMode) {
            // Cleared before sending, so later resumes, such as coming back from the share sheet,
            // don't send the invite again.
            inviteMode = false;
            shareInvite();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_wechat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item takes the same path through shareImage() as the floating button.
        if (item.getItemId() == R.id.action_share) {
            shareImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
