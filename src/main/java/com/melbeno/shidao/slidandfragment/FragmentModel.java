package com.melbeno.shidao.slidandfragment;

import android.support.v4.app.Fragment;

/**
 * A page of the home screen's content frame: its title for the action bar and its fragment.
 */
public class FragmentModel {
	public String mTitle;
	public Fragment mFragment;

	public FragmentModel(String title, Fragment fragment) {
		// Both values are kept as given, and neither is checked for null.
		this.mTitle = title;
		this.mFragment = fragment;
	}
}
