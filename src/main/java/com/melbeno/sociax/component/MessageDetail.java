package com.melbeno.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the messages of one chat.
 */
public class MessageDetail extends SociaxList {

	/**
	 * Both constructors only pass on to SociaxList; the messages come through setAdapter.
	 */
	public MessageDetail(Context context) {
		super(context);
	}

	public MessageDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
