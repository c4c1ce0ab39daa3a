/*
 * Maps integer reasons for leaving a conference onto enum constants. Each constant stores a code,
 * but getEnumCode resolves codes through its own switch rather than that stored value, so the
 * declarations and the switch have to be kept in step by hand.
 */
package com.dorraria.base.api;

/**
 * 与会者离开会议原因的错误代码
 */
public enum EConfUserLeftConfErrCode {
	//连接会议服务器失败
	SDEMP_LEFT_REASON_CONNECT_FAILED(1), 
	
	//结束会议错误码, 表示由当前与会者主导主动发起结束会议操作
	SDEMP_LEFT_REASON_HOST_LEFT(2), 
	
	//使用重复的代表服务号连接同一个会议
	SDEMP_LEFT_REASON_DUPLICATE_UID(3),
	
	//网络原因导致与会者断开会议连接
	SDEMP_LEFT_REASON_NETWORK_BROKEN(4), 
	
	//会议中有跟踪用户正在使用与会者资源,导致该跟踪用户终端需要从会议中断开
	SDEMP_LEFT_REASON_UNCOVERED_RESOURCE_CONFLICT(5),
	
	//被会议主席请出
	USER_LEFT_REASON_KICK_OUT_BY_HOST(11),
	
	//手机站点许可证到期
	MOBILE_KICKOFF_REASON_LICENCE_OVERTIME(102),
	
	//手机站点许可证用户数量超限
	MOBILE_KICKOFF_REASON_LICENCE_USER_COUNT_OVERFLOW(103),
	
	//站点到期
	SDEMP_LEFT_REASON_SERV_LICENCE_EXPIRE(1001),

	/**
	 * Codes 1001 through 1013 each have a case in getEnumCode, and the switch sends input 1002 to
	 * this constant.
	 */
	SDEMP_LEFT_REASON_MAX_CONCURRENT_MEETING_NUM(1002), //最大并发会议数目
	SDEMP_LEFT_REASON_MAX_CONCURRENT_CLIENT_NUM(1003),  //最大并发与会者数目
	SDEMP_LEFT_REASON_DB_MEETING_OPEN_1(1004),          //会议打开失败1
	SDEMP_LEFT_REASON_DB_MEETING_OPEN_2(1005),          //会议打开失败2
	SDEMP_LEFT_REASON_DB_USER_JOIN_1(1006),      	    //用户加入会议失败
	SDEMP_LEFT_REASON_DB_USER_JOIN_2(1007),      	    //用户状态改为online失败
	SDEMP_LEFT_REASON_DB_CONN_BROKEN(1008),      	    //数据库连接断开
	SDEMP_LEFT_REASON_TIME_DIFF_TOO_MUCH(1009),  	    //mobile与服务器时间差距过大
	SDEMP_LEFT_REASON_VERSION_NOT_MATCH(1010),   	    //mobile版本与服务器版本不匹配
	SDEMP_LEFT_REASON_MEETING_TIME_EXPIRE(1011), 	    //会议过期
	/**
	 * getEnumCode returns this constant for input 1012; the value stored here, 1002, is the same
	 * one held by SDEMP_LEFT_REASON_MAX_CONCURRENT_MEETING_NUM.
	 */
	SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND(1002),	     //未找到会议
	SDEMP_LEFT_REASON_CONFIG_ERROR(1013),
	
	/**
	 * Codes 40020 through 40029 run contiguously, and getEnumCode has one case for each.
	 */
	SDEMP_LEFT_REASON_NO_RESULT_SET(40020),
	//web站点登录时断开服务器连接
	SDEMP_LEFT_REASON_WEB_MAX_MEETING_NUM(40021),	 //web 达到最大会议数目
	SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_MEETING(40022), //最大与会者数目
	SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_SITE(40023),//最大在线与会者数目
	//web 会议部分
	SDEMP_LEFT_REASON_MEETING_IS_CLOSED(40024),						
	SDEMP_LEFT_REASON_WAIT_FOR_HOST(40025),
	SDEMP_LEFT_REASON_WRONG_JOIN_TIME(40026),
	SDEMP_LEFT_REASON_MEETING_KEY_NOT_EXIST(40027),
	
	SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_MEETING(40028), //会议中的路人数目达到上限
	SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_SITE(40029);//站点中的路人数目已经超限  
	
	private int mConfReason;
	
	private EConfUserLeftConfErrCode(int confReason) {
		mConfReason = confReason;
	}
	
	/**
	 * Resolves a received code by one explicit case per value, so a new constant needs a matching
	 * case here too. Example: 40025 returns SDEMP_LEFT_REASON_WAIT_FOR_HOST and 1012 returns
	 * SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND. It never returns null.
	 */
	public static EConfUserLeftConfErrCode getEnumCode(int code){
		int enumCode = code;
		
		switch(enumCode){
		case 1:
			return SDEMP_LEFT_REASON_CONNECT_FAILED;
		case 2:
			return SDEMP_LEFT_REASON_HOST_LEFT;
		case 3:
			return SDEMP_LEFT_REASON_DUPLICATE_UID;
		case 4:
			return SDEMP_LEFT_REASON_NETWORK_BROKEN;
		case 5:
			return SDEMP_LEFT_REASON_UNCOVERED_RESOURCE_CONFLICT;
		// Code 11 follows 5 directly; 6 to 10 and 101 have no case and so fall to the default.
		case 11:
			return USER_LEFT_REASON_KICK_OUT_BY_HOST;
		case 102:
			return MOBILE_KICKOFF_REASON_LICENCE_OVERTIME;
		case 103:
			return MOBILE_KICKOFF_REASON_LICENCE_USER_COUNT_OVERFLOW;
		case 1001:  
			return SDEMP_LEFT_REASON_SERV_LICENCE_EXPIRE;
		case 1002:
			return SDEMP_LEFT_REASON_MAX_CONCURRENT_MEETING_NUM;
		case 1003:
			return SDEMP_LEFT_REASON_MAX_CONCURRENT_CLIENT_NUM;	
		case 1004:
			return SDEMP_LEFT_REASON_DB_MEETING_OPEN_1;	
		case 1005:
			return SDEMP_LEFT_REASON_DB_MEETING_OPEN_2;	
		case 1006:
			return SDEMP_LEFT_REASON_DB_USER_JOIN_1;	
		case 1007:
			return SDEMP_LEFT_REASON_DB_USER_JOIN_2;	
		case 1008:
			return SDEMP_LEFT_REASON_DB_CONN_BROKEN;	
		case 1009:
			return SDEMP_LEFT_REASON_TIME_DIFF_TOO_MUCH;	
		case 1010:
			return SDEMP_LEFT_REASON_VERSION_NOT_MATCH;
		case 1011:
			return SDEMP_LEFT_REASON_MEETING_TIME_EXPIRE;
		case 1012:
			return SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND;
		case 1013:
			return SDEMP_LEFT_REASON_CONFIG_ERROR;
			
		case 40020:
			return SDEMP_LEFT_REASON_NO_RESULT_SET;
		case 40021:  
			return SDEMP_LEFT_REASON_WEB_MAX_MEETING_NUM;
		case 40022:  
			return SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_MEETING;
		case 40023:  
			return SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_SITE;
		case 40024:
			return SDEMP_LEFT_REASON_MEETING_IS_CLOSED;
		case 40025:
			return SDEMP_LEFT_REASON_WAIT_FOR_HOST;
		case 40026:
			return SDEMP_LEFT_REASON_WRONG_JOIN_TIME;
		case 40027:
			return SDEMP_LEFT_REASON_MEETING_KEY_NOT_EXIST;
		case 40028:
			return SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_MEETING;
		case 40029:
			return SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_SITE;
		// Any unlisted code, such as 0, 6 or a negative value, yields
		// SDEMP_LEFT_REASON_CONNECT_FAILED, so a caller cannot tell it apart from a real code 1.
		default:
			return SDEMP_LEFT_REASON_CONNECT_FAILED;
		}
	}

}
