/*
 * Navigation callback that holds the GifStudio activity; its a method takes the menu, the selected
 * position and whether the user clicked, and takes no action.
 */
package com.velrilin.gifstudio;

import android.view.Menu;

import com.velrilin.gifstudio.liveo.callback.NavigationCallback;

class GifStudioMenuListener implements NavigationCallback {
    final com.velrilin.gifstudio.GifStudio studio;

    GifStudioMenuListener(GifStudio studio) {
        this.studio = studio;
    }
    @Override
    public void a(Menu menu, int position, boolean isUserClick) {

    }
}
