/*
 * Click handler that closes the drawer, clears the static GifStudio.albumPath, and finishes the
 * activity.
 */
package com.velrilin.gifstudio;

import android.view.View;

class GifStudioExitListener implements View.OnClickListener {
    final com.velrilin.gifstudio.GifStudio studio;

    GifStudioExitListener(GifStudio studio) {
        this.studio = studio;
    }

    @Override
    public void onClick(View v) {
        studio.closeDrawer();
        com.velrilin.gifstudio.GifStudio.albumPath = null;
        studio.finish();
    }
}
