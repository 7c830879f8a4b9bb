/*
 * Carries the arguments of one request to a new thread, where
 * HttpConnectionUtil_Handler.executeRequest does all of the work.
 */
package com.solrinor.util;

import android.os.Handler;

import java.util.Map;

/**
 * Runs one request of HttpConnectionUtil_Handler off the caller's thread.
 */
class HttpRequestThread extends Thread {

	/**
	 * All fields are fixed at construction, so each thread serves exactly one request.
	 */
	private final HttpConnectionUtil_Handler owner;
	private final String url;
	private final Map<String, String> params;
	private final HttpConnectionUtil_Handler.HttpMethod method;
	private final Handler handler;

	HttpRequestThread(HttpConnectionUtil_Handler owner, String url, Map<String, String> params,
			HttpConnectionUtil_Handler.HttpMethod method, Handler handler) {
		this.owner = owner;
		this.url = url;
		this.params = params;
		this.method = method;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Only start() puts this on its own thread; calling run() directly would block the caller.
		owner.executeRequest(url, params, method, handler);
	}
}
