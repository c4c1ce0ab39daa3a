/*
 * Checks that EnumConfUserLeftConfErrCode.getEnumCode turns the numeric codes 11, 1012 and 777
 * into their matching left-reason constants.
 */
package com.tb.conf.api.enumeration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnumConfUserLeftConfErrCodeTest {

	@Test
	public void causesPickTheirReason() {
		assertEquals(EnumConfUserLeftConfErrCode.USER_LEFT_REASON_KICK_OUT_BY_HOST,
				EnumConfUserLeftConfErrCode.getEnumCode(11));
		assertEquals(EnumConfUserLeftConfErrCode.SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND,
				EnumConfUserLeftConfErrCode.getEnumCode(1012));
		assertEquals(EnumConfUserLeftConfErrCode.SDEMP_LEFT_REASON_CONNECT_FAILED,
				EnumConfUserLeftConfErrCode.getEnumCode(777));
	}
}
