/*
 * Runs the hint's window changes on this handler's thread: message 0 adds the hint view to the
 * window, message 1 removes it, and other codes are ignored.
 */
package com.solrinor.activity.base;

import android.os.Handler;
import android.os.Message;

class HintHandler extends Handler {
	private final OnScreenHint onScreenHint;

	HintHandler(OnScreenHint onScreenHint) {
		this.onScreenHint = onScreenHint;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			this.onScreenHint.addToWindow();
			break;
		}
		case 1: {
			this.onScreenHint.removeFromWindow();
			break;
		}
		default:
			break;
		}
	}
}
