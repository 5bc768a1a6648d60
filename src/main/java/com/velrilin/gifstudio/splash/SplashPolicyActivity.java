/*
 * Shows the privacy policy by loading a remote web page into the result WebView with JavaScript
 * enabled; actionClose finishes the screen.
 */
package com.velrilin.gifstudio.splash;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velrilin.gifstudio.R;

public class SplashPolicyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_policy);

        WebView resultView = (WebView) findViewById(R.id.result);
        // enable script
        WebSettings webSettings = resultView.getSettings();
        // JavaScript is switched on before loadUrl so the page's scripts can run as it loads.
        webSettings.setJavaScriptEnabled(true);
        resultView.loadUrl("https://www.iubenda.com/privacy-policy/7793429");
    }

    public void actionClose(View view) {
        finish();
    }
}
