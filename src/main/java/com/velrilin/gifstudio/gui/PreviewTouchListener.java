/*
 * The fragment's gestureDetector decides every touch. Its result is returned unchanged.
 */
package com.velrilin.gifstudio.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands every touch on the preview to the fragment's gesture detector, whose answer decides
 * whether the touch is consumed.
 */
class PreviewTouchListener implements View.OnTouchListener {

    final GifPreviewFragment fragment;

    PreviewTouchListener(GifPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for ACTION_DOWN means Android delivers the rest of that gesture
        // elsewhere, so the detector's answer governs the whole gesture.
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
