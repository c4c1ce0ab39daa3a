/*
 * Holds one conference participant's details plus two bit words: nStatus for TB_USER_STATUS_*
 * flags and nPermission for TB_USER_PERMISSION_* flags. The boolean queries test ITBConfMacro
 * masks against these words, and the void methods set or clear single bits in nStatus only.
 * isPrimaryVideoEnable instead reads a device entry in listVideoDevs, and clone gives a shallow
 * copy.
 */
package com.tb.conf.api.struct;

import java.util.ArrayList;

public class TbMobileUserInfo implements Cloneable {
	public short sUid;// 用户id
	public byte byteWeight;// 参会人员权重，值越大权重越高
	/**
	 * Bit word of TB_USER_STATUS_* flags. Every status query reads it, and handup, handdown and
	 * the enable/disable methods change it.
	 */
	public int nStatus;
	// 权限
	public int nPermission;
	// 用户昵称
	public String szUsername;
	// 用户类型
	public int nUserType;
	// 绑定码
	public String szPstnBindCode;
	// 电话号码
	public String szPhoneNum;
	// 主频道id
	public int nPrimaryChannelId;
	// 音频类型
	public int nAudioCodecType;
	// 视频通道id
	public int nConfPrimaryChannelId;
	// 所有视频通道
	public ArrayList<ROSTER_VIDEO_STATUS> listVideoDevs;

	public boolean IsHost() {
		return (nStatus & ITBConfMacro.TB_USER_STATUS_HOST) == ITBConfMacro.TB_USER_STATUS_HOST;

	}

	public boolean IsPresenter() {
		return (nStatus & ITBConfMacro.TB_USER_STATUS_PRESENTER) == ITBConfMacro.TB_USER_STATUS_PRESENTER;
	}

	public boolean HasAudio() {
		return (nStatus & ITBConfMacro.TB_USER_STATUS_HAS_AUDIO) == ITBConfMacro.TB_USER_STATUS_HAS_AUDIO;
	}

	public boolean HasVideo() {
		return (nStatus & ITBConfMacro.TB_USER_STATUS_HAS_VIDEO) == ITBConfMacro.TB_USER_STATUS_HAS_VIDEO;
	}

	/**
	 * Both bits must be set: nStatus 0x100 alone gives false because the 0x10 speak bit is
	 * missing, while 0x110 gives true.
	 */
	public boolean isAudioEnable() {
		return HasAudio()
				&& (nStatus & ITBConfMacro.TB_USER_STATUS_AUDIO_ENABLED) == ITBConfMacro.TB_USER_STATUS_AUDIO_ENABLED;
	}

	public boolean isVideoEnable() {
		return HasVideo()
				&& (nStatus & ITBConfMacro.TB_USER_STATUS_VIDEO_ENABLED) == ITBConfMacro.TB_USER_STATUS_VIDEO_ENABLED;
	}

	public boolean isHandUp() {
		return (nStatus & ITBConfMacro.TB_USER_STATUS_HANDUP) == ITBConfMacro.TB_USER_STATUS_HANDUP;
	}

	public boolean hasAudioPermission() {
		return (nPermission & ITBConfMacro.TB_USER_PERMISSION_SENDAUDIO) == ITBConfMacro.TB_USER_PERMISSION_SENDAUDIO;
	}

	public boolean hasVideoPermission() {
		return (nPermission & ITBConfMacro.TB_USER_PERMISSION_SENDVIDEO) == ITBConfMacro.TB_USER_PERMISSION_SENDVIDEO;
	}

	public boolean isPrimaryVideo() {
		return (nStatus & ITBConfMacro.TB_USER_STATUS_VIDEO_FOR_MOBILE) == ITBConfMacro.TB_USER_STATUS_VIDEO_FOR_MOBILE;
	}

	/**
	 * Checks the device list, not nStatus, and a null or empty list gives false. With entries
	 * channel 5 status 0x400 and channel 7 status 0, nPrimaryChannelId 7 gives false, and 9 gives
	 * true through the index 0 fallback.
	 */
	public boolean isPrimaryVideoEnable() {
		if (listVideoDevs == null || listVideoDevs.isEmpty()) {
			return false;
		}
		// falls back to the first device when the primary channel is not in the list
		int nIndex = 0;
		// Stops at the first match, so if two entries share the channel id the earlier one
		// decides.
		for (int i = 0; i < listVideoDevs.size(); i++) {
			if (listVideoDevs.get(i).channel_id == nPrimaryChannelId) {
				nIndex = i;
				break;
			}
		}
		return (listVideoDevs.get(nIndex).status & ITBConfMacro.TB_USER_STATUS_VIDEO_ENABLED) == ITBConfMacro.TB_USER_STATUS_VIDEO_ENABLED;
	}

