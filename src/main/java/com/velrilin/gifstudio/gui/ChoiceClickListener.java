/*
 * Maps the tapped row index of ChoiceDialogFragment's list to the same index in the callback's
 * choice list, and passes that array to onChoiceSelected.
 */
package com.velrilin.gifstudio.gui;

import android.content.DialogInterface;

import java.util.List;

/**
 * The implementation of the OnClickListener callback interface for the choice dialog.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {

	final ChoiceDialogFragment owner;

	ChoiceClickListener(final ChoiceDialogFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.listener != null) {
			List<int[]> choices = owner.listener.get().getChoices();
			// Ignores a null or empty choice list and any index past its end, so labels and
			// choices must stay in the same order.
			if (choices != null && choices.size()>0 && which<choices.size()) {
				owner.listener.get().onChoiceSelected(choices.get(which));
			}
		}
	}

}
