/*
 * Click handler on SelectDeviceActivity that opens AddDeviceActivity02 with an extras Bundle whose
 * "type" string is "q2"; a new Intent and Bundle are built on every click.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AddDeviceQ2Listener implements View.OnClickListener 
{
	final SelectDeviceActivity activity;
	AddDeviceQ2Listener(SelectDeviceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, AddDeviceActivity02.class);
		
		Bundle bundle = new Bundle();
    	bundle.putString("type", "q2");
    	intent.putExtras(bundle);
    	
		activity.startActivity(intent);
	}
	
}
