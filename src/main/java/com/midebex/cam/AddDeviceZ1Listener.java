/*
 * Click handler on SelectDeviceActivity that opens AddDeviceActivity03, not 02, with an extras
 * Bundle whose "type" string is "z1"; a new Intent is built per click.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AddDeviceZ1Listener implements View.OnClickListener {
	
	final SelectDeviceActivity activity;
	AddDeviceZ1Listener(SelectDeviceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, AddDeviceActivity03.class);
		
		Bundle bundle = new Bundle();
    	bundle.putString("type", "z1");
    	intent.putExtras(bundle);
    	
		activity.startActivity(intent);
	}
	
}
