/*
 * Holds one task's status and posts itself to an Android Handler as a Message whose what is
 * action, so obtain must bind a handler before anything is delivered.
 */
package com.mellario.appstore.common;

import android.os.Handler;
import android.os.Message;

public class Msg {
	// msg info
	public int action;
	public String path;
	public int mediaType;
	public int position;
	public int progress;
	public String extra;

	private Handler handler;

	/**
	 * Reposts this same instance, so any receiver still holding it also sees the new progress.
	 */
	public void update(int progress) {
		Msg msg = Msg.this;
		msg.progress = progress;
		sendToTarget();
	}

	public static Msg obtain(Handler handler, int action, String path,
			int mediaType, int position, int progress, String... args) {

		Msg msg = new Msg();
		msg.handler = handler;
		msg.path = path;
		msg.action = action;
		msg.mediaType = mediaType;
		msg.position = position;
		msg.progress = progress;
		// Only the first extra argument is kept.
		if (args != null && args.length != 0) {
			msg.extra = args[0];
		}

		return msg;
	}

	public void sendToTarget() {
		if (handler != null) {
			Message.obtain(handler, action, Msg.this).sendToTarget();
		}
	}

}
