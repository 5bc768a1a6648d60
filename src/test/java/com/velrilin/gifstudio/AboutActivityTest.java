/*
 * Robolectric tests for AboutActivity's two text handlers. The feedback handler must open a
 * chooser that wraps a mail intent. The about text must lead through its dialog to the licence
 * dialog.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void feedbackOpensAMailChooserToTheSupportAddress() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A fake mail app that answers the mailto intent, so the package manager sees an app that
        // can handle it.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app-support.example", null)), mailApp);

        about.onFeedbackText(new View(about));

        // The handler starts a chooser rather than the mail intent itself; the mail intent is
        // carried in EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@app-support.example", mail.getData().getSchemeSpecificPart());
        assertEquals("User feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theLicenceDetailsButtonShowsTheLicence() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.onAboutText(new View(about));
        // Taps the licence button inside the about dialog, which opens a second dialog that then
        // becomes the latest one.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.action_eula).performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.alert_title), shadowOf(details).getTitle().toString());
        // Checks only the start of the licence text.
        assertTrue(shadowOf(details).getMessage().toString().startsWith("This app is provided as is"));
    }
}
