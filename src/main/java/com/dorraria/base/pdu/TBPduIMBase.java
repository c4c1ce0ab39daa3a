/*
 * Abstract base PDU that carries the sender's mobile number, IP address and language id, each
 * string stored beside its own byte length. The setters are independent, so a caller that fills a
 * string must also set its length, and a byte length holds at most 127.
 */
package com.dorraria.base.pdu;

public abstract class TBPduIMBase extends TBPduBase
{
	private static final long serialVersionUID = -4548241360853593011L;
	private byte mobileLength;
	private String mobile;
	private byte ipAddrLength;
	private String ipAddr;
	private byte languageId;
	
    
	public byte getMobileLength()
	{
		return mobileLength;
	}

	public void setMobileLength(byte mobileLength)
	{
		this.mobileLength = mobileLength;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public byte getIpAddrLength()
	{
		return ipAddrLength;
	}

	public void setIpAddrLength(byte ipAddrLength)
	{
		this.ipAddrLength = ipAddrLength;
	}

	public String getIpAddr()
	{
		return ipAddr;
	}

	public void setIpAddr(String ipAddr)
	{
		this.ipAddr = ipAddr;
	}

	public byte getLanguageId()
	{
		return languageId;
	}

	public void setLanguageId(byte languageId)
	{
		this.languageId = languageId;
	}	
}
