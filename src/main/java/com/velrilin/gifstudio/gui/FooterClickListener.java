/*
 * Tapping the album grid's footer cell asks the album fragment to show its download dialog.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final FileGridAdapter adapter;
    FooterClickListener(FileGridAdapter adapter){
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v) {
        adapter.fragment.showDownloadDialog();
    }
}
