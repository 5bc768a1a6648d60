/*
 * Runnable posted to the UI thread by the BaseGifView tasks to invalidate the view after a frame
 * is drawn.
 */
package com.velrilin.gifstudio.aplayer;

class InvalidateTask2 implements Runnable 
{
    final BaseGifView view;

    InvalidateTask2 (BaseGifView view)
    {
        this.view = view;
    }

    @Override
    public void run ()
    {
    	view.invalidate();
    } 
}
