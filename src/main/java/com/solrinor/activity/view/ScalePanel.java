/*
 * A horizontal time ruler: dragging sideways moves a selected moment, kept in a shared Calendar,
 * under a fixed center marker. The position is held as currentHour plus offsetX, the pixels past
 * that hour's mark. onTouchEvent adds drag distance to offsetX, and applyOffset folds whole hours
 * into currentHour. onDraw turns offsetX back into minutes and seconds, writes them into calendar,
 * then draws ticks, labels, the startTime–endTime band and the marker. Dragging is held at
 * startTime and endTime through the leftStop/rightStop flags, and the listener hears
 * onValueChanged during and after a drag and onTimeChanged when a gesture or Scroller run ends.
 */
package com.solrinor.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScalePanel extends View {

	private static final int MILLIS_PER_SECOND = 1000;
	// 刻度距离顶部的偏移量
	private static final int TICK_TOP_OFFSET = 40;
	private static final int LABEL_TEXT_SIZE = 14; // dp
	public static final int SCALE_FACTOR = 2;
	/**
	 * Six segments per hour with ten ticks each gives 60 ticks, one per minute.
	 */
	public static final int TICKS_PER_SEGMENT = 10;

	/**
	 * onValueChanged receives currentHour, which can lie outside 0–23 when sent from applyOffset,
	 * because wrapping only happens in drawRuler.
	 */
	public interface ValueChangeListener {
		/**
		 * 传出的value是当前小时
		 * 
		 * @param value
		 */
		public void onValueChanged(float value, Calendar currentTime);
		/**
		 * Receives the view's own calendar instance, which the view keeps changing on later draws.
		 */
		public void onTimeChanged(Calendar currentTime);
	}

	private final String TAG = ScalePanel.class.getSimpleName();
	// 当前小时
	private int currentHour = 12;
	// 当前时间的小时数
	private int calendarHour;
	// 当前时间的分钟数
	private int currentMinute;
	// 当前时间的秒数
	private int currentSecond;
	// 当前每个小时占有多少像素。
	private int baseHourWidth = 1000;
	// 单个小时的宽度
	private float hourWidth;
	// 时间标签文本宽度
	float textWidth = 0.0f;
	// 默认小时
	int defaultHour = 12;
	// 中线的宽度
	int strokeWidth = 2;
	// 一天的小时数
	int hoursInDay = 24;
	// 每个分段下的子刻度数
	int tickCount = 10;
	// 每个小时下的分段数
	int groupCount = 6;
	// 中线的颜色
	String lineColor = "#00AEFF";

	/*
	 * 绘制坐标值
	 */
	private float viewWidth;// 视图宽度
	/**
	 * Both are filled in onLayout; any drawing before the first layout uses 0.
	 */
	private float viewHeight;// 视图高度

	/**
	 * computeScroll moves the ruler only while this Scroller reports an active run; ACTION_DOWN
	 * stops it.
	 */
	private Scroller scroller;
	private ValueChangeListener valueChangeListener;
	/**
	 * Obtained on the first touch and fed every later event.
	 */
	private VelocityTracker velocityTracker;

	/**
	 * Set on ACTION_DOWN and cleared in notifyTimeChanged; while set, setCalendar ignores external
	 * times so they cannot fight the finger.
	 */
	public boolean dragging;
	public boolean scrollEnabled;
	private boolean pressed = false;

	/**
	 * Drag direction is judged against this down point, not against the previous move.
	 */
	private float downX; // 手指按下时的x坐标
	/**
	 * Previous x of a touch or Scroller step; stopScroll resets it to 0.
	 */
	private float lastX;// 上一次的x坐标

	/*
	 * 存放数据的集合
	 */

	private List<TimeRange> timeData;// 所有时间段

	/*
	 * 屏幕密度
	 */
	private float density;
	/**
	 * May be negative, meaning the center lies before currentHour's mark; after applyOffset its
	 * size stays below hourWidth.
	 */
	private float offsetX;// 当前小时内的x偏移量

	/*
	 * 控件值
	 */
	private int minFlingVelocity; // 最小滑动速度

	/*
	 * 绘制需要用到的变量
	 */
	private Calendar visibleStart; // 屏幕左侧时间
	/**
	 * Both are recomputed in each drawRange as calendar plus or minus half the view width in time.
	 */
	private Calendar visibleEnd; // 屏幕右侧时间
	/**
	 * Bounds of both the shaded band and the drag; both start as the construction time.
	 */
	public Calendar startTime; // 所有时间段的始端
	public Calendar endTime; // 所有时间段的末端
	private Paint tickPaint = new Paint();
	private Paint rangePaint;
	private TextPaint labelPaint; // 时间label的画笔
	private TextPaint dateTextPaint;
	/**
	 * Reset to true at the start of each drawRuler; the drawing loop stops once both become false.
	 */
	private boolean leftLabelsVisible; // 向左滑动时,是否需要绘制时间label
	private boolean rightLabelsVisible;// 向右滑动时，是否需要绘制时间label
	/**
	 * Lets the date advance only once when the center crosses into hour 0; it is re-armed once
	 * calendarHour is non-zero.
	 */
	private boolean needsDateUpdate = true;
	String dateText;
	String timeText;
	float bottomY;
	float rulerTopY;
	private Paint centerPaint;
	private float downY;
	private float moveY;
	private float moveX;
	/**
	 * Set when a drag reaches endTime or startTime, and they block further movement that way until
	 * the finger reverses or setCalendar lands inside the range.
	 */
	private boolean rightStop = false;
	private boolean leftStop = false;

	/**
	 * The selected time; drawing, clamping and setCurrentTime all change this object in place.
	 */
	private Calendar calendar;

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public ScalePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		density = context.getResources().getDisplayMetrics().density;
		minFlingVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();

		tickPaint.setStrokeWidth(2);
		tickPaint.setColor(Color.parseColor("#464646"));

		rangePaint = new Paint();
		rangePaint.setStrokeWidth(2);
		rangePaint.setColor(Color.parseColor("#661677B6"));

		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(LABEL_TEXT_SIZE * density);

		dateTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		dateTextPaint.setTextSize(18 * density);

		centerPaint = new Paint();
		// Must come before setCurrentTime, because computeOffset divides by hourWidth; e.g.
		// density 2 gives 2000 px per hour, about 33.3 px per minute.
		hourWidth = baseHourWidth * density;
		// 默认当前时间
		calendar = Calendar.getInstance();
		setCurrentTime(calendar);

		// 左侧
		visibleStart = Calendar.getInstance();
		// 右侧
		visibleEnd = Calendar.getInstance();

		// 整个时间段
		startTime = Calendar.getInstance();
		// Setting HOUR_OF_DAY to its own value leaves the time as it is, so startTime and endTime
		// are the same instant until the setters are called.
		startTime.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
		endTime = Calendar.getInstance();
		endTime.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * 根据当前分钟和秒数，计算x偏移量
	 */
	private void computeOffset() {
		// Seconds into the hour scaled to pixels; e.g. 30 min 0 s with hourWidth 2000 gives 1800 *
		// 2000 / 3600 = 1000 px.
		offsetX = (currentMinute * 60 + currentSecond) * hourWidth / 3600;
	}

	/**
	 * 设置当前时间
	 * 
	 * @param calendar
	 */
	private void setCurrentTime(Calendar calendar) {
		// Keeps the caller's object itself, so later changes made by this view show up in the
		// caller's Calendar.
		this.calendar = calendar;
		calendarHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
		currentSecond = calendar.get(Calendar.SECOND);
		currentHour = calendarHour;
		// 计算X偏移量
		computeOffset();
	}

	public void setCalendar(Calendar calendar) {
		if (dragging)
			return;

		setCurrentTime(calendar);
		invalidate();
		// Set so that the next draw does not move the date forward right away when the new time is
		// in hour 0.
		needsDateUpdate = true;
		// Clears a stop flag only when the new time lies inside the range on that side.
		if (calendar.after(startTime))
			leftStop = false;

		if (calendar.before(endTime))
			rightStop = false;
	}

	public void setValueChangeListener(ValueChangeListener listener) {
		this.valueChangeListener = listener;
	}

	/**
	 * Returns currentHour as it stands, before drawRuler wraps it into 0–23.
	 */
	public float getValue() {
		return currentHour;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ruler before center line, so the marker is drawn on top of ticks and band.
		drawRuler(canvas);
		drawCenterLine(canvas);
	}

	/**
	 * @param canvas
	 */
	private void drawRuler(Canvas canvas) {
		canvas.save(); // 保存现场

		// 是否需要在左侧绘制时间
		leftLabelsVisible = true;
		// 是否需要在右侧绘制时间
		rightLabelsVisible = true;
		// This is the full width; the code below halves it to get the middle.
		float centerX = viewWidth;// 视图宽度
		// 底部Y坐标
		bottomY = viewHeight - getPaddingBottom();
		// 刻度顶部Y坐标
		rulerTopY = bottomY - density * TICK_TOP_OFFSET;

		// Wraps into 0–23; e.g. -1 gives -1 % 24 + 24 = 23, and 25 gives 1.
		if (currentHour > 0) {
			currentHour = currentHour % 24;
		} else if (currentHour < 0) {
			currentHour = currentHour % 24 + 24;
		}

		/*
		 * 绘制逻辑很简单。 以中间的刻度为起始,根据每个刻度的offset值计算出具体的x坐标,
		 */
		if (offsetX < 0) {
			// A negative offset puts the center in the previous hour; stepping back from 0 to 23
			// moves the date back a day unless calendarHour was already 23.
			if (currentHour == 0 && calendarHour != 23) {
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) - 1);
			}

			calendarHour = currentHour - 1;

			if (calendarHour == -1) {
				calendarHour = 23;
			}

			// E.g. hourWidth 2000 and offsetX -500 give 1 - 0.25 = 0.75, i.e. 45:00 into the
			// previous hour.
			drawRatio = 1 + offsetX / hourWidth;

		} else if (offsetX >= 0) {
			// The ratio is the fraction of the hour past currentHour's mark; landing on hour 0
			// moves the date forward once, then needsDateUpdate holds it.
			drawRatio = offsetX / hourWidth;
			calendarHour = currentHour;

			if (calendarHour == 0 && !needsDateUpdate) {
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH) + 1);
				needsDateUpdate = true;
			}
		}

		if (calendarHour != 0) {
			needsDateUpdate = false;
		}

		// Turns the ratio into currentMinute and currentSecond before updateTimeLabel writes them
		// into calendar.
		offsetToTime(drawRatio);

		// 中间时间
		updateTimeLabel(canvas);

		// Pass i draws the hour i hours to the right of center and, for i > 0, the hour i hours to
		// the left, working outward until both sides are past the edges.
		for (int i = 0;; i++) {
			// x of hour mark currentHour + i: the middle minus offsetX, plus i hours.
			float firstSegmentX = centerX / 2 - offsetX + i * hourWidth;
			// With hourWidth 2000, a segment is about 333.3 px (10 minutes) and a tick about 33.3
			// px (1 minute).
			float segmentWidth = hourWidth / 6; // 每个分段的宽度
			float tickWidth = segmentWidth / TICKS_PER_SEGMENT;
			for (int j = 0; j < 6; j++) {
				for (int k = 0; k < TICKS_PER_SEGMENT; k++) {
					float tickX = firstSegmentX + j * segmentWidth + k
							* tickWidth;

					// Minute ticks are the shortest lines; segment lines start halfway up and hour
					// lines start at rulerTopY.
					canvas.drawLine(tickX, rulerTopY + TICK_TOP_OFFSET, tickX,
							bottomY, tickPaint);

				}

				// 分钟分割线
				canvas.drawLine(firstSegmentX + j * segmentWidth, rulerTopY
						+ TICK_TOP_OFFSET / 2, firstSegmentX + j
						* (segmentWidth), bottomY, tickPaint);
				// 绘制分钟标记
				if (j == 0 || j == 6) {
					continue;
				}

				// Labels for j = 1..5 read 10 to 50 minutes, e.g. hour 7 and j 3 give 07:30; the
				// hour text's width is used to center them.
				if (isEnabled()) {
					textWidth = Layout.getDesiredWidth(
							formatHour(currentHour + i), labelPaint);
					canvas.drawText(formatHourMinute(currentHour + i, j),
							firstSegmentX + j * segmentWidth - textWidth / 2,
							rulerTopY - 5 + TICK_TOP_OFFSET / 2, labelPaint);
				}

			}

			// draw RIGHT
			if (rightLabelsVisible
					&& firstSegmentX - TICK_TOP_OFFSET / 2 + getPaddingRight() < viewWidth) {
				// 时刻度
				canvas.drawLine(firstSegmentX, rulerTopY, firstSegmentX,
						bottomY, tickPaint);
				// Reached only while this hour mark is left of the right edge; once one falls
				// beyond it, rightLabelsVisible stays false for the rest of this draw.
				textWidth = Layout.getDesiredWidth(formatHour(currentHour + i),
						labelPaint);

				// 绘制时标记
				if (isEnabled()) {
					canvas.drawText(formatHour(currentHour + i), firstSegmentX
							- textWidth / 2, rulerTopY - 5, labelPaint);
				}

			} else {
				// !rightLabelsVisible
				rightLabelsVisible = false;
			}

			// draw left
			if (i > 0) {
				// Mirrors the right side using hour currentHour - i; i = 0 is skipped so the hour
				// at the center is drawn once.
				firstSegmentX = centerX / 2 - offsetX - i * hourWidth;
				for (int j = 0; j < 6; j++) {
					for (int k = 0; k < TICKS_PER_SEGMENT; k++) {
						float tickX = firstSegmentX + j * segmentWidth + k
								* tickWidth;
						canvas.drawLine(tickX, rulerTopY + TICK_TOP_OFFSET,
								tickX, bottomY, tickPaint);

					}
					// 分钟分割线
					canvas.drawLine(firstSegmentX + j * segmentWidth,
							rulerTopY + TICK_TOP_OFFSET / 2, firstSegmentX + j
									* (segmentWidth), bottomY, tickPaint);
					// 绘制分钟标记
					if (j == 0 || j == 6) {
						continue;
					}

					if (isEnabled()) {
						textWidth = Layout.getDesiredWidth(
								formatHour(currentHour - i),
								labelPaint);
						canvas.drawText(formatHourMinute(currentHour - i, j),
								firstSegmentX + j * segmentWidth - textWidth
										/ 2, rulerTopY - 5 + TICK_TOP_OFFSET
										/ 2, labelPaint);
					}
				}

				// Same edge test on the left: once a mark is past the left padding,
				// leftLabelsVisible stays false.
				if (leftLabelsVisible
						&& firstSegmentX + TICK_TOP_OFFSET / 2 > getPaddingLeft()) {
					canvas.drawLine(firstSegmentX, rulerTopY, firstSegmentX,
							bottomY, tickPaint);

					textWidth = Layout.getDesiredWidth(
							formatHour(currentHour - i), labelPaint);

					// 绘制时标记
					if (isEnabled()) {
						canvas.drawText(formatHour(currentHour - i),
								firstSegmentX - textWidth / 2, rulerTopY - 5,
								labelPaint);
					}
				} else {
					leftLabelsVisible = false;
				}

			}

			if (leftLabelsVisible || rightLabelsVisible) {
				continue;
			} else {
				break;
			}
		}

		// 绘制时间段范围
		drawRange(canvas);

		// 恢复现场
		canvas.restore();
	}

	/**
	 * 绘制录像范围
	 * 
	 * @param canvas
	 */
	private void drawRange(Canvas canvas) {
		// Half the view width expressed in time; e.g. width 1080 and hourWidth 2000 give 540 /
		// 2000 * 3600000 = 972000 ms, 16.2 minutes.
		long millis = (long) (viewWidth / 2 / hourWidth * 3600 * 1000);

		/*
		 * 屏幕显示的最大时间，最小时间。
		 */
		long calendarTime = calendar.getTimeInMillis();
		visibleStart.setTimeInMillis(calendarTime - millis);
		visibleEnd.setTimeInMillis(calendarTime + millis);

		for (int i = 0; i < 1; i++) {
			// 某一次时间的开始、结束时间
			Calendar start = startTime;
			Calendar end = endTime;

			// If startTime is on screen, the band runs from it to endTime; if it is left of the
			// screen while endTime is not yet passed, the band starts at the left edge.
			if (visibleStart.before(start) && visibleEnd.after(start)) {
				drawSegments(canvas, start, end, i);
				break;
			}
			// 开始时间在可视范围内
			if (visibleStart.after(start) && visibleStart.before(end)) {
				drawSegments(canvas, visibleStart, end, i);
				break;
			}
		}

	}

	public void drawSegments(Canvas canvas, Calendar start, Calendar end, int i) {
		// Each bound becomes an x through timeToX and is filled full height with the translucent
		// rangePaint.
		float startX = timeToX(start);
		float endX = timeToX(end);

		drawRect(startX, 0f, endX, viewHeight, canvas);

		for (int k = i + 1; k < 1; k++) {
			startX = timeToX(start);
			endX = timeToX(end);
			if (startX <= viewWidth) {
				drawRect(startX, 0f, endX, viewHeight, canvas);
				continue;
			}
			break;
		}

	}

	private void drawRect(float startX, float startY, float endX, float endY,
			Canvas canvas) {
		canvas.drawRect(startX, startY, endX, endY, rangePaint);
	}

	/**
	 * 根据时间转换成所在绘制的x坐标点
	 * 
	 * @param start
	 */
	public float timeToX(Calendar start) {
		// 当前时间与开始时间差。
		long calendarMills = calendar.getTimeInMillis();
		// x = middle - (calendar - start) in hours * hourWidth; e.g. start 30 minutes earlier with
		// hourWidth 2000 gives middle - 1000, and later times fall right of the middle.
		long startMills = start.getTimeInMillis();
		long offset = calendarMills - startMills;
		if (offset >= 0) {
			return (float) (viewWidth / 2 - offset * 1.0 / 3600 / 1000
					* hourWidth);
		} else {
			return (float) (viewWidth / 2 - offset * 1.0 / 3600 / 1000
					* hourWidth);
		}
	}

	/**
	 * 设置时间段数据
	 * 
	 * @param timeData
	 */
	public void setTimeData(List<TimeRange> timeData) {
		this.timeData = timeData;
	}

	/**
	 * 同步当前时间，并计算中间时间label文本。
	 * 
	 * @param canvas
	 */
	private void updateTimeLabel(Canvas canvas) {
		// 同步时间刻度显示
		calendar.set(Calendar.HOUR_OF_DAY, calendarHour);
		// Drawing is what writes the dragged position into calendar, so listeners see calendar as
		// of the last draw.
		calendar.set(Calendar.MINUTE, currentMinute);
		calendar.set(Calendar.SECOND, currentSecond);

		timeText = formatTime(calendar.getTime());
		textWidth = Layout.getDesiredWidth(timeText, labelPaint);
	}

	/**
	 * 绘制日期text
	 * 
	 * @param canvas
	 */
	private void drawDateText(Canvas canvas) {
		// Measured with labelPaint and placed so the text ends 35 dp left of the middle, baseline
		// at 50 px.
		dateText = formatDate(calendar.getTime());
		textWidth = Layout.getDesiredWidth(dateText, labelPaint);
		canvas.drawText(dateText, viewWidth / 2 - textWidth - 35 * density, 50,
				dateTextPaint);
	}

	/**
	 * x偏移量与时分的转换 模拟操作，转换并同步
	 * 
	 * @param posX
	 */
	public int[] offsetToTime(float posX) {
		// 当前小时中的分钟
		currentMinute = (int) (posX * 3600 / 60);
		// posX is a fraction of an hour; e.g. 0.7525 gives 2709 s, which is 45 minutes and 9
		// seconds.
		currentSecond = (int) (posX * 3600 % 60);
		return new int[] { currentMinute, currentSecond };
	}

	/**
	 * 绘制中间直线
	 * 
	 * @param canvas
	 */
	private void drawCenterLine(Canvas canvas) {
		// A vertical line at the middle plus four fans of 13 lines, each forming a 12 px wide
		// triangle, 1/8 of the height tall, at top and bottom.
		canvas.save(); // 保存现场
		// 设置中线的宽度
		centerPaint.setStrokeWidth(strokeWidth);
		// 设置线的颜色
		centerPaint.setColor(Color.parseColor(lineColor));
		// 绘制中心线
		canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight,
				centerPaint);

		// 左上
		for (int i = 0; i < 13; i++) {
			canvas.drawLine(viewWidth / 2 - i, 0, viewWidth / 2,
					viewHeight / 8, centerPaint);
		}
		// 右上
		for (int i = 0; i < 13; i++) {
			canvas.drawLine(viewWidth / 2 + i, 0, viewWidth / 2,
					viewHeight / 8, centerPaint);
		}
		// 左下
		for (int i = 0; i < 13; i++) {
			canvas.drawLine(viewWidth / 2, viewHeight - viewHeight / 8,
					viewWidth / 2 - i, viewHeight, centerPaint);
		}

		// 右下
		for (int i = 0; i < 13; i++) {
			canvas.drawLine(viewWidth / 2, viewHeight - viewHeight / 8,
					viewWidth / 2 + i, viewHeight, centerPaint);
		}

		canvas.restore(); // 恢复现场
	}

	/**
	 * 手指操作事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionId = event.getAction();
		float xPosition = event.getX();
		boolean handled = false;

		// A disabled view still takes the event, so nothing under it gets the touch and the ruler
		// does not move.
		if (!isEnabled()) {
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (actionId) {

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release reports the value and redraws, then handleFling reports onTimeChanged and
			// clears dragging.
			stopScroll();
			handleFling(event);

			return handled;
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Stops any Scroller run so it does not keep moving the ruler under the finger.
			scroller.forceFinished(true);
			lastX = xPosition;
			dragging = true;
			pressed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();

			// Moving right of the down point clears rightStop but is refused while leftStop holds,
			// and the reverse for the left.
			if (moveX - downX > 0) {
				rightStop = false;
				Log.e("", "向右");
				Log.e(TAG, "isLeftStop->" + leftStop);
				if (leftStop) {
					return true;
				}
			} else if (moveX - downX < 0) {
				Log.e("", "向左");
				Log.e(TAG, "isRightStop->" + rightStop);
				leftStop = false;
				if (rightStop) {
					return true;
				}
			}

			// startX or endX minus centerX is the pixel distance left before that bound reaches
			// the marker.
			float startX = timeToX(startTime);
			float endX = timeToX(endTime);
			float centerX = viewWidth / 2;
			float offsetPixels = lastX - xPosition;

			Log.e(TAG, "xPosition->" + xPosition);
			Log.e(TAG, "mLastX->" + lastX);

			// 向左滑动
			if ((lastX - xPosition) >= endX - centerX) {
				offsetPixels = endX - centerX;
				rightStop = true;
			}

			// 向右滑动
			if (Math.abs(xPosition - lastX) < startX - centerX) {
				offsetPixels = startX - centerX;
				leftStop = true;
			}

			offsetX += offsetPixels;

			applyOffset();

			break;

		default:
			break;

		}

		// Down and move return true, so the view keeps getting the rest of the gesture.
		lastX = xPosition;
		handled = true;
		return handled;
	}

	private float drawRatio;

	/**
	 * 将超过一个小时的偏移量折算进当前小时
	 */
	private void applyOffset() {
		// The cast truncates toward zero; with hourWidth 2000, offsetX 4500 gives currentHour + 2
		// and offsetX 500, and -2500 gives currentHour - 1 and -500.
		float ratio = offsetX / hourWidth;
		int count = (int) ratio;
		// True for any non-zero offsetX, so each drag step notifies and redraws even when no whole
		// hour is crossed.
		if (Math.abs(ratio) > 0) {
			currentHour += count;
			offsetX = offsetX - count * hourWidth;

			notifyValueChanged();

			postInvalidate();
		}
	}

	private void handleFling(MotionEvent event) {
		velocityTracker.computeCurrentVelocity(10, 50f);
		velocityTracker.getXVelocity();
		// Ends the gesture: onTimeChanged fires and dragging is cleared.
		notifyTimeChanged();
	}

	/**
	 * 停止滑动视图
	 */
	private void stopScroll() {
		// Redraws and reports the value at the end of a touch or Scroller run.
		lastX = 0;
		notifyValueChanged();
		postInvalidate();
	}

	/**
	 * 通知时间变更时间。
	 */
	private void notifyValueChanged() {
		if (valueChangeListener != null) {

			// Holds calendar inside startTime..endTime by copying fields down to seconds
			// (milliseconds are left alone); this only happens when a listener is set, and
			// currentHour and offsetX are not changed.
			if (calendar.before(startTime)) {
				calendar.set(Calendar.YEAR, startTime.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, startTime.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH,
						startTime.get(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY,
						startTime.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, startTime.get(Calendar.SECOND));
			}

			if (calendar.after(endTime)) {
				calendar.set(Calendar.YEAR, endTime.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, endTime.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH,
						endTime.get(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY,
						endTime.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, endTime.get(Calendar.SECOND));
			}

			valueChangeListener.onValueChanged(currentHour, calendar);
		}
	}

	/**
	 * 
	 * 通知时间变更时间。
	 */
	private void notifyTimeChanged() {
		if (valueChangeListener != null) {
			valueChangeListener.onTimeChanged(calendar);
		}

		// Cleared even with no listener, so setCalendar starts working again.
		dragging = false;
	}

	/**
	 * 滚动视图
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each Scroller x is treated like a finger position; at the final x the run ends like a
		// release.
		if (scroller.computeScrollOffset()) {
			// 如果惯性滑动到达最终点,则停转
			if (scroller.getCurrX() == scroller.getFinalX()) {
				stopScroll();
				notifyTimeChanged();

			} else {
				int xPosition = scroller.getCurrX();
				// 偏离距离
				offsetX += lastX - xPosition;
				// 滚动视图
				applyOffset();

				lastX = xPosition;
			}
		}
	}

	/**
	 * 根据给出的小时数,格式化小时文本,比如<br>
	 * 7 => '07:00'<br>
	 * 0 => '00:00'
	 * 
	 * @param hour
	 *            可以是任意整数,正数或负数均可
	 * @return
	 */
	public String formatHour(int hour) {
		// Wraps, then pads to two digits; e.g. -1 gives 23 and "23:00", and 7 gives "07:00".
		if (hour > 0) {
			hour = hour % 24;
		} else if (hour < 0) {
			hour = hour % 24 + 24;
		}
		String hourText = String.valueOf(hour);

		return (hourText.length() == 1) ? ("0" + hourText + ":00")
				: ((hourText.length() == 2) ? (hourText + ":00") : "");
	}

	/**
	 * 根据给出的小时数和分段序号,格式化时分文本,比如<br>
	 * (7, 3) => '07:30'<br>
	 * (0, 1) => '00:10'
	 * 
	 * @param hour
	 *            可以是任意整数,正数或负数均可
	 * @param j
	 *            分段序号
	 * @return
	 */
	public String formatHourMinute(int hour, int j) {
		if (hour > 0) {
			hour = hour % 24;
		} else if (hour < 0) {
			hour = hour % 24 + 24;
		}
		String hourText = String.valueOf(hour);

		// The segment index is followed by a literal 0, e.g. (0, 1) gives "00:10".
		return (hourText.length() == 1) ? ("0" + hourText + ":" + j + "0")
				: ((hourText.length() == 2) ? (hourText + ":" + j + "0") : "");
	}

	/**
	 * 将日期按照指定格式显示
	 * 
	 * @param date
	 * @return
	 */
	public String formatDate(Date date) {
		SimpleDateFormat sdf;
		// A new formatter on each call, with the default locale and time zone, so no instance is
		// shared between calls.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 将日期按照指定格式显示
	 * 
	 * @param date
	 * @return
	 */
	public String formatTime(Date date) {
		SimpleDateFormat sdf;
		// 24-hour clock, e.g. "13:05:09".
		sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

}
