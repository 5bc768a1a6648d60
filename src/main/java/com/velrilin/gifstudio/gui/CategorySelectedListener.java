/*
 * Rebuilds the font spinner when a font category is picked, using the selected position as the
 * family index given to FontManager. A change of family resets the stored style to 0 and refreshes
 * the preview. Picking the family already stored only puts the stored style back into the spinner.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FontManager;

import java.util.ArrayList;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener
{

    final TextConfigActivity activity;

    CategorySelectedListener(TextConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null list leaves the font spinner and the text item untouched.
        ArrayList<String> fonts = FontManager.listFamilies(position);
        if (fonts != null)
        {
            ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>
                    (activity, R.layout.simple_spinner_item, fonts);
            fontAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            // A new category resets the choice to the first family. The font listener refreshes
            // only on an index change, so index 0 is also stored in the text item.
            activity.fontSpinner.setAdapter(fontAdapter);
            if (activity.textItem.getFontFamily() != position)
            {
                activity.fontSpinner.setSelection(0);
                activity.textItem.setFontStyle(0);
                activity.textItem.setFontFamily(position);
                activity.refreshPreview();
            }
            else
            {
                // The family is unchanged, but the new adapter starts at index 0, so the saved
                // style index is applied again to keep the user's choice.
                activity.fontSpinner.setSelection(activity.textItem.getFontStyle());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
