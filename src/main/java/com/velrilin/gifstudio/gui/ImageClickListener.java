/*
 * Handles a tap on an album thumbnail. In select mode it toggles that item's selection and the
 * holder's checkbox; otherwise it asks the album fragment to open the GIF.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {
    final FileGridAdapter adapter;
    final ViewHolder holder;
    ImageClickListener(FileGridAdapter adapter,ViewHolder holder){
        this.adapter=adapter;
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {

        ImageView image = (ImageView) v;
        if (image != null) {
            if(adapter.fragment.selectMode){
                // The id is the album index set in FileGridAdapter.getView, and the holder was
                // bound with this image, so its checkbox is in the same cell.
                int position=image.getId();
                if(adapter.fragment.albumAdapter.isSelected(position)){
                    holder.checkBox.setChecked(false);
                    adapter.fragment.albumAdapter.setSelected(position,false);
                }else{
                    holder.checkBox.setChecked(true);
                    adapter.fragment.albumAdapter.setSelected(position,true);
                }
            }else
                adapter.fragment.openGif(image.getId());

        }
    }
}
