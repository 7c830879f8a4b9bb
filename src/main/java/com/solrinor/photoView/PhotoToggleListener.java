/*
 * Click handler for a grid image in edit mode 2: it inverts the cell's checkbox and tints or
 * clears the image to match.
 */
package com.solrinor.photoView;

import android.view.View;
import android.widget.ImageView;

import com.midebex.cam.R;

/*
 * 选择展示模式下，点击GridView的ImageView点击事件
 */
class PhotoToggleListener implements View.OnClickListener {
	final PhotoGridAdapter adapter ;
	private final PhotoGridAdapter.PhotoViewHolder holder;


	PhotoToggleListener(PhotoGridAdapter adapter, PhotoGridAdapter.PhotoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	

	@Override
	public void onClick(View v) {
		Integer position = (Integer) holder.photoView.getTag(R.id.tag_first);
		ImageView imageView = (ImageView) holder.photoView.getTag(R.id.tag_second);
		boolean  isChecked = holder.checkBox.isChecked() ? false : true;
		// The checkbox's PhotoCheckListener reacts to this change, so the shared selection and the
		// handler messages follow from it.
		holder.checkBox.setChecked(isChecked);
		if (isChecked) {
			imageView.setColorFilter(adapter.context.getResources().getColor(R.color.image_checked_bg));
		} else {
			imageView.setColorFilter(null);
		}
	}
}
