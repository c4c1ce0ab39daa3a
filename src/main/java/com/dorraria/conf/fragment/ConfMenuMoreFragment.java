/*
 * Hosts a three-page ViewPager under a ScrollingTabs strip. The pages are conference info, the
 * user list and the bitrate settings. onViewCreated finds the pager ("vp") and the tabs ("stv"),
 * then initView sets the pager adapter, binds the tabs to the pager, and installs the tab adapter
 * and the page listener. mTabAdapter builds each tab button and the 1-pixel separators between
 * tabs, and mPageSelectedListener keeps the highlighted tab matching the current page.
 */
package com.dorraria.conf.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorraria.base.control.ScrollingTabs;
import com.dorraria.im.util.MResource;

public class ConfMenuMoreFragment extends Fragment {

	private ScrollingTabs mScrollingTabs;
	private ViewPager mViewPager;

	/**
	 * Forwards each page change to the tab strip, so the highlighted tab follows swipes as well as
	 * taps.
	 */
	private ScrollingTabs.PageSelectedListener mPageSelectedListener = new ScrollingTabs.PageSelectedListener() {
		@Override
		public void onPageSelected(int position) {
			mScrollingTabs.setSelectedTabState(position);
		}
	};
	private ScrollingTabs.TabAdapter mTabAdapter = new ScrollingTabs.TabAdapter() {
		@Override
		public View getView(int position) {
			// The titles and icons are rebuilt on every call and indexed by position. They are in
			// the same order as the pages returned by getItem, so tab 0 matches ConfInfoFragment.
			String[] mTitles = { "会议信息", "人员列表", "更多" };
			int[] mTabIcons = {
					MResource.getIdByName(getActivity()
							.getApplicationContext(), "drawable",
							"ic_tab_info"),
					MResource.getIdByName(getActivity()
							.getApplicationContext(), "drawable",
							"ic_tab_userlist"),
					MResource.getIdByName(getActivity()
							.getApplicationContext(), "drawable",
							"ic_tab_setting") };
			LayoutInflater inflater = getActivity().getLayoutInflater();
			Button tab = (Button) inflater.inflate(MResource.getIdByName(getActivity()
					.getApplicationContext(), "layout",
					"sub_fragment_conf_menu_more_tabs"), null);
			// Positions 0 to 2 get an icon, a title and a gray background. A larger position
			// returns the inflated button unchanged.
			if (position < mTabIcons.length) {
				// The icon goes in the top slot, so it sits above the title text.
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 
						mTabIcons[position], 0, 0);
				tab.setText(mTitles[position]);
				tab.setBackgroundColor(Color.GRAY);
			}

			return tab;
		}

		@Override
		public View getSeparator() {
			View view = new ImageView(getActivity());
			// The separator is 1 pixel wide and as tall as its parent, drawn as a red bar.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			view.setBackgroundColor(Color.RED);
			return view;
		}
	};

	public ConfMenuMoreFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(
						MResource.getIdByName(
								getActivity().getApplicationContext(),
								"layout", "fragment_meun_more"), container,
						false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view
				.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "vp"));
		mScrollingTabs = (ScrollingTabs) view
				.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "stv"));
		initView();
	}

	/**
	 * Wiring order: the pager gets its adapter first, then the tabs are bound to the pager and
	 * given their tab adapter and listener.
	 */
	private void initView() {
		// The adapter uses getFragmentManager() rather than a child manager. FragmentPagerAdapter
		// calls getItem only for pages whose fragment is not already held by that manager.
		FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(
				getFragmentManager()) {

			@Override
			public int getCount() {
				// The count of 3 must match the cases in getItem and the lengths of the tab title
				// and icon arrays.
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return ConfInfoFragment.newInstance();
				case 1:
					return ConfUserListFragment.newInstance();
				case 2:
					return ConfSetConfParmFragment.newInstance();
				}
				// This line is never reached for positions 0 to 2, which are the only ones
				// getCount allows.
				return null;
			}
		};

		mViewPager.setAdapter(pagerAdapter);
		mScrollingTabs.setViewPager(mViewPager);
		mScrollingTabs.setTabAdapter(mTabAdapter);
		mScrollingTabs.setPageSelectedListener(mPageSelectedListener);
	}
}
