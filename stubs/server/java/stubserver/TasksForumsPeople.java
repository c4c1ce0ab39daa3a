package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tasks (task_categories, task_types, tasks), weibas with their posts and replies (weibas,
 * weiba_posts, weiba_replies), documents (documents, document_categories) and finding people
 * (people, over users, and user_follows).
 */
class TasksForumsPeople {
	static void register() {
		registerTasks();
		registerWeibas();
		registerPeople();
		registerDocuments();
	}

	private static Store store() {
		return StubServer.store();
	}

	// ---- tasks ----

	private static void registerTasks() {
		StubServer.on("Task", "get_category_list", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				long uid = me.optLong("uid");
				JSONArray reply = new JSONArray();
				for (JSONObject category : store().each("task_categories")) {
					boolean mine = category.optLong("uid") == uid;
					boolean sharedWithMe = contains(category.optJSONArray("share_uids"), uid);
					if (mine || sharedWithMe) {
						JSONObject item = new JSONObject().put("id", category.optInt("id"))
								.put("name", category.optString("name"))
								.put("is_share", sharedWithMe ? 1 : 0)
								.put("is_set_share", mine && category.optJSONArray("share_uids").length() > 0 ? 1 : 0)
								.put("count", String.valueOf(tasksOf(category.optInt("id"), null, uid).length()));
						reply.put(item);
					}
				}
				for (JSONObject type : store().each("task_types")) {
					JSONObject item = new JSONObject(type.toString());
					item.put("count", String.valueOf(tasksOf(0, type.optString("cata_type"), uid).length()));
					reply.put(item);
				}
				JSONArray loose = tasksOf(0, null, uid);
				for (int i = 0; i < loose.length(); i++) {
					reply.put(loose.get(i));
				}
				return reply;
			}
		});
		StubServer.on("Task", "get_task_list", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				return tasksOf(Integer.parseInt(call.param("category_id", "0")), null, me.optLong("uid"));
			}
		});
		StubServer.on("Task", "get_task_by_type", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				return tasksOf(0, call.param("cata_type", ""), me.optLong("uid"));
			}
		});
		StubServer.on("Task", "search_task", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				JSONArray found = new JSONArray();
				for (JSONObject task : store().each("tasks")) {
					if (task.optLong("uid") == me.optLong("uid")
							&& task.optString("title").contains(call.param("key", ""))) {
						found.put(shown(task));
					}
				}
				return found;
			}
		});
		onTaskFlag("star_task", "is_star", 1);
		onTaskFlag("unstar_task", "is_star", 0);
		onTaskFlag("do_task", "is_over", 1);
		onTaskFlag("undo_task", "is_over", 0);
	}

	/** Sets the task's flag; "1" when the task is there, "0" when not. */
	private static void onTaskFlag(String act, final String flag, final int value) {
		StubServer.on("Task", act, new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject task = store().find("tasks", "task_id", call.param("task_id"));
				if (call.user() == null || task == null) {
					return "0";
				}
				task.put(flag, value);
				return "1";
			}
		});
	}

	/**
	 * The tasks of a category by type (star: my starred ones, over: my done ones), or else the
	 * tasks of the category by id, where 0 stands for my tasks in no category.
	 */
	private static JSONArray tasksOf(int categoryId, String cataType, long uid) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject task : store().each("tasks")) {
			boolean in;
			if (cataType != null) {
				in = task.optLong("uid") == uid
						&& ("star".equals(cataType) ? task.optInt("is_star") == 1 : task.optInt("is_over") == 1);
			} else {
				in = task.optInt("category_id") == categoryId && (categoryId != 0 || task.optLong("uid") == uid);
			}
			if (in) {
				list.put(shown(task));
			}
		}
		return list;
	}

	/** The task as the app gets it: overdue is there when the deadline has passed and it is not done. */
	private static JSONObject shown(JSONObject task) throws Exception {
		JSONObject item = new JSONObject(task.toString());
		long deadline = Long.parseLong(task.optString("deadline", "0"));
		if (deadline > 0 && deadline < System.currentTimeMillis() / 1000 && task.optInt("is_over") == 0) {
			item.put("overdue", "1");
		}
		return item;
	}

	// ---- weibas, posts, replies ----

	private static void registerWeibas() {
		StubServer.on("Weiba", "get_weibas", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				List<JSONObject> weibas = new ArrayList<JSONObject>();
				for (JSONObject weiba : store().each("weibas")) {
					JSONObject item = new JSONObject().put("weiba_id", weiba.optInt("weiba_id"))
							.put("weiba_name", weiba.optString("weiba_name")).put("logo", weiba.optString("logo"))
							.put("intro", weiba.optString("intro"))
							.put("follower_count", weiba.optJSONArray("follower_uids").length())
							.put("followstate", contains(weiba.optJSONArray("follower_uids"), me.optLong("uid")) ? 1 : 0);
					int threads = 0;
					for (JSONObject post : store().each("weiba_posts")) {
						threads += post.optInt("weiba_id") == weiba.optInt("weiba_id") ? 1 : 0;
					}
					weibas.add(item.put("thread_count", threads));
				}
				return page(weibas, call);
			}
		});
		StubServer.on("Weiba", "create", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject weiba = store().find("weibas", "weiba_id", call.param("weiba_id"));
				if (call.user() == null || weiba == null) {
					return "0";
				}
				long uid = call.user().optLong("uid");
				if (!contains(weiba.optJSONArray("follower_uids"), uid)) {
					weiba.optJSONArray("follower_uids").put(uid);
				}
				return "1";
			}
		});
		StubServer.on("Weiba", "destroy", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject weiba = store().find("weibas", "weiba_id", call.param("weiba_id"));
				if (call.user() == null || weiba == null) {
					return "0";
				}
				JSONArray uids = weiba.optJSONArray("follower_uids");
				for (int i = uids.length() - 1; i >= 0; i--) {
					if (uids.optLong(i) == call.user().optLong("uid")) {
						uids.remove(i);
					}
				}
				return "1";
			}
		});
		StubServer.on("Weiba", "following_posts", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				List<JSONObject> posts = new ArrayList<JSONObject>();
				for (JSONObject post : store().each("weiba_posts")) {
					JSONObject weiba = store().find("weibas", "weiba_id", post.opt("weiba_id"));
					if (contains(weiba.optJSONArray("follower_uids"), me.optLong("uid"))) {
						posts.add(shownPost(post));
					}
				}
				Collections.sort(posts, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("post_time") - a.optInt("post_time");
					}
				});
				return page(posts, call);
			}
		});
		StubServer.on("Weiba", "post_detail", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject post = store().find("weiba_posts", "post_id", call.param("post_id"));
				if (call.user() == null || post == null) {
					return "null";
				}
				return shownPost(post);
			}
		});
		StubServer.on("Weiba", "get_replies", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return notSignedIn();
				}
				List<JSONObject> replies = new ArrayList<JSONObject>();
				for (JSONObject reply : store().each("weiba_replies")) {
					if (reply.optString("post_id").equals(call.param("post_id"))) {
						JSONObject item = new JSONObject(reply.toString());
						replies.add(item.put("author", author(reply.optLong("uid"))));
					}
				}
				Collections.sort(replies, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return a.optInt("storey") - b.optInt("storey");
					}
				});
				return page(replies, call);
			}
		});
	}

	/** The post with its weiba's name, its author and how many replies it has. */
	private static JSONObject shownPost(JSONObject post) throws Exception {
		JSONObject item = new JSONObject(post.toString());
		JSONObject weiba = store().find("weibas", "weiba_id", post.opt("weiba_id"));
		item.put("weiba_name", weiba == null ? "" : weiba.optString("weiba_name"));
		int replies = 0;
		for (JSONObject reply : store().each("weiba_replies")) {
			replies += reply.optInt("post_id") == post.optInt("post_id") ? 1 : 0;
		}
		return item.put("reply_count", replies).put("author", author(post.optLong("uid")));
	}

	private static JSONObject author(long uid) throws Exception {
		JSONObject user = person(uid);
		return new JSONObject().put("uid", uid).put("uname", user.optString("uname"))
				.put("userface", user.optString("userface"));
	}

	// ---- people ----

	private static void registerPeople() {
		StubServer.on("User", "neighbors", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				final double lat = Double.parseDouble(call.param("latitude", "0"));
				final double lng = Double.parseDouble(call.param("longitude", "0"));
				List<JSONObject> near = new ArrayList<JSONObject>();
				for (JSONObject person : store().each("people")) {
					if (person.optLong("uid") != me.optLong("uid") && distance(person, lat, lng) < 0.05) {
						near.add(person);
					}
				}
				Collections.sort(near, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
					}
				});
				return page(shownPeople(near), call);
			}
		});
		StubServer.on("User", "search_user", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				String kind = call.param("kind", "");
				String value = call.param("value", "");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject person : store().each("people")) {
					boolean match = kind.equals("tag") ? contains(person.optJSONArray("tags"), value)
							: person.optString(kind).equals(value);
					if (match && person.optLong("uid") != me.optLong("uid")) {
						found.add(person);
					}
				}
				return page(shownPeople(found), call);
			}
		});
		StubServer.on("User", "user_followers", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				List<JSONObject> followers = new ArrayList<JSONObject>();
				for (JSONObject follow : store().each("user_follows")) {
					if (follow.optLong("fid") == me.optLong("uid")) {
						followers.add(store().find("people", "uid", follow.opt("uid")));
					}
				}
				return page(shownPeople(followers), call);
			}
		});
	}

	private static double distance(JSONObject person, double lat, double lng) {
		double dLat = person.optDouble("latitude") - lat;
		double dLng = person.optDouble("longitude") - lng;
		return Math.sqrt(dLat * dLat + dLng * dLng);
	}

	/** The people as the app gets them: name, sex, face, intro, verification and follower count. */
	private static List<JSONObject> shownPeople(List<JSONObject> people) throws Exception {
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject person : people) {
			JSONObject user = person(person.optLong("uid"));
			int followers = 0;
			for (JSONObject follow : store().each("user_follows")) {
				followers += follow.optLong("fid") == person.optLong("uid") ? 1 : 0;
			}
			shown.add(new JSONObject().put("uid", person.optLong("uid")).put("uname", user.optString("uname"))
					.put("sex", user.optString("sex")).put("userface", user.optString("userface"))
					.put("intro", user.optString("intro")).put("verifyInfo", person.optString("verify_info"))
					.put("followers_count", followers).put("approve", person.optJSONObject("approve")));
		}
		return shown;
	}

	/** The signed-up user of the uid, or else the person of the people list. */
	private static JSONObject person(long uid) {
		JSONObject user = store().find("users", "uid", uid);
		if (user == null) {
			user = store().find("people", "uid", uid);
		}
		return user == null ? new JSONObject() : user;
	}

	// ---- documents ----

	private static void registerDocuments() {
		StubServer.on("Document", "getAllDocumentList", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return notSignedIn();
				}
				List<JSONObject> documents = store().each("documents");
				Collections.sort(documents, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("ctime") - a.optInt("ctime");
					}
				});
				return new JSONArray(documents);
			}
		});
		StubServer.on("Document", "getDocumentCategoryList", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return notSignedIn();
				}
				return store().list("document_categories");
			}
		});
	}

	// ---- shared ----

	private static boolean contains(JSONArray values, Object value) {
		for (int i = 0; values != null && i < values.length(); i++) {
			if (String.valueOf(values.opt(i)).equals(String.valueOf(value))) {
				return true;
			}
		}
		return false;
	}

	/** The page (from 1) of count items that the call asks for. */
	private static JSONArray page(List<JSONObject> items, Call call) {
		int count = Integer.parseInt(call.param("count", "20"));
		int from = (Integer.parseInt(call.param("page", "1")) - 1) * count;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < items.size() && i < from + count; i++) {
			page.put(items.get(i));
		}
		return page;
	}

	private static JSONObject notSignedIn() throws Exception {
		return new JSONObject().put("status", 0).put("msg", "未登录");
	}
}
