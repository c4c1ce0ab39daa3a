/*
 * Derives local conference error codes as offsets from a shared base.
 */
package com.dorraria.base.api;

/**
 * Fields are public static but not final, so they are not compile-time constants: they cannot
 * serve as case labels and any code can reassign them.
 */
public class ErrorCode
{
	/**
	 * 0x01000000 is 16777216; adding 0x100000 gives 17825792 for the conference block, so the JOIN
	 * codes below come out as 17825798 to 17825801, matching ITBWebServiceErrorCode.
	 */
	public static int ERROR_LOCAL_START = 0x01000000;
	// 本地会议错误开始
	public static int  ERROR_LOCAL_CONFERNCE_START             = ERROR_LOCAL_START + 0x100000;                    
	
	public static int ERROR_LOCAL_CONFERENCE_KICKOFF_LICENCE_INVALID = ERROR_LOCAL_CONFERNCE_START + 0x01;
	public static int ERROR_LOCAL_CONFERENCE_KICKOFF_LICENCE_OVERTIME = ERROR_LOCAL_CONFERNCE_START + 0x02;
	public static int ERROR_LOCAL_CONFERENCE_KICKOFF_USER_COUNT_OVERFLOW = ERROR_LOCAL_CONFERNCE_START + 0x03;
	public static int ERROR_LOCAL_CONFERENCE_KICKOFF_MEETING_CLOSED = ERROR_LOCAL_CONFERNCE_START + 0x04;
	public static int ERROR_LOCAL_CONFERENCE_KICKOFF_NETWORK_BROKEN = ERROR_LOCAL_CONFERNCE_START + 0x05;
	public static int ERROR_LOCAL_CONFERENCE_KICKOFF_SERVER_MAX_AMOUNT = 1003;
	// JOIN 错误开始
	public static int ERROR_LOCAL_CONFERNCE_JOIN_SERVERIP_INVALID = ERROR_LOCAL_CONFERNCE_START + 0x06;
	public static int ERROR_LOCAL_CONFERNCE_JOIN_STATUS_INVALID = ERROR_LOCAL_CONFERNCE_START + 0x07;
	public static int ERROR_LOCAL_CONFERNCE_JOIN_SOAP_LIST_ERROR = ERROR_LOCAL_CONFERNCE_START + 0x08;
	public static int ERROR_LOCAL_CONFERNCE_JOIN_SOAP_CONFERENCE_ERROR = ERROR_LOCAL_CONFERNCE_START + 0x09;
}
