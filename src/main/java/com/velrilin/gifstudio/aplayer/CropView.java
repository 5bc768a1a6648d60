/*
 * Lets the user pick a crop rectangle over a playing GIF preview: BaseGifView draws the frame, and
 * the shade, guides and handles are drawn on top. The crop state lives in a CropBounds taken from
 * the GifPreview in layout coordinates. drawMatrix maps those coordinates to the screen through
 * innerRect and the preview rotation, and inverseMatrix maps touches back. onDraw builds this
 * state in order across draws: the canvas size first, then the CropBounds once the preview is
 * aligned, then both matrices. Each touch moves the current selection, recomputes the on-screen
 * frame rect, queues a redraw and notifies the RectListener.
 */
package com.velrilin.gifstudio.aplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifPreview;
import com.velrilin.gifstudio.gui.crop.CropBounds;
import com.velrilin.gifstudio.gui.crop.CropRenderer;
import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.image.ViewUtils;

public class CropView extends BaseGifView
{
	private int handleOffset;
	
	private NinePatchDrawable ninePatch;
	private Drawable rotateHandle;
	/**
	 * Canvas bounds inset by viewInset on every side, and the layout is fitted into it: a
	 * 1080x1920 canvas with inset 32 gives (32, 32, 1048, 1888).
	 */
	private RectF innerRect = null;
	private RectF boundsRect = new RectF();
	private RectF mappedRect = new RectF();
	private Rect tempRect = new Rect();
	
	
	/**
	 * Layout-to-screen transform. When it or inverseMatrix is null, onDraw rebuilds both, and
	 * touches are ignored until it has.
	 */
	private Matrix drawMatrix = null;
	private Matrix inverseMatrix = null;
	
	private boolean handleSelected = false;
	private boolean needsReset = false;
	
	private GifPreview gifPreview = null;
	private CropBounds cropBounds = null;
	/**
	 * Layout rect that the image-to-screen matrix is built from, taken from the preview's second
	 * layout rect.
	 */
	private RectF secondRect = new RectF();
	
	private Paint dimPaint = new Paint();
	private Paint strokePaint = new Paint();
	
	private boolean showHandler = true;
	
	private int handleSize = 15;
	private int viewInset = 32;
	
	private int shadowColor = 0xCF000000;
	private int dimColor = 0x5F000000;
	private int dashColor = Integer.MAX_VALUE;
	
	private float dashLength = 20.0F;
	private float dashGap = 10.0F;
	
	/**
	 * Intervals are {dash, dash + gap}: with the field defaults in effect when this is built, that
	 * is 20 px on and 30 px off.
	 */
	DashPathEffect dashEffect = new DashPathEffect(new float[] { dashLength, dashLength + dashGap }, 0);
	
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	
	private float aspectX = 0f;
	private float aspectY = 0f;
	
	private boolean hasAspect = false;
	
	/**
	 * Screen-pixel sizes, converted to layout units through inverseMatrix before being handed to
	 * cropBounds; both are overwritten by dimension resources.
	 */
	private int cornerRadius = 90;
	private int edgeRadius = 40;
	
	private DragState dragState = DragState.NONE;
	private RectListener listener = null;
	
	/**
	 * Time of the last ACTION_DOWN, or -1 once a tap has been reported.
	 */
	private long tapStartTime = -1;
		
	/**
	 * Constructor
	 * @param context
	 */
	public CropView (Context context, GifPreview preview)
	{
		super(context, preview);
		loadResources(context);
		dimPaint.setAntiAlias(true);
		gifPreview = preview;
	}
		
	/**
	 * Rotates the select-state bits one position per quarter turn of the preview (90 gives 1, 180
	 * gives 2, 270 gives 3); other angles leave them unchanged.
	 */
	private int adjustRotation (int handleRotation, float previewRotation)
    {
        int handlePos = handleRotation;
        switch(RotationUtils.normalizeAngle(previewRotation))
        {
            case 180:
                handlePos = rotateBits(handlePos, 2, 4);
                break;
            case 90:
                handlePos = rotateBits(handlePos, 1, 4);
                break;
            case 270:
                handlePos = rotateBits(handlePos, 3, 4);
                break;
        }
        
        return handlePos;
    }
	
