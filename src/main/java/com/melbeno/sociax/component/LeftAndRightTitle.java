package com.melbeno.sociax.component;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * A title with a back button on the left, the screen's title in the middle and, where the
 * screen gives one, its own button on the right.
 */
public class LeftAndRightTitle extends CustomTitle {

	public LeftAndRightTitle(final ThinksnsAbscractActivity activity) {
		super(activity, R.layout.title_left_right);
		view.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button always closes the screen, whatever the screen gives for its
				// title.
				activity.finish();
			}
		});
	}

	@Override
	public void update() {
		((TextView) view.findViewById(R.id.title_center)).setText(activity.getTitleCenter());
		ImageButton right = (ImageButton) view.findViewById(R.id.title_right);
		// A right resource of 0 means the screen has no right button. It is hidden then, and shown
		// again by a later update once the screen gives a resource.
		if (activity.getRightRes() == 0) {
			right.setVisibility(View.GONE);
		} else {
			right.setImageResource(activity.getRightRes());
			right.setOnClickListener(activity.getRightListener());
			right.setVisibility(View.VISIBLE);
		}
	}
}
