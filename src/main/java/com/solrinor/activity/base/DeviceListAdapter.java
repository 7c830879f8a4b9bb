/*
 * A plain BaseAdapter over a names list that it holds by reference, so changes to that list appear
 * once the caller notifies the adapter. Rows use the platform simple_list_item_1 layout, whose
 * root is a TextView; that is why getView can cast a recycled view directly.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The users a device is shared with, one name a row; the caller puts the "add user" row last. */
public class DeviceListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> names;

	public DeviceListAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when names are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(names.get(position));
		return convertView;
	}
}
