/*
 * Holds one entry of an IM call-history query on top of the inherited mobile, IP and language
 * fields: the date and time of the call, its duration, the other party's number, both display
 * names, a status code and a service-use code. Each string travels with a separate byte length
 * that no setter updates for it, so the two must be filled together.
 */
package com.dorraria.base.pdu;

public class TBPduIMQueryCallInfo extends TBPduIMBase
{
	private static final long serialVersionUID = 1321154982858790778L;
	
	/**
	 * Date is a plain string, and no format is checked here; only time has a documented fixed
	 * width.
	 */
	private String date;
	private String time;//char 8,格式13:13:33
	private int duration;//呼叫持续时间
	private byte anotherMobileLength;
	private String anotherMobile;
	private byte status;//呼叫对象类型,0:来电,1:去电,2:未接,3:呼出失败,4:未开始
	private byte ruiTongUser;//0:未使用锐通服务,1:使用免费锐通服务,2:使用付费锐通服务
	private String dispalyName;
	/**
	 * Each display-name length sits beside its string, one for this user and one for the other
	 * party, and is set apart from it; as a signed byte it cannot exceed 127.
	 */
	private byte dispalyNameLen;
	private String anotherdispalyName;
	private byte anotherdispalyNameLen;
	
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public int getDuration()
	{
		return duration;
	}
	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	public byte getAnotherMobileLength()
	{
		return anotherMobileLength;
	}
	public void setAnotherMobileLength(byte anotherMobileLength)
	{
		this.anotherMobileLength = anotherMobileLength;
	}
	public String getAnotherMobile()
	{
		return anotherMobile;
	}
	public void setAnotherMobile(String anotherMobile)
	{
		this.anotherMobile = anotherMobile;
	}
	public byte getStatus()
	{
		return status;
	}
	public void setStatus(byte status)
	{
		this.status = status;
	}
	public byte getRuiTongUser()
	{
		return ruiTongUser;
	}
	public void setRuiTongUser(byte ruiTongUser)
	{
		this.ruiTongUser = ruiTongUser;
	}
	public String getDispalyName()
	{
		return dispalyName;
	}
	public void setDispalyName(String dispalyName)
	{
		this.dispalyName = dispalyName;
	}
	public byte getDispalyNameLen()
	{
		return dispalyNameLen;
	}
	public void setDispalyNameLen(byte dispalyNameLen)
	{
		this.dispalyNameLen = dispalyNameLen;
	}
	public String getAnotherdispalyName()
	{
		return anotherdispalyName;
	}
	public void setAnotherdispalyName(String anotherdispalyName)
	{
		this.anotherdispalyName = anotherdispalyName;
	}
	public byte getAnotherdispalyNameLen()
	{
		return anotherdispalyNameLen;
	}
	public void setAnotherdispalyNameLen(byte anotherdispalyNameLen)
	{
		this.anotherdispalyNameLen = anotherdispalyNameLen;
	}
	
}
