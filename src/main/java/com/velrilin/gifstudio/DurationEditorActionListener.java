package com.velrilin.gifstudio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

/**
 * Applies the number typed into concatEdit through setImageHeight on IME Done or Enter release.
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
					int newDuration = Integer.parseInt(this.activity.concatEdit.getText().toString());
					// An unchanged value skips both clamping and syncControls.
					if (newDuration != this.activity.imageOpsState.getTargetHeight())
					{
						if (newDuration < this.activity.imageOpsState.minScaleLimit)
						{
							newDuration = this.activity.imageOpsState.minScaleLimit;
						}
						if (newDuration > this.activity.imageOpsState.maxScale)
						{
							newDuration = this.activity.imageOpsState.maxScale;
						}
						this.activity.imageOpsState.setImageHeight(newDuration);
						this.activity.syncControls();
					}
				}
				catch (NumberFormatException e)
				{
					System.out.println("Could not parse " + e);
				}
				// The keyboard is hidden even when parsing fails.
				FormatUtils.hideKeyboard(this.activity.getBaseContext(), this.activity.concatEdit.getWindowToken());
				rc = true;
			} else if (actionId == EditorInfo.IME_ACTION_NEXT)
			{
				rc = true;
			}
		} else if (actionId == 0)
		{
			if (event.getAction() != KeyEvent.ACTION_DOWN)
			{
				try
				{
					int newDuration = Integer.parseInt(this.activity.concatEdit.getText().toString());
					if (newDuration != this.activity.imageOpsState.getTargetHeight())
					{
						if (newDuration < this.activity.imageOpsState.minScaleLimit)
						{
							newDuration = this.activity.imageOpsState.minScaleLimit;
						}
						if (newDuration > this.activity.imageOpsState.maxScale)
						{
							newDuration = this.activity.imageOpsState.maxScale;
						}
						this.activity.imageOpsState.setImageHeight(newDuration);
						this.activity.syncControls();
					}
				}
				catch (NumberFormatException e)
				{
					System.out.println("Could not parse " + e);
				}
				FormatUtils.hideKeyboard(this.activity.getBaseContext(), this.activity.concatEdit.getWindowToken());
			}
			rc = true;
		}
		return rc;
	}
}
