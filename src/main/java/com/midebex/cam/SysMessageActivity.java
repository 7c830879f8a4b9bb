/*
 * Shows the user's notice list with read and unread styling. onCreate takes the notices cached in
 * UserInfoBean, shows a loading dialog, starts the fetch task on a background thread and loads the
 * saved read states. buildNoticeList then turns each notice into a row map, attaches a read flag
 * from those saved states, sorts rows and flags, saves the flags back and binds the list. Read
 * states live in shared preferences under a name that includes the user ID, as one "id/read" entry
 * per notice joined by commas. NoticeAdapter styles each row from infos at the same position as
 * the row map, so infos and noticeMaps must stay in the same order.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.SysNoticeInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.dialog.LoadingDialog;
import com.solrinor.log.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知列表界面
 */
public class SysMessageActivity extends Activity {
	private String tag = SysMessageActivity.class.getSimpleName();
	ListView listView;
	NoticeAdapter adapter;

	Context context;
	LoadingDialog loadingDialog;
	List<NoticeBean> noticeBeans;

	Handler handler = new SysMessageHandler(this);
	private ArrayList<Map<String, Object>> noticeMaps;
	Runnable loader = new SysNoticeFetchTask(this);
	private List<SysNoticeInfo> readInfos;
	/**
	 * Per-user preference file name, also used as the key inside that file; the user ID is read
	 * once, when the activity is constructed.
	 */
	private String prefName = "sys_message_notice"+UserInfoBean.getInstance().getUserID();
	/**
	 * Read flags parallel to noticeMaps, filled by buildNoticeList and read by NoticeAdapter by
	 * position.
	 */
	List<SysNoticeInfo> infos = new ArrayList<SysNoticeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sys_message);
		context = this;

		noticeBeans=UserInfoBean.getInstance().getNoticeBeanList();
		
		// The dialog is cancelable, so the user can dismiss it while the loader thread runs.
		showLoading("");
		new Thread(loader).start();

		// readInfos is filled here on the main thread; buildNoticeList reads it to set each row's
		// read flag.
		readInfos = loadReadInfos();
	}
	/**
	 * 加载提示框
	 * @param title 加载提示文字
	 */
	private void showLoading(String title) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setType(0);
		loadingDialog.setMessage(title);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}
	/**
	 * 构建通知列表
	 */
	final List<Map<String, Object>> buildNoticeList() {
		// A fresh row list is built on every call.
		noticeMaps = new ArrayList<Map<String, Object>>();
		if(noticeBeans!=null){
			for (int i = 0; i < noticeBeans.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				String date=noticeBeans.get(i).getDate();
				String abs=noticeBeans.get(i).getAbs();
				String id=noticeBeans.get(i).getId();
				String title=noticeBeans.get(i).getTitle();
				String type=noticeBeans.get(i).getType();
				String url=noticeBeans.get(i).getUrl();
				String content=noticeBeans.get(i).getContent();
				
				// Type "1" notices show their abstract as the summary line; every other type shows
				// its full content under the same "abs" key.
				if(type.equals("1")){
					map.put("abs", abs);
				}else{
					map.put("abs", content);
				}
				map.put("date", date);
				map.put("id", id);
				map.put("title", title);
				map.put("type", type);
				map.put("url", url);
				
				SysNoticeInfo readInfo = new SysNoticeInfo();
				readInfo.setId(id);
				// Looks the saved state up by id: a match copies its flag and stops the scan, and
				// a notice that is not found, or has nothing saved, ends up unread. With
				// "7/true,9/false" saved, id 7 is read while ids 9 and 12 are unread.
				if(readInfos.size()!=0){
					for (int k = 0; k < readInfos.size(); k++) {
						if (readInfos.get(k).getId().equals(id)) {
							readInfo.setRead(readInfos.get(k).isRead());
							break;
						} else {
							readInfo.setRead(false);
						}
					}
				}else{
					readInfo.setRead(false);
				}
				
				// Stored as the strings "true" or "false", matching the other string values in the
				// row map.
				if(readInfo.isRead()){
					map.put("read", "true");
				}else{
					map.put("read", "false");
				}
				infos.add(readInfo);

				noticeMaps.add(map);
			}
			// Both lists are sorted by read-state comparators so that position i in infos still
			// describes row i in noticeMaps; sorting only one would pair rows with the wrong
			// styling.
			Collections.sort(infos,new SysNoticeInfoReadComparator(SysMessageActivity.this));
			Collections.sort(noticeMaps, new SysMessageReadComparator(SysMessageActivity.this));
			
			// saveReadStates returns true when any notice is unread, and that value becomes the
			// user's unread-message flag.
			boolean isRead=saveReadStates();
			UserInfoBean.getInstance().setHave_UnRead_sysMessage(isRead);
			
			// Binds the date, title and abs keys to the three text views in that order; the
			// adapter pairs them by index.
			adapter = new NoticeAdapter(this, noticeMaps,
					R.layout.activity_sys_message_list, new String[] { "date","title",
							"abs" }, new int[] { R.id.sys_notic_date,R.id.title_tv,R.id.abs_tv });
			listView = (ListView) findViewById(R.id.myListView);
			listView.setAdapter(adapter);
			setItemClickListener();
			return noticeMaps;
		}else{
			// With no cached notices nothing is bound and the caller gets null.
			return null;
		}
	}
	/**
	 * 点击事件
	 */
	private void setItemClickListener() {
		listView.setOnItemClickListener(new SysMessageItemClickListener(SysMessageActivity.this));
	}
	/**
	 * 保存阅读情况
	 */
	final boolean saveReadStates() {
		// Writes the whole current list over what was stored, so a notice absent from infos is
		// dropped from the saved string.
		SharedPreferences pref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String temp = "";
		
		boolean isRead=false;
		for (SysNoticeInfo info : infos) {
			String id = info.getId();
			boolean read = info.isRead();
			// Despite its name, isRead ends true when at least one notice is unread, and stays
			// false for an empty list.
			if(!read){
				isRead=!read;
			}
			// Each entry is "id/read"; ids 7 (read) and 9 (unread) give "7/true,9/false". temp
			// starts as the empty literal, so the first item is taken as is and later ones get a
			// leading comma.
			String item = id + "/" + read;
			if (temp == "") {
				temp = item;
			} else {
				temp += "," + item;
			}
		}
		AppLog.info(tag, "保存数据" + temp);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(prefName, temp);
		// commit writes synchronously, so the flags are stored before the method returns.
		ed.commit();
		return isRead;
	}

	/**
	 * 加载阅读情况
	 * @return 阅读数据
	 */
	private List<SysNoticeInfo> loadReadInfos() {
		SharedPreferences sp = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String userinfos = sp.getString(prefName, "").trim();
		AppLog.info(tag, "userinfos-->"+ userinfos);
		List<SysNoticeInfo> infos = new ArrayList<SysNoticeInfo>();
		// Nothing saved yields an empty list, which buildNoticeList treats as all unread.
		if (userinfos == "" || userinfos == null) {
			return infos;
		} else if (userinfos.contains(",")) {
			String[] userinfoss = userinfos.split(",");
			for (String temp : userinfoss) {
				SysNoticeInfo info = new SysNoticeInfo();
				String[] strs = temp.split("/");
				info.id = strs[0];
				info.isRead = Boolean.parseBoolean(strs[1]);
				infos.add(info);
			}
		} else if (userinfos.contains("/")) {
			SysNoticeInfo info = new SysNoticeInfo();
			String[] strs = userinfos.split("/");
			info.id = strs[0];
			info.isRead = Boolean.parseBoolean(strs[1]);
			infos.add(info);
		}
		return infos;
	}
	/**
	 * 控制是否已读通知样式
	 */
	public class NoticeAdapter extends SimpleAdapter {
		private SimpleAdapter.ViewBinder mViewBinder;
		private List<? extends Map<String, ?>> mData;
		private int mResource;
		private int[] mTo;
		private String[] mFrom;
		private LayoutInflater mInflater;

		public NoticeAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			mData = data;
			mResource = resource;
			mFrom = from;
			mTo = to;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView, parent, mResource);
		}

		private View bindView(int position, View view, ViewGroup parent,
				int resource) {
			// A view is inflated only when none is recycled; the views named in mTo are looked up
			// once and stored as the tag, in mTo order, for bindValues to reuse.
			if (view == null) {
				view = mInflater.inflate(resource, parent, false);

				int[] to = mTo;
				int count = to.length;
				View[] holder = new View[count];

				for (int i = 0; i < count; i++) {
					holder[i] = view.findViewById(to[i]);
				}

				view.setTag(holder);

			}

			// Styling runs on every bind, new or recycled, so a recycled row never keeps the
			// previous row's colours or unread dot.
			ImageView unReadImage = (ImageView) view.findViewById(R.id.unRead_imageV);
			TextView titleLabel = (TextView)view.findViewById(R.id.title_tv);
			TextView absLabel = (TextView) view.findViewById(R.id.abs_tv);

			// The read flag comes from infos at the same position as the row in mData.
			boolean read=infos.get(position).isRead();
			if (read) {
				unReadImage.setVisibility(View.INVISIBLE);
				titleLabel.setTextColor(getResources().getColor(R.color.grey));
				absLabel.setTextColor(getResources().getColor(R.color.grey));
			} else {
				unReadImage.setVisibility(View.VISIBLE);
				titleLabel.setTextColor(getResources().getColor(R.color.black));
				absLabel.setTextColor(getResources().getColor(R.color.black));
			}
			bindValues(position, view);
			return view;
		}

		private void bindValues(int position, View view) {
			// A null row map leaves the view's previous text in place.
			Map dataSet = (Map) mData.get(position);

			if (dataSet == null) {
				return;
			}
			ViewBinder binder = mViewBinder;
			View[] holder = (View[]) view.getTag();
			String[] from = mFrom;
			int[] to = mTo;
			int count = to.length;

			for (int i = 0; i < count; i++) {
				View v = holder[i];
				if (v != null) {
					Object data = dataSet.get(from[i]);
					// A missing value is shown as an empty string.
					String text = data == null ? "" : data.toString();
					if (text == null) {
						text = "";
					}
					boolean bound = false;
					if (binder != null) {
						bound = binder.setViewValue(v, data, text);
					}
					if (!bound) {
						// Checks run in SimpleAdapter's order: a Checkable needs a Boolean, text
						// views get the string, image views take a resource id or a bitmap,
						// buttons are left alone and any other view type throws.
						if (v instanceof Checkable) {
							if (data instanceof Boolean) {
								((Checkable) v).setChecked((Boolean) data);
							} else {
								throw new IllegalStateException(
										v.getClass().getName()
												+ " should be bound to a Boolean, not a "
												+ data.getClass());
							}
						} else if (v instanceof TextView) {
							// An empty title hides the title view and any other value shows it
							// again, which matters for recycled rows.
							if(v.getId()==R.id.title_tv&&text.equals("")){
								v.setVisibility(View.GONE);
							}else{
								v.setVisibility(View.VISIBLE);
							}
							setViewText((TextView) v, text);

						} else if (v instanceof ImageView) {
							if (data instanceof Integer) {
								setViewImage((ImageView) v,
										(Integer) data);
							} else if (data instanceof Bitmap) {
								setViewBitmap((ImageView) v,
										(Bitmap) data);
							}
						} else if (v instanceof Button) {
						} else {
							throw new IllegalStateException(
									v.getClass().getName()
											+ " is not a "
											+ " view that can be bounds by this SimpleAdapter");
						}
					}
				}
			}
		}

		@Override
		public void setViewImage(ImageView v, int value) {
			v.setImageResource(value);
		}

		public void setViewBitmap(ImageView v, Bitmap bmp) {
			v.setImageBitmap(bmp);
		}

	}
}
