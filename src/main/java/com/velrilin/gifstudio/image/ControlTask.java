/*
 * Runs one playback command as a background task. The first parameter picks stop (0), pause (1),
 * rewind (2) or resume (3) on the PlaybackController; any other integer does nothing.
 */
package com.velrilin.gifstudio.image;

public class ControlTask extends BackgroundTask<Object, Object, Void> {
	final PlaybackController target;
	
	protected ControlTask(PlaybackController target) {
    this.target = target;
  }
	
	@Override
	protected Void doInBackground(Object... params) {
		return dispatch(params);
	}
	
	protected Void dispatch(Object... params) {
		switch((Integer) params[0]){
			case 0:
				target.stop();
				break;
			case 1:
				target.pause();
				break;
			case 2:			
				target.rewind();
				break;
			case 3:
				target.resume();
				break;
		}		
		return null;
	}

	
}
