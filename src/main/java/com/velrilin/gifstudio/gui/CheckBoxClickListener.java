/*
 * Toggles one album item's selection when its checkbox is tapped, keeping the box's checked state
 * and the album adapter's selection in step.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final FileGridAdapter adapter;
    CheckBoxClickListener(FileGridAdapter adapter){
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v) {
        CheckBox checkBox= (CheckBox) v;
        // The id is the album index that FileGridAdapter.getView assigns, not the grid position,
        // so the spacer row is already excluded.
        int position=checkBox.getId();
        if(adapter.fragment.albumAdapter.isSelected(position)){
            checkBox.setChecked(false);
            adapter.fragment.albumAdapter.setSelected(position,false);
        }else{
            checkBox.setChecked(true);
            adapter.fragment.albumAdapter.setSelected(position,true);
        }
    }
}
