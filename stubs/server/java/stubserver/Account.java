/*
 * Registers the account actions of the test server on StubServer: sign-in by uname and password,
 * password change and reminder, SMS codes and registration, pre-registration forms, notice
 * settings and user info, each reading or changing lists of the shared store. Texts to phones are
 * only stored in the "sms" list, and registration checks the code of the latest such text for the
 * mobile. Replies that carry a user go through publicUser, which copies it without the password
 * and, except at sign-in, without the token pair.
 */
package stubserver;

import org.json.JSONObject;

/**
 * Sign-in and the other calls on the users of the store.
 */
class Account {
	/** The notice settings by the index that setUserPrivacy sends. */
	private static final String[] NOTICES = { "system_notice", "comment_notice", "atme_notice", "digg_notice" };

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
		StubServer.on("User", "modifyPassword", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = call.user();
				String cause = null;
				if (user == null) {
					cause = "请先登录";
				} else if (!user.optString("password").equals(call.param("oldpassword"))) {
					cause = "原密码错误";
				} else if (call.param("password", "").length() == 0) {
					cause = "新密码不能为空";
				} else if (!call.param("password").equals(call.param("repassword"))) {
					cause = "两次输入的新密码不一致";
				}
				JSONObject body = new JSONObject();
				if (cause == null) {
					user.put("password", call.param("password"));
					body.put("result", "1");
				} else {
					body.put("result", "0").put("cause", cause);
				}
				return new JSONObject().put("body", body);
			}
		});
		StubServer.on("Oauth", "forgetPasswd", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = StubServer.store().find("users", "mobile", call.param("mobile"));
				if (user == null) {
					return "此号码不存在";
				}
				sms(call.param("mobile"), "您的登录密码是:" + user.optString("password"), null);
				return "密码已发送到您的手机,请注意查收";
			}
		});
		StubServer.on("Oauth", "auth_mobile", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				int id = StubServer.store().nextId("sms", "id");
				String code = String.valueOf(100000 + (id * 7919 + 3571) % 900000);
				sms(call.param("mobile"), "您的验证码是:" + code, code);
				return "验证码已发送";
			}
		});
		StubServer.on("Oauth", "register", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String uname = call.param("uname", "");
				JSONObject sent = null;
				for (JSONObject sms : StubServer.store().each("sms")) {
					if (sms.optString("mobile").equals(call.param("mobile")) && sms.has("code")) {
						sent = sms;
					}
				}
				if (sent == null || !sent.optString("code").equals(call.param("code"))) {
					return "验证码错误";
				}
				if (uname.length() == 0 || call.param("password", "").length() == 0) {
					return "用户名和密码不能为空";
				}
				if (StubServer.store().find("users", "uname", uname) != null) {
					return "用户名已存在";
				}
				int uid = StubServer.store().nextId("users", "uid");
				StubServer.store().list("users").put(new JSONObject().put("uid", uid).put("uname", uname)
						.put("password", call.param("password")).put("oauth_token", "tok-" + uname)
						.put("oauth_token_secret", "sec-" + uname).put("uum_uname", uname)
						.put("mobile", call.param("mobile")).put("userface", "").put("intro", ""));
				return "注册成功";
			}
		});
		StubServer.on("Oauth", "preRegister", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject form = new JSONObject().put("id", StubServer.store().nextId("preregistrations", "id"));
				for (String name : new String[] { "name", "sex", "company", "job", "mobile", "email" }) {
					form.put(name, call.param(name, ""));
				}
				StubServer.store().list("preregistrations").put(form);
				return "预注册信息已提交,请等待审核";
			}
		});
		StubServer.on("Shidao", "getUserPrivacy", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = call.user();
				if (user == null) {
					return null;
				}
				JSONObject privacy = privacy(user.optInt("uid"));
				JSONObject reply = new JSONObject();
				for (String notice : NOTICES) {
					reply.put(notice, privacy.optInt(notice));
				}
				return reply;
			}
		});
		StubServer.on("Shidao", "setUserPrivacy", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = call.user();
				int index = Integer.parseInt(call.param("index", "-1"));
				if (user == null || index < 0 || index >= NOTICES.length) {
					return new JSONObject().put("status", 0).put("msg", "设置失败");
				}
				privacy(user.optInt("uid")).put(NOTICES[index], Integer.parseInt(call.param("value", "0")));
				return new JSONObject().put("status", 1).put("msg", "设置成功");
			}
		});
		StubServer.on("User", "getUserInfo", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = StubServer.store().find("users", "uid", call.param("uid"));
				return user == null ? null : publicUser(user, false);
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

	/** A text message sent to a phone, kept in the store's "sms" list. */
	private static void sms(String mobile, String text, String code) throws Exception {
		JSONObject sms = new JSONObject().put("id", StubServer.store().nextId("sms", "id")).put("mobile", mobile)
				.put("text", text);
		if (code != null) {
			sms.put("code", code);
		}
		StubServer.store().list("sms").put(sms);
	}

	/** The user's notice settings (all on until set). */
	private static JSONObject privacy(int uid) throws Exception {
		JSONObject privacy = StubServer.store().find("privacy", "uid", uid);
		if (privacy == null) {
			privacy = new JSONObject().put("uid", uid);
			StubServer.store().list("privacy").put(privacy);
		}
		return privacy;
	}
}
