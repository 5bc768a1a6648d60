/*
 * Plays a GIF into a View: frames are decoded on a background executor and the latest frame bitmap
 * is drawn on the UI thread. start backdates the frame clock and queues a StartTask, which runs
 * frameRenderTask. That task calls advanceFrame to step the GifSource and draw into frameBitmap,
 * reschedules itself for the rest of the frame delay, and posts invalidateTask so onDraw scales
 * the bitmap from srcRect into destRect. frameBitmap, currentFrame and running are shared between
 * the executor thread and the UI thread, and advanceFrame and recycle both lock the view. destRect
 * is either centred from the source's target size or set by a caller through setDestRect.
 */
package com.velrilin.gifstudio.aplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.View;

import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class BaseGifView extends View implements Animatable, PreviewDrawable
{
	/**
	 * Static, so one cached canvas size is shared by every instance; the constructor clears it so
	 * the next draw records the size again.
	 */
	protected static RectF viewRect = null;
	/**
	 * Written on the executor thread by the render tasks and drawn on the UI thread; those tasks
	 * recreate it when it is missing, recycled or a different size from the target.
	 */
	Bitmap frameBitmap;
	/**
	 * Wall-clock time of the last frame advance; start backdates it by one frame delay.
	 */
	private long lastFrameTime;   
    ScheduledThreadPoolExecutor executor;
    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	/**
	 * Read by PreviewSizeUpdater: when true, an existing destRect is kept instead of being
	 * re-centred.
	 */
	volatile boolean dragable = false;

	/**
	 * Preview view width
	 */
	private int previewWidth = 500;
	
	/**
	 * Preview view height
	 */
	private int previewHeight = 500;
		
	/**
	 * Destination rectangle
	 */
	private Rect destRect = null;
	
	/**
	 * Source frame rectangle
	 */
	private Rect srcRect = null;
	
	/**
	 * Main GIF data source
	 */
	protected GifSource gifSource = null;
	
	private int frameOffset = 0;
	
	/**
	 * Stores the currently rendered frame index
	 */
	volatile int currentFrame = 0;
	
	/**
	 * Boolean indicating playing status
	 */
	volatile boolean running = true;	
    
	/**
	 * Render next frame task
	 */
	final Runnable frameRenderTask = new FrameRenderTask(this);			
						
	/**
	 * Invalidate View task
	 */
	final Runnable invalidateTask = new InvalidateTask2(this);

	/**
	 * Constructor 
	 * @param context
	 */
	public BaseGifView (Context context, GifSource main)
	{
		super(context);
        setFocusable(true);
				
		viewRect = null;
		gifSource = main;
		
		initBitmap(context);
	}
	
	/**
	 * Builds the centred rect only if none exists, so a rect set through setDestRect survives.
	 */
	void ensureDestRect ()
	{
		if (destRect == null)
	    	updateDestRect();	    
	}
	
	private void sendFrameUpdate (int index)
	{
		// Sent for every frame advance made by advanceFrame, carrying the new index in
		// extra_frame_no.
		Intent intent = new Intent("com.velrilin.gifstudio.frame_update");
		intent.putExtra("extra_frame_no", index);
		getContext().sendBroadcast(intent);
	}
	
	private void initBitmap (Context context)
	{
    	// Sized to the source's target dimensions; the render tasks compare against these same
    	// dimensions and rebuild the bitmap when they change.
    	frameBitmap = Bitmap.createBitmap(gifSource.getTargetWidth(),gifSource.getTargetHeight(), Bitmap.Config.ARGB_8888);
    	executor = GifRenderingExecutor.getInstance();
	}
    
    /**
     * Returns how far into the current frame's delay the clock is, or 0 right after advancing.
     * Example: with a 100 ms delay and 40 ms elapsed it returns 40, and FrameRenderTask waits 60
     * ms more; with 120 ms elapsed the next index is drawn, lastFrameTime resets and 0 is
     * returned. Synchronized with recycle so the bitmap isn't recycled mid-draw.
     */
    synchronized int advanceFrame ()
    {
    	int duration = 0;
		long now = System.currentTimeMillis();
    
		int elapsed = (int)(now - lastFrameTime);
        duration = elapsed;
        
    	GifSource source = gifSource;
    	if (source != null && elapsed > source.getScaledFrameDelay(currentFrame))
		{
			duration = 0;
			
			// When not running or without a bitmap the index stays put, but lastFrameTime still
			// moves to now.
			if (running && frameBitmap != null)
			{										
				currentFrame = source.getNextIndex(currentFrame);
				source.drawFrame(currentFrame, frameBitmap);
				sendFrameUpdate(currentFrame);
			}
			
			lastFrameTime = now;
		}
		
		return duration;
    }
	    	
    void updateSrcRect ()
    {
    	if (frameBitmap != null)
    	    srcRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());		    	  
    }
    
	/**
	 * Function to cancel animation. Sets the running flag to false and
	 * removes the pending invalidate task.
	 */
	private void cancelAnimation ()
	{        
		running = false;
		
		// getHandler is null until the view is attached to a window, and then there is nothing to
		// remove.
		Handler handler = getHandler();
        if (handler != null && invalidateTask != null)
        	handler.removeCallbacks(invalidateTask, this);
	}
	
	/**
	 * Function to update view rect
	 * @param width
	 * @param height
	 */
	protected void updateFrameRect (int width, int height)
	{
	    // Called from onDraw with the canvas size; the first call only records it, and later size
	    // changes re-apply the preferred size and re-centre destRect.
	    if (viewRect == null)
	    {
	        viewRect = new RectF(0, 0, width, height);    
	    }
	    else
	    if (viewRect.width() != width || viewRect.height() != height)
	    {
	        viewRect = new RectF(0, 0, width, height);   
	        
	        if (gifSource != null)
	        {
	        	setPreferredSize(gifSource.getTargetWidth(), gifSource.getTargetHeight());
	        	updateDestRect();
	        }
	    }
	}

	public void removeTask (Runnable action)
	{
		Handler handler = getHandler();
        if (handler != null)
        	handler.removeCallbacks(action, this);
	}
		
	public void postTask (Runnable action, long when)
	{
		Handler handler = getHandler();
        // postAtTime takes an absolute SystemClock.uptimeMillis time, so the value 2 passed by the
        // tasks is already past and the runnable runs on the looper's next pass; the token this is
        // what lets removeTask drop it.
        if (handler != null)
        	handler.postAtTime(action, this, when);
	}
	
	public void updatePreferredSize ()
	{
		setPreferredSize(gifSource.getTargetWidth(), gifSource.getTargetHeight());
	}
	
	/**
	 * @return whether the view is dragable.
	 */
	public boolean getDragable ()
	{
		return dragable;
	}
	
	/**
	 * @return the image height of the GIF source.
	 */
	public int getIntrinsicHeight () 
	{ 
	    return gifSource.getTargetHeight();
	}

	/**
	 * @return the image width of the GIF source.
	 */
	public int getIntrinsicWidth () 
	{ 
	    return gifSource.getTargetWidth(); 
	}	
		
	public float getPreviewHeight ()
	{
		return previewHeight;
	}
	
	@Override
	public Rect getPreviewRectF()
	{	
		return destRect;
	}
	
	public float getPreviewWidth ()
	{
		return previewWidth;
	}
	
	public void updateDestRect ()
	{
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		// Skipped until layout gives the view a size. Example: a 1000x800 view with a 600x400
		// target gives left 200, top 200 and rect (200, 200, 800, 600); a target larger than the
		// view yields negative offsets.
		if (viewWidth > 0 && viewHeight > 0 && gifSource != null)
		{
			int w = gifSource.getTargetWidth();
			int h = gifSource.getTargetHeight();
			
			int left = (viewWidth - w) / 2;
			int top = (viewHeight - h) / 2;
			
			//create destination rectangle
			destRect = new Rect(left, top, left + w, top + h);
		}
	}
	
	public void scheduleRedraw () 
	{
		executor.execute(new RedrawTask(this));
	}
	
    /**
     * @return boolean indicating whether the animation is playing.
     */
    @Override
    public boolean isRunning () 
    { 
    	return running;
    }
    
    /**
     * @return true if no GIF source is set.
     */
    public boolean hasNoSource ()
	{
		return gifSource == null;
	}
	    
    /* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
    @Override
	protected void onDraw (Canvas canvas)
	{
    	if (frameBitmap == null || frameBitmap.isRecycled() ||
    			canvas == null || gifSource == null)
    		return;
    	
    	canvas.save();
    	
	    // Until both rects exist nothing is drawn and updateFrameRect is not called.
	    if (destRect != null && srcRect != null)
	    {	    
		    //draw image
		    canvas.drawBitmap(frameBitmap, srcRect, destRect, paint);
	    
	    	//update
		    updateFrameRect(canvas.getWidth(), canvas.getHeight());
	    }
	    
	    canvas.restore();				
	}

    @Override
	protected void onSizeChanged (int width, int height, int oldw, int oldh)
	{
		super.onSizeChanged(width, height, oldw, oldh);
	}
    	
    @Override
    public synchronized void recycle ()
    {
    	// Clearing running first makes queued render tasks return early instead of rebuilding the
    	// bitmap.
    	cancelAnimation();
    	if (frameBitmap != null && !frameBitmap.isRecycled())
        {
        	frameBitmap.recycle();
        	frameBitmap = null;
        }
    }

    public void setDestRect (RectF rect)
	{
		// roundOut grows the float rect to the smallest enclosing integer rect, so (10.2, 5.7,
		// 20.1, 30.0) becomes (10, 5, 21, 30); a null rect leaves an existing destRect unchanged.
		if (destRect == null)	
			destRect = new Rect();
		
		if (null != rect)
			rect.roundOut(destRect);						
	}
    
	public void setDragable (boolean dragable)
	{
		this.dragable = dragable;
	}
	
	/**
	 * @param main the main to set
	 */
	@Override
	public void setGifMain (GifSource main)
	{
		gifSource = main;
	}

	/**
	 * @param width
	 * @param height
	 */
	@Override
	public void setPreferredSize (int width, int height)
	{
		// Non-positive sizes and unchanged values are ignored; only a real change posts a
		// PreviewSizeUpdater to the UI thread.
		boolean needsUpdate = false;
		
		if (width > 0 && previewWidth != width)
		{
			previewWidth = width;
			needsUpdate = true;
		}
		
		if (height > 0 && previewHeight != height)
		{
			previewHeight = height;
			needsUpdate = true;
		}
		
    	if (needsUpdate)
    		post(new PreviewSizeUpdater(this));
	}
		
    /**
     * Function to start animation
     */
    @Override
    public void start ()
	{	
		// Backdating by the current delay makes the next frame due once a millisecond passes,
		// because advanceFrame needs elapsed to exceed the delay.
		if (gifSource != null)
			lastFrameTime = System.currentTimeMillis() - gifSource.getScaledFrameDelay(currentFrame);
		else
			lastFrameTime = System.currentTimeMillis();
		
    	running = true;
    	
    	executor.execute(new StartTask(this));
	}
    
    /**
	 * Function to stop animation. Sets the running flag to false, then
	 * removes the pending tasks.
	 */
	@Override
	public void stop () 
	{
		// running is cleared before the tasks are dropped, so any render pass that starts
		// afterwards returns at its running check without rescheduling.
		running = false;		
				
		removeTask(invalidateTask);
							
		executor.remove(frameRenderTask);
		executor.execute(new StopTask(this));
	}
}
