/*
 * ListView that adds a footer acting as a load-more button and tracks the first visible row
 * through its own scroll listener. A footer click moves the footer from normal to loading and
 * calls onLoadMore on the registered listener. The caller must then call setLoadFinished to return
 * it to normal or to mark everything loaded; until then further clicks are ignored.
 */
package com.solrinor.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midebex.cam.R;

public class DragListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Inflated once in initFooterView and added as the list's footer; it holds the clickable
	 * load-more view and the spinner.
	 */
	public View footerView;

	// 加载更多
	private TextView loadMoreText;
	private View loadingLayout;
	private View loadMoreView;

	private enum DListViewState {
		LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
	};

	private enum DListViewLoadingMore {
		LV_NORMAL, LV_LOADING, LV_OVER
	}

	/**
	 * Updated on every onScroll; stays -1 until the first scroll callback, so onTouchAtTop cannot
	 * latch before then.
	 */
	private int firstVisibleItem = -1;
	private boolean touchedAtTop = false;
	private DListViewLoadingMore loadingState = DListViewLoadingMore.LV_NORMAL;// 状态

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
		public void onLoadMore();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public DragListView(Context context) {
		// Passes null attributes; both constructors end in initView, so the footer always exists
		// once constructed.
		super(context, null);
		initView(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		initFooterView(context);
		// The list registers itself as its scroll listener; a later outside setOnScrollListener
		// call replaces it and firstVisibleItem stops updating.
		setOnScrollListener(this);
	}

	/***
	 * * 初始化底部
	 */
	private void initFooterView(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.footer, null);
		loadMoreView = footerView.findViewById(R.id.load_more_view);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more_tv);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.loading_layout);
		loadMoreView.setOnClickListener(this);
		addFooterView(footerView);
	}

	/**
	 * Latches touchedAtTop once the first row is at the top; this class never resets it to false.
	 */
	void onTouchAtTop(MotionEvent ev) {
		if (!touchedAtTop && this.firstVisibleItem == 0) {
			touchedAtTop = true;
		}
	}

	/**
	 * 
	 * @Title: setLoadFinished
	 * @Description: 设置是否已全部加载
	 * @param finished
	 */
	public void setLoadFinished(boolean finished) {
		if (finished) {
			setLoadingState(DListViewLoadingMore.LV_OVER);
		} else {
			setLoadingState(DListViewLoadingMore.LV_NORMAL);
		}
	}

	/**
	 * Swaps the footer between spinner and text and records the state that onClick checks;
	 * LV_LOADING hides the text entirely, LV_NORMAL and LV_OVER differ only in the string shown.
	 */
	private void setLoadingState(DListViewLoadingMore state) {
		switch (state) {
		case LV_NORMAL:
			loadingLayout.setVisibility(View.GONE);
			loadMoreText.setVisibility(View.VISIBLE);
			loadMoreText.setText(R.string.normal_more);
			break;
		case LV_LOADING:
			loadingLayout.setVisibility(View.VISIBLE);
			loadMoreText.setVisibility(View.GONE);
			break;
		case LV_OVER:
			loadingLayout.setVisibility(View.GONE);
			loadMoreText.setVisibility(View.VISIBLE);
			loadMoreText.setText(R.string.normal_loaded);
			break;
		}
		loadingState = state;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;
	}

	
	@Override
	public void onClick(View v) {
		if(refreshListener!=null)
		{
			// Only from LV_NORMAL: clicks while loading or after LV_OVER do nothing, so onLoadMore
			// cannot fire twice before setLoadFinished is called.
			if(loadingState == DListViewLoadingMore.LV_NORMAL)
			{
				setLoadingState(DListViewLoadingMore.LV_LOADING);
				refreshListener.onLoadMore();
			}
		}
	}
}
