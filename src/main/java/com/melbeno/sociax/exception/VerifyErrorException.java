/*
 * A checked exception with an optional message, adding no state or behavior of its own.
 */
package com.melbeno.sociax.exception;

public class VerifyErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public VerifyErrorException() {
		super();
	}

	public VerifyErrorException(String message) {
		super(message);
	}
}
