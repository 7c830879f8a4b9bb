/*
 * Custom view that draws a track with two draggable thumbs, which select a sub-range between fixed
 * absolute bounds. The selection is kept as two normalized doubles in 0..1. toValue and
 * toNormalized convert them to and from the caller's Number type through NumberType, and
 * normalizedToX and xToNormalized convert them to and from pixels, inset by half a thumb at each
 * end. A touch picks a thumb on down and drags it, the listener hears of each move and of the
 * release, and onDraw repaints from the normalized values.
 */
package com.solrinor.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.midebex.cam.R;

import java.math.BigDecimal;

/**
 * Widget that lets user select a minimum and maximum value on a given numerical range.
 * The range value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.
 *
 * @param <T> The Number type of the range values. One of Long, Double, Integer, Float, Short, Byte or BigDecimal.
 *
 */
public class RangeSeekBar<T extends Number> extends ImageView{

	public static final int ALPHA_MAX = 255;
	public static final int GREEN_COLOR = 0xFF00;
	public static final int STROKE_WIDTH = 6;
	public static final int BITS_PER_BYTE = 8;
	/**
	 * Colour of the track span between the two thumbs; the rest of the track is grey.
	 */
	public static final int DEFAULT_COLOR = Color.argb(255, 51, 181, 229);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both bitmaps are decoded in field initializers, so every size field below derives from the
	 * normal thumb image.
	 */
	private final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(),R.drawable.seekbar_thumb_normal);
	private final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(),R.drawable.seekbar_thumb_pressed);

	private final float thumbWidth = thumbNormal.getWidth();
	private final float thumbHalfWidth = 0.5f * thumbWidth;
	private final float thumbHalfHeight = 0.5f * thumbNormal.getHeight();
	/**
	 * The track is 0.3 of half the thumb height tall and is centred vertically in onDraw.
	 */
	private final float trackHalfHeight = 0.3f * thumbHalfHeight;
	/**
	 * Inset at both ends so that a thumb at 0 or 1 is still drawn fully inside the view.
	 */
	private final float thumbPadding= thumbHalfWidth;

	/**
	 * Selection as fractions of the range; the setters keep 0 <= normalizedMin <= normalizedMax <=
	 * 1.
	 */
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;

	/**
	 * Thumb chosen on ACTION_DOWN, null when the touch missed both; onDraw uses it to pick the
	 * pressed image.
	 */
	private Thumb pressedThumb = null;
	private boolean notifyWhileDragging = false;

	private OnRangeSeekBarChangeListener<T> listener;
	private final T absoluteMin;
	private final T absoluteMax;

	private final double minValue;
	private final double maxValue;
	private final NumberType numberType;

	/**
	 * Pointer whose x drives the drag; it changes when another pointer goes down or when this one
	 * lifts.
	 */
	private int activePointerId = 255;

	private int touchSlop;
	float pendingOffset;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; while false, ACTION_MOVE must
	 * first exceed touchSlop.
	 */
	private boolean dragging;
	private float touchX;

	/**
	 * Creates a new widget which can be added to an Android activity.
	 *
	 * @param minValue The minimal value allowed for range.
	 * @param maxValue The maximal value allowed for range.
	 *
	 * @throws IllegalArgumentException Will be thrown if min/max value type is not one of
	 * Long, Double, Integer, Float, Short, Byte or BigDecimal.
	 */
	public RangeSeekBar(T minValue, T maxValue, Context context)
			throws IllegalArgumentException {
		super(context);
		this.absoluteMin = minValue;
		this.absoluteMax = maxValue;
		this.minValue = minValue.doubleValue();
		this.maxValue = maxValue.doubleValue();
		// The type comes from minValue alone; unsupported Number classes throw
		// IllegalArgumentException here, and toValue later returns every result in this type.
		numberType = NumberType.fromNumber(minValue);

		 setFocusable(true);
	     setFocusableInTouchMode(true);
		initTouchSlop();
	}
	private final void initTouchSlop() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	public boolean isNotifyWhileDragging() {
		return notifyWhileDragging;
	}

	/**
	 * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
	 *
	 * @param notifyWhileDragging
	 */
	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}

	/**
	 * Returns the absolute minimum value of the range that has been set at construction time.
	 *
	 * @return The absolute minimum value of the range.
	 */
	public T getAbsoluteMinValue() {
		return absoluteMin;
	}

	/**
	 * Returns the absolute maximum value of the range that has been set at construction time.
	 *
	 * @return The absolute maximum value of the range.
	 */
	public T getAbsoluteMaxValue() {
		return absoluteMax;
	}

	/**
	 * Returns the currently selected min value.
	 *
	 * @return The currently selected min value.
	 */
	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	/**
	 * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
	 *
	 * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMinValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0 == (maxValue - minValue)) {
			// With a zero-width range every value maps to the bottom, so getSelectedMinValue then
			// returns the absolute minimum.
			setNormalizedMinValue(0d);
		} else {
			setNormalizedMinValue(toNormalized(value));
		}
	}

	/**
	 * Returns the currently selected max value.
	 *
	 * @return The currently selected max value.
	 */
	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	/**
	 * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
	 *
	 * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMaxValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0 == (maxValue - minValue)) {
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(toNormalized(value));
		}
	}

	/**
	 * Registers given listener callback to notify about changed selected values.
	 *
	 * @param listener The listener to notify about changed selected values.
	 */
	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){

		// A disabled bar returns false for everything; an enabled one returns true for all events
		// except a down that misses both thumbs.
		if (isEnabled()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The last pointer in the event becomes the active one.
				activePointerId = event.getPointerId(event.getPointerCount()-1);
				touchX = event.getX(event.findPointerIndex(activePointerId));
				// A down that misses both thumbs goes to ImageView handling and leaves dragging
				// off.
				pressedThumb = evalPressedThumb(touchX);

				// Only handle thumb presses.
				if (pressedThumb == null) {
					return super.onTouchEvent(event);
				}
				//点击左边的滑块后，滑块图片颜色加深，onTouch结束，滑动的时候会onTouch still contiue
				setPressed(true);
				invalidate();
				onStartTrackingTouch();
				// Tracking starts on the down itself, so the held thumb's centre jumps to the
				// finger, which is at most half a thumb width away.
				trackTouchEvent(event);
				attemptClaimDrag();
				break;

			case MotionEvent.ACTION_MOVE:
				if (pressedThumb != null) {

					// Because a down on a thumb already starts tracking, the slop check runs only
					// when dragging was stopped while pressedThumb is still set, as after
					// ACTION_CANCEL.
					if (dragging) {
						trackTouchEvent(event);
					} else {
						// Scroll to follow the motion event
						final float x = event.getX(event.findPointerIndex(activePointerId));

						if (Math.abs(x - touchX) > touchSlop) {
							setPressed(true);
							invalidate();
							onStartTrackingTouch();
							trackTouchEvent(event);
							attemptClaimDrag();
						}
					}
					// The listener is called on every move while a thumb is held.
					if (listener != null) {
						listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// Applies the final x before clearing dragging; without an active drag the up is
				// handled as a click, and the position is applied once.
				if (dragging) {
					trackTouchEvent(event);
					onStopTrackingTouch();
					setPressed(false);
				} else {
					// Touch up when we never crossed the touch slop threshold
					// should trigger a click
					onStartTrackingTouch();
					trackTouchEvent(event);
					onStopTrackingTouch();
				}

				invalidate();
				// Clearing pressedThumb ends the gesture: later moves are ignored and onDraw shows
				// both thumbs unpressed.
				pressedThumb = null;
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A new pointer takes over the drag: touchX and activePointerId move to it, and
				// the thumb already held stays the same.
				final int index = event.getPointerCount() -1;
				touchX = event.getX(index);

				activePointerId = event.getPointerId(index);
				invalidate();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {

					onStopTrackingTouch();
					setPressed(false);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(event);
				invalidate();
				break;
			}
			return true;
		}
		return false;
	}

	private final void onSecondaryPointerUp(MotionEvent event) {
		// Gets the index of the lifted pointer from the action bits.
		final int pointerIndex = (event.getAction() &
				MotionEvent.ACTION_POINTER_INDEX_MASK) >>
				MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		final int pointerId = event.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// If the active pointer lifted, control passes to pointer 0, or to pointer 1 when
			// pointer 0 is the one that lifted.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			touchX = event.getX(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
		}
	}

	private final void trackTouchEvent(MotionEvent event) {
		// Converts the active pointer's x to a fraction and applies it to the held thumb; the
		// setters clamp it, so the min thumb stops at the max thumb and the max thumb stops at the
		// min thumb.
		final float x = event.getX(event.findPointerIndex(activePointerId));

		if (Thumb.MIN.equals(pressedThumb)) {
			setNormalizedMinValue(xToNormalized(x));
		} else if (Thumb.MAX.equals(pressedThumb)) {
			setNormalizedMaxValue(xToNormalized(x));
		}
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any
	 * ancestors from stealing events in the drag.
	 */
	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	void onStartTrackingTouch() {
		dragging = true;
	}

	void onStopTrackingTouch() {
		dragging = false;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width;
		if( MeasureSpec.getMode (widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			 width =  MeasureSpec.getSize(widthMeasureSpec);
			
		}
		else
		{
			// Width falls back to 200 pixels when the parent leaves it unspecified.
			width = 200;
		}
		final int height;
		// Height is the thumb bitmap's height, capped by the parent's size when one is given.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = thumbNormal.getHeight();
		} else {
			height = Math.min(thumbNormal.getHeight(), MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A full-width grey track is drawn first; the same rect is then narrowed to the selected
		// span and drawn in DEFAULT_COLOR, and the thumbs are drawn on top.
		final RectF rect = new RectF(thumbPadding,
				0.5f * (getHeight() - trackHalfHeight),
				getWidth() - thumbPadding,
				0.5f * (getHeight() + trackHalfHeight));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		canvas.drawRect(rect, paint);

		rect.left = normalizedToX(normalizedMin);
		rect.right = normalizedToX(normalizedMax);
		paint.setColor(DEFAULT_COLOR);
		canvas.drawRect(rect, paint);
		
		drawThumb(normalizedToX(normalizedMin), Thumb.MIN.equals(pressedThumb),canvas);
		drawThumb(normalizedToX(normalizedMax), Thumb.MAX.equals(pressedThumb),canvas);
	}

	/**
	 * Only the normalized positions are saved, with the superclass state nested under its own key;
	 * restoring casts the parcelable back to this Bundle.
	 */
	protected Parcelable onSaveInstanceState() 
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }
	
	protected void onRestoreInstanceState(Parcelable parcelable)
    {
        Bundle bundle = (Bundle)parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

	/**
	 * Draws the "normal" resp. "pressed" thumb image on specified x-coordinate.
	 *
	 * @param screenCoord The x-coordinate in screen space where to draw the image.
	 * @param pressed Is the thumb currently in "pressed" state?
	 * @param canvas The canvas to draw upon.
	 */
	private void drawThumb(float screenCoord, boolean pressed,Canvas canvas)
	{	
		// Centres the bitmap horizontally on screenCoord and vertically on the view's middle.
		canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - thumbHalfWidth,getHeight()*0.5f - thumbHalfHeight, paint);
	}
	
	/**
	 * Decides which (if any) thumb is touched by the given x-coordinate.
	 *
	 * @param touchX The x-coordinate of a touch event in screen space.
	 * @return The pressed thumb or null if none has been touched.
	 */
	private Thumb evalPressedThumb(float touchX) {
		Thumb result = null;
		boolean minThumbPressed = isInThumbRange(touchX, normalizedMin);
		boolean maxThumbPressed = isInThumbRange(touchX, normalizedMax);
		// Example: on a 400-pixel view with both thumbs stacked at x=350, 350/400 > 0.5 picks MIN,
		// which can move left; stacked at x=50, MAX is picked.
		if (minThumbPressed && maxThumbPressed) {
			// if both thumbs are pressed (they lie on top of each other), choose the one with
			// more room to drag. this avoids "stalling" the thumbs in a corner, not being
			// able to drag them apart anymore.
			result =  (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
		} else if (minThumbPressed) {
			result = Thumb.MIN;
		} else if (maxThumbPressed) {
			result = Thumb.MAX;
		}
		return result;
	}
	
	/**
	 * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
	 *
	 * @param touchX The x-coordinate in screen space to check.
	 * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
	 * @return true if x-coordinate is in thumb range, false otherwise.
	 */
	private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
		// A touch counts as on a thumb within half a thumb width either side of its centre.
		return Math.abs(touchX - normalizedToX(normalizedThumbValue)) <= thumbHalfWidth;
	}
	
	/**
	 * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
	 *
	 * @param value The new normalized min value to set.
	 */
	public void setNormalizedMinValue(double value) {
		// Clamped into [0, normalizedMax]; with max at 0.4, a request of 0.7 becomes 0.4.
		normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
		invalidate();
	}

	/**
	 * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method. 
	 *
	 * @param value The new normalized max value to set.
	 */
	public void setNormalizedMaxValue(double value) {
		// Clamped into [normalizedMin, 1]; with min at 0.6, a request of 0.2 becomes 0.6.
		normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
		invalidate();
	}
	
	/**
	 * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
	 *
	 * @param normalized
	 * @return Number
	 */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Example: for range 10..110, normalized 0.25 gives 35.0, which is then converted to the
		// type fixed at construction.
		return (T) numberType.toNumber(minValue + normalized * (maxValue - minValue));
	}

	/**
	 * Converts the given Number value to a normalized double.
	 *
	 * @param value The Number value to normalize.
	 * @return The normalized double.
	 */
	private double toNormalized(T value) {
		if (0 == maxValue - minValue) {
			// prevent division by zero, simply return 0.
			return 0d;
		}
		// Example: for range 10..110, value 35 gives 0.25; values outside the range give results
		// outside 0..1, which the normalized setters then clamp.
		return (value.doubleValue() - minValue) / (maxValue - minValue);
	}
	
	/**
	 * Converts a normalized value into screen space. 
	 *
	 * @param value The normalized value.
	 * @return The converted value in screen space.
	 */
	private float normalizedToX(double value) {
		// Example: width 300 and thumbPadding 20 map 0.5 to 20 + 0.5 * 260 = 150.
		return 
				(float) (thumbPadding + value * (getWidth() - 2 * thumbPadding));
	}
	
	/**
	 * Converts screen space x-coordinates into normalized values.
	 *
	 * @param screenCoord The x-coordinate in screen space to convert.
	 * @return The normalized value.
	 */
	private double xToNormalized(float screenCoord) {
		int width = getWidth();
		// When the view is no wider than both insets together, every x maps to 0.
		if (width <= 2 * this.thumbPadding) {
			// prevent division by zero, simply return 0.
			return 0d;
		} else {
			double result = (screenCoord - this.thumbPadding) / (width - 2 * this.thumbPadding);
			// Clamped so that touches beyond either end of the track pin the thumb to 0 or 1.
			return Math.min(1d, Math.max(0d, result));
		}
	}
	
	/**
	 * Thumb constants (min and max).
	 */
	private static enum Thumb {
		MIN, MAX
	}

	/**
	 * Utility enumeration used to convert between Numbers and doubles.
	 */
	private static enum NumberType {
		LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

		public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
			if (value instanceof Long) {
				return LONG;
			}
			if (value instanceof Double) {
				return DOUBLE;
			}
			if (value instanceof Integer) {
				return INTEGER;
			}
			if (value instanceof Float) {
				return FLOAT;
			}
			if (value instanceof Short) {
				return SHORT;
			}
			if (value instanceof Byte) {
				return BYTE;
			}
			if (value instanceof BigDecimal) {
				return BIG_DECIMAL;
			}

			throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
		}

		/**
		 * The integer types truncate toward zero through their casts; DOUBLE is autoboxed as is.
		 */
		public Number toNumber(double value) {
			switch (this) {
			case LONG:
				return new Long((long) value);
			case DOUBLE:
				return value;
			case INTEGER:
				return new Integer((int) value);
			case FLOAT:
				return new Float(value);
			case SHORT:
				return new Short((short) value);
			case BYTE:
				return new Byte((byte) value);
			case BIG_DECIMAL:
				return new BigDecimal(value);
			}
			// Reached only if a constant has no case above, since every case returns.
			throw new InstantiationError("can't convert " + this + " to a Number object");
		}
	}
  
	/**
	 * Callback listener interface to notify about changed range values.
	 *
	 * @param <T> The Number type the RangeSeekBar has been declared with.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		
		/**
		 * Called with the current selection on each move while a thumb is held and on touch up.
		 */
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
