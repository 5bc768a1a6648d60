/*
 * Runnable the bar runs when category 2 is picked: builds a PanelFragment with the bar's host,
 * sets panel index 2 and slides it in.
 */
package com.velrilin.gifstudio.gui.adapter;

class CategoryTask2 implements Runnable{

    final CategoryBarFragment owner;
    final boolean isAfter;

    CategoryTask2(CategoryBarFragment owner, boolean isAfter){
        this.owner = owner;
        this.isAfter = isAfter;
    }

    @Override
    public void run(){
        PanelFragment categoryPanel = PanelFragment.newInstance(owner.panelCallback);
        categoryPanel.setPanelIndex(2);
        owner.showPanel(categoryPanel, isAfter);
    }
}
