package com.melbeno.sociax.modle;

import java.io.Serializable;

/**
 * The base of every item that a list of the app holds.
 */
public abstract class SociaxItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the parsed item holds what its list needs.
	 */
	public abstract boolean checkValid();

	/**
	 * The address of the image shown beside the item, or null when it has none.
	 */
	public abstract String getUserface();
}
