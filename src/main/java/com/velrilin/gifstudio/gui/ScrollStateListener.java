/*
 * Pauses the image selector's loading work while the grid flings, on versions before Lollipop
 * only. Idle and touch scrolling let it resume.
 */
package com.velrilin.gifstudio.gui;

import android.widget.AbsListView;

import com.velrilin.gifstudio.image.ViewUtils;

class ScrollStateListener implements AbsListView.OnScrollListener
{
	final GifImageSelectionActivity activity;

	ScrollStateListener(GifImageSelectionActivity activity) {this.activity = activity;}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			// From Lollipop on, a fling leaves loading running.
			if (!ViewUtils.hasLollipop() && activity.imageSelector != null)
				activity.imageSelector.setPauseWork(true);
		}
		else
		{
			if (activity.imageSelector != null) activity.imageSelector.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
