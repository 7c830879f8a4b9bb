/*
 * Keeps the adapter's shared selectedPaths list and the image tint in step with a cell's checkbox,
 * and tells the handler when the selection grows or empties.
 */
package com.solrinor.photoView;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.midebex.cam.R;

/*
 * GridView复选框点击事件
 */
class PhotoCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PhotoGridAdapter adapter;
	private final String path;

	PhotoCheckListener(PhotoGridAdapter adapter, String path) {
		this.adapter = adapter;
		this.path = path;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer position = (Integer) buttonView.getTag(R.id.tag_first);
		ImageView imageView = (ImageView) buttonView.getTag(R.id.tag_second);

		if (isChecked) {
			imageView.setColorFilter(adapter.context.getResources().getColor(R.color.image_checked_bg));
            // The contains check keeps duplicates out, so message 5 goes only when a path is newly
            // added.
            if(!adapter.selectedPaths.contains(path)){
				adapter.selectedPaths.add(path);
				adapter.handler.sendEmptyMessage(5);
			}
		} else {
			imageView.setColorFilter(null);
			adapter.selectedPaths.remove(path);
            // Message 4 is sent whenever the list is empty after a removal.
            if(adapter.selectedPaths.size() == 0){
				adapter.handler.sendEmptyMessage(4);
			}
		}
	}
}
