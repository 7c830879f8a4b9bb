/*
 * Checks the registration name each time the name field loses focus. The trimmed text is stored in
 * activity.name, where CheckNameTask and RegisterTask later read it. Only a name that passes both
 * local checks is sent to the server.
 */
package com.midebex.cam;

import android.view.View;

class NameFocusChangeListener implements View.OnFocusChangeListener {

	final ProvingActivity activity;
	
	NameFocusChangeListener(ProvingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// It tests nameEdit itself rather than v, so this runs on any focus change while the name
		// field has no focus.
		if (!activity.nameEdit.hasFocus()) {
			activity.name = activity.nameEdit.getText().toString().trim();
			if (activity.name.equals("")) {
				activity.tipImage.setVisibility(View.VISIBLE);
				activity.tipText.setTextColor(activity.getResources().getColor(R.color.red));
				activity.tipText.setText(R.string.login_name_empty);
			} else if (activity.name.length() < 4) {
				activity.tipImage.setVisibility(View.VISIBLE);
				activity.tipText.setTextColor(activity.getResources().getColor(R.color.red));
				activity.tipText.setText(R.string.register_name_format);
			} else if (!activity.name.equals("")) {
				// A new thread is started on each qualifying focus loss, so leaving the field
				// several times sends several checks.
				new Thread(activity.checkTask).start();
			}
		}		
	}

}
