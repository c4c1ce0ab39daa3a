package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mobile app of the app list: its name and its icon, by address or by a local icon.
 */
public class MobileApp extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int appId;
	private String appName;
	private String appIconUrl;

	public MobileApp(JSONObject data) throws DataInvalidException {
		if (data == null || !data.has("app_id")) {
			throw new DataInvalidException("app without app_id");
		}
		appId = data.optInt("app_id");
		appName = data.optString("app_name");
		String icon = data.optString("icon_url");
		// An empty icon_url becomes null, so getUserface gives null rather than "".
		appIconUrl = icon.length() == 0 ? null : icon;
	}

	/** The apps of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				list.add(new MobileApp(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		// app_id must be positive.
		return appId > 0;
	}

	@Override
	public String getUserface() {
		// The icon address stands in for the face image.
		return appIconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	/** A local icon; 0 when the icon goes by the app's name, as the server names none. */
	public int getAppIconId() {
		return 0;
	}
}
