/*
 * Android Service that hosts the audio engine and hands out an IVoeRemoteService binder to
 * clients. onCreate builds the TBAudioMgr, and each binder method logs the call and forwards it to
 * that manager, except GetProcessId, which returns the pid of the process the service runs in.
 * When the service is destroyed, it stops itself and kills its own process.
 */
package com.dorraria.conf.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tb.audio.api.TBAudioMgr;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoeRemoteService extends Service {
	private Logger LOG = LoggerFactory.getLogger(VoeRemoteService.class);

	/**
	 * Assigned in onCreate; binder methods call it directly, so they rely on onCreate having run
	 * first.
	 */
	private TBAudioMgr mAudioMgr = null;
	/**
	 * The binder returned from onBind, created once per service instance, so every client shares
	 * it.
	 */
	private final IVoeRemoteService.Stub mBinder = new IVoeRemoteService.Stub() {
		@Override
		public void SetMinBufferSize(int nPlayBack, int nRecording) {
            LOG.debug("SetMinBufferSize");
            mAudioMgr.AudioSetMinBufferSize(nPlayBack, nRecording);
		}
		
		@Override
		public boolean StartRecord(int nCodec, int nDstPort) {
			LOG.debug("StartRecord,"+" nDstPort"+nDstPort+"nCodec:"+nCodec);
			return mAudioMgr.AudioStartRecord(nCodec, nDstPort);
		}

		@Override
		public void StopRecord() {
			LOG.debug("StopRecord");
			mAudioMgr.AudioStopRecord();
		}

		@Override
		public boolean SetProcessStatus(int nType, boolean bEnable) {
			LOG.debug("SetProcessStatus");
			return mAudioMgr.AudioSetProcessStatus(nType, bEnable);
		}

		@Override
		public boolean StartPlay(int nDataPort) {
			LOG.debug("StartPlay,port" + nDataPort);
			return mAudioMgr.AudioStartPlay(nDataPort);
		}

		@Override
		public void StopPlay(int nDataPort) {
			LOG.debug("StopPlay,port" + nDataPort);
			mAudioMgr.AudioStopPlay(nDataPort);
		}

		@Override
		public boolean IsPlayBackDeviceRunning() {
			return mAudioMgr.AudioIsPlayBackDeviceRunning();
		}

		@Override
		public int GetProcessId() {

			// The pid of the process this service runs in, not the pid of the caller.
			return android.os.Process.myPid();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		LOG.debug("onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		LOG.debug("onCreate");
        mAudioMgr = new TBAudioMgr();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOG.debug("onStartCommand()");

		// If the system kills this service, it is not restarted automatically.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {

		LOG.debug("onDestroy(),pid," + android.os.Process.myPid());

		// Stops the service, then the next line ends its process.
		stopSelf();

		// The service runs in its own process; end that process on destroy.
		android.os.Process.killProcess(android.os.Process.myPid());

		super.onDestroy();
		LOG.debug("onDestroy(),leave");
	}

}
