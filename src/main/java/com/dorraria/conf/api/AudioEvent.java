/*
 * Manages the binding to VoeRemoteService. bindVoeService starts the bind, and once Android
 * reports the connection the binder is wrapped as IVoeRemoteService, handed to the owned TbVoeMgr
 * and announced with CDataManager event 117. Two flags track this: bound means bindService
 * succeeded, and connected means the connection callback has arrived.
 */
package com.dorraria.conf.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorraria.base.pdu.CDataManager;
import com.dorraria.conf.audio.TbVoeMgr;
import com.dorraria.conf.audio.service.IVoeRemoteService;
import com.dorraria.conf.audio.service.VoeRemoteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioEvent
{
	private ServiceConnection mServiceConnectionVoe = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mServiceVoeRemote = IVoeRemoteService.Stub.asInterface(service);
			LOG.debug("voe service onServiceConnected");
    		mTbVoeMgr.setVoeRemoteService(mServiceVoeRemote);
			mbVoeServiceConnect = true;
			CDataManager.getInstance().SendEvent(117);
		}

		public void onServiceDisconnected(ComponentName className)
		{
			LOG.debug("voe service onServiceDisconnected");
			// On disconnect the TbVoeMgr is given null so it stops using the lost binder; bound
			// stays set, so a later unbind still calls unbindService.
			mbVoeServiceConnect = false;
			mServiceVoeRemote = null;
			mTbVoeMgr.setVoeRemoteService(null);
		}
	};
	
	private boolean mbVoeServiceConnect = false;
	private boolean mbVoeServiceBound = false;
	private IVoeRemoteService mServiceVoeRemote = null;
	private TbVoeMgr   mTbVoeMgr = null;
	private Logger LOG = LoggerFactory.getLogger(AudioEvent.class);
	
	public AudioEvent()
	{
		mTbVoeMgr = new TbVoeMgr();
	}
	
	/**
	 * Returns false without binding once connected; while bound but not yet connected, a second
	 * call binds again. The |= keeps bound true from an earlier success even if this call fails.
	 */
	public boolean bindVoeService(Context context)
    {
        boolean ret = false;
        if (mbVoeServiceConnect)
        {
            LOG.debug("bindVoeService,has bound");
            return false;
        }
               
        Intent service = new Intent(context, VoeRemoteService.class);
        ret = context.bindService(service, mServiceConnectionVoe, Context.BIND_AUTO_CREATE);
        mbVoeServiceBound |= ret;
               
        return ret;
    }
    
    /**
     * Returns true only when a bind was recorded, and clears both flags before calling
     * unbindService.
     */
    public boolean unbindVoeService(Context context)
    {
    	boolean ret = false;
        if (!mbVoeServiceBound)
        {
            LOG.debug("unbindVoeService,has unbound");            
        }
        else
        {
        	LOG.debug("unbindVoeService");
            mbVoeServiceConnect = false;
            mbVoeServiceBound = false;
            context.unbindService(mServiceConnectionVoe);
            
            ret = true;
        }
        
        return ret;
    }
    
    public TbVoeMgr getTbVoeMgr()
    {
    	return mTbVoeMgr;
    }
}
