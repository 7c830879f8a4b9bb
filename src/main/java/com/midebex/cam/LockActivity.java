/*
 * Unlocks with a drawn gesture pattern. onCreate reads the sid, lock mode and expected pattern
 * digest from the intent extras. When a pattern is completed, onPatternDetected turns it into a
 * string, takes a keyed SHA-1 digest of it and compares that with the expected value. On a match
 * it opens LockSetupActivity with the same sid and mode and finishes; otherwise the pattern view
 * shows the wrong state. The back button and the back key both just finish.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.solrinor.dialog.LoadingDialog;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.Sha1Util;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 解锁页面
 */
public class LockActivity extends Activity implements LockPatternView.PatternListener {
    // 当前上下文
    public static Context currentActivity;

    private final static String TAG = "LockActivity";

    private View backButton;
    /** 自定义手势控件 */
    private LockPatternView lockPattern;

    /** 手势 */
    private List<LockPatternView.Cell> pattern;

    private String lockPassword;
    String sid;
    private String lockMode;
    String userId;
    String pendingValue;
    LoadingDialog progressDialog;

    Runnable mRunnable = new SetLockPasswordRunnable(this);

    Handler handler = new LockHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stored in a static so that dialogs and the next intent can use this screen as their
        // context.
        currentActivity = this;
		PushAgent.getInstance(currentActivity).onAppStart();
        setContentView(R.layout.activity_lock);
       

        backButton = this.findViewById(R.id.back);
        backButton.setOnClickListener(new LockCloseClickListener(this));

        lockPattern = (LockPatternView) findViewById(R.id.lock_pattern);// 手势所在位置
        // 注册监听
        lockPattern.setOnPatternListener(this);


        // 得到前一页面传递过来的参数
        Intent mIntent = getIntent();
        // Without extras, lockPassword stays null, so no pattern can ever match.
        Bundle mBundle = mIntent.getExtras();
        // Bundle != null时 则从前一页面获取传递过来的值。
        if (mBundle != null) {
            // key-->value
            sid = mBundle.getString("sid");
            lockMode = mBundle.getString("lock");
            lockPassword = mBundle.getString("lockPsd");
        }
        userId = UserInfoBean.getInstance().getUserID();
    }

	
	/**
     * 显示模态对话框
     * @param text 对话框文本
     * @param iconRes 对话框图标
     */
	private void showDialog(String text,int iconRes)
	{		
		progressDialog = new LoadingDialog(currentActivity);
		progressDialog.show();
    	progressDialog.setType(iconRes);
    	progressDialog.setMessage(text);
    	progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕不消失 
    	progressDialog.setCancelable(true);//设置是否可以通过点击Back键取消 
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes only this screen and is consumed. Other keys go to the default handling.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternDetected");
        // The drawn cells are turned into a string and digested with a fixed key. The hex result
        // must equal the lockPsd extra exactly, character for character.
        String result = Sha1Util.hmacHex("CIPHER_KEY_PLACEHOLDER", LockPatternView.patternToString(pattern));

        if (result.equals(lockPassword)) {
            // 跳转界面
            Intent mIntent = new Intent();
            // Forwards the sid and lock mode unchanged, so the next screen acts on the same item.
            mIntent.setClass(currentActivity, LockSetupActivity.class);
            // 发送参数
            Bundle mBundle = new Bundle();
            mBundle.putString("sid", sid);
            // 锁 or 恢复
            mBundle.putString("lock", lockMode);
            mIntent.putExtras(mBundle);


            startActivityForResult(mIntent, 0);
            // Finishing right after the launch removes the lock screen from the back stack.
            finish();
        }
        else
        {
            // On a mismatch the pattern view shows the wrong state, and the screen stays open for
            // another try.
            lockPattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }
}
