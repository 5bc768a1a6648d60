/*
 * Draws a 200-pixel hue ring around a filled circle of the current color, and turns touches into a
 * pick. Touching the ring sets the circle color from the touch angle. A press inside the circle
 * starts tracking, and releasing there reports the color to the listener. onTouchEvent changes the
 * paint and flags, and onDraw reads them after invalidate.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View
{

	private ColorSelectedListener listener;

	private Paint huePaint;
	/**
	 * The first and last gradient stops match, so the ring has no seam; colorAt samples the same
	 * stops.
	 */
	private final int[] hueColors;
	private Paint colorPaint;
	/**
	 * tracking means the gesture began inside the center circle; centerActive means the finger is
	 * still inside it.
	 */
	private boolean tracking;
	private boolean centerActive;

	ColorWheelView(Context context, ColorSelectedListener listener, int initialColor)
	{
		super(context);
		this.listener = listener;
		hueColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

		Shader hueShader = new SweepGradient(0, 0, hueColors, null);

		huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		huePaint.setShader(hueShader);
		huePaint.setStyle(Style.STROKE);
		huePaint.setStrokeWidth(32);

		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPaint.setColor(initialColor);
		colorPaint.setStrokeWidth(5);
	}

	private int interpolate(int a, int b, float p)
	{
		// Rounded linear blend, e.g. a=255, b=0, p=0.5 gives 255 + round(-127.5) = 128.
		return a + Math.round(p * (b - a));
	}

	private int colorAt(int[] buckets, float pos)
	{
		if(pos <= 0)
		{
			return buckets[0];
		} else if(pos >= 1)
		{
			return buckets[buckets.length - 1];
		}

		// Seven stops make six segments: pos 0.25 gives scaled 1.5, so index 1 and percent 0.5, a
		// half blend of stops 1 and 2.
		float scaled = pos * (buckets.length - 1);
		int index = (int) scaled;
		float percent = scaled - index;
		int c0 = buckets[index];
		int c1 = buckets[index + 1];
		return Color.argb(interpolate(Color.alpha(c0), Color.alpha(c1), percent),
				interpolate(Color.red(c0), Color.red(c1), percent),
				interpolate(Color.green(c0), Color.green(c1), percent),
				interpolate(Color.blue(c0), Color.blue(c1), percent));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final float CX = 100;
		// Half of the 32-pixel stroke is taken off the radius, 100 - 16 = 84, so the ring fits
		// inside the 200-pixel view.
		final float R = CX - huePaint.getStrokeWidth() * 0.5f;

		canvas.translate(CX, CX);
		canvas.drawOval(new RectF(-R, -R, R, R), huePaint);
		canvas.drawCircle(0, 0, CX * 0.32f, colorPaint);

		if(tracking)
		{
			// Saved because setAlpha alters the paint color; restoring it keeps the chosen color's
			// own alpha.
			int color = colorPaint.getColor();

			colorPaint.setStyle(Style.STROKE);

			if(centerActive)
			{
				colorPaint.setAlpha(255);
			} else
			{
				colorPaint.setAlpha(128);
			}

			canvas.drawCircle(0, 0, CX * 0.32f + colorPaint.getStrokeWidth(), colorPaint);

			colorPaint.setStyle(Style.FILL);
			colorPaint.setColor(color);
		}
	}

	@Override
	protected void onMeasure(int w, int h)
	{
		setMeasuredDimension(200, 200);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final float x = event.getX() - 100;
		final float y = event.getY() - 100;
		// The radius 32 matches the center circle drawn in onDraw, CX * 0.32.
		boolean inCenter = Math.sqrt(x * x + y * y) <= 32;

		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			tracking = inCenter;
			if(inCenter)
			{
				centerActive = true;
				invalidate();
				break;
			}
			// a touch outside the center picks a hue right away
		case MotionEvent.ACTION_MOVE:
			if(tracking)
			{
				if(centerActive != inCenter)
				{
					centerActive = inCenter;
					invalidate();
				}
			} else
			{
				// atan2 returns -pi..pi, so this yields -0.5..0.5 and negatives wrap into 0..1; a
				// touch straight below the center gives 0.25.
				float hue = (float) Math.atan2(y, x) / 6.283185f;
				float p = (hue >= 0) ? hue : hue + 1f;
				colorPaint.setColor(colorAt(hueColors, p));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(tracking)
			{
				if(inCenter)
				{
					listener.onColorPicked(colorPaint.getColor());
				} else
				{
					// Releasing outside the center after pressing inside it cancels the pick
					// and reports nothing.
					centerActive = false;
				}

				tracking = false;
				invalidate();
			}
			break;
		}

		return true;
	}
}
