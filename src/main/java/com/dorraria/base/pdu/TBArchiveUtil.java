/*
 * Turns a received byte range into a typed PDU. It reads the common header with TBPduBase, then
 * continues reading the same archive into the class chosen by the type, returning null for short
 * input or unknown types.
 */
package com.dorraria.base.pdu;

import android.util.Log;

import com.dorraria.conf.pdu.TBPduMobileUser;

public class TBArchiveUtil {
	 
	public static TBPduBase getPduArchive(byte[] data, int user_off, int user_len) {
		TBPduBase tbPduBase = null;

		// Three bytes is the minimum header: one version byte and a two-byte type.
		if (data != null && user_len >= 3) {
			TBPduBase tbPdu = new TBPduBase();

			CTBArchive ctbArchive = new CTBArchive();

			if (ctbArchive.setData(data, user_off, user_len) == true) {
				// 解析通用PDU头
				tbPdu.serializeFromArchive(ctbArchive);
	            short type = tbPdu.getType();
				switch (type) {
				case  ITBPduMacro.TB_PDU_JNI_MOBILE_USER_INFO: {
					// The cursor is already past the header, so the subclass reads only its own
					// fields.
					tbPduBase = new TBPduMobileUser().serializeFromArchive(ctbArchive);
				}break;

				default: {
					Log.w("TBArchive", "unknown pdu type:" + type
							+ ",drop data:" + data);
				}
					break;
				}
			}
		} else {
			Log.w("TBArchive", "data length wrong, drop data:" + data);
		}

		return tbPduBase;
	}
}
