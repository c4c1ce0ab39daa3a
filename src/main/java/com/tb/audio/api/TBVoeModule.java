/*
 * Java side of a native audio engine: every method is native, and the static block loads the
 * libraries behind them when the class is first initialized.
 */
package com.tb.audio.api;

public class TBVoeModule {
	static
	{
		// If either library is missing, initialization fails with UnsatisfiedLinkError and no
		// TBVoeModule can be created.
		System.loadLibrary("TbVoEEx");
		System.loadLibrary("tbvoejni"); 
	}
	
	public native int module_init();
	public native int module_term();
	
	public native void SetMinBufferSize(int nPlayBack, int nRecording);
	public native boolean StartRecord(int nCodec, int nDstPort);
	public native void StopRecord();
	
	public native boolean SetProcessStatus(int nType, boolean bEnable);
	
	public native boolean StartPlay(int nDataPort);
	public native void StopPlay(int nDataPort);
	
	public native boolean IsPlayBackDeviceRunning();
	
}
