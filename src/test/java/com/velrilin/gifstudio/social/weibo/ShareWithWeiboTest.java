/*
 * Robolectric tests for the Weibo compose screen. With a GIF, the message starts as the default
 * share text and a counter shows the characters left out of 140. Send then passes the GIF and the
 * typed text to ACTION_SEND, counts the share and finishes. Without a GIF, Send starts nothing and
 * Close still finishes the screen.
 */
package com.velrilin.gifstudio.social.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.TestGifs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareWithWeiboTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The intent WeiboShareListener sends: this screen, the path under the shareurl extra. */
    private Intent startIntent(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWithWeibo.class);
        intent.putExtra("com.velrilin.gifstudio.shareurl", path);
        return intent;
    }

    @Test
    public void sendPostsTheGifWithTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = TestGifs.threeFrames().writeTo(folder.newFile("b.gif"));
        ShareWithWeibo activity = Robolectric.buildActivity(ShareWithWeibo.class, startIntent(gif.getPath())).setup().get();

        EditText message = (EditText) activity.findViewById(R.id.etEdit);
        TextView limit = (TextView) activity.findViewById(R.id.tv_text_limit);
        assertEquals(app.getString(R.string.share_default_text), message.getText().toString());
        // The counter is 140 minus the current length, whatever the default text's length is.
        assertEquals(String.valueOf(140 - message.length()), limit.getText().toString());
        // Worked example: "my gif" has 6 characters, so the counter updates to 140 − 6 = 134 as
        // soon as the text changes.
        message.setText("my gif");
        assertEquals("134", limit.getText().toString());

        activity.findViewById(R.id.btnSend).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/gif", sent.getType());
        assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The typed message, not the default text, goes out as EXTRA_TEXT.
        assertEquals("my gif", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The screen finishes right after handing the post to the share intent.
        assertTrue(activity.isFinishing());
        assertEquals(1L, app.getSharedPreferences("app_rater", 0).getLong("socialsharing_count", 0));
    }

    @Test
    public void withoutAGifSendDoesNothingAndCloseLeaves() {
        // A null path is stored as a null extra, so the screen opens with no GIF to send.
        ShareWithWeibo activity = Robolectric.buildActivity(ShareWithWeibo.class, startIntent(null)).setup().get();
        activity.findViewById(R.id.btnSend).performClick();
        // With no GIF, Send starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
