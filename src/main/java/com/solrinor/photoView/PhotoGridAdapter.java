/*
 * Binds one album's media paths to grid cells made of a thumbnail, a play icon and a checkbox, and
 * shows and edits a selection list shared with its creator. Each bind tags the image view with its
 * path. Thumbnail results from ThumbnailLoader, delivered through GridImageCallback, therefore
 * land only on the cell still showing that path. The static PhotoWallAallsActivity.editMode
 * decides whether checkboxes show and which click listener the image gets. PhotoCheckListener
 * turns checkbox changes into selection updates and handler messages.
 */
package com.solrinor.photoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.midebex.cam.PhotoWallAallsActivity;
import com.midebex.cam.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private final String TAG = PhotoGridAdapter.class.getSimpleName();
	private Point thumbSize;
	/**
	 * Package-visible so GridImageCallback can search it for the image view tagged with a loaded
	 * path.
	 */
	GridView gridView;
	private List<String> photos;
	protected LayoutInflater inflater;
	Context context;
	ArrayList<String> selectedPaths;
	Handler handler;
	public PhotoGridAdapter(Context context, List<String> photos,
			GridView mGridView, ArrayList<String> selectedPaths, Handler handler) {
		this.photos = photos;
		this.gridView = mGridView;
		inflater = LayoutInflater.from(context);
		this.context = context;
        this.selectedPaths = selectedPaths;
		this.handler = handler;
		new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_list, null);
			holder = new PhotoViewHolder();
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.photo_wall_item_photo_img);
			holder.playIcon = (ImageView) convertView
					.findViewById(R.id.photo_wall_play_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		final String path = photos.get(position);
		// This plain tag holds the path for findViewWithTag; the keyed tags below are stored
		// separately and do not overwrite it.
		holder.photoView.setTag(path);
		
		if (path.contains(".mp4")){
			holder.playIcon.setVisibility(View.VISIBLE);
		} else{
			holder.playIcon.setVisibility(View.GONE);
		}
		
		//每个ImageView绑定各自的position和本身
		holder.checkBox.setTag(R.id.tag_first, position);
		holder.photoView.setTag(R.id.tag_first, position);
		holder.checkBox.setTag(R.id.tag_second, holder.photoView);
		holder.photoView.setTag(R.id.tag_second, holder.photoView);

		//对于勾选框点击事件进行处理
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(selectedPaths.contains(path));
		holder.checkBox.setOnCheckedChangeListener(new PhotoCheckListener(this, path));

		//如果是可编辑模式
		if (PhotoWallAallsActivity.editMode == 1) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (selectedPaths.contains(path)) {
				holder.photoView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			} else {
				holder.photoView.clearColorFilter();
			}
			holder.photoView.setOnClickListener(new PhotoClickListener(this, holder));
		} else if (PhotoWallAallsActivity.editMode == 2) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (selectedPaths.contains(path)) {
				holder.photoView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			} else {
				holder.photoView.clearColorFilter();
			}
			holder.photoView.setOnClickListener(new PhotoToggleListener(this, holder));
		} else {
			// In other modes the click listener is not cleared, so a recycled view keeps the one
			// set by its last bind. The same goes for the color filter.
			holder.checkBox.setVisibility(View.GONE);
		}
		
		// A non-null result is shown at once; otherwise the view keeps its current image until the
		// callback sets a bitmap on the view still tagged with this path.
		Bitmap bmp = ThumbnailLoader.getInstance().load(path, new GridImageCallback(this), context);
		if (bmp != null) {
			holder.photoView.setImageBitmap(bmp);
		}

		return convertView;
	}
	
	public static class PhotoViewHolder {
		ImageView photoView;
		CheckBox checkBox;
		private ImageView playIcon;
	}
}
