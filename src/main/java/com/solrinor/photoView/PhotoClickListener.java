/*
 * Lets a tap on a grid image flip its checkbox in edit mode 1.
 */
package com.solrinor.photoView;

import android.view.View;
import android.widget.ImageView;

import com.midebex.cam.R;

/*
 * GridView的ImageView点击时间，被点击的同时对应的清空复选框也会被点击
 */
class PhotoClickListener implements View.OnClickListener {
	final PhotoGridAdapter adapter;
	private final PhotoGridAdapter.PhotoViewHolder holder;


	PhotoClickListener(PhotoGridAdapter adapter,
			PhotoGridAdapter.PhotoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	

	@Override
	public void onClick(View v) {
		Integer position = (Integer) holder.photoView.getTag(R.id.tag_first);
		ImageView imageView = (ImageView) holder.photoView.getTag(R.id.tag_second);
		// setChecked fires the checkbox's PhotoCheckListener, which updates the selection and
		// tint; the tint set here repeats that on the same view, since tag_second holds photoView
		// itself.
		boolean  isChecked = holder.checkBox.isChecked() ? false : true;
		holder.checkBox.setChecked(isChecked);
		if (isChecked) {
			imageView.setColorFilter(adapter.context.getResources().getColor(R.color.image_checked_bg));
		} else {
			imageView.setColorFilter(null);
		}

	}
}
