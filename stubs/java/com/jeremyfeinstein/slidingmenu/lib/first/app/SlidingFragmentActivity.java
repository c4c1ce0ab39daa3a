package com.jeremyfeinstein.slidingmenu.lib.first.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.first.SlidingMenu;

/**
 * Replacement for the SlidingMenu library's activity base, which no registry serves: a
 * SherlockFragmentActivity whose content (with the action bar, unless that is turned off) lies
 * over a SlidingMenu. The menu is made in onCreate, its behind view is set with
 * setBehindContentView (again whenever it is to be replaced), and it is put under the activity's
 * views in onPostCreate; findViewById finds the menu's views before that too.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity implements SlidingActivityBase {
	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSlidingMenu.attachToActivity(this,
				mSlidingActionBarEnabled ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
	}

	/** Also finds the views of the menu before it is put under the activity's views. */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null && mSlidingMenu != null) {
			view = mSlidingMenu.findViewById(id);
		}
		return view;
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean enabled) {
		// A call after onPostCreate is kept but changes nothing here; the library throws
		// IllegalStateException then.
		mSlidingActionBarEnabled = enabled;
	}
}
