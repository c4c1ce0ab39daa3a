/*
 * Runs a landscape conference screen that shows shared conference data, a remote video fragment, a
 * right-side sliding "more" menu and an options menu for audio, video, hand raising and picture
 * sharing. Conference callbacks arrive through IConfSink and IConfUI. They update the shared
 * ConfUserListEvent and the conf data event, or post messages to mConfHandler, which drives the
 * fragment and the teardown. Joining waits until the voice service reports connected and runs
 * once, guarded by mbHasJoinConf. Every leave goes through _leaveConf, whose reason code is offset
 * by its source (100 for a conference close, 200 for UI requests, 300 for kick-outs) and which
 * ends in CONFHANDLER_REMOVE_CONF_TERM and then finish(). onDestroy undoes the module setup and
 * sink registration done in onCreate.
 */
package com.dorraria.conf.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.first.SlidingMenu;
import com.tb.conf.api.struct.TbMobileUserInfo;
import com.dorraria.base.activity.BaseFragmentActivity;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.util.NetworkUtil;
import com.dorraria.conf.api.ApiConference;
import com.dorraria.conf.api.ConfEventHandle;
import com.dorraria.conf.api.ConfShareEvent;
import com.dorraria.conf.api.ConfSplitEvent;
import com.dorraria.conf.api.ConfUserListEvent;
import com.dorraria.conf.api.UserKickOutEvent;
import com.dorraria.conf.fragment.ConfMenuMoreFragment;
import com.dorraria.conf.fragment.RemoteVideoFragment;
import com.dorraria.conf.webservice.struct.JoinConfInfo;
import com.dorraria.im.util.MResource;
import com.dorraria.im.util.MusicAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfWithDataActivity extends BaseFragmentActivity implements
		ConfEventHandle.IConfUI,ApiConference.IConfSink {
	/**
	 * Assigned in onCreate rather than at declaration, so it is null until onCreate runs.
	 */
	private Logger LOG;

	/**
	 * Message codes consumed by ConfHandlerCallback; the callbacks post them instead of acting on
	 * the fragment directly.
	 */
	private final static int CONFHANDLER_CLOSE_ACTIVITY = 1;
	private final static int CONFHANDLER_REMOVE_CONF_TERM = 2;
	private final static int CONFHANDLER_HAND_DOWN = 3;
	private final static int CONFHANDLER_BIND_FRAG = 4;
	private final static int CONFHANDLER_UNBIND_FRAG = 5;
	private final static int CONFHANDLER_RECONNECT_CONF = 6;

	/**
	 * 120 * 1000 = 120000 ms, so a raised hand is lowered automatically two minutes after
	 * menuHandup unless menuHanddown cancels the pending message first.
	 */
	private final static int HANDUP_DURATION =120*1000;
	/**
	 * True only between onResume and onPause; _leaveConf and ConfUI_showConf use it to decide
	 * whether to bring this activity to the front.
	 */
	private boolean mbShow = false;
	/**
	 * Set only by ConfUI_audioServiceConnectSuc; until then onWindowFocusChanged does not attempt
	 * a join.
	 */
	private boolean mbAudioServiceConnect = false;
	/**
	 * Makes _joinConf a one-shot; _rejoinConf does not check it, so the reconnect dialog can join
	 * again.
	 */
	private boolean mbHasJoinConf  = false;
	/**
	 * Set when a leave is processed, so a second leave or a late onRecvUserDel is ignored; reasons
	 * 102 and 124 clear it again so the reconnect dialog can still leave.
	 */
	private boolean mbHasLeaveConf = false;
	private TbGlabolApp mApp = null;
	/**
	 * Handler(Callback) binds to the looper of the thread that builds the activity, so all
	 * CONFHANDLER_* work runs there in posting order.
	 */
	private Handler mConfHandler = new Handler(new ConfHandlerCallback());
	/**
	 * Filled in _initializeView before its width is used for the sliding menu offset, and read
	 * again at the end of onCreate.
	 */
	private DisplayMetrics mmetrics = new DisplayMetrics();
	private SlidingMenu mslidMenu;
	/**
	 * This client's own sequence id, read from the join info; _leaveConf acts only when the
	 * leaving id equals it, and it stays 0 if the intent carried no extras.
	 */
	private short msSelfConfSeqid;
	private JoinConfInfo mjoinConfinfo = null;
	private ConfEventHandle mConfEventHandle = null;
	private RemoteVideoFragment mfragmentRemote = null;
	private UserKickOutEvent mUserKickOutEvent = null;

	private ConfUserListEvent mConfUserEvent = null;
	private ConfSplitEvent mConfSplitEvent = null;
	/**
	 * Guards StartPlay(10002) so remote playback starts once; the teardown message stops it only
	 * when this is true and then resets it.
	 */
	private boolean mbAudioPlay = false;
	/**
	 * Switched on by config flag 4. While it is on, per-user video callbacks are ignored and
	 * config flag 5 alone binds or unbinds the remote fragment.
	 */
	private boolean mbVideoMixMode = false;
	private ConfShareEvent mConfShareEvent = null;
	/**
	 * Set in onPrepareOptionsMenu and cleared in onOptionsMenuClosed; onTouchEvent uses it to
	 * toggle the menu.
	 */
	private boolean mbMenuOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the quarter-width sliding menu offset assume landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Passing the same bits as value and mask turns on all four flags so the call can show
		// over the lock screen; onDestroy clears the same set.
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		LOG = LoggerFactory.getLogger(ConfWithDataActivity.class);
		mApp = TbGlabolApp.getInstance();
		// Media and conference modules must be initialised before ConfEventHandle is built;
		// onDestroy reverses this with unloadMediaModule and ConfTerm(true).
		mApp.mApiConference.loadMediaModule();
		mApp.getTbConfMgr().ConfInit();
		mConfEventHandle = new ConfEventHandle(this, mApp);
		// The bind result is only logged; the join itself waits for ConfUI_audioServiceConnectSuc.
		boolean bRet = mApp.mApiConference.getAudioEvent().bindVoeService(this);
		LOG.debug("bind Voe end,bind ret,"+bRet);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The join info is needed later by _joinConf and _rejoinConf and by OnRecvAudioEnable,
			// which skips audio capture when it is null.
			mjoinConfinfo = (JoinConfInfo) bundle
					.getParcelable("join_conf_info");
			msSelfConfSeqid = Short.valueOf(mjoinConfinfo.userSequenceId);
		}
		// Registers this activity with the group chat manager and as the conference sink;
		// onDestroy sets both back to null.
		mApp.getGroupChatMgr().setConfWithDataActivity(this);
		mApp.mApiConference.setConfSinkCallback(this);
		mConfEventHandle.createActivity(this);
		
		mUserKickOutEvent = new UserKickOutEvent(mApp);
		// The user list comes from mApiConference rather than being created here, which is why
		// onDestroy clears its contents.
		mConfUserEvent = mApp.mApiConference.getConfUserListEvent();
		// Both events must exist before _initializeView, which calls mConfSplitEvent.initSplit().
		mConfSplitEvent = new ConfSplitEvent(this);
		mConfShareEvent = new ConfShareEvent(this);

		_initializeView();
		getWindowManager().getDefaultDisplay().getMetrics(mmetrics);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!mbAudioServiceConnect) {
			LOG.debug( "audio service has not connect");
		} else {
			_joinConf();
		}
	}

	@Override
	public void onNetWorkChanged(boolean connect) {
		super.onNetWorkChanged(connect);
		if (connect) {
			if (!NetworkUtil.isWifiEnabled()) {
				mApp.mDialogManager.ShowToast(MResource.getIdByName(
						getApplicationContext(), "string",
						"wifi_conf_connection_off"));
			}
		} else {
			mApp.mDialogManager.ShowToast(MResource.getIdByName(
					getApplicationContext(), "string", "try_connect_net"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Back never reaches super, so it cannot finish the activity directly; it opens the exit
		// confirmation dialog instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bRet = false;
			_showCloseConfDlg();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// super runs first, so the teardown below happens after the framework's own destroy steps.
		LOG.info("onDestroy");
		super.onDestroy();
		// Drops a pending auto hand-down so ConfHandDown is not sent after the conference modules
		// are terminated.
		mConfHandler.removeMessages(CONFHANDLER_HAND_DOWN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		MusicAction.closeMusic(ConfWithDataActivity.this
				.getApplicationContext());

		mConfEventHandle.destroyActivity();
		mConfEventHandle = null;

		
		mApp.mDialogManager.closeWaitDlg();
		// Closes the exit dialog (id 10) and dialog 11 in case either is still open.
		mApp.mDlgMgr.closeTbDlg(10);
		mApp.mDlgMgr.closeTbDlg(11);
		// Notifies the data view of the leave and empties the shared user list before the media
		// and conference modules are unloaded.
		mApp.mApiConference.getConfDataEvent().OnRecvLeaveConf();
		mConfUserEvent.clearList();
		mApp.mApiConference.unloadMediaModule();
    	mApp.getTbConfMgr().ConfTerm(true);
    	LOG.info( "onDestroy,after term conf module");

    	mApp.getGroupChatMgr().setConfWithDataActivity(null);
    	mApp.mApiConference.setConfSinkCallback(null);

		mbAudioServiceConnect = false;
		mbHasJoinConf  = false;
		mjoinConfinfo = null;
		mUserKickOutEvent = null ;
		mConfUserEvent = null;
		mConfSplitEvent = null;
		mConfShareEvent = null;
		mbVideoMixMode = false;
		LOG.info( "onDestroy,leave");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mbShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mbShow = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first finger down counts; each tap toggles the options menu using mbMenuOn.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			if (mbMenuOn) {
				closeOptionsMenu();
			} else {
				openOptionsMenu();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MResource.getIdByName(getApplicationContext(), "menu",
				"menu_conf"), menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu){
		mbMenuOn = false;
		super.onOptionsMenuClosed(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Each pair of items shows the one matching the current state. Without permission, the
		// "off" item is shown disabled and the "on" item hidden. Before the join answers there is
		// no self user to read them from, so there is no menu yet.
		if (mConfUserEvent.getConfUserList().isEmpty()) {
			return false;
		}
		// Reached only after onSelfJoinOk has added the self user; onOptionsMenuClosed clears the
		// flag.
		mbMenuOn = true;
		if(mConfUserEvent.hasAudioPermission()){
			if(mConfUserEvent.isAudioEnable()){
				MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuSoundOn"));
				menuItem.setVisible(true);
				menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuSoundOff"));
				menuItem.setVisible(false).setEnabled(true);
			}else{
				MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuSoundOn"));
				menuItem.setVisible(false);
				menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuSoundOff"));
				menuItem.setVisible(true).setEnabled(true);
			}

			if(mConfUserEvent.isHandUp()){
				MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuHandup"));
				menuItem.setVisible(false);
				menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuHanddown"));
				menuItem.setVisible(true).setEnabled(true);
			}else{
				MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuHandup"));
				menuItem.setVisible(true);
				menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuHanddown"));
				menuItem.setVisible(false).setEnabled(true);
			}
		}else{
			MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuSoundOff"));
			menuItem.setVisible(true).setEnabled(false);	
			menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuSoundOn"));
			menuItem.setVisible(false);
			
			menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuHanddown"));
			menuItem.setVisible(true).setEnabled(false);
			menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuHandup"));
			menuItem.setVisible(false);
			
		}
		
		if(mConfUserEvent.hasVideoPermission()){
			if(mConfUserEvent.isVideoEnable()){
				MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuVideoOn"));
				menuItem.setVisible(true);
				menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuVideoOff"));
				menuItem.setVisible(false).setEnabled(true);
			}else{
				MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuVideoOn"));
				menuItem.setVisible(false);
				menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuVideoOff"));
				menuItem.setVisible(true).setEnabled(true);
			}
		}else{
			MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuVideoOff"));
			menuItem.setVisible(true).setEnabled(false);
			menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuVideoOn"));
			menuItem.setVisible(false);
		}
		
		// The camera item is always visible but is enabled only while the data state reads 3.
		if( mApp.mApiConference.getConfDataEvent().getConfDateState() == 3){
			MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuCamera"));
			menuItem.setVisible(true).setEnabled(true);
		}else{
			MenuItem menuItem =	menu.findItem(MResource.getIdByName(getApplicationContext(), "id", "menuCamera"));
			menuItem.setVisible(true).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The "On" items are visible while a feature is on, so picking one turns it off; the "Off"
		// items turn it on. Each branch updates the local status, then the conference manager,
		// then video events where needed.
		int id = item.getItemId();

		if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuMore")) {
			// The sliding menu has TOUCHMODE_NONE, so this item is the way to open it.
			mslidMenu.showMenu();
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuVideoOn")) {
			mConfUserEvent.disableVideoStatus();
			mApp.getTbConfMgr().ConfStopVideo();
			_disbaleVideo();
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuVideoOff")) {
			mConfUserEvent.enableVideoStatus();
			mApp.getTbConfMgr().ConfReqVideo();
			_enableVideo();
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuSoundOff")) {
			mConfUserEvent.enableAudioStatus();
			mApp.getTbConfMgr().ConfReqAudio();
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuSoundOn")) {
			mConfUserEvent.disableAudioStatus();
			mApp.getTbConfMgr().ConfStopAudio();
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuHandup")) {
			mApp.getTbConfMgr().ConfHandUp();
			mConfUserEvent.handup();
			// Schedules the automatic hand-down that ConfHandlerCallback performs after
			// HANDUP_DURATION.
			mConfHandler.sendEmptyMessageDelayed(CONFHANDLER_HAND_DOWN,
					HANDUP_DURATION);
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuHanddown")) {
			mApp.getTbConfMgr().ConfHandDown();
			mConfUserEvent.handdwon();
			// Cancels the automatic hand-down, since the hand is already lowered.
			mConfHandler.removeMessages(CONFHANDLER_HAND_DOWN);
		} else if (id == MResource.getIdByName(getApplicationContext(), "id",
				"menuCamera")) {
			// The picked picture comes back through onActivityResult and is sent from there.
			mConfShareEvent.sharePic(this);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// The null check matters because onDestroy sets the share event to null.
		if(mConfShareEvent != null){
			mConfShareEvent.sendPic(requestCode,resultCode,data);
		}
	}
	
	//------------conf IConfSink------------//

	@Override
	public boolean onSelfJoinOk(TbMobileUserInfo user) {
		// Adding the self user makes the user list non-empty, which allows onPrepareOptionsMenu to
		// build the menu; it also closes the wait dialog opened by _joinConf.
		mConfUserEvent.onRecvSelfAdd(user);
		mApp.mDialogManager.closeWaitDlg();
		return true;
	}
	
	@Override
	public boolean onRecvConfClose(int result) {
		// Uses the own sequence id, so it passes the self check in _leaveConf; result 2 becomes
		// 102, which offers the reconnect dialog.
		_leaveConf(result+100,msSelfConfSeqid);
		return true;
	}

	@Override
	public boolean OnRecvSelfDel(short conf_seqid) {
		mConfUserEvent.onRecvUserDel(conf_seqid);
		// Reason 121 with the given id; _leaveConf only acts when that id is this client's own.
		_leaveConf(121,conf_seqid);
		return true;
	}

	@Override
	public boolean onRecvUserAdd(TbMobileUserInfo user, int port) {
		mConfUserEvent.onRecvUserAdd(user);
		return true;
	}

	@Override
	public boolean onRecvUserDel(short conf_seqid, int port, String displayName){
		boolean bRet = true;
		// After this client has left, further removals are rejected with false and the list is
		// left unchanged.
		if (mbHasLeaveConf) {
			LOG.debug("onRecvUserDel, _leaveConf(), has left, conf_seqid,"+conf_seqid);
			bRet = false;
		} else {
			mConfUserEvent.onRecvUserDel(conf_seqid);
			// Sends event 115 with the removed user's sequence id through CDataManager.
			CDataManager.getInstance().SendEvent(115, conf_seqid);
			_userLeaveToast(conf_seqid,displayName);
		}
		return bRet;
	}
	
	@Override
	public boolean OnRecvKickOutByHost(short conf_seqid) {
		// Reason 123 ends in the kicked-by-host error toast.
		_leaveConf(123,conf_seqid);
		return true;
	}


	@Override
	public boolean onRecvUserKickOut(short conf_seqid, int reason) {
		mUserKickOutEvent.showKickOut(conf_seqid,reason);
		// The kick-out reason is offset by 300, for example 9 becomes 309 (kicked-by-caller toast)
		// and 6 to 8 become 306 to 308 (self-leave toast).
		_leaveConf(reason+300, conf_seqid);
		return true;
	}
	

	@Override
	public boolean OnRecvAudioEnable() {
		if(mjoinConfinfo != null){
			mConfEventHandle.captureAudio();
		}
		return true;
	}

	@Override
	public boolean OnRecvAudioDisable() {
		mApp.mApiConference
        .getAudioEvent().getTbVoeMgr()
        .StopRecord();
		return true;
	}

	@Override
	public boolean OnRecvVideoEnable() {
		// Marks local video on for the data view and sends video event 102 with value 1.
		mApp.mApiConference.getConfDataEvent().OnRecvLocalVideoStatusChanged(true);
		_enableVideo();
		return true;
	}

	@Override
	public boolean OnRecvVideoDisable() {
		mApp.mApiConference.getConfDataEvent().OnRecvLocalVideoStatusChanged(false);
		_disbaleVideo();
		return true;
	}

	@Override
	public boolean OnRecvUserVideoEnable(short conf_seqid) {
		// In mix mode these per-user callbacks are ignored. Otherwise the fragment is bound
		// through the handler, with fixed values that don't depend on conf_seqid.
		if (!mbVideoMixMode) {
			Message msg = Message.obtain();
			msg.what = CONFHANDLER_BIND_FRAG;
			mConfHandler.sendMessage(msg);
			mApp.mApiConference.getConfDataEvent().OnRecvRemoteVideoStatusChanged(true);
		}
		return true;
	}

	@Override
	public boolean OnRecvUserVideoDisable(short conf_seqid) {
		if (!mbVideoMixMode) {
			Message msg = Message.obtain();
			msg.what = CONFHANDLER_UNBIND_FRAG;
			mConfHandler.sendMessage(msg);
			mApp.mApiConference.getConfDataEvent().OnRecvRemoteVideoStatusChanged(false);
		}
		return true;
	}

	@Override
	public boolean OnRecvUserAudioEnable(short conf_seqid) {
		boolean bRet = true;
		// A negative sequence id is refused with false; otherwise remote playback is started once,
		// as tracked by mbAudioPlay.
		if (conf_seqid < 0) {
			LOG.debug("OnRecvUserAudioEnable,conf_seqid:"
					+ conf_seqid);
			bRet = false;
		}
		else{
	        if (!mbAudioPlay) {
				int nRet = mApp.mApiConference.getAudioEvent().getTbVoeMgr()
	                    .StartPlay(10002);
				LOG.debug("OnRecvUserAudioEnable,StartPlay,ret,"+nRet);
		        mbAudioPlay = true;
			}
		}
		return bRet;
	}

	@Override
	public boolean OnRecvUserAudioDisable(short conf_seqid) {
		boolean bRet = true;
		if (conf_seqid < 0) {
			LOG.debug("OnRecvUserAudioEnable--conf_seqid:"
					+ conf_seqid);
			bRet = false;
		}
		return bRet;
	}

	@Override
	public boolean OnRecvConfConfig(byte flag, int value) {
		// Flag 4 switches on mix mode, which stays on until onDestroy. Flag 5 then binds the
		// remote fragment when value is 1 and unbinds it for any other value.
		switch (flag) {
		case 4:
			mbVideoMixMode = true;
			break;
		case 5:
		{
			if (!mbVideoMixMode) {
				LOG.debug("OnRecvConfConfig,not video mix");
				break;
			}
			Message msg = Message.obtain();
			if (1 == value) {
				msg.what = CONFHANDLER_BIND_FRAG;
			} else {
				msg.what = CONFHANDLER_UNBIND_FRAG;
			}
			mConfHandler.sendMessage(msg);
			mApp.mApiConference.getConfDataEvent().OnRecvRemoteVideoStatusChanged((1 == value));
		}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean OnRecvConfData(int type, int DocID,int PageNo,byte ViewType,int dwDataSize,byte[] img_buf, int dwWidth, int dwHeight) {
		// Only the type, size and buffer reach the data event; the document, page, view type and
		// dimensions are not passed on.
		mApp.mApiConference.getConfDataEvent().onRecvConfData(type,dwDataSize,img_buf);
		return true;
	}
	
	@Override
	public boolean OnRecvConfDataType(int dataType){
		mApp.mApiConference.getConfDataEvent().OnRecvConfDataType(dataType);
		return true;
	}
	
	

	@Override
	public boolean OnRecvUserUpdate(TbMobileUserInfo user) {
		mConfUserEvent.onRecvUserModify(user);
		return true;
	}

	@Override
	public boolean OnRecvSelfPermissionChanged(int add,int remove) {
		mConfUserEvent.onRecvSelfModifyPermission(add,remove);
		return true;
	}

	@Override
	public boolean OnRecvSelfStatusChanged(int add,int remove) {
		mConfUserEvent.onRecvSelfModifyStatus(add,remove);
		return true;
	}

	@Override
	public boolean OnRecvHandclap() {
		// Plays the raw handclap sound; this is the one sink callback that returns false.
		MusicAction.startMusic(getApplicationContext(), true,
				MResource.getIdByName(getApplicationContext(), "raw",
						"handclap"), false);
		return false;
	}
	@Override
	public boolean OnRecvAudioRejectByHost() {
		// Reverts the audio status that menuSoundOff set locally before the host rejected the
		// request.
		mConfUserEvent.disableAudioStatus();
		mApp.mDialogManager.ShowToast(MResource.getIdByName(
				getApplicationContext(), "string", "audio_chanel_full"));
		return true;
	}

	@Override
	public boolean OnRecvVideoRejectByHost() {
		
		mConfUserEvent.disableVideoStatus();
		mApp.mDialogManager.ShowToast(MResource.getIdByName(getApplicationContext(), "string", "video_chanel_full"));
		return true;
	}

	@Override
	public boolean OnRecvHandup() {
		_closeMenu();
		return true;
	}
	
	@Override
	public void ConfUI_switchConforPstn() {
		// When visible, opens the call-button screen in a new task; otherwise brings this activity
		// to the front.
		if (mbShow) {
			Intent voipIntent = new Intent(Intent.ACTION_CALL_BUTTON);
			voipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(voipIntent);
		} else {
			Intent intentConf = new Intent(getApplicationContext(),
					ConfWithDataActivity.class);
			intentConf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intentConf);
		}
	}
	
	@Override
	public void ConfUI_showConf() {
		if (!mbShow) {
			_showTopConfActivity();
		}
	}
	
	@Override
	public void ConfUI_leaveConf(int reason,short conf_seqid){
		// Offsets the UI reason by 200. Reasons 201, 202 and 203 use the own sequence id, so they
		// always pass the self check; for example 2 becomes 202 and shows the self-leave toast.
		reason += 200;
		if(202 == reason){
			_leaveConf(reason,msSelfConfSeqid);
		}else if (201 == reason) {
			_leaveConf(reason,msSelfConfSeqid);
		}else if (203 == reason) {
			_leaveConf(reason,msSelfConfSeqid);
		}
		else{
			_leaveConf(reason,conf_seqid);
		}
		
	}
	@Override
	public  void ConfUI_switchBtnState(boolean bVoip){

	};
	
	@Override
	public void ConfUI_audioServiceConnectSuc(){
		// The flag is set before joining so that later focus changes also see the service as
		// connected.
		mbAudioServiceConnect = true;
		_joinConf();
	}
	
	@Override
	public void ConfUI_changeVoipVoice(){
		
	};
	
	@Override
	public void ConfUI_splitChange(int splitType){
		mConfSplitEvent.showSplit(splitType);
	}
	
	
	@Override
	public void ConfUI_fragDoubleClk(){
		mConfSplitEvent.doubleClkConfData();
	}

	private class ConfHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CONFHANDLER_CLOSE_ACTIVITY:
			{
				LOG.info("handleMessage--CONFHANDLER_CLOSE_ACTIVITY");
				// finish() leads to onDestroy, which unloads the modules.
				finish();
			}
				break;
			case CONFHANDLER_REMOVE_CONF_TERM:
				LOG.info("handleMessage--CONFHANDLER_REMOVE_CONF_TERM");
				// Stops the heartbeat, stops playback if it was started, and unbinds the voice
				// service. Closing is posted as a separate message so it runs after this teardown.
				mApp.mApiConference.stopHeartbeat();
				if(mbAudioPlay){
					mApp.mApiConference.getAudioEvent().getTbVoeMgr().StopPlay(10002);
					mbAudioPlay = false;
				}
				mApp.mApiConference.getAudioEvent().unbindVoeService(ConfWithDataActivity.this);
				mConfHandler.sendEmptyMessage(CONFHANDLER_CLOSE_ACTIVITY);
				LOG.info("handleMessage--CONFHANDLER_REMOVE_CONF_TERM--END");
				break;
			case CONFHANDLER_HAND_DOWN:
			{
				// Removes any other pending hand-down before lowering the hand, so it is not sent
				// twice.
				mConfHandler.removeMessages(CONFHANDLER_HAND_DOWN);
				mApp.getTbConfMgr().ConfHandDown();
				mConfUserEvent.handdwon();
			}
				break;
			case CONFHANDLER_BIND_FRAG:
				// Binding sets uid 1 and then enables video. Unbinding does the reverse in the
				// opposite order and restores uid -1, the value _initializeView starts with.
				mfragmentRemote.setUid((short) 1, 1);
				mfragmentRemote.enableVideo();
				break;
			case CONFHANDLER_UNBIND_FRAG:
				mfragmentRemote.disableVideo();
				mfragmentRemote.setUid((short) -1, 1);
				break;
			case CONFHANDLER_RECONNECT_CONF:
			{
				// arg1 holds the leave reason, 102 or 124, which the dialog text shows.
				_showReconnectConfDlg(msg.arg1);
			}
				break;
			default:
				break;
			}
			return true;
		}

	}

	private void _showTopConfActivity() {
		Intent intentConf = new Intent(getApplicationContext(),
				ConfWithDataActivity.class);
		// NEW_TASK is required because the start uses the application context rather than an
		// activity.
		intentConf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intentConf);
	}



	private void _showCloseConfDlg() {
		// Dialog id 10 is also closed in onDestroy. "Yes" leaves with reason 1, which terminates
		// without a toast.
		mApp.mDlgMgr.showTbDlg(
				10,
				this,
				MResource.getIdByName(getApplicationContext(), "string",
						"cofactivity_dlg_msg_query_exit_conf"),
				MResource.getIdByName(getApplicationContext(), "string",
						"contentDescription"),
				MResource.getIdByName(getApplicationContext(), "string",
						"common_btn_no"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mApp.mDlgMgr
								.closeTbDlg(10);
					}
				},
				MResource.getIdByName(getApplicationContext(), "string",
						"common_btn_yes"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_leaveConf(1,msSelfConfSeqid);
						mApp.mDlgMgr
								.closeTbDlg(10);
					}
				});


	}

	private void _showReconnectConfDlg(int reason) {
		// The reason code is formatted into the reconnect message.
		String szContent = String.format(getResources().getString(MResource.getIdByName(getApplicationContext(), "string",
				"cofactivity_dlg_msg_query_reconnect_conf")
		), reason);

		mApp.mDlgMgr.showTbDlg(14, this,szContent
				,
				getResources().getString(MResource.getIdByName(getApplicationContext(), "string","cofactivity_dlg_msg_titel_reconnect_conf")),
				getResources().getString(MResource.getIdByName(getApplicationContext(), "string","common_btn_no")),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "No" leaves with reason 2, which is silent. This works because the
						// 102/124 path cleared mbHasLeaveConf before showing this dialog.
						_leaveConf(2,msSelfConfSeqid);
						mApp.mDlgMgr.closeTbDlg(14);
					}
				},
				getResources().getString(MResource.getIdByName(getApplicationContext(), "string","common_btn_yes")),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_rejoinConf();
						mApp.mDlgMgr.closeTbDlg(14);
					}
				});
	}

	private void _joinConf() {
		// The flag is set before the join call, so neither a failed join nor a repeat focus event
		// tries again here. A non-zero result leaves with 124, which closes the wait dialog and
		// offers a reconnect.
		if (!mbHasJoinConf) {
			LOG.debug("_joinConf");
			mbHasJoinConf = true;
			mApp.mDialogManager.showWaitDlg(ConfWithDataActivity.this, "");
			int nRet = mApp.getGroupChatMgr().joinConf(mjoinConfinfo);
			if (nRet != 0) {
				LOG.error( "joinConf fail,reasonm" + nRet);
				_leaveConf(124,msSelfConfSeqid);
			}
		}
	}
	
	private void _rejoinConf() {
		LOG.debug("_rejoinConf");
		mApp.mDialogManager.showWaitDlg(ConfWithDataActivity.this, "");
		// Skips the one-shot flag, so each failure shows the reconnect dialog again through reason
		// 124.
		int nRet = mApp.getGroupChatMgr().joinConf(mjoinConfinfo);
		if (nRet != 0) {
			LOG.error( "_rejoinConf fail,reasonm" + nRet);
			_leaveConf(124,msSelfConfSeqid);
		}
	}

	private void _initializeView() {

		setContentView(MResource.getIdByName(getApplicationContext(), "layout",
				"activity_conf_container_with_confdata"));
		getWindowManager().getDefaultDisplay().getMetrics(mmetrics);

		mfragmentRemote = (RemoteVideoFragment) getSupportFragmentManager()
				.findFragmentById(MResource.getIdByName(getApplicationContext(), "id",
						"frage_remote_video"));
		// Starts with uid -1 until a bind message arrives.
		mfragmentRemote.setUid((short) -1, 1);

		mslidMenu = new SlidingMenu(this);
		mslidMenu.setMode(SlidingMenu.RIGHT);
		// Touch sliding is off, so the menu opens only through menuMore.
		mslidMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mslidMenu.setFadeDegree(0.35f);

		// Leaves a quarter of the screen width visible behind the menu; for example a 1920 px wide
		// display gives a 480 px offset.
		int iSlideTabW = mmetrics.widthPixels / 4;
		mslidMenu.setBehindOffset(iSlideTabW);
		mslidMenu.setBehindScrollScale(0.0f);

		mslidMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		mslidMenu.setMenu(MResource.getIdByName(getApplicationContext(),
				"layout", "conf_sliding_activity"));

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ConfMenuMoreFragment menuMoreFragment = new ConfMenuMoreFragment();
		ft.replace(MResource.getIdByName(getApplicationContext(), "id",
				"conf_sliding_frame"), menuMoreFragment);
		ft.commit();
	
		mConfSplitEvent.initSplit();
		
	}
	private void _leaveConf(int reason,short conf_seqid){
		LOG.debug("_leaveConf(),reason,"+reason);
		// Leaves for other users' ids and repeat leaves are only logged. For this client's id, the
		// activity is brought to the front if hidden, the left flag is set and ConfLeaveConf is
		// sent before the reason is examined.
		if(msSelfConfSeqid != conf_seqid){
			LOG.debug("_leaveConf(),self uid,"+msSelfConfSeqid+",leave uid,"+conf_seqid);
		}
		else if (mbHasLeaveConf) {
			LOG.debug("_leaveConf(),has left,");
		}
		else{
			if(!mbShow){
				_showTopConfActivity();
			}
			mbHasLeaveConf = true;
			mApp.getTbConfMgr().ConfLeaveConf();
			switch (reason) {
			// Reasons 1, 2, 201 and 203 end silently and go straight to teardown.
			case 1:
			case 2:
			case 201:	
			case 203:
				break;
				
			case 124:
				// A failed join also closes the wait dialog, then continues into the 102 case.
				mApp.mDialogManager.closeWaitDlg();
				// fall through: join failures also offer a reconnect
			case 102:
			{
				// Reconnect reasons clear the left flag and return before the teardown message, so
				// the activity stays open for the dialog.
				mbHasLeaveConf = false;
				Message msg = Message.obtain();
				msg.what = CONFHANDLER_RECONNECT_CONF;
				msg.arg1 = reason;
				mConfHandler.sendMessage(msg);
				return;
			}
			case 123:
			{
				// Kicked by host (123) and kicked by caller (309) show error toasts that include
				// the code.
				mApp.mDialogManager.ShowToastError(
						MResource.getIdByName(getApplicationContext(),
								"string", "CONF_ERROR_MSG_CONF_CONF_KICK_OUT_BY_HOST"),reason);
			}
				break;
			case 309:
			{
				mApp.mDialogManager.ShowToastError(
						MResource.getIdByName(getApplicationContext(),
								"string", "CONF_ERROR_MSG_CONF_CONF_KICK_OUT_BY_CALLER"),reason);
			}
				break;
			case 121:
			case 122:
			case 202:
			case 306:
			case 307:
			case 308:
			{
				// Every other reason, listed or not, goes to the self-leave toast.
				_selfLeaveToast(conf_seqid, reason);
				break;
			}
				
			default:
			{
				_selfLeaveToast(conf_seqid, reason);
			}
				break;
			}
			// Teardown is posted rather than run here, so it happens on the handler after this
			// callback returns.
			mConfHandler.sendEmptyMessage(CONFHANDLER_REMOVE_CONF_TERM);
			LOG.info("_leaveConf(),end");
		}
	}
	@SuppressWarnings("static-access")
	private void _userLeaveToast(short conf_seqid,String name) {
	}
	
	@SuppressWarnings("static-access")
	private void _selfLeaveToast(short conf_seqid, int errorcode) {
	}
	


	private void _enableVideo(){
		// Video event 102 carries 1 when video is enabled and 2 when it is disabled.
		CDataManager.getInstance().SendEvent(102, 1);
	}

	private void _disbaleVideo() {
		CDataManager.getInstance().SendEvent(102, 2);
	}
	
	private void _closeMenu(){
		// Used by OnRecvHandup to close the options menu.
		closeOptionsMenu();
	}

}
