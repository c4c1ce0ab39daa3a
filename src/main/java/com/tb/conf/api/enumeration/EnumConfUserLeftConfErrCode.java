/*
 * Enumerates the reasons a user can leave or be removed from a conference, and converts a raw
 * numeric code back to a constant. Each constant carries the numeric code it was declared with.
 * Codes fall in bands: small values for client-side connection and host events, 102 and 103 for
 * licence kick-offs, 1001 upward for server errors, and 40020 to 40029 for web join checks.
 * getEnumCode is the only way in from an integer, and it matches with a switch over literal values
 * rather than reading the stored codes.
 */
package com.tb.conf.api.enumeration;

public enum EnumConfUserLeftConfErrCode {

	SDEMP_LEFT_REASON_CONNECT_FAILED(1),
	SDEMP_LEFT_REASON_HOST_LEFT(2),
	SDEMP_LEFT_REASON_DUPLICATE_UID(3),
	SDEMP_LEFT_REASON_NETWORK_BROKEN(4),
	SDEMP_LEFT_REASON_UNCOVERED_RESOURCE_CONFLICT(5),
	
	/**
	 * 0x0B is 11, and getEnumCode matches it with the same hex literal, so the two spellings stay
	 * equal.
	 */
	USER_LEFT_REASON_KICK_OUT_BY_HOST(0x0B),		//11
		
	// license过期错误
	MOBILE_KICKOFF_REASON_LICENCE_OVERTIME(102),
	// license规定用户数错误
	MOBILE_KICKOFF_REASON_LICENCE_USER_COUNT_OVERFLOW(103),
	
	// server错误代码 离开会议(1000起始)
	SDEMP_LEFT_REASON_SERV_LICENCE_EXPIRE(1001),			// license 过期  
	SDEMP_LEFT_REASON_MAX_CONCURRENT_MEETING_NUM(1002),		// 超过最大并行会议数 
	SDEMP_LEFT_REASON_MAX_CONCURRENT_CLIENT_NUM(1003),		// 超过最大并行客户端数 
	SDEMP_LEFT_REASON_DB_MEETING_OPEN_1(1004),				// 会议无效
	SDEMP_LEFT_REASON_DB_MEETING_OPEN_2(1005),				// 会议无效
	SDEMP_LEFT_REASON_DB_USER_JOIN_1(1006),					// 没有此人
	SDEMP_LEFT_REASON_DB_USER_JOIN_2(1007),					// 重复登陆
	SDEMP_LEFT_REASON_DB_CONN_BROKEN(1008),					// 数据库连接
	SDEMP_LEFT_REASON_TIME_DIFF_TOO_MUCH(1009),				// 时间差太大
	SDEMP_LEFT_REASON_VERSION_NOT_MATCH(1010),				// 版本不匹配
	SDEMP_LEFT_REASON_MEETING_TIME_EXPIRE(1011),			// 会议到期
	SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND(1002),			// 会议不存在
	SDEMP_LEFT_REASON_CONFIG_ERROR(1013),					// 配置错误
	
	// server web 连接错误
	SDEMP_LEFT_REASON_NO_RESULT_SET(40020),
	SDEMP_LEFT_REASON_WEB_MAX_MEETING_NUM(40021),
	SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_MEETING(40022),
	SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_SITE(40023),
	SDEMP_LEFT_REASON_MEETING_IS_CLOSED(40024),			// meeting is closed
	SDEMP_LEFT_REASON_WAIT_FOR_HOST(40025),				// wait for host	
	SDEMP_LEFT_REASON_WRONG_JOIN_TIME(40026),				// wrong join time	
	SDEMP_LEFT_REASON_MEETING_KEY_NOT_EXIST(40027),		// meeting not exist	
	SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_MEETING(40028),			// bystander reach max
	SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_SITE(40029),			// bystander reach max
    	; 
	
	
	
	/**
	 * Numeric code set from each constant's declaration. getEnumCode does not read it, so a new
	 * constant needs both a value here and a matching case in the switch.
	 */
	private int mConfReason;
	
	EnumConfUserLeftConfErrCode(int a_nConfReason) 
	{	
		this.mConfReason = a_nConfReason;		
	}
			
