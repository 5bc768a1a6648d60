/*
 * First-run gate that shows the disclaimer with the app name and version, records acceptance per
 * app versionCode in the "eula" preferences, and routes onward. onCreate reads the launch extra
 * into fromExtra. On a normal launch with acceptance already stored, it forwards to GifStudio or,
 * if camera or storage is not yet granted, to the permission screen. setupViews wires the agree
 * button, the links to the policy and agreement screens, and the tick box. When launched through
 * createIntent, the screen is for reading only: the tick is hidden, nothing is saved, and agree
 * just closes it.
 */
package com.velrilin.gifstudio.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.image.ViewUtils;

public class SplashEntryActivity extends BaseActivity {
    private Button agreeButton = null;
    /**
     * True only when launched via createIntent; it switches setupViews and the agree handler to
     * the reading-only behavior.
     */
    private boolean fromExtra = false;
    private String eulaKeyPrefix = "EULA_";
    /**
     * Preferences key for the current versionCode. Only isEulaAccepted sets it and
     * saveEulaAccepted reads it, so the check must run before any save.
     */
    private String eulaKey;

    /**
     * to be used by other activity to create intent to invoke this activity
     */
    public static Intent createIntent(Context context) {
        // onCreate reads this true boolean into fromExtra; any other launch lacks the extra and
        // gets the default false.
        Intent intent = new Intent();
        intent.setClass(context, SplashEntryActivity.class);
        intent.putExtra("sa-994unh[se9", true);
        return intent;
    }

    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        // title and version
        String appName = getString(R.string.app_name);
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // With versionName 3.0 the title is the app name plus " V3.0"; if the package lookup
        // failed, the bare app name is shown.
        String title = packageInfo != null ? appName + " V" + packageInfo.versionName : appName;
        titleView.setText(title);

        // agree
        agreeButton = (Button) findViewById(R.id.agreeButton);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a normal launch stores acceptance and moves on to the what's-new or
                // permission screen; in both modes the screen then closes.
                if (!fromExtra) {
                    saveEulaAccepted();

                    if (hasRequiredPermissions()) {
                        openWhatNew();
                    } else {
                        // actually show permission to request acceptance
                        openPermission();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });

        // action policy
        Button actionPolicy = (Button) findViewById(R.id.actionPolicy);
        actionPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPolicy();
            }
        });

        // action agreement
        Button actionAgreement = (Button) findViewById(R.id.actionAgreement);
        actionAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAgreement();
            }
        });

        // tick
        final CheckBox itemButton = (CheckBox) findViewById(R.id.tick);
        // Reading-only launches hide the tick and enable agree at once; otherwise agree is enabled
        // only while the tick is checked, and unchecking disables it again.
        if (fromExtra) {
            itemButton.setVisibility(View.INVISIBLE);
            agreeButton.setEnabled(true);
            agreeButton.setClickable(true);
        } else {
            itemButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (agreeButton != null) {
                            agreeButton.setEnabled(true);
                            agreeButton.setClickable(true);
                        }
                    } else {
                        if (agreeButton != null) {
                            agreeButton.setEnabled(false);
                            agreeButton.setClickable(false);
                        }

                    }
                }
            });
        }
    }

    private void launchGifStudio() {
        Intent intent = new Intent(SplashEntryActivity.this, GifStudio.class);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openPolicy() {
        Intent intent = new Intent(SplashEntryActivity.this, SplashPolicyActivity.class);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openAgreement() {
        Intent intent = new Intent(SplashEntryActivity.this, SplashAgreementActivity.class);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openWhatNew() {
        Intent intent = new Intent(SplashEntryActivity.this, SplashWhatNewActivity.class);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openPermission() {
        Intent intent = new Intent(SplashEntryActivity.this, SplashPermissionActivity.class);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns null when the package manager cannot find this package.
     */
    private PackageInfo getAppPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        return packageInfo;
    }

    private void saveEulaAccepted() {
        final SharedPreferences prefs = getSharedPreferences("eula", 0);
        // Uses the versionCode key computed by isEulaAccepted, which onCreate calls whenever
        // fromExtra is false, the only case that reaches this save. commit writes synchronously
        // before the activity finishes.
        prefs.edit().putBoolean(eulaKey, true).commit();
    }

    private boolean isEulaAccepted() {
        PackageInfo packageInfo = getAppPackageInfo();
        // One key per versionCode: versionCode 14 gives "EULA_14", so each new versionCode asks
        // for acceptance again.
        eulaKey = eulaKeyPrefix + packageInfo.versionCode;
        final SharedPreferences prefs = getSharedPreferences("eula", 0);
        boolean eulaAccepted = prefs.getBoolean(eulaKey, false);

        return eulaAccepted;
    }

    /**
     * When hasMarshmallow is false the answer is true; otherwise both CAMERA and
     * WRITE_EXTERNAL_STORAGE must be granted. This is the same test SplashPermissionActivity uses
     * to decide whether to ask.
     */
    private boolean hasRequiredPermissions() {
        boolean hasPermissions = false;
        if (!ViewUtils.hasMarshmallow()) {
            // don't need runtime permissions
            hasPermissions = true;
        } else {
            // v23 or later
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int storagePermissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasPermissions = cameraPermissionCheck == PackageManager.PERMISSION_GRANTED && storagePermissionCheck == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermissions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_disclaimer);
        // Defaults to false for any launch that did not go through createIntent.
        fromExtra = getIntent().getBooleanExtra("sa-994unh[se9", false);

        // With fromExtra set, the short-circuit skips isEulaAccepted and eulaKey stays unset; the
        // save path is skipped in that mode too.
        if (!fromExtra && isEulaAccepted()) {
            // accepted already
            if (hasRequiredPermissions()) {
                // go directly to main
                launchGifStudio();
            } else {
                // check camera and storage permissions
                openPermission();
            }

            // finish only schedules teardown, so execution continues and setupViews below still
            // runs on this path.
            finish();
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
