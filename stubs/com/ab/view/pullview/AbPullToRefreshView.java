/*
 * Stand-in for the pull-to-refresh view of an Android UI library that is not available here: a
 * vertical LinearLayout around a list. Pulling down at the top starts a header refresh; pulling up
 * at the bottom loads more when that is enabled. The listener's caller ends them with the two
 * ...Finish() calls.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** A progress bar and a label, shown while a refresh or a load runs. */
	public static class StateView extends LinearLayout {

		private ProgressBar progress;

		StateView(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			progress = new ProgressBar(context);
			addView(progress, new LayoutParams(size, size));
			TextView label = new TextView(context);
			label.setText(text);
			label.setPadding(size / 3, size / 3, 0, size / 3);
			addView(label);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progress.setIndeterminateDrawable(drawable);
		}
	}

	private StateView header;
	private StateView footer;
	private View content;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private boolean loadMoreEnable = true;
	private boolean busy = false;
	private float downY;
	/** 1 pulling down, -1 pulling up, 0 neither. */
	private int pull = 0;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new StateView(context, "正在刷新...");
		footer = new StateView(context, "正在加载...");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(header, 0);
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public StateView getHeaderView() {
		return header;
	}

	public void headerRefreshing() {
		busy = true;
		header.setVisibility(VISIBLE);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		busy = true;
		footer.setVisibility(VISIBLE);
		if (footerListener != null) {
			footerListener.onFooterLoad(this);
		}
	}

	public void onHeaderRefreshFinish() {
		busy = false;
		header.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		busy = false;
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (pull > 0) {
				headerRefreshing();
			} else if (pull < 0) {
				footerLoading();
			}
			pull = 0;
		}
		return true;
	}

	private boolean track(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pull = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && content != null) {
			float dy = event.getY() - downY;
			int threshold = (int) (48 * getResources().getDisplayMetrics().density);
			if (dy > threshold && !content.canScrollVertically(-1)) {
				pull = 1;
			} else if (dy < -threshold && loadMoreEnable && !content.canScrollVertically(1)) {
				pull = -1;
			}
		}
		return pull != 0;
	}
}