	/**
	 * Sets only the enabled bit, so isAudioEnable stays false unless TB_USER_STATUS_HAS_AUDIO is
	 * also set.
	 */
	public void enableAudioStatus() {
		nStatus |= ITBConfMacro.TB_USER_STATUS_AUDIO_ENABLED;
	}

	/**
	 * AND with the inverted mask clears this one bit and leaves all other status flags as they
	 * were.
	 */
	public void disableAudioStatus() {
		nStatus &= ~ITBConfMacro.TB_USER_STATUS_AUDIO_ENABLED;
	}

	public void enableVideoStatus() {
		nStatus |= ITBConfMacro.TB_USER_STATUS_VIDEO_ENABLED;
	}

	public void disableVideoStatus() {
		nStatus &= ~ITBConfMacro.TB_USER_STATUS_VIDEO_ENABLED;
	}

	public void handup() {
		nStatus |= ITBConfMacro.TB_USER_STATUS_HANDUP;
	}

	public void handdown() {
		nStatus &= ~ITBConfMacro.TB_USER_STATUS_HANDUP;
	}

	/**
	 * Object.clone copies fields one by one, so the copy shares listVideoDevs and its entries with
	 * the original. Changing nStatus on the copy does not touch the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Mixes the same fields that equals compares, so equal objects give equal hashes; null
	 * references count as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + byteWeight;
		result = prime * result
				+ ((listVideoDevs == null) ? 0 : listVideoDevs.hashCode());
		result = prime * result + nAudioCodecType;
		result = prime * result + nConfPrimaryChannelId;
		result = prime * result + nPermission;
		result = prime * result + nPrimaryChannelId;
		result = prime * result + nStatus;
		result = prime * result + nUserType;
		result = prime * result + sUid;
		result = prime * result
				+ ((szPhoneNum == null) ? 0 : szPhoneNum.hashCode());
		result = prime * result
				+ ((szPstnBindCode == null) ? 0 : szPstnBindCode.hashCode());
		result = prime * result
				+ ((szUsername == null) ? 0 : szUsername.hashCode());
		return result;
	}

	/**
	 * ROSTER_VIDEO_STATUS does not override equals, so list entries compare by identity. Two users
	 * with separately built but identical device lists are therefore not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TbMobileUserInfo other = (TbMobileUserInfo) obj;
		if (byteWeight != other.byteWeight)
			return false;
		if (listVideoDevs == null) {
			if (other.listVideoDevs != null)
				return false;
		} else if (!listVideoDevs.equals(other.listVideoDevs))
			return false;
		if (nAudioCodecType != other.nAudioCodecType)
			return false;
		if (nConfPrimaryChannelId != other.nConfPrimaryChannelId)
			return false;
		if (nPermission != other.nPermission)
			return false;
		if (nPrimaryChannelId != other.nPrimaryChannelId)
			return false;
		if (nStatus != other.nStatus)
			return false;
		if (nUserType != other.nUserType)
			return false;
		if (sUid != other.sUid)
			return false;
		if (szPhoneNum == null) {
			if (other.szPhoneNum != null)
				return false;
		} else if (!szPhoneNum.equals(other.szPhoneNum))
			return false;
		if (szPstnBindCode == null) {
			if (other.szPstnBindCode != null)
				return false;
		} else if (!szPstnBindCode.equals(other.szPstnBindCode))
			return false;
		if (szUsername == null) {
			if (other.szUsername != null)
				return false;
		} else if (!szUsername.equals(other.szUsername))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "TbMobileUserInfo [sUid=" + sUid + ", byteWeight=" + byteWeight
				+ ", nStatus=" + nStatus + ", nPermission=" + nPermission
				+ ", szUsername=" + szUsername + ", nUserType=" + nUserType
				+ ", szPstnBindCode=" + szPstnBindCode + ", szPhoneNum="
				+ szPhoneNum + ", nPrimaryChannelId=" + nPrimaryChannelId
				+ ", nAudioCodecType=" + nAudioCodecType
				+ ", nConfPrimaryChannelId=" + nConfPrimaryChannelId
				+ ", listVideoDevs=" + listVideoDevs + "]";
	}

};
