/*
 * Caches the views of one album grid cell: thumbnails use image, title and checkBox, and the
 * footer uses only gifImage.
 */
package com.velrilin.gifstudio.gui;

import android.widget.CheckBox;
import android.widget.TextView;

import com.velrilin.gifstudio.aplayer.GifImageView;

class ViewHolder{
    RecyclingImageView image;
    TextView title;
    CheckBox checkBox;
    GifImageView gifImage;
}
