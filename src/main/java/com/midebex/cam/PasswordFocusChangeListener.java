/*
 * Checks the registration password when the password field loses focus, and stores the trimmed
 * text in activity.password for RegisterTask. Only a non-empty password shorter than 6 characters
 * shows the format tip.
 */
package com.midebex.cam;

import android.view.View;

class PasswordFocusChangeListener implements View.OnFocusChangeListener {
	
	final ProvingActivity activity;
	
	PasswordFocusChangeListener(ProvingActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	    if(!activity.passEdit.hasFocus()){
	    	activity.password = activity.passEdit.getText().toString().trim();
	    	// An empty password shows no tip, and a valid length leaves any earlier tip as it was.
	    	if (!activity.password.equals("")) {
	    		if (activity.password.length() < 6) {
	    			activity.tipImage.setVisibility(View.VISIBLE);
	    			activity.tipText.setTextColor(activity.getResources().getColor(R.color.red));
	    			activity.tipText.setText(R.string.register_pass_format);
	    		}
	    	}
	    }
	}
}
