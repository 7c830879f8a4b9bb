/*
 * Binds device records, each a map of values, into list rows that show a thumbnail, a name and an
 * offline badge. getView reuses rows through ViewHolder, shows a placeholder and asks the shared
 * ImageLoader for the picture. A cache hit is shown at once; otherwise TagImageCallback later
 * finds the row by its tag and fills it in. The thumbnail size follows the screen width and the
 * layout in use.
 */
package com.solrinor.photoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midebex.cam.R;
import com.solrinor.activity.base.ScreenUtil;

import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {

	private List<? extends Map<String, ?>> items;
	ListView listView;
	private int layoutId;
	int columns = 0;
	private Point screenSize;
	protected LayoutInflater inflater;
	private Context context;
	/**
	 * items and listView must be non-null; listView is where TagImageCallback searches for
	 * thumbnails by tag.
	 */
	public DeviceListAdapter(Context context, List<? extends Map<String, ?>> items, int layoutId, ListView listView) {
		this.items = items;
		this.layoutId = layoutId;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
		this.context=context; 
		if (items.size() > 8){
		    columns = 4;
		} else{
		    columns = 2;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		 
        ViewHolder holder = null;  
          if (view == null) {  
              // Inflated with no parent; the holder keeps the view lookups so recycled rows skip
              // findViewById.
              view = inflater.inflate(layoutId, null);  
              holder = new ViewHolder();     
              
              holder.thumbnail = (ImageView) view.findViewById(R.id.img);
              holder.nameText = (TextView) view.findViewById(R.id.deviceName);
              holder.offlineIcon = (ImageView) view.findViewById(R.id.offline_img);//离线标识ImageView
              view.setTag(holder); 
              
          } else {  
              holder = (ViewHolder) view.getTag();  
          }
		
		// Every item must hold non-null values for seriaNumber, path, url, deviceName and status,
		// or toString throws NullPointerException.
		String sn = items.get(position).get("seriaNumber").toString();
		String filePath = items.get(position).get("path").toString();//本地路径
		String nativeUrl = items.get(position).get("url").toString();
		String deviceName = items.get(position).get("deviceName").toString();
		String status = items.get(position).get("status").toString();
		// The tag must equal the loader's key, AppConfig.imageDir + serial + ".jpg", for the async
		// callback to find this view; retagging also stops a recycled row from matching its old
		// item.
		holder.thumbnail.setTag(filePath); 
		
		// Reset before loading so a recycled row does not keep the previous device's picture.
		holder.thumbnail.setImageResource(R.drawable.video_icon);//先放一张默认图片占位
		
		//设备在线状态
		if(status.equals("1")){
			holder.offlineIcon.setVisibility(View.INVISIBLE);
		}else{//离线显示
			holder.offlineIcon.setVisibility(View.VISIBLE);
		}
		
		//自定义网络图片下载类
		ImageLoader imageLoader = ImageLoader.getInstance(); 
		
		Bitmap bitmap = imageLoader.load(sn, nativeUrl,new TagImageCallback(this)); 
		if (bitmap != null) {
			holder.thumbnail.setImageBitmap(bitmap);
		}
		
        holder.nameText.setText(deviceName);
		
		// 设置图片的宽高
        ScreenUtil.context=context;
		int width,height;
        RelativeLayout.LayoutParams params = null;
		
		if(layoutId==R.layout.activity_device_list){
			// List layout: a 1080-pixel-wide screen gives 1040x585, a 16:9 box.
			width = ScreenUtil.getScreenWidth(); 
			 height = ScreenUtil.getScreenHeight();
			 width=width-40;height=9*width/16; 
			 params = new RelativeLayout.LayoutParams(width,height);
		}else{
			// Other layouts: a 1080-pixel-wide screen gives 9*1080/16-40 = 567 wide and 9*567/16 =
			// 318 high.
			width = ScreenUtil.getScreenWidth();
			 height = ScreenUtil.getScreenHeight();
			 width=9*width/16-40;height=9*width/16; 
			 params = new RelativeLayout.LayoutParams(width,height);
		}
		
		holder.thumbnail.setLayoutParams(params);
		
		return view;

	}
	
	public void onColumnsChanged(int columns) {

	}
	
	public static class ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private ImageView offlineIcon;
         
    }
}
