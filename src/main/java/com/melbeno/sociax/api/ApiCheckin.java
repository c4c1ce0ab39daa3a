/*
 * Declares the check-in API: a module name, two action names and two calls returning untyped
 * results or throwing ApiException.
 */
package com.melbeno.sociax.api;

import com.melbeno.sociax.exception.ApiException;

public interface ApiCheckin {
	static final String MOD_NAME = "Checkin";
	static final String CHECKIN = "checkin";
	static final String GET_CHECK_INFO = "get_check_info";
	Object checkIn()throws ApiException;
	Object getCheckInfo()throws ApiException;
}
