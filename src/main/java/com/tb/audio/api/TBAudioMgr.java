/*
 * Wraps one TBVoeModule and passes each audio call straight to its native method, returning the
 * native result unchanged.
 */
package com.tb.audio.api;

public class TBAudioMgr {
	private TBVoeModule mVoeModule = null;
	public TBAudioMgr()
	{
		// Creating the manager starts the native module at once: module_init runs here, and its
		// return value is discarded. AudioTerm calls module_term on the same module.
		mVoeModule = new TBVoeModule();		
		mVoeModule.module_init();
	}
	
	public int AudioTerm()
	{
		return mVoeModule.module_term();
	}
	
	
	public void AudioSetMinBufferSize(int nPlayBack, int nRecording)
	{
		mVoeModule.SetMinBufferSize(nPlayBack, nRecording);
	}
	
	public boolean AudioStartRecord(int nCodec, int nDstPort)
	{
		return mVoeModule.StartRecord(nCodec, nDstPort);
	}
	
	public void AudioStopRecord()
	{
		mVoeModule.StopRecord();
	}
	
	public boolean AudioSetProcessStatus(int nType, boolean bEnable)
	{
		return mVoeModule.SetProcessStatus(nType, bEnable);
	}
	
	public boolean AudioStartPlay(int nDataPort)
	{
		return mVoeModule.StartPlay(nDataPort);
	}
	
	public void AudioStopPlay(int nDataPort)
	{
		mVoeModule.StopPlay(nDataPort);
	}
	
	public boolean AudioIsPlayBackDeviceRunning()
	{
		return mVoeModule.IsPlayBackDeviceRunning();
	}
}
