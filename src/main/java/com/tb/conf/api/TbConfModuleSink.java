/*
 * Receives conference events from the native engine and hands each one to the registered
 * ITBConfSinkListener under the same method name and arguments. TBConfMgr creates one instance,
 * registers it with the native module in ConfInit, and lets callers change the listener at any
 * time through setConfSinkListener. Each callback copies the field into a local before its null
 * check, so clearing the listener during a callback cannot make that call hit null. With no
 * listener set, events are dropped without notice.
 */
package com.tb.conf.api;

import com.tb.conf.api.struct.TbMobileUserInfo;

public class TbConfModuleSink {  
	/**
	 * Native callbacks read this from another thread while setConfSinkListener writes it, so each
	 * callback reads it once.
	 */
	private volatile ITBConfSinkListener mlistenerConfSink = null; 
	
	/**
	 * Null is accepted and means later events are dropped. Because the field is volatile, the next
	 * callback on any thread sees the new value, but a callback already past its read still calls
	 * the old listener.
	 */
	public void setConfSinkListener(ITBConfSinkListener listener) {
		mlistenerConfSink = listener;		
	}
	
	/**
	 * Returns true to the native caller whether a listener ran or not. An exception from the
	 * listener is not caught here.
	 */
	public boolean TbConfSink_OnRecvJoinConf(TbMobileUserInfo u) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvJoinConf(u);
		}		
		return true;
	}

	public void TbConfSink_OnRecvSelfDel(short conf_seqid) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvSelfDel(conf_seqid);
		}
	}

	/**
	 * Like the join event, this reports true in every case. The three boolean callbacks here
	 * (join, user add, user update) never return false.
	 */
	public boolean TbConfSink_OnRecvUserAdd(TbMobileUserInfo u, int nDstPort) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserAdd(u, nDstPort);
		}		
		return true;
	}	
	
	/**
	 * req_user_mobile is passed on without a null check, so a null from native code reaches the
	 * listener as it is.
	 */
	public void TbConfSink_OnRecvUserDel(short conf_seqid, int nDstPort, String req_user_mobile) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserDel(conf_seqid, nDstPort, req_user_mobile);
		}
	}	
	
	public void TbConfSink_OnRecvUserKickOut(short conf_seqid, int nCause) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserKickOut(conf_seqid, nCause);
		}
	}	
	
	public void TbConfSink_OnRecvKickOutByHost(short conf_seqid) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvKickOutByHost(conf_seqid);
		}
	}	
	
	public void TbConfSink_OnRecvAudioEnable() {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvAudioEnable();
		}
	}	

	public void TbConfSink_OnRecvAudioDisable() {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvAudioDisable();
		}
	}	
	
	public void TbConfSink_OnRecvVideoEnable() {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvVideoEnable();
		}
	}	

	public void TbConfSink_OnRecvVideoDisable() {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvVideoDisable();
		}
	}	
	
	public void TbConfSink_OnRecvClose(int nReason) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvClose(nReason);
		}
	}	
	
	public void TbConfSink_OnRecvUserAudioEnable(short conf_seqid) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserAudioEnable(conf_seqid);
		}
	}	
	
	public void TbConfSink_OnRecvUserAudioDisable(short conf_seqid) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserAudioDisable(conf_seqid);
		}		
	}
	
	public void TbConfSink_OnRecvUserVideoEnable(short conf_seqid) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserVideoEnable(conf_seqid);
		}
	}	
	
	public void TbConfSink_OnRecvUserVideoDisable(short conf_seqid) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserVideoDisable(conf_seqid);
		}		
	}
	
	/**
	 * img_buf goes to the listener by reference, so the listener sees the array the native side
	 * passed in. dwDataSize and the dimensions are forwarded as given, and none is compared with
	 * img_buf.length.
	 */
	public void TbConfSink_OnRecvConfData(int type, int DocID, int PageNo, byte ViewType, int dwDataSize, byte[] img_buf, int dwWidth, int dwHeight) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvConfData(type, DocID, PageNo, ViewType, dwDataSize, img_buf, dwWidth, dwHeight);
		}		
	}
	
	public void TbConfSink_OnRecvConfDataType(int dataType) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvConfDataType(dataType);
		}		
	}
	
	public void TbConfSink_OnRecvConfConfig(byte flag, int value) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvConfConfig(flag, value);
		}		
	}
	
	/**
	 * Returns true in every case, as the join and user-add events do.
	 */
	public boolean TbConfSink_OnRecvUserUpdate(TbMobileUserInfo u) {
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvUserUpdate(u);
		}		
		return true;
	}
	
	/**
	 * The added and removed values are forwarded untouched; this sink does no bit handling of its
	 * own.
	 */
	public void TbConfSink_OnRecvSelfPermissionChanged(int nAddPermission, int nRemovePermission) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvSelfPermissionChanged(nAddPermission, nRemovePermission);
		}		
	}
	
	/**
	 * The status values are forwarded raw, as with permissions; combining them with earlier state
	 * is left to the listener.
	 */
	public void TbConfSink_OnRecvSelfStatusChanged(int nAddStatus, int nRemoveStatus) {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvSelfStatusChanged(nAddStatus, nRemoveStatus);
		}		
	}	
	
	public void TbConfSink_OnRecvHandclap() {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvHandclap();
		}		
	}	
	
	public void TbConfSink_OnRecvAudioRejectByHost() {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvAudioRejectByHost();
		}		
	}	
	
	public void TbConfSink_OnRecvVideoRejectByHost() {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvVideoRejectByHost();
		}		
	}	
	
	/**
	 * Same pattern as every callback above: one read of the listener, then a call only if it is
	 * non-null.
	 */
	public void TbConfSink_OnRecvHandup() {		
		ITBConfSinkListener listener = mlistenerConfSink;
		if (listener != null) {
			listener.TbConfSink_OnRecvHandup();
		}		
	}	
}
