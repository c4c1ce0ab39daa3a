package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Share posts (weibo_feeds, the same posts as the mentions): the feed of all posts, a new post
 * with its photo, the photos of a user's posts, and the photos themselves (weibo_photos).
 */
class SharePosts {
	static final String PHOTO_URL = "http://203.0.113.10/shidao//index.php?app=api&mod=WeiboStatuses&act=photo&name=";

	static void register() {
		StubServer.on("WeiboStatuses", "public_timeline", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return SociaxLists.notSignedIn();
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject feed : StubServer.store().each("weibo_feeds")) {
					found.add(withPhoto(SociaxLists.withUser(feed)));
				}
				return SociaxLists.page(found, "feed_id", call);
			}
		});
		StubServer.on("WeiboStatuses", "update", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return SociaxLists.notSignedIn();
				}
				String content = call.param("content", "").trim();
				if (content.length() == 0) {
					return new JSONObject().put("status", 0).put("msg", "内容不能为空");
				}
				int id = StubServer.store().nextId("weibo_feeds", "feed_id");
				JSONObject feed = new JSONObject().put("feed_id", id).put("uid", me.optLong("uid"))
						.put("content", content).put("ctime", System.currentTimeMillis() / 1000);
				String pic = call.param("pic", "");
				if (pic.length() > 0) {
					String name = "feed" + id + ".png";
					StubServer.store().list("weibo_photos").put(new JSONObject().put("name", name).put("png", pic));
					feed.put("image", name);
				}
				StubServer.store().list("weibo_feeds").put(feed);
				return new JSONObject().put("status", 1).put("msg", "发布成功").put("feed_id", id);
			}
		});
		StubServer.on("WeiboStatuses", "user_photo", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return SociaxLists.notSignedIn();
				}
				long uid = Long.parseLong(call.param("uid", "0"));
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject feed : StubServer.store().each("weibo_feeds")) {
					if (feed.optLong("uid") == uid && feed.optString("image").length() > 0) {
						found.add(withPhoto(feed));
					}
				}
				Collections.sort(found, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("feed_id") - a.optInt("feed_id");
					}
				});
				int count = Integer.parseInt(call.param("count", "10"));
				int from = (Integer.parseInt(call.param("page", "1")) - 1) * count;
				JSONArray page = new JSONArray();
				for (int i = Math.max(from, 0); i < found.size() && i < from + count; i++) {
					page.put(found.get(i));
				}
				return page;
			}
		});
		StubServer.on("WeiboStatuses", "photo", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject photo = StubServer.store().find("weibo_photos", "name", call.param("name"));
				return photo == null ? "null" : Base64.getDecoder().decode(photo.getString("png"));
			}
		});
	}

	/** A copy of the post with the address of its photo, or "" when it has none. */
	private static JSONObject withPhoto(JSONObject feed) throws Exception {
		JSONObject copy = new JSONObject(feed.toString());
		String name = feed.optString("image");
		copy.put("image", name.length() == 0 ? "" : PHOTO_URL + name);
		return copy;
	}
}
