package com.melbeno.sociax.pla;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.melbeno.sociax.android.R;

/**
 * A waterfall of an adapter's views in two columns, each view put under the shorter column.
 * At its end it asks its listener for more, by a scroll to the bottom or a tap on its footer,
 * while more may be loaded.
 */
public class TSPhotoListView extends ScrollView {
	private static final int COLUMNS = 2;

	public interface TSPhotoListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout[] columns = new LinearLayout[COLUMNS];
	private final int[] heights = new int[COLUMNS];
	private final TextView footer;
	private BaseAdapter adapter;
	private TSPhotoListViewListener listener;
	private boolean canLoadMore;
	private boolean loading;
	private int shown;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showItems();
		}

		@Override
		public void onInvalidated() {
			showItems();
		}
	};

	public TSPhotoListView(Context context) {
		this(context, null);
	}

	public TSPhotoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footer = new TextView(context);
		footer.setId(R.id.photo_list_more);
		footer.setText(R.string.photo_list_more);
		footer.setPadding(0, 20, 0, 20);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		content.addView(footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		shown = 0;
		showItems();
	}

	public void setTSPhotoListViewListener(TSPhotoListViewListener listener) {
		this.listener = listener;
	}

	/** Whether there is more to load; either way the load asked for has ended. */
	public void setIsCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		loading = false;
		footer.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/** Shows the views of all the adapter's items, in place of any shown before. */
	private void showItems() {
		if (shown > 0) {
			for (int i = 0; i < COLUMNS; i++) {
				columns[i].removeAllViews();
				heights[i] = 0;
			}
			shown = 0;
		}
		int width = MeasureSpec.makeMeasureSpec(getWidth() / COLUMNS, getWidth() > 0 ? MeasureSpec.EXACTLY
				: MeasureSpec.UNSPECIFIED);
		for (; shown < adapter.getCount(); shown++) {
			int shortest = 0;
			for (int i = 1; i < COLUMNS; i++) {
				if (heights[i] < heights[shortest]) {
					shortest = i;
				}
			}
			View view = adapter.getView(shown, null, columns[shortest]);
			view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += view.getMeasuredHeight();
			columns[shortest].addView(view);
		}
	}

	private void loadMore() {
		if (canLoadMore && !loading && listener != null) {
			loading = true;
			listener.onLoadMore();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t + getHeight() >= getChildAt(0).getHeight()) {
			loadMore();
		}
	}
}
