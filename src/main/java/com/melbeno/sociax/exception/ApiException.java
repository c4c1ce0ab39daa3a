/*
 * A checked exception, with an optional message, that the API calls declare.
 */
package com.melbeno.sociax.exception;

public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException() {
		super();
	}

	public ApiException(String message) {
		super(message);
	}
}
