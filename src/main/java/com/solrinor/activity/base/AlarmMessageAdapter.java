/*
 * Binds alarm-message rows for a list: each row fills its cached views from the item map, shows a
 * delete button only while the static editMode flag is set, shows a "new" marker from alarmStatus,
 * and shows an offline icon when deviceStatus equals the localized offline label. getView hands
 * every row to bindItemView, which inflates or reuses the row, attaches per-position click
 * listeners and toggles the icons, then calls bindValues to copy map values into the cached views.
 * The static checkedItems and selectedPosition are shared by all instances, and each constructor
 * call replaces checkedItems with an empty array. The dialog helpers, deleteTask and deleteHandler
 * each work with this adapter instance.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midebex.cam.R;
import com.solrinor.dialog.LoadingDialog;

import java.util.List;
import java.util.Map;

public class AlarmMessageAdapter extends SimpleAdapter {

	private final static String TAG = AlarmMessageAdapter.class.getSimpleName();

	LoadingDialog progressDialog;

	/**
	 * Set by bindItemView on each call and read by bindValues in the same call, so the two must
	 * run back to back for one row.
	 */
	private Map currentItem;

	/**
	 * Static, so all adapters share it; it is read only while a row is bound, so rows already on
	 * screen change only when they are rebound.
	 */
	public static boolean editMode = false;

	private SimpleAdapter.ViewBinder viewBinder;

	Context context;
	private int layoutResId;
	private String[] fromKeys;
	private int[] toIds;
	List<? extends Map<String, ?>> items;

	OperatingInstructionsDialog dialog;

	/**
	 * Holds the button of the most recently bound row only, so setDeleteButtonVisibility affects
	 * that row alone and must not be called before any row is bound.
	 */
	private ImageButton deleteButton = null;

	private ImageView newMessageImage = null;

	public boolean showDeleteButton = false;

	private Button videoButton;
	private Button liveButton;

	private LayoutInflater inflater;

	/**
	 * 被选中的报警信息的ID
	 */
	String alarmId = null;

	String serialNumber = null;

	private static SparseBooleanArray checkedItems;

	/**
	 * 被选中的设备在Listview 的位置
	 */
	public static int selectedPosition = -1;

	public static SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	public static void setCheckedItems(SparseBooleanArray checkedItems) {
		AlarmMessageAdapter.checkedItems = checkedItems;
	}

	/**
	 * 被选中的报警信息在Listivew对应的下标（Listivew的位置）
	 */
	int selectedIndex = -1;

	Handler callbackHandler;

	public AlarmMessageAdapter(Context context,
			List<? extends Map<String, ?>> items, int aResource,
			String[] aFrom, int[] aTo, Handler mainHandler) {
		super(context, items, aResource, aFrom, aTo);
		this.context = context;
		this.items = items;
		layoutResId = aResource;
		fromKeys = aFrom;
		toIds = aTo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.callbackHandler = mainHandler;

		checkedItems = new SparseBooleanArray();// 初始化保存选择项的集合
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return bindItemView(position, convertView, parent, layoutResId);
	}

	private View bindItemView(int position, View convertView, ViewGroup parent,
			int layoutResId) {
		currentItem = items.get(position);

		// The tag is a View array aligned index-for-index with toIds and fromKeys; a recycled row
		// keeps its array, which relies on every row using the same layoutResId.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			// 缓存所有子item
			int[] tos = toIds;
			View[] holder = new View[tos.length];
			for (int i = 0, cnt = tos.length; i < cnt; i++) {
				holder[i] = convertView.findViewById(tos[i]);
			}
			convertView.setTag(holder);
		}
		// Listeners are created anew on every bind, so a recycled row's buttons always report the
		// position it currently shows.
		videoButton = (Button) convertView.findViewById(R.id.alarmVideo_btn);
		videoButton.setOnClickListener(new MessageItemClickListener(this,
				position));

		liveButton = (Button) convertView.findViewById(R.id.alarmLive_btn);
		liveButton.setOnClickListener(new MessageItemActionListener(this,
				position));

		newMessageImage = (ImageView) convertView
				.findViewById(R.id.alarm_new_message_imageV);
		deleteButton = (ImageButton) convertView
				.findViewById(R.id.btnDelAlarmMess);
		deleteButton.setOnClickListener(new AlarmDeleteClickListener(this, position));
		if (editMode) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		// The value is parsed from its toString, so a missing key or a non-numeric value throws;
		// for example "0" hides the marker and "1" shows it.
		if (Integer.parseInt(currentItem.get("alarmStatus").toString()) == 0) {
			// 0：原有信息，隐藏new image
			newMessageImage.setVisibility(View.GONE);
		} else {
			// 1：新的信息，显示new image
			newMessageImage.setVisibility(View.VISIBLE);
		}
		// deviceStatus must be a present String; INVISIBLE, unlike GONE, keeps the icon's space so
		// row layout does not shift.
		String state = (String) items.get(position).get("deviceStatus");
		String offLine = context.getResources().getString(
				R.string.normal_offline);
		ImageView OL_image = (ImageView) convertView
				.findViewById(R.id.offline_img);
		if (state.equals(offLine)) {
			OL_image.setVisibility(View.VISIBLE);
		} else {
			OL_image.setVisibility(View.INVISIBLE);
		}
		bindValues(position, convertView);
		return convertView;
	}

	public void setDeleteButtonVisibility(int vis) {
		deleteButton.setVisibility(vis);
	}

	/**
	 * The optional ViewBinder gets the first chance at each view; only when it returns false does
	 * the type-based handling below run.
	 */
	private void bindValues(int position, View view) {
		if (this.currentItem != null) {
			ViewBinder binder = this.viewBinder;
			View[] holder = (View[]) view.getTag();
			String[] from = fromKeys;
			int[] to = toIds;
			int count = to.length;

			for (int i = 0; i < count; i++) {
				View v = holder[i];
				if (v != null) {
					Object data = currentItem.get(from[i]);
					String text = data == null ? "" : data.toString();
					if (text == null) {
						text = "";
					}

					boolean bound = false;
					if (binder != null) {
						bound = binder.setViewValue(v, data, text);

					}

					if (!bound) {
						// Checkable is tested before TextView because checkable widgets such as
						// CheckBox are also TextViews and would otherwise get text instead of a
						// checked state.
						if (v instanceof Checkable) {
							if (data instanceof Boolean) {
								((Checkable) v).setChecked((Boolean) data);
							} else {
								throw new IllegalStateException(v.getClass()
										.getName()
										+ " should be bound to a Boolean, not a "
										+ data.getClass());
							}
						} else if (v instanceof TextView) {

							setViewText((TextView) v, text);
							String state = context.getResources().getString(
									R.string.normal_offline);
							// For the device-name view the plain text just set is replaced by the
							// alarm_from format string with the value as its argument.
							if (v.getId() == R.id.deviceName) {
								setViewText((TextView) v, context.getString(
										R.string.alarm_from, text));// 加了一个
								// “来自”
							}
							// Only the deviceStatus view is recoloured: gray when its text equals
							// the offline label, the deviceStatu colour otherwise.
							if (text.equals(state)
									&& ((TextView) v).getId() == R.id.deviceStatus) {
								((TextView) v).setTextColor(Color.GRAY);
							} else {
								if (((TextView)v).getId() == R.id.deviceStatus) {
									((TextView) v)
											.setTextColor(context
													.getResources()
													.getColor(
															R.color.deviceStatu));
								}
							}
						} else if (v instanceof ImageView) {
							if (data instanceof Integer) {
								setViewImage((ImageView) v,
										((Integer) data).intValue());
							} else if (data instanceof Bitmap) {
								setViewBitmap((ImageView) v, (Bitmap) data);
							}

							ScreenUtil.context = context;
							int screenWidth = ScreenUtil.getScreenWidth();
							int screenHeight = ScreenUtil.getScreenHeight();
							// Sizes the image from the screen width: with a 1080 px width,
							// 1080*3/5 - 40 = 608 wide and 608*3/5 = 364 high after integer
							// truncation; the new params are RelativeLayout ones and replace
							// whatever the view had.
							int wid = screenWidth * 3 / 5 - 40;
							// 3/5是设备列表的图片比例
							v.setLayoutParams(new RelativeLayout.LayoutParams(wid,
									wid * 3 / 5));

						} else if (v instanceof Button) {

						} else {
							throw new IllegalStateException(v.getClass()
									.getName()
									+ " is not a "
									+ " view that can be bounds by this SimpleAdapter");
						}
					}
				}
			}
		}
	}

	@Override
	public void setViewImage(ImageView v, int resId) {
		v.setImageResource(resId);
	}

	public void setViewBitmap(ImageView v, Bitmap b) {
		v.setImageBitmap(b);
	}

	/**
	 * A new dialog is built on every call and replaces the field; setCancelable(false) keeps the
	 * back key from closing it.
	 */
	final void showAlarmDialog(Context context, String msgTitle,
			String confirmInfo, String label1, String label2,
			View.OnClickListener click1, View.OnClickListener click2) {
		dialog = new OperatingInstructionsDialog(context, R.style.MyDialog,
				msgTitle, confirmInfo, label1, label2, click1, click2);
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Each call creates a new LoadingDialog and replaces the field; the type and message are set
	 * after show, and it can be dismissed with back but not by touching outside.
	 */
	void showProgress(String msg) {
		progressDialog = new LoadingDialog(context);
		progressDialog.show();
		progressDialog.setType(0);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);

	}

	Runnable deleteTask = new DeleteAlarmTask(this);

	Handler deleteHandler = new DeleteAlarmHandler(this);

}
