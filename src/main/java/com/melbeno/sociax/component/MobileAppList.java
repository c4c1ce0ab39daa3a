/*
 * Adds nothing to SociaxList: both constructors pass straight through, so this list pulls, pages
 * and loads exactly as SociaxList does.
 */
package com.melbeno.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of mobile apps.
 */
public class MobileAppList extends SociaxList {

	public MobileAppList(Context context) {
		super(context);
	}

	public MobileAppList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
