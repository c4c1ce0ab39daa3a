/*
 * Receives conference events and passes each to one registered IConfSink after or before logging
 * it, and a few also close the wait dialog or send screen-closing events through CDataManager. A
 * conf-mode flag, set by loadMediaModule and cleared by unloadMediaModule, decides whether join
 * and close events also close the invite and calling screens. The class also owns a one-second
 * heartbeat loop on a Handler, shared video configuration objects, a fixed callback buffer, and
 * the audio, data and user-list event helpers.
 */
package com.dorraria.conf.api;

import android.os.Handler;

import com.tb.conf.api.struct.CapVideoConfigure;
import com.tb.conf.api.struct.TbMobileUserInfo;
import com.tb.conf.api.struct.VideoSrcConfigure;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiConference
{
	/**
	 * Listener implemented by the UI; every forwarding method here ignores the boolean each
	 * callback returns.
	 */
	public interface IConfSink
    {	
		boolean onRecvConfClose(int result); /*会议关闭*/
		boolean onRecvUserKickOut(short conf_seqid, int nreason);
		
		boolean onSelfJoinOk(TbMobileUserInfo user);/*本用户加入会议成功*/
		
		boolean onRecvUserAdd(TbMobileUserInfo user, int Amount);/*有用户加入会议*/
		boolean onRecvUserDel(short conf_seqid, int users_amount, String displayName);/*有用户从会议删除*/
		
		boolean OnRecvSelfDel(short conf_seqid);/*被会议踢出*/
		boolean OnRecvKickOutByHost(short conf_seqid);/*本用户被踢出会议*/

		boolean OnRecvAudioEnable(); /*可播放声音*/
		boolean OnRecvAudioDisable(); /*禁止播放声音*/
		boolean OnRecvVideoEnable(); /*允许播放视频*/
		boolean OnRecvVideoDisable();/*禁止播放视频*/
    	
		boolean OnRecvUserAudioEnable(short conf_seqid);/*其他用户被允许发送音频*/
		boolean OnRecvUserAudioDisable(short conf_seqid);/*其他用户被禁止发送音频*/
		boolean OnRecvUserVideoEnable(short conf_seqid);/*其他用户被允许播放视频*/
		boolean OnRecvUserVideoDisable(short conf_seqid);/*其他用户被禁止播放视频*/

		boolean OnRecvConfData(int type, int DocID, int PageNo, byte ViewType, int dwDataSize, byte[] img_buf, int width, int heigth);/*接收到会议数据*/
    	boolean OnRecvConfDataType(int dataType); /*会议数据通道状态信息*/
    	boolean OnRecvConfConfig(byte flag, int value);   /*接收到会议配置信息*/
    	boolean OnRecvUserUpdate(TbMobileUserInfo user);   /*接收到用户信息变动*/
    	boolean OnRecvSelfPermissionChanged(int nAddPermission, int nRemovePermission);
    	boolean OnRecvSelfStatusChanged(int nAddStatus, int nRemoveStatus);
    	boolean OnRecvHandclap();
		boolean OnRecvAudioRejectByHost();
		boolean OnRecvVideoRejectByHost();
		boolean OnRecvHandup();
    }
	
	/**
	 * Created with no Looper argument, so it binds to the thread that builds this object, which
	 * must have a Looper; heartbeats then run on that thread.
	 */
	private Handler mHandlerHeartbeat = new Handler();
	/**
	 * Sends one heartbeat and reposts itself after 1000 ms, so it keeps running until
	 * stopHeartbeat removes the pending post.
	 */
	private Runnable mHeartbeatRunable = new Runnable()
	{	
		@Override
		public void run()
		{	
			mGlobalApp.getTbConfMgr().ConfHeartbeat();
			mHandlerHeartbeat.postDelayed(mHeartbeatRunable, 1000);
		}
	};
	
	/**
	 * Fixed-size buffer handed out by getCallbackBuffer; the synchronized getter only guards
	 * fetching the reference, not use of its contents.
	 */
	private byte[] mcallbackBuffer = new byte[115200];
	/**
	 * True between loadMediaModule and unloadMediaModule; while false, join and close events also
	 * close the invite and calling screens.
	 */
	private boolean mbConfMode = false;
	private TbGlabolApp   mGlobalApp=null;
	
    private CapVideoConfigure mCapVideoConfig = new CapVideoConfigure();/*视频配置信息*/
    private VideoSrcConfigure mVideoSrcConfig = new VideoSrcConfigure();
    private AudioEvent mAudioEvent = new AudioEvent();
    /**
     * Both are null until loadMediaModule and again after unloadMediaModule, so their getters
     * return null outside a loaded module.
     */
    private ConfDataEvent mConfDataEvent = null;
    private ConfUserListEvent mConfUserEvent = null;

	/**
	 * When null, incoming events are only logged.
	 */
	private IConfSink mcalllbackConfSink = null;
	private Logger LOG = null;
	
	public ApiConference(TbGlabolApp globalApp)
	{
		mGlobalApp=globalApp;
		LOG = LoggerFactory.getLogger(ApiConference.class);
	}
	
	/**
	 * Outside conf mode the invite and calling screens are closed; in conf mode event 29 is sent
	 * instead. The sink is told after either branch.
	 */
	public void onRecvJoinConfOK(TbMobileUserInfo user)
	{
		LOG.info("onRecvJoinConfOK(),user,"+user);
		if (!isConfMode())
		{
			_closeInvitedOrCallingActivity();/*关闭邀请等界面*/
			
		}
		else
		{
			CDataManager.getInstance().SendEvent(29);
		}

		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.onSelfJoinOk(user);
		}
	}
	
	public void OnRecvSelfDel(short conf_seqid)
	{
		LOG.info("OnRecvSelfDel(),conf_seqid:"+conf_seqid);
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvSelfDel(conf_seqid);
		}  
	}
	
	public void onUserAdd(TbMobileUserInfo user, int port)
	{
		LOG.debug("onUserAdd(),user,"+user);
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.onRecvUserAdd(user, port);
		}
	}
	
	public void onUserDel(short conf_seqid, int users_amount, String displayName)
	{
		LOG.debug("onUserDel(),conf_seqid:"+conf_seqid);
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.onRecvUserDel(conf_seqid, users_amount, displayName);
		}
		
		LOG.debug("onUserDel(),leave");
	}
	
	/**
	 * The wait dialog is closed for every result, but only result 2 reaches the sink; case 2 falls
	 * through into the default, which only breaks. For result 1, for example, the sink hears
	 * nothing, and only the dialog and, outside conf mode, the screens are closed.
	 */
	public void onRecvConfClose(int result)
	{
		LOG.debug("onRecvConfClose(),result:"+result);
		mGlobalApp.mDialogManager.closeWaitDlg();
		
		switch(result){
			case 2:
				if (mcalllbackConfSink != null)
				{
					mcalllbackConfSink.onRecvConfClose(result);
				}
			default:{
				break;
			}
		}

		if (!isConfMode())
		{
			_closeInvitedOrCallingActivity();/*关闭邀请等界面*/ //close calling at the same time if it run at background
		}
		LOG.debug("onRecvConfClose,end");
	}
	
	/**
	 * Here the sink is told before the wait dialog closes, the reverse of the order in
	 * onRecvConfClose.
	 */
	public void onRecvUserKickOut(short conf_seqid, int nreason)
	{
		LOG.info("onRecvUserKickOut(),conf_seqid:"+conf_seqid+",reason:"+nreason);
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.onRecvUserKickOut(conf_seqid, nreason);
		}    
		mGlobalApp.mDialogManager.closeWaitDlg();
	}

	/**
	 * This and each OnRecv method below it forward to the sink when one is set and log afterwards,
	 * changing no state of this object.
	 */
	public void OnRecvKickOutByHost(short conf_seqid)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvKickOutByHost(conf_seqid);
		}
		LOG.info("OnRecvKickOutByHost(),conf_seqid:"+conf_seqid);
	}
	
	public void OnRecvAudioEnable()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvAudioEnable();
		}
		LOG.info("OnRecvAudioEnable()");
	}
	
	public void OnRecvAudioDisable()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvAudioDisable();
		}
		LOG.info("OnRecvAudioDisable()");
	}
	
	public void OnRecvVideoEnable()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvVideoEnable();
		}
		LOG.info("OnRecvVideoEnable()");
	}
	
	public void OnRecvVideoDisable()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvVideoDisable();
		}
		LOG.info("OnRecvVideoDisable()");
	}

	public void OnRecvUserAudioEnable(short conf_seqid)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvUserAudioEnable(conf_seqid);
		}
		LOG.info("OnRecvUserAudioEnable(),conf_seqid"+conf_seqid);
	}
	
	public void OnRecvUserAudioDisable(short conf_seqid)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvUserAudioDisable(conf_seqid);
		}
		LOG.info("OnRecvUserAudioDisable(),conf_seqid"+conf_seqid);
	}
	
	public void OnRecvUserVideoEnable(short conf_seqid)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvUserVideoEnable(conf_seqid);
		}
		LOG.info("OnRecvUserVideoEnable(),conf_seqid"+conf_seqid);
	}
	
	public void OnRecvUserVideoDisable(short conf_seqid)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvUserVideoDisable(conf_seqid);
		}
		LOG.info("OnRecvUserVideoDisable(),conf_seqid"+conf_seqid);
	}
	
	/**
	 * The image buffer is passed to the sink as the same array, with its size and dimensions
	 * beside it; only the type is logged.
	 */
	public void OnRecvConfData(int type, int DocID, int PageNo, byte ViewType, int dwDataSize, byte[] img_buf, int width, int heigth)
	{
		if (mcalllbackConfSink != null)
		{   
			mcalllbackConfSink.OnRecvConfData(type, DocID, PageNo, ViewType, dwDataSize, img_buf, width, heigth);
		}
		LOG.info("OnRecvConfData(),data type,"+type);
	}
	
	public void OnRecvConfDataType(int dataType)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvConfDataType(dataType);
		}
		LOG.info("OnRecvConfDataType(),data type,"+dataType);
	}
	
	public void OnRecvConfConfig(byte flag, int value)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvConfConfig(flag, value);
		}
		LOG.info("OnRecvConfConfig()--flag type:"+flag+"value:"+value);
	}


	public void OnRecvUserUpdate(TbMobileUserInfo user)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvUserUpdate(user);	
		}
		LOG.info("OnRecvUserUpdate(),user,"+user);
	}
	
	public void OnRecvSelfPermissionChanged(int nAddPermission, int nRemovePermission)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvSelfPermissionChanged(nAddPermission, nRemovePermission);
		}
		LOG.info("OnRecvSelfPermissionChanged(),add,"+nAddPermission+",remove,"+nRemovePermission);
	}
	
	public void OnRecvSelfStatusChanged(int nAddStatus, int nRemoveStatus)
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvSelfStatusChanged(nAddStatus, nRemoveStatus);
		}
		LOG.info("OnRecvSelfStatusChanged(),add,"+nAddStatus+",remove,"+nRemoveStatus);
	}
	
	public void OnRecvHandclap()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvHandclap();
		}
		LOG.info("OnRecvHandclap()");
	}
	
	public void OnRecvAudioRejectByHost()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvAudioRejectByHost();
		}
		LOG.info("OnRecvAudioRejectByHost()");
	}
	
	public void OnRecvVideoRejectByHost()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvVideoRejectByHost();
		}
		LOG.info("OnRecvVideoRejectByHost()");
	}
	
	public void OnRecvHandup()
	{
		if (mcalllbackConfSink != null)
		{
			mcalllbackConfSink.OnRecvHandup();
		}
		LOG.info("OnRecvHandup()");
	}
	
	/**
	 * Each call builds new data and user-list event objects, dropping any earlier ones, then turns
	 * conf mode on through the app's registered ApiConference.
	 */
	public void loadMediaModule()
	{
		mConfDataEvent = new ConfDataEvent(mGlobalApp);
		mConfUserEvent = new ConfUserListEvent();
		mGlobalApp.mApiConference.setConfMode(true);
	}
	
	/**
	 * The heartbeat stops first. The screens are closed only if this object's flag was already
	 * false, since it is read before conf mode is cleared; the event objects are then dropped so
	 * their getters return null.
	 */
	public void unloadMediaModule()
	{
		stopHeartbeat();
		if (!mbConfMode)
		{
			_closeInvitedOrCallingActivity();/*关闭邀请等界面*/ //close calling at the same time if it run at background
		}
		mGlobalApp.mApiConference.setConfMode(false);
		mConfDataEvent = null;
		mConfUserEvent = null;
	}

	/**
	 * Each call starts another self-reposting chain, so two calls send two heartbeats a second;
	 * stopHeartbeat removes every pending post of the runnable and so ends all chains.
	 */
	public void startHeartbeat()
	{  
		mHandlerHeartbeat.post(mHeartbeatRunable);
	}

	public void stopHeartbeat()
	{  
		mHandlerHeartbeat.removeCallbacks(mHeartbeatRunable);
	}

	public CapVideoConfigure getCapVideoConfig()
	{
		return mCapVideoConfig;
	}

	public VideoSrcConfigure getVideoSrcConfig()
	{
		return mVideoSrcConfig;
	}

	/**
	 * Changes the shared capture config in place, so holders of getCapVideoConfig see the new
	 * rate.
	 */
	public void setCapVideoBitRate(int nbitRate)
	{
		mCapVideoConfig.nBitRate = nbitRate;
		LOG.debug("nBitRate:"+nbitRate);
	}

	public synchronized byte[] getCallbackBuffer()
	{
		return mcallbackBuffer;
	}

	public boolean isConfMode()
	{
		return mbConfMode;
	}

	public void setConfMode(boolean mbConfMode)
	{
		this.mbConfMode = mbConfMode;
	}

	/**
	 * Shared by the join, close and unload paths; sends event 27 with argument 1, then event 28.
	 */
	private void _closeInvitedOrCallingActivity()
	{
		LOG.debug("_closeInvitedOrCallingActivity");
		CDataManager.getInstance().SendEvent(27, 1); /*关闭邀请界面*/
		CDataManager.getInstance().SendEvent(28);    /*关闭呼叫界面*/
	}

	public AudioEvent getAudioEvent()
	{
		return mAudioEvent;
	}

	public ConfDataEvent getConfDataEvent()
	{
		return mConfDataEvent;
	}

	public ConfUserListEvent  getConfUserListEvent()
	{
		return mConfUserEvent;
	}

	/**
	 * Only one sink is kept: a new one replaces the old, and null stops forwarding.
	 */
	public void setConfSinkCallback(IConfSink callback)
	{
		mcalllbackConfSink = callback;
	}
}
