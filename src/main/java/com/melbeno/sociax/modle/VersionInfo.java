package com.melbeno.sociax.modle;

import org.json.JSONObject;

/**
 * The newest version of the app that the server offers.
 */
public class VersionInfo {
	private int versionCode;
	private String versionName;
	private String info;
	private String url;

	public VersionInfo(JSONObject data) {
		versionCode = data.optInt("versionCode");
		versionName = data.optString("versionName");
		info = data.optString("info");
		url = data.optString("url");
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}
}
