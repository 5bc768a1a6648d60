/*
 * Runs the About screen: it shows the app name with its version, and its buttons open the licence
 * dialog, an online help page, a feedback email, and invitations through the AppInvite API or the
 * social invite helpers. Invitation outcomes come back through onActivityResult under request code
 * 0 (AppInvite) or 101 (onInviteWeichatClicked), and each outcome is reported in a Snackbar. The
 * GoogleApiClient is built lazily on the first AppInvite tap and reused afterwards. The help flow
 * goes through onHelpText, which either opens the page through onThirdAction or shows an
 * ActionDialogFragment2 with this activity as its ActionCallback2.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.ActionCallback2;
import com.velrilin.gifstudio.gui.ActionDialogFragment2;
import com.velrilin.gifstudio.image.FragmentHelper;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.social.googleplus.ShareWithGooglePlus;
import com.velrilin.gifstudio.social.qq.ShareWithQQ;
import com.velrilin.gifstudio.social.wechat.ShareWithWechat;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * ActionCallback2 receives the buttons of the offline dialog built in onHelpText, and
 * OnConnectionFailedListener is the listener handed to enableAutoManage in initInvite.
 */
public class AboutActivity extends AppCompatActivity implements ActionCallback2, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Debugging Constants
     */
    protected static final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Dialog Helper
     */
    private final FragmentHelper dialogHelper = new FragmentHelper(getSupportFragmentManager(), TAG);

    private TextView versionText;

    /**
     * Action Bar
     */
    private ActionBar actionBar = null;

    /**
     * App Invite
     */
    private GoogleApiClient googleApiClient;

    private boolean firstRun = true;

    /**
     * Pixel height of the action bar, filled by setupActionBar; 0 means the theme attribute could
     * not be resolved yet.
     */
    private int actionBarHeight = 0;
    private int delayMillis = 3000;

    /**
     * Needs a view with id snackbar_layout in the current layout; the Snackbar is anchored there
     * and shown with the short duration.
     */
    private void showMessage(String msg) {
        ViewGroup container = (ViewGroup) findViewById(R.id.snackbar_layout);
        Snackbar.make(container, msg, Snackbar.LENGTH_SHORT).show();
    }

    private void resetState() {
    }

    /**
     * Code 0 comes from onInviteClicked and code 101 from onInviteWeichatClicked. Any other
     * request code is ignored here, and a successful AppInvite result shows no message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {

            if (resultCode == RESULT_OK) {
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
            } else {
                showMessage(getString(R.string.cancelled_message));
            }
        } else if(requestCode == 101) {

            if (resultCode == RESULT_OK) {

                showMessage(getString(R.string.invitation_sent_success));
            } else {
                showMessage(getString(R.string.cancelled_message));
            }

        }
    }

    /**
     * Called by the auto-managed client from initInvite when it cannot connect; the user only sees
     * the generic error message.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showMessage(getString(R.string.error_message));
    }

    @Override
    public void onFirstAction() {
    }

    @Override
    public void onSecondAction() {
    }

    /**
     * Third button of the offline help dialog, also called directly by onHelpText when online.
     */
    @Override
    public void onThirdAction() {

        // creates an intent to open an internet link
        // in the phone device
        final Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-help.example/how-to/"));
        // gets the list of intents which can fulfil
        // the above intent
        final PackageManager packageManager = getPackageManager();
        // Starting an intent that no activity can handle throws ActivityNotFoundException, so the
        // help page is opened only when at least one browser-like activity resolves.
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        final boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe && intent != null) {
            // start the internet activity
            startActivity(intent);
        }
    }

    /**
     * The version icon and the version text both show the licence dialog in the same way.
     */
    public void onAbout(View view) {

        EulaDialog eulaDialog = new EulaDialog(this);
        eulaDialog.checkEula(true);
    }

    public void onAboutText(View view) {

        EulaDialog eulaDialog = new EulaDialog(this);
        eulaDialog.checkEula(true);
    }

    /**
     * initInvite must run first so the client exists before the invitation intent is launched. The
     * result returns to onActivityResult under code 0.
     */
    public void onInviteClicked(View view) {

        initInvite();
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_subject))
                .setMessage(getString(R.string.invitation_message))
                .setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        startActivityForResult(intent, 0);
    }

    /**
     * The helper may return null, in which case nothing happens; the activity is started without
     * waiting for a result.
     */
    public void onInviteGoogleClicked(View view) {

        Intent intent = ShareWithGooglePlus.createInviteIntent(this, "com.velrilin.gifstudio.social.gplus.action.INVITE");
        if (intent != null) {

            startActivity(intent);
        }
    }

    public void onInviteQQClicked(View view) {
        Intent intent = ShareWithQQ.createInviteIntent(this, "com.velrilin.gifstudio.social.qq.action.INVITE");
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Only this invite uses startActivityForResult, so only its outcome is reported, under code
     * 101.
     */
    public void onInviteWeichatClicked(View view) {
        Intent intent = ShareWithWechat.createInviteIntent(this, "com.velrilin.gifstudio.social.wechat.action.INVITE");
        if (intent != null) {
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Icon and text both go through onHelpText.
     */
    public void onHelp(View view) {
        onHelpText(view);
    }

    /**
     * Without a connection the page cannot load, so a reminder dialog is shown instead and the
     * browser is not launched.
     */
    public void onHelpText(View view) {
        if (ViewUtils.isOnline(this)) {
            onThirdAction();
        } else {
            // the help page cannot be opened, show a dialog instead
            ActionDialogFragment2.newInstance(this, 3, getString(R.string.dialog_reminder_no_wifi))
                    .show(getSupportFragmentManager(), "Help Dialog");
        }
    }

    public void onFeedback(View view) {
        onFeedbackText(view);
    }

    /**
     * ACTION_SENDTO with a mailto URI matches only email apps. The subject and body extras prefill
     * the draft, and the chooser lets the user choose the mail app.
     */
    public void onFeedbackText(View view) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", "feedback@app-support.example", null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "User feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "Content");
        // gets the list of intents which can fulfil
        // the above intent
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        final boolean isIntentSafe = activities.size() > 0;

        // With no matching email app nothing is shown at all.
        if (isIntentSafe) {

            startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    /**
     * enableAutoManage ties the client's connection to this activity's lifecycle and may be set up
     * only once per activity, so the client is built only while the field is null. getInvitation
     * runs on every call, and its result goes to AboutInviteCallback.
     */
    private void initInvite() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addApi(AppInvite.API)
                    .enableAutoManage(this, this)
                    .build();
        }

        AppInvite.AppInviteApi.getInvitation(googleApiClient, this, true).setResultCallback(
                new AboutInviteCallback(this));
    }

    /**
     * Resolves the theme's actionBarSize to pixels, for example 56dp at a density of 3.0 gives 168
     * px, and falls back to the action_bar_height dimension if the lookup fails or yields 0. It
     * then replaces all children of the container view with one spacer of that height, so the
     * content starts below the bar.
     */
    private void setupActionBar() {

        actionBar = getSupportActionBar();

        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height);
        }

        final LinearLayout customHeader = (LinearLayout) findViewById(R.id.container);
        if (null != customHeader) {
            customHeader.removeAllViews();
            final View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
            customHeader.addView(spaceView);
        }// end if
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and before setupActionBar
        // looks up the container.
        setContentView(R.layout.activity_about);
        versionText = (TextView) findViewById(R.id.text_version_code);
        String version = getString(R.string.app_name);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the text is just the app name; otherwise it reads the app
        // name followed by " V" and versionName.
        if (pinfo != null) {
            version = version + " V" + pinfo.versionName;
        }
        versionText.setText(version);

        setupActionBar();

        try {
            if (false) {
                throw (InstantiationException) null;
            }
            if (false) {
                throw (IllegalAccessException) null;
            }
            checkFirstRun();

        } catch (InstantiationException exception) {
            throw new RuntimeException(exception);
        } catch (IllegalAccessException exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Called at the end of onCreate; the state is reset only when the helper actually reattached a
     * dialog.
     */
    public void checkFirstRun() {

        // Attach the dialog if still opened
        if (dialogHelper.attach()) {
            // Update state
            resetState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
