/*
 * Defines single-bit masks for two separate bit fields: user status flags, held in a user's status
 * word, and user permission flags, held in a permission word. Flags combine with | and are tested
 * with &, as TbMobileUserInfo does. The permission annotation bit 0x0004 is listed last but fills
 * the gap between 0x0002 and 0x0008.
 */
package com.tb.conf.api.struct;

/**
 * 类功能描述：会议基本宏定义集合
 * 
 */

public class ITBConfMacro {

	/**
	 * Status values OR these together; for example, 0x13 means host, presenter and allowed to
	 * speak at once.
	 */
	public static final int TB_USER_STATUS_HOST = 0x1;// 是否为主持人
	public static final int TB_USER_STATUS_PRESENTER = 0x2;// 是否为演Presenter
	public static final int TB_USER_STATUS_HANDUP = 0x4;// 是否已经举手
	public static final int TB_USER_STATUS_PSTN = 0x8;// 是否为电话接入用户
	public static final int TB_USER_STATUS_HAS_AUDIO = 0x10;// 是否有资格发言
	public static final int TB_USER_STATUS_HAS_VIDEO = 0x20;// 是否有资格发视频
	// 是否有摄像头
	public static final int TB_USER_STATUS_HAS_VIDEO_CARD = 0x40;
	// 是否有语音请求(主持人抢麦处理用户)
	public static final int TB_USER_STATUS_AUDIO_REQ = 0x80;
	// 当前是否已打开麦克风(主持人打开主持人关闭)
	public static final int TB_USER_STATUS_AUDIO_ENABLED = 0x100;
	public static final int TB_USER_STATUS_VIDEO_REQ = 0x200;// 是否有视频请求(主持人抢镜处理用户)
	// 当前是否已打开摄像头 (主持人打开主持人关闭)
	public static final int TB_USER_STATUS_VIDEO_ENABLED = 0x400;
	// 是否已订阅视频
	public static final int TB_USER_STATUS_VIDEO_SUBSCRIBE = 0x800;
	// 是否为ecp接入用户
	public static final int TB_USER_STATUS_ECP_PHONEUSER = 0x1000;

	/**
	 * This is bit 20 (0x100000), well above the 0x1000 flag, so bits 0x2000 to 0x80000 are
	 * unassigned in this set.
	 */
	public static final int TB_USER_STATUS_VIDEO_FOR_MOBILE = 0x100000;

	

	// 音频权限
	public static final int TB_USER_PERMISSION_SENDAUDIO = 0x0001;
	// 视频权限
	public static final int TB_USER_PERMISSION_SENDVIDEO = 0x0002;
	// 广播聊天权限
	public static final int TB_USER_PERMISSION_SENDIM_BROADCAST = 0x0008;
	// 发送P2P聊天权限
	public static final int TB_USER_PERMISSION_SENDIM_P2P = 0x0010;
	// 是否允许文件传输
	public static final int TB_USER_PERMISSION_FILETRANSFER = 0x0020;
	// 是否允许录制文件传输
	public static final int TB_USER_PERMISSION_RECORD_CLIENT = 0x0040;
	// 进入会议后点击麦克风红色标志为闭麦（会议为手动闭麦暂时无效）
	public static final int TB_USER_PERMISSION_INIT_MUTE = 0x0080;
	// 进入会议后默认为屏蔽消息和视频。（会议为全体连麦暂时无效）
	public static final int TB_USER_PERMISSION_INIT_BLIND = 0x0100;
	// 是否允许使用标注工具
	public static final int TB_USER_PERMISSION_ANNOTATION = 0x0004;

}
