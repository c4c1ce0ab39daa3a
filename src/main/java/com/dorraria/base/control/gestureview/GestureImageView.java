package com.dorraria.base.control.gestureview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view of the shared conference data (whiteboard, desktop, application); it shows the
 * picture whole, fitted and centred.
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
		setInitScale();
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInitScale();
	}

	/** Back to the whole picture, fitted into the view. */
	public void setInitScale() {
		// FIT_CENTER scales the picture, keeping its aspect ratio, until it fits whole, and
		// centres it. Both constructors set it.
		setScaleType(ScaleType.FIT_CENTER);
	}
}
