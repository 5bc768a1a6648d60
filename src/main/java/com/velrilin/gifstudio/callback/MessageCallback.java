/*
 * Lets a handler ask the receiver for a message id, then deliver arg1 and the data bundle.
 */
package com.velrilin.gifstudio.callback;

import android.os.Bundle;
import android.os.Message;

public interface MessageCallback {
	public int parseMessageId(Message msg);
	public void onMessageReceived(int msgId, int arg1, Bundle bundle);
}
