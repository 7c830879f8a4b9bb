/*
 * Each run sends an empty message with what code 0 to the held OnScreenHint's hintHandler, doing
 * nothing else.
 */
package com.solrinor.activity.base;

// 通知hintHandler将提示添加到窗口
class ShowHintRunnable implements Runnable {
	private final OnScreenHint onScreenHint;

	ShowHintRunnable(OnScreenHint onScreenHint) {
		this.onScreenHint = onScreenHint;
	}

	public void run() {
		this.onScreenHint.hintHandler.sendEmptyMessage(0);
	}
}
