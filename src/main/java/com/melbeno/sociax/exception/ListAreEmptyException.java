/*
 * A checked exception with an optional message, adding no state or behavior of its own.
 */
package com.melbeno.sociax.exception;

public class ListAreEmptyException extends Exception {
	private static final long serialVersionUID = 1L;

	public ListAreEmptyException() {
		super();
	}

	public ListAreEmptyException(String message) {
		super(message);
	}
}
