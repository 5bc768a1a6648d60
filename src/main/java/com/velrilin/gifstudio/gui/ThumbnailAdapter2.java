/*
 * Grid adapter over the activity's selection model, with one cell per model entry. Cells are made
 * square by setItemSize and arranged by setNumColumns, as ColumnLayoutListener2 calls them.
 * getView reuses a ThumbnailHolder per cell, labels the cell with its selection order and asks the
 * image selector to load the thumbnail. Every holder passes through activity.loader, which
 * afterwards refers to the last cell bound.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.R;

class ThumbnailAdapter2 extends BaseAdapter
{
    final GifImageSelectionActivity activity;
    private int itemSize = 0;
    private int numColumns = 0;
    /**
     * Until setItemSize changes the size, cells fill their parent. One shared params object is
     * applied to every cell.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    private LayoutInflater inflater;
	
	public ThumbnailAdapter2(GifImageSelectionActivity activity, Context context)
	{
        super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItemSize(int size)
	{
		// An equal size returns early, so repeated layout passes don't trigger a redraw.
		if (size != itemSize)
		{
			itemSize = size;
			layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
			// Keeps the image selector's requested size equal to the cell size.
			if (activity.imageSelector != null) activity.imageSelector.setImageSize(size, size);
			notifyDataSetChanged();
		}
	}
	
	public void setNumColumns(int number)
	{
		numColumns = number;
        if (activity.gridView != null)
        {
            activity.gridView.setNumColumns(numColumns);
        }
	}

	@Override
	public int getCount() {
		return activity.selectionModel.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.selectionModel.getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so all cells share one recycling pool.
        return 1;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.image_gallery_item, null);
            activity.loader = new ThumbnailHolder();
            activity.loader.thumbnail = (ImageView) convertView.findViewById(R.id.image);
            activity.loader.label  = (TextView) convertView.findViewById(R.id.itemSequence);
            convertView.setTag(activity.loader);
        }
	    else
        {
            // For a recycled cell, the holder stored as its tag is reused instead of looking the
            // views up again.
            activity.loader = (ThumbnailHolder) convertView.getTag();
        }
        // Params are swapped only when the height differs, as for a recycled cell laid out before
        // a size change.
        if (activity.loader.thumbnail.getLayoutParams().height != itemSize)
        {
            activity.loader.thumbnail.setLayoutParams(layoutParams);
        }
        activity.loader.thumbnail.setId(position);
        activity.loader.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String orderText = "";
        // Order 0 means unselected, which leaves the label blank and transparent.
        int selectionOrder = activity.selectionModel.getOrder(position);
        if (selectionOrder != 0)
        {
            orderText = String.valueOf(selectionOrder);
        }
        // The position stored as the label id lets SelectionClickListener map a tapped cell back
        // to its model index.
        activity.loader.label.setId(position);
        activity.loader.label.setText(orderText);
        if (orderText.length() > 0)
        {
            activity.loader.label.setBackgroundColor(activity.getResources().getColor(R.color.sequence_text_background));
        }
        else
        {
            activity.loader.label.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        if (activity.imageSelector != null)
        {
            // Loading goes through imageSelector, which ScrollStateListener pauses during flings
            // before Lollipop.
            activity.imageSelector.loadImage(activity.selectionModel.getPath(position), activity.loader.thumbnail);
        }
        return convertView;
	}
}
