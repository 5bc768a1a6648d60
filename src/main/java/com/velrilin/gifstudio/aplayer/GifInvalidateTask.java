/*
 * Runnable that invalidates a GifView, so it redraws on the UI thread when posted.
 */
package com.velrilin.gifstudio.aplayer;

class GifInvalidateTask implements Runnable 
{
    final GifView view;

    GifInvalidateTask (GifView gifView) 
    {
        this.view = gifView;
    }

    @Override
    public void run () 
    {
        view.invalidate();
    }
}