	/**
	 * Returns the constant whose case label equals a_nConfReason and never returns null. For
	 * example, 40025 yields SDEMP_LEFT_REASON_WAIT_FOR_HOST and 0x0B yields
	 * USER_LEFT_REASON_KICK_OUT_BY_HOST.
	 */
	public static EnumConfUserLeftConfErrCode getEnumCode(int a_nConfReason){
		
		EnumConfUserLeftConfErrCode eCode;
		switch (a_nConfReason) {
		
		case 1:
			eCode = SDEMP_LEFT_REASON_CONNECT_FAILED;
			break;
		case 2:
			eCode = SDEMP_LEFT_REASON_HOST_LEFT;
			break;
		case 3:
			eCode = SDEMP_LEFT_REASON_DUPLICATE_UID;
			break;
		case 4:
			eCode = SDEMP_LEFT_REASON_NETWORK_BROKEN;
			break;
		case 5:
			eCode = SDEMP_LEFT_REASON_UNCOVERED_RESOURCE_CONFLICT;
			break;
			
		case 0x0B:
			eCode = USER_LEFT_REASON_KICK_OUT_BY_HOST;
			break;
			
		case 102:
			eCode = MOBILE_KICKOFF_REASON_LICENCE_OVERTIME;
			break;		
		case 103:
			eCode = MOBILE_KICKOFF_REASON_LICENCE_USER_COUNT_OVERFLOW;
			break;		
		
		case 1001:
			eCode = SDEMP_LEFT_REASON_SERV_LICENCE_EXPIRE;
			break;
		case 1002:
			eCode = SDEMP_LEFT_REASON_MAX_CONCURRENT_MEETING_NUM;
			break;			
		case 1003:
			eCode = SDEMP_LEFT_REASON_MAX_CONCURRENT_CLIENT_NUM;
			break;
		case 1004:
			eCode = SDEMP_LEFT_REASON_DB_MEETING_OPEN_1;
			break;			
		case 1005:
			eCode = SDEMP_LEFT_REASON_DB_MEETING_OPEN_2;
			break;			
		case 1006:
			eCode = SDEMP_LEFT_REASON_DB_USER_JOIN_1;
			break;			
		case 1007:
			eCode = SDEMP_LEFT_REASON_DB_USER_JOIN_2;
			break;			
		case 1008:
			eCode = SDEMP_LEFT_REASON_DB_CONN_BROKEN;
			break;			
		case 1009:
			eCode = SDEMP_LEFT_REASON_TIME_DIFF_TOO_MUCH;
			break;
		case 1010:
			eCode = SDEMP_LEFT_REASON_VERSION_NOT_MATCH;
			break;			
		case 1011:
			eCode = SDEMP_LEFT_REASON_MEETING_TIME_EXPIRE;
			break;			
		case 1012:
			eCode = SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND;
			break;			
		case 1013:
			eCode = SDEMP_LEFT_REASON_CONFIG_ERROR;
			break;			
			
			
		// The 40020 to 40029 band is matched one value per case, so a code such as 40030 has no
		// case and drops to the default.
		case 40020:
			eCode = SDEMP_LEFT_REASON_NO_RESULT_SET;
			break;
		case 40021:
			eCode = SDEMP_LEFT_REASON_WEB_MAX_MEETING_NUM;
			break;
		case 40022:
			eCode = SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_MEETING;
			break;
		case 40023:
			eCode = SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_SITE;
			break;			
		case 40024:
			eCode = SDEMP_LEFT_REASON_MEETING_IS_CLOSED;
			break;			
		case 40025:
			eCode = SDEMP_LEFT_REASON_WAIT_FOR_HOST;
			break;			
		case 40026:
			eCode = SDEMP_LEFT_REASON_WRONG_JOIN_TIME;
			break;			
		case 40027:
			eCode = SDEMP_LEFT_REASON_MEETING_KEY_NOT_EXIST;
			break;			
		case 40028:
			eCode = SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_MEETING;
			break;			
		case 40029:
			eCode = SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_SITE;
			break;			
		
		// Any code without a case, such as 0, -1 or 2000, falls back to
		// SDEMP_LEFT_REASON_CONNECT_FAILED, so callers get the same constant for an unknown code
		// as for code 1.
		default:
			eCode = SDEMP_LEFT_REASON_CONNECT_FAILED;
			break;
		}
		return eCode;
	}
}
