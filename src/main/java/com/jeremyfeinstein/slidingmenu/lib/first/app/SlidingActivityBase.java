/*
 * Declares what an activity with a sliding menu offers: setting the view behind the content from a
 * layout id, a view, or a view with layout params, reaching its SlidingMenu, and switching what is
 * shown.
 */
package com.jeremyfeinstein.slidingmenu.lib.first.app;

import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.first.SlidingMenu;

public interface SlidingActivityBase {

	void setBehindContentView(int layoutResID);

	void setBehindContentView(View view);

	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean b);

}
