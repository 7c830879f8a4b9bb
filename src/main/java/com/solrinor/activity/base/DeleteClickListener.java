/*
 * Click handler for a row's delete icon. It sends message code 5 to the adapter's handler,
 * carrying the row index under "delIndex", and leaves the removal to whoever owns that handler.
 */
package com.solrinor.activity.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	private final TextListAdapter adapter;

	DeleteClickListener(TextListAdapter textListAdapter, int position) {
		adapter = textListAdapter;
		this.position = position;
	}

	private final int position;
	
	public void onClick(View view) {
		// 标识该删除的是第几个
		Message message = new Message();
		Bundle data = new Bundle();
		data.putInt("delIndex", position);
		message.setData(data);
		message.what = 5;
		adapter.handler.sendMessage(message);
	}
}
