package stubserver;

import org.json.JSONObject;

/**
 * Sign-in and the other calls on the users of the store.
 */
class Account {
	static void register() {
		StubServer.on("Oauth", "authorize", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = StubServer.store().find("users", "uname", call.param("uid"));
				if (user == null || !user.optString("password").equals(call.param("passwd"))) {
					return new JSONObject().put("status", 0).put("msg", "用户名或密码错误");
				}
				return publicUser(user, true);
			}
		});
	}

	/** The user as replies show it: never its password, and its token pair only to itself. */
	static JSONObject publicUser(JSONObject user, boolean withToken) throws Exception {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("password");
		if (!withToken) {
			copy.remove("oauth_token");
			copy.remove("oauth_token_secret");
		}
		return copy;
	}
}
