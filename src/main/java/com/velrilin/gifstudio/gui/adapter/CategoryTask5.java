/*
 * Runnable the bar runs when category 5 is picked: builds a PanelFragment with the bar's host,
 * sets panel index 5 and slides it in.
 */
package com.velrilin.gifstudio.gui.adapter;

class CategoryTask5 implements Runnable{

    final CategoryBarFragment owner;
    final boolean isAfter;

    CategoryTask5(CategoryBarFragment owner, boolean isAfter){
        this.owner = owner;
        this.isAfter = isAfter;
    }

    @Override
    public void run(){
        PanelFragment categoryPanel = PanelFragment.newInstance(owner.panelCallback);
        categoryPanel.setPanelIndex(5);
        owner.showPanel(categoryPanel, isAfter);
    }
}
