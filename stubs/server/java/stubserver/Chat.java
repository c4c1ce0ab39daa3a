/*
 * Registers the Message actions of the test server: paged chat lists sorted by mtime newest first,
 * a chat's messages, text or multipart replies, served uploads, one-to-one and group chats,
 * binding a chat to a colleague group and listing that group's members. Chats are message_lists
 * records; their members array decides who may see or write to them. Their read map holds each
 * member's last read message id; show without max_id and every reply move it forward, and chat
 * counts the others' later messages as new. Messages share one list, matched to chats by list_id
 * and ordered by message_id. An upload is kept Base64-encoded in message_files, and the message's
 * image is FILES plus its id, which the file action decodes back to bytes. A missing user, or a
 * chat the user is not in, gets a status 0 reply, except in bind_group, which answers "0".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chats (message_lists: list_id, type 1 one-to-one or 2 group, title, gid, members, and read,
 * the last message id each member has read), their messages (messages), the files sent in them
 * (message_files, served back at FILES + id), and the members of the colleague groups that a
 * group chat is made for (chat_group_members).
 */
class Chat {
	static final String FILES = "http://203.0.113.10/shidao//index.php?app=api&mod=Message&act=file&id=";

	static void register() {
		StubServer.on("Message", "get_list", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				List<JSONObject> chats = new ArrayList<JSONObject>();
				for (JSONObject list : StubServer.store().each("message_lists")) {
					if (member(list, me.optLong("uid"))) {
						chats.add(chat(list, me));
					}
				}
				chats.sort((a, b) -> b.optInt("mtime") - a.optInt("mtime"));
				int count = Integer.parseInt(call.param("count", "20"));
				int from = (Integer.parseInt(call.param("page", "1")) - 1) * count;
				JSONArray page = new JSONArray();
				for (int i = Math.max(from, 0); i < chats.size() && i < from + count; i++) {
					page.put(chats.get(i));
				}
				return page;
			}
		});
		StubServer.on("Message", "show", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				JSONObject list = StubServer.store().find("message_lists", "list_id", call.param("list_id"));
				if (me == null || list == null || !member(list, me.optLong("uid"))) {
					return notSignedIn();
				}
				int max = Integer.parseInt(call.param("max_id", "0"));
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject message : messages(list)) {
					if (max == 0 || message.optInt("message_id") < max) {
						found.add(message);
					}
				}
				int count = Integer.parseInt(call.param("count", "20"));
				JSONArray page = new JSONArray();
				for (JSONObject message : found.subList(Math.max(0, found.size() - count), found.size())) {
					page.put(withSender(message));
				}
				if (max == 0 && !found.isEmpty()) {
					list.getJSONObject("read").put(me.optString("uid"), found.get(found.size() - 1).optInt("message_id"));
				}
				return page;
			}
		});
		StubServer.on("Message", "reply", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				Map<String, byte[]> parts = parts(call);
				JSONObject me = call.user();
				if (me == null && parts.containsKey("oauth_token")) {
					JSONObject user = StubServer.store().find("users", "oauth_token", text(parts, "oauth_token"));
					me = user != null && user.optString("oauth_token_secret").equals(text(parts, "oauth_token_secret"))
							? user : null;
				}
				String listId = parts.isEmpty() ? call.param("list_id") : text(parts, "list_id");
				JSONObject list = StubServer.store().find("message_lists", "list_id", listId);
				if (me == null || list == null || !member(list, me.optLong("uid"))) {
					return notSignedIn();
				}
				JSONObject message = new JSONObject();
				message.put("message_id", StubServer.store().nextId("messages", "message_id"));
				message.put("list_id", list.optInt("list_id"));
				message.put("from_uid", me.optLong("uid"));
				message.put("mtime", (int) (System.currentTimeMillis() / 1000));
				if (parts.isEmpty()) {
					message.put("message_type", call.param("message_type", "text"));
					message.put("content", call.param("content", ""));
				} else {
					message.put("message_type", text(parts, "message_type"));
					message.put("content", text(parts, "content"));
					JSONObject file = new JSONObject();
					file.put("file_id", StubServer.store().nextId("message_files", "file_id"));
					file.put("data", Base64.getEncoder().encodeToString(parts.get("file")));
					StubServer.store().list("message_files").put(file);
					message.put("image", FILES + file.optInt("file_id"));
				}
				StubServer.store().list("messages").put(message);
				list.getJSONObject("read").put(me.optString("uid"), message.optInt("message_id"));
				return withSender(message);
			}
		});
		StubServer.on("Message", "file", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject file = StubServer.store().find("message_files", "file_id", call.param("id"));
				return file == null ? "null" : Base64.getDecoder().decode(file.getString("data"));
			}
		});
		StubServer.on("Message", "create", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				long to = Long.parseLong(call.param("to_uid", "0").trim());
				if (me == null || StubServer.store().find("users", "uid", to) == null) {
					return notSignedIn();
				}
				for (JSONObject list : StubServer.store().each("message_lists")) {
					if (list.optInt("type") == 1 && member(list, me.optLong("uid")) && member(list, to)) {
						return chat(list, me);
					}
				}
				JSONArray members = new JSONArray().put(me.optLong("uid")).put(to);
				return chat(newList(1, "", members), me);
			}
		});
		StubServer.on("Message", "create_group_chat", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject me = call.user();
				if (me == null) {
					return notSignedIn();
				}
				JSONArray members = new JSONArray().put(me.optLong("uid"));
				StringBuilder title = new StringBuilder(me.optString("uname"));
				for (long uid : uids(call.param("to_uids", ""))) {
					JSONObject user = StubServer.store().find("users", "uid", uid);
					if (user != null && uid != me.optLong("uid")) {
						members.put(uid);
						title.append("、").append(user.optString("uname"));
					}
				}
				return chat(newList(2, title.toString(), members), me);
			}
		});
		StubServer.on("Message", "bind_group", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject list = StubServer.store().find("message_lists", "list_id", call.param("list_id"));
				if (call.user() == null || list == null) {
					return "0";
				}
				list.put("gid", call.param("colleague_group_id"));
				return "1";
			}
		});
		StubServer.on("Message", "group_member", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return notSignedIn();
				}
				// the group's owner first: the members screen names the first one its creator
				JSONObject group = StubServer.store().find("colleague_groups", "colleague_group_id",
						call.param("colleague_group_id"));
				List<JSONObject> members = new ArrayList<JSONObject>();
				for (JSONObject member : StubServer.store().each("chat_group_members")) {
					if (member.optString("colleague_group_id").equals(call.param("colleague_group_id"))) {
						JSONObject user = StubServer.store().find("users", "uid", member.opt("uid"));
						JSONObject row = new JSONObject().put("uid", user.optLong("uid")).put("uname", user.optString("uname"))
								.put("avatar_middle", user.optString("userface")).put("mobile", user.optString("mobile"))
								.put("sex", user.optString("sex")).put("login_salt", "")
								.put("uum_users", new JSONObject().put("USERNAME", user.optString("uum_uname")));
						members.add(group != null && group.optLong("uid") == user.optLong("uid") ? 0 : members.size(), row);
					}
				}
				return members.isEmpty() ? "null" : new JSONArray(members);
			}
		});
	}

	private static boolean member(JSONObject list, long uid) {
		JSONArray members = list.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.optLong(i) == uid) {
				return true;
			}
		}
		return false;
	}

	/** The chat's messages, the earliest first. */
	private static List<JSONObject> messages(JSONObject list) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject message : StubServer.store().each("messages")) {
			if (message.optInt("list_id") == list.optInt("list_id")) {
				found.add(message);
			}
		}
		found.sort((a, b) -> a.optInt("message_id") - b.optInt("message_id"));
		return found;
	}

	private static JSONObject withSender(JSONObject message) throws Exception {
		JSONObject copy = new JSONObject(message.toString());
		JSONObject user = StubServer.store().find("users", "uid", message.opt("from_uid"));
		copy.put("from_uname", user == null ? "" : user.optString("uname"));
		copy.put("from_face", user == null ? "" : user.optString("userface"));
		copy.put("ctime", String.valueOf(message.optInt("mtime")));
		if (message.has("image")) {
			copy.put("image_thumb", message.optString("image"));
		}
		return copy;
	}

	/** The chat as my chat list shows it: its last message and how many of the others' I have not read. */
	private static JSONObject chat(JSONObject list, JSONObject me) throws Exception {
		long my = me.optLong("uid");
		long other = 0;
		StringBuilder data = new StringBuilder();
		JSONArray members = list.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			data.append(i == 0 ? "" : ",").append(members.optLong(i));
			if (members.optLong(i) != my) {
				other = other == 0 ? members.optLong(i) : other;
			}
		}
		JSONObject chat = new JSONObject();
		chat.put("list_id", list.optInt("list_id"));
		chat.put("type", list.optInt("type"));
		chat.put("gid", list.optString("gid", "0"));
		chat.put("data", data.toString());
		JSONObject otherUser = StubServer.store().find("users", "uid", other);
		chat.put("title", list.optInt("type") == 2 ? list.optString("title") : otherUser.optString("uname"));
		List<JSONObject> messages = messages(list);
		JSONObject last = messages.isEmpty() ? null : withSender(messages.get(messages.size() - 1));
		// a private chat's row is the other member's; a group chat's is its last writer's
		long from = last == null || list.optInt("type") == 1 ? other : last.optLong("from_uid");
		JSONObject sender = StubServer.store().find("users", "uid", from);
		chat.put("from_uid", from);
		chat.put("from_uname", list.optInt("type") == 2 ? list.optString("title") : sender.optString("uname"));
		chat.put("from_face", sender.optString("userface"));
		if (list.optInt("type") == 1) {
			chat.put("to_uid", my);
		}
		chat.put("content", last == null ? "" : last.optString("content"));
		chat.put("message_type", last == null ? "text" : last.optString("message_type"));
		chat.put("mtime", last == null ? list.optInt("mtime") : last.optInt("mtime"));
		int read = list.getJSONObject("read").optInt(String.valueOf(my));
		int unread = 0;
		for (JSONObject message : messages) {
			if (message.optInt("message_id") > read && message.optLong("from_uid") != my) {
				unread++;
			}
		}
		chat.put("new", unread);
		return chat;
	}

	private static JSONObject newList(int type, String title, JSONArray members) throws Exception {
		JSONObject list = new JSONObject();
		list.put("list_id", StubServer.store().nextId("message_lists", "list_id"));
		list.put("type", type);
		list.put("title", title);
		list.put("gid", "0");
		list.put("members", members);
		list.put("read", new JSONObject());
		list.put("mtime", (int) (System.currentTimeMillis() / 1000));
		StubServer.store().list("message_lists").put(list);
		return list;
	}

	/** The uids of a comma list, or of a member array [{uid}]. */
	private static List<Long> uids(String value) throws Exception {
		List<Long> uids = new ArrayList<Long>();
		if (value.trim().startsWith("[")) {
			JSONArray members = new JSONArray(value);
			for (int i = 0; i < members.length(); i++) {
				uids.add(members.getJSONObject(i).optLong("uid"));
			}
		} else {
			for (String uid : value.split(",")) {
				if (uid.trim().length() > 0) {
					uids.add(Long.parseLong(uid.trim()));
				}
			}
		}
		return uids;
	}

	/** The parts of a multipart/form-data body by name; none for any other body. */
	private static Map<String, byte[]> parts(Call call) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (call.contentType == null || !call.contentType.startsWith("multipart/")) {
			return parts;
		}
		String boundary = "--" + call.contentType.substring(call.contentType.indexOf("boundary=") + 9);
		String body = new String(call.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4, part.length() - 2);
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String text(Map<String, byte[]> parts, String name) {
		byte[] value = parts.get(name);
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}

	private static JSONObject notSignedIn() throws Exception {
		return new JSONObject().put("status", 0).put("msg", "未登录");
	}
}
