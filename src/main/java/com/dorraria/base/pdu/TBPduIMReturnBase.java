/*
 * Abstract base for IM reply PDUs: an int result code plus a message whose length is kept
 * separately as a short, so the length must be set alongside the string and cannot exceed 32767.
 */
package com.dorraria.base.pdu;

public abstract class TBPduIMReturnBase extends TBPduBase
{
	private static final long serialVersionUID = 6845567806628482942L;
	private int returnCode;
	private short returnMsgLength;
	private String returnMsg;
	
	public int getReturnCode()
	{
		return returnCode;
	}
	public void setReturnCode(int returnCode)
	{
		this.returnCode = returnCode;
	}
	public short getReturnMsgLength()
	{
		return returnMsgLength;
	}
	public void setReturnMsgLength(short returnMsgLength)
	{
		this.returnMsgLength = returnMsgLength;
	}
	public String getReturnMsg()
	{
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg)
	{
		this.returnMsg = returnMsg;
	}
}
