/*
 * Click handler that shows a short fixed toast through the application context and then closes the
 * GifStudio drawer.
 */
package com.velrilin.gifstudio;

import android.view.View;
import android.widget.Toast;

class GifStudioPhotoClickListener implements View.OnClickListener {

    final com.velrilin.gifstudio.GifStudio studio;

    GifStudioPhotoClickListener(GifStudio studio) {
        this.studio = studio;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(studio.getApplicationContext(), "onClickPhoto :D", Toast.LENGTH_SHORT)
                .show();
        studio.closeDrawer();
    }
}
