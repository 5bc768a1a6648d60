/*
 * Click handler for the second category button: forwards every tap to its bar as
 * selectCategory(1).
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class CategoryClickListener1 implements View.OnClickListener {


    final CategoryBarFragment owner;

    CategoryClickListener1(CategoryBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.selectCategory(1);
    }
}
