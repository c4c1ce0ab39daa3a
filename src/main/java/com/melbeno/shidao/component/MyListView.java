/*
 * Carries out pull-to-refresh by watching raw touch events and moving a header row. The header's
 * top padding starts at minus its measured height, which hides it. The state steps through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and changeHeaderView sets the padding,
 * spinner and text for each state. Touches are examined only after setonRefreshListener has been
 * called. Once refreshing, further pulls are ignored until onRefreshComplete.
 */
package com.melbeno.shidao.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.melbeno.sociax.android.R;

/**
 * 下拉刷新的 ListView。第一行是刷新提示的头部，所以各数据行的位置比数据下标大一。
 * 设了 OnRefreshListener 之后，在顶部下拉过头部的高度再松开，就调用 onRefresh()；
 * 刷新结束后调用 onRefreshComplete() 收起头部。
 */
public class MyListView extends ListView {
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	/** 头部的提示文字 */
	public TextView tipsTextview;
	private ProgressBar progressBar;
	private int headContentHeight;
	private int startY;
	/**
	 * This is true once the current gesture's start point has been taken with the list at its top,
	 * and it is cleared on up or cancel.
	 */
	private boolean isRecored;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mylistview_head, null);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// Measuring with unspecified specs gives the header's natural height before any layout
		// pass, when its real height is still unknown.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Adding the header as not selectable keeps it from being clicked or selected like a data
		// row.
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is taken only when the header row is the first visible row.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that scrolls up to the top partway through starts counting its pull
				// from the point where it reached the top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (state != REFRESHING && isRecored) {
					// For example, with a 60px header, a finger 240px down gives a pull of 80,
					// which is at least 60, so the state becomes RELEASE_TO_REFRESH. A finger
					// 120px down gives 40, so the state is PULL_TO_REFRESH with a top padding of
					// -20.
					int pulled = (y - startY) / RATIO;
					// Moving back to or above the start point hides the header again and passes
					// the event on, so the list scrolls normally.
					if (y - startY <= 0) {
						state = DONE;
					} else if (pulled >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
					} else {
						state = PULL_TO_REFRESH;
					}
					changeHeaderView();
					if (state != DONE) {
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
						setSelection(0);
						// Consuming the move keeps the list from scrolling while the header is
						// being pulled, and setSelection(0) pins the header to the top.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderView();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderView();
					// onRefresh runs on the UI thread inside the touch event, and the header stays
					// open until onRefreshComplete.
					refreshListener.onRefresh();
				}
				// The flag is reset so the next gesture records a new start point.
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// A padding of zero shows the header at full height while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderView();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
