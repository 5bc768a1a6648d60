/*
 * Drives a GifView's playback on the executor. It keeps gifInfo's speed factor in step with the
 * GifMain speed scale, renders the current frame into frameBitmap, and broadcasts index changes.
 * In Custom transition mode it also applies the transition colour to the bitmap. It then
 * reschedules itself and queues the view's scheduleTask.
 */
package com.velrilin.gifstudio.aplayer;

import android.graphics.Rect;

import com.velrilin.gifstudio.data.TransitionMode;
import com.velrilin.gifstudio.encoder.BitmapUtils;

import java.util.concurrent.TimeUnit;

class GifFrameTask extends GifViewTask
{
    final GifView view;

    GifFrameTask (GifView gifView)
    {
    	super(gifView);
        this.view = gifView;
    }

    @Override
    public void runTask ()
    {
    	if (view.running)
		{
    		if (view.gifMain != null)
    		{
    			// The factor is pushed to gifInfo only when the scale has changed since the last
    			// pass.
    			if (view.scale != view.gifMain.getSpeedScale())
    			{
    				view.scale = view.gifMain.getSpeedScale();
    				view.gifInfo.setSpeedFactor(view.scale);
    			}
    		}
    		
    		//render the current frame
    		long renderResult = view.gifInfo.renderFrame(view.frameBitmap);
			
    		int frame = view.gifInfo.getCurrentFrameIndex();
			
			if (view.currentFrame != frame)
			{
				view.currentFrame = frame;
				view.sendFrameUpdate(frame);
			}
			
			// setTransparentColor is applied to each rendered frame with the transition colour and
			// range, after rendering so every new frame gets it.
			if (view.gifMain != null && 
					view.gifMain.getTransitionMode() == TransitionMode.Custom)
				BitmapUtils.setTransparentColor(view.frameBitmap, view.gifMain.getTransitionColor(), view.gifMain.getTransitionRange());
            
            //create source rect if missing
			if (view.srcRect == null && view.frameBitmap != null)
			{
			    view.srcRect = new Rect(0, 0,
	            		view.frameBitmap.getWidth(), view.frameBitmap.getHeight());
			}
			
			// The render result shifted right by one is the wait in ms, so 200 gives 100; the
			// arithmetic shift keeps a negative result negative, which selects the branch below.
			int duration = (int)(renderResult >> 1);
			if (duration >= 0)
			{
                //update tasks
		    	view.executor.schedule(this, duration, TimeUnit.MILLISECONDS);
		    	view.unscheduleSelf(view.scheduleTask);
				view.scheduleSelf(view.scheduleTask, 2);					
			}
			else
			{
				// Falls back to the current frame's duration and calls resetHandle before queuing
				// scheduleTask.
				view.executor.schedule(this, view.gifInfo.getCurrentFrameDuration(), TimeUnit.MILLISECONDS);
				view.resetHandle();
				
				//post invalidate task
				view.unscheduleSelf(view.scheduleTask);
				view.scheduleSelf(view.scheduleTask, 2);
			}
		}
    }
}
