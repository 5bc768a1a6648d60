/*
 * Spinner adapter that shows each font name in its own typeface. The typeface comes from
 * FontManager by row position with style 0, so items must follow the order in which FontManager
 * indexes its typefaces. getView builds the closed-spinner row with its separator hidden.
 * getDropDownView builds list rows through buildView, which hides the separator only on the last
 * row. Each call inflates a new row and ignores convertView.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FontManager;

import java.util.ArrayList;

public class TypefaceArrayAdapter extends ArrayAdapter<String>
{
	final TextConfigActivity activity;

	/**
	 * The same list handed to the superclass; rows read their names and the last index from it.
	 */
	ArrayList<String> items = null;

	public TypefaceArrayAdapter(TextConfigActivity activity, Context context, int textViewResourceId,
			ArrayList arrayList)
	{
		super(context, textViewResourceId, arrayList);
		this.activity = activity;
		this.items = arrayList;
	}

	public View buildView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		View row = inflater.inflate(R.layout.font_spinner_item, parent, false);

		View v = row.findViewById(R.id.separator);
		if(position == items.size() - 1)
		{
			v.setVisibility(View.INVISIBLE);
		}

		TextView tv = (TextView) row.findViewById(R.id.txt_font_name);
		tv.setTypeface(FontManager.getTypeface(position, 0));
		tv.setText(items.get(position));

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return buildView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		LayoutInflater inflater = activity.getLayoutInflater();
		View row = inflater.inflate(R.layout.font_spinner_item, parent, false);

		View v = row.findViewById(R.id.separator);
		v.setVisibility(View.INVISIBLE);

		TextView tv = (TextView) row.findViewById(R.id.txt_font_name);
		tv.setTypeface(FontManager.getTypeface(position, 0));
		tv.setText(items.get(position));
		return row;
	}
}
