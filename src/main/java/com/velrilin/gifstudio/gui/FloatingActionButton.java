/*
 * Draws a round, shadowed button filled with a colour and centres an icon bitmap on it; both come
 * from the FabView style attributes. The constructor reads the attributes and calls initPaints,
 * which builds the fill and bitmap paints that onDraw uses. The setters swap the colour or the
 * bitmap and request a redraw, and on Honeycomb and later touches dim the view while it is
 * pressed.
 */
package com.velrilin.gifstudio.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.velrilin.gifstudio.R;

public class FloatingActionButton extends View{
    int color = Color.WHITE;
    Drawable drawable;
    Bitmap bitmap;
    Paint fillPaint, bitmapPaint;
    static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    boolean initialized = false;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of the FabView attributes is the fill colour, white if absent, and index 0 is
        // the icon. The icon must be a BitmapDrawable because it is cast to one to get its bitmap.
        TypedArray styledAttr = context.obtainStyledAttributes(attrs,R.styleable.FabView);
        this.color = styledAttr.getColor(1,Color.WHITE);
        this.drawable = styledAttr.getDrawable(0);
        bitmap = ((BitmapDrawable)drawable).getBitmap();
        styledAttr.recycle();
        initPaints(this.color);
    }

    @SuppressLint("NewApi") public void initPaints(int color) {
        setWillNotDraw(false);
        // Shadow layers on shapes such as the circle are drawn only with software rendering, so
        // the view is moved to a software layer on versions that have layer types.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        // The shadow has blur radius 10 and is offset 3.5 px downward, in black at alpha 100 of
        // 255.
        fillPaint.setShadowLayer(10.0f, 0.0f, 3.5f, Color.argb(100, 0, 0, 0));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setClickable(true);

        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        // The circle's radius is less than half the width, which leaves room for the shadow: a 104
        // px wide view gets centre 52 and radius 40. cx and cy come from integer division, so a
        // 105 px width still gives 52.
        float radius = getWidth() / 2.6f;

        // This centres the icon on the view: with a 104 px view and a 48 px bitmap, left is 52 -
        // 24 = 28.
        float left = (float) (cx - (0.5 * bitmap.getWidth()));
        float top = (getHeight() - bitmap.getHeight()) / 2;

        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawBitmap(bitmap, left, top, bitmapPaint);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha drops to 0.6 on down and returns to 1 on up. The event still goes to the base
            // class, so clicks still fire.
            if(event.getAction() == MotionEvent.ACTION_UP)
                setAlpha(1f);
            else if(event.getAction() == MotionEvent.ACTION_DOWN)
                setAlpha(0.6f);
        }
        return super.onTouchEvent(event);
    }

    public void setFloatingActionButtonColor(int color) {
        this.color = color;
        // fillPaint is created in initPaints, which the constructor always runs, so it exists
        // here.
        fillPaint.setColor(color);
        invalidate();
    }

    public void setFloatingActionButtonDrawable(Drawable icon) {
        // The new icon must also be a BitmapDrawable; only the bitmap that onDraw paints is
        // replaced.
        this.bitmap = ((BitmapDrawable)icon).getBitmap();
        invalidate();
    }
}
