/*
 * Shows the details of one GIF file in a dialog without a title. The path arrives in the arguments
 * bundle. Each onResume starts a GifLoadTask, which fills file, preview and gif away from the main
 * thread. On success, updateViews posts a FileInfoUpdater that writes the values into the views
 * and recycles the drawable. onPause recycles any drawable still held and releases the image view,
 * so the next resume loads again. The fields are package-visible because the task and the updater
 * read and write them directly.
 */
package com.velrilin.gifstudio.gui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifDrawable;

import java.io.File;

public class FileInfoDialog extends DialogFragment
{
    TextView pathView, sizeView, nameView, widthView, heightView,
            durationView, fpsView, typeView, loopView, dateView, frameCountView;
    ImageView imageView = null;
    /**
     * Set by GifLoadTask on the main thread after a successful decode. Whichever runs first, the
     * updater or onPause, recycles it.
     */
    GifDrawable gif = null;
    /**
     * Bitmap decoded by GifLoadTask through BitmapLoader.decodeScaled and placed in the image view
     * by the updater.
     */
    Bitmap preview = null;
    private String path = null;
    File file = null;

    public static final FileInfoDialog newInstance(String path)
    {
        FileInfoDialog dialog = new FileInfoDialog();
        Bundle args = new Bundle();
        args.putString("extra_path", path);
        dialog.setArguments(args);

        return dialog;
    }

    final void updateViews()
    {
        // A Handler created here binds to the calling thread's looper. Called from onPostExecute,
        // it queues the update on the main thread.
        new Handler().post(new FileInfoUpdater(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            path = args.getString("extra_path");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature is requested on the fresh dialog before any content is set, as window
        // features require.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gif_info_view, container, false);
        pathView = (TextView) rootView.findViewById(R.id.details_file_path);
        sizeView = (TextView) rootView.findViewById(R.id.details_file_size_value);
        nameView = (TextView) rootView.findViewById(R.id.details_image_title);
        widthView = (TextView) rootView.findViewById(R.id.details_gif_width);
        heightView = (TextView) rootView.findViewById(R.id.details_gif_height);
        imageView = (ImageView) rootView.findViewById(R.id.details_thumbnail_image);
        durationView = (TextView) rootView.findViewById(R.id.details_duration_value);
        fpsView = (TextView) rootView.findViewById(R.id.details_frame_rate_value);
        typeView = (TextView) rootView.findViewById(R.id.details_format_value);
        loopView = (TextView) rootView.findViewById(R.id.details_loop_count);
        dateView = (TextView) rootView.findViewById(R.id.details_date_taken_value);
        frameCountView = (TextView) rootView.findViewById(R.id.details_num_images);
        Button dismissButton = (Button) rootView.findViewById(R.id.btn_close);
        dismissButton.setOnClickListener(new DismissClickListener(this));


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (gif != null) {
            // Recycling before dropping the reference releases the drawable's resources now. The
            // isRecycled check skips a drawable the updater has already recycled.
            if (!gif.isRecycled()) gif.recycle();
            gif = null;
        }
        if (imageView != null)
        {
            imageView.setImageDrawable(null);
            imageView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageView == null && getView() != null)
        {
            // onPause cleared the field, so the view is looked up again in the retained layout.
            imageView = (ImageView) getView().findViewById(R.id.details_thumbnail_image);
        }
        // Loads again on every resume, because the drawable from the last load has been recycled.
        new GifLoadTask(this).execute(path);
    }
}
