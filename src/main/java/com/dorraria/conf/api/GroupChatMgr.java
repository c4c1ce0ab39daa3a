/*
 * Validates the join parameters, records the meeting details and opens the conference screen,
 * refusing if one is already registered. The screen is then expected to call joinConf, which turns
 * the stored strings into numbers, starts conference mode and the heartbeat, and configures the
 * video source once the join succeeds. The registered activity, the ConfInfo and the application
 * context are kept here for the rest of the app.
 */
package com.dorraria.conf.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tb.conf.api.struct.VideoSrcConfigure;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.conf.activity.ConfWithDataActivity;
import com.dorraria.conf.webservice.struct.ConfInfo;
import com.dorraria.conf.webservice.struct.JoinConfInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupChatMgr {
	/**
	 * Non-null means a conference screen is registered. direct2ConfWithData refuses to start
	 * another while it is set, and only setConfWithDataActivity changes it.
	 */
	private ConfWithDataActivity mActivityConfWithData = null;
	private TbGlabolApp mGlobalApp = null;
	/**
	 * Stays null until tb_joinconf passes its checks, and keeps its old value when a later call
	 * fails them.
	 */
	private ConfInfo  mConfinfo = null;
	private Context mappContext;
	private Logger LOG = LoggerFactory.getLogger(GroupChatMgr.class);

	public boolean tb_joinconf(Context ctx, String ip, String port, String userSequenceId, String siteId,String siteName, 
			String userDisplayName,String meetingKey, String meetingId, String meetingPassord,
			String meetingStartTime,String meetingTopic)
	{
		boolean hr = true;
		// The do-while(false) lets each failed check break straight to the single return, with hr
		// already false.
		do
		{
			if(TextUtils.isEmpty(ip))
			{
				LOG.debug("tb_joinconf, null serverIp");
				hr=false;
				break;
			}
			if(TextUtils.isEmpty(meetingId))
			{
				LOG.debug("tb_joinconf, null meetingId");
				hr=false;
				break;
			}
			if(TextUtils.isEmpty(userSequenceId))
			{
				LOG.debug("tb_joinconf, null userSequenceId");
				hr=false;
				break;
			}
			// Empty is tested first. A port such as "8080" passes, while "80a" or "-1" fails the
			// digit test.
			if(TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port))
			{
				LOG.debug("tb_joinconf, null serverPort or not digital");
				hr=false;
				break;
			}
			// Replaced before direct2ConfWithData runs, so it holds the new meeting even when that
			// call returns false.
			mConfinfo = new ConfInfo();
			mConfinfo.meetingId = meetingId;
			mConfinfo.meetingTopic = meetingTopic;
			mConfinfo.meetingStartTime = meetingStartTime;
			mConfinfo.serverIp = ip;
			mConfinfo.meetingPwd = meetingPassord;
			mappContext = ctx.getApplicationContext();
			
			JoinConfInfo  mjoinconf = new JoinConfInfo(ip,meetingId,userSequenceId,port, siteId,siteName, meetingKey,"",userDisplayName, meetingPassord);
			hr = direct2ConfWithData(ctx, mjoinconf);
		}while (false);



		return hr;
	}
	public void tb_closeConf()
	{
		// Only posts an event to the CDataManager singleton. No field here is cleared, so
		// IsInConfWithData keeps its answer.
		CDataManager.getInstance().SendEvent(105, 3, (short)-1);		
	}

	public GroupChatMgr( TbGlabolApp globalApp) {
		super();
		mGlobalApp = globalApp;
	}
	public ConfInfo getConfInfo()
	{
		return mConfinfo;
	}

	public void setConfWithDataActivity(ConfWithDataActivity activity) {
		mActivityConfWithData = activity;
	}

	public ConfWithDataActivity getConfWithDataActivity( ConfWithDataActivity activity) {
		return mActivityConfWithData;
	}

	public boolean IsInConfWithData() {
		return(mActivityConfWithData!=null);
	}

	public boolean direct2ConfWithData(Context ctx, JoinConfInfo joinConfinfo){
		if (IsInConfWithData()) {
			return false;

		}

		// The join details travel to the activity as the "join_conf_info" extra, so JoinConfInfo
		// must be storable in an Intent.
		Intent intent = new Intent(ctx, ConfWithDataActivity.class);
		intent.putExtra("join_conf_info", joinConfinfo);
		ctx.startActivity(intent);


		return true;
	}	

	public int joinConf(JoinConfInfo joinConfinfo)
	{
		// Conference mode and the heartbeat are started before the join call, whatever its result.
		mGlobalApp.mApiConference.setConfMode(true);
		mGlobalApp.mApiConference.startHeartbeat();
		if(joinConfinfo==null)
		{
			LOG.debug("joinConf,nul==joinConfinfo");
		}
		// An empty port falls back to 80, and an empty user sequence id or site id falls back to
		// 0. Non-empty values go through Integer.valueOf, which throws NumberFormatException on
		// non-decimal text. For example, serverPort "8080" gives 8080 and "" gives 80.
		int nRet = mGlobalApp.getTbConfMgr().ConfJoin(joinConfinfo.serverIp,TextUtils.isEmpty(joinConfinfo.serverPort)?80:Integer.valueOf(joinConfinfo.serverPort), 
				0, TextUtils.isEmpty(joinConfinfo.userSequenceId)?0:Integer.valueOf(joinConfinfo.userSequenceId), 
				joinConfinfo.userDisplayName, joinConfinfo.meetingPassord, joinConfinfo.meetingId, 
				0, TextUtils.isEmpty(joinConfinfo.siteId)?0:Integer.valueOf(joinConfinfo.siteId),joinConfinfo.siteName, 
				joinConfinfo.meetingKey, 8);
		// Zero means success, and only then is the video source configured from the
		// VideoSrcConfigure held by mApiConference.
		if(nRet!=0)
		{
			LOG.debug("joinConf,ret:"+nRet);
		}
		else
		{
			VideoSrcConfigure vsc = mGlobalApp.mApiConference.getVideoSrcConfig();
			boolean bRet = mGlobalApp.getTbConfMgr().MediaConfigureVideoSource(vsc.bDataFeedByUser, vsc.UserDataCS, vsc.nWidth, vsc.nHeight);
			LOG.debug("ConfigureVideoSource result:"+bRet);
		}
		return nRet;
	}
	/**
	 * Null until tb_joinconf or setApplicationContext sets it. UserKickOutEvent uses it to look up
	 * its message resources.
	 */
	public Context getApplicationContext(){
		return mappContext;
	}

	/** The app's context from its start, for the dialogs, toasts and preferences before a join. */
	public void setApplicationContext(Context appContext){
		mappContext = appContext;
	}
}
