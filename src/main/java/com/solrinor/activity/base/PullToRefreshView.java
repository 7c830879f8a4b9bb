/*
 * Wraps one scrolling child, either an AdapterView or a ScrollView declared in XML, between a
 * pull-down header and a pull-up footer. The constructor inflates the header as child 0, and
 * onFinishInflate appends the footer last and finds the scrolling child. onInterceptTouchEvent
 * records the raw y on press and claims a move gesture once checkPullable finds the child at its
 * top or its end. onTouchEvent then shifts the header's top margin, which moves the whole column,
 * by 0.3 of each finger step; on release it either starts a refresh and calls the listener, or
 * hides the header again. Both directions are tracked only through the header's top margin, and
 * callers end a refresh with onHeaderRefreshComplete, resetHeader or resetFooter.
 */
package com.solrinor.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends LinearLayout {
	private static final String TAG = "PullToRefreshView";

	/**
	 * headerState and footerState start at 0, which matches none of these values, so the first
	 * threshold crossing in updateHeader or updateFooter always updates the labels.
	 */
	private static final int STATE_PULL = 2;
	private static final int STATE_RELEASE = 3;
	private static final int STATE_REFRESHING = 4;

	/**
	 * pullDirection starts at 0, which is DIRECTION_UP; onTouchEvent compares it against the
	 * literals 1 and 0, which match these values.
	 */
	private static final int DIRECTION_UP = 0;
	private static final int DIRECTION_DOWN = 1;

	/**
	 * Fixed pixel sizes from dipToPx rather than from measurement; the header rests at a top
	 * margin of -headerHeight.
	 */
	private int headerHeight;
	private int footerHeight;

	private int headerState;
	private int footerState;
	private int pullDirection;

	private View headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHintText;
	private TextView headerLastUpdatedText;

	private View footerView;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	private TextView footerHintText;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	private LayoutInflater inflater;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	/**
	 * While true, onTouchEvent consumes every event without moving anything.
	 */
	private boolean touchLocked;
	/**
	 * Raw screen y, set on press by onInterceptTouchEvent and advanced on each move by
	 * onTouchEvent.
	 */
	private int lastMotionY;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private Context context;
	private String pendingText;

	public PullToRefreshView(Context context) {
		super(context);
		this.context = context;
		initAnimations();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAnimations();
	}

	/**
	 * Rounds to the nearest pixel: 70 dp at density 2.0 gives 140.5, which becomes 140; at density
	 * 1.5 it gives 105.5, which becomes 105.
	 */
	private int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) ((float) dip * density + 0.5f);
	}

	private void initAnimations() {
		// Rotates the arrow half a turn about its centre; fillAfter keeps it at the final angle
		// after the animation ends.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);

		// The inflater must exist before initHeader uses it.
		inflater = LayoutInflater.from(this.getContext());

		// Runs in the constructor, before XML children are added, so the header always ends up at
		// index 0.
		initHeader();
	}

	private void initHeader() {
		headerView = inflater.inflate(R.layout.refresh_header, this, false);

		headerArrow = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		headerHintText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerLastUpdatedText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);

		// Needs headerLastUpdatedText, so it must follow the findViewById calls above.
		setLastUpdated(dateFormat.format(new Date()));
		measureView(headerView);
		headerHeight = dipToPx(this.context, 70);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A negative margin equal to the header's height pushes it fully above the top edge;
		// pulling raises the margin toward 0.
		params.topMargin = -(headerHeight);
		addView(headerView, params);
	}

	private void initFooter() {
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);

		footerArrow = (ImageView) footerView
				.findViewById(R.id.pull_to_load_image);
		footerHintText = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_progress);

		measureView(footerView);
		footerHeight = dipToPx(this.context, 50);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.bottomMargin = -(footerHeight);
		addView(footerView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after the XML children, so it is the last child; the child scan
		// depends on that order.
		initFooter();
		findScrollableChild();
	}

	private void findScrollableChild() {
		int count = getChildCount();
		// At least three children are needed: header, content and footer. The loop skips the last
		// child (the footer), and if several candidates exist, the last one of each type wins.
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}

		for (int i = 0; i < count - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; WRAP_CONTENT, MATCH_PARENT or zero is
		// measured without limit.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Raw coordinates are used because they do not change when the margin moves this layout
		// under the finger.
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			AppLog.info(TAG, "y->" + y);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			AppLog.info(TAG, "2y->" + y);
			AppLog.info(TAG, "2mLastMotionY->" + lastMotionY);
			AppLog.info(TAG, "deltaY->" + deltaY);
			// Returning true takes the gesture away from the child, and later events come to
			// onTouchEvent; lastMotionY is not advanced here, so deltaY is the distance from the
			// press point.
			if (checkPullable(deltaY)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (touchLocked) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance since the previous move; the first move after interception is measured from
			// the press point.
			int deltaY = y - lastMotionY;
			if (pullDirection == 1) {
				AppLog.info(TAG, " pull down!parent view move!");
				updateHeader(deltaY);

			} else if (pullDirection == 0) {
				AppLog.info(TAG, "pull up!parent view move!");
				updateFooter(deltaY);
			}
			lastMotionY = y;
			AppLog.info(TAG, "\u6309\u4f4f\u79fb\u52a8\u4e86\uff0c\u51c6\u5907\u5237\u65b0");
			AppConfig.isRefreshing = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			AppLog.info(TAG, "\u677e\u5f00\u4e86\uff0c\u53d6\u6d88\u4e86");
			AppConfig.isRefreshing = false;
			// Release decision: a top margin of 0 or more means the header is fully shown. With
			// density 2 (header 140, footer 100), a pull up must reach a margin of -240 or lower
			// to load more.
			int topMargin = getHeaderTopMargin();
			if (pullDirection == DIRECTION_DOWN) {
				if (topMargin >= 0) {
					// 开始刷新
					startHeaderRefresh();
				} else {
					// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == DIRECTION_UP) {
				if (Math.abs(topMargin) >= headerHeight + footerHeight) {
					// 开始执行footer 刷新
					startFooterRefresh();
				} else {
					// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Refuses new pulls while either end is refreshing. For an AdapterView, moves of 20 px or less
	 * are ignored as jitter; for a ScrollView, any nonzero move counts.
	 */
	private boolean checkPullable(int deltaY) {
		boolean pullable = false;
		if ((headerState == STATE_REFRESHING)
				|| (footerState == STATE_REFRESHING)) {
			pullable = false;
			return pullable;
		}

		if (adapterView != null) {
			// deltaY > 0 是向下滑动
			if (deltaY > 20) {

				View child = adapterView.getChildAt(0);
				if (child == null)
					return false;
				// 子view(ListView or GridView)滑动到最顶端
				if (adapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {
					pullable = true;
					pullDirection = DIRECTION_DOWN;
					return pullable;
				}
				// Also accepts a first child within 8 px of the list's top padding, for lists
				// whose first row sits below the padding.
				int top = child.getTop();
				int padding = adapterView.getPaddingTop();
				if (adapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top - padding) <= 8) {
					pullable = true;
					pullDirection = DIRECTION_DOWN;
					return pullable;
				}
			} else if (deltaY < -20) {
				// 最后一个子view的Bottom小于父View的高度说明mListView的数据没有填满父view,
				// 等于父View的高度说明mListView已经滑动到最后
				View lastChild = adapterView.getChildAt(adapterView
						.getChildCount() - 1);
				if (lastChild == null)
					return false;

				// The end is reached when the last row's bottom fits within this layout's height
				// and the adapter's final item is visible.
				if (lastChild.getBottom() <= getHeight()
						&& adapterView.getLastVisiblePosition() == adapterView
								.getCount() - 1) {
					pullable = true;
					pullDirection = DIRECTION_UP;
					return pullable;
				}
			}
		}

		if (scrollView != null) {
			// 子scroll view
			ScrollView child = scrollView;

			// A pull up is allowed once the content height is no more than the visible height plus
			// the scroll offset, meaning the bottom is in view.
			View session = child.getChildAt(0);
			if (deltaY > 0 && child.getScrollY() == 0) {
				pullDirection = DIRECTION_DOWN;
				pullable = true;
			} else if (deltaY < 0
					&& session.getMeasuredHeight() <= getHeight()
							+ child.getScrollY()) {
				pullDirection = DIRECTION_UP;
				pullable = true;
			}

		}
		return pullable;
	}

	/**
	 * Crossing into margin 0 or more switches to the release label once, guarded by STATE_RELEASE;
	 * moving back between -headerHeight and 0 returns to the pull label.
	 */
	private void updateHeader(int deltaY) {
		int topMargin = applyPullDelta(deltaY);
		if (topMargin >= 0 && headerState != STATE_RELEASE) {
			headerHintText.setText(R.string.pull_to_refresh_release_label);
			headerLastUpdatedText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipAnimation);
			headerState = STATE_RELEASE;
		} else if (topMargin < 0 && topMargin > -headerHeight) {
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipAnimation);
			headerHintText.setText(R.string.pull_to_refresh_pull_label);
			headerState = STATE_PULL;
		}
	}

	private void updateFooter(int deltaY) {
		int topMargin = applyPullDelta(deltaY);
		// With header 140 and footer 100, a margin of -240 or lower means the footer is fully
		// exposed.
		if (Math.abs(topMargin) >= headerHeight + footerHeight
				&& footerState != STATE_RELEASE) {
			footerHintText
					.setText(R.string.pull_to_refresh_footer_release_label);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipAnimation);
			footerState = STATE_RELEASE;
		} else if (Math.abs(topMargin) < headerHeight + footerHeight) {
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipAnimation);
			footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = STATE_PULL;
		}
	}

	/**
	 * Applies 0.3 of the finger step, truncated toward zero: from -140, a step of +50 gives -125,
	 * and a step of +1 gives -139.7, which becomes -139. While pulling up, a downward step is
	 * ignored once the margin's magnitude is at most headerHeight; while pulling down, an upward
	 * step is ignored once it is at least headerHeight, so the content cannot be dragged past its
	 * resting place.
	 */
	private int applyPullDelta(int deltaY) {
		LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
		float m = layoutParams.topMargin;
		float factor = 0.3f;
		m = m + deltaY * factor;
		if (deltaY > 0 && pullDirection == DIRECTION_UP
				&& Math.abs(layoutParams.topMargin) <= headerHeight) {
			return layoutParams.topMargin;
		}
		if (deltaY < 0 && pullDirection == DIRECTION_DOWN
				&& Math.abs(layoutParams.topMargin) >= headerHeight) {
			return layoutParams.topMargin;
		}
		layoutParams.topMargin = (int) m;
		headerView.setLayoutParams(layoutParams);
		invalidate();
		return layoutParams.topMargin;
	}

	/**
	 * A margin of 0 keeps the header fully shown; the arrow image is cleared, so resetHeader has
	 * to restore it.
	 */
	public void startHeaderRefresh() {
		headerState = STATE_REFRESHING;
		setHeaderTopMargin(0);

		headerArrow.setVisibility(View.GONE);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerHintText.setText(R.string.pull_to_refresh_refreshing_label);

		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private void startFooterRefresh() {
		footerState = STATE_REFRESHING;
		// Holds the margin at -(headerHeight + footerHeight) so the footer stays visible while
		// loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));

		footerArrow.setVisibility(View.GONE);
		footerArrow.clearAnimation();
		footerArrow.setImageDrawable(null);
		footerProgress.setVisibility(View.VISIBLE);
		footerHintText
				.setText(R.string.pull_to_refresh_footer_refreshing_label);

		if (footerRefreshListener != null) {
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
		layoutParams.topMargin = topMargin;
		headerView.setLayoutParams(layoutParams);
		invalidate();
	}

	/**
	 * Hides the header, restores the arrow, stamps the current time and allows new pulls again.
	 */
	public void resetHeader() {
		setHeaderTopMargin(-headerHeight);

		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.refresh_arrow_down);
		headerHintText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);

		headerState = STATE_PULL;
		setLastUpdated(dateFormat.format(new Date()));
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		resetHeader();
	}

	public void resetFooter() {
		// Resets the header margin because footer exposure is produced only by moving the header.
		setHeaderTopMargin(-headerHeight);

		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.refresh_arrow_up);
		footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);

		footerState = STATE_PULL;
	}

	/**
	 * null hides the line; otherwise the value is inserted into the dev_list_refresh_date format
	 * string.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			headerLastUpdatedText.setVisibility(View.VISIBLE);
			String temp = context
					.getString(R.string.dev_list_refresh_date, lastUpdated);
			headerLastUpdatedText.setText(temp);
		} else {
			headerLastUpdatedText.setVisibility(View.GONE);
		}
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		return params.topMargin;
	}

	private void lockTouch() {
		touchLocked = true;
	}

	private void unlockTouch() {
		touchLocked = false;
	}

	public void setOnHeaderRefreshListener(
			OnHeaderRefreshListener headerRefreshListener) {
		this.headerRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(
			OnFooterRefreshListener footerRefreshListener) {
		this.footerRefreshListener = footerRefreshListener;
	}

	/**
	 * Called on the UI thread from startFooterRefresh when a pull up is released past the
	 * threshold.
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Called from startHeaderRefresh, either after a pull down or when a caller invokes it
	 * directly.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

}
