/*
 * Shows a licence agreement once per app versionCode and keeps the user's answer in the "eula"
 * shared preferences. checkEula builds the version key before showing anything, so it must run
 * before acceptEula or declineEula, which both write under that key. The buttons and the cancel
 * path are separate listener classes that call back into acceptEula and declineEula. The activity
 * field is package-visible so those listeners can finish it, notify it or start intents from it.
 */
package com.velrilin.gifstudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.image.ViewUtils;

public class EulaDialog {
    /**
     * Host activity, read by the listener classes to finish it, notify it or launch intents.
     */
    Activity activity;
    private String eulaKeyPrefix = "EULA_";
    /**
     * Set only inside checkEula and null until then, so the accept and decline writes depend on
     * checkEula having run first.
     */
    private String eulaKey;
    private AlertDialog dialog = null;

    public EulaDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up this app's PackageInfo; on NameNotFoundException it prints the trace and returns
     * null.
     */
    private PackageInfo getAppPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Reads the preferences through this.activity but finishes the activity passed in.
     */
    void declineEula(Activity activity) {
        SharedPreferences pref = this.activity.getSharedPreferences("eula", 0);
        // commit writes synchronously, so the false flag is saved before finish is called.
        pref.edit().putBoolean(eulaKey, false).commit();
        activity.finish();
    }

    /**
     * Marks the current version key as accepted in the given preferences, which the accept
     * listener supplies from checkEula.
     */
    void acceptEula(SharedPreferences pref) {
        pref.edit().putBoolean(eulaKey, true).commit();
    }

    /**
     * Returns true when this version's licence was accepted and forceReload is false. Otherwise it
     * shows the dialog and returns false at once, before the user answers; the answer arrives
     * later through the listeners.
     */
    public boolean checkEula(boolean forceReload) {
        PackageInfo versionInfo = getAppPackageInfo();

        // the eulaKey changes every time you increment the version number in the AndroidManifest.xml
        eulaKey = eulaKeyPrefix + versionInfo.versionCode;
        SharedPreferences prefs = this.activity.getSharedPreferences("eula", 0);
        // With versionCode 12 the key is EULA_12. An absent value (never shown) and a stored false
        // (declined) both lead to showing the dialog again.
        boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
        if (hasBeenShown == false || forceReload) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            // Not cancelable, so the back key can't dismiss the dialog without an answer.
            builder.setCancelable(false);
            LayoutInflater inflater = this.activity.getLayoutInflater();
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.webalert, null);

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            // Sizes the inflated layout to the full display width and height in pixels.
            layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            builder.setView(layout);

            final TextView eulaTitle = (TextView) layout.findViewById(R.id.text_agreement);
            String vvString = activity.getString(R.string.eula_title);
            PackageInfo pInfo = null;
            try {
                pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the second lookup fails, the title is just the resource string without the " V"
            // and versionName suffix.
            eulaTitle.setText((pInfo != null ? vvString + " V" + pInfo.versionName : vvString));


            final String header1 = activity.getResources().getString(R.string.header_eula_view_eula_1);
            final String header2 = activity.getResources().getString(R.string.header_eula_view_eula_2);
            final String bodyAcceptDescription = activity.getResources().getString(R.string.ok);
            final String bodyDeclineDescription = activity.getResources().getString(R.string.cancel);
            // The eula string resource is a format filled with the OK label and the two headers,
            // in that order.
            final String formattedBodyDeclineDescription = activity.getResources().getString(R.string.eula, bodyAcceptDescription, header1, header2);

            WebView wv = (WebView) layout.findViewById(R.id.web_agreement);
            wv.getSettings().setDefaultTextEncodingName("utf-8");

            // Transparent so the dialog's own background shows behind the text.
            wv.setBackgroundColor(Color.TRANSPARENT);

            // Wraps the formatted text in a minimal HTML page with justified black text, declaring
            // UTF-8 in both the MIME type and the encoding argument.
            wv.loadData(String.format("<html><head></head><body style=\"text-align:justify;color:black\">%s</body></html>", formattedBodyDeclineDescription),
                    "text/html; charset=utf-8",
                    "utf-8");
            Button btnDetails = (Button) layout.findViewById(R.id.action_eula);
            btnDetails.setOnClickListener(new EulaViewClickListener(this));

            Button btnPrivacy = (Button) layout.findViewById(R.id.action_privacy);
            btnPrivacy.setOnClickListener(new PrivacyPolicyClickListener(this));

            // The accept listener gets the same "eula" preferences read above, so acceptance lands
            // where the next check looks.
            builder.setPositiveButton(R.string.ok, new EulaAcceptListener(this, prefs));
            builder.setNegativeButton(R.string.cancel, new EulaDeclineListener(this));
            builder.setOnCancelListener(new EulaCancelListener(this));
            if (ViewUtils.hasHoneycomb()) {
                builder.setInverseBackgroundForced(true);
            }
            builder.create().show();
            // False tells the caller the licence is not yet accepted for this run.
            return false;
        }

        return true;

    }
}
