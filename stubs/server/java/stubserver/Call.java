package stubserver;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stand-in: its values from the query and the form body (a later value
 * of the same name wins), and the user whose token it carries.
 */
public class Call {
	private final Map<String, String> params = new HashMap<String, String>();
	private final Store store;
	final byte[] body;
	final String contentType;

	Call(URI uri, String contentType, byte[] body, Store store) throws UnsupportedEncodingException {
		this.store = store;
		this.body = body;
		this.contentType = contentType;
		parse(uri.getRawQuery());
		if (contentType == null || !contentType.startsWith("multipart/")) {
			parse(new String(body, "UTF-8"));
		}
	}

	private void parse(String form) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException e) {
					// a raw value that is not URL-encoded stays as it came
				}
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value);
			}
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String fallback) {
		String value = params.get(name);
		return value == null ? fallback : value;
	}

	/** The user whose token pair the call carries, or null. */
	public JSONObject user() {
		String token = params.get("oauth_token");
		for (JSONObject user : store.each("users")) {
			if (token != null && token.equals(user.optString("oauth_token"))
					&& user.optString("oauth_token_secret").equals(params.get("oauth_token_secret"))) {
				return user;
			}
		}
		return null;
	}
}
