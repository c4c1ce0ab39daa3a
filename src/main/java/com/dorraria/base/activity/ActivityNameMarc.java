/*
 * Collects public string constants that identify the app's screens, each holding an activity's
 * simple class name.
 */
package com.dorraria.base.activity;

/**
 * Holds only static final strings set from literals, so each value is inlined into the code that
 * reads it and a change needs those callers rebuilt. CActivityManager, as fed by BaseActivity and
 * BaseFragmentActivity, keys its map by getClass().getName(), which includes the package, so one
 * of these bare names matches a key only if some caller stored the entry under that exact string.
 */
public class ActivityNameMarc {

	/**
	 * 登入界面
	 */
	public static final String TB_IM_LOGINACTIVITY ="LoginActivity";
	/**
	 * 引导界面
	 */
	public static final String TB_IM_GUIDEACTIVITY ="GuideActivity";
	/**
	 * IM管理界面
	 */
	public static final String TB_IM_IMMANGERACTIVITY ="IMMangerActivity";
	/**
	 * 通话界面
	 */
	public static final String TB_IM_CALLACTIVITY ="CallActivity";
	/**
	 * 会议界面
	 */
	public static final String TB_IM_MEETINGBYLISTACTIVITY ="MeetingByListActivity";
	/**
	 * 视频会议号入会
	 */
	public static final String TB_IM_MEETINGBYNUMACTIVITY ="MeetingByNumActivity";
	/**
	 * 视频入会指南
	 */
	public static final String TB_IM_MEETINGGUDIEACTIVITY ="MeetingGudieActivity";
	/**
	 * 会议信息界面
	 */
	public static final String TB_IM_MEETINGINFOACTIVITY ="MeetingInfoActivity";
	/**
	 * 会议界面列表
	 */
	public static final String TB_IM_MEETINGLISTACTIVITY ="MeetingListActivity";
	/**
	 * 联系人编辑或增加
	 */
	public static final String TB_IM_CONTACTEDITORADDACTIVITY ="ContactEditOrAddActivity";
	/**
	 * 联系人详情
	 */
	public static final String TB_IM_CONTACTDETIALACTIVITY ="ContactDetialActivity";
	/**
	 * 联系人详情
	 */
	public static final String TB_IM_CONTACTDETAILACTIVITY="ContactDetailActivity";
	
	/**
	 * 联系人
	 */
	public static final String TB_IM_CONTACTACTIVITY ="ContactActivity";
	/**
	 * 删除联系人
	 */
	public static final String TB_IM_CONTACTDELACTIVITY ="ContactDelActivity";
	/**
	 * 历史记录
	 */
	public static final String TB_IM_RECORDSACTIVITY = "RecordsActivity";
	/**
	 * 设置
	 */
	public static final String TB_IM_SETUPACTIVITY ="SetupActivity";
	/**
	 * 关于
	 */
	public static final String TB_IM_ABOUTAPPACTIVITY ="AboutAppActivity";  
	/**
	 * 修改密码
	 */
	public static final String TB_IM_MODIFYPASSWORDACTIVITY ="ModifyPassWordActivity";
	/**
	 * 修改成功
	 */
	public static final String TB_IM_MODIFYPWDSUCACTIVITY="ModifyPwdSucActivity";
	/**
	 * 访问微网站
	 */
	public static final String TB_IM_VISITPORTACTIVITY="VisitPortActivity";
	/**
	 * 邀请界面
	 */
	public static final String TB_IM_INVITEACTIVITY = "InviteActivity";
}
