/*
 * Click handler on SelectDeviceActivity that opens AddDeviceActivity02 with an extras Bundle whose
 * "type" string is "q1"; a new Intent and Bundle are built on every click.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AddDeviceQ1Listener implements View.OnClickListener 
{
	final SelectDeviceActivity activity;
	AddDeviceQ1Listener(SelectDeviceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, AddDeviceActivity02.class);
		
		Bundle bundle = new Bundle();
    	bundle.putString("type", "q1");
    	intent.putExtras(bundle);
    	
		activity.startActivity(intent);
	}
	
}
