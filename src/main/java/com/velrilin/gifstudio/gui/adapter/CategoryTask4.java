/*
 * Runnable the bar runs when category 4 is picked: builds a PanelFragment with the bar's host,
 * sets panel index 4 and slides it in.
 */
package com.velrilin.gifstudio.gui.adapter;

class CategoryTask4 implements Runnable{

    final CategoryBarFragment owner;
    final boolean isAfter;

    CategoryTask4(CategoryBarFragment owner, boolean isAfter){
        this.owner = owner;
        this.isAfter = isAfter;
    }

    @Override
    public void run(){
        PanelFragment categoryPanel = PanelFragment.newInstance(owner.panelCallback);
        categoryPanel.setPanelIndex(4);
        owner.showPanel(categoryPanel, isAfter);
    }
}
