/*
 * Checkbox listener on the third add-device screen that hides the password field and its divider
 * line when checked and shows them again when unchecked.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.CompoundButton;

class AddDevice03CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final AddDeviceActivity03 activity;

	AddDevice03CheckedChangeListener(AddDeviceActivity03 activity)
	{
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		activity.hideTip();
		// The password is cleared in both branches, so a hidden field never keeps a value, and a
		// field shown again starts empty.
		if (isChecked)
		{
			activity.findViewById(R.id.addDevice_password_edit).setVisibility(View.GONE);
			activity.findViewById(R.id.line2).setVisibility(View.GONE);
			activity.passwordEdit.setText("");
		}
		else
		{
			activity.passwordEdit.setText("");
			activity.findViewById(R.id.addDevice_password_edit).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}
	}
}
