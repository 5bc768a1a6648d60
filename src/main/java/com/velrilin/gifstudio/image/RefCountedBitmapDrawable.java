/*
 * Recycles its bitmap once the cache and display counts are both zero or below, but only after the
 * drawable has been displayed at least once. Each true call to setCached or setDisplayed needs a
 * matching false call.
 */
package com.velrilin.gifstudio.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RefCountedBitmapDrawable extends BitmapDrawable {
	private int cacheRefCount = 0;
	private int displayRefCount = 0;
	private boolean recycleEnabled;

	public RefCountedBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	private synchronized void recycleIfUnused() {
		if(cacheRefCount <= 0 && displayRefCount <= 0 && recycleEnabled && isBitmapValid()) {
			getBitmap().recycle();
		}
	}
	
	private synchronized boolean isBitmapValid() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
	
	public void setDisplayed(boolean isDisplayed) {
		synchronized(this) {
			if(isDisplayed) {
				displayRefCount ++;
				// Recycling is enabled only here, so a drawable that was cached but never
				// displayed is not recycled by these calls.
				recycleEnabled = true;
			} else {
				displayRefCount --;
			}
		}
		// The check runs after the block, under its own lock, so it sees the updated counts.
		recycleIfUnused();
	}

	public void setCached(boolean isCached) {
		synchronized(this) {
			if(isCached) {
				cacheRefCount ++;
			} else {
				cacheRefCount --;
			}
		}
		recycleIfUnused();
	}
}
