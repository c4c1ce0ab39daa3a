package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post (weibo/share) with its author.
 */
public class Weibo extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int weiboId;
	private long uid;
	private String uname;
	private String userface;
	private String content;
	private String ctime;
	private String image;

	public Weibo(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("feed_id")) {
			throw new DataInvalidException("post without feed_id");
		}
		weiboId = data.optInt("feed_id");
		uid = data.optLong("uid");
		uname = data.optString("uname");
		userface = data.optString("userface");
		content = data.optString("content");
		ctime = data.optString("ctime");
		image = data.optString("image");
	}

	/** The posts of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				list.add(new Weibo(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		return weiboId > 0;
	}

	public int getWeiboId() {
		return weiboId;
	}

	public long getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	@Override
	public String getUserface() {
		return userface;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	/** The address of the post's photo; empty when it has none. */
	public String getImage() {
		return image;
	}
}
