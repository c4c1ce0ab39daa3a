package com.melbeno.shidao.model;

import org.json.JSONObject;

/**
 * One event of the event list (活动). Fields default to "", so the getters never return null.
 */
public class Activity {
	private String id = "";
	private String title = "";
	private String content = "";
	private String mtime = "";
	private String is_top = "";

	public Activity(JSONObject json) {
		if (json.has("id")) {
			// org.json turns a number into its text, so 12 becomes "12". A JSON null becomes
			// "null".
			this.id = json.opt("id").toString();
		}
		if (json.has("title")) {
			this.title = json.opt("title").toString();
		}
		if (json.has("content")) {
			this.content = json.opt("content").toString();
		}
		if (json.has("mtime")) {
			this.mtime = json.opt("mtime").toString();
		}
		if (json.has("is_top")) {
			this.is_top = json.opt("is_top").toString();
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getMtime() {
		return mtime;
	}

	/** "1" marks an item pinned to the top of the list. */
	public String getIs_top() {
		return is_top;
	}
}
