/*
 * An Animatable preview: implementations take a GifSource and a preferred size, report a preview
 * Rect and support recycle.
 */
package com.velrilin.gifstudio.data;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public interface PreviewDrawable extends Animatable {
    public void recycle();
    public Rect getPreviewRectF();
    public void setGifMain(GifSource gifMain);
    public void setPreferredSize(int width, int height);      
}