	// rotates the lowest 'width' bits of value left by 'bits', keeping the higher bits
	private int rotateBits(int value, int bits, int width)
	{
        // Example with width 4 and bits 1: value 9 (1001) gives (9<<1)&15 = 2 plus 9>>3 = 1, so 3
        // (0011); bits above the low four are kept by ~mask & value.
        int mask = (1 << width) - 1;
        int bit0 = value & mask;
        int shift = bits % width;
        return ~mask & value | bit0 << shift & mask | bit0 >> width - shift;
    }
                			
	@SuppressLint("NewApi")
	private void loadResources (Context context)
	{
		// Always dragable, so PreviewSizeUpdater keeps the destRect set from the crop layout
		// instead of re-centring it.
		setDragable(true);
		
		Resources res = context.getResources();
		
		// Context.getDrawable exists from Lollipop on; older releases use the Resources call.
		if (ViewUtils.hasLollipop())
		{
			ninePatch = (NinePatchDrawable)context.getDrawable(R.drawable.camera_crop);
			rotateHandle = context.getDrawable(R.drawable.camera_crop_handle);
		}
		else
		{
			ninePatch = (NinePatchDrawable)res.getDrawable(R.drawable.camera_crop);
			rotateHandle = res.getDrawable(R.drawable.camera_crop_handle);
		}
		
		//handle size
		handleOffset = (int)res.getDimension(R.dimen.crop_indicator_size);
		handleSize = (int)res.getDimension(R.dimen.shadow_margin);
		viewInset = (int)res.getDimension(R.dimen.preview_margin);
		cornerRadius = (int)res.getDimension(R.dimen.crop_min_side);
		edgeRadius = (int)res.getDimension(R.dimen.crop_touch_tolerance);
		
		//shadow color
		shadowColor = res.getColor(R.color.crop_shadow_color);
		dimColor = res.getColor(R.color.crop_shadow_wp_color);
		
		//stroke properties
		dashColor = res.getColor(R.color.crop_wp_markers);
		dashLength = res.getDimension(R.dimen.wp_selector_dash_length);
		dashGap = res.getDimension(R.dimen.wp_selector_off_length);			
	}
	
	/**
	 * Clears the drag and selection state and the preview's layout, then drops both matrices so
	 * the next draw rebuilds them.
	 */
	private void resetState ()
	{
		dragState = DragState.NONE;
		if (gifPreview != null && gifPreview instanceof GifPreview)
		    gifPreview.clearLayout();
		handleSelected = false;
		invalidateMatrices();
	}

	private void invalidateMatrices ()
	{
		drawMatrix = null;
		inverseMatrix = null;
		invalidate();
	}
	
	public void reload ()
	{
		if (gifPreview != null)
		{
			gifPreview.swapSides();
			// Only drawMatrix is cleared; onDraw rebuilds both matrices when either one is null.
			drawMatrix = null;
			start();
			notifyCropChanged();
		}
	}
	
	public void setAspectRatio (float x, float y)
	{
		aspectX = x;
		aspectY = y;
		
		// hasAspect is only ever set here, so later non-positive values leave the dashed aspect
		// guides on.
		if (aspectX > 0 && aspectY > 0)
			hasAspect = true;
	}
		
	@Override
	protected void updateFrameRect (int width, int height)
	{
	}
	
	public void setListener (RectListener listener)
	{
		// A null listener is ignored; clearCallback is the way to drop it.
		if (listener != null)
			this.listener = listener;
	}

	public void markForReset ()
	{
		needsReset = true;
	}
	
	public void applyAspect (float width, float height)
	{
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("Bad arguments to applyAspect");

		//adjust for rotation
		int rotation = gifPreview.getRotation();
		// Negative rotations are made positive before the check.
		if (rotation < 0)
			rotation = -rotation;

		// With the swapped argument order below, 0 and 180 degrees pass (width, height) unchanged,
		// while 90 or 270 pass (height, width). Example: 4x3 at 0 degrees gives setAspectRatio(4,
		// 3), and at 90 degrees setAspectRatio(3, 4).
		if (rotation % 180 != 90)
		{
			float saved = height;
			height = width;
			width = saved;
		}

		if (!cropBounds.setAspectRatio(height, width))
			;
		
		invalidate();
	}
	
