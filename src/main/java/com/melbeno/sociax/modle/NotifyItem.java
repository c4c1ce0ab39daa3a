package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * One line of the unread summary: its name, its type ("notify", "atme", "comment",
 * "new_folower", "unread_message", or "message" for the latest private message, with the
 * sender's face and the text) and how many are unread.
 */
public class NotifyItem extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private int count;
	private String face;
	private String content;

	public NotifyItem(JSONObject data) throws DataInvalidException {
		// Only type is required. count is 0, and face and content are "", when absent.
		if (data == null || !data.has("type")) {
			throw new DataInvalidException("notify item without type");
		}
		name = data.optString("name");
		type = data.optString("type");
		count = data.optInt("count");
		face = data.optString("face");
		content = data.optString("content");
	}

	@Override
	public boolean checkValid() {
		// A type that is present but empty is invalid.
		return type.length() > 0;
	}

	@Override
	public String getUserface() {
		return face;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public String getFace() {
		return face;
	}

	public String getContent() {
		return content;
	}
}
