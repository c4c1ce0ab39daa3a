/*
 * Holds one eagerly created, process-wide object that owns the app's managers. When the class
 * loads, its constructor builds the group chat and conference managers, which receive this object,
 * and links a sink listener to the conference manager. DialogManager and TbDialogMgr are created
 * as field initializers when the object is built. Callers reach all of them through getInstance.
 */
package com.dorraria.base.app;

import android.view.WindowManager;

import com.tb.conf.api.TBConfMgr;
import com.dorraria.base.dialog.TbDialogMgr;
import com.dorraria.base.pdu.IDataHandle;
import com.dorraria.base.pdu.TBPduBase;
import com.dorraria.conf.api.ApiConference;
import com.dorraria.conf.api.GroupChatMgr;
import com.dorraria.conf.mgr.QueueManager;
import com.dorraria.conf.sink.TBConfSinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TbGlabolApp implements IDataHandle {
	/**
	 * Both IDataHandle callbacks ignore their input.
	 */
	public void handle(TBPduBase callbackPdu) {

	}

	public void handleEvent(int type, int arg, Object obj) {

	}

	/**
	 * Built during class initialization, so the thread that first touches this class runs the
	 * constructor and also creates DialogManager's Handler.
	 */
	private static TbGlabolApp m_instance = new TbGlabolApp();
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public DialogManager mDialogManager = new DialogManager();
	private GroupChatMgr mGroupChatMgr;
	public ApiConference mApiConference;
	public TbDialogMgr mDlgMgr = new TbDialogMgr();
	private Logger LOG = LoggerFactory.getLogger(TbGlabolApp.class);
	private TBConfMgr mTbConfMgr;
	private TBConfSinkListener mCONFSinkListener;
	
	public GroupChatMgr getGroupChatMgr() {
		return mGroupChatMgr;
	}

	public static TbGlabolApp getInstance() {
		return m_instance;
	}

	private TbGlabolApp() {
		LOG.debug("TbApp()");
		// Field initializers such as LOG and mDialogManager have already run here, so the
		// constructor can use them.
		mGroupChatMgr = new GroupChatMgr(this);
		mTbConfMgr = new TBConfMgr();
		mCONFSinkListener = new TBConfSinkListener();
		// The sink listener is set right after the conference manager is built.
		mTbConfMgr.setOnConfSinkListener(mCONFSinkListener);
		mApiConference = new ApiConference(this);
		QueueManager.getInstants();
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	public TBConfMgr getTbConfMgr() {
		return mTbConfMgr;
	}
}
