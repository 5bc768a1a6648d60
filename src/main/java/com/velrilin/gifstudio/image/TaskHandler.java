/*
 * Handles BackgroundTask messages on the handler's thread. A message with what 1 finishes the task
 * with its single result, and what 2 passes progress values; other codes are ignored.
 */
package com.velrilin.gifstudio.image;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("rawtypes")
class TaskHandler extends Handler {
	public TaskHandler(){
	}
	
	@SuppressWarnings({ "unchecked", "incomplete-switch" })
	@Override
	public void handleMessage(Message msg) {
		TaskMessage taskMsg = (TaskMessage) msg.obj;
		
		switch (msg.what) {
			case 1:
				// There is only one result
				taskMsg.task.finish(taskMsg.data[0]);
				break;
			case 2:
				taskMsg.task.onProgressUpdate(taskMsg.data);
				break;
		}
	}	
}
