package com.melbeno.sociax.component;

import android.view.View;

import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * The title bar that a screen shows above its layout.
 */
public abstract class CustomTitle {
	protected final ThinksnsAbscractActivity activity;
	protected final View view;

	protected CustomTitle(ThinksnsAbscractActivity activity, int layoutId) {
		this.activity = activity;
		// Inflated with no parent, so the bar is placed nowhere until a screen takes it from
		// getView and adds it.
		this.view = View.inflate(activity, layoutId, null);
	}

	public View getView() {
		return view;
	}

	/** Shows the screen's title text and buttons as the screen gives them now. */
	public abstract void update();
}
