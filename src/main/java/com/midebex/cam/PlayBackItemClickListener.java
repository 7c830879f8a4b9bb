/*
 * Opens PlayBackVideoActivity when an item in the playback list is clicked. The user bean
 * singleton is passed along as a serializable extra.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solrinor.bean.UserInfoBean;

class PlayBackItemClickListener implements AdapterView.OnItemClickListener {
	
	final PlayBackListHandler handler;
	
	PlayBackItemClickListener(PlayBackListHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(handler.activity.context, PlayBackVideoActivity.class);
		Bundle myBundle = new Bundle();
		// The clicked position and id are not used. Every item sets the same fixed playback date
		// string before the screen opens.
		UserInfoBean.getInstance().setPlayBackDate("20131204-11");
		myBundle.putSerializable("userInfoBean", UserInfoBean.getInstance());
		intent.putExtras(myBundle);	
		handler.activity.startActivity(intent);
	}

}
