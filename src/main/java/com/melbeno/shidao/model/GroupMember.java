/*
 * Represents one member of a group, read from a server JSON object in which every key is optional,
 * or created as a header row. Values are stored as strings, except the nested uum_users object,
 * whose USERNAME is copied into uum_username. Fields not found in the JSON keep their empty-string
 * defaults.
 */
package com.melbeno.shidao.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMember {
	private String uid = "";
	private String uname = "";
	private String mobile = "";
	private String sex = "";
	private String faceurl = "";
	private String login_salt = "";
	private String uum_username = "";
	/**
	 * Nested account object from the JSON. It stays null when the key is absent.
	 */
	private JSONObject uum_users = null;
	/**
	 * Defaults to true, so new members start visible.
	 */
	public boolean isVisible = true;

	public GroupMember() {
	}
	
	/**
	 * Header row with uid "001" and a fixed select-all label. The argument is unused and the other
	 * fields keep their defaults.
	 */
	public GroupMember(String header){
		this.setUid("001");
		this.setUname("全选");
	}
	
	public GroupMember(JSONObject jsonobject){
		try {
			if (jsonobject.has("login_salt"))
			{
				this.setLogin_salt(jsonobject.get("login_salt").toString());
			}
			if (jsonobject.has("avatar_middle"))
			{
				// The avatar_middle key feeds faceurl.
				this.setFaceurl(jsonobject.getString("avatar_middle"));
			}
			if (jsonobject.has("uid")) {
				this.setUid(jsonobject.get("uid").toString());
			}
			if (jsonobject.has("uname")) {
				this.setUname(jsonobject.get("uname").toString());
			}
			if (jsonobject.has("mobile")) {
				this.setMobile(jsonobject.get("mobile").toString());
			}
			if (jsonobject.has("sex")) {
				this.setSex(jsonobject.get("sex").toString());
			}
			if (jsonobject.has("uum_users")) {
				// getJSONObject throws if the value is not an object, and the catch then leaves
				// uum_users null and uum_username "". This step runs last, so earlier fields are
				// already set.
				this.setUum_users(jsonobject.getJSONObject("uum_users"));
				if (this.getUum_users().has("USERNAME"))
					this.setUum_username(this.uum_users.getString("USERNAME"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public String getUum_username() {
		return uum_username;
	}

	public void setUum_username(String uum_username) {
		this.uum_username = uum_username;
	}

	public JSONObject getUum_users() {
		return uum_users;
	}

	public void setUum_users(JSONObject uum_users) {
		this.uum_users = uum_users;
	}

	public String getLogin_salt() {
		return login_salt;
	}

	public void setLogin_salt(String login_salt) {
		this.login_salt = login_salt;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}
}
