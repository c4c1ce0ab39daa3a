/*
 * Holds ten string fields for joining a conference: server address and port, meeting id, user
 * sequence id, site id and name, meeting key, command-line JSON, display name and password. The
 * class is Parcelable. The all-argument constructor, toString, writeToParcel and the Parcel
 * constructor all use the same field order.
 */
package com.dorraria.conf.webservice.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinConfInfo implements Parcelable {
    public String serverIp; // 服务器IP
    public String meetingId; // 会议Id
    public String userSequenceId; // 用户Id
    /**
     * Stored as text like the other fields, so callers must parse it before using it as a port
     * number.
     */
    public String serverPort; // 服务器端口
    public String siteId; // 站点Id
    public String siteName; // 站点名
    public String meetingKey; // 会议Key
    public String cmdLineJson;
    public String userDisplayName;
    public String meetingPassord;

    
    
	public JoinConfInfo(String serverIp, String meetingId,
			String userSequenceId, String serverPort, String siteId,
			String siteName, String meetingKey, String cmdLineJson,
			String userDisplayName, String meetingPassord) {
		super();
		this.serverIp = serverIp;
		this.meetingId = meetingId;
		this.userSequenceId = userSequenceId;
		this.serverPort = serverPort;
		this.siteId = siteId;
		this.siteName = siteName;
		this.meetingKey = meetingKey;
		this.cmdLineJson = cmdLineJson;
		this.userDisplayName = userDisplayName;
		this.meetingPassord = meetingPassord;
	}

	/**
	 * Leaves every field null, for callers that fill the public fields one by one.
	 */
	public JoinConfInfo() {

    }

    @Override
    public String toString() {
        // The text includes meetingKey and meetingPassord verbatim, so anything that prints this
        // string also outputs them.
        return "JoinConfInfo [serverIp=" + serverIp + ", meetingId="
                + meetingId + ", userSequenceId=" + userSequenceId
                + ", serverPort=" + serverPort + ", siteId=" + siteId
                + ", siteName=" + siteName + ", meetingKey=" + meetingKey
                + ", cmdLineJson=" + cmdLineJson + ", userDisplayName="
                + userDisplayName + ", meetingPassord=" + meetingPassord + "]";
    }

    /**
     * Reads in writeToParcel's order; because every entry is a string, a value read out of place
     * lands in the wrong field without any error.
     */
    public JoinConfInfo(Parcel in) {
        serverIp = in.readString();
        meetingId = in.readString();
        userSequenceId = in.readString();
        serverPort = in.readString();
        siteId = in.readString();
        siteName = in.readString();
        meetingKey = in.readString();
        cmdLineJson = in.readString();
        userDisplayName = in.readString();
        meetingPassord = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverIp);
        dest.writeString(meetingId);
        dest.writeString(userSequenceId);
        dest.writeString(serverPort);
        dest.writeString(siteId);
        dest.writeString(siteName);
        dest.writeString(meetingKey);
        dest.writeString(cmdLineJson);
        dest.writeString(userDisplayName);
        dest.writeString(meetingPassord);
    }

    /**
     * Android finds this static CREATOR by name and uses it to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<JoinConfInfo> CREATOR = new Creator<JoinConfInfo>() {

        @Override
        public JoinConfInfo createFromParcel(Parcel source) {
            return new JoinConfInfo(source);
        }

        @Override
        public JoinConfInfo[] newArray(int size) {
            return new JoinConfInfo[size];
        }
    };
}
