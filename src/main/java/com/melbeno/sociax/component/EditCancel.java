package com.melbeno.sociax.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A text box with a button that clears it.
 */
public class EditCancel extends LinearLayout {

	/**
	 * Only the attribute constructor exists, so this box can be made from a layout file only.
	 */
	public EditCancel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
