/*
 * On click, opens FileChooserActivity for a result, with bundle_mode set to 2.
 */
package com.velrilin.gifstudio.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrilin.gifstudio.FileChooserActivity;

class FileChooserLauncher implements View.OnClickListener
{
    final ThumbnailAdapter owner;

    FileChooserLauncher(ThumbnailAdapter owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        Intent fileChooserIntent = new Intent()
                .setClass(owner.fragment.getActivity().getApplicationContext(), FileChooserActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("bundle_mode", 2);

        fileChooserIntent.putExtras(extras);
        // Started from the fragment rather than its activity, so the result is delivered to the
        // fragment's onActivityResult with this request code.
        owner.fragment.startActivityForResult(fileChooserIntent, 110); // request to choose the folder
    }
}
