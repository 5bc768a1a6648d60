/*
 * Lets the back key end the album grid's selection mode. On a back key press while selectMode is
 * set, it clears the flag, rebuilds the options menu on Honeycomb and later so the delete action
 * hides, clears the file selection, redraws the grid and consumes the key.
 */
package com.velrilin.gifstudio.gui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;

import com.velrilin.gifstudio.image.ViewUtils;

class GridKeyListener implements View.OnKeyListener {

    final AlbumFragment owner;

    GridKeyListener(AlbumFragment owner) {
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean processed = false;

        // Only the key-down event is handled; the matching key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (owner.selectMode) {
                    owner.selectMode = false;
                    if (ViewUtils.hasHoneycomb()) {
                        owner.getActivity().invalidateOptionsMenu();
                    }
                    if (owner.albumAdapter != null) {
                        owner.albumAdapter.clearSelection();
                    }
                    if (owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                    }

                    processed = true;
                }
                // Otherwise false is returned, so the activity handles back; the grid stays for
                // onResume, and onDestroy releases it.

            }
        }

        return processed;
    }

}
