/*
 * Only afterTextChanged acts, so each edit triggers exactly one store and one redraw.
 */
package com.velrilin.gifstudio.gui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the typed lines into the text layer and redraws the preview after each edit.
 */
class TextChangeWatcher implements TextWatcher
{
	final TextConfigActivity activity;

	TextChangeWatcher(TextConfigActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// The lines are stored before the refresh, so the redraw uses the text just typed.
		activity.storeLines();
		activity.refreshPreview();
	}
}
