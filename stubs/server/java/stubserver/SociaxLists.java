package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Mentions of me, comments to me and by me (from weibo_feeds and weibo_comments), and the
 * mobile apps (mobile_apps).
 */
class SociaxLists {
	static void register() {
		StubServer.on("WeiboStatuses", "mentions_me", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject feed : StubServer.store().each("weibo_feeds")) {
					if (feed.optString("content").contains("@" + me.optString("uname"))) {
						found.add(withUser(feed));
					}
				}
				return page(found, "feed_id", call);
			}
		});
		StubServer.on("WeiboStatuses", "comments_to_me", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return comments(call, true);
			}
		});
		StubServer.on("WeiboStatuses", "comments_by_me", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return comments(call, false);
			}
		});
		StubServer.on("MobileApps", "get_app_list", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return notSignedIn();
				}
				JSONArray apps = StubServer.store().list("mobile_apps");
				int count = Integer.parseInt(call.param("count", "10"));
				int from = (Integer.parseInt(call.param("page", "1")) - 1) * count;
				JSONArray page = new JSONArray();
				for (int i = Math.max(from, 0); i < apps.length() && i < from + count; i++) {
					page.put(apps.get(i));
				}
				return page;
			}
		});
	}

	/** The comments on the user's posts by others (toMe), or the comments the user made. */
	private static Object comments(Call call, boolean toMe) throws Exception {
		JSONObject me = call.user();
		if (me == null) {
			return notSignedIn();
		}
		long uid = me.optLong("uid");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject comment : StubServer.store().each("weibo_comments")) {
			JSONObject feed = StubServer.store().find("weibo_feeds", "feed_id", comment.opt("feed_id"));
			boolean mine = toMe ? feed != null && feed.optLong("uid") == uid && comment.optLong("uid") != uid
					: comment.optLong("uid") == uid;
			if (mine) {
				JSONObject item = withUser(comment);
				item.put("feed_content", feed == null ? "" : feed.optString("content"));
				item.put("feed_uname", feed == null ? "" : withUser(feed).optString("uname"));
				found.add(item);
			}
		}
		return page(found, "comment_id", call);
	}

	/** A copy of the item with the name and face of its user. */
	static JSONObject withUser(JSONObject item) throws Exception {
		JSONObject copy = new JSONObject(item.toString());
		JSONObject user = StubServer.store().find("users", "uid", item.opt("uid"));
		copy.put("uname", user == null ? "" : user.optString("uname"));
		copy.put("userface", user == null ? "" : user.optString("userface"));
		return copy;
	}

	/** Newest first: the items above since_id and below max_id (0: no bound), at most count. */
	static JSONArray page(List<JSONObject> items, final String key, Call call) {
		int since = Integer.parseInt(call.param("since_id", "0"));
		int max = Integer.parseInt(call.param("max_id", "0"));
		int count = Integer.parseInt(call.param("count", "10"));
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt(key) - a.optInt(key);
			}
		});
		JSONArray page = new JSONArray();
		for (JSONObject item : items) {
			int id = item.optInt(key);
			if (id > since && (max == 0 || id < max) && page.length() < count) {
				page.put(item);
			}
		}
		return page;
	}

	static JSONObject notSignedIn() throws Exception {
		return new JSONObject().put("status", 0).put("msg", "未登录");
	}
}
