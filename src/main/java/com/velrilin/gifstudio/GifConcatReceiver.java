/*
 * Handles broadcasts for GifConcatActivity by action name, compared without regard to case. A
 * data-refresh broadcast gets result code 1 when it is ordered and the activity is resumed. A
 * target-size change pushes imageOpsState's width and height into gifSequence. Image and progress
 * broadcasts show and advance progressBar. Each activity field is checked for null before use.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class GifConcatReceiver extends BroadcastReceiver
{
	final GifConcatActivity activity;

	GifConcatReceiver(GifConcatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED"))
			{
				// setResultCode only has meaning for ordered broadcasts, and the code is set only
				// while the activity reports itself resumed.
				if (isOrderedBroadcast() && this.activity.isResumed)
				{
					setResultCode(1);
				}
			} else if (action.equalsIgnoreCase("com.velrilin.gifstudio.target_imagesize_changed"))
			{
				if (this.activity.gifSequence != null)
				{
					if (this.activity.imageOpsState != null)
					{
						this.activity.gifSequence.setPreferredSize(this.activity.imageOpsState.getTargetWidth(), this.activity.imageOpsState.getTargetHeight());
					}
				}
			} else if (!action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_error"))
			{
				if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_images"))
				{
					if (this.activity.progressBar != null)
					{
						this.activity.progressBar.setVisibility(View.VISIBLE);
					}
				} else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_progress"))
				{
					// Progress defaults to 0 when the extra is absent.
					int progress = intent.getIntExtra("extra_progress", 0);
					if (this.activity.progressBar != null)
					{
						this.activity.progressBar.setProgress(progress);
					}
				}
			}
		}
	}
}
