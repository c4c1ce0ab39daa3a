package com.melbeno.sociax.modle;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The verifications a user holds: personal, company, and the site's own (TS).
 */
public class UserApprove implements Serializable {
	private static final long serialVersionUID = 1L;

	private final boolean perApp;
	private final boolean comApp;
	private final boolean ts;

	public UserApprove(JSONObject data) {
		perApp = data.optInt("per") == 1;
		comApp = data.optInt("com") == 1;
		ts = data.optInt("ts") == 1;
	}

	public boolean isPerApp() {
		return perApp;
	}

	public boolean isComApp() {
		return comApp;
	}

	public boolean isTS() {
		return ts;
	}
}
