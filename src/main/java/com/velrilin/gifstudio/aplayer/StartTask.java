/*
 * Queued by start; runs the view's shared frameRenderTask to begin the self-rescheduling render
 * loop.
 */
package com.velrilin.gifstudio.aplayer;

class StartTask extends ViewTask
{
    final BaseGifView view;

    StartTask (BaseGifView view)
    {
    	super(view);
        this.view = view;
    }

    @Override
    public void runTask ()
    {
    	view.frameRenderTask.run();
    }
}
