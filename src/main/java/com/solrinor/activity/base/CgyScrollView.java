/*
 * Once a renderer is set, every touch is intercepted, so the child never receives any.
 * onTouchEvent passes each event to the scale detector first, then sorts it into a tap, drag or
 * swipe using the touch slop and scrollState. The zoom is held twice: as a float in zoom and as
 * the tenths actually sent in sentZoom. The unzoomed child size is kept in baseWidth and
 * baseHeight, which syncWithChild refreshes on each new touch. Layout always centres the child, so
 * scroll offsets sit symmetrically around zero and scrollBy clamps them to half the overflow.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.midebex.cam.MediaActivity;
import com.solrinor.mediaVideo.MediaRenderer;

/**
 * The video's pan and zoom container. It holds the video layout as its child: a pinch zooms it
 * (1x to 4x, through MediaRenderer.setScale, which resizes the video), a drag pans it while it is
 * zoomed (through MediaRenderer.scheduleScroll, which comes back as scrollBy), and a tap asks for
 * the player controls (and, once, the zoom tip). A swipe across the unzoomed video switches the camera.
 */
public class CgyScrollView extends RelativeLayout {

	/** No gesture under way; the state the media screen resets to after a rotation. */
	public static int initialState = 0;
	public static final int STATE_DRAG = 1;
	public static final int STATE_ZOOM = 2;
	private static final float MAX_ZOOM = 4f;

	public int scrollState = initialState;

	private MediaRenderer drawImage;
	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;
	/**
	 * The product of all pinch factors so far, kept between 1 and MAX_ZOOM.
	 */
	private float zoom = 1f;
	/** The last zoom sent to the renderer, in tenths. */
	private int sentZoom = 10;
	/**
	 * These stay 0 until the first ACTION_DOWN, and until then zoomBy sends nothing.
	 */
	private int baseWidth;
	private int baseHeight;
	/**
	 * downX and downY mark where the gesture began and feed the slop and swipe tests; lastX and
	 * lastY hold the previous position for the incremental pan.
	 */
	private float downX, downY, lastX, lastY;
	private boolean moved;

	public CgyScrollView(Context context) {
		this(context, null);
	}

	public CgyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Once a pinch begins, drag, tap and swipe are all off until ACTION_UP or
				// ACTION_CANCEL resets the state.
				scrollState = STATE_ZOOM;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is the ratio since the previous scale event, so multiplying into
				// zoom builds up the total.
				zoomBy(detector.getScaleFactor());
				return true;
			}
		});
	}

	public void setDrawImage(MediaRenderer drawImage) {
		this.drawImage = drawImage;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return drawImage != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawImage == null) {
			return super.onTouchEvent(event);
		}
		// The detector must see every event, DOWN and UP included, to track its pointers.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			syncWithChild();
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop, moved stays true for the rest of the gesture.
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			// A pan needs one finger, no pinch, movement past the slop, and a zoom above 1x. A
			// finger moving 10 px right sends x = -10, which lowers scrollX so the picture follows
			// the finger.
			if (scrollState != STATE_ZOOM && event.getPointerCount() == 1 && moved && zoom > 1f) {
				scrollState = STATE_DRAG;
				drawImage.scheduleScroll((int) (lastX - event.getX()), (int) (lastY - event.getY()));
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left behind must not jump the picture on its next move.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			// With two fingers down, the index that stays is the other one: lifting index 0 leaves
			// index 1.
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// A tap is an UP with no movement past the slop while neither a drag nor a pinch was
			// entered.
			if (!moved && scrollState == initialState) {
				drawImage.setScale(getWidth(), getHeight(), 0.0);
				drawImage.showControllerPopup();
			} else if (scrollState == initialState && zoom == 1f && Math.abs(dx) > getWidth() / 3
					&& Math.abs(dx) > 2 * Math.abs(event.getY() - downY) && getContext() instanceof MediaActivity) {
				// a swipe across the unzoomed video: to the left the next camera, to the right the previous one
				((MediaActivity) getContext()).switchDevice(dx < 0);
			}
			// Every UP returns the view to the idle state, so the next gesture starts clean.
			scrollState = initialState;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture resets the state without counting as a tap or a swipe.
			scrollState = initialState;
			break;
		}
		// Every event is consumed, so the gesture stays with this view.
		return true;
	}

	/** The zoomed video is larger than this view: it keeps its own size, centred, and scrolling pans it. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		View child = getChildAt(0);
		// MATCH_PARENT and WRAP_CONTENT are negative constants, so only a child given explicit
		// pixel sizes is re-measured at that size. Any other child keeps the measurement from
		// super.
		if (child != null && child.getLayoutParams().width > 0 && child.getLayoutParams().height > 0) {
			child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View child = getChildAt(0);
		if (child != null) {
			// A larger child gets a negative offset. For example, a 1000 px view with a 2000 px
			// child gives left = -500.
			int left = (getWidth() - child.getMeasuredWidth()) / 2;
			int top = (getHeight() - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	/** Pans the zoomed video, kept so that it always covers this view. */
	@Override
	public void scrollBy(int x, int y) {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		// Half the overflow: a 2000 px child in a 1000 px view can scroll from -500 to 500, which
		// brings each edge flush with the view.
		int maxX = Math.max(0, (child.getWidth() - getWidth()) / 2);
		int maxY = Math.max(0, (child.getHeight() - getHeight()) / 2);
		// The target is clamped. For example, scrollX 450 plus 100 stops at 500.
		int toX = Math.max(-maxX, Math.min(maxX, getScrollX() + x));
		int toY = Math.max(-maxY, Math.min(maxY, getScrollY() + y));
		scrollTo(toX, toY);
	}

	private void zoomBy(float factor) {
		// The zoom is clamped to the 1x to 4x range. For example, 3.8 × 1.1 = 4.18 becomes 4.
		zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		// Rounding to tenths means small pinches send nothing. For example, 1.04 still rounds to
		// 10, the value already sent.
		int tenths = Math.round(zoom * 10);
		if (tenths == sentZoom || baseWidth <= 0 || baseHeight <= 0) {
			return;
		}
		sentZoom = tenths;
		// For example, a base of 1080×608 at 15 tenths gives 1620×912 and a scale of 1.5.
		drawImage.setScale(Math.round(baseWidth * tenths / 10f), Math.round(baseHeight * tenths / 10f), tenths / 10.0);
		// Back at 1x the child fits the view exactly, so the offset returns to the centre.
		if (tenths == 10) {
			scrollTo(0, 0);
		} else {
			// Zooming out may leave the picture short of an edge; pull it back.
			scrollBy(0, 0);
		}
	}

	/**
	 * The media screen resizes the video itself (a rotation, another device), which resets the
	 * zoom; the unzoomed size is taken from the child whenever it does not match the zoom.
	 */
	private void syncWithChild() {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		// At 1x the base size is always re-read. When zoomed, the child's width should equal base
		// × sentZoom / 10, for example 1080 at 20 tenths gives 2160. Any other width means the
		// screen resized the video, so the zoom resets to that new size.
		if (sentZoom == 10 || child.getWidth() != Math.round(baseWidth * sentZoom / 10f)) {
			zoom = 1f;
			sentZoom = 10;
			baseWidth = child.getWidth();
			baseHeight = child.getHeight();
			scrollTo(0, 0);
		}
	}
}
