/*
 * Login screen. It waits for the first window focus before wiring its views. It keeps a list of
 * remembered accounts, stored as one encrypted SharedPreferences string, and shows them in a
 * dropdown popup anchored under the name field. Once the trimmed inputs pass validation, it runs
 * loginTask on a new thread. The public button posts R.id.checkNat_finish to handler, a
 * LoginHandler built with this activity. Most state fields are package-private, so that handler,
 * the NAT-check thread and the dialog listeners built with this activity can reach them. initViews
 * must run before refreshAccountList, saveAccounts or the dropdown methods, because they
 * dereference nameEdit, passwordEdit and moreButton, which it assigns.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.activity.view.InputMethodRelativeLayout;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录页面
 */
public class UserLoginActivity extends Activity implements
        OnClickListener, InputMethodRelativeLayout.OnSizeChangedListener {
    static final String TAG = UserLoginActivity.class.getSimpleName();
    UserInfoBean userInfoBean = UserInfoBean.getInstance();
    private Thread loginThread;

    /**
     * Set to true only by the public button, just before it sends R.id.checkNat_finish to handler.
     */
    boolean natCheckRequested = false;
    private InputMethodRelativeLayout loginPage;
    com.solrinor.activity.base.OperatingInstructionsDialog dialog;
    EditText nameEdit;
    EditText passwordEdit;
    String userName;
    String password;
    ServerInfoBean serverInfo;
    com.solrinor.dialog.LoadingDialog progressDialog;
    List<DeviceInfoBean> devices;
    List<NoticeBean> notices;
    Context context;
    private Button loginButton;
    /**
     * Filled from the default display metrics in onCreate; static, so other classes can read the
     * screen size without holding this activity.
     */
    public static int screenWidth;
    public static int screenHeight;
    private RelativeLayout loginDiv;
    private ImageView bigLogo;
    private ImageView smallLogo;
    private TextView forgotPassLink;
    private TextView bindLink;
    private ImageView publicButton;
    /**
     * Used both as the SharedPreferences file name and as the key of the single string that holds
     * every saved account.
     */
    private final static String prefsKey = "userName_userpass";
    /**
     * While false, updateSavedAccount takes the account name from the name field and saveAccounts
     * updates the list before persisting it; while true, a passed name is deleted rather than
     * re-added.
     */
    boolean autoFillMode = false;
    /**
     * Guards onWindowFocusChanged so that initViews runs only on the first focus change.
     */
    boolean focusHandled = false;
    /**
     * Names shown by the dropdown adapter. loadAccounts replaces this list object, so
     * setupDropdown refreshes it before building the adapter.
     */
    ArrayList<String> userNames = new ArrayList<String>();
    List<UserInfo> savedUsers = new ArrayList<UserInfo>();
    PopupWindow dropdownPopup = null;
    com.solrinor.activity.base.TextListAdapter dropdownAdapter = null;
    ImageButton moreButton;
    private ListView listView = null;
    String versionName;
    /**
     * Width in pixels of R.id.line, measured in setupDropdown; used as the popup width and as the
     * base for its height.
     */
    private int lineWidth;
    private int pendingHeight;
    private View optionsView;

    @Override
    public void onKeyboardStateChanged(boolean paramBoolean, int paramInt1, int paramInt2) {
        if (paramBoolean) {
            this.loginPage.setPadding(0, -10, 0, 0);
            this.publicButton.setVisibility(View.GONE);
            this.bigLogo.setVisibility(View.GONE);
            this.smallLogo.setVisibility(View.VISIBLE);
        } else {
            this.loginPage.setPadding(0, 0, 0, 0);
            this.publicButton.setVisibility(View.GONE);
            this.bigLogo.setVisibility(View.VISIBLE);
            this.smallLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        while (!focusHandled) {
            initViews();
            focusHandled = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.solrinor.util.AppManager.getInstance().addActivity(this);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // 推送注册
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        setContentView(R.layout.activity_user_login);
        UmengUpdateAgent.update(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        UserLoginActivity.screenWidth = metric.widthPixels;
        UserLoginActivity.screenHeight = metric.heightPixels;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry leaves the placeholder text as the version name instead of
            // propagating the exception.
            versionName = "???";
        }
        // Resets the shared AppConfig counter each time the login screen is created.
        com.solrinor.util.AppConfig.counter = 0;
        // Only the root layout and logos are looked up here, because onKeyboardStateChanged needs
        // them as soon as the listener below is registered; all other views wait for initViews.
        loginPage = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
        bigLogo = (ImageView) findViewById(R.id.login_logo_big);
        smallLogo = (ImageView) findViewById(R.id.login_logo_small);
        loginPage.setOnSizeChangedListenner(this);
    }

    // 刷新账号列表
    private void refreshAccountList() {
        userNames.clear();
        savedUsers = loadAccounts();
        if (savedUsers.size() == 0) {
            moreButton.setVisibility(View.GONE);
            nameEdit.setPadding(15, 0, 0, 0);
        } else {
            nameEdit.setPadding(15, 0, 35, 0);
        }
        passwordEdit.setPadding(15, 0, 0, 0);
    }

    // 从账号列表中移除指定账号，并按 mode 决定是否重新放到列表首位
    boolean updateSavedAccount(String deletedName, int mode) {
        boolean returnValue = false;
        String currentName = nameEdit.getText().toString().trim();
        String currentPass = passwordEdit.getText().toString().trim();
        int i = -1;
        if (deletedName == null || !autoFillMode) {
            deletedName = currentName;
        } else {
            // The match is by substring, so deleting "ab" also clears fields that show "abc".
            if (currentName.contains(deletedName)) {
                nameEdit.setText("");
                passwordEdit.setText("");
            }
        }
        // The loop breaks on the first match, leaving i at that index. Without a match i ends at
        // size(), and the removal is skipped because returnValue stays false.
        for (i = 0; i < savedUsers.size(); i++) {
            UserInfo saveduser = savedUsers.get(i);
            if (saveduser.getName().equals(deletedName)) {
                returnValue = true;
                break;
            }
        }
        if (returnValue) {
            savedUsers.remove(i);
        }
        // New or moved entries go to index 0, so the most recent account comes first. loadAccounts
        // relies on that order for prefilling.
        if (!autoFillMode && mode == 0) {
            UserInfo saveduser = new UserInfo();
            saveduser.setName(deletedName);
            saveduser.setPwd(currentPass);
            saveduser.setRemember(true);
            savedUsers.add(0, saveduser);
        } else if (mode == 1 && returnValue) {
            UserInfo saveduser = new UserInfo();
            saveduser.setName(deletedName);
            saveduser.setPwd("");
            saveduser.setRemember(true);
            savedUsers.add(0, saveduser);
        }
        // An emptied list also hides the more button and closes any open popup, so no empty
        // dropdown stays on screen.
        if (savedUsers.size() == 0) {
            nameEdit.setPadding(15, 0, 0, 0);
            moreButton.setVisibility(View.GONE);
            if (dropdownPopup != null) {
                if (dropdownPopup.isShowing()) {
                    dropdownPopup.dismiss();
                }
            }
        }
        return returnValue;
    }

    // 持久化保存账号信息
    void saveAccounts(int mode) {
        if (!autoFillMode) {
            if (!updateSavedAccount(null, mode) && mode == 1) {
                return;
            }
        }
        // 操作持久化
        SharedPreferences sp = getSharedPreferences(prefsKey, MODE_PRIVATE);
        String newAccounts = "";
        for (UserInfo userinfo : savedUsers) {
            String userName = userinfo.getName();
            String userPass = userinfo.getPwd();
            String userInfo = userName + "/" + userPass;
            if (userinfo.isRemember()) {
                userInfo = userInfo + "/" + "true";
            } else {
                userInfo = userInfo + "/" + "false";
            }
            // The first record starts the string, so the joined result has no leading comma.
            if (newAccounts == "") {
                newAccounts = userInfo;
                continue;
            }
            newAccounts = newAccounts + "," + userInfo;
        }
        try {
            // The key here must match the one in loadAccounts, or saved accounts cannot be read
            // back.
            newAccounts = CipherUtil.encrypt("CIPHER_KEY_PLACEHOLDER",
                    newAccounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Editor edit = sp.edit();
        edit.putString(prefsKey, newAccounts);
        // commit writes synchronously, so a following loadAccounts sees the new list.
        edit.commit();
    }

    // 加载保存的账号信息
    private List<UserInfo> loadAccounts() {
        SharedPreferences sp = getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
        String allAccounts = sp.getString(prefsKey, "").trim();
        if (!"".equals(allAccounts)) {
            try {
                allAccounts = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", allAccounts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (allAccounts != "" && allAccounts != null) {
            userNames = new ArrayList<String>();
            if (allAccounts.contains(",")) {
                String[] accounts = allAccounts.split(UserInfo.RECORD_SEPARATOR);
                for (String userinfo : accounts) {
                    UserInfo acount = UserInfo.parse(userinfo);
                    userNames.add(acount.name);
                    list.add(acount);
                }
            } else if (allAccounts.contains("/")) {
                UserInfo acount = UserInfo.parse(allAccounts);
                userNames.add(acount.name);
                list.add(acount);
            }
            // The first record is the most recently saved one, because saveAccounts inserts at
            // index 0.
            if (list.size() != 0) {
                nameEdit.setText(list.get(0).getName());
                passwordEdit.setText(list.get(0).getPwd());
                hasSavedUser = true;
            }
        }
        return list;
    }

    /**
     * Set by loadAccounts once at least one account has been parsed.
     */
    boolean hasSavedUser = false;

    // 初始化账号下拉列表
    private void setupDropdown() {
        refreshAccountList();
        optionsView = getLayoutInflater().inflate(R.layout.options, null);
        this.listView = ((ListView) this.optionsView.findViewById(R.id.list));
        this.dropdownAdapter = new com.solrinor.activity.base.TextListAdapter(this,
                this.handler, this.userNames);
        this.listView.setAdapter(this.dropdownAdapter);
        int i = this.listView.getCount();
        this.lineWidth = findViewById(R.id.line).getWidth();
        int height = 0;
        if (i < 3) {
            if (i == 1) {
                height = ((int) (this.lineWidth / 7.8D));
            }
            if (i == 2) {
                height = ((int) (this.lineWidth / 3.8D));
            }
        } else {
            height = ((int) (this.lineWidth / 2.5D));
        }
        this.dropdownPopup = new PopupWindow(this.optionsView, this.lineWidth,
                height, false);
        this.dropdownPopup.setOutsideTouchable(true);
    }

    // 显示下拉框
    final void showDropdown() {
        View localView = findViewById(R.id.line);
        View userImage = findViewById(R.id.user_image);
        int j = localView.getTop();
        int k = localView.getLeft();
        int m = userImage.getWidth();
        this.dropdownPopup.showAsDropDown(localView, 0, 0);
        this.moreButton.setImageResource(R.drawable.login_more_up);
        AppLog.debug(TAG, "显示下拉列表");
    }

    // 隐藏下拉框
    final void hideDropdown() {
        if (this.moreButton != null) {
            this.moreButton.setImageResource(R.drawable.login_more);
        }
        if (this.dropdownPopup != null && this.dropdownPopup.isShowing()) {
            this.dropdownPopup.dismiss();
        }
    }

    private void initViews() {
        loginDiv = (RelativeLayout) findViewById(R.id.login_div);
        forgotPassLink = (TextView) findViewById(R.id.userLogin_forgotPass_link);
        bindLink = (TextView) findViewById(R.id.userLogin_bind_link);
        publicButton = (ImageView) findViewById(R.id.btn_public);
        publicButton.setVisibility(View.GONE);
        bigLogo.setImageResource(R.drawable.login_logo);
        smallLogo.setImageResource(R.drawable.login_logo);
        nameEdit = (EditText) findViewById(R.id.userLogin_name_edit);
        passwordEdit = (EditText) findViewById(R.id.userLogin_password_edit);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        passwordEdit.postInvalidate();
        moreButton = (ImageButton) findViewById(R.id.btn_select);
        AppLog.debug(TAG, "pwidth------>" + lineWidth);
        setupDropdown();
        // The arrow area sits inside the name field, so a touch is treated as a tap on it only for
        // ACTION_UP (1) inside that region. The right and top margin depends on API level: 15 px
        // below 11, 10 for 11–12 and 5 from 13. For example, on API 14 with getRight 600 and a
        // 40×40 button, x must exceed 555 and y must lie between 5 and 55. Returning false lets
        // the EditText still place the cursor and open the keyboard.
        nameEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameEdit.setCompoundDrawables(null, null, null, null);
                if (savedUsers.size() != 0) {
                    int right = 0;
                    int bottom = 0;
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        if (android.os.Build.VERSION.SDK_INT >= 13) {
                            right = 5;
                            bottom = 5;
                        } else {
                            right = 10;
                            bottom = 10;
                        }
                    } else {
                        right = 15;
                        bottom = 15;
                    }
                    if (event.getAction() == 1
                            && event.getX() > nameEdit.getRight() - right - moreButton.getWidth()
                            && event.getY() > bottom
                            && event.getY() < moreButton.getHeight() + bottom * 3) {
                        if (dropdownPopup == null || !dropdownPopup.isShowing()) {
                            showDropdown();
                        } else {
                            hideDropdown();
                        }
                    }
                }
                return false;
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Returning false keeps normal editing behaviour; the listener only clears any drawables
        // shown inside the field.
        passwordEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordEdit.setCompoundDrawables(null, null, null, null);
                return false;
            }
        });
        // Toggles the popup. With no saved accounts the click does nothing.
        moreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (savedUsers.size() != 0) {
                    if (null != dropdownPopup) {
                        if (dropdownPopup.isShowing()) {
                            hideDropdown();
                            return;
                        } else {
                            showDropdown();
                            return;
                        }
                    } else {
                        showDropdown();
                        return;
                    }
                }
            }
        });
        nameEdit.setCompoundDrawables(null, null, null, null);
        passwordEdit.setCompoundDrawables(null, null, null, null);
        loginButton = (Button) findViewById(R.id.btn_login);
        // The four clickable views share this activity's onClick, which tells them apart by
        // identity.
        forgotPassLink.setOnClickListener(this);
        bindLink.setOnClickListener(this);
        publicButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == forgotPassLink) {
            Intent intent = new Intent();
            intent.setClass(UserLoginActivity.this, ForgotPassWordActivity.class);
            startActivity(intent);
        }
        if (v == bindLink) {
            com.solrinor.util.AppConfig.isGuestMode = true;
            Intent intent = new Intent();
            intent.setClass(UserLoginActivity.this, ProvingActivity.class);
            startActivityForResult(intent, 0);
        }
        if (v == publicButton) {
            com.solrinor.util.AppConfig.isLogin = false;
            com.solrinor.util.AppConfig.isGuestMode = true;
            natCheckRequested = true;
            handler.sendEmptyMessage(R.id.checkNat_finish);
            return;
        }
        if (v == loginButton) {
            nameEdit.setCompoundDrawables(null, null, null, null);
            passwordEdit.setCompoundDrawables(null, null, null, null);
            com.solrinor.util.AppConfig.isLogin = true;
            com.solrinor.util.AppConfig.isGuestMode = false;
            attemptLogin();
        }
    }

    /**
     * Strips the colons from the connection's MAC address, so "12:34:56:78:9A:BC" becomes
     * "123456789ABC". Returns "" when there is no connection info or address.
     */
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            return info.getMacAddress().replace(":", "");
        } else {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (passwordEdit != null) {
            closeInputMethodLater(passwordEdit, "close");
        }
    }

    // 获取当前WiFi的SSID
    private String getWifiSsid() {
        WifiManager wifiMrg = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMrg.getConnectionInfo();
        String ssid = info.getSSID();
        return ssid;
    }

    /**
     * 显示提示信息框
     *
     * @param title
     * @param msg
     */
    public void showConfirmDialog(String title, String msg) {
        this.dialog = new com.solrinor.activity.base.OperatingInstructionsDialog(
                this.context,
                R.style.MyDialog,
                title,
                msg,
                getResources().getString(R.string.normal_cancel),
                getResources().getString(R.string.login_register),
                new LoginDismissDialogListener(this), new ProvingClickListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示版本更新提示框
     */
    final void showUpdateDialog(Context context, String title, String msg, String version, String url) {
        this.dialog = new com.solrinor.activity.base.OperatingInstructionsDialog(
                this.context,
                R.style.MyDialog,
                title,
                msg,
                getResources().getString(R.string.normal_exit),
                getResources().getString(R.string.login_update),
                new DismissAndFinishListener(this), new ForceUpdateListener(this));
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppLog.debug(TAG, "触摸事件");
        if (this.dropdownPopup != null && !this.dropdownPopup.isShowing()) {
            this.moreButton.setImageResource(R.drawable.login_more);
        } else {
            hideDropdown();
        }
        return super.onTouchEvent(event);
    }

    // 登录线程
    Runnable loginTask = new LoginTask(this);

    /**
     * Built with this activity when the activity is constructed; nothing in this class starts it.
     */
    Thread waitThread = new NatCheckThread(this);

    /**
     * Receives the R.id.checkNat_finish message posted by the public button, and is handed to the
     * dropdown adapter.
     */
    Handler handler = new LoginHandler(this);

    /**
     * 检查输入合法性
     */
    private void attemptLogin() {
        userName = nameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (userName.equals("")) {
            Toast.makeText(UserLoginActivity.this, R.string.login_name_empty,
                    Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(UserLoginActivity.this, R.string.login_pass_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (AppConfig.debugMode) {
                if (userName.equals("ap") && password.equals("ap")) {
                    AppConfig.serverUrl = "http://ap.camera.example/";
                    AppConfig.serverApiUrl = "http://ap.camera.example/api/";
                    Toast.makeText(UserLoginActivity.this, "切换到ap服务器成功",
                            Toast.LENGTH_SHORT).show();
                    saveServerPrefix(AppConfig.serverUrl);
                    nameEdit.setText("");
                    passwordEdit.setText("");
                    return;
                }
                if (userName.equals("dev") && password.equals("dev")) {
                    AppConfig.serverUrl = "http://dev.camera.example/";
                    AppConfig.serverApiUrl = "http://dev.camera.example/api/";
                    Toast.makeText(UserLoginActivity.this, "切换到dev服务器成功",
                            Toast.LENGTH_SHORT).show();
                    saveServerPrefix(AppConfig.serverUrl);
                    nameEdit.setText("");
                    passwordEdit.setText("");
                    return;
                }
            }
            hideDropdown();
            closeInputMethodLater(passwordEdit, "close");
            showLoginProgress("");
            loginThread = new Thread(loginTask);
            loginThread.start();
        }
    }

    /**
     * 关闭输入法
     *
     * @param editText
     * @param flag
     */
    public void closeInputMethodLater(final EditText editText, final String flag) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                ((InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        editText.getWindowToken(), 0);
                if (!"selected".equals(flag)) {
                    editText.post(new Runnable() {
                        public void run() {
                            editText.clearFocus();
                        }
                    });
                }
            }
        }, 300);
    }

    /**
     * 显示进度条
     *
     * @param msg
     */
    private void showLoginProgress(String msg) {
        progressDialog = new com.solrinor.dialog.LoadingDialog(context);
        progressDialog.show();
        progressDialog.setType(0);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            userName = bundle.getString("name");
            password = bundle.getString("pass");
            nameEdit.setText(userName);
            passwordEdit.setText(password);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Persists the chosen server base URL under "TP_prefix" in the AppConfig.prefServerAddress
     * preferences file.
     */
    private void saveServerPrefix(String serverName) {
        SharedPreferences spf = getSharedPreferences(
                AppConfig.prefServerAddress, 0);
        Editor editor = spf.edit();
        editor.putString("TP_prefix", serverName);
        editor.commit();
    }

}
