/*
 * Click handler for the first category button: forwards every tap to its bar as selectCategory(0).
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class CategoryClickListener0 implements View.OnClickListener {


    final CategoryBarFragment owner;

    CategoryClickListener0(CategoryBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.selectCategory(0);
    }
}
