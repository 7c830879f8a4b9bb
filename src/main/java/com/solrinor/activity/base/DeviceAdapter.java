/*
 * SimpleAdapter for the device list that inflates and binds rows itself, so it can show or hide
 * each row's delete button and colour the status text. The child views for the "to" ids are cached
 * in an array stored as the row's tag, then filled from the row map key by key. The adapter also
 * owns the delete dialog, plus the serial field and runnable that ConfirmDeleteListener and
 * DeleteDeviceTask share.
 */
package com.solrinor.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midebex.cam.R;
import com.solrinor.util.AppConfig;

import java.util.List;
import java.util.Map;

// 扩展simpleAdapter
public class DeviceAdapter extends SimpleAdapter {

	static final String TAG = DeviceAdapter.class.getSimpleName();
	/**
	 * This is the same list passed to super, so removing from it, as ConfirmDeleteListener does,
	 * also changes the count SimpleAdapter reports.
	 */
	List<? extends Map<String, ?>> items;
	private int[] toIds;
	private String[] fromKeys;
	private int layoutResId;
	private LayoutInflater inflater;
	private ViewBinder viewBinder;
	// 是否显示删除按钮，默认不显示
	public static boolean showDelete = false;
	public static int selectedPosition = -1;
	/**
	 * Written by ConfirmDeleteListener and read by deleteTask; being one field, each confirm
	 * overwrites the previous serial.
	 */
	String serialNumber = null;
	Runnable deleteTask = new DeleteDeviceTask(this);
	Context context;

	/**
	 * Keeps its own references to the arguments for inflateView and bindView, since
	 * SimpleAdapter's copies are private.
	 */
	public DeviceAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.items = data;
		this.layoutResId = resource;
		this.fromKeys = from;
		this.toIds = to;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inflateView(position, convertView, parent, layoutResId);
	}

	private View inflateView(int position, View convertView, ViewGroup parent,
			int resource) {
		View v;
		// Holder slot i matches toIds[i] and fromKeys[i], so a recycled row reuses its
		// findViewById lookups.
		if (convertView == null) {
			v = inflater.inflate(resource, parent, false);
			final int[] to = toIds;
			final int count = to.length;
			final View[] holder = new View[count];

			for (int i = 0; i < count; i++) {
				holder[i] = v.findViewById(to[i]);
			}
			v.setTag(holder);
		} else {
			v = convertView;
		}

		// Public accounts skip this block, so the button keeps whatever visibility the layout or
		// an earlier bind gave it.
		if (!AppConfig.isPublicAccount) {
			// the row's delete button (key "delDev" of the row)
			if (showDelete) {
				((ImageButton) v.findViewById(R.id.delDev)).setVisibility(View.VISIBLE);
			} else {
				((ImageButton) v.findViewById(R.id.delDev)).setVisibility(View.GONE);
			}
		}

		bindView(position, v);

		return v;
	}

	/**
	 * Bind a selected data set into a given view.
	 */
	private void bindView(int position, View view) {
		// A null row map returns early, leaving a recycled view showing its previous content.
		final Map dataSet = items.get(position);
		if (dataSet == null) {
			return;
		}

		final ViewBinder binder = viewBinder;
		final View[] holder = (View[]) view.getTag();
		final String[] from = fromKeys;
		final int[] to = toIds;
		final int count = to.length;

		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A key missing from the map binds as empty text.
				String text = data == null ? "" : data.toString();
				if (text == null) {
					text = "";
				}

				boolean bound = false;
				if (binder != null) {
					// A binder returning true takes over that view and skips the default binding
					// below.
					bound = binder.setViewValue(v, data, text);

				}

				if (!bound) {
					if (v instanceof Checkable) {
						// Checkable views accept only Boolean data; any other type throws.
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
						// Only the deviceStatus view is recoloured, grey for "离线" and the
						// deviceStatu colour otherwise; both branches set a colour because
						// recycled views keep the old one.
						if (text.equals("离线")
								&& ((TextView) v).getId() == R.id.deviceStatus) {
							((TextView) v).setTextColor(Color.GRAY); // 灰色
						} else if (((TextView) v).getId() == R.id.deviceStatus) {
							((TextView) v)
									.setTextColor(context.getResources()
											.getColor(R.color.deviceStatu));
						}
					} else if (v instanceof ImageView) {

						// data是数值形式，如：R.Drawable.xxx
						if (data instanceof Integer) {
							// Integer data is taken as a drawable resource id; data of other types
							// leaves the image as it was.
							setViewImage((ImageView) v,
									((Integer) data).intValue());

						} else if (data instanceof Bitmap) {
							// data是Bitmap对象
							setViewBitmap((ImageView) v, (Bitmap) data);
						}
					} else if (v instanceof Button) {
					} else {

						// Any view type not handled above makes binding throw.
						throw new IllegalStateException(v.getClass().getName()
								+ " is not a "
								+ " view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}

	// 显示删除设备提示框
	public void showDeleteDialog(String serialNumber, int position) {
		// Not cancelable, so back or an outside touch cannot dismiss it. The serial is shown only
		// as the message, because ConfirmDeleteListener reads the serial from the row again.
		new AlertDialog.Builder(context).setTitle("删除设备")
				.setMessage(serialNumber)
				.setPositiveButton("确定", new ConfirmDeleteListener(this, position))
				.setNegativeButton("取消", new CancelDeleteListener(this))
				.setCancelable(false).show();

	}

	@Override
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	public void setViewBitmap(ImageView v, Bitmap value) {
		v.setImageBitmap(value);
	}

}
