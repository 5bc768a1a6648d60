package com.velrilin.gifstudio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrilin.gifstudio.util.RecyclingDrawable;

/**
 * A {@link android.widget.ImageView} subclass that tells its recycling drawables
 * whether they are being displayed.
 */
public class RecyclingImageView extends ImageView{
	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * @param value Whether the drawable is being displayed.
	 */
	private static void setRecyclingRecursive(Drawable drawable, boolean value){
		// A null drawable matches neither branch and is ignored. Nested LayerDrawables are walked
		// recursively, so every RecyclingDrawable layer gets the flag.
		if (drawable instanceof RecyclingDrawable){
			((RecyclingDrawable)drawable).setDisplayed(value);
		}else if (drawable instanceof LayerDrawable){
			LayerDrawable layerDrawable = (LayerDrawable)drawable;
			int numLayers = layerDrawable.getNumberOfLayers();
			for (int i=0; i<numLayers; i++){
				setRecyclingRecursive(layerDrawable.getDrawable(i), value);
			}
		}
	}
	/**
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override 
	protected void onDetachedFromWindow(){
		// Clearing the drawable runs the override below, which marks the current drawable as no
		// longer displayed.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override 
	public void setImageDrawable(Drawable drawable){
		Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		
		//Hack: As the same drawable "may" appear in both previous and new drawable
		//we must set it to not-recyclable first, and recyclable later
		setRecyclingRecursive(drawable, true);
		setRecyclingRecursive(previousDrawable, false);
	}
}
