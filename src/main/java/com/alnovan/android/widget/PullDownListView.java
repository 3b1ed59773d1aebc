/*
 * Three flags drive the control. mRefreshing and mLoading block new pulls and load triggers until
 * the matching complete call, and mMore gates load-more and the footer. The header row's height is
 * the only pull indicator: onTouch grows it with the finger, UP either pins it at mBarHeight and
 * calls onRefresh or drops it to 0, and onRefreshComplete resets it. Load-more is triggered from
 * onScroll, not from touches.
 */
package com.alnovan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valberen.android.R;

/**
 * 下拉刷新+上拉加载更多的列表控件。
 * mListView的第0行是下拉头，所以列表点击的position比数据下标大1；最后一行是“查看更多”的底部栏，
 * setMore(true)时才显示。在列表顶部下拉超过头部高度后松开调用onRefresh，
 * 滚动到底部且还有更多时调用onLoadMore；调用方加载完后调用onRefreshComplete/onLoadMoreComplete。
 */
public class PullDownListView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	public ListView mListView;
	private OnRefreshListioner mRefreshListioner;

	private LinearLayout mHeaderContent;//下拉头，高度随下拉距离变化
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private LinearLayout mFooterContent;//查看更多
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private final int mBarHeight;//松开刷新的距离，也是刷新中头部的高度
	private boolean mMore = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mDownY = -1;//-1:不在下拉

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50dp in pixels: with density 2 it is 100 px, and since the pull is halved the finger
		// must travel 200 px.
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);

		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		// The header bar starts at height 0, so nothing shows above the first data row; the footer
		// bar has a fixed 50dp height and stays hidden until setMore(true).
		mHeaderContent = bar(context, mHeaderProgress, mHeaderText, 0);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooterContent = bar(context, mFooterProgress, mFooterText, mBarHeight);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mFooterText.setText(R.string.seen_more);
		mFooterContent.setVisibility(View.GONE);

		mListView = new ListView(context);
		// 头和尾不可点击，数据行从position 1开始
		mListView.addHeaderView(wrap(context, mHeaderContent), null, false);
		mListView.addFooterView(wrap(context, mFooterContent), null, false);
		// This listener sees list touches before the ListView does, and returning true from it
		// keeps the list from scrolling or clicking.
		mListView.setOnTouchListener(this);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private static LinearLayout bar(Context context, ProgressBar progress, TextView text, int height) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		bar.addView(text);
		// LinearLayout params, so setHeaderHeight can change the bar's height inside its wrapping
		// row.
		bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		return bar;
	}

	// 列表行用包一层的LinearLayout，里面的bar高度为0或隐藏时整行高度为0
	private static View wrap(Context context, View bar) {
		LinearLayout row = new LinearLayout(context);
		row.addView(bar);
		return row;
	}

	public void setRefreshListioner(OnRefreshListioner listioner) {
		mRefreshListioner = listioner;
	}

	/** 是否还有更多数据：显示或隐藏底部栏，滚到底部时是否加载 */
	public void setMore(boolean more) {
		mMore = more;
		// mMore stays as set, because loading a page does not clear it; the caller turns it off
		// when no pages remain.
		mFooterContent.setVisibility(more ? View.VISIBLE : View.GONE);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		setHeaderHeight(0);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.seen_more);
	}

	private void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.requestLayout();
	}

	private boolean atTop() {
		// Position 0 is the header row, so the list is at its top only when that row is visible
		// and not scrolled above the top padding; an empty list counts as at top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// With no listener, or while a refresh or load is running, touches go straight to the list
		// and no pull starts.
		if (mRefreshListioner == null || mRefreshing || mLoading) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the finger comes down with the list at its top; -1 means
			// the pull is not tracked.
			mDownY = atTop() ? ev.getY() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				// 列表滚回顶部后从这里开始算下拉距离
				if (atTop()) {
					mDownY = ev.getY();
				}
				return false;
			}
			// Half the finger travel: a 120 px move gives a 60 px header.
			int pull = (int) ((ev.getY() - mDownY) / 2);
			if (pull <= 0) {
				// Moving back above the start point collapses the header and lets the list scroll
				// again.
				setHeaderHeight(0);
				return false;
			}
			if (mHeaderContent.getLayoutParams().height == 0) {
				// 开始下拉：取消列表自己的手势，免得松开时点到某一行
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			setHeaderHeight(pull);
			mHeaderText.setText(pull >= mBarHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			// Consuming the move stops the list from scrolling while the header grows.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a gesture that was tracked and actually showed the header counts; a plain tap
			// or scroll passes to the list.
			boolean pulled = mDownY >= 0 && mHeaderContent.getLayoutParams().height > 0;
			mDownY = -1;
			if (!pulled) {
				return false;
			}
			// At or past mBarHeight the header is pinned at that height while refreshing; a
			// shorter pull springs back to 0 without refreshing.
			if (mHeaderContent.getLayoutParams().height >= mBarHeight) {
				mRefreshing = true;
				setHeaderHeight(mBarHeight);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				mRefreshListioner.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			// Consuming the release keeps the list from treating the end of the pull as a click.
			return true;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 底部栏露出来（滚到最后一行）且还有更多数据时加载下一页
		boolean hasRows = totalItemCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount();
		// onScroll fires repeatedly while the bottom is visible, and mLoading, set below and
		// cleared by onLoadMoreComplete, makes each page load once. Example: 10 data rows plus
		// header and footer give 12 rows, so a first visible row of 5 with 7 visible gives 12 >=
		// 12 and loads.
		if (mMore && !mLoading && !mRefreshing && mRefreshListioner != null && hasRows
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText(R.string.pull_to_refresh_refreshing_label);
			mRefreshListioner.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
