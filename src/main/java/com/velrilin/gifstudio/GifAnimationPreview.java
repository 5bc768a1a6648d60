/*
 * Hosts an animation preview on a SurfaceView whose drawing runs on a separate AnimationThread.
 * Surface callbacks drive the thread's life: creation marks it running and starts it, size changes
 * are forwarded to it, and destruction stops it, waits for it to end and drops it, so the next
 * creation builds a fresh one. Window focus changes pause and resume it.
 */
package com.velrilin.gifstudio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.velrilin.gifstudio.util.FrameProvider;

import java.util.List;

class GifAnimationPreview extends SurfaceView implements SurfaceHolder.Callback {
int surfaceWidth = 500;
int surfaceHeight= 500;
Context context;
FrameProvider frameProvider;
List<String> imagePaths;
private SurfaceHolder surfaceHolder;
private AnimationThread renderThread;
TextView textView;

public GifAnimationPreview(Context context, AttributeSet attrs) {  
	super(context, attrs);
	this.context = context;
	surfaceHolder = getHolder();
	surfaceHolder.addCallback(this);
	createRenderThread();
}

public void createRenderThread(){
	renderThread = new AnimationThread(this, surfaceHolder, context, new PreviewCallback(this));
}
/**
 * Non-positive sizes keep the previous value, so setSurfaceSize(0, 300) on the defaults gives a
 * 500 by 300 buffer.
 */
public void setSurfaceSize(int width, int height){
	if (width > 0)surfaceWidth = width;
	if (height > 0)surfaceHeight = height;
	getHolder().setFixedSize(surfaceWidth, surfaceHeight);
}
public AnimationThread getRenderThread(){
	return this.renderThread;
}

@Override 
public void onWindowFocusChanged(boolean hasWindowFocus) { 
	if (!hasWindowFocus) {
	  renderThread.pauseAnimation();
	} else {
		renderThread.resumeAnimation();
	}
}
@Override
public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	Log.i("GifAnimationPreview", "surfaceChanged:width:"+String.valueOf(width)+";height:"+String.valueOf(height));
	renderThread.setSurfaceSize(width, height);
}

@Override
public void surfaceCreated(SurfaceHolder holder) {
	Log.i("GifAnimationPreview", "surfaceCreated");
	// A Java thread can be started only once, so a new one is built when the old one was dropped
	// or has already finished.
	if (renderThread == null || renderThread.getState() == Thread.State.TERMINATED){
		Log.i("GifAnimationPreview","recreate new Thread.");
		createRenderThread();
	}
	renderThread.setRunning(true);
	renderThread.start();

}

@Override
public void surfaceDestroyed(SurfaceHolder holder) {
	Log.i("GifAnimationPreview", "surfaceDestroyed.");
	boolean retry = true;
	renderThread.setRunning(false);
	// The join is retried after each interruption, so this callback returns only after the thread
	// has ended.
	while(retry) {
	    try {
	    	renderThread.join();
	        retry = false;

	    } catch (InterruptedException e) {
	       // we will try it again and again...
	    }
	}   
	renderThread = null;
}

}
