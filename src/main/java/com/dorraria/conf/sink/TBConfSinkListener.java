/*
 * Receives conference callbacks through ITBConfSinkListener and forwards each one, with its
 * arguments unchanged, to mApiConference on the global TbGlabolApp instance. Apart from the cached
 * app reference, the listener keeps no state of its own. The join, user add, close and config
 * handlers refresh that reference from getInstance before forwarding. The other handlers use the
 * reference fetched when the listener was constructed.
 */
package com.dorraria.conf.sink;

import com.tb.conf.api.ITBConfSinkListener;
import com.tb.conf.api.struct.TbMobileUserInfo;
import com.dorraria.base.app.TbGlabolApp;

public class TBConfSinkListener implements ITBConfSinkListener {

	/**
	 * This is fetched once at construction, and the handlers that do not refresh it keep using
	 * this object.
	 */
	private TbGlabolApp mApp = TbGlabolApp.getInstance();
	
	@Override
	public void TbConfSink_OnRecvJoinConf(TbMobileUserInfo tbMobileUserInfo) {
		// Re-fetches the instance so the call goes to whatever getInstance returns now, not the
		// value cached at construction.
		mApp = TbGlabolApp.getInstance();
		mApp.mApiConference.onRecvJoinConfOK(tbMobileUserInfo);
	}

	@Override
	public void TbConfSink_OnRecvSelfDel(short sSeqid) {
		mApp.mApiConference.OnRecvSelfDel(sSeqid);
	}

	@Override
	public void TbConfSink_OnRecvUserAdd(TbMobileUserInfo tbMobileUserInfo,
			int nPosIndex) {
		mApp = TbGlabolApp.getInstance();
		mApp.mApiConference.onUserAdd(tbMobileUserInfo, nPosIndex);
	}

	@Override
	public void TbConfSink_OnRecvUserDel(short sSeqid, int nPosIndex,
			String username) {
		mApp.mApiConference.onUserDel(sSeqid, nPosIndex, username);
	}

	@Override
	public void TbConfSink_OnRecvUserKickOut(short sKickUserID, int nResult) {
		mApp.mApiConference.onRecvUserKickOut(sKickUserID,nResult);
	}

	@Override
	public void TbConfSink_OnRecvKickOutByHost(short sSeqid) {
		mApp.mApiConference.OnRecvKickOutByHost(sSeqid);		
	}

	@Override
	public void TbConfSink_OnRecvAudioEnable() {
		mApp.mApiConference.OnRecvAudioEnable();
	}

	@Override
	public void TbConfSink_OnRecvAudioDisable() {
		mApp.mApiConference.OnRecvAudioDisable();
	}

	@Override
	public void TbConfSink_OnRecvVideoEnable() {
		mApp.mApiConference.OnRecvVideoEnable();
	}

	@Override
	public void TbConfSink_OnRecvVideoDisable() {
		mApp.mApiConference.OnRecvVideoDisable();
	}

	@Override
	public void TbConfSink_OnRecvClose(int nResult) {
		mApp = TbGlabolApp.getInstance();
		mApp.mApiConference.onRecvConfClose(nResult);
	}

	@Override
	public void TbConfSink_OnRecvUserAudioEnable(short sSeqId) {
		mApp.mApiConference.OnRecvUserAudioEnable(sSeqId);
	}

	@Override
	public void TbConfSink_OnRecvUserAudioDisable(short sSeqId) {
		mApp.mApiConference.OnRecvUserAudioDisable(sSeqId);
	}

	@Override
	public void TbConfSink_OnRecvUserVideoEnable(short sSeqId) {
		mApp.mApiConference.OnRecvUserVideoEnable(sSeqId);
	}

	@Override
	public void TbConfSink_OnRecvUserVideoDisable(short sSeqId) {
		mApp.mApiConference.OnRecvUserVideoDisable(sSeqId);
	}

	@Override
	public void TbConfSink_OnRecvConfData(int type, int DocID,
			int PageNo, byte ViewType, int dwDataSize, byte[] img_buf, int dwWidth,
			int dwHeight) {
		// The image buffer is passed on as the same array reference, with dwDataSize, dwWidth and
		// dwHeight alongside it and not checked here.
		mApp.mApiConference.OnRecvConfData(type, DocID,
				PageNo, ViewType, dwDataSize, img_buf, dwWidth,
				dwHeight);
	}

	@Override
	public void TbConfSink_OnRecvConfDataType(int uDataType) {
		mApp.mApiConference.OnRecvConfDataType(uDataType);
	}

	@Override
	public void TbConfSink_OnRecvConfConfig(byte flag, int value) {
		mApp = TbGlabolApp.getInstance();
		// The flag byte and value pass through untouched; like join, user add and close, this
		// handler refreshes the app reference first.
		mApp.mApiConference.OnRecvConfConfig(flag, value);
	}

	@Override
	public void TbConfSink_OnRecvUserUpdate(TbMobileUserInfo tbMobileUserInfo) {
		mApp.mApiConference.OnRecvUserUpdate(tbMobileUserInfo);
	}

	@Override
	public void TbConfSink_OnRecvSelfPermissionChanged(int nAddPermission,
			int nRemovePermission) {
		// The added and removed permission values are passed as a pair, and the receiver applies
		// both.
		mApp.mApiConference.OnRecvSelfPermissionChanged(nAddPermission, nRemovePermission);		
	}

	@Override
	public void TbConfSink_OnRecvSelfStatusChanged(int nAddStatus,
			int nRemoveStatus) {
		// Status changes follow the same added/removed pair pattern as permissions.
		mApp.mApiConference.OnRecvSelfStatusChanged(nAddStatus, nRemoveStatus);		
	}

	@Override
	public void TbConfSink_OnRecvHandclap() {
		mApp.mApiConference.OnRecvHandclap();
	}

	@Override
	public void TbConfSink_OnRecvAudioRejectByHost() {
		mApp.mApiConference.OnRecvAudioRejectByHost();		
	}

	@Override
	public void TbConfSink_OnRecvVideoRejectByHost() {
		mApp.mApiConference.OnRecvVideoRejectByHost();
	}

	@Override
	public void TbConfSink_OnRecvHandup() {		
		mApp.mApiConference.OnRecvHandup();			
	}
}
