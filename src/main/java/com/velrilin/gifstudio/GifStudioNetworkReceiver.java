/*
 * Broadcast receiver for GifStudio that handles two actions. Network state changes set the static
 * showAd flag from isOnWifi, and call onAdEligible when the device is on Wi-Fi. An ordered
 * ALBUM_REFRESHED broadcast is claimed with result code 1 and refreshes the album grid when its
 * fragment is visible.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.velrilin.gifstudio.gui.AlbumFragment;

class GifStudioNetworkReceiver extends BroadcastReceiver {
    final GifStudio studio;

    GifStudioNetworkReceiver(GifStudio studio) {
        this.studio = studio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Null or empty actions are ignored.
            if (action != null && action.length() != 0) {
                if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    if (studio.isOnWifi()) {
                        // onAdEligible runs before showAd becomes true.
                        studio.onAdEligible();
                        com.velrilin.gifstudio.GifStudio.showAd = true;
                    } else {
                        com.velrilin.gifstudio.GifStudio.showAd = false;
                    }
                } else if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.ALBUM_REFRESHED")) {
                    // A non-ordered ALBUM_REFRESHED is ignored entirely, including the grid
                    // refresh.
                    if (isOrderedBroadcast()) {
                        setResultCode(1);
                        // The album fragment is found by the tag image_album_frag, and its grid is
                        // refreshed only when the fragment exists and is visible.
                        AlbumFragment existingFragment = (AlbumFragment)
                                studio.getSupportFragmentManager().findFragmentByTag("image_album_frag");
                        if (existingFragment != null && existingFragment.isVisible()) {
                            existingFragment.refreshGrid();
                        }
                    }
                }
            }
        }
    }
}
