/*
 * Copies the whole text of the watched view into FileChooserActivity.currentFilename after every
 * edit; the other two hooks do nothing.
 */
package com.velrilin.gifstudio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps FileChooserActivity's file name in step with the name typed in its path view.
 */
class PathTextWatcher implements TextWatcher {

    final FileChooserActivity activity;

    PathTextWatcher(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Holds the full current text, so a cleared field gives an empty name, not null.
        activity.currentFilename = s.toString();
    }
}
