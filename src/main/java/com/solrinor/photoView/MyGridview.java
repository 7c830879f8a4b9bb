/*
 * GridView that reports the full height of all its rows instead of a scrollable window, so it can
 * sit inside another scrolling view.
 */
package com.solrinor.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridview  extends GridView {

    public MyGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridview(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	//Integer.MAX_VALUE >> 2设置最大值
    	//因为MeasureSpec的值的前两位是测量模式，后30位是大小
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the width from the parent is kept.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
