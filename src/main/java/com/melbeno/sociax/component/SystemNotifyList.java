package com.melbeno.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.melbeno.sociax.adapter.SociaxListAdapter;

/**
 * The list of notices: system notices, or the likes of my posts.
 */
public class SystemNotifyList extends SociaxList {

	public SystemNotifyList(Context context) {
		super(context);
	}

	public SystemNotifyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SociaxListAdapter adapter) {
		// The time is now. The activity is the context when the context is one. Otherwise it is
		// null, and refreshes go straight to this list's adapter.
		setAdapter(adapter, System.currentTimeMillis(), getContext() instanceof Activity ? (Activity) getContext() : null);
	}
}
