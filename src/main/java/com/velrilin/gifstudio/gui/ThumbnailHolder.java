/*
 * Cached thumbnail and order label views of one selection grid cell.
 */
package com.velrilin.gifstudio.gui;

import android.widget.ImageView;
import android.widget.TextView;

class ThumbnailHolder
{
	ImageView thumbnail;
    TextView label;
}