	public void resetCrop()
	{
	    cropBounds.reset();
	    invalidate();
	}

	public void updateCropRect()
	{
		// Needs a loaded preview and a built drawMatrix; otherwise destRect keeps its last value.
		if (gifPreview == null || !gifPreview.isLoaded() || drawMatrix == null) 
			return;
			
		gifPreview.updateDrawRect();
		
		RectF layoutRect = gifPreview.getLayoutSecondRect();
		// mapRect returns true only when the matrix keeps rectangles axis-aligned; the mapped
		// screen rect becomes destRect, where the base class draws the frame.
		if (layoutRect != null && drawMatrix.mapRect(layoutRect))
			setDestRect(layoutRect);
	}
	
	public void clearCallback ()
	{
		listener = null;
	}
	
	public void notifyCropChanged ()
	{
		// Requires a listener to have been set; it runs after every touch and on reload.
		listener.onRectChanged(null);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw (Canvas canvas)
	{
		if (needsReset)
		{
			needsReset = false;
			invalidateMatrices();
		}
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();
			
		// viewRect is static and null after construction, so the first draw takes this branch and
		// fetches no CropBounds; the crop state appears on a later draw.
		if (viewRect == null || viewRect.width() != width || viewRect.height() != height)
		{			 
			viewRect = new RectF(0, 0, width, height);	    
			innerRect = new RectF(0, 0, width, height);
			innerRect.inset(viewInset, viewInset);
			drawMatrix = null;
			
			//update preferred size
			if (gifPreview != null)
			{
				gifPreview.updateDisplaySize(width, height);
				gifPreview.fitSizeTo(width, height);
				updatePreferredSize();
			}
			
			// With drawMatrix just cleared this returns without change; destRect is recomputed
			// when the matrix is rebuilt below.
			updateCropRect();	    
		}
		else
		if (cropBounds == null)
		{
			resetState();
			
			// Nothing is drawn until the preview reports it is aligned; resetState has already
			// cleared the matrices, so this check repeats on each draw.
			if (gifPreview == null || !gifPreview.isAligned())
			    return;
			
			//update layout
			gifPreview.updateRects();
			
			//get layout
			cropBounds = gifPreview.getLayout();
			
			//apply aspect ratio
			RectF layoutRect = gifPreview.getLayoutFirstRect();
			if (layoutRect != null)
				applyAspect(layoutRect.width(), layoutRect.height());
			
			//use second rect
			secondRect = gifPreview.getLayoutSecondRect();
		}
		
		//draw crop bounds if active
		if (cropBounds != null)
		{
			if (innerRect == null)
			{
				innerRect = new RectF(0,  0, width, height);
				innerRect.inset(viewInset, viewInset);
			}
			
			//update draw matrix
			if (drawMatrix == null || inverseMatrix == null)
			{
				drawMatrix = new Matrix();
				drawMatrix.reset();
				
				if (gifPreview != null && secondRect != null)
				{
					// If the image-to-screen mapping can't be set up, drawing stops here and the
					// next draw tries again.
					if (!CropRenderer.setImageToScreenMatrix(drawMatrix, secondRect, innerRect, gifPreview.getRotation()))
					{
						drawMatrix = null;
						return;
					}
				}
			
				inverseMatrix = new Matrix();
				inverseMatrix.reset();
				
				// A singular matrix can't map touches back, so drawing stops; onTouchEvent ignores
				// input while inverseMatrix is null.
				if (!drawMatrix.invert(inverseMatrix))
				{
					inverseMatrix = null;
					return;
				}
				else
				{
					// Example: if drawMatrix scales the layout by 2, a 90 px minimum side becomes
					// 45 layout units.
					float crop_radius = inverseMatrix.mapRadius(cornerRadius);
					cropBounds.setMinInnerSize(crop_radius);
					
					float edge_radius = inverseMatrix.mapRadius(edgeRadius);
					cropBounds.setTouchTolerance(edge_radius);
				}
				
				setDragable(true);
				
				updateCropRect();
			}
			
			// Draws the frame into destRect beneath the overlay.
			super.onDraw(canvas);
			
			// Hidden while cropBounds reports a drag in progress.
			if (showHandler)
			{
				cropBounds.fillInnerBounds(mappedRect);
				// cropBounds fills mappedRect in layout units, and it is then mapped to the screen
				// in place.
				if (drawMatrix.mapRect(mappedRect))
				{				
					CropRenderer.drawShade(canvas, mappedRect);
					
					//plain grid unless a fixed aspect ratio is set
					if (!hasAspect)
					{
						CropRenderer.drawGuides(canvas, mappedRect);
					}
					else
					{
						if (strokePaint == null)
							strokePaint = new Paint();
						
						strokePaint.setColor(dashColor);
						strokePaint.setStrokeWidth(3);
						strokePaint.setStyle(Paint.Style.STROKE);
						
						if (dashEffect == null)
							dashEffect = new DashPathEffect(new float[] { dashLength, dashLength + dashGap }, 0);
						strokePaint.setPathEffect(dashEffect);
						dimPaint.setColor(dimColor);
						
						CropRenderer.drawAspectGuides(canvas, mappedRect, aspectX, aspectY, strokePaint, dimPaint);
					}
								
					//draw the handles
	                CropRenderer.drawIndicators(canvas, rotateHandle, handleOffset, mappedRect, cropBounds.isFixedAspect(), 
	                		adjustRotation(cropBounds.getSelectState(),(float)gifPreview.getRotation()));
				}
			}
		}		
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		if (drawMatrix == null || inverseMatrix == null) 
			return true;
		
		float x = event.getX();
		float y = event.getY();
	
		float[] sampledXY = { x, y };
				
		// Touch points are converted to layout coordinates, so moveCurrentSelection gets its deltas in layout
		// units.
		inverseMatrix.mapPoints(sampledXY);
		x = sampledXY[0];
		y = sampledXY[1];
		
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (dragState == DragState.NONE)
				{
					// selectEdgeAt picks an edge or corner near the touch; if none is hit, the
					// whole rectangle is selected for moving.
					if (!cropBounds.selectEdgeAt(x, y))
						handleSelected = cropBounds.selectEdge(CropBounds.MOVE);
	                    
					lastTouchX = x;
					lastTouchY = y;	
					dragState = DragState.MOVE;
				}
				
				tapStartTime = System.currentTimeMillis();
				break;
			
			case MotionEvent.ACTION_MOVE:
				if (dragState == DragState.MOVE)
				{
					// Deltas are in layout units: with drawMatrix scaling by 2, a 50 px finger
					// move is 25 units.
					float deltaX = x - lastTouchX;
					float deltaY = y - lastTouchY;
					cropBounds.moveCurrentSelection(deltaX, deltaY);
					
	                lastTouchX = x;
					lastTouchY = y;
				}
				
				if (cropBounds.isDragging())
					showHandler = false;
				else
					showHandler = true;
				
				break;
			
			case MotionEvent.ACTION_UP:
				if (dragState == DragState.MOVE)
				{
					cropBounds.selectEdge(CropBounds.NONE);
					handleSelected = false;
					lastTouchX = x;
                    lastTouchY = y;
                    dragState = DragState.NONE;
				}
				
				// A release within 200 ms of the last ACTION_DOWN counts as a tap and asks the
				// listener to refresh; after a longer press tapStartTime stays set until the next
				// down overwrites it.
				if (tapStartTime != -1)
				{
					long elapsed = System.currentTimeMillis() - tapStartTime;
					if (elapsed <= 200)
					{
						tapStartTime = -1;
						listener.refresh();
					}
				}
				
				showHandler = true;
				break;
		}
	
		// Every event, even one with no drag, recomputes destRect, redraws the frame off the UI
		// thread and notifies the listener; returning true keeps the following MOVE and UP events
		// coming to this view.
		updateCropRect();
		scheduleRedraw();
		notifyCropChanged();
		
		return true;
	}
	
	/**
     * Function to update handler visibility.
     *
     * @param state boolean indicating intended handler visibility
     */
    public void setShowHandler (boolean state)
    {
        showHandler = state;
    }
}
