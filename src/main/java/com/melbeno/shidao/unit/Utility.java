package com.melbeno.shidao.unit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {
	/** Makes a list inside a scroll view as tall as all its rows, so that none is cut off. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is inflated and measured on each call, so the cost grows with the row
			// count.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// The list must already have layout params, that is, it must be placed in a parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers. Three rows of 50 px with 2 px dividers give 154. An empty
		// adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
