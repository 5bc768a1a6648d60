package com.velrilin.gifstudio.aplayer;

import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

/**
 * Self-rescheduling render loop that ends once running is false.
 */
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
    	if (!view.running) 
    		return;
    		
    
    	//recreate the frame bitmap if missing, recycled or of another size
    	if (view.frameBitmap != null && !view.frameBitmap.isRecycled())
        {
    		if (view.frameBitmap.getWidth() != view.gifSource.getFrameWidth() || 
							view.frameBitmap.getHeight() != view.gifSource.getFrameHeight())
    		{
    			if (!view.frameBitmap.isRecycled()) view.frameBitmap.recycle();
    			view.frameBitmap = Bitmap.createBitmap(view.gifSource.getFrameWidth(),view.gifSource.getFrameHeight(), Bitmap.Config.ARGB_8888);
    		} 
        }
        else
        {
        	view.frameBitmap = Bitmap.createBitmap(view.gifSource.getFrameWidth(),view.gifSource.getFrameHeight(), Bitmap.Config.ARGB_8888);    		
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
        		// The delay is advanceFrame's result, so it is 0 right after an advance.
        		view.executor.schedule(this, elapsed, TimeUnit.MILLISECONDS);
            	// Removing before posting keeps at most one pending invalidate.
            	view.removeTask(view.invalidateTask);
        		view.postTask(view.invalidateTask, 2);
        	}
        	else
        	{
        		// Elapsed is negative only when the clock reads earlier than lastFrameTime; the
        		// task then retries after 10 ms.
        		view.executor.schedule(this, 10, TimeUnit.MILLISECONDS);
            	view.removeTask(view.invalidateTask);
        		view.postTask(view.invalidateTask, 2);                    		
        	}
		}
    }
}
