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
 * Colleagues (the users, by initial), the department tree (departments: id, parent, name, uids),
 * colleague groups (colleague_groups, their members in chat_group_members, the chat of a group is
 * the message_lists entry whose gid is its id), private groups (self_groups, self_group_members)
 * and the texts sent to colleagues (kept in sms, one per phone).
 */
class Groups {
	/** The face of a user without a photo. */
	static final String NO_FACE = "http://203.0.113.10/shidao/data/upload/avatar/small.jpg";

	static void register() {
		StubServer.on("User", "myColleague", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return null;
				}
				List<JSONObject> users = StubServer.store().each("users");
				Collections.sort(users, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return a.optString("uname").compareTo(b.optString("uname"));
					}
				});
				JSONObject reply = new JSONObject();
				for (JSONObject user : users) {
					String letter = user.optString("uname").substring(0, 1).toUpperCase();
					JSONArray same = reply.optJSONArray(letter);
					if (same == null) {
						same = new JSONArray();
						reply.put(letter, same);
					}
					String face = user.optString("userface");
					same.put(new JSONObject().put("USER_ID", user.optString("uid")).put("uname", user.optString("uname"))
							.put("mobile", user.optString("mobile")).put("USER_MOBILE", user.optString("mobile"))
							.put("VAS_USERID", user.optString("vasid")).put("LOGIN_USERNAME", user.optString("uum_uname"))
							.put("BOSS_USERID", user.optString("BOSS_COMPANY_ID")).put("first_letter", letter)
							.put("face", face.length() == 0 ? NO_FACE : face));
				}
				return reply;
			}
		});
		StubServer.on("Shidao", "getDepts", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return null;
				}
				JSONArray roots = new JSONArray();
				for (JSONObject dept : StubServer.store().each("departments")) {
					if (dept.optInt("parent") == 0) {
						roots.put(dept(dept));
					}
				}
				return roots;
			}
		});

		StubServer.on("Shidao", "myColleagueGroup", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return null;
				}
				JSONArray my = new JSONArray();
				JSONArray join = new JSONArray();
				for (JSONObject group : StubServer.store().each("colleague_groups")) {
					String gid = group.optString("colleague_group_id");
					if (group.optString("uid").equals(me.optString("uid"))) {
						my.put(group(group));
					} else if (groupMember(gid, me.optString("uid")) != null) {
						join.put(group(group));
					}
				}
				return new JSONObject().put("my", my).put("join", join);
			}
		});
		StubServer.on("Shidao", "addColleagueGroup", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				String title = call.param("title", "").trim();
				if (me == null) {
					return new JSONObject().put("status", "0").put("msg", "未登录");
				}
				if (title.length() == 0) {
					return new JSONObject().put("status", "0").put("msg", "群名称为空");
				}
				String gid = String.valueOf(StubServer.store().nextId("colleague_groups", "colleague_group_id"));
				StubServer.store().list("colleague_groups").put(new JSONObject().put("colleague_group_id", gid)
						.put("uid", me.optString("uid")).put("title", title).put("sort", gid));
				// the owner is the first member
				StubServer.store().list("chat_group_members").put(
						new JSONObject().put("colleague_group_id", gid).put("uid", me.optLong("uid")));
				return new JSONObject().put("status", "1").put("msg", "创建成功");
			}
		});
		StubServer.on("Shidao", "addColleagueForGroup", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String gid = call.param("colleague_group_id", "");
				if (call.user() == null || StubServer.store().find("colleague_groups", "colleague_group_id", gid) == null) {
					return "0";
				}
				for (String uid : uids(call.param("colleague_uid", ""))) {
					if (groupMember(gid, uid) == null && StubServer.store().find("users", "uid", uid) != null) {
						StubServer.store().list("chat_group_members").put(
								new JSONObject().put("colleague_group_id", gid).put("uid", Long.parseLong(uid)));
					}
				}
				return "1";
			}
		});
		StubServer.on("Shidao", "delColleagueForGroup", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject member = groupMember(call.param("colleague_group_id", ""), call.param("colleague_uid", ""));
				if (call.user() == null || member == null) {
					return "0";
				}
				remove("chat_group_members", member);
				return "1";
			}
		});
		StubServer.on("Shidao", "editColleagueGroup", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject group = StubServer.store().find("colleague_groups", "colleague_group_id",
						call.param("colleague_group_id"));
				if (call.user() == null || group == null || call.param("title", "").trim().length() == 0) {
					return "0";
				}
				group.put("title", call.param("title").trim());
				return "1";
			}
		});
		StubServer.on("Message", "set_message_member", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject list = StubServer.store().find("message_lists", "list_id", call.param("list_id"));
				if (call.user() == null || list == null) {
					return "0";
				}
				JSONArray members = list.optJSONArray("members");
				if (members == null) {
					members = new JSONArray();
					list.put("members", members);
				}
				for (String uid : uids(call.param("uids", ""))) {
					int at = -1;
					for (int i = 0; i < members.length(); i++) {
						if (members.optString(i).equals(uid)) {
							at = i;
						}
					}
					if (call.param("type", "0").equals("1") && at >= 0) {
						members.remove(at);
					} else if (call.param("type", "0").equals("0") && at < 0) {
						members.put(Long.parseLong(uid));
					}
				}
				return "1";
			}
		});

		StubServer.on("Message", "getphoneaddress", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return null;
				}
				// the groups I own and those of others that I am in; each carries its owner's uid,
				// from which the callers tell whether I manage it
				JSONArray mine = new JSONArray();
				for (JSONObject group : StubServer.store().each("self_groups")) {
					if (group.optString("uid").equals(me.optString("uid"))
							|| selfGroupMember(group.optString("id"), me.optString("uid")) != null) {
						mine.put(group);
					}
				}
				return mine;
			}
		});
		StubServer.on("Message", "creatphoneaddress", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				String title = call.param("title", "").trim();
				if (me == null || title.length() == 0) {
					return "false";
				}
				int id = StubServer.store().nextId("self_groups", "id");
				StubServer.store().list("self_groups").put(new JSONObject().put("id", String.valueOf(id))
						.put("title", title).put("uid", me.optString("uid"))
						.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
				StubServer.store().list("self_group_members").put(
						new JSONObject().put("id", String.valueOf(id)).put("uid", me.optLong("uid")));
				return String.valueOf(id);
			}
		});
		StubServer.on("Message", "getphoneaddresslist", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return "false";
				}
				JSONArray members = new JSONArray();
				for (JSONObject member : StubServer.store().each("self_group_members")) {
					JSONObject user = StubServer.store().find("users", "uid", member.opt("uid"));
					if (member.optString("id").equals(call.param("id")) && user != null) {
						members.put(new JSONObject().put("userinfo", new JSONObject().put("uid", user.optLong("uid"))
								.put("uname", user.optString("uname")).put("uum_uname", user.optString("uum_uname"))
								.put("mobile", user.optString("mobile")).put("userface", user.optString("userface"))));
					}
				}
				return members.length() == 0 ? "false" : members;
			}
		});
		StubServer.on("Message", "addphoneaddresslist", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String id = call.param("id", "");
				if (ownSelfGroup(call, id) == null) {
					return "-1";
				}
				for (String uid : uids(call.param("uids", ""))) {
					if (selfGroupMember(id, uid) == null && StubServer.store().find("users", "uid", uid) != null) {
						StubServer.store().list("self_group_members").put(
								new JSONObject().put("id", id).put("uid", Long.parseLong(uid)));
					}
				}
				return "1";
			}
		});
		StubServer.on("Message", "deletephoneaddresslist", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String id = call.param("id", "");
				JSONObject member = selfGroupMember(id, call.param("uid", ""));
				if (ownSelfGroup(call, id) == null || member == null) {
					return "0";
				}
				remove("self_group_members", member);
				return "1";
			}
		});
		StubServer.on("Message", "deletephoneaddress", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String id = call.param("id", "");
				JSONObject me = call.user();
				JSONObject group = ownSelfGroup(call, id);
				if (group != null) {
					// the owner removes the group with its members
					remove("self_groups", group);
					for (JSONObject member : StubServer.store().each("self_group_members")) {
						if (member.optString("id").equals(id)) {
							remove("self_group_members", member);
						}
					}
					return "1";
				}
				// a member leaves it
				JSONObject mine = me == null ? null : selfGroupMember(id, me.optString("uid"));
				if (mine == null) {
					return "false";
				}
				remove("self_group_members", mine);
				return "1";
			}
		});

		StubServer.on("Integrated", "sendSMG", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				String content = call.param("content", "");
				List<String> mobiles = new ArrayList<String>();
				for (String mobile : call.param("mobile", "").split(",")) {
					if (mobile.trim().length() > 0) {
						mobiles.add(mobile.trim());
					}
				}
				if (me == null || mobiles.isEmpty() || content.length() == 0) {
					return "null";
				}
				for (String mobile : mobiles) {
					StubServer.store().list("sms").put(new JSONObject().put("id", StubServer.store().nextId("sms", "id"))
							.put("mobile", mobile).put("text", content).put("from_uid", me.optLong("uid")));
				}
				return "true";
			}
		});
	}

	/** A department with its sub-departments and then its people. */
	private static JSONObject dept(JSONObject dept) throws Exception {
		JSONArray child = new JSONArray();
		for (JSONObject sub : StubServer.store().each("departments")) {
			if (sub.optInt("parent") == dept.optInt("id")) {
				child.put(dept(sub));
			}
		}
		JSONArray uids = dept.getJSONArray("uids");
		for (int i = 0; i < uids.length(); i++) {
			JSONObject user = StubServer.store().find("users", "uid", uids.opt(i));
			child.put(new JSONObject().put("USER_ID", user.optString("uid")).put("uname", user.optString("uname"))
					.put("mobile", user.optString("mobile")).put("LOGIN_USERNAME", user.optString("uum_uname")));
		}
		return new JSONObject().put("DEPT_NAME", dept.optString("name")).put("child", child);
	}

	/** A colleague group as the lists show it, with its member count and the id of its chat (0: none yet). */
	private static JSONObject group(JSONObject group) throws Exception {
		String gid = group.optString("colleague_group_id");
		int count = 0;
		for (JSONObject member : StubServer.store().each("chat_group_members")) {
			if (member.optString("colleague_group_id").equals(gid)) {
				count++;
			}
		}
		JSONObject chat = StubServer.store().find("message_lists", "gid", gid);
		return new JSONObject(group.toString()).put("count", String.valueOf(count))
				.put("list_id", chat == null ? 0 : chat.optInt("list_id"));
	}

	private static JSONObject groupMember(String gid, String uid) {
		for (JSONObject member : StubServer.store().each("chat_group_members")) {
			if (member.optString("colleague_group_id").equals(gid) && member.optString("uid").equals(uid)) {
				return member;
			}
		}
		return null;
	}

	private static JSONObject selfGroupMember(String id, String uid) {
		for (JSONObject member : StubServer.store().each("self_group_members")) {
			if (member.optString("id").equals(id) && member.optString("uid").equals(uid)) {
				return member;
			}
		}
		return null;
	}

	/** The private group if the caller owns it. */
	private static JSONObject ownSelfGroup(Call call, String id) {
		JSONObject me = call.user();
		JSONObject group = StubServer.store().find("self_groups", "id", id);
		return me == null || group == null || !group.optString("uid").equals(me.optString("uid")) ? null : group;
	}

	/** The uids of a comma list such as "2,3,". */
	private static List<String> uids(String list) {
		List<String> uids = new ArrayList<String>();
		for (String uid : list.split(",")) {
			if (uid.trim().matches("\\d+")) {
				uids.add(uid.trim());
			}
		}
		return uids;
	}

	private static void remove(String name, JSONObject item) {
		JSONArray list = StubServer.store().list(name);
		for (int i = 0; i < list.length(); i++) {
			if (list.opt(i) == item) {
				list.remove(i);
				return;
			}
		}
	}
}
