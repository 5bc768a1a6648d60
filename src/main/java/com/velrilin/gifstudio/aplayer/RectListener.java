package com.velrilin.gifstudio.aplayer;

import android.graphics.RectF;

import com.velrilin.gifstudio.gui.RefreshCallback;

public interface RectListener extends RefreshCallback {

    /**
     * Called with the rectangle after it changes.
     */
    void onRectChanged(RectF rectF);
}
