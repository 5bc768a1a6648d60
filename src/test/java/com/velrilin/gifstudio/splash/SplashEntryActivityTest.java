/*
 * Robolectric tests for the first-run splash flow. The first test goes from disclaimer to hub:
 * ticking the box enables Agree, which leads to the permission screen, then "what's new", then
 * GifStudio. A later start in the same test, with the agreement stored and permissions granted,
 * goes straight to the hub and finishes. The second test starts from reset preferences, so the
 * disclaimer shows even with permissions granted. There, its links open the policy and agreement
 * screens, and agreeing skips the permission screen.
 */
package com.velrilin.gifstudio.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashEntryActivityTest {

    /**
     * The same pair is granted on the application shadow and reported back in the permission
     * result, so the two never disagree.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Takes the next started intent off the shadow's queue and returns its target class name, or
     * null if nothing was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartAgreesAndGoesThroughPermissionsAndWhatsNewToTheHub() {
        SplashEntryActivity entry = Robolectric.buildActivity(SplashEntryActivity.class).setup().get();
        Button agree = (Button) entry.findViewById(R.id.agreeButton);
        // Agree stays disabled until the checkbox is ticked.
        assertFalse(agree.isEnabled());
        ((CheckBox) entry.findViewById(R.id.tick)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertEquals(SplashPermissionActivity.class.getName(), next(entry));

        // Robolectric does not launch started activities, so each next screen is built here by
        // hand.
        SplashPermissionActivity permission =
                Robolectric.buildActivity(SplashPermissionActivity.class).setup().get();
        permission.findViewById(R.id.permissionButton).performClick();
        // The permission request goes out with request code 203, which the result below must
        // repeat.
        assertEquals(203, shadowOf(permission).getLastRequestedPermission().requestCode);
        // Grants go to the application first, so a permission check inside the result handler sees
        // the same state the result array reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // No system dialog runs under Robolectric, so the result callback is called directly with
        // both permissions granted.
        permission.onRequestPermissionsResult(203, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(SplashWhatNewActivity.class.getName(), next(permission));

        SplashWhatNewActivity whatNew = Robolectric.buildActivity(SplashWhatNewActivity.class).setup().get();
        whatNew.findViewById(R.id.doneButton).performClick();
        assertEquals(GifStudio.class.getName(), next(whatNew));

        // a later start, with the agreement stored and the permissions granted, opens the hub
        SplashEntryActivity later = Robolectric.buildActivity(SplashEntryActivity.class).setup().get();
        assertEquals(GifStudio.class.getName(), next(later));
        // The entry screen finishes itself after handing off to the hub.
        assertTrue(later.isFinishing());
    }

    @Test
    public void withoutTheAgreementEveryStartShowsTheDisclaimer() {
        // Granting first means only the missing agreement can hold the user on the disclaimer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashEntryActivity entry = Robolectric.buildActivity(SplashEntryActivity.class).setup().get();
        // Without the agreement, the entry stays open and starts nothing.
        assertFalse(entry.isFinishing());
        assertEquals(null, next(entry));

        entry.findViewById(R.id.actionPolicy).performClick();
        assertEquals(SplashPolicyActivity.class.getName(), next(entry));
        entry.findViewById(R.id.actionAgreement).performClick();
        assertEquals(SplashAgreementActivity.class.getName(), next(entry));

        // with the permissions already granted, agreeing leads to what's new
        ((CheckBox) entry.findViewById(R.id.tick)).setChecked(true);
        entry.findViewById(R.id.agreeButton).performClick();
        // Since both permissions are already granted, agreeing skips the permission screen.
        assertEquals(SplashWhatNewActivity.class.getName(), next(entry));
    }
}
