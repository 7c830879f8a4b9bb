/*
 * Spinner that replaces the platform drop-down with a dialog listing the items set through
 * setList, rendered by FormSpinnerAdapter. Choosing a row selects that position, records its text
 * for getText and closes the dialog. The dialog reference is static, so all instances share
 * whichever dialog was opened last.
 */
package com.solrinor.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.midebex.cam.R;

import java.util.ArrayList;

public class FormSpinner extends Spinner implements AdapterView.OnItemClickListener {

	private ArrayList<String> items;
	public static FormDialog dialog = null;
	/**
	 * Each FormSpinner keeps its own last selected text.
	 */
	private String selectedText;

	public FormSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		// Returns true without calling super, so only this dialog opens. setList must have been
		// called first, since the adapter and onItemClick index the same list.
		Context context = getContext();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.formcustomspinner, null);
		ListView myList = (ListView) view.findViewById(R.id.formcustomspinner_list);
		myList.setAdapter(new FormSpinnerAdapter(context, getList()));
		myList.setOnItemClickListener(this);

		dialog = new FormDialog(context, R.style.dialog);
		int width = 650;
		int height = ViewGroup.LayoutParams.FILL_PARENT;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Content is added after show(), 650 pixels wide and filling the height.
		dialog.addContentView(view, params);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelection(position);
		setText(items.get(position));
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public ArrayList<String> getList() {
		return items;
	}

	public void setList(ArrayList<String> list) {
		items = list;
	}

	public String getText() {
		return selectedText;
	}

	public void setText(String selectedText) {
		this.selectedText = selectedText;
	}
}
