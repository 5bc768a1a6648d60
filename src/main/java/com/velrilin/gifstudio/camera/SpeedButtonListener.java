/*
 * Opens the frame-rate choice dialog and passes it the fragment, whose getChoices, getItemLabels
 * and onChoiceSelected supply the supported ranges and apply the one picked.
 */
package com.velrilin.gifstudio.camera;

import android.view.View;

import com.velrilin.gifstudio.gui.ChoiceDialogFragment;

class SpeedButtonListener implements View.OnClickListener {

    final CameraFragment fragment;

    @Override
    public void onClick(View v) {

        ChoiceDialogFragment choiceFragment = ChoiceDialogFragment.
                newInstance(fragment);
        choiceFragment.show(fragment.getFragmentManager(), "Set_Camera_speed");
    }

    SpeedButtonListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

}
