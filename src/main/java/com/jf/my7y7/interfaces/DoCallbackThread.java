/*
 * Runs a DoCallback's doResult on a new thread after preparing a Looper there; a null callback is
 * skipped.
 */
package com.jf.my7y7.interfaces;

import android.os.Looper;

public class DoCallbackThread extends Thread {
	private DoCallback doCallback;

	public DoCallbackThread(DoCallback cb) {
		this.doCallback = cb;
	}

	@Override
	public void run() {
		super.run();
		Looper.prepare();
		if (doCallback != null) {
			doCallback.doResult();
		}
	}

}
