/*
 * Wraps the Handler send and remove calls so that each does nothing when the handler is null.
 */
package com.pelvavik.thumb.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sends messages to a handler; a null handler (a screen already gone) is ignored.
 */
public class HandlerUtils {

	public static void sendMsg(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void sendMsg(Handler handler, int what, Object obj) {
		if (handler != null) {
			// obtainMessage takes a Message from the shared pool with this handler already set as
			// its target.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	public static void sendMsg(Handler handler, int what, int arg1, Object obj) {
		if (handler != null) {
			// arg2 is always 0 here.
			Message msg = handler.obtainMessage(what, arg1, 0, obj);
			handler.sendMessage(msg);
		}
	}

	public static void sendMsgDelay(Handler handler, int what, long delayMillis) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	public static void removeMsg(Handler handler, int what) {
		if (handler != null) {
			// Drops every queued message with this what, delayed ones included.
			handler.removeMessages(what);
		}
	}
}
