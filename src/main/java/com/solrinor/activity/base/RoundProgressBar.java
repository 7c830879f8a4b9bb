/*
 * Attributes are read once in the constructor into final fields; only progress changes later,
 * through setProgress, which clamps it and schedules a redraw. onDraw paints the background ring,
 * then the progress clockwise from the top, then the percentage text.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.midebex.cam.R;

/**
 * A round progress ring for the sound-wave sending screens, styled by the RoundProgressBar attributes: the ring's
 * colour and width, the progress colour, the percentage's colour and size (shown when textIsDisplayable), the
 * maximum, and a style: STROKE draws the progress as an arc, FILL as a filled sector.
 */
public class RoundProgressBar extends View {

	/**
	 * Any style value other than 1 draws the progress as a stroked arc.
	 */
	private static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private final int roundColor;
	private final int roundProgressColor;
	private final float roundWidth;
	private final int textColor;
	private final float textSize;
	private final int max;
	private final boolean textIsDisplayable;
	private final int style;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The density turns the default sizes into pixels: a 6 dp ring and 16 dp text.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x15, 0x65, 0xC0));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 6 * density);
		// The text colour defaults to the progress colour, which itself falls back to the blue
		// above.
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, roundProgressColor);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 16 * density);
		// max is at least 1, so the divisions in onDraw never divide by zero.
		max = Math.max(1, a.getInteger(R.styleable.RoundProgressBar_max, 100));
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, 0);
		// The TypedArray is returned to the system once its values have been copied out.
		a.recycle();
	}

	/** Sets the progress, 0 to max; callable from any thread. */
	public void setProgress(int progress) {
		// For example, with max 100, a value of 150 is stored as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is inset by half the stroke so the ring stays inside the bounds. A 200 px
		// view with a 6 px ring gives 100 - 3 = 97.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(roundProgressColor);
		paint.setStyle(style == FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at -90 degrees, which is 12 o'clock. Progress 25 of 100 sweeps 90
		// degrees. useCenter is true only for FILL, which turns the arc into a sector.
		canvas.drawArc(arc, -90, 360f * progress / max, style == FILL, paint);
		// At 0 no text is drawn.
		if (textIsDisplayable && progress > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Integer division truncates the percentage: 1 of 3 shows "33%". Subtracting half of
			// descent plus ascent centres the text vertically on cy.
			canvas.drawText(progress * 100 / max + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
