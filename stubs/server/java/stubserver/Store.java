package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's data in memory: the JSON object of data.json, changed by the calls.
 */
public class Store {
	final JSONObject root;

	private Store(JSONObject root) {
		this.root = root;
	}

	static Store load() throws IOException {
		InputStream in = Store.class.getResourceAsStream("data.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		try {
			return new Store(new JSONObject(out.toString("UTF-8")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public JSONArray list(String name) {
		JSONArray list = root.optJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			try {
				root.put(name, list);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	/** The objects of the named list, for a loop. */
	public List<JSONObject> each(String name) {
		JSONArray list = list(name);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			items.add(list.optJSONObject(i));
		}
		return items;
	}

	/** The first object of the named list whose key has this value, or null. */
	public JSONObject find(String name, String key, Object value) {
		for (JSONObject item : each(name)) {
			if (item.opt(key) != null && String.valueOf(item.opt(key)).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	/** One more than the largest number under the key in the named list. */
	public int nextId(String name, String key) {
		int max = 0;
		for (JSONObject item : each(name)) {
			max = Math.max(max, item.optInt(key));
		}
		return max + 1;
	}
}
