/*
 * Posted by hide(); it sends message 1 so hintHandler removes the hint from the window.
 */
package com.solrinor.activity.base;

// 通知hintHandler将提示从窗口移除
class HideHintRunnable implements Runnable {
	private final OnScreenHint onScreenHint;

	HideHintRunnable(OnScreenHint onScreenHint) {
		this.onScreenHint = onScreenHint;
	}

	public void run() {
		this.onScreenHint.hintHandler.sendEmptyMessage(1);
	}
}
