package com.melbeno.sociax.listener;

/**
 * A list that its screen refreshes by touch: newer rows at its header, the next page at its footer.
 */
public interface OnTouchListListener {
	/**
	 * Loads rows newer than the first one shown.
	 */
	void headerRefresh();

	/**
	 * Loads the page after the last one shown.
	 */
	void footerRefresh();
}
