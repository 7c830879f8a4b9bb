/*
 * startSearchAnimation records a start time and asks for a draw. onDraw then keeps requesting the
 * next animation frame while the flag is set. Each ring's radius and alpha are computed from the
 * elapsed time rather than a frame count, so dropped frames do not slow the rings down.
 * stopSearchAnimation clears the flag, and the next draw paints only the background and the
 * children.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that shows a "searching" radar behind its children while the device search runs: rings
 * grow from the centre and fade out, one every half period.
 */
public class AnimationFrameLayout extends FrameLayout {

	private static final long PERIOD_MS = 2000;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean animating = false;
	private long startTime;

	public AnimationFrameLayout(Context context) {
		this(context, null);
	}

	public AnimationFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default; without this call the rings would never be drawn.
		setWillNotDraw(false);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public void startSearchAnimation() {
		// A second start while the animation is running keeps the original start time, so the
		// rings do not jump.
		if (!animating) {
			animating = true;
			startTime = SystemClock.uptimeMillis();
			postInvalidate();
		}
	}

	public void stopSearchAnimation() {
		animating = false;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!animating) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float maxRadius = Math.min(cx, cy);
		// The stroke grows with the size. For example, a 400 px wide view has a maxRadius of 200,
		// so the stroke is 6 px.
		ringPaint.setStrokeWidth(maxRadius / 40f + 1);
		long elapsed = SystemClock.uptimeMillis() - startTime;
		for (int i = 0; i < 2; i++) {
			// With 500 ms elapsed, ring 0 has a phase of 0.25. Ring 1 is offset by 1000 ms: (1500
			// % 2000) / 2000 gives 0.75.
			float phase = ((elapsed + i * PERIOD_MS / 2) % PERIOD_MS) / (float) PERIOD_MS;
			// Alpha falls from 160 at the centre to 0 at the edge. A phase of 0.25 gives 120.
			ringPaint.setColor(Color.argb((int) (160 * (1 - phase)), 0x15, 0x65, 0xC0));
			canvas.drawCircle(cx, cy, maxRadius * phase, ringPaint);
		}
		// The next frame is only requested after the early return, so drawing stops once animating
		// is false.
		postInvalidateOnAnimation();
	}
}
