/*
 * Click handler for the third category button: forwards every tap to its bar as selectCategory(2).
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class CategoryClickListener2 implements View.OnClickListener {


    final CategoryBarFragment owner;

    CategoryClickListener2(CategoryBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.selectCategory(2);
    }
}
