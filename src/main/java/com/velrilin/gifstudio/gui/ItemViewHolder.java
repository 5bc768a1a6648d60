/*
 * Caches one cell's thumbnail and label views, along with the GalleryFragment that owns it.
 */
package com.velrilin.gifstudio.gui;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
    final GalleryFragment owner;

    ImageView thumbnail;
    TextView label;

    ItemViewHolder(GalleryFragment owner) {this.owner = owner;}
}
