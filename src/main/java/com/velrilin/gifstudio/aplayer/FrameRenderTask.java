/*
 * Runs one step of BaseGifView's playback loop on the executor. It makes sure frameBitmap matches
 * the source's target size, advances the frame when its delay has passed, schedules itself again
 * and posts the view's invalidate task to the UI thread.
 */
package com.velrilin.gifstudio.aplayer;

import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

class FrameRenderTask extends ViewTask
{
    final BaseGifView view;

    FrameRenderTask (BaseGifView view)
    {
    	super(view);
        this.view = view;
    }

    @Override
    public void runTask ()
    {		
    	// A stopped view ends the loop, because the task doesn't reschedule itself.
    	if (!view.running) 
    		return;
    		
    
    	//recreate the frame bitmap if missing, recycled or of another size
    	if (view.frameBitmap != null && !view.frameBitmap.isRecycled())
        {
    		// Example: a 320x240 bitmap with a 640x480 target is recycled and replaced at 640x480.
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
    		
    	if (view.frameBitmap != null)
		{
			//get elapsed duration
    		int elapsed = view.advanceFrame();
        	    				        	    		    		
        	//update rectangles
        	view.updateSrcRect();
    			    		
        	//schedule next iteration    			
        	if (elapsed >= 0)
        	{
        		// Waits out what is left of the current frame: all of it right after an advance.
        		view.executor.schedule(this, view.gifSource.getScaledFrameDelay(view.currentFrame) - elapsed, TimeUnit.MILLISECONDS);
            	view.removeTask(view.invalidateTask);
        		view.postTask(view.invalidateTask, 2);
        	}
        	else
        	{
        		// A negative result from advanceFrame falls back to running again after 10 ms.
        		view.executor.schedule(this, 10, TimeUnit.MILLISECONDS);
            	view.removeTask(view.invalidateTask);
        		view.postTask(view.invalidateTask, 2);                    		
        	}
		}
    }
}
