/*
 * Runs when the password-change confirm dialog is accepted. It dismisses the dialog, reloads the
 * stored accounts and saves them back, opens UserLoginActivity, finishes the edit screen and then
 * asks AppManager to exit the app.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

import com.solrinor.util.AppManager;

class LoginRedirectClickListener implements View.OnClickListener{

	final AccountUpdateHandler handler;

	LoginRedirectClickListener(AccountUpdateHandler accountUpdateHandler) {
		this.handler = accountUpdateHandler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.confirmDialog.dismiss();

		handler.activity.accounts = handler.activity.loadAccountsFromPrefs();
		handler.activity.saveAccountsToPrefs();
		Intent intent = new Intent(handler.activity.context, UserLoginActivity.class);

		handler.activity.startActivity(intent);
		handler.activity.finish();
		AppManager.getInstance().exitApp();
	}
}
