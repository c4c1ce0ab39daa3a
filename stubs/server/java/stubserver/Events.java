package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events (mod Event) with their attachments and the answers of the users, and announcements
 * (mod Cms) with their attachments.
 */
class Events {
	private static final int PAGE_SIZE = 10;

	static void register() {
		StubServer.on("Event", "EventList", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return page("events", call.param("page", "1"));
			}
		});
		StubServer.on("Event", "EventDetail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject event = StubServer.store().find("events", "id", call.param("id"));
				if (event == null) {
					return null;
				}
				JSONObject reply = detail(event);
				JSONObject me = call.user();
				JSONObject mine = me == null ? null : answerOf(event, me.opt("uid"));
				reply.put("hasJoin", mine != null ? "true" : "false");
				reply.put("joinStatus", mine != null ? mine.optInt("status") : 0);
				JSONArray joinUsers = new JSONArray();
				for (int i = 0; i < event.getJSONArray("joins").length(); i++) {
					JSONObject join = event.getJSONArray("joins").getJSONObject(i);
					JSONObject user = StubServer.store().find("users", "uid", join.opt("uid"));
					if (join.optInt("status") == 0 && user != null) {
						joinUsers.put(new JSONObject().put("uid", user.opt("uid")).put("uname", user.optString("uname"))
								.put("avatar_middle", user.optString("userface")));
					}
				}
				reply.put("joinUsers", joinUsers);
				return reply;
			}
		});
		StubServer.on("Event", "joinEvent", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject event = StubServer.store().find("events", "id", call.param("id"));
				JSONObject me = call.user();
				if (event == null || me == null) {
					return "0";
				}
				JSONObject mine = answerOf(event, me.opt("uid"));
				if (mine == null) {
					mine = new JSONObject().put("uid", me.opt("uid"));
					event.getJSONArray("joins").put(mine);
				}
				mine.put("status", Integer.parseInt(call.param("status", "0")));
				mine.put("reason", call.param("reason", ""));
				return "1";
			}
		});
		StubServer.on("Cms", "announcementList", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return page("announcements", call.param("page", "1"));
			}
		});
		StubServer.on("Cms", "announcementDetail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject announce = StubServer.store().find("announcements", "id", call.param("id"));
				return announce == null ? null : detail(announce);
			}
		});
	}

	/** {count, totalPages, data} of the list's items on the page, without their details. */
	private static JSONObject page(String list, String page) throws Exception {
		JSONArray all = StubServer.store().list(list);
		int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
		JSONArray data = new JSONArray();
		for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) {
			JSONObject item = all.getJSONObject(i);
			data.put(new JSONObject().put("id", item.opt("id")).put("title", item.optString("title"))
					.put("content", plain(item.optString("content"))).put("mtime", item.optString("mtime"))
					.put("is_top", item.optString("is_top")));
		}
		return new JSONObject().put("count", all.length())
				.put("totalPages", (all.length() + PAGE_SIZE - 1) / PAGE_SIZE).put("data", data);
	}

	/** A content's text as a list row shows it, without its HTML tags. */
	static String plain(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	/** title, content, mtime, the publisher's uname and the attachments of an event or announcement. */
	private static JSONObject detail(JSONObject item) throws Exception {
		JSONObject user = StubServer.store().find("users", "uid", item.opt("uid"));
		JSONArray attachInfo = item.getJSONArray("attachInfo");
		return new JSONObject().put("title", item.optString("title")).put("content", item.optString("content"))
				.put("mtime", item.optString("mtime")).put("uname", user == null ? "" : user.optString("uname"))
				.put("hasAttach", attachInfo.length() > 0 ? "true" : "false").put("attachInfo", attachInfo);
	}

	private static JSONObject answerOf(JSONObject event, Object uid) throws Exception {
		JSONArray joins = event.getJSONArray("joins");
		for (int i = 0; i < joins.length(); i++) {
			if (String.valueOf(joins.getJSONObject(i).opt("uid")).equals(String.valueOf(uid))) {
				return joins.getJSONObject(i);
			}
		}
		return null;
	}
}
