/*
 * Robolectric tests for the Google+ share screen. The first writes a three-frame GIF to a
 * temporary folder and opens the activity through createShareIntent. It then checks the preview,
 * the intent the share button starts, and the share counter in the "app_rater" preferences. The
 * second checks that the intent factories reject bad input. It then walks invite mode through a
 * failed connection, a sign-in error dialog and two hand-made onConnected calls. Robolectric
 * resets the application between tests, so each test starts with empty preferences and no started
 * activities.
 */
package com.velrilin.gifstudio.social.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareWithGooglePlusTest {
    /**
     * Each test gets a fresh directory that JUnit deletes afterwards, so the GIF files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shareButtonSendsTheGifToGooglePlus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = TestGifs.threeFrames().writeTo(folder.newFile("c.gif"));
        Intent start = ShareWithGooglePlus.createShareIntent(app,
                "com.velrilin.gifstudio.social.gplus.action.SHARE", gif.getPath());

        // setup() runs create, start, resume and makes the window visible, so the views and click
        // listeners exist before the click below.
        ShareWithGooglePlus activity = Robolectric.buildActivity(ShareWithGooglePlus.class, start).setup().get();
        assertNotNull(activity.gifPreview.getGifDrawable());
        activity.findViewById(R.id.fabButton).performClick();

        // This takes the intent off the shadow's queue, so a second call returns the next one or
        // null.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.google.android.apps.plus", sent.intent.getPackage());
        assertEquals("image/gif", sent.intent.getType());
        Uri stream = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Canonical forms are compared so the check holds even if the Uri's path is resolved
        // differently from gif.getPath(), for example through a symlinked temp directory.
        assertEquals(gif.getCanonicalFile(), new File(stream.getPath()).getCanonicalFile());
        assertEquals(app.getString(R.string.share_default_text), sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Preferences start empty in each test, so 1 means this single click was counted exactly
        // once.
        assertEquals(1L, app.getSharedPreferences("app_rater", 0).getLong("socialsharing_count", 0));
    }

    @Test
    public void intentFactoriesAndFailedSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty path yields no intent. The next line gives none for another network's action
        // even with a path, and the line after gives none for a null invite action.
        assertNull(ShareWithGooglePlus.createShareIntent(app, "com.velrilin.gifstudio.social.gplus.action.SHARE", ""));
        assertNull(ShareWithGooglePlus.createShareIntent(app, "com.velrilin.gifstudio.social.qq.action.SHARE", "/x.gif"));
        assertNull(ShareWithGooglePlus.createInviteIntent(app, null));

        // No account: the connection made in onStart fails, and the screen stays signed out.
        Intent invite = ShareWithGooglePlus.createInviteIntent(app, "com.velrilin.gifstudio.social.gplus.action.INVITE");
        ShareWithGooglePlus activity = Robolectric.buildActivity(ShareWithGooglePlus.class, invite).setup().get();
        // Callbacks posted to the main looper by the failed connection only run once it is idled.
        // Without this, the asserts below would see the state from before the failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled());
        assertFalse(activity.findViewById(R.id.sign_out_button).isEnabled());
        assertEquals(app.getString(R.string.share_with_googleplus),
                ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        // Invite mode shares the app only once connected, which never happens here.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Signing in has no resolution to start: the error dialog shows, and OK resets the title.
        activity.findViewById(R.id.sign_in_button).performClick();
        // The title switches to "signing in" at the click, before the error dialog appears.
        assertEquals(app.getString(R.string.status_signing_in),
                ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.play_services_error), dialog.getMessage().toString());
        // Pressing OK and idling lets the dialog's handler run and restore the signed-out title.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_with_googleplus),
                ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());

        // Once connected the invite opens the share screen, and a reconnect on return does not again.
        activity.onConnected(null);
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The second onConnected starts nothing, so the activity remembers that the invite already
        // went out.
        activity.onConnected(null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
