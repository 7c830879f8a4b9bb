/*
 * List adapter for strings whose rows report taps to the caller's Handler instead of calling a
 * listener. Tapping a row's text sends message code 4 with the index under "selIndex". Tapping its
 * icon goes through DeleteClickListener, which sends code 5 with the index under "delIndex".
 * Selection and removal are left to whoever handles those messages.
 */
package com.solrinor.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midebex.cam.R;

import java.util.ArrayList;

/**
 * TextList多功能adapter
 */
public class TextListAdapter extends BaseAdapter {
	private ArrayList<String> items = new ArrayList<String>();
	private Activity activity = null;
	Handler handler;

	public TextListAdapter(Activity activity, Handler handler, ArrayList<String> items) {
		this.activity = activity;
		this.handler = handler;
		// The caller's list is kept by reference, so changes to it show once the list view
		// redraws.
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder ;
		if (convertView == null) {
			holder = new ListItemHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.option_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.delImage);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		holder.titleView.setText(items.get(position));
		
		// Listeners are reattached on every call, not only on inflation, because a recycled row
		// must report its new position.
		holder.titleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Message message = new Message();
           	 Bundle data = new Bundle();
           	 data.putInt("selIndex", position);
           	 message.setData(data);
           	 message.what = 4;
           	 handler.sendMessage(message);
			}
		});
		
		holder.iconView.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}

}
