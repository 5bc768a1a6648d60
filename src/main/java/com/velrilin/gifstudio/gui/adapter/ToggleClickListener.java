/*
 * Flips the ratio lock in GifSource on a click of the lock button, showing a short toast and the
 * matching open or closed icon. On locking, it passes the width bar to onStopTrackingTouch, the
 * same path as a released drag. The width is rewritten and the controls synced only if the bar
 * differs from the stored width.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;
import android.widget.Toast;

import com.velrilin.gifstudio.R;

class ToggleClickListener implements View.OnClickListener {

    final ProgressSettingAdapter owner;

    ToggleClickListener(ProgressSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.settings.isLocked()) {
            owner.settings.setLocked(false);
            Toast.makeText(owner.getContext(),
                    owner.getContext().getString(R.string.unlock_image_ratio),
                    Toast.LENGTH_SHORT).show();
            owner.toggleButton.setImageResource(R.drawable.ic_lock_open);

        } else {
            owner.settings.setLocked(true);
            Toast.makeText(owner.getContext(), owner.getContext()
                    .getString(R.string.lock_image_ratio),
                    Toast.LENGTH_SHORT).show();
            owner.toggleButton.setImageResource(R.drawable.ic_lock_closed);
            owner.onStopTrackingTouch(owner.widthSeekBar);
        }

    }

}
