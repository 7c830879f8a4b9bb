/*
 * Abstract dialog, built entirely in code, that collects a server IP, port, protocol and network
 * mode. The constructor seeds the saved history with defaults, then buildLayout creates the views,
 * wires the listeners and shows the dialog. Radio listeners write tcpSelected and networkMode
 * directly. ConfirmListener reads them, saves the address through saveAddress and calls onConfirm,
 * while cancel and back call onCancel. Address history lives in SharedPreferences as
 * comma-separated strings with the most recent entry last.
 */
package com.solrinor.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public abstract class SettingsDialog extends Dialog {

	/**
	 * Package-private so the listeners can set them. These defaults (TCP, mode 5) are what
	 * onConfirm receives if the user never touches the radio groups, since none starts checked.
	 */
	boolean tcpSelected = true;
	int networkMode = 5;
	Context context;
	/**
	 * Written to preferences only when no history exists for the key.
	 */
	private static String defaultIp = "192.168.1.113";
	private static String defaultPort = "10088";

	private static final String PREFS_NAME = "USER_IP_PORT";
	private final static String KEY_IP = "ip_key";
	private final static String KEY_PORT = "port_key";

	public abstract void onConfirm(String serverIP, String serverPort, boolean isTcp, int mode);

	public abstract void onCancel();

	@Override
	public void onBackPressed() {
		// onCancel runs before the base class closes the dialog, the same order CancelListener
		// uses.
		onCancel();
		super.onBackPressed();
	}

	public SettingsDialog(Context ctx) {
		super(ctx);
		context = ctx;
		setTitle("设置IP端口通信协议");
		final Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER); //设置显示的位置居中
		window.setAttributes(wl);
		setCanceledOnTouchOutside(false); //如果设为true，就是点击到对话框之外关闭对话框  
		// Seeding must come before buildLayout, which reads the last history element as the
		// initial text.
		if (isHistoryEmpty(KEY_IP)) {
			saveAddress(KEY_IP, defaultIp);
		}
		if (isHistoryEmpty(KEY_PORT)) {
			saveAddress(KEY_PORT, defaultPort);
		}
		// buildLayout ends with show(), so constructing a subclass displays the dialog before the
		// subclass constructor body runs.
		buildLayout();
	}

	private void buildLayout() {
		RelativeLayout mainLayout = new RelativeLayout(context);
		setContentView(mainLayout);

		String[] ips = loadHistory(KEY_IP);
		// The last element is the most recent entry, following saveAddress's ordering.
		String ip = ips[ips.length - 1];
		RelativeLayout.LayoutParams paramIp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		AutoCompleteTextView ipInput = new AutoCompleteTextView(context);
		ArrayAdapter<String> adapterip = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ips);
		ipInput.setAdapter(adapterip);
		ipInput.setTextColor(Color.RED);
		// No extract UI keeps the full-screen input editor from covering the dialog in landscape.
		ipInput.setImeOptions(EditorInfo.IME_ACTION_NONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		ipInput.setText(ip);
		ipInput.setLayoutParams(paramIp);
		mainLayout.addView(ipInput);

		RelativeLayout.LayoutParams paramPort = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Rows are stacked by topMargin in 70-pixel steps (0, 70, 140, 210, 280) inside the
		// RelativeLayout.
		paramPort.topMargin = 70;
		String[] ports = loadHistory(KEY_PORT);
		String port = ports[ports.length - 1];
		AutoCompleteTextView portInput = new AutoCompleteTextView(context);
		ArrayAdapter<String> adapterport = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, loadHistory(KEY_PORT));
		portInput.setAdapter(adapterport);
		portInput.setTextColor(Color.RED);
		portInput.setImeOptions(EditorInfo.IME_ACTION_NONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		portInput.setText(port);
		portInput.setLayoutParams(paramPort);
		mainLayout.addView(portInput);

		//创建管理单选框对象
		RelativeLayout.LayoutParams paramsLayoutP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLayoutP.topMargin = 140;
		RadioGroup protocolGroup = new RadioGroup(context);
		protocolGroup.setOrientation(RadioGroup.HORIZONTAL);  //设置横向显示 
		//创建单选按钮
		RadioButton tcpBtn = new RadioButton(context);
		tcpBtn.setText("TCP");
		tcpBtn.setTextColor(Color.RED);
		//把单选按钮加到RadioGroup组件中
		protocolGroup.addView(tcpBtn);

		RadioButton udpBtn = new RadioButton(context);
		udpBtn.setText("UDP");
		udpBtn.setTextColor(Color.RED);
		//把单选按钮加到RadioGroup组件中
		protocolGroup.addView(udpBtn);

		protocolGroup.setLayoutParams(paramsLayoutP);
		//注册监听事件
		protocolGroup.setOnCheckedChangeListener(new ProtocolListener(this, tcpBtn));
		//把RadioGroup组件加到布局文件
		mainLayout.addView(protocolGroup);

		RelativeLayout.LayoutParams paramsLayoutN = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLayoutN.topMargin = 210;
		RadioGroup networkMoudeGroud = new RadioGroup(context);
		networkMoudeGroud.setOrientation(RadioGroup.HORIZONTAL); //设置横向显示   

		RadioButton local = new RadioButton(context);
		local.setText("内网");
		local.setTextColor(Color.RED);
		networkMoudeGroud.addView(local);

		RadioButton mapping = new RadioButton(context);
		mapping.setText("映射");
		mapping.setTextColor(Color.RED);
		networkMoudeGroud.addView(mapping);

		RadioButton realy = new RadioButton(context);
		realy.setText("中转");
		realy.setTextColor(Color.RED);
		networkMoudeGroud.addView(realy);

		networkMoudeGroud.setLayoutParams(paramsLayoutN);
		// The button order local, mapping, realy matches NetworkModeListener's parameters
		// (intranet, port, relay); swapping them changes which mode code each button yields.
		networkMoudeGroud.setOnCheckedChangeListener(new NetworkModeListener(this, local, mapping, realy));
		mainLayout.addView(networkMoudeGroud);

		RelativeLayout.LayoutParams paramsLayoutGroup = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The type group, the confirm button and the cancel button all use topMargin 280 and share
		// one row, separated by centering and by left and right alignment.
		paramsLayoutGroup.topMargin = 280;
		paramsLayoutGroup.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RadioGroup networkTypeGroup = new RadioGroup(context);
		networkTypeGroup.setOrientation(RadioGroup.HORIZONTAL);  //设置横向显示  

		RadioButton networkType2G = new RadioButton(context);
		networkType2G.setText("2G");
		networkType2G.setTextColor(Color.RED);
		networkTypeGroup.addView(networkType2G);

		RadioButton networkTypeOther = new RadioButton(context);
		networkTypeOther.setText("其他");
		networkTypeOther.setTextColor(Color.RED);
		networkTypeGroup.addView(networkTypeOther);

		networkTypeGroup.setLayoutParams(paramsLayoutGroup);
		networkTypeGroup.setOnCheckedChangeListener(new NetworkTypeListener(this, networkType2G));
		mainLayout.addView(networkTypeGroup);

		RelativeLayout.LayoutParams paramLeft = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramLeft.topMargin = 280;
		paramLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		Button okBtn = new Button(context);
		okBtn.setText("设置完成");
		okBtn.setLayoutParams(paramLeft);
		okBtn.setOnClickListener(new ConfirmListener(this, ipInput, portInput));
		mainLayout.addView(okBtn);

		RelativeLayout.LayoutParams paramRight = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramRight.topMargin = 280;
		paramRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button canCelBtn = new Button(context);
		canCelBtn.setText("设置取消");
		canCelBtn.setLayoutParams(paramRight);
		canCelBtn.setOnClickListener(new CancelListener(this));
		mainLayout.addView(canCelBtn);
		show();
	}

	/**
	 * 把记录保存为逗号分隔的历史列表，最近使用的放在最后.
	 */
	final void saveAddress(String key, String ipPort) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		//取得已保存的记录，没有时返回空串
		String ip_port = settings.getString(key, "");
		if (!ip_port.equals("")) {
			if (ip_port.contains(ipPort)) {
				String[] splits = ip_port.split(",");
				String result = "";
				String lastIs = null;
				// Rebuilds the list without any exact match, then appends the value once. For
				// example, ",a,b" saving "a" splits to ["", "a", "b"], keeps "" and "b" to give
				// ",b", and stores ",b,a".
				for (int i = 0; i < splits.length; i++) {
					if (splits[i].equals(ipPort)) {
						lastIs = ipPort;
					} else {
						if (i == 0) {
							result = splits[i];
						} else {
							result += "," + splits[i];
						}
					}
				}
				if (lastIs != null) {
					editor.putString(key, result + "," + lastIs);
					editor.commit();
				} else {
					editor.putString(key, ip_port + "," + ipPort);
					editor.commit();
				}
			} else {
				editor.putString(key, ip_port + "," + ipPort);
				editor.commit();
			}
		} else {
			editor.putString(key, ip_port + "," + ipPort);
			editor.commit();
		}
	}

	/**
	 * Splitting the leading comma puts an empty string at index 0. split drops trailing empty
	 * strings, and splitting "" gives a one-element array, so the result always has at least one
	 * element.
	 */
	private String[] loadHistory(String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String ip_p = settings.getString(key, "");
		String[] ips = ip_p.split(",");
		return ips;
	}

	/**
	 * True only when the key is absent or stored as an empty string.
	 */
	private boolean isHistoryEmpty(String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String ip_p = settings.getString(key, "");
		if (ip_p.equals("")) {
			return true;
		}
		return false;
	}

}
