package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A weiba (forum): its name, icon and intro, its followers and posts, and whether I follow it.
 */
public class Weiba extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int weibaId;
	private String weibaName;
	private String weibaIcon;
	private String intro;
	private int followCount;
	private int threadCount;
	private int followstate;

	public Weiba(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("weiba_id")) {
			throw new DataInvalidException("weiba without weiba_id");
		}
		weibaId = data.optInt("weiba_id");
		weibaName = data.optString("weiba_name");
		weibaIcon = data.optString("logo");
		intro = data.optString("intro");
		followCount = data.optInt("follower_count");
		threadCount = data.optInt("thread_count");
		followstate = data.optInt("followstate");
	}

	/** The weibas of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				list.add(new Weiba(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		return weibaId > 0;
	}

	@Override
	public String getUserface() {
		return weibaIcon;
	}

	public int getWeibaId() {
		return weibaId;
	}

	public String getWeibaName() {
		return weibaName;
	}

	public String getWeibaIcon() {
		return weibaIcon;
	}

	public String getIntro() {
		return intro;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getThreadCount() {
		return threadCount;
	}

	/** 1 when I follow the weiba, 0 when not. */
	public int getFollowstate() {
		return followstate;
	}

	public void setFollowstate(int followstate) {
		this.followstate = followstate;
	}
}
