package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Opinions (提案) and wills (社情民意) with their history, performance by year, and the
 * learning folders and files: the calls of mod Shidao that these screens make.
 */
class Opinions {
	/** Rows in one page of the opinion and will lists. */
	static final int PAGE = 3;

	static void register() {
		StubServer.on("Shidao", "myOpinion", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				List<JSONObject> mine = mine("opinions", call);
				JSONArray data = new JSONArray();
				for (JSONObject opinion : page(mine, call)) {
					JSONArray history = opinion.getJSONArray("historyList");
					String last = history.getJSONObject(history.length() - 1).getString("status");
					data.put(new JSONObject().put("number", opinion.get("number")).put("title", opinion.get("title"))
							.put("cTime", opinion.get("cTime"))
							.put("status", last.equals("1") ? "立案" : last.equals("2") ? "交办" : "完成"));
				}
				return paged(mine, data);
			}
		});
		StubServer.on("Shidao", "opinionDetail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject opinion = StubServer.store().find("opinions", "number", call.param("number"));
				return opinion == null ? null : without(opinion, "uid");
			}
		});
		StubServer.on("Shidao", "commentOpinion", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject entry = entry(mine("opinions", call), "opinion_id", call.param("opinion_id"));
				String comment = call.param("comment", "").trim();
				if (entry == null || comment.length() == 0) {
					return "0";
				}
				entry.put("comment", comment);
				return "1";
			}
		});

		StubServer.on("Shidao", "myWill", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				List<JSONObject> mine = mine("wills", call);
				// newest first, so a new will is on the first page
				Collections.sort(mine, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("cTime"), a.optLong("cTime"));
					}
				});
				JSONArray data = new JSONArray();
				for (JSONObject will : page(mine, call)) {
					String status = will.getString("status");
					data.put(new JSONObject().put("number", will.get("number")).put("title", will.get("title"))
							.put("cTime", String.valueOf(will.getLong("cTime")))
							.put("status", status.equals("1") ? "草稿" : status.equals("2") ? "录用" : "留作参考"));
				}
				return paged(mine, data);
			}
		});
		StubServer.on("Shidao", "willDetail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject will = StubServer.store().find("wills", "number", call.param("number"));
				if (will == null) {
					return null;
				}
				return without(will, "uid").put("cTime", time(will.getLong("cTime")));
			}
		});
		StubServer.on("Shidao", "addWill", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject user = call.user();
				String title = call.param("title", "");
				if (user == null || title.length() == 0) {
					return "false";
				}
				long now = System.currentTimeMillis() / 1000;
				JSONArray wills = StubServer.store().list("wills");
				String number = String.format("MY2014%03d", wills.length() + 1);
				JSONObject first = newEntry(user, "1", "创建").put("title", title).put("content", call.param("content", ""));
				wills.put(new JSONObject().put("uid", user.getInt("uid")).put("number", number).put("title", title)
						.put("cTime", now).put("status", "1").put("historyList", new JSONArray().put(first)));
				return number;
			}
		});
		StubServer.on("Shidao", "commentWill", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				List<JSONObject> mine = mine("wills", call);
				JSONObject target = entry(mine, "will_id", call.param("will_id"));
				String comment = call.param("comment", "");
				if (target == null || comment.length() == 0) {
					return "0";
				}
				if (!"1".equals(call.param("status"))) {
					// an appraisal: the comment goes on the entry it is for
					target.put("comment", comment);
					return target.get("will_id");
				}
				// a consultation: a new entry of the will
				for (JSONObject will : mine) {
					JSONArray history = will.getJSONArray("historyList");
					if (entry(history, "will_id", target.get("will_id")) != null) {
						JSONObject added = newEntry(call.user(), "1", comment);
						history.put(added);
						return added.get("will_id");
					}
				}
				return "0";
			}
		});

		StubServer.on("Shidao", "perform", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String[] keys = { "year", "meeting_begin", "meeting_speak", "meeting_end", "meeting_standing", "elite_member" };
				JSONObject reply = new JSONObject();
				for (String key : keys) {
					reply.put(key, new JSONArray());
				}
				// a user with no records gets the arrays empty
				for (JSONObject year : mine("performs", call)) {
					for (String key : keys) {
						reply.getJSONArray(key).put(year.getString(key));
					}
				}
				return reply;
			}
		});
		StubServer.on("Shidao", "learn", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String folder = call.param("id", "0");
				JSONArray folders = new JSONArray();
				for (JSONObject item : StubServer.store().each("learn_folders")) {
					if (String.valueOf(item.get("parent")).equals(folder)) {
						folders.put(new JSONObject().put("id", item.get("id")).put("title", item.get("title")));
					}
				}
				JSONArray files = new JSONArray();
				for (JSONObject item : StubServer.store().each("learn_files")) {
					if (String.valueOf(item.get("folder")).equals(folder)) {
						files.put(new JSONObject().put("id", item.get("id")).put("name", item.get("name"))
								.put("des", item.get("des")));
					}
				}
				return new JSONObject().put("folder", folders).put("file", files);
			}
		});
		StubServer.on("Shidao", "learn_detail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject file = StubServer.store().find("learn_files", "id", call.param("id"));
				return file == null ? null : without(file, "folder");
			}
		});
	}

	/** The signed-in user's items of the named list. */
	private static List<JSONObject> mine(String name, Call call) {
		JSONObject user = call.user();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject item : StubServer.store().each(name)) {
			if (user != null && item.optInt("uid") == user.optInt("uid")) {
				mine.add(item);
			}
		}
		return mine;
	}

	private static List<JSONObject> page(List<JSONObject> all, Call call) {
		int page = Integer.parseInt(call.param("page", "1"));
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static JSONObject paged(List<JSONObject> all, JSONArray data) throws Exception {
		return new JSONObject().put("count", all.size())
				.put("totalPages", String.valueOf((all.size() + PAGE - 1) / PAGE)).put("data", data);
	}

	/** The history entry with this key's value among the items' historyLists, or null. */
	private static JSONObject entry(List<JSONObject> items, String key, Object value) throws Exception {
		for (JSONObject item : items) {
			JSONObject found = entry(item.getJSONArray("historyList"), key, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JSONObject entry(JSONArray history, String key, Object value) throws Exception {
		for (int i = 0; i < history.length(); i++) {
			if (history.getJSONObject(i).optString(key).equals(String.valueOf(value))) {
				return history.getJSONObject(i);
			}
		}
		return null;
	}

	/** A new will history entry by the user, with the next entry id. */
	private static JSONObject newEntry(JSONObject user, String status, String comment) throws Exception {
		int id = 0;
		for (JSONObject will : StubServer.store().each("wills")) {
			JSONArray history = will.getJSONArray("historyList");
			for (int i = 0; i < history.length(); i++) {
				id = Math.max(id, history.getJSONObject(i).optInt("will_id"));
			}
		}
		return new JSONObject().put("will_id", String.valueOf(id + 1)).put("status", status)
				.put("cTime", time(System.currentTimeMillis() / 1000)).put("comment", comment).put("title", "")
				.put("content", "").put("uname", user.getString("uname")).put("uid", String.valueOf(user.get("uid")))
				.put("idea", "").put("idea_id", "");
	}

	private static JSONObject without(JSONObject item, String key) throws Exception {
		JSONObject copy = new JSONObject(item.toString());
		copy.remove(key);
		return copy;
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
