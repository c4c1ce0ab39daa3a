package com.melbeno.sociax.modle;

import com.melbeno.sociax.exception.DataInvalidException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A document: its name and its type (the file's extension). A document category comes as a
 * Document with a name and no type.
 */
public class Document extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private String dName;
	private String dType;

	public Document(JSONObject data) throws DataInvalidException {
		// Only name is required. A category has no extension, so its dType is "".
		if (data == null || !data.has("name")) {
			throw new DataInvalidException("document without name");
		}
		dName = data.optString("name");
		dType = data.optString("extension");
	}

	/** The documents of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				list.add(new Document(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		// A name that is present but empty is invalid.
		return dName.length() > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public String getdName() {
		return dName;
	}

	public String getdType() {
		return dType;
	}
}
