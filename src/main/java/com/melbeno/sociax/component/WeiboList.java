package com.melbeno.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.melbeno.sociax.adapter.SociaxListAdapter;

/**
 * The list of posts. In a fragment it takes its activity from setContext or from the fragment.
 */
public class WeiboList extends SociaxList {
	/** True from a pull at the top until the header is hidden again. */
	public static boolean isPullRefresh;

	private Activity context;
	private Fragment fragment;

	public WeiboList(Context context) {
		super(context);
	}

	public WeiboList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setAdapter(SociaxListAdapter adapter, long time) {
		// An activity from setContext wins. Without one, the fragment's activity is taken, which
		// is null while the fragment is not attached.
		setAdapter(adapter, time, context != null || fragment == null ? context : fragment.getActivity());
	}

	public void setAdapter(SociaxListAdapter adapter) {
		setAdapter(adapter, System.currentTimeMillis());
	}

	@Override
	protected void onPulled() {
		// Set before the refresh starts, so code run from the refresh already sees a pull. It
		// stays true until headerHiden.
		isPullRefresh = true;
		super.onPulled();
	}

	public void headerHiden() {
		isPullRefresh = false;
	}
}
