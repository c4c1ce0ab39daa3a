/*
 * Defines leave-conference reason codes as int constants grouped under decimal bases 100, 200 and
 * 300, mostly written in hex.
 */
package com.dorraria.base.api;

/**
 * In decimal, 0x66 and 0x7C are 102 and 124, above base 100; 0xC9 to 0xCB are 201 to 203, above
 * 200; 0x132 to 0x135 are 306 to 309, above 300; 0x01 and 0x02 sit below every base; and 0x79 to
 * 0x7B, listed after base 300, are 121 to 123 and so fall in the 100 block.
 */
public class ITBLeaveConfReason 
{
	/**
	 * 程序自身主动退出流程
	 */
	public static final int LEAVE_CONF_REASON_INITIATIVE = 0x01;
	/**
	 * 程序自身主动退出流程
	 * 由于在会议过程中断开了会议连接，导致的服务器返回的HOSTLEFT事件，实际上是主动退出流程。
	 */
	public static final int LEAVE_CONF_REASON_INITIATIVE_FOR_RECONNECT = 0x02;
	/**
	 * 网络异常造成的本地退出会议流程
	 */
	public static final int LEAVE_CONF_REASON_NET_CLOSE_BASE = 100;
	/**
	 * 网络断开造成的本地退出会议流程
	 */
	public static final int LEAVE_CONF_REASON_NET_CLOSE_NET_DISONNECT = 0x66;
	/**
	 * 失败重连失败，正常大类已经归入该流程
	 */
	public static final int LEAVE_CONF_REASON_CONECT_NET_FAIL = 0x7C;
	/**
	 * 正常结束会议
	 */
	public static final int LEAVE_CONF_REASON_LEAVE_CONF_BASE = 200;
	/**
	 * 不仅要杀进程也要同步关闭
	 */
	public static final int LEAVE_CONF_REASON_DUPLICATE = 0XC9;
	/**
	 * 关闭IM
	 */
	public static final int LEAVE_CONF_REASON_IM_CLOSE = 0XCA;
	/**
	 * 被异地登录关闭进程
	 */
	public static final int LEAVE_CONF_REASON_CLOSE_BY_OTHERS = 0XCB;
	/**
	 * 本人被动退出会议流程
	 */
	public static final int LEAVE_CONF_REASON_ONRECVUSERKICKOUT_BASE = 300;
	/**
	 * 自己被退会议
	 */
	public static final int LEAVE_CONF_REASON_ONRECVSELFDEL = 0X79;
	/**
	 * 其他用户被退会议
	 */
	public static final int LEAVE_CONF_REASON_ONRECVUSERDEL = 0X7A;
	/**
	 * 会议中被请出
	 */
	public static final int LEAVE_CONF_REASON_ONRECVKICKOUT_BY_HOST = 0X7B;

	/**
	 * 手机端呼叫P2P，对方唯独掉线
	 */
	public static final int MOBILE_KICKOFF_REASON_P2P_ANOTHOR_USER_LEFT = 0X132;
	/**
	 * 手机端晚到一方在调用主动退会时剔出的通知原因
	 */
	public static final int MOBILE_KICKOFF_REASON_GROUPCHAT_NO_ATTENDEES = 0X133;
	/**
	 * 手机端晚到一方调用主动退会时没有聊天与会者的剔除原因
	 */
	public static final int MOBILE_KICKOFF_REASON_GROUPCHAT_NO_HOST = 0X134;
	/**
	 * 被主叫方踢出
	 */
	public static final int MOBILE_KICKOFF_REASON_KICKOUT_BY_CALLER = 0X135;
}
