/*
 * Toggles a grid image in the activity's selection model on tap and shows its selection order in
 * the cell label. Deselecting redraws the whole grid, so every label is read again from the model.
 * Selecting updates only the tapped label, with a toast when the limit is exceeded or reached.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velrilin.gifstudio.R;

class SelectionClickListener implements AdapterView.OnItemClickListener
{
	final GifImageSelectionActivity activity;

	SelectionClickListener(GifImageSelectionActivity activity) {this.activity = activity;}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.getTag() instanceof ThumbnailHolder)
		{
			ThumbnailHolder holder = (ThumbnailHolder) view.getTag();
            // ThumbnailAdapter2 sets the label id to the cell position, so the id serves as the
            // model index.
            int id1 = holder.label.getId();
			if (activity.selectionModel.isSelected(id1))
			{
				activity.selectionModel.setSelected(id1, false);
                activity.gridAdapter.notifyDataSetChanged();
			}
			else
			{
				activity.selectionModel.setSelected(id1, true);
				int selectionOrder = activity.selectionModel.getOrder(id1);
				String orderText = "";

				// Used only for the toast text; the model's order result decides whether another
				// image fits.
				int selectionLimit = 100;

				if (selectionOrder == 0)	// image not added, selection is full. error.
				{
					String message = activity.getString(R.string.toast_maximum_no_pictures_reached,
							String.valueOf(selectionLimit));
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
				else if (selectionOrder == selectionLimit)	// last image chosen for selection. warning.
				{
					String message = activity.getString(R.string.toast_maximum_no_pictures_reached,
							String.valueOf(selectionOrder));
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}

				if (selectionOrder != 0)
				{
					orderText = String.valueOf(selectionOrder);
				}

				holder.label.setText(orderText);
				// Order 0 leaves an empty label with a transparent background, while the third
				// pick, for example, shows "3" on the sequence colour.
				if (orderText.length() > 0)
				{
					holder.label.setBackgroundColor(activity.getResources()
							.getColor(R.color.sequence_text_background));
				}
				else
				{
					holder.label.setBackgroundColor(activity.getResources()
							.getColor(R.color.transparent));
				}
			}
		}
	}
}
