/*
 * onCreate reads the GIF path, shows the image and fills the message with default text.
 * TextLimitWatcher calls updateTextLimit after every edit. The send and close listeners call
 * sendPost and finish.
 */
package com.velrilin.gifstudio.social.weibo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrilin.gifstudio.R;

import java.io.File;

/**
 * Compose screen for a Weibo post: the GIF passed in under EXTRA_SHARE_URL, a message with the
 * characters left, and send. No Weibo SDK is at hand, so the post goes out as the system share
 * intent.
 */
public class ShareWithWeibo extends AppCompatActivity {

    static final String EXTRA_SHARE_URL = "com.velrilin.gifstudio.shareurl";

    /** The length of a Weibo post. */
    static final int TEXT_LIMIT = 140;

    /**
     * Taken from EXTRA_SHARE_URL; it is null when the extra is missing, and sendPost then does
     * nothing.
     */
    String imagePath;
    EditText messageEdit;
    TextView textLimitView;

    /**
     * Sends the GIF and the message with the system share intent, counts the share under
     * "socialsharing_count" in the "app_rater" preferences, and closes the screen.
     */
    final void sendPost() {
        if (imagePath == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        // The message goes out exactly as typed, even when it is longer than TEXT_LIMIT.
        shareIntent.putExtra(Intent.EXTRA_TEXT, messageEdit.getText().toString());
        startActivity(shareIntent);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("app_rater", 0);
        SharedPreferences.Editor editor = prefs.edit();
        long socialSharingCount = prefs.getLong("socialsharing_count", 0) + 1;
        editor.putLong("socialsharing_count", socialSharingCount);
        editor.apply();

        // The screen closes right after the share sheet opens, whether or not the user completes
        // the share.
        finish();
    }

    final void updateTextLimit() {
        // Shows the characters left, and the count is not clamped; a 150-character message, for
        // example, shows -10.
        textLimitView.setText(String.valueOf(TEXT_LIMIT - messageEdit.length()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_with_weibo);

        imagePath = getIntent().getStringExtra(EXTRA_SHARE_URL);

        ImageView imageView = (ImageView) findViewById(R.id.ivImage);
        if (imagePath != null) {
            imageView.setImageURI(Uri.fromFile(new File(imagePath)));
        }

        textLimitView = (TextView) findViewById(R.id.tv_text_limit);
        messageEdit = (EditText) findViewById(R.id.etEdit);
        messageEdit.setText(R.string.share_default_text);
        messageEdit.addTextChangedListener(new TextLimitWatcher(this));
        // Needed because the watcher is added after the default text is set, so it never saw that
        // change.
        updateTextLimit();

        findViewById(R.id.btnSend).setOnClickListener(new SendClickListener(this));
        findViewById(R.id.btnClose).setOnClickListener(new CloseClickListener(this));
    }
}
