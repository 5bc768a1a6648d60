package com.velrilin.gifstudio.splash;

import android.support.v7.app.AppCompatActivity;

/**
 * The splash screens' common base: an AppCompat activity, so they share the app's theme and the
 * support dialogs and permission helpers.
 */
public class BaseActivity extends AppCompatActivity {
}
