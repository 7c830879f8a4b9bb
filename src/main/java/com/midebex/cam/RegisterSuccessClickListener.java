/*
 * After a successful registration, closes the confirm dialog and returns the registered name and
 * password to the caller. It then finishes ProvingActivity.
 */
package com.midebex.cam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class RegisterSuccessClickListener implements View.OnClickListener {
	
	final ProvingHandler handler;
	
	RegisterSuccessClickListener(ProvingHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.confirmDialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putString("name", handler.activity.name); //传递参数到页面
		bundle.putString("pass", handler.activity.password);
		// The values are added to the intent that started this activity and passed back with
		// RESULT_OK, under the keys "name" and "pass".
		handler.activity.setResult(Activity.RESULT_OK, handler.activity.getIntent().putExtras(bundle));
		handler.activity.finish();
	}
}
