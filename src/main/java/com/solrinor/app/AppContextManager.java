/*
 * An eagerly created singleton that keeps one application-wide Context for code that has none of
 * its own.
 */
package com.solrinor.app;

import android.content.Context;

import com.solrinor.util.AppConfig;

/**
 * Holds the application context, and points the app at the server its setting names.
 */
public final class AppContextManager {

	private static final AppContextManager instance = new AppContextManager();

	private Context context;

	private AppContextManager() {
	}

	public static AppContextManager getInstance() {
		return instance;
	}

	public void init(Context c) {
		// Keeps the application context rather than c, so an Activity passed in is not held;
		// getContext returns null until init runs.
		context = c.getApplicationContext();
		// Runs after the field is set and passes the stored application context.
		AppConfig.loadServerAddress(context);
	}

	public Context getContext() {
		return context;
	}
}
