/*
 * Posted by setPreferredSize; keeps a dragable view's existing destRect, and otherwise re-centres
 * it on the UI thread.
 */
package com.velrilin.gifstudio.aplayer;

class PreviewSizeUpdater implements Runnable 
{
    final BaseGifView view;

    PreviewSizeUpdater (BaseGifView view)
    {
        this.view = view;
    }

    @Override
    public void run ()
    {
    	if (view.dragable)
    		view.ensureDestRect();
    	else
    		view.updateDestRect();
    }
}
