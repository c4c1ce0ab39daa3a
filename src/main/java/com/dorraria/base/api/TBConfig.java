/*
 * Holds runtime settings (server address and port, login type, p2p and audio options, screen size)
 * in one eagerly created, process-wide instance reached through getInstance.
 */
package com.dorraria.base.api;

/**
 * Fields are read and written without synchronisation, so a value set on one thread needs outside
 * ordering to be seen on another.
 */
public class TBConfig 
{	
	/**
	 * Fields other than mSaveAudioData start at Java defaults: null strings, zero bytes, false,
	 * and a 0 by 0 screen size until setScreenSize runs.
	 */
	private String mStrAioIp;
	private String mStrAioPort;
	private byte mLoginType;
	private boolean mP2p;
	private byte mAudioRecoderType;
	private byte mAudioCodeType;
	private boolean mSaveAudioData = false;
	
	private Size mScreenSize = new Size();
	private static final TBConfig mInstance = new TBConfig();
	
	public class Size {
		public int x;
		public int y;
	}
//aio_ip
	public String getAioIp() {
		return mStrAioIp;
	}
	public void setAioIp(String nAioIp) {
		this.mStrAioIp = nAioIp;
	}
//aio_port	
	public String getAioPort() {
		return mStrAioPort;
	}
	public void setAioPort(String nAioPort) {
		this.mStrAioPort = nAioPort;
	}
//login_type	
	public byte getLoginType() {
		return mLoginType;
	}
	public void setLoginType(byte nLoginType) {
		this.mLoginType = nLoginType;
	}
//p2p
	public void setP2p(boolean bP2p) {
		this.mP2p = bP2p;
	}
	public boolean getP2p() {
		return mP2p;
	}
	
//录音机制	
	public byte getAudioRecoderType() {
		return mAudioRecoderType;
	}
	public void setAudioRecoderType(byte nAudioRecoderType) {
		this.mAudioRecoderType = nAudioRecoderType;
	}
//编解码方式	
	public byte getAudioCodeType() {
		return mAudioCodeType;
	}
	public void setAudioCodeType(byte nAudioCodeType) {
		this.mAudioCodeType = nAudioCodeType;
	}
//数据保存
	public boolean isSaveAudioData() {
		return mSaveAudioData;
	}
	public void setSaveAudioData(boolean bSave) {
		this.mSaveAudioData = bSave;
	}

//screen_Size	
	public void setScreenSize(int nWidth, int nHeight) {
		mScreenSize.x = nWidth;
		mScreenSize.y = nHeight;
	}
	/**
	 * Returns the stored Size itself, so a caller writing x or y changes the configuration
	 * directly.
	 */
	public Size getScreenSize() {
		return mScreenSize;
	}
	
	public static TBConfig getInstance() {
		return mInstance;
	}
	
	private TBConfig() {
	}
	
}
