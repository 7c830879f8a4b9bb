/*
 * Lists photo albums as rows, each showing the album's date above a nested GridView of its media
 * paths. For each bound row the adapter looks up the album's date in albumPhotos. It then builds a
 * fresh PhotoGridAdapter over that path list, passing the shared selectedPaths list and handler so
 * the selection carries across rows. Taps on a grid cell go to ItemClickListener, which opens
 * videos in an external viewer and images in ImageDetailsActivity.
 */
package com.solrinor.photoView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.midebex.cam.ImageDetailsActivity;
import com.midebex.cam.R;
import com.solrinor.photowallfallsdemo.PhotoList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AlbumAdapter extends BaseAdapter {
	private List<PhotoAlbum> albums;

	/**
	 * 布局解析器
	 */
	protected LayoutInflater inflater;
	/**
	 * Path lists keyed by the date string that PhotoAlbum.getDate returns; when the map is null,
	 * rows show only the date.
	 */
	private TreeMap<String, List<String>> albumPhotos;
	private Context context;
	private List<String> currentPaths = new ArrayList<String>();
	private PhotoGridAdapter photoGridAdapter;
    private ArrayList<String> selectedPaths;
    private Handler handler;
	/**
	 * Public so code outside the adapter can clear it; once a click sets it, every later grid tap
	 * returns at once until it is cleared.
	 */
	public boolean clickLocked = false;

	public AlbumAdapter(Context context, List<PhotoAlbum> albums, TreeMap<String, List<String>> albumPhotos, ArrayList<String> selectedPaths, Handler handler) {
		this.albums = albums;
		this.albumPhotos = albumPhotos;
		this.context = context;
        this.selectedPaths = selectedPaths;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoAlbum photoAlbum = albums.get(position);
		photoAlbum.prepare();
		
		AlbumViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listviewgrid, null);
			holder = new AlbumViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.gridView = (GridView) convertView.findViewById(R.id.mGrid);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		
		holder.dateView.setText(photoAlbum.getDate());
		if (albumPhotos != null) {
			// The lookup key is the album's date string, the same text shown in the header; a null
			// result skips building a grid adapter.
			currentPaths = albumPhotos.get(albums.get(position).getDate());
			if (currentPaths != null) {
				photoGridAdapter = new PhotoGridAdapter(context, currentPaths, holder.gridView, selectedPaths, handler);
				try {
					holder.gridView.setAdapter(photoGridAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The listener keeps the list it was given, so a grid position maps to a path in the list
		// bound for this row.
		holder.gridView.setOnItemClickListener(new ItemClickListener(currentPaths));
		return convertView;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		List<String> paths;

		public ItemClickListener(List<String> paths) {
			this.paths = paths;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(clickLocked){
				return;
			}
			clickLocked = true;
			String path = paths.get(position);
			if(path.contains(".mp4")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				Uri uri=Uri.fromFile(new File(path));
				intent.setDataAndType(uri, "video/*");
				((Activity)context).startActivity(intent);
			} else {
				Intent intent = new Intent(context, ImageDetailsActivity.class);
				// The detail screen gets the path's index in the global PhotoList.imagePaths list,
				// not its position in this album's grid.
				intent.putExtra("image_position", PhotoList.imagePaths.indexOf(path));
				((Activity) context).startActivityForResult(intent, 0);
			}
		}
	}

	public class AlbumViewHolder {
		public TextView dateView;
		public GridView gridView;
	}
}
