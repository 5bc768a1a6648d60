/*
 * Forwards each message to a MessageCallback held only through a weak reference, so the handler
 * does not keep the callback reachable. Once the callback has been collected, messages are
 * dropped.
 */
package com.velrilin.gifstudio.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {
	private WeakReference<MessageCallback> listener;
	
	public WeakMessageHandler(MessageCallback listener){
		this.listener = new WeakReference<MessageCallback>(listener);
	}
	
	@Override
	public void handleMessage(Message msg){
		if(msg==null||this.listener.get()==null) return;
		
		// The callback works out the id itself, so this handler never reads msg.what.
		int msgId = this.listener.get().parseMessageId(msg);
		int arg1 = msg.arg1;
		Bundle bundle = msg.getData();
		this.listener.get().onMessageReceived(msgId, arg1, bundle);		
	}
}
