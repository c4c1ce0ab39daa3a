/*
 * Java binding for the native mp3lame library; the static block loads it when the class is first
 * initialized.
 */
package net.obbetia.sociax.record;

public class JNIMp3Encode {

	static {
		System.loadLibrary("mp3lame");
	}
	
	/** 初始化 */
	public native void init(int inSamplerate,int outChannel, int outBitrate);
	/** 编码 */
	public native byte[] encode(short[] buffer_l, int samples);
	/** 释放 */
	public native void destroy();
}
