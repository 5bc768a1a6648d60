/*
 * Runnable the bar runs when category 7 is picked: builds a PanelFragment with the bar's host,
 * sets panel index 7 and slides it in.
 */
package com.velrilin.gifstudio.gui.adapter;

class CategoryTask7 implements Runnable{

    final CategoryBarFragment owner;
    final boolean isAfter;

    CategoryTask7(CategoryBarFragment owner, boolean isAfter){
        this.owner = owner;
        this.isAfter = isAfter;
    }

    @Override
    public void run(){
        PanelFragment categoryPanel = PanelFragment.newInstance(owner.panelCallback);
        categoryPanel.setPanelIndex(7);
        owner.showPanel(categoryPanel, isAfter);
    }
}
