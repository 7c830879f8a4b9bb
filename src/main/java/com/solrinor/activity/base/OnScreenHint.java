/*
 * Toast-like hint shown as a panel window through the WindowManager. A makeText factory inflates
 * the my_toast layout and replaces the shared timer. show() posts a request that reaches
 * HintHandler as message 0 to add the view, and it schedules a timer task that sends message 1
 * after duration milliseconds to remove it. Adding and removing are synchronized and track the
 * attached view in shownView, so a repeated add or remove changes nothing.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midebex.cam.R;

import java.util.Timer;
import java.util.TimerTask;

public class OnScreenHint {
    static final String TAG = "OnScreenHint";
    static final boolean DEBUG = false;
    
    int xOffset;
    int yOffset;
    float verticalMargin;
    float horizontalMargin;
    View shownView;
    /**
     * Copied into the params again each time addToWindow attaches the view, so a change takes
     * effect on the next attach.
     */
    public int gravity = Gravity.CENTER;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    final Context context;
    private final WindowManager windowManager;
    View view;
    /**
     * This and hintHandler bind to the looper of the constructing thread, so the hint must be
     * created on a thread with a Looper, normally the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Static and replaced by every makeText call, so all hints share the newest timer; if no
     * makeText has run yet, scheduleHide does nothing.
     */
    private static Timer timer; // 方法1
    /**
     * Milliseconds from show() until the timer hides the hint.
     */
    private int duration = 1000;
    private final Runnable showRunnable = new ShowHintRunnable(this);
    /**
     * Holds only the latest pending hide for this hint, so a second show() restarts the countdown.
     */
    private HideTimerTask hideTask;
    Handler hintHandler = new HintHandler(this);
    private final Runnable hideRunnable = new HideHintRunnable(this);

    public OnScreenHint(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable or touchable, so the hint never takes input away from the window beneath
        // it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.Animation_OnScreenHint;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.gravity = gravity;
        params.setTitle("OnScreenHint");
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // setView or a makeText factory must run before show().
        if (view == null)
            throw new RuntimeException("setView must have been called");

        // The path is handler, then ShowHintRunnable, then hintHandler message 0, then
        // addToWindow, so the attach happens on the looper thread whichever thread calls show().
        handler.post(showRunnable);
        // The countdown starts at this call, not when the view actually appears.
        scheduleHide(); // 方法1
    }

    /**
     * View的隐藏
     */
    public void hide() {
        // Only removes the view; a hide task already scheduled still fires later and its second
        // remove finds nothing attached.
        handler.post(hideRunnable);
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public static OnScreenHint makeText(Context context, CharSequence text) {
        OnScreenHint result = new OnScreenHint(context);
        // 方法1
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.my_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.tvAlert);
        ImageView img = (ImageView) v.findViewById(R.id.imageAlert);
        tv.setText(text);
        // Text-only variant: the icon is hidden and the progress bar is left as the layout has it.
        img.setVisibility(View.GONE);
        timer = new Timer(true);// 方法1：启动定时器
        result.view = v;
        return result;
    }

    /**
     * Variant taking resource ids for both text and icon.
     */
    public static OnScreenHint makeText(Context context, int resId, int imgResId) {
        OnScreenHint result = new OnScreenHint(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.my_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.tvAlert);
        ImageView img = (ImageView) v.findViewById(R.id.imageAlert);
        tv.setText(resId);
        img.setImageResource(imgResId);
        timer = new Timer(true);// 方法1：启动定时器
        result.view = v;
        return result;
    }

    /**
     * Since String is the more specific type, a String argument picks this overload, which also
     * shows the progress bar, rather than the CharSequence one.
     */
    public static OnScreenHint makeText(Context context, String text) {
        OnScreenHint result = new OnScreenHint(context);
        // 方法1
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.my_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.tvAlert);
        ImageView img = (ImageView) v.findViewById(R.id.imageAlert);
        ProgressBar pro = (ProgressBar)(v.findViewById(R.id.pro));
        tv.setText(text);
        img.setVisibility(View.GONE);
        pro.setVisibility(View.VISIBLE);
        timer = new Timer(true);// 方法1：启动定时器
        result.view = v;
        return result;
    }
    /**
     * Text plus icon; the progress bar is left as the layout has it.
     */
    public static OnScreenHint makeText(Context context, String text, int imgResId) {
        OnScreenHint result = new OnScreenHint(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.my_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.tvAlert);
        ImageView img = (ImageView) v.findViewById(R.id.imageAlert);
        tv.setText(text);
        img.setImageResource(imgResId);
        timer = new Timer(true);// 方法1：启动定时器
        result.view = v;
        return result;
    }

    /**
     * 设置显示时间，
     * 
     * @param duration
     */
    public void setDuration(int duration) {
        // Affects only hides scheduled after this call.
        this.duration = duration;
    }

    /** 方法1： 经过duration毫秒后隐藏对话框 */
    public void scheduleHide() {
        if (timer != null) {
            if (hideTask != null) {
                // Cancelling the previous task keeps an earlier show from hiding a later one
                // early.
                hideTask.cancel();
            }
            hideTask = new HideTimerTask();
            timer.schedule(hideTask, duration);
        }
    }

    /** 方法1：任务 */
    class HideTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's thread, so it only sends message 1 and the removal happens on
            // the hintHandler thread.
            hintHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 在对话框中显示的信息
     * 
     * @throws Resources.NotFoundException if the resource can't be found.
     */
    public static OnScreenHint makeText(Context context, int resId)
            throws Resources.NotFoundException {
        // getText returns a CharSequence, so this calls the overload without the progress bar.
        return makeText(context, context.getResources().getText(resId));
    }

    public void setText(int resId) {
        setText(context.getText(resId));
    }

    public void setText(CharSequence s) {
        if (view == null) {
            throw new RuntimeException(
                    "This OnScreenHint was not created with OnScreenHint.makeText()");
        }
        // Needs the tvAlert view from the my_toast layout; a view set with setView that lacks it
        // throws.
        TextView tv = (TextView) view.findViewById(R.id.tvAlert);
        if (tv == null) {
            throw new RuntimeException(
                    "This OnScreenHint was not created with OnScreenHint.makeText()");
        }
        tv.setText(s);
    }

    final synchronized void addToWindow() {
        // Returns early if the same view is already attached. A different view is attached only
        // after the old one is removed.
        if (shownView != view) {
            removeFromWindow();
            shownView = view;

            final int gravity = this.gravity;
            params.gravity = gravity;
            // A fill gravity on either axis gives that axis weight 1, so the window stretches; for
            // example, Gravity.FILL_HORIZONTAL sets horizontalWeight to 1.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = xOffset;
            params.y = yOffset;
            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;
            // Detaching first avoids adding a view that still has a parent.
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }
            windowManager.addView(shownView, params);
        }
    }

    final synchronized void removeFromWindow() {
        if (shownView != null) {
            // A null parent means the view is no longer attached, so only the tracking field is
            // cleared.
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }
            shownView = null;
        }
    }

}
