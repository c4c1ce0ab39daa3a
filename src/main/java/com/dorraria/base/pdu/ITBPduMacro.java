/*
 * Shared constants for the PDU layer: the protocol version byte, PDU type codes matched by
 * TBArchiveUtil, user-data flags, shared-data state codes and split-screen modes. TBPduBase
 * implements this interface, so its subclasses can use these names without qualification.
 */
package com.dorraria.base.pdu;

/**********************************************************************************
 * PDU通用定义
 *********************************************************************************/
public interface ITBPduMacro {
    /**
     * TBPduBase substitutes this value whenever its stored version is 0.
     */
    public static final byte TB_PDU_VERSION = 1;

    /**********************************************************************************
     * data type
     *********************************************************************************/
    public static final short TB_PDU_MOBILE_DS_SUMMARY_DATA = 170;
    public static final short TB_PDU_MOBILE_AS_SUMMARY_DATA = 171;
    public static final short TB_PDU_MOBILE_WB_SUMMARY_DATA = 172;
    /**
     * 22002 fits in a short, whose range ends at 32767.
     */
    public static final short TB_PDU_JNI_MOBILE_USER_INFO = 22002;
    public static final short TB_PDU_TYPE_BASE = 20;

    // 用户数据类型
    public static final int TB_USER_DATA_NULL = 0x00;
    /**
     * Single-bit values that can be combined with OR; TB_USER_DATA_ALL is its own bit, 0x0100, not
     * the OR of the others.
     */
    public static final int TB_USER_DATA_LOCAL_VIDEO = 0x0001;
    public static final int TB_USER_DATA_REMOTE_VIDEO = 0x0002;
    public static final int TB_USER_DATA_WHITEBOARD = 0x0004;
    public static final int TB_USER_DATA_DOCSHARE = 0x0008;
    public static final int TB_USER_DATA_DESKSHARE = 0x0010;
    public static final int TB_USER_DATA_ALL = 0x0100;

    public static final byte SD_TYPE_NULL = 0;
    /**
     * The units digit names the kind (AS 1, DS 2, WB 3), and adding 10 or 20 gives the CREATE and
     * STOP codes, e.g. DS is 2, 12 and 22.
     */
    public static final byte SD_TYPE_DS_ACTIVE = 2;
    public static final byte SD_TYPE_AS_ACTIVE = 1;
    public static final byte SD_TYPE_WB_ACTIVE = 3;
    public static final byte SD_TYPE_DS_CREATE = 12;
    public static final byte SD_TYPE_AS_CREATE = 11;
    public static final byte SD_TYPE_WB_CREATE = 13;
    public static final byte SD_TYPE_DS_STOP = 22;
    public static final byte SD_TYPE_AS_STOP = 21;
    public static final byte SD_TYPE_WB_STOP = 23;

    // 分屏模式

    public static final short SPLIT_SCREEN_THREE = 1;//后面四块
    public static final short SPLIT_SCREEN_ONE_SHARE_DATA = 3;//前面一点后面两块
    public static final short SPLIT_SCREEN_IN_SCREEN = 4;//画中画
    public static final short SPLIT_SCREEN_ONE_LOCAL_VIDEO = 5;//只有一块本地流
    public static final short SPLIT_SCREEN_ONE_REMOTE_VIDEO = 6;//只有一块远端流
    public static final short SPLIT_SCREEN_NO_DATA = 7;//没有数据
}
