/*
 * Runnable the bar runs when category 6 is picked: builds a PanelFragment with the bar's host,
 * sets panel index 6 and slides it in.
 */
package com.velrilin.gifstudio.gui.adapter;

class CategoryTask6 implements Runnable{

    final CategoryBarFragment owner;
    final boolean isAfter;

    CategoryTask6(CategoryBarFragment owner, boolean isAfter){
        this.owner = owner;
        this.isAfter = isAfter;
    }

    @Override
    public void run(){
        PanelFragment categoryPanel = PanelFragment.newInstance(owner.panelCallback);
        categoryPanel.setPanelIndex(6);
        owner.showPanel(categoryPanel, isAfter);
    }
}
