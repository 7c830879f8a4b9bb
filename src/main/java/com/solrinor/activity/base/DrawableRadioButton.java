/*
 * Radio button that hides the standard button graphic and draws its own drawable in the middle of
 * the view. The drawable is scaled down, keeping its aspect ratio, only when it is larger than the
 * view.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.midebex.cam.R2;

public class DrawableRadioButton extends RadioButton {

	Drawable buttonDrawable;

	public DrawableRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attrs2 = context.obtainStyledAttributes(attrs,
				R2.styleable.CompoundButton, 0, 0);
		// Reads the drawable at index 1 of the CompoundButton styleable, then replaces the
		// built-in button with a transparent colour so only onDraw's copy is visible.
		buttonDrawable = attrs2.getDrawable(1);
		setButtonDrawable(android.R.color.transparent);
		attrs2.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable != null) {
			// Copies the view's state, such as checked or pressed, so a state-list drawable shows
			// the matching image.
			buttonDrawable.setState(getDrawableState());
			int dHeight = buttonDrawable.getIntrinsicHeight();
			int dWidth = buttonDrawable.getIntrinsicWidth();
			int vWidth = getWidth();
			int vHeight = getHeight();
			int newWidth = dWidth;
			int newHeight = dHeight;
			float scale = 1.0f;
			// Example: a 100x60 drawable in a 50x80 view gives scale = min(0.5, 1.33) = 0.5, so it
			// becomes 50x30. Then leftDelta = (int)(0 + 0.5) = 0, topDelta = (int)(25 + 0.5) = 25,
			// and bounds are 0,25,50,55.
			if (dWidth > vWidth || dHeight > vHeight) {
				scale = Math.min((float) vWidth / dWidth,
						(float) vHeight / dHeight);
			}
			int leftDelta = (int) ((vWidth - newWidth * scale) * 0.5f + 0.5f);
			int topDelta = (int) ((vHeight - newHeight * scale) * 0.5f + 0.5f);
			buttonDrawable.setBounds(leftDelta, topDelta,
					(int) (newWidth * scale + leftDelta),
					(int) (newHeight * scale + topDelta));
			buttonDrawable.draw(canvas);
		}
	}
}
