package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

/**
 * The start and home screen: the home news list and its slideshow (home_banner), the topic list,
 * the notices of the slide menu and their counts (notices), the new-item counts, and the version
 * check (app_version).
 */
class Home {
	/** The home lists page by two, so that the footer's next page shows. */
	private static final int PAGE_SIZE = 2;
	private static final String BANNER_URL = "http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=bannerPicture&name=";

	static void register() {
		StubServer.on("News", "indexNewsList", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return page("news", call);
			}
		});
		StubServer.on("News", "topicList", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return page("topics", call);
			}
		});
		StubServer.on("News", "indexBanner", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONArray data = new JSONArray();
				for (JSONObject banner : StubServer.store().each("home_banner")) {
					JSONObject news = StubServer.store().find("news", "news_id", banner.optString("news_id"));
					if (news != null) {
						data.put(listItem(news, call.user()).put("image", BANNER_URL + banner.optString("name")));
					}
				}
				return new JSONObject().put("data", data);
			}
		});
		StubServer.on("Shidao", "bannerPicture", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject banner = StubServer.store().find("home_banner", "name", call.param("name"));
				return banner == null ? "null" : Base64.getDecoder().decode(banner.getString("png"));
			}
		});
		StubServer.on("Notifytion", "get_notify_by_count", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return "null";
				}
				return new JSONArray().put(count("notify", unread(me, "system")))
						.put(count("atme", mentions(me))).put(count("comment", commentsToMe(me)))
						.put(count("new_folower", followers(me)));
			}
		});
		StubServer.on("Notifytion", "get_system_notify", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return "null";
				}
				String isDigg = call.param("isDigg", "0");
				int sinceId = Integer.parseInt(call.param("since_id", "0"));
				int maxId = Integer.parseInt(call.param("max_id", "0"));
				int count = Integer.parseInt(call.param("count", "10"));
				JSONArray notices = StubServer.store().list("notices");
				JSONArray reply = new JSONArray();
				// newest (largest id) first
				for (int i = notices.length() - 1; i >= 0 && reply.length() < count; i--) {
					JSONObject notice = notices.getJSONObject(i);
					int id = notice.getInt("id");
					if (notice.optLong("uid") == me.optLong("uid") && kindMatches(notice, isDigg) && id > sinceId
							&& (maxId <= 0 || id < maxId)) {
						// a page of one kind marks what it shows read; the menu's preview of both does not
						if ("0".equals(call.param("noSetRead", "0")) && !"2".equals(isDigg)) {
							notice.put("is_read", 1);
						}
						reply.put(new JSONObject().put("id", id).put("title", notice.optString("title"))
								.put("body", notice.optString("body")).put("ctime", notice.optString("ctime")));
					}
				}
				return reply;
			}
		});
		StubServer.on("Shidao", "countX_article", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return "null";
				}
				return new JSONObject().put("announcement", size("announcements")).put("activity", size("events"))
						.put("feed", size("weibo_feeds")).put("huati", size("topics"));
			}
		});
		StubServer.on("Shidao", "getVersion", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				return StubServer.store().list("app_version").getJSONObject(0);
			}
		});
	}

	/** {count, totalPages, data} of one page of news items or topics, as the lists show them. */
	private static JSONObject page(String list, Call call) throws Exception {
		JSONArray all = StubServer.store().list(list);
		int from = (Integer.parseInt(call.param("page", "1")) - 1) * PAGE_SIZE;
		JSONArray data = new JSONArray();
		for (int i = Math.max(from, 0); i < all.length() && i < from + PAGE_SIZE; i++) {
			data.put(listItem(all.getJSONObject(i), call.user()));
		}
		int pages = (all.length() + PAGE_SIZE - 1) / PAGE_SIZE;
		return new JSONObject().put("count", String.valueOf(all.length())).put("totalPages", String.valueOf(pages))
				.put("data", data);
	}

	/**
	 * A news item or topic as the lists show it: its content without tags, its likes as their count and whether the user
	 * liked it (diggArr), the count of its comments, and its writer (info).
	 */
	private static JSONObject listItem(JSONObject item, JSONObject me) throws Exception {
		JSONObject row = new JSONObject(item.toString());
		// the rows show the content as text: its summary goes without the markup
		row.put("news_content", Events.plain(item.optString("news_content")));
		JSONArray diggs = row.optJSONArray("digg_uids");
		row.remove("digg_uids");
		row.put("digg_count", String.valueOf(diggs == null ? 0 : diggs.length()));
		boolean liked = false;
		for (int i = 0; diggs != null && me != null && i < diggs.length(); i++) {
			liked |= diggs.get(i).toString().equals(me.optString("uid"));
		}
		row.put("diggArr", liked ? "1" : "0");
		int comments = 0;
		for (JSONObject comment : StubServer.store().each("news_comments")) {
			if (comment.optString("news_id").equals(item.optString("news_id"))) {
				comments++;
			}
		}
		row.put("comment", String.valueOf(comments));
		JSONObject user = StubServer.store().find("users", "uid", item.optString("uid"));
		if (user != null) {
			row.put("info", Account.publicUser(user, false));
		}
		return row;
	}

	private static boolean kindMatches(JSONObject notice, String isDigg) {
		if ("0".equals(isDigg)) {
			return "system".equals(notice.optString("kind"));
		}
		if ("1".equals(isDigg)) {
			return "digg".equals(notice.optString("kind"));
		}
		return true;
	}

	/** How many users follow me. */
	private static int followers(JSONObject me) {
		int n = 0;
		for (JSONObject follow : StubServer.store().each("user_follows")) {
			n += follow.optLong("fid") == me.optLong("uid") ? 1 : 0;
		}
		return n;
	}

	private static int unread(JSONObject me, String kind) {
		int n = 0;
		for (JSONObject notice : StubServer.store().each("notices")) {
			if (notice.optLong("uid") == me.optLong("uid") && kind.equals(notice.optString("kind"))
					&& notice.optInt("is_read") == 0) {
				n++;
			}
		}
		return n;
	}

	/** The posts that mention the user. */
	private static int mentions(JSONObject me) {
		int n = 0;
		for (JSONObject feed : StubServer.store().each("weibo_feeds")) {
			if (feed.optString("content").contains("@" + me.optString("uname"))) {
				n++;
			}
		}
		return n;
	}

	/** The comments of others on the user's posts. */
	private static int commentsToMe(JSONObject me) {
		int n = 0;
		for (JSONObject comment : StubServer.store().each("weibo_comments")) {
			JSONObject feed = StubServer.store().find("weibo_feeds", "feed_id", comment.opt("feed_id"));
			if (feed != null && feed.optLong("uid") == me.optLong("uid") && comment.optLong("uid") != me.optLong("uid")) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject count(String type, int count) throws Exception {
		return new JSONObject().put("type", type).put("count", String.valueOf(count));
	}

	private static String size(String list) {
		return String.valueOf(StubServer.store().list(list).length());
	}
}
