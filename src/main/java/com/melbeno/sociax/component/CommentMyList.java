package com.melbeno.sociax.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of comments: to me, or sent by me.
 */
public class CommentMyList extends SociaxList {

	/**
	 * Both constructors only pass on to SociaxList; the rows come later through setAdapter.
	 */
	public CommentMyList(Context context) {
		super(context);
	}

	public CommentMyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
