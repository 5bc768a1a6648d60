/*
 * Shows the what's-new layout after acceptance and permissions. Its done button starts the
 * GifStudio activity and finishes this one, so Back does not return here. actionOnlineHelp, which
 * takes the clicked View, opens the help link from resources in an external activity that can view
 * it. The lifecycle overrides only call through to the superclass.
 */
package com.velrilin.gifstudio.splash;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.R;

import java.util.List;

public class SplashWhatNewActivity extends BaseActivity {
    private Button doneButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_whatnew);

        String appName = getResources().getString(R.string.app_name);
        String doneMessage = getResources().getString(R.string.splash_done, appName);

        // done
        doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashWhatNewActivity.this, GifStudio.class);
                if (intent != null) {
                    startActivity(intent);
                }

                finish();
            }
        });
    }

    /**
     * Opens the help link in an external viewer. It does nothing if no activity resolves the
     * link or the help link string is empty.
     */
    public void actionOnlineHelp(View view) {
        String link = getResources().getString(R.string.application_help_link);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        boolean isIntentSafe = false;

        if (intent != null) {
            // With flags 0 this lists the activities that can handle the view intent. An empty
            // list means startActivity would find no handler, so the link is not opened.
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
            isIntentSafe = activities.size() > 0;
        }

        if (intent != null && isIntentSafe) {
            // The empty-string check comes after resolution, so an empty link is still looked up
            // but never started.
            if (link != null && link.length() > 0) {
                startActivity(intent);
            }
        }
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
