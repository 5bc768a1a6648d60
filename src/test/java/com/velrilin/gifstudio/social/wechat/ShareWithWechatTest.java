/*
 * Robolectric tests for the WeChat screen. In share mode the button sends the GIF as image/gif
 * through ACTION_SEND and counts one share. The intent factories return null for a foreign action
 * or an empty path or action. In invite mode the invitation text goes out once on resume and the
 * caller receives RESULT_OK. Nothing is sent again after a pause and resume or a recreate.
 */
package com.velrilin.gifstudio.social.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.aplayer.TestGifs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareWithWechatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shareButtonSendsTheGif() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = TestGifs.threeFrames().writeTo(folder.newFile("a.gif"));
        Intent start = ShareWithWechat.createShareIntent(app,
                "com.velrilin.gifstudio.social.wechat.action.SHARE", gif.getPath());

        ShareWithWechat activity = Robolectric.buildActivity(ShareWithWechat.class, start).setup().get();
        assertNotNull(((GifImageView) activity.findViewById(R.id.share_imageview)).getGifDrawable());
        // No looper idle is needed, unlike the QQ screen: the send starts inside the click.
        activity.findViewById(R.id.fabButton).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/gif", sent.getType());
        // Uri.fromFile gives a file Uri, so equality holds only for this exact path.
        assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1L, app.getSharedPreferences("app_rater", 0).getLong("socialsharing_count", 0));
    }

    @Test
    public void intentFactoriesAndInvite() {
        Application app = RuntimeEnvironment.getApplication();
        // The share intent needs WeChat's own action and a path; QQ's action gives none.
        assertNull(ShareWithWechat.createShareIntent(app, "com.velrilin.gifstudio.social.qq.action.SHARE", "/x.gif"));
        assertNull(ShareWithWechat.createShareIntent(app, "com.velrilin.gifstudio.social.wechat.action.SHARE", ""));
        // An empty invite action gives no intent; the Google+ test checks null instead.
        assertNull(ShareWithWechat.createInviteIntent(app, ""));

        // About's invite: the invitation text goes out on resume and the caller hears it was sent.
        Intent invite = ShareWithWechat.createInviteIntent(app, "com.velrilin.gifstudio.social.wechat.action.INVITE");
        // setup() includes resume, which is when invite mode sends, so the intent is already
        // queued here.
        ActivityController<ShareWithWechat> controller = Robolectric.buildActivity(ShareWithWechat.class, invite).setup();
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("text/plain", sent.getType());
        // The text is the invitation string and the page URL string joined by one space.
        assertEquals(app.getString(R.string.share_invitation_text) + " " + app.getString(R.string.share_webpage_url),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // getResultCode reads the result the activity set for its caller before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Only once: a second resume, or a turn of the screen, sends nothing.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // recreate() rebuilds the activity with the same intent and its saved state. The null
        // after it shows the once-only rule holds across a rebuild, not just within one instance.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
