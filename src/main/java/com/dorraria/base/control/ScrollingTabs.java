/*
 * Builds a horizontally scrolling row of tab views, one per page of a ViewPager, with separator
 * views between them. Tabs exist only once both a pager that has an adapter and a TabAdapter are
 * set. Each setter rebuilds the whole row, so the two may be called in either order. Tapping a tab
 * sets the pager's current item. The pager's page-change callback passes the new position on to
 * the PageSelectedListener, and tabs are marked selected through setSelectedTabState.
 */
package com.dorraria.base.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs for the pages of a ViewPager, made by a TabAdapter and parted by its
 * separators; tapping a tab turns to its page, and turning a page tells the PageSelectedListener.
 */
public class ScrollingTabs extends HorizontalScrollView {

	public interface PageSelectedListener {
		void onPageSelected(int position);
	}

	public interface TabAdapter {
		View getView(int position);

		View getSeparator();
	}

	/**
	 * The single child of the scroll view. It holds tabs and separators side by side, so its child
	 * indices do not match page positions.
	 */
	private LinearLayout mContainer;
	/**
	 * Tabs only, without separators, indexed by page position; setSelectedTabState depends on this
	 * indexing.
	 */
	private List<View> mTabs = new ArrayList<View>();
	private ViewPager mViewPager;
	private TabAdapter mTabAdapter;
	private PageSelectedListener mPageSelectedListener;

	public ScrollingTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than the view, which is what makes it
		// scrollable.
		addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any page-change listener already set on the pager.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mPageSelectedListener != null) {
					mPageSelectedListener.onPageSelected(position);
				}
			}
		});
		_buildTabs();
	}

	public void setTabAdapter(TabAdapter tabAdapter) {
		mTabAdapter = tabAdapter;
		_buildTabs();
	}

	public void setPageSelectedListener(PageSelectedListener listener) {
		mPageSelectedListener = listener;
	}

	/** Marks the tab of the page as selected and scrolls it into sight. */
	public void setSelectedTabState(int position) {
		// Every tab is updated, so an out-of-range position such as -1 clears all selections and
		// skips the scroll.
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == position);
		}
		if (position >= 0 && position < mTabs.size()) {
			// getLeft is measured within the container, which starts at the scroll view's left
			// edge, so it works directly as the scroll x; before layout it is 0.
			smoothScrollTo(mTabs.get(position).getLeft(), 0);
		}
	}

	private void _buildTabs() {
		// Clearing before the null checks means a missing pager, pager adapter or TabAdapter
		// leaves an empty row rather than stale tabs.
		mContainer.removeAllViews();
		mTabs.clear();
		if (mViewPager == null || mViewPager.getAdapter() == null || mTabAdapter == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A separator goes before every tab but the first, so 3 pages give tab, separator,
			// tab, separator, tab. getSeparator is called each time because one view cannot be
			// added twice.
			if (i > 0) {
				mContainer.addView(mTabAdapter.getSeparator());
			}
			// Final copy of the index for the click listener to capture.
			final int position = i;
			View tab = mTabAdapter.getView(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mContainer.addView(tab);
			mTabs.add(tab);
		}
		// Brings the selection in line with the pager's current page after every rebuild.
		setSelectedTabState(mViewPager.getCurrentItem());
	}
}
