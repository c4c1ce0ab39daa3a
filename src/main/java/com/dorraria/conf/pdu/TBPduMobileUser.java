/*
 * Carries one mobile conference user's info as a PDU of type 22002 and converts it to and from a
 * CTBArchive. serializeToArchive appends the fields after whatever the base class writes, and
 * serializeFromArchive reads the same fields in the same order, so the two methods must change
 * together. Each string is framed as an int byte length followed by its bytes, and a length of 0
 * stands for a null or empty string.
 */
package com.dorraria.conf.pdu;

import com.tb.conf.api.struct.TbMobileUserInfo;
import com.dorraria.base.pdu.CTBArchive;
import com.dorraria.base.pdu.TBPduBase;

public class TBPduMobileUser extends TBPduBase {

	private static final long serialVersionUID = -8498277770560683324L;

	private TbMobileUserInfo mUserInfo;
	
	public TbMobileUserInfo getMobileUserInfo()
	{
		return mUserInfo;
	}
	
	public TBPduMobileUser() {
		super.setType((short) 22002);
		mUserInfo = new TbMobileUserInfo();
	}
	
	public TBPduMobileUser(TbMobileUserInfo userInfo) {
		// this() sets the type code and a default info object, which is then replaced by the given
		// one.
		this();
		mUserInfo = userInfo;
	}

	@Override
	public TBPduBase serializeFromArchive(CTBArchive ctbArchive) {

		mUserInfo.sUid 		    = ctbArchive.getShort();
		mUserInfo.byteWeight 	= ctbArchive.getByte();
		mUserInfo.nStatus 	    = ctbArchive.getInt();
		mUserInfo.nPermission 	= ctbArchive.getInt();
		
		int nLen = 0;
		nLen = ctbArchive.getInt();
		// A length of 0 or less reads no bytes and leaves the field with its previous value. For
		// example, an empty username is written as 0, so on read szUsername is not assigned.
		if (nLen>0)
			mUserInfo.szUsername = ctbArchive.getString(nLen);
		mUserInfo.nUserType   = ctbArchive.getInt();
		nLen                   = ctbArchive.getInt();		
		if (nLen>0)
			mUserInfo.szPstnBindCode = ctbArchive.getString(nLen);
		nLen                   = ctbArchive.getInt();
		if (nLen>0) 
			mUserInfo.szPhoneNum = ctbArchive.getString(nLen);		
		mUserInfo.nPrimaryChannelId = ctbArchive.getInt();		
		mUserInfo.nAudioCodecType = ctbArchive.getInt();
		mUserInfo.nConfPrimaryChannelId = ctbArchive.getInt();
		return this;
	}

	@Override
	public CTBArchive serializeToArchive() {
		
		CTBArchive ctbArchive = super.serializeToArchive();
		
		ctbArchive.put(mUserInfo.sUid);
		ctbArchive.put(mUserInfo.byteWeight);
		ctbArchive.put(mUserInfo.nStatus);
		ctbArchive.put(mUserInfo.nPermission);
				
		//username
		if (mUserInfo.szUsername != null && !mUserInfo.szUsername.equals("")) {
			// The length counts bytes in the default charset, not characters. For example, "é" is
			// one character but two bytes in UTF-8, so the prefix is 2.
			ctbArchive.put(mUserInfo.szUsername.getBytes().length);
			ctbArchive.putStringWithoutLength(mUserInfo.szUsername);
		} else {
			ctbArchive.put(0);
		}
		
		ctbArchive.put(mUserInfo.nUserType);
		//pstn code
		if (mUserInfo.szPstnBindCode != null && !mUserInfo.szPstnBindCode.equals("")) {
			ctbArchive.put(mUserInfo.szPstnBindCode.getBytes().length);
			ctbArchive.putStringWithoutLength(mUserInfo.szPstnBindCode);
		} else {
			ctbArchive.put(0);
		}
		
		if (mUserInfo.szPhoneNum != null && !mUserInfo.szPhoneNum.equals("")) {
			ctbArchive.put(mUserInfo.szPhoneNum.getBytes().length);
			ctbArchive.putStringWithoutLength(mUserInfo.szPhoneNum);
		} else {
			ctbArchive.put(0);
		}
		
		ctbArchive.put(mUserInfo.nPrimaryChannelId);		
		ctbArchive.put(mUserInfo.nAudioCodecType);
		ctbArchive.put(mUserInfo.nConfPrimaryChannelId);
		
		return ctbArchive;
	}

}
