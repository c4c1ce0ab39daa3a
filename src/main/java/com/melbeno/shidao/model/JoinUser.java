package com.melbeno.shidao.model;

import org.json.JSONObject;

/**
 * One user who joined an event, from the event detail's joinUsers. Fields default to "", so
 * the face URL is never null.
 */
public class JoinUser {
	private String uname = "";
	private String faceurl = "";

	public JoinUser(JSONObject json) {
		if (json.has("uname")) {
			this.uname = json.opt("uname").toString();
		}
		if (json.has("avatar_middle")) {
			// The face comes from avatar_middle. A missing key leaves "".
			this.faceurl = json.opt("avatar_middle").toString();
		}
	}

	public String getUname() {
		return uname;
	}

	public String getFaceurl() {
		return faceurl;
	}
}
