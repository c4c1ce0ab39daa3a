package com.melbeno.shidao.model;

import org.json.JSONObject;

/**
 * One announcement of the announcement list (公告): the same keys as an event of the event list.
 */
public class Announce extends Activity {

	public Announce(JSONObject json) {
		// id, title, content, mtime and is_top are read exactly as Activity reads them.
		super(json);
	}
}
