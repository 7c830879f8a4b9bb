/*
 * Each cell is an ImageView sized 120 by 90 px for a Gallery. getView reads the static bitmap
 * cache on every bind, so once a picture is in the cache, a redraw of the strip shows it.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.midebex.cam.InstructionsActivity;

import java.util.List;

/**
 * The screenshot viewer's strip of small pictures, one a path. A picture shows once the viewer
 * has loaded it into InstructionsActivity.bitmapCache; until then its cell stays grey.
 */
public class GalleryAdapter extends BaseAdapter {

	private final List<String> paths;
	private final Context context;

	public GalleryAdapter(List<String> paths, Context context) {
		this.paths = paths;
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are already configured, so only new cells get their size, scale type and
		// grey background.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new Gallery.LayoutParams(120, 90));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setBackgroundColor(Color.GRAY);
		}
		// The picture is set on every bind, recycled cells included, so a cell shows what is
		// cached for its own path and not a picture left over from another row.
		view.setImageBitmap(InstructionsActivity.bitmapCache.get(paths.get(position)));
		return view;
	}
}
