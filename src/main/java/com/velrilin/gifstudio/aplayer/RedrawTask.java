/*
 * Redraws BaseGifView's current frame on the executor without advancing playback. It first
 * rebuilds frameBitmap when the bitmap is missing, recycled or a different size from the target,
 * then posts the invalidate task. CropView queues it after each touch through scheduleRedraw.
 */
package com.velrilin.gifstudio.aplayer;

import android.graphics.Bitmap;

class RedrawTask extends ViewTask
{
    final BaseGifView view;

    RedrawTask (BaseGifView view)
    {
    	super(view);
        this.view = view;
    }

    @Override
    public void runTask ()
    {		    	
    	// Skipped while stopped, so a paused view keeps showing its last drawn bitmap.
    	if (!view.running) 
    		return;
    	
        //recreate the frame bitmap if missing, recycled or of another size
    	if (view.frameBitmap != null && !view.frameBitmap.isRecycled())
        {
    		if (view.frameBitmap.getWidth() != view.gifSource.getTargetWidth() || 
    						view.frameBitmap.getHeight() != view.gifSource.getTargetHeight())
    		{
    			if (!view.frameBitmap.isRecycled()) view.frameBitmap.recycle();
    			view.frameBitmap = Bitmap.createBitmap(view.gifSource.getTargetWidth(),view.gifSource.getTargetHeight(), Bitmap.Config.ARGB_8888);
    		}
        }
        else
        {
        	view.frameBitmap = Bitmap.createBitmap(view.gifSource.getTargetWidth(),view.gifSource.getTargetHeight(), Bitmap.Config.ARGB_8888);    		
        }
    	
        // currentFrame is left unchanged, so the same frame is drawn into the bitmap again.
        if (view.frameBitmap != null)
		{
			//redraw the current frame
        	view.gifSource.drawFrame(view.currentFrame, view.frameBitmap);
    		
        	//update rectangles    		
    		view.updateSrcRect();   				   		
    		
    		view.removeTask(view.invalidateTask);
    		view.postTask(view.invalidateTask, 2);
		}    	
    }
}
