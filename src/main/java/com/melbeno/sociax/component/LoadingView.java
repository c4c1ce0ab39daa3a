package com.melbeno.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A loading sign that stands in place of a view until its data is there.
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * show and hide swap this sign with the view. GONE rather than INVISIBLE, so the hidden one
	 * takes no space.
	 */
	public void show(View view) {
		view.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}

	public void hide(View view) {
		setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}
}
