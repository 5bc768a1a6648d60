/*
 * Shows the agreement layout as a standalone screen, and actionClose, which takes the clicked
 * View, finishes it to return to the previous screen.
 */
package com.velrilin.gifstudio.splash;

import android.os.Bundle;
import android.view.View;

import com.velrilin.gifstudio.R;

public class SplashAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_agreement);
    }

    public void actionClose(View view) {
        finish();
    }
}
