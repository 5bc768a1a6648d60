/*
 * Supplies list labels and matching int arrays, and receives the picked array.
 */
package com.velrilin.gifstudio.gui;

import java.util.List;

public interface ChoiceCallback {

	void onChoiceSelected(int[] choice);
	
	List<int[]> getChoices();

	String[] getItemLabels();
}
