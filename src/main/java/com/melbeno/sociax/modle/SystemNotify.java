package com.melbeno.sociax.modle;

import org.json.JSONObject;

/**
 * A notice to the user: a system notice, or a like of one of the user's posts.
 */
public class SystemNotify extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String body;
	private String ctime;

	/**
	 * No key is required here, and nothing is thrown for a missing one. A missing id leaves 0,
	 * which checkValid rejects. data must not be null.
	 */
	public SystemNotify(JSONObject data) {
		id = data.optInt("id");
		title = data.optString("title");
		body = data.optString("body");
		ctime = data.optString("ctime");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getCtime() {
		return ctime;
	}

	@Override
	public boolean checkValid() {
		return id > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
