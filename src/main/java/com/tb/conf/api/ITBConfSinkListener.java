/*
 * Callback contract for conference events. TbConfModuleSink hands each event from the native
 * conference engine to the one registered implementation, using the same method name and the same
 * arguments. The events come from native code on a thread other than the one that registers the
 * listener, so implementations must cope with that thread. Three sink methods report true to the
 * native side whatever the listener does, so a listener cannot refuse an event.
 */
package com.tb.conf.api;

import com.tb.conf.api.struct.TbMobileUserInfo;

public interface ITBConfSinkListener {
	public void TbConfSink_OnRecvJoinConf(TbMobileUserInfo u);
	public void TbConfSink_OnRecvSelfDel(short conf_seqid);
	public void TbConfSink_OnRecvUserAdd(TbMobileUserInfo u, int nDstPort);
	public void TbConfSink_OnRecvUserDel(short conf_seqid, int nDstPort, String req_user_mobile);
	public void TbConfSink_OnRecvUserKickOut(short conf_seqid, int nCause);
	public void TbConfSink_OnRecvKickOutByHost(short conf_seqid);
	public void TbConfSink_OnRecvAudioEnable();
	public void TbConfSink_OnRecvAudioDisable();
	public void TbConfSink_OnRecvVideoEnable();
	public void TbConfSink_OnRecvVideoDisable();
	public void TbConfSink_OnRecvClose(int nReason);
	public void TbConfSink_OnRecvUserAudioEnable(short conf_seqid);
	public void TbConfSink_OnRecvUserAudioDisable(short conf_seqid);
	public void TbConfSink_OnRecvUserVideoEnable(short conf_seqid);
	public void TbConfSink_OnRecvUserVideoDisable(short conf_seqid);
	/**
	 * img_buf is the same array the sink received, not a copy, and dwDataSize is not checked
	 * against its length on the way.
	 */
	public void TbConfSink_OnRecvConfData(int type, int DocID, int PageNo, byte ViewType, int dwDataSize, byte[] img_buf, int dwWidth, int dwHeight);
	public void TbConfSink_OnRecvConfDataType(int dataType);
	public void TbConfSink_OnRecvConfConfig(byte flag, int value);
	public void TbConfSink_OnRecvUserUpdate(TbMobileUserInfo u);
	public void TbConfSink_OnRecvSelfPermissionChanged(int nAddPermission, int nRemovePermission);
	public void TbConfSink_OnRecvSelfStatusChanged(int nAddStatus, int nRemoveStatus);
	public void TbConfSink_OnRecvHandclap();
	public void TbConfSink_OnRecvAudioRejectByHost();
	public void TbConfSink_OnRecvVideoRejectByHost();
	public void TbConfSink_OnRecvHandup();
}
