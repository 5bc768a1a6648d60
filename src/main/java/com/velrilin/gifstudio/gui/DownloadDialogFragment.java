/*
 * Asks the user to confirm downloading the sample GIFs; OK is handled by DownloadClickListener and
 * Cancel just closes the dialog. When GifStudio.showAd is false, the message gets a second line
 * from R.string.download_free.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.R;

/**
 * Dialog asking whether the sample GIF files should be downloaded.
 */
public class DownloadDialogFragment extends DialogFragment {

    /**
     * Created along with the fragment and bound to it, so the click reaches this instance's
     * fragment manager and activity.
     */
    private DialogInterface.OnClickListener listener = new DownloadClickListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists, dialog mode is switched off before the superclass runs, so the
        // superclass does not try to show one.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getString(R.string.download);
        if (!GifStudio.showAd) {
            message += "\n";
            message += getString(R.string.download_free);
        }
        // Strings come from the application context, while the builder uses the activity because
        // the dialog needs an activity window.
        Context context = getActivity().getApplicationContext();
        final String ok = context.getString(R.string.ok);
        final String cancel = context.getString(R.string.cancel);
        String title = context.getString(R.string.attention);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title).setMessage(message).setPositiveButton(ok, listener)
                .setNegativeButton(cancel, null);
        return builder.create();
    }

    public static final DownloadDialogFragment newInstance() {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        return fragment;
    }
}
