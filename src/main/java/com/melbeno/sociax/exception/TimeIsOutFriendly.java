/*
 * A checked exception type carrying an optional message and nothing further.
 */
package com.melbeno.sociax.exception;

public class TimeIsOutFriendly extends Exception {
	private static final long serialVersionUID = 1L;

	public TimeIsOutFriendly() {
		super();
	}

	public TimeIsOutFriendly(String message) {
		super(message);
	}
}
