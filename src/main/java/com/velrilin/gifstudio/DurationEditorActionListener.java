/*
 * Commits a height typed into heightEdit to imageOpsState and then refreshes the activity through
 * syncControls. Soft-keyboard actions arrive with a null event and hardware keys arrive with
 * actionId 0, so both paths run the same parse, clamp and apply steps.
 */
package com.velrilin.gifstudio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

/**
 * Applies the number typed into heightEdit through setImageHeight on IME Done or Enter release.
 * The value is clamped between minScaleLimit and maxScale.
 */
class DurationEditorActionListener implements TextView.OnEditorActionListener
{
	final GifConcatActivity activity;

	DurationEditorActionListener(GifConcatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean rc = false;
		if (event == null)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				try
				{
					int newHeight = Integer.parseInt(this.activity.heightEdit.getText().toString());
					// An unchanged height skips the update and the refresh, but the keyboard is
					// still hidden.
					if (newHeight != this.activity.imageOpsState.getTargetHeight())
					{
						// Example with minScaleLimit 50 and maxScale 800: 20 is stored as 50 and
						// 900 as 800.
						if (newHeight < this.activity.imageOpsState.minScaleLimit)
						{
							newHeight = this.activity.imageOpsState.minScaleLimit;
						}
						if (newHeight > this.activity.imageOpsState.maxScale)
						{
							newHeight = this.activity.imageOpsState.maxScale;
						}
						this.activity.imageOpsState.setImageHeight(newHeight);
						this.activity.syncControls();
					}
				}
				catch (NumberFormatException e)
				{
					// Empty or non-numeric text is only logged, and the stored height stays as it
					// was.
					System.out.println("Could not parse " + e);
				}
				FormatUtils.hideKeyboard(this.activity.getBaseContext(), this.activity.heightEdit.getWindowToken());
				rc = true;
			} else if (actionId == EditorInfo.IME_ACTION_NEXT)
			{
				// Next is consumed without applying the value.
				rc = true;
			}
		} else if (actionId == 0)
		{
			// Key down is skipped and only the release commits, so one press applies once; both
			// report true.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
			{
				try
				{
					int newHeight = Integer.parseInt(this.activity.heightEdit.getText().toString());
					if (newHeight != this.activity.imageOpsState.getTargetHeight())
					{
						if (newHeight < this.activity.imageOpsState.minScaleLimit)
						{
							newHeight = this.activity.imageOpsState.minScaleLimit;
						}
						if (newHeight > this.activity.imageOpsState.maxScale)
						{
							newHeight = this.activity.imageOpsState.maxScale;
						}
						this.activity.imageOpsState.setImageHeight(newHeight);
						this.activity.syncControls();
					}
				}
				catch (NumberFormatException e)
				{
					System.out.println("Could not parse " + e);
				}
				FormatUtils.hideKeyboard(this.activity.getBaseContext(), this.activity.heightEdit.getWindowToken());
			}
			rc = true;
		}
		return rc;
	}
}
