package com.melbeno.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melbeno.sociax.adapter.SociaxListAdapter;
import com.melbeno.sociax.listener.OnTouchListListener;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * A list of a SociaxListAdapter's rows: pulled down at its top it loads newer rows, and its
 * footer loads the next page, until a short page was the last. Both go through the screen when it
 * is a ThinksnsAbscractActivity.
 */
public class SociaxList extends ListView implements OnTouchListListener {
	/**
	 * Pixels the finger must move down between press and lift to count as a pull. The move must be
	 * more than 60, not equal.
	 */
	private static final int PULL_DISTANCE = 60;

	private SociaxListAdapter adapter;
	private Activity activity;
	private View footer;
	/**
	 * Y of the press when it began with the top row in view. -1 marks a press that cannot become a
	 * pull.
	 */
	private float downY = -1;

	public SociaxList(Context context) {
		super(context);
	}

	public SociaxList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the adapter's rows, with the footer that loads the next page. */
	public void setAdapter(SociaxListAdapter adapter, long time, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
		// The footer is made and added only once, so setting a new adapter keeps a single footer.
		if (footer == null) {
			footer = inflate(getContext(), R.layout.sociax_list_footer, null);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a short page the footer ignores clicks, so no page past the end is
					// asked for.
					if (SociaxList.this.adapter.lastPage) {
						return;
					}
					if (SociaxList.this.activity instanceof ThinksnsAbscractActivity) {
						((ThinksnsAbscractActivity) SociaxList.this.activity).refreshFooter();
					} else {
						footerRefresh();
					}
				}
			});
			addFooterView(footer);
		}
		adapter.listView = this;
		super.setAdapter(adapter);
	}

	public View getFooterView() {
		return footer;
	}

	@Override
	public void headerRefresh() {
		if (adapter != null) {
			adapter.doRefreshHeader();
		}
	}

	@Override
	public void footerRefresh() {
		if (adapter != null) {
			adapter.doRefreshFooter();
		}
	}

	/** Called when the list is pulled down at its top. */
	protected void onPulled() {
		if (activity instanceof ThinksnsAbscractActivity) {
			((ThinksnsAbscractActivity) activity).refreshHeader();
		} else {
			headerRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press counts only when the first row is on screen; lower down, a drag is a scroll.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			View first = getChildAt(0);
			// A pull needs the press at the top, a move of over 60 down, and the list still at its
			// top edge. A first child above 0 is scrolled part off, and the move then scrolled
			// rather than pulled. No child counts as the top.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0
					&& (first == null || first.getTop() >= 0)) {
				onPulled();
			}
			downY = -1;
			break;
		default:
			break;
		}
		// Every event still goes on to ListView, so scrolling and clicks work as before.
		return super.onTouchEvent(ev);
	}
}
