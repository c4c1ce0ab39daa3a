/*
 * Holds one video meeting's details as strings: topic, host name, planned start time, meeting
 * number, password, status, and the site id and key. The JSON constructor requires all eight keys
 * and reads them in field order.
 */
package com.melbeno.shidao.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VedioMeeting {

	private String meeting_topic;
	private String host_displayname;
	
	private String meeting_plan_time;//会议开始时间
	private String meeting_id;//会议号
	/**
	 * Backing field for get/setMeeting_pwd, filled from the meeting_pwd key.
	 */
	private String meeing_pwd;//会议密码
	
	/**
	 * Backing field for get/setMeeting_status, filled from the meeting_status key.
	 */
	private String meting_status;//会议状态
	private String site_id;//接入号
	private String site_key;//接入码
	public VedioMeeting() {
	}
	
public VedioMeeting(JSONObject jsonobject)
{
	// get() throws on the first missing key and the empty catch ends parsing silently, so that
	// field and every later one stay null. Example: without meeting_pwd, topic, host, time and id
	// are set, while password, status, site id and key stay null.
	try {
		this.setMeeting_topic(jsonobject.get("meeting_topic").toString());
		this.setHost_displayname(jsonobject.get("host_displayname").toString());
		this.setMeeting_plan_time(jsonobject.get("meeting_plan_time").toString());
		this.setMeeting_id(jsonobject.get("meeting_id").toString());
		this.setMeeting_pwd(jsonobject.get("meeting_pwd").toString());
		this.setMeeting_status(jsonobject.get("meeting_status").toString());
		this.setSite_id(jsonobject.get("site_id").toString());
		this.setSite_key(jsonobject.get("site_key").toString());
	} catch (JSONException e) {
		
	}
}
	public String getMeeting_topic() {
		return meeting_topic;
	}

	public void setMeeting_topic(String meeting_topic) {
		this.meeting_topic = meeting_topic;
	}

	public String getHost_displayname() {
		return host_displayname;
	}

	public void setHost_displayname(String host_displayname) {
		this.host_displayname = host_displayname;
	}

	public String getMeeting_plan_time() {
		return meeting_plan_time;
	}

	public void setMeeting_plan_time(String meeting_plan_time) {
		this.meeting_plan_time = meeting_plan_time;
	}

	public String getMeeting_id() {
		return meeting_id;
	}

	public void setMeeting_id(String meeting_id) {
		this.meeting_id = meeting_id;
	}

	public String getMeeting_pwd() {
		return meeing_pwd;
	}

	public void setMeeting_pwd(String meeing_pwd) {
		this.meeing_pwd = meeing_pwd;
	}

	public String getMeeting_status() {
		return meting_status;
	}

	public void setMeeting_status(String meting_status) {
		this.meting_status = meting_status;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getSite_key() {
		return site_key;
	}

	public void setSite_key(String site_key) {
		this.site_key = site_key;
	}

}
