/*
 * Opens GifImageSelectionActivity for the folder of a tapped thumbnail, started from the adapter's
 * fragment.
 */
package com.velrilin.gifstudio.gui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velrilin.gifstudio.R;

class ImageClickListener2 implements View.OnClickListener
{

    final ThumbnailAdapter owner;

    ImageClickListener2(ThumbnailAdapter owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        ImageView thumbnail = (ImageView) v;
        // Nothing happens before the fragment has a file repository.
        if (thumbnail != null && owner.fragment.fileRepository != null)
        {
            // The view id serves as the index into fileRepository.
            int id = thumbnail.getId();
            // the cell's folder, non null and size > 0
            String path = owner.fragment.fileRepository.getDirectory(id);
            if (path != null && path.length() != 0)
            {
                // getDimension returns pixels as a float, and the cast truncates it, so 120.75
                // becomes 120.
                int gdim = (int)owner.fragment.getActivity().getResources().getDimension(R.dimen
                        .thumbnail_size);
                Intent imageIntent = GifImageSelectionActivity.createIntent(owner.fragment.getActivity(), path, gdim, 1, false);
                owner.fragment.startActivity(imageIntent);
            }
        }
    }
}
