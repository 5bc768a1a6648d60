/*
 * Commits a width typed into widthEdit to imageOpsState through setImageWidth, then calls
 * syncControls. A null event means a soft-keyboard action and actionId 0 means a hardware key, and
 * both paths share the same parse, clamp and apply logic.
 */
package com.velrilin.gifstudio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

/**
 * Applies the width typed into widthEdit on IME Done, or when hardware Enter is released. The
 * value is clamped between minScale and displayWidth.
 */
class SizeEditorActionListener implements TextView.OnEditorActionListener
{
	final GifConcatActivity activity;

	SizeEditorActionListener(GifConcatActivity activity)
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
					int newWidth = Integer.parseInt(this.activity.widthEdit.getText().toString());
					// Matching the current width skips setImageWidth and syncControls; the
					// keyboard is hidden either way.
					if (newWidth != this.activity.imageOpsState.getTargetWidth())
					{
						// Example with minScale 40 and displayWidth 1080: 10 becomes 40 and 2000
						// becomes 1080.
						if (newWidth < this.activity.imageOpsState.minScale)
						{
							newWidth = this.activity.imageOpsState.minScale;
						}
						if (newWidth > this.activity.imageOpsState.displayWidth)
						{
							newWidth = this.activity.imageOpsState.displayWidth;
						}
						this.activity.imageOpsState.setImageWidth(newWidth);
						this.activity.syncControls();
					}
				}
				catch (NumberFormatException e)
				{
					// A parse failure only logs, leaving the width untouched.
					System.out.println("Could not parse " + e);
				}
				FormatUtils.hideKeyboard(this.activity.getBaseContext(), this.activity.widthEdit.getWindowToken());
				// Done is reported as handled; soft actions other than Done and Next return false.
				rc = true;
			} else if (actionId == EditorInfo.IME_ACTION_NEXT)
			{
				rc = true;
			}
		} else if (actionId == 0)
		{
			// Only the release commits; the press is ignored but is still consumed by the true
			// result below.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
			{
				try
				{
					int newWidth = Integer.parseInt(this.activity.widthEdit.getText().toString());
					if (newWidth != this.activity.imageOpsState.getTargetWidth())
					{
						if (newWidth < this.activity.imageOpsState.minScale)
						{
							newWidth = this.activity.imageOpsState.minScale;
						}
						if (newWidth > this.activity.imageOpsState.displayWidth)
						{
							newWidth = this.activity.imageOpsState.displayWidth;
						}
						this.activity.imageOpsState.setImageWidth(newWidth);
						this.activity.syncControls();
					}
				}
				catch (NumberFormatException e)
				{
					System.out.println("Could not parse " + e);
				}
				FormatUtils.hideKeyboard(this.activity.getBaseContext(), this.activity.widthEdit.getWindowToken());
			}
			rc = true;
		}
		return rc;
	}
}
