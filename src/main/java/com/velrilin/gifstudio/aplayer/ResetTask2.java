/*
 * Marks the GifView as running and calls reset on its gifInfo on the task's thread.
 */
package com.velrilin.gifstudio.aplayer;

class ResetTask2 extends GifViewTask 
{
    final GifView view;

    ResetTask2 (GifView gifView) 
    {
    	super(gifView);
        this.view = gifView;
    }

    @Override
    public void runTask () 
    {
    	view.running = true;
    	view.gifInfo.reset();
    }
}
