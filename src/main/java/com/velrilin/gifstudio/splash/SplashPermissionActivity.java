/*
 * Asks for camera and external-storage write permissions before the app proceeds. The permission
 * button checks hasPermissions: if both are held, it goes straight to the what's-new screen and
 * finishes. Otherwise requestPermissionsIfNeeded either shows a rationale dialog first or asks the
 * system directly. The answer comes back through onRequestPermissionsResult with request code 203.
 * There the storage result alone decides between moving on, asking again with the rationale, or
 * pointing the user to the app settings screen.
 */
package com.velrilin.gifstudio.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.image.ViewUtils;

public class SplashPermissionActivity extends BaseActivity {
    /**
     * Set to 1 when moving on with permissions held, and to 2 when a request is started.
     */
    private int permissionState = 0;
    private Button permissionButton = null;

    private void openWhatNew() {
        Intent intent = new Intent(SplashPermissionActivity.this, SplashWhatNewActivity.class);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The OK button runs okListener; Cancel has no listener, so it only dismisses the dialog and
     * nothing is requested.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashPermissionActivity.this).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * Shown after storage is denied with no rationale due; Settings opens this app's details page,
     * while Close finishes the activity.
     */
    private void showSettingsDialog() {
        String message = getResources().getString(R.string.settings_permission_requirement);
        new AlertDialog.Builder(SplashPermissionActivity.this).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // go to app settings
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package scheme with this app's package name targets its own details
                        // page in the system settings.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void showRationaleDialog() {
        Log.i("SplashPermission", "should show request permission rationale");
        String cameraResource = getResources().getString(R.string.camera);
        String storageResource = getResources().getString(R.string.storage);

        // The string's format argument receives both permission names joined as storage | camera.
        String message = getResources().getString(R.string.request_permissions_rationale,
                storageResource + " | " + cameraResource);
        showMessageDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 203 and the storage-then-camera order must match what
                // onRequestPermissionsResult expects.
                ActivityCompat.requestPermissions(SplashPermissionActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        203);
            }
        });
    }

    private void requestPermissionsIfNeeded() {
        // Only when hasMarshmallow is true is anything requested; otherwise the method does
        // nothing.
        if (ViewUtils.hasMarshmallow()) {
            Log.i("SplashPermission", "hasMarshmallow");

            // should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                // shouldShowRequestPermissionRationale is true when a permission was denied before
                // without a permanent refusal. If either permission needs it, the request goes
                // through the explanation dialog first.
                showRationaleDialog();
            } else {
                Log.i("SplashPermission", "should not show request permission rationale");
                // Uses the same permissions, order and request code as showRationaleDialog.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        203);
            }
        }
    }

    /**
     * Same test as SplashEntryActivity.hasRequiredPermissions: true when hasMarshmallow is false,
     * otherwise both CAMERA and WRITE_EXTERNAL_STORAGE must be granted.
     */
    private boolean hasPermissions() {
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
        setContentView(R.layout.splash_permission);

        // msg
        TextView permissionMessageView = (TextView) findViewById(R.id.permissionMessage);
        String appName = getResources().getString(R.string.app_name);
        String message = getResources().getString(R.string.splash_permission_message, appName);
        permissionMessageView.setText(message);

        // permission
        permissionButton = (Button) findViewById(R.id.permissionButton);
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If both permissions are already granted, for example after the user enabled them
                // in settings, the request is skipped.
                if (hasPermissions()) {
                    permissionState = 1;
                    openWhatNew();
                    finish();
                } else {
                    // Marks that a request is underway; requestPermissionsIfNeeded may show the
                    // rationale dialog before the system prompt.
                    permissionState = 2;
                    requestPermissionsIfNeeded();
                }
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("SplashPermission", "onRequestPermissionResult");

        // granted(0), denied(-1)
        switch (requestCode) {
            // Results follow the order of the request array, so grantResults[0] is storage and
            // grantResults[1] is camera.
            case 203: {
                Log.i("SplashPermission", "onRequestPermissionResult: REQUEST_ALL_PERMISSION");
                // An empty result array means the request was interrupted, and then nothing
                // happens.
                if (grantResults.length > 0) {
                    // storage
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Only the storage grant is needed to move on to the what's-new screen.
                        Log.i("SplashPermission", "Storage permission is granted");
                        permissionState = 1;
                        openWhatNew();
                        finish();
                    } else {
                        // cannot proceed
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // the user denied, but re-ask
                            showRationaleDialog();
                        } else {
                            // the user denied twice, do something else
                            showSettingsDialog();
                        }
                    }

                    // camera
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // The camera result is only logged; it never blocks or allows progress.
                        Log.i("SplashPermission", "Camera permission is granted");
                    }
                }
            }
            break;

            default: {
                // Any other request code goes to the superclass handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
