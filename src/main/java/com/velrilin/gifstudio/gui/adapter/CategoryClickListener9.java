/*
 * Click handler for the tenth category button: forwards every tap to its bar as selectCategory(9).
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class CategoryClickListener9 implements View.OnClickListener {


    final CategoryBarFragment owner;

    CategoryClickListener9(CategoryBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.selectCategory(9);
    }
}
