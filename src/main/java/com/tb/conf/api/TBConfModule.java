/*
 * Declares the Java binding of the native conference engine; every method is native and has no
 * Java body. TBConfMgr calls the TbCONF_/TBCONF_ methods and the video media methods, each with
 * its arguments unchanged. Its libraries are loaded by TBConfMgr's static block, so a native call
 * made before those libraries are loaded throws UnsatisfiedLinkError.
 */
package com.tb.conf.api;

import android.view.Surface;

public class TBConfModule {
	 public native int TbCONF_Init(int nConfVersion, boolean bInitAV);
	 public native int TbCONF_Term(boolean releaseAV);
	 public native void TbCONF_Heartbeat();
	 /**
	  * Takes the TbConfModuleSink object whose TbConfSink_ methods carry conference events back
	  * into Java.
	  */
	 public native void TbCONF_SetSink(TbConfModuleSink sink);
	 
	 public native int TBCONF_Join(String pszServerIp, int nPort, int userId, int conf_seqid, String pszUsername, String pszPassword, String nMeetingId, 
			 int nConfType, int nSiteID, String pszSiteName, String pszMeetingKey, int nAudioCodecType);
	 public native int TBCONF_LeaveConf();
	 public native int TBCONF_HasDevice(boolean bHasAudio, boolean bHasVideo);
	 public native int TBCONF_ReqAudio();
	 public native int TBCONF_StopAudio();
	 public native int TBCONF_ReqVideo();
	 public native int TBCONF_StopVideo();
	 public native int TBCONF_DelUser(short conf_seqid, int reason);
	 public native int TBCONF_ChangeConfType(int confType);
	 public native int TBCONF_HandUp();
	 public native int TBCONF_HandDown();
	 public native int TBCONF_SharePic(int width, int height, byte[] data, int data_len);
	 
	 
	 
	 public native boolean TbMedia_CaptureVideo(int videoId, int nWidth, int nHeight, int nFPS, int nBitRate, int StreamType, int CodecType);
	 public native boolean TbMedia_UpdateEncodeParam(int videoId, int nWidth, int nHeight, int nFPS, int nBitRate, int StreamType, int CodecType);
	 public native boolean TbMedia_StopCaptrueVideo(int videoId);
	 public native boolean TbMedia_ConfigureVideoSource(boolean bDataFeedByUser, int colorSpace, int nWidth, int nHeight);
	 public native void TbMedia_InputCaptureVideoData(byte[] capture_buf, int buf_len);
	 public native boolean TbMedia_StartPlayVideo(short conf_seqid, Surface surface, int StreamType, int CodecType, int layoutType);
	 public native boolean TbMedia_UpdateRenderWindow(short conf_seqid, Surface surface, int layoutType);
	 public native int TbMedia_StopPlayVideo(short conf_seqid);
	 
	 
	 /**
	  * TBConfMgr calls none of these five audio methods; TBAudioMgr uses TBVoeModule for audio
	  * instead.
	  */
	 public native boolean TbMedia_CaptureAudio(int nCodecType, int nSampleRate, int nChannels, int nBitRate);
	 public native boolean TbMedia_StopCaptrueAudio();
	 public native boolean TbMedia_PlayAudio(short conf_seqid);
	 public native int TbMedia_StopPlayAudio(short conf_seqid);
	 public native boolean TbMedia_SetAudioProcessStatus(int nType, boolean bEnable);
}
