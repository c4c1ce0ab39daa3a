/*
 * Holds one conference's details as strings and lets them move between Android components as a
 * Parcelable. writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a field therefore means
 * changing both together.
 */
package com.dorraria.conf.webservice.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存获取的会议信息
 */
public class ConfInfo implements Parcelable{
    public String meetingId;            // 会议Id
    public String meetingTopic;         // 会议主题
    public String meetingStartTime;     // 会议开始时间
    public String meetingState;         // 会议状态
    public String serverIp;             // 服务器Ip地址
    public String meetingPwd;           // 会议密码
    public String hostDisplayName;      // 主持人名称
    public String meetingRemark;        // 会议备注信息
    public String meetingDuration;      // 会议时长
    public String meetingTimeZone;      // 会议时区
    
    public String meetingOpenFlag; // 是否外网加入 0-非可外网加入；1-可外网加入
	public String isVoip; // voip 转呼enable 或 disable
    
    /**
     * Leaves every field null; Parcel.writeString accepts null and readString returns it as null,
     * so a partly filled object still round-trips.
     */
    public ConfInfo() {};
    
    public ConfInfo(Parcel in) {
        meetingId = in.readString();
        meetingTopic = in.readString();
        meetingStartTime = in.readString();
        meetingState = in.readString();
        serverIp = in.readString();
        meetingPwd = in.readString();
        hostDisplayName = in.readString();
        meetingRemark = in.readString();
        meetingDuration = in.readString();
        meetingTimeZone = in.readString();
        meetingOpenFlag = in.readString();
        isVoip = in.readString();
    }
    
    /**
     * Android finds this static CREATOR field by name to rebuild instances from a parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ConfInfo> CREATOR = new Parcelable.Creator<ConfInfo>() {

        @Override
        public ConfInfo createFromParcel(Parcel source) {
            return new ConfInfo(source);
        }

        @Override
        public ConfInfo[] newArray(int size) {
            return new ConfInfo[size];
        }
        
    };

    @Override
    public int describeContents() {
        // None of the fields are file descriptors, so no special-content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingId);
        dest.writeString(meetingTopic);
        dest.writeString(meetingStartTime);
        dest.writeString(meetingState);
        dest.writeString(serverIp);
        dest.writeString(meetingPwd);
        dest.writeString(hostDisplayName);
        dest.writeString(meetingRemark);
        dest.writeString(meetingDuration);
        dest.writeString(meetingTimeZone);
        dest.writeString(meetingOpenFlag);
        dest.writeString(isVoip);
    }

}
