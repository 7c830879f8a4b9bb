/*
 * Hands the application context to AppContextManager once, when the process creates the
 * application.
 */
package com.solrinor.app;

import android.app.Application;
import android.content.Context;

public class ThinkApplication extends Application {

	private Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContextManager.getInstance().init(getApplicationContext());
	}
}
