package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * News and topics: the detail with its comments and likes, liking, deleting a topic, commenting,
 * a new topic, and the pictures that news contents show.
 */
class News {
	static void register() {
		StubServer.on("News", "detail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject item = item(call.param("id"));
				if (item == null) {
					return "null";
				}
				JSONObject reply = new JSONObject(item.toString());
				reply.remove("digg_uids");
				reply.put("digg_count", String.valueOf(item.getJSONArray("digg_uids").length()));
				reply.put("diggArr", diggIndex(item, uid(call)) >= 0 ? "1" : "0");
				JSONArray data = new JSONArray();
				for (JSONObject comment : StubServer.store().each("news_comments")) {
					if (comment.optString("news_id").equals(item.optString("news_id"))) {
						JSONObject row = new JSONObject(comment.toString());
						JSONObject user = StubServer.store().find("users", "uid", comment.optString("uid"));
						if (user != null) {
							row.put("info", Account.publicUser(user, false));
						}
						data.put(row);
					}
				}
				reply.put("data", data);
				reply.put("count", String.valueOf(data.length()));
				return reply;
			}
		});
		StubServer.on("News", "addDigg", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject item = item(call.param("id"));
				if (item == null) {
					return status("0", "内容不存在");
				}
				if (diggIndex(item, uid(call)) >= 0) {
					return status("0", "您已经赞过了");
				}
				item.getJSONArray("digg_uids").put(Integer.parseInt(uid(call)));
				return status("1", "赞成功");
			}
		});
		StubServer.on("News", "delDigg", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject item = item(call.param("id"));
				int index = item == null ? -1 : diggIndex(item, uid(call));
				if (index < 0) {
					return status("0", "您还没有赞过");
				}
				item.getJSONArray("digg_uids").remove(index);
				return status("1", "取消赞成功");
			}
		});
		StubServer.on("News", "delTopic", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONArray topics = StubServer.store().list("topics");
				for (int i = 0; i < topics.length(); i++) {
					JSONObject topic = topics.getJSONObject(i);
					if (topic.optString("news_id").equals(call.param("id")) && topic.optString("uid").equals(uid(call))) {
						topics.remove(i);
						JSONArray comments = StubServer.store().list("news_comments");
						for (int j = comments.length() - 1; j >= 0; j--) {
							if (comments.getJSONObject(j).optString("news_id").equals(call.param("id"))) {
								comments.remove(j);
							}
						}
						return "\"1\"";
					}
				}
				return "\"0\"";
			}
		});
		StubServer.on("News", "comment", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (item(call.param("topic_id")) == null) {
					return status("0", "主题不存在");
				}
				if (call.param("content", "").trim().length() == 0) {
					return status("0", "评论内容不能为空");
				}
				JSONObject comment = new JSONObject()
						.put("comment_id", String.valueOf(StubServer.store().nextId("news_comments", "comment_id")))
						.put("news_id", call.param("topic_id")).put("uid", uid(call))
						.put("content", call.param("content")).put("ctime", now())
						.put("to_comment_id", call.param("to_comment_id", "0")).put("to_uid", call.param("to_uid", "0"));
				StubServer.store().list("news_comments").put(comment);
				return status("1", "评论成功");
			}
		});
		StubServer.on("News", "addTopic", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.param("title", "").trim().length() == 0 || call.param("content", "").trim().length() == 0) {
					return status("0", "标题和内容不能为空");
				}
				int id = Math.max(StubServer.store().nextId("topics", "news_id"), StubServer.store().nextId("news", "news_id"));
				String now = now();
				JSONObject topic = new JSONObject().put("news_id", String.valueOf(id)).put("type_id", "2")
						.put("uid", uid(call)).put("news_title", call.param("title")).put("news_content", call.param("content"))
						.put("image", "").put("state", "1").put("is_top", "0").put("hits", "0").put("is_del", "0")
						.put("created", now).put("updated", now).put("isForAllUser", "1").put("from", "0")
						.put("img_cover", "").put("digg_uids", new JSONArray());
				StubServer.store().list("topics").put(topic);
				return status("1", "发布成功");
			}
		});
		StubServer.on("News", "picture", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject picture = StubServer.store().find("news_pictures", "name", call.param("name"));
				return picture == null ? "null" : Base64.getDecoder().decode(picture.getString("png"));
			}
		});
	}

	/** The news item or topic with this id, or null. */
	private static JSONObject item(String id) {
		JSONObject item = StubServer.store().find("news", "news_id", id);
		return item != null ? item : StubServer.store().find("topics", "news_id", id);
	}

	/** Where the user stands among the item's likes, or -1. */
	private static int diggIndex(JSONObject item, String uid) throws Exception {
		JSONArray diggs = item.getJSONArray("digg_uids");
		for (int i = 0; i < diggs.length(); i++) {
			if (diggs.get(i).toString().equals(uid)) {
				return i;
			}
		}
		return -1;
	}

	private static String uid(Call call) {
		JSONObject user = call.user();
		return user == null ? "0" : user.optString("uid");
	}

	private static JSONObject status(String status, String info) throws Exception {
		return new JSONObject().put("status", status).put("info", info);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
