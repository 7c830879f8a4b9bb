package com.solrinor.activity.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring with the percentage in its middle, for the sound-wave sending screens.
 * Progress runs from 0 to 100.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the progress, 0 to 100; callable from any thread. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 15f;
		float radius = size / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		ringPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
		arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arc, -90, 360f * progress / MAX, false, ringPaint);
		textPaint.setTextSize(size / 5f);
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
