/*
 * Plain holder for one IM user's id, names, contact details and device type, with device-type flag
 * constants.
 */
package com.dorraria.base.api;

public class TBIMUser 
{
	/**
	 * Each device-type value is a distinct power of two from 1 to 512, so several can be combined
	 * with | and tested with &; for example TBCCT_ANDROID | TBCCT_IOS is 24.
	 */
	public static final int TBCCT_UNKOWN			= 1;
	public static final int TBCCT_WINDOWS			= 2;
	public static final int TBCCT_LINUX		   		= 4;
	public static final int TBCCT_ANDROID			= 8;
	public static final int TBCCT_IOS				= 16;
	public static final int TBCCT_PSTN				= 32;
	public static final int TBCCT_H323TERMINAL		= 64;
	public static final int TBCCT_SIPTERMINAL		= 128;
	public static final int TBCCT_STB				= 256;
	public static final int TBCCT_WEB				= 512;	//web端
	
	private long userId;
	private String mUserName;
	private String mDispalyName;
	private String mEmail;
	private String mPhoneNum;
	/**
	 * A plain int, so it can hold one of the values above or such a combination; 0 matches none of
	 * them.
	 */
	private int mDeviceType;
	
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String userName) {
		this.mUserName = userName;
	}
	public String getDispalyName() {
		return mDispalyName;
	}
	public void setDispalyName(String dispalyName) {
		this.mDispalyName = dispalyName;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		this.mEmail = email;
	}
	public String getPhoneNum() {
		return mPhoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}
	public int getDeviceType() {
		return mDeviceType;
	}
	public void setDeviceType(int deviceType) {
		this.mDeviceType = deviceType;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long mUserId) {
		this.userId = mUserId;
	}
	
	
}
