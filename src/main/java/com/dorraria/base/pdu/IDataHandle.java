/*
 * Callback contract for handlers registered with CDataManager. handleEvent receives the type,
 * parameter and object passed to SendEvent. handle receives each PDU popped from the queue for a
 * registered PDU type. The constants are the event type codes used as the type argument, and as
 * interface fields they are implicitly static and final. CDataManager keys event handlers by int,
 * so these short codes widen on use, and one handler can be registered per code.
 */
package com.dorraria.base.pdu;

public interface IDataHandle {
	/***************************************************
	 * 消息中间转接消息
	 * 参见@CDataManager
	 * @param type event type
	 * @param param value or props
	 * @param obj extend object
	 **************************************************/
	public void handleEvent(int type, int param, Object obj);
	
	/**********************************************************************************
	 * 会议模块
	 *********************************************************************************/
	public short EVENT_CONF_LEAVAE_CONF = 0x0069;				// 收到会议删除信息
	/**
	 * Conference codes occupy 0x0066 to 0x0078. Every code in this interface is distinct, which
	 * keeps one event handler slot per code.
	 */
	public short EVENT_CONF_LOCAL_VIDEO = 0x0066;				// 本地是否有视频
	public short EVENT_CONF_CONF_DATA_UPDATE = 0x006b;			// 会议信息更新
	public short EVENT_CONF_VIDEO_ENABLE = 0x006a;				// 是否能发视频
	public short EVENT_CONF_SPLIT_CHANGED = 0x006d;				//视频分屏状态
	public short EVENT_CONF_PHONE_STATE_CHANGED = 0x006f;		// 手机状态
	public short EVENT_CONF_PSTN_SWITCH = 0x0070;				// PSTN
	public short EVENT_CONF_HEADSETPLUG_STATE_CHANGED = 0x0071;	// 收到耳机状态
	public short EVENT_CONF_USER_ADD = 0x0072;					// 有人加入会议
	public short EVENT_CONF_USER_LEFT = 0x0073;					// 有人离开会议
    public short EVENT_CONF_CALLEE_CHANGE = 0x0074;				// 切换摄像头
    public short EVENT_CONF_AUDIO_SERVICE_CONNECT_SUC = 0x0075;	// audio service bind success.
    public short EVENT_CONF_USERLIST_CHANGE = 0x0076;			//成员列表消息
    public short EVENT_CONF_VIDEO_BITRATE = 0x0077;
    /**
     * Declared int while its neighbours are short; both reach SendEvent as int, so the difference
     * does not change dispatch.
     */
    public int EVENT_CONF_FRAGE_DOUBLE_CLK = 0X0078;
    
	/**********************************************************************************
	 * 界面更新消息
	 *********************************************************************************/
	public short EVENT_IM_SHOW_NOTIFY = 0x0015;					// 界面弹出
	public short EVENT_IM_UPDATE_SUPPORT_LIST = 0x0016;			// 权限列表更新
	public short EVENT_IM_UPDATE_USER_LIST_CONTACT = 0x0017;	// 联系人列表更新
	public short EVENT_IM_UPDATE_USER_LIST_RECORD = 0x0018;		// 记录列表更新
	public short EVENT_IM_UPDATE_RECORD_FOR_SOMEONE = 0x0019;	// 退出会议更新
	public short EVENT_IM_UPDATE_CONTACT_EDIT = 0x002b;		// 更新通讯录列表里的成员
	public short EVENT_IM_UPDATE_USER_LIST_CONTACT_ADDCALL_FRAGMENT = 0x0012;		// 更新加入通话成员列表
	public short EVENT_IM_UPDATE_USER_LIST_CONTACT_CHOOSE_ACTIVITY = 0x0013;		// 更新加入通话成员列表
	public short EVENT_IM_UPDATE_USER_LIST_CONTACT_CHOOSE_FRAGMENT = 0x0014;		//  更新加入通话成员列表
	
	/**
	 * These three codes continue the interface-update range after 0x0019 and stay below the login
	 * codes starting at 0x001f.
	 */
	public short EVENT_IM_FINISH_CALLING_ACTIVITY	=	0x001b;		//  finish CallingActivity
	public short EVENT_IM_FINISH_INVITED_ACTIVITY	=	0x001c;		//  finish InvitedActivity
	public short EVENT_IM_FINISH_CONF_INFO_ACTIVITY	=	0x001d;		//  finish ConfInfoActivity
	
	/**********************************************************************************
	 * 呼叫消息
	 *********************************************************************************/
	// 联系人返回
	public short EVENT_IM_CALL_RETURN = 0x0022;					
	// 呼叫结果返回int
	public short EVENT_IM_CALL_RESULT = 0x002d;					
	// 被呼叫请求bean
	public short EVENT_IM_CALL_RECEIVED = 0x0026;				
	// 呼叫取消
	public short EVENT_IM_CALL_CANCEL = 0x0025;					
	
	
	/**********************************************************************************
	 * 登录消息
	 *********************************************************************************/
	// 注册返回int
	public short EVENT_IM_REGIST_RETURN = 0x0024;				
	// 登录返回 int
	public short EVENT_IM_LOGIN_RETURN = 0x001f;				
	// 自助登录返回 int
	public short EVENT_IM_LOGIN_RETURN_WITH_AUTO = 0x0020;		
	// 帐号在其他地方登录
	public short EVENT_IM_LOGIN_RETURN_TO_SERVICE = 0x002c;		
	// 登出
	public short EVENT_IM_LOGOUT = 0x0023;						
	// 连接状态
	public short EVENT_IM_CONNECT_STATE = 0x0028;				

    /**
     * Its value 0x0027 sits between EVENT_IM_CALL_RECEIVED (0x0026) and EVENT_IM_CONNECT_STATE
     * (0x0028).
     */
    public short EVENT_IM_CONNECT_STATE_TO_CLOSE_CONVERSATION = 0x0027;

	/**********************************************************************************
	 * 操作通讯录,黑名单返回
	 *********************************************************************************/
	// 通讯录添加,删除,更新结果,int 1, 3,2
	public short EVENT_IM_MODIFY_CONTACT_RETURN = 0x0021;		
	// 删除,int
	public short EVENT_IM_MODIFY_CONTACT_RETURN_FOR_DEL = 0x0031;
	//增加,int
	public short EVENT_IM_MODIFY_CONTACT_RETURN_FOR_ADD = 0x0032;
	
	// 黑名单添加,删除,更新,int 1, 3
	public short EVENT_IM_BLOCK_CONTACT_RETURN = 0x0030;		
	
	
	/**********************************************************************************
	 * JNI消息
	 *********************************************************************************/
	// 更新用户权限
	public short EVENT_IM_UPDATE_USER_IS_SYSTEM_FOR_LOCAL_CONTACTS = 0x002e;
	
	/**********************************************************************************
	 * 数据包回调事件
	 *********************************************************************************/
	public void handle(TBPduBase pdu);
	
}
