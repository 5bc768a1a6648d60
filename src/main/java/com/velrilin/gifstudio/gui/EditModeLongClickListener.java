/*
 * A long press on an album thumbnail flips the fragment's select mode, refreshes the options menu
 * on Honeycomb and later, and redraws the grid so checkboxes appear or hide.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

import com.velrilin.gifstudio.image.ViewUtils;

class EditModeLongClickListener implements View.OnLongClickListener {
    final FileGridAdapter adapter;
    EditModeLongClickListener(FileGridAdapter adapter){
        this.adapter=adapter;
    }
    @Override
    public boolean onLongClick(View v) {
        if(adapter.fragment.selectMode){
            adapter.fragment.selectMode =false;
        }else{
            adapter.fragment.selectMode =true;
        }
        if(ViewUtils.hasHoneycomb()){
            adapter.fragment.getActivity().invalidateOptionsMenu();
        }
        // The selection is cleared in both directions, so entering or leaving select mode starts
        // with nothing selected.
        adapter.fragment.albumAdapter.clearSelection();
        adapter.notifyDataSetChanged();
        return true;
    }
}
