/*
 * Final splash screen: fills the message view with the splash_done string formatted with the app
 * name. Its done button starts the GifStudio activity and then finishes this one. The lifecycle
 * overrides only call through to the superclass.
 */
package com.velrilin.gifstudio.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.R;

public class SplashDoneActivity extends BaseActivity {
    private Button doneButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_done);

        String appName = getResources().getString(R.string.app_name);
        // The app name is the format argument of the splash_done string, so the message names the
        // app.
        String doneMessage = getResources().getString(R.string.splash_done, appName);
        TextView doneMessageView = (TextView) findViewById(R.id.doneMessage);
        doneMessageView.setText(doneMessage);

        // done
        doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashDoneActivity.this, GifStudio.class);
                if (intent != null) {
                    startActivity(intent);
                }

                // Finishing after the start removes this screen, so Back from GifStudio does not
                // return to it.
                finish();
            }
        });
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
