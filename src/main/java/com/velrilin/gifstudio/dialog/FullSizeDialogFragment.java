/*
 * Builds an AlertDialog around the inflated license layout, sized to the full screen, with an OK
 * button. The button's listener does nothing, and the standard AlertDialog dismisses itself after
 * a button click.
 */
package com.velrilin.gifstudio.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velrilin.gifstudio.R;

public class FullSizeDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.license_dialogfragment, null);

		// The size is taken from the display in pixels at creation time.
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		int height = getActivity().getResources().getDisplayMetrics().heightPixels;
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        // The dialog closes on OK because AlertDialog buttons dismiss by default.
        builder.setView(view).setPositiveButton(R.string.ok, new NoOpClickListener());
        return builder.create();
    }

}
