/*
 * Fans out result messages to every registered Handler. Subclasses call sendMessage when work
 * finishes, and each handler receives its own Message on its own looper's thread.
 */
package com.veldanix.gsyfjz.framework.logic;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务基类：把请求结果以消息发给登记的Handler
 */
public abstract class BaseLogic {

	private final List<Handler> handlers = new ArrayList<Handler>();

	public void addHandler(Handler handler) {
		// Null and already-registered handlers are ignored, so registering twice still delivers
		// only once.
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	protected void sendMessage(int what, Object obj) {
		for (Handler handler : handlers) {
			// A separate Message is needed for each handler because one Message cannot sit in two
			// queues; obj is shared between them, not copied.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	protected void sendEmptyMessage(int what) {
		sendMessage(what, null);
	}
}
