/*
 * Asks for a save directory and a GIF file name. Directory and name arrive in the arguments
 * bundle, while the caller's FileSelectionCallback arrives only through a weak reference set in
 * newInstance. Without that callback, onCreateDialog and onCreateView return null and nothing is
 * shown. Tapping the directory field opens a file chooser whose result replaces both values. The
 * confirm button and the keyboard action both go through confirmName, which reports an accepted
 * name to onFileSelected.
 */
package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileNameDialog extends DialogFragment
{
    /**
     * Not stored in the arguments, so an instance recreated by the framework has it null.
     */
    WeakReference<FileSelectionCallback> listener = null;
    /**
     * Current name, which is also sent to the chooser as its starting name.
     */
    String fileName = null;
    EditText fileNameView = null;
    private String directory = null;
    private EditText directoryView = null;

    public static final FileNameDialog newInstance(FileSelectionCallback listener,
                                                   String path, String name)
    {
        FileNameDialog dialog = new FileNameDialog();
        Bundle args = new Bundle();
        args.putString("extra_path", path);
        args.putString("extra_name", name);
        dialog.setArguments(args);
        dialog.listener = new WeakReference<FileSelectionCallback>(listener);
        return dialog;
    }

    final boolean confirmName()
    {
        boolean confirm = false;
        // trim drops surrounding spaces, so an entry of only spaces counts as empty.
        String name = fileNameView.getText().toString().trim();
        if (name != null && name.length() > 0)
        {
            // The check ignores case, so "Clip.GIF" is accepted as typed.
            if (!FileUtils.getExtension(name).equalsIgnoreCase(".gif"))
            {
                // Without a match the extension is appended and false is returned: "clip" becomes
                // "clip.gif" and "clip.png" becomes "clip.png.gif". Only a second confirm of that
                // text succeeds.
                fileName = name + ".gif";
                fileNameView.setText(fileName);
            }
            else
            {
                fileName = name;
                confirm = true;
                // The callback fires here, before ConfirmClickListener calls onConfirmed.
                if (listener != null) listener.get().onFileSelected(directory, fileName);
            }
        }
        else
        {
            // Empty input gets a generated name shown for the user to confirm, and the method
            // still returns false.
            fileName = FileUtils.newGifFileName();
            fileNameView.setText(fileName);
        }
        return confirm;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This must come before super.onActivityCreated, so the superclass does not try to set up
        // a dialog that onCreateDialog left null.
        if (getDialog() == null) setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only this request code, which FileNameChooserListener uses, is handled. Other codes and
        // cancelled picks are ignored.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK)
        {
            Uri uri = data.getData();
            File file = UriUtils.getFileFromUri(getActivity().getApplicationContext(), uri);
            // A URI that cannot be mapped to a file leaves the current values unchanged.
            if (file != null)
            {
                fileName = file.getName();
                directory = file.getParent();
                if (directoryView != null) directoryView.setText(directory);
                if (fileNameView != null) fileNameView.setText(fileName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // Read on every creation, recreation included, since the arguments bundle stays with
            // the fragment.
            directory = args.getString("extra_path");
            fileName = args.getString("extra_name");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        // Without a callback nothing could receive the choice, so no dialog is built.
        if (listener == null)
        {
            dialog = null;
        }
        else
        {
            dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        if (getDialog() == null)
        {
            rootView = null;
        }
        else
        {
            // Keeps the soft keyboard closed when the dialog opens.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN);
            rootView = inflater.inflate(R.layout.dialog_save_gif, container, false);
            directoryView = ((EditText) rootView.findViewById(R.id.text_save_path));
            if (ViewUtils.hasLollipop())
            {
                // From Lollipop on, the field keeps its own background, tinted. Earlier versions
                // get a flat background colour instead.
                directoryView.getBackground().setColorFilter(getResources().getColor(R.color.blue_dark),
                        PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                directoryView.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_item_background));
            }
            // Tapping the directory field launches the file chooser.
            directoryView.setOnClickListener(new FileNameChooserListener(this));

            fileNameView = ((EditText) rootView.findViewById(R.id.text_save_name));
            if (ViewUtils.hasLollipop())
            {
                fileNameView.getBackground().setColorFilter(getResources().getColor(R.color.blue_dark),
                        PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                fileNameView.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_item_background));
            }
            fileNameView.setOnEditorActionListener(new FileNameEditorListener(this));
            // Null or empty values leave the layout's default text.
            if (fileName != null && fileName.length() > 0)
            {
                fileNameView.setText(fileName);
            }
            if (directory != null && directory.length() > 0)
            {
                directoryView.setText(directory);
            }
            fileNameView.clearFocus();
            Button confirmButton = (Button) rootView.findViewById(R.id.button_confirm);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
            Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }

        return rootView;
    }
}
