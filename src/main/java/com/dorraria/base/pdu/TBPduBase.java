/*
 * Holds the common PDU header, a version byte and a two-byte type, and writes or reads it in that
 * order through CTBArchive, three bytes on the wire.
 */
package com.dorraria.base.pdu;

import java.io.Serializable;

public class TBPduBase implements Serializable, ITBPduMacro {
	
	public static final int MSN_DATA_TYPE_CONTROL = 1;
    public static final int MSN_DATA_TYPE_AUDIO = 2;
    public static final int MSN_DATA_TYPE_DATA = 3;
    public static final int MSN_DATA_TYPE_CHAT = 4;
    public static final int MSN_DATA_TYPE_VIDEO = 5;
	
	private static final long serialVersionUID = -7740195762459615068L;
	private byte protocolVersion;
	private short type;
	/**
	 * Not part of the header written or read here.
	 */
	private int nRef1;
	

	public byte getProtocolVersion() 
	{

		// A zero version counts as unset and is replaced by TB_PDU_VERSION, and the field keeps
		// that value afterwards.
		if(protocolVersion == 0)
		{
			protocolVersion = TB_PDU_VERSION;
		}
		return protocolVersion;
	}

	public void setProtocolVersion(byte protocolVersion) 
	{
		
		this.protocolVersion = protocolVersion;
	}
	
	
	public int getnRef1() {
		return nRef1;
	}

	public void setnRef1(int nRef1) {
		this.nRef1 = nRef1;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}


	public CTBArchive serializeToArchive() 
	{
		CTBArchive ctbArchive = new CTBArchive();
		
		ctbArchive.put(this.getProtocolVersion());
		ctbArchive.put(this.getType());
		
		
		return ctbArchive; 
	}

	/**
	 * Reads byte then short, mirroring serializeToArchive; on a short buffer CTBArchive supplies 0
	 * for each.
	 */
	public TBPduBase serializeFromArchive(CTBArchive ctbArchive) 
	{
		this.setProtocolVersion(ctbArchive.getByte());
		this.setType(ctbArchive.getShort());
		
		return this;
	}
	
	
	public TBPduBase setVersionAndType(TBPduBase pdu){
		// Goes through the getter, so a source version of 0 is copied as TB_PDU_VERSION.
		this.protocolVersion = pdu.getProtocolVersion();
		this.type = pdu.getType();
		return this;
	}
}
