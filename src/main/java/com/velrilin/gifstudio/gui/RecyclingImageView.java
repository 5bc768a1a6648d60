/*
 * An ImageView that tells ref-counted bitmap drawables when they start and stop being shown, so
 * their bitmaps can be freed once unused. Each setImageDrawable marks the new drawable as
 * displayed and the replaced one as no longer displayed, looking into every layer of a
 * LayerDrawable. Detaching from the window sets a null drawable, which releases the last one.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrilin.gifstudio.image.RefCountedBitmapDrawable;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Recurses through nested LayerDrawables and ignores every other drawable type; suppress is
	 * passed straight to setDisplayed.
	 */
	private static void setRecyclingFlag(Drawable drawable, boolean suppress) {
		if (drawable instanceof RefCountedBitmapDrawable) {
			RefCountedBitmapDrawable archivedDrawable = (RefCountedBitmapDrawable) drawable;
			archivedDrawable.setDisplayed(suppress);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layers = (LayerDrawable) drawable;
			int layerCount = layers.getNumberOfLayers();
			for (int i = 0; i < layerCount; i++)
				setRecyclingFlag(layers.getDrawable(i), suppress);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// release the current drawable so its bitmap can be recycled
		this.setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		// The new drawable is marked displayed before the previous one is released.
		setRecyclingFlag(drawable, true);
		setRecyclingFlag(previousDrawable, false);
	}
}
