/*
 * A checked exception with an optional message; Comment's constructor throws it when an item lacks
 * comment_id, and list throws it for an unparsable reply.
 */
package com.melbeno.sociax.exception;

public class DataInvalidException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataInvalidException() {
		super();
	}

	public DataInvalidException(String message) {
		super(message);
	}
}
