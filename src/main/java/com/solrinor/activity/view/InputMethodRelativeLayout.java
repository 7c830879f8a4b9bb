/*
 * RelativeLayout that infers soft keyboard visibility from height changes at unchanged width and
 * reports them to a listener. A shrink or growth of more than a quarter of the display height
 * counts as the keyboard showing or hiding. After notifying, it re-measures itself from the last
 * measure specs, shifted by the size change.
 */
package com.solrinor.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

/** 
 * 键盘检测
 *
 */  
public class InputMethodRelativeLayout extends RelativeLayout {  
	private boolean keyboardShown = false;  
	private int measuredWidth, measuredHeight;
	private int screenWidth, screenHeight;
	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		// Requires an Activity context, or the cast throws; the display height read here sets the
		// threshold used in onSizeChanged.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
	}  
	public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);  
	}  

	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		// Keeps the raw spec values, mode bits included, so onSizeChanged can re-measure from
		// them.
		measuredWidth = widthMeasureSpec;  
		measuredHeight = heightMeasureSpec;  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	}  

	public interface OnSizeChangedListener {  
		void onKeyboardStateChanged(boolean hasKeyboard,int oldh,int h);  
	}  

	protected OnSizeChangedListener sizeChangedListener;  


	@Override  
	public void onSizeChanged(int w, int h, int oldw, int oldh) {  
		// Ignores width changes, such as rotation, and the first layout, when the old sizes are
		// still zero.
		if (sizeChangedListener != null && w == oldw && oldw != 0 && oldh != 0) {    
			// Example: on a 1920-pixel-high display the threshold is 480, so a drop from 1800 to
			// 1000 (800) means shown; changes of 480 or less return without notifying.
			if (h < oldh && Math.abs(h-oldh) > screenHeight*1/4) { keyboardShown = true; }
			else if (h > oldh && Math.abs(h-oldh) > screenHeight*1/4) { keyboardShown = false; }
			else return;
			sizeChangedListener.onKeyboardStateChanged(keyboardShown,oldh,h);  
			// Each stored spec is shifted by the difference between the current
			// getWidth()/getHeight() and the new size before measuring again.
			int widthSpec = measuredWidth - w + getWidth();
			int heightSpec = measuredHeight - h + getHeight();
			measure(widthSpec, heightSpec);
		}  
	}  

	public void setOnSizeChangedListenner(OnSizeChangedListener l) {  
		sizeChangedListener = l;  
	}  
}
