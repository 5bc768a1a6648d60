/*
 * Queued by stop after running is cleared; its runTask does nothing.
 */
package com.velrilin.gifstudio.aplayer;

class StopTask extends ViewTask
{
    final BaseGifView view;

    StopTask (BaseGifView view)
    {
    	super(view);
        this.view = view;
    }

    @Override
    public void runTask ()
    { 
    	
    }
}
