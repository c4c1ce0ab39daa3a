/*
 * Front end to the native conference engine. Loading the class loads the engine's native
 * libraries. The constructor creates a TBConfModule and a TbConfModuleSink, and each public method
 * forwards to one native call with its arguments and result unchanged. ConfInit initializes the
 * engine and then registers the sink, and native events reach the caller through that sink. The
 * listener set by setOnConfSinkListener sits on that same sink object, so it can be set before or
 * after ConfInit.
 */
package com.tb.conf.api;

import android.view.Surface;

public class TBConfMgr {
	/**
	 * Set once in the constructor and never replaced. The media methods go through the same module
	 * as the conference calls.
	 */
	private TBConfModule mConfMoudle = null;
	private TbConfModuleSink mConfSink = null;
	
	/**
	 * The libraries load in the listed order the first time the class is initialized, and a
	 * missing one throws UnsatisfiedLinkError. TBConfModule loads none itself, so its native
	 * methods resolve against these loads.
	 */
	static
	{
	    System.loadLibrary("tbtp"); 
	    System.loadLibrary("confutil");

		System.loadLibrary("TbVideoEncoder");
		System.loadLibrary("TbDecoderArmv7a");
		System.loadLibrary("TbDemuxer");
		System.loadLibrary("TbHWPlayerGeneral");
	    System.loadLibrary("TbVoE");
	    System.loadLibrary("TbTsMuxer");
	    System.loadLibrary("TbStreamMuxer");
		System.loadLibrary("TbAvModuleGeneral");
		System.loadLibrary("tbconf");
		System.loadLibrary("clienttbconf"); 
	}
	
	/**
	 * Only builds the module and the sink; the native engine is not started until ConfInit.
	 */
	public TBConfMgr()
	{
		mConfMoudle = new TBConfModule();
		mConfSink = new TbConfModuleSink();
	}
	
	public int ConfInit()
	{
		if(mConfMoudle != null)
		{
			// The version 444 and bInitAV false are fixed here. The sink is registered right after
			// init, on the same module.
			mConfMoudle.TbCONF_Init(444, false);
			mConfMoudle.TbCONF_SetSink(mConfSink);
		}
		
		// Returns 0 in every case; the result of TbCONF_Init is discarded.
		return 0;
	}
	
	public int ConfTerm(boolean releaseAV)
	{
		return mConfMoudle.TbCONF_Term(releaseAV);
	}
	
	public void ConfHeartbeat()
	{
		mConfMoudle.TbCONF_Heartbeat();
	}
	
	 /**
	  * All twelve arguments go to TBCONF_Join in the same order. conf_seqid is an int here, while
	  * the event, delete and video-playback calls use short.
	  */
	 public int ConfJoin(String pszServerIp, int nPort, int userId, int conf_seqid, String pszUsername, String pszPassword, String nMeetingId, 
			 int nConfType, int nSiteID, String pszSiteName, String pszMeetingKey, int nAudioCodecType)
	 {
		 return mConfMoudle.TBCONF_Join(pszServerIp, nPort, userId, conf_seqid, pszUsername, pszPassword, nMeetingId, nConfType, 
				 nSiteID,  pszSiteName, pszMeetingKey, nAudioCodecType);
	 }
	 
	 public int ConfLeaveConf()
	 {
		 return mConfMoudle.TBCONF_LeaveConf();
	 }
	 
	 public int ConfHasDevice(boolean bHasAudio, boolean bHasVideo)
	 {
		 return mConfMoudle.TBCONF_HasDevice(bHasAudio, bHasVideo);
	 }
	 
	 public int ConfReqAudio()
	 {
		 return mConfMoudle.TBCONF_ReqAudio();
	 }
	 
	 public int ConfStopAudio()
	 {
		 return mConfMoudle.TBCONF_StopAudio();
	 }
	 
	 public int ConfReqVideo()
	 {
		 return mConfMoudle.TBCONF_ReqVideo();
	 }
	 
	 public int ConfStopVideo()
	 {
		 return mConfMoudle.TBCONF_StopVideo();
	 }
	 
	 public int ConfDelUser(short conf_seqid, int reason)
	 {
		 return mConfMoudle.TBCONF_DelUser(conf_seqid, reason);
	 }
	 
	 public int ConfChangeConfType(int confType)
	 {
		 return mConfMoudle.TBCONF_ChangeConfType(confType);
	 }
	 
	 public int ConfHandUp()
	 {
		 return mConfMoudle.TBCONF_HandUp();
	 }
	 
	 public int ConfHandDown()
	 {
		 return mConfMoudle.TBCONF_HandDown();
	 }
	 
	 public int ConfSharePic(int width, int height, byte[] data, int data_len)
	 {
		 return mConfMoudle.TBCONF_SharePic(width, height, data, data_len);
	 }
	 
	 public boolean MediaCaptureVideo(int videoId, int nWidth, int nHeight, int nFPS, int nBitRate, int StreamType, int CodecType)
	 {
		 return mConfMoudle.TbMedia_CaptureVideo(videoId, nWidth, nHeight, nFPS, nBitRate, StreamType, CodecType);
	 }
	 
	 public boolean TbMedia_UpdateEncodeParam(int videoId, int nWidth, int nHeight, int nFPS, int nBitRate, int StreamType, int CodecType)
	 {
		 return mConfMoudle.TbMedia_UpdateEncodeParam(videoId, nWidth, nHeight, nFPS, nBitRate, StreamType, CodecType);
	 }
	 
	 public boolean MediaStopCaptrueVideo(int videoId)
	 {
		 return mConfMoudle.TbMedia_StopCaptrueVideo(videoId);
	 }
	 
	 public boolean MediaConfigureVideoSource(boolean bDataFeedByUser, int colorSpace, int nWidth, int nHeight)
	 {
		 return mConfMoudle.TbMedia_ConfigureVideoSource(bDataFeedByUser, colorSpace, nWidth, nHeight);
	 }
	 
	 /**
	  * The method returns nothing, so any native failure for this frame is not reported back
	  * through this method.
	  */
	 public void MediaInputCaptureVideoData(byte[] capture_buf, int buf_len)
	 {
		 mConfMoudle.TbMedia_InputCaptureVideoData(capture_buf, buf_len);
	 }
	 
	 /**
	  * The same short conf_seqid is what MediaUpdateRenderWindow and MediaStopPlayVideo take.
	  */
	 public boolean MediaStartPlayVideo(short conf_seqid, Surface surface, int StreamType, int CodecType, int layoutType)
	 {
		 return mConfMoudle.TbMedia_StartPlayVideo(conf_seqid, surface, StreamType, CodecType, layoutType);
	 }
	 
	 public boolean MediaUpdateRenderWindow(short conf_seqid, Surface surface, int layoutType)
	 {
		 return mConfMoudle.TbMedia_UpdateRenderWindow(conf_seqid, surface, layoutType);
	 }
	 
	 public int MediaStopPlayVideo(short conf_seqid)
	 {
		 return mConfMoudle.TbMedia_StopPlayVideo(conf_seqid);
	 }
	 
	 /**
	  * Only the sink's listener is replaced; the sink registered with native code stays the same
	  * object. Passing null makes the sink drop later events.
	  */
	 public void setOnConfSinkListener(ITBConfSinkListener listener) {
			mConfSink.setConfSinkListener(listener);		
		}
}
