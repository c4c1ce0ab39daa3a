package com.melbeno.sociax.api;

import android.net.Uri;

import com.melbeno.sociax.constant.AppConstant;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.CommentPost;
import com.melbeno.sociax.modle.Document;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.Posts;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.StringItem;
import com.melbeno.sociax.modle.Task;
import com.melbeno.sociax.modle.TaskCategory;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.modle.UserApprove;
import com.melbeno.sociax.modle.VersionInfo;
import com.melbeno.sociax.modle.Weiba;
import com.melbeno.sociax.modle.Weibo;
import com.melbeno.sociax.net.Get;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.melbeno.sociax.android.Thinksns;

/**
 * The server API. Each call requests its address, sends the oauth token pair where it takes
 * one and its own named values, and returns the reply body as a String; a request that fails
 * throws ApiException.
 */
public class Api {
	/** The base of every call; the AppConstant addresses share it. */
	static final String API_BASE = "http://203.0.113.10/shidao//index.php?app=api";
	/**
	 * The same limit, in milliseconds, is used for connecting and for reading. Going over either
	 * one ends in ApiException.
	 */
	private static final int TIMEOUT = 15000;

	static String url(String mod, String act) {
		// mod and act are appended without encoding, so they must already be URL-safe. For
		// example, url("Oauth", "authorize") gives API_BASE + "&mod=Oauth&act=authorize".
		return API_BASE + "&mod=" + mod + "&act=" + act;
	}

	public static Uri.Builder createUrlBuild(String mod, String act) {
		return Uri.parse(url(mod, act)).buildUpon();
	}

	/** Runs a GET request as the signed-in user. */
	public static Object run(Get get) throws ApiException {
		// The token pair goes in the query here, not in a body. Without a signed-in user the
		// request is sent with no token. A null body makes it a GET.
		Uri.Builder uri = get.getUri();
		User my = Thinksns.getMy();
		if (my != null) {
			uri.appendQueryParameter("oauth_token", my.getToken());
			uri.appendQueryParameter("oauth_token_secret", my.getSecretToken());
		}
		return request(uri.build().toString(), null);
	}

	/** POSTs the name/value pairs to the address and returns the reply body. */
	static String post(String url, String... nameValues) throws ApiException {
		StringBuilder body = new StringBuilder();
		try {
			// Names and values alternate. A trailing name with no value is dropped: ("a", "1",
			// "b") sends a=1. A null value is sent as empty.
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
			}
		} catch (IOException e) {
			// URLEncoder's UnsupportedEncodingException is an IOException, so it also ends as
			// ApiException.
			throw new ApiException(e.getMessage());
		}
		return request(url, body.toString());
	}

	/** POSTs as a user: the oauth token pair first, then the call's own values. */
	static String authPost(String url, String token, String secretToken, String... nameValues) throws ApiException {
		// The token pair always comes first. For example, authPost(u, t, s, "page", "2") sends
		// oauth_token=t&oauth_token_secret=s&page=2.
		String[] all = new String[nameValues.length + 4];
		all[0] = "oauth_token";
		all[1] = token;
		all[2] = "oauth_token_secret";
		all[3] = secretToken;
		System.arraycopy(nameValues, 0, all, 4, nameValues.length);
		return post(url, all);
	}

	private static String request(String url, String body) throws ApiException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-null body, even an empty one, makes this a POST. Only run() passes null and so
			// sends a GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any code below 400 is read as a reply body.
			if (code >= 400) {
				throw new ApiException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			// The reply is trimmed, so exact checks such as "1".equals still match when the server
			// adds whitespace or newlines.
			return reply.toString("UTF-8").trim();
		} catch (IOException e) {
			throw new ApiException(e.getMessage());
		} finally {
			// Disconnecting in finally releases the connection on every path, including a thrown
			// exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ======================== sign-in ========================

	/** Signs in; the reply is the user with its token pair, or the reason of a refusal. */
	public static User login(String userName, String password) throws ApiException {
		// No token is sent: this is the call that gets one.
		String reply = post(url("Oauth", "authorize"), "uid", userName, "passwd", password);
		try {
			JSONObject json = new JSONObject(reply);
			// A JSON reply with no oauth_token is a refusal. Its msg, or else the whole reply,
			// becomes the ApiException message. A reply that is not JSON also ends as ApiException
			// carrying the reply.
			if (!json.has("oauth_token")) {
				throw new ApiException(json.optString("msg", reply));
			}
			return new User(json);
		} catch (JSONException e) {
			throw new ApiException(reply);
		} catch (DataInvalidException e) {
			// Failures that User reports are turned into ApiException, so callers of login catch a
			// single type.
			throw new ApiException(e.getMessage());
		}
	}

	// ======================== opinions, wills, performance, learning ========================

	/** My opinions, one page: {count, totalPages, data:[opinion]}. */
	public static String readMyOpinion(String token, String secretToken, String page) throws ApiException {
		return authPost(AppConstant.URL_READMYOPINION, token, secretToken, "page", page);
	}

	/** One opinion with its historyList. */
	public static String readOpinionDetail(String token, String secretToken, String number) throws ApiException {
		return authPost(AppConstant.URL_READOPINIONDETAIL, token, secretToken, "number", number);
	}

	/** Appraises one history entry of an opinion; the reply 1 means done. */
	public static String commentOpinion(String token, String secretToken, String opinionId, String comment)
			throws ApiException {
		return authPost(AppConstant.URL_COMMENTOPINION, token, secretToken,
				"opinion_id", opinionId, "comment", comment);
	}

	/** My wills, one page: {count, totalPages, data:[will]}. */
	public static String readMyWill(String token, String secretToken, String page) throws ApiException {
		return authPost(AppConstant.URL_READMYWILL, token, secretToken, "page", page);
	}

	/** Submits a new will; the reply false means refused. */
	public static String addWill(String token, String secretToken, String title, String content) throws ApiException {
		return authPost(AppConstant.URL_ADDWILL, token, secretToken,
				"title", title, "content", content);
	}

	/** One will with its historyList. */
	public static String readWillDetail(String token, String secretToken, String number) throws ApiException {
		return authPost(AppConstant.URL_READWILLDETAIL, token, secretToken, "number", number);
	}

	/** Consults on or appraises a will entry; the reply is the new comment's id, 0 or less when refused. */
	public static String commentWill(String token, String secretToken, String willId, String comment, String status)
			throws ApiException {
		return authPost(AppConstant.URL_COMMENTWILL, token, secretToken,
				"will_id", willId, "comment", comment, "status", status);
	}

	/** My performance by year, as parallel arrays. */
	public static String readMyPerform(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.URL_MYPERFORM, token, secretToken);
	}

	/** The folders and files of one learning folder ("0" is the top). */
	public static String getLearnInfo(String token, String secretToken, String folderId, String page)
			throws ApiException {
		return authPost(AppConstant.URL_LEARN, token, secretToken,
				"id", folderId, "page", page);
	}

	/** One learning item with its attachments. */
	public static String getLearnDetail(String token, String secretToken, String id) throws ApiException {
		return authPost(AppConstant.URL_LEARN_DETAIL, token, secretToken, "id", id);
	}

	// ======================== news and topics ========================

	/** The detail of a news item or topic, with the topic's comments. */
	public static String readNewsDetail(String token, String secretToken, String id) throws ApiException {
		return authPost(AppConstant.URL_READNEWSDETAIL, token, secretToken, "id", id);
	}

	/** Likes a news item or topic; the reply is {status, info}. */
	public static String diggaddNews(String token, String secretToken, String id) throws ApiException {
		// The act is appended to AppConstant.NEWS here, in the way url() builds the other
		// addresses.
		return authPost(AppConstant.NEWS + "&act=addDigg", token, secretToken, "id", id);
	}

	/** Takes back a like; the reply is {status, info}. */
	public static String diggdelNews(String token, String secretToken, String id) throws ApiException {
		return authPost(AppConstant.NEWS + "&act=delDigg", token, secretToken, "id", id);
	}

	/** Deletes one of my topics; the reply is the JSON string "1" on success. */
	public static String deleteTopic(String token, String secretToken, String id) throws ApiException {
		return authPost(AppConstant.NEWS + "&act=delTopic", token, secretToken, "id", id);
	}

	/** Comments on a topic, or replies to one of its comments (toCommentId and toUid "0" when not); the reply is {status, info}. */
	public static String commentTopic(String token, String secretToken, String topicId, String content,
			String toCommentId, String toUid) throws ApiException {
		return authPost(AppConstant.COMMENT_TOPIC, token, secretToken, "topic_id", topicId,
				"content", content, "to_comment_id", toCommentId, "to_uid", toUid);
	}

	/** Posts a new topic; the reply is {status, info}. */
	public static String addTopic(String token, String secretToken, String title, String content) throws ApiException {
		return authPost(AppConstant.NEWS + "&act=addTopic", token, secretToken, "title", title,
				"content", content);
	}

	// ======================== events and announcements ========================

	/** A page of events: {count, totalPages, data:[{id, title, content, mtime, is_top}]}. */
	public static String readActivity(String token, String secretToken, String page) throws ApiException {
		return authPost(AppConstant.URL_READACTIVITY, token, secretToken, "page", page);
	}

	/** One event with its attachments, whether I answered it, and the users who joined. */
	public static String readActivityDetail(String token, String secretToken, String id) throws ApiException {
		return authPost(AppConstant.URL_READACTIVITYDETAIL, token, secretToken, "id", id);
	}

	/** Joins (status "0") or declines (status "1", with a reason) an event. */
	public static String joinActivity(String token, String secretToken, String id, String status, String reason)
			throws ApiException {
		return authPost(AppConstant.URL_JOINACTIVITY, token, secretToken, "id", id,
				"status", status, "reason", reason);
	}

	/** A page of announcements, in the shape of readActivity. */
	public static String readAnnounce(String token, String secretToken, String page) throws ApiException {
		return authPost(AppConstant.URL_READANNOUNCE, token, secretToken, "page", page);
	}

	/** One announcement with its attachments. */
	public static String readAnnounceDetail(String token, String secretToken, String id) throws ApiException {
		return authPost(AppConstant.URL_READANNOUNCEDETAIL, token, secretToken, "id", id);
	}

	// ======================== account and settings ========================

	/** Changes the signed-in user's password; the reply is {body:{result:"1" | other, cause}}. */
	public static String changePassword(String token, String secretToken, String uname, String oldPassword,
			String newPassword, String confirmPassword) throws ApiException {
		return authPost(AppConstant.URL_CHANGEPWD, token, secretToken,
				"uum_uname", uname, "oldpassword", oldPassword, "password", newPassword, "repassword", confirmPassword);
	}

	/** Asks for a forgotten password by phone number; the reply is plain text. */
	public static String findBack(String mobile) throws ApiException {
		// No token is sent here, since the user is not signed in.
		return post(AppConstant.URL_FINDBYPHONE, "mobile", mobile);
	}

	/** Asks for a verification code by SMS; the number goes at the end of the address. */
	public static String getVerifyCode(String mobile) throws ApiException {
		// The number is appended to the address without encoding. With no values, post() still
		// sends a POST with an empty body.
		return post(AppConstant.URL_LOGIN_GETTELCODE + mobile);
	}

	/** Registers a new user with the code the SMS gave; the reply is plain text. */
	public static String selfRegist(String uname, String password, String mobile, String code) throws ApiException {
		return post(AppConstant.URL_REGISTER,
				"uname", uname, "password", password, "mobile", mobile, "code", code);
	}

	/** Sends a pre-registration form; sex is "1" or "2"; the reply is plain text. */
	public static String preRegist(String name, String sex, String company, String job, String mobile, String email)
			throws ApiException {
		return post(url("Oauth", "preRegister"), "name", name, "sex", sex, "company", company, "job", job, "mobile",
				mobile, "email", email);
	}

	/** The notice settings: {system_notice, comment_notice, atme_notice, digg_notice}, 0 = on, 1 = off. */
	public static String getUserPrivacy(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.GET_USER_SETTING, token, secretToken);
	}

	/** Sets one notice setting: index "0".."3" (system, comment, atme, digg), value "0" on or "1" off. */
	public static String setUserPrivacy(String token, String secretToken, String index, String value)
			throws ApiException {
		return authPost(AppConstant.SET_USER_SETTING, token, secretToken,
				"index", index, "value", value);
	}

	/** One user's profile, or "null" for an unknown uid. */
	public static String getUserInfo(String token, String secretToken, long uid) throws ApiException {
		return authPost(url("User", "getUserInfo"), token, secretToken, "uid", String.valueOf(uid));
	}

	// ======================== mentions, comments, apps ========================

	/** The posts that mention me, newest first: newer than sinceId, older than maxId (0: no bound). */
	public static String mentionsMe(String token, String secretToken, int sinceId, int maxId, int count)
			throws ApiException {
		// For example, since_id 0 and max_id 120 ask for the newest count posts older than 120.
		return authPost(url("WeiboStatuses", "mentions_me"), token, secretToken, "since_id", String.valueOf(sinceId),
				"max_id", String.valueOf(maxId), "count", String.valueOf(count));
	}

	/** The comments made on my posts, newest first, bounded as mentionsMe. */
	public static String commentsToMe(String token, String secretToken, int sinceId, int maxId, int count)
			throws ApiException {
		return authPost(url("WeiboStatuses", "comments_to_me"), token, secretToken, "since_id", String.valueOf(sinceId),
				"max_id", String.valueOf(maxId), "count", String.valueOf(count));
	}

	/** The comments I made, newest first, bounded as mentionsMe. */
	public static String commentsByMe(String token, String secretToken, int sinceId, int maxId, int count)
			throws ApiException {
		return authPost(url("WeiboStatuses", "comments_by_me"), token, secretToken, "since_id", String.valueOf(sinceId),
				"max_id", String.valueOf(maxId), "count", String.valueOf(count));
	}

	/** One page (from 1) of the mobile apps. */
	public static String getMobileApps(String token, String secretToken, int page, int count) throws ApiException {
		return authPost(url("MobileApps", "get_app_list"), token, secretToken, "page", String.valueOf(page),
				"count", String.valueOf(count));
	}

	// ======================== chat ========================

	/** POSTs the values and one file as multipart/form-data, as the user, and returns the reply body. */
	static String authPostFile(String url, String token, String secretToken, String fileField, File file,
			String... nameValues) throws ApiException {
		// The boundary is made from the clock and must not occur inside any part.
		String boundary = "----sociax" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The order is the same as in authPost: the token pair first, then the call's values.
			String[] all = new String[nameValues.length + 4];
			all[0] = "oauth_token";
			all[1] = token;
			all[2] = "oauth_token_secret";
			all[3] = secretToken;
			System.arraycopy(nameValues, 0, all, 4, nameValues.length);
			// The text parts go unencoded, one per name/value pair. A null value is sent as empty,
			// and a trailing name with no value is dropped.
			for (int i = 0; i + 1 < all.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + all[i] + "\"\r\n\r\n"
						+ (all[i + 1] == null ? "" : all[i + 1]) + "\r\n").getBytes("UTF-8"));
			}
			// The file is always the last part, named after the file on disk and always sent as
			// application/octet-stream.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			// The whole file is read into memory before connecting. A missing file ends as
			// ApiException.
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// The boundary followed by "--" closes the multipart body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			// As in request(), only codes of 400 and above fail.
			if (conn.getResponseCode() >= 400) {
				throw new ApiException("HTTP " + conn.getResponseCode());
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			for (int n; (n = reply.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			reply.close();
			return text.toString("UTF-8").trim();
		} catch (IOException e) {
			throw new ApiException(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The chat calls that Thinksns.getMessages() hands out, as the signed-in user. The messages
	 * that they send or fetch go into the app's local chat store, which the chat screens read.
	 */
	public static class Messages implements ApiMessage {
		private final Thinksns app;

		public Messages(Thinksns app) {
			this.app = app;
		}

		/**
		 * This needs a signed-in user, unlike run(). A refusal throws before the reply is
		 * returned.
		 */
		private static String call(String act, String... nameValues) throws ApiException {
			User my = Thinksns.getMy();
			String reply = authPost(url("Message", act), my.getToken(), my.getSecretToken(), nameValues);
			refused(reply);
			return reply;
		}

		/** A reply {status:0, msg} is a refusal. */
		private static void refused(String reply) throws ApiException {
			// Only replies that start with "{" are checked; arrays and plain text pass. A reply
			// that starts with "{" but does not parse is itself an ApiException.
			if (reply.startsWith("{")) {
				try {
					JSONObject json = new JSONObject(reply);
					// A reply with no status is not a refusal. optInt also reads the string "0" as
					// 0.
					if (json.has("status") && json.optInt("status") == 0) {
						throw new ApiException(json.optString("msg", reply));
					}
				} catch (JSONException e) {
					throw new ApiException(reply);
				}
			}
		}

		private static Message message(String reply) throws DataInvalidException {
			try {
				return new Message(new JSONObject(reply));
			} catch (JSONException e) {
				throw new DataInvalidException(reply);
			}
		}

		@Override
		public ListData<SociaxItem> getNewinbox(int page) throws ApiException, DataInvalidException {
			// The inbox is paged 20 at a time here, whatever PAGE_SIZE is.
			return Message.list(call("get_list", "page", String.valueOf(page), "count", "20"));
		}

		@Override
		public Message createNew(Message message, String uid)
				throws VerifyErrorException, ApiException, DataInvalidException {
			return message(call("create", "to_uid", uid));
		}

		@Override
		public Message createNewGroupChat(Message message,
				String uids) throws VerifyErrorException, ApiException, DataInvalidException {
			return message(call("create_group_chat", "to_uids", uids));
		}

		@Override
		public Object createNewGroup(String groupId, String listId) throws ApiException {
			return call("bind_group", "colleague_group_id", groupId, "list_id", listId);
		}

		@Override
		public Object getGroupMember(String groupId) throws ApiException {
			return call("group_member", "colleague_group_id", groupId);
		}

		@Override
		public boolean reply(Message message) throws ApiException {
			User my = Thinksns.getMy();
			String listId = String.valueOf(message.getListId());
			// A null type is sent as text.
			String type = message.getMessageType() == null ? "text" : message.getMessageType();
			String reply;
			// Image and voice messages go as a file upload, so getImage() must hold a local file
			// path for both kinds.
			if (type.equals("image") || type.equals("voice")) {
				reply = authPostFile(url("Message", "reply"), my.getToken(), my.getSecretToken(), "file",
						new File(message.getImage()), "list_id", listId, "message_type", type, "content",
						message.getContent());
			} else {
				reply = authPost(url("Message", "reply"), my.getToken(), my.getSecretToken(), "list_id", listId,
						"message_type", type, "content", message.getContent());
			}
			// A refusal throws before any parsing or storing.
			refused(reply);
			try {
				// The server's copy is stored, not the message passed in. It is stored before the
				// id check, so it is kept even when the id is 0 or less.
				Message sent = message(reply);
				app.getChatMsgSql().addMessage(sent, false);
				return sent.getMeesageId() > 0;
			} catch (DataInvalidException e) {
				// A reply that is not a refusal but does not parse counts as not sent, without
				// throwing.
				return false;
			}
		}

		@Override
		public ListData<SociaxItem> outboxFooter(Message last, int count)
				throws ApiException, DataInvalidException {
			// last must be non-null: it gives both the chat and the bound. Only messages older
			// than it are fetched.
			ListData<SociaxItem> list = Message.list(call("show", "list_id",
					String.valueOf(last.getListId()), "max_id", String.valueOf(last.getMeesageId()), "count",
					String.valueOf(count)));
			for (SociaxItem item : list) {
				app.getChatMsgSql().addMessage((Message) item, true);
			}
			return list;
		}
	}


	// ======================== share posts ========================

	/** All the share posts, newest first: newer than sinceId, older than maxId (0: no bound). */
	public static String publicTimeline(String token, String secretToken, int sinceId, int maxId, int count)
			throws ApiException {
		return authPost(url("WeiboStatuses", "public_timeline"), token, secretToken, "since_id", String.valueOf(sinceId),
				"max_id", String.valueOf(maxId), "count", String.valueOf(count));
	}

	/** Sends a new share post, with the photo at imagePath (Base64 in pic) where it is not null. */
	public static String updateWeibo(String token, String secretToken, String content, String imagePath)
			throws ApiException {
		// With no image, pic is sent empty.
		String pic = "";
		if (imagePath != null) {
			try {
				InputStream in = new FileInputStream(imagePath);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					data.write(buf, 0, n);
				}
				in.close();
				// NO_WRAP keeps line breaks out of the form value, and URLEncoder then encodes the
				// + / = characters. Base64 makes the data about a third larger: a 300 KB photo
				// sends about 400 KB.
				pic = android.util.Base64.encodeToString(data.toByteArray(), android.util.Base64.NO_WRAP);
			} catch (IOException e) {
				throw new ApiException(e.getMessage());
			}
		}
		return authPost(url("WeiboStatuses", "update"), token, secretToken, "content", content, "pic", pic);
	}

	/** The share-post calls that Thinksns.getStatuses() hands out, as the signed-in user. */
	public static class Statuses {
		/** One page (from 1) of the photos of the user's posts: post text as name, photo as url. */
		public ListData<SociaxItem> getWeiboPhoto(long uid,
				int count, int page) throws ApiException {
			User my = Thinksns.getMy();
			String reply = authPost(url("WeiboStatuses", "user_photo"), my.getToken(), my.getSecretToken(),
					"uid", String.valueOf(uid), "count", String.valueOf(count), "page", String.valueOf(page));
			ListData<SociaxItem> photos =
					new ListData<SociaxItem>();
			try {
				// Each post becomes a StringItem of its text and its image.
				for (Object item : Weibo.list(reply)) {
					Weibo weibo = (Weibo) item;
					photos.add(new StringItem(weibo.getContent(), weibo.getImage()));
				}
			} catch (DataInvalidException e) {
				// Parse failures come out as ApiException, the only exception this method
				// declares.
				throw new ApiException(e.getMessage());
			}
			return photos;
		}
	}

	// ======================== groups and departments ========================

	/** My colleagues by initial: {"A":[{USER_ID, uname, mobile, face, VAS_USERID, LOGIN_USERNAME, first_letter, ...}], ...}. */
	public static String readColleague(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.URL_COLLEAGUE, token, secretToken);
	}

	/** The department tree: [{DEPT_NAME, child:[department {DEPT_NAME, child} | person {USER_ID, uname, ...}]}]. */
	public static String readDepts(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.URL_READDEPTS, token, secretToken);
	}

	/** The colleague groups I own and those I joined: {my:[group], join:[group]}. */
	public static String readColleagueGroup(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.URL_READCOLLEAGUEGROUP, token, secretToken);
	}

	/** Creates a colleague group of mine; the reply is {status:"0" refused | other, msg}. */
	public static String createColleagueGroup(String token, String secretToken, String title) throws ApiException {
		return authPost(AppConstant.URL_CREATECOLLEAGUEGROUP, token, secretToken, "title", title);
	}

	/** Adds the users of a comma list ("2,3,") to a colleague group. */
	public static String addColleagueGroupMember(String token, String secretToken, String groupId, String uids)
			throws ApiException {
		return authPost(AppConstant.URL_ADDCOLLEAGUEGROUPMEMBER, token, secretToken,
				"colleague_group_id", groupId, "colleague_uid", uids);
	}

	/** Removes a user from a colleague group; the reply "0" means refused. */
	public static String deleteColleagueGroupMember(String token, String secretToken, String groupId, String uid)
			throws ApiException {
		return authPost(AppConstant.URL_DELETECOLLEAGUEGROUPMEMBER, token, secretToken,
				"colleague_group_id", groupId, "colleague_uid", uid);
	}

	/** Renames a colleague group. */
	public static String changeGroupTitle(String token, String secretToken, String groupId, String title)
			throws ApiException {
		return authPost(AppConstant.URL_CHANGEGROUPTITLE, token, secretToken,
				"colleague_group_id", groupId, "title", title);
	}

	/** Adds (type "0") or removes (type "1") the users of a comma list to or from the members of a chat. */
	public static String setMessageNumber(String token, String secretToken, String type, String uids, String listId)
			throws ApiException {
		return authPost(AppConstant.URL_SETMESSAGEMEMBER, token, secretToken,
				"type", type, "uids", uids, "list_id", listId);
	}

	/** My private groups: [{id, title, uid, ctime}]. */
	public static String readSelfGroup(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.URL_READSELFGROUP, token, secretToken);
	}

	/** Creates a private group of mine; the reply "false" means refused. */
	public static String createSelfGroup(String token, String secretToken, String title) throws ApiException {
		return authPost(AppConstant.URL_CREATESELFGROUP, token, secretToken, "title", title);
	}

	/** The members of a private group, [{userinfo:{uid, uname, mobile, ...}}], or "false" when it has none. */
	public static String readSelfGroupMember(String token, String secretToken, String groupId) throws ApiException {
		return authPost(url("Message", "getphoneaddresslist"), token, secretToken, "id", groupId);
	}

	/** Adds the users of a comma list to a private group; the reply "-1" means refused. */
	public static String addSelfGroupMember(String token, String secretToken, String groupId, String uids)
			throws ApiException {
		return authPost(AppConstant.URL_ADDSELFGROUPMEMBER, token, secretToken, "id", groupId, "uids", uids);
	}

	/** Removes a user from a private group; the reply "0" means refused. */
	public static String deleteSelfGroupMember(String token, String secretToken, String groupId, String uid)
			throws ApiException {
		return authPost(AppConstant.URL_DELETESELFGROUPMEMBER, token, secretToken, "id", groupId, "uid", uid);
	}

	/** Removes my private group, or leaves one I am a member of; the reply "false" means refused. */
	public static String deleteSelfGroup(String token, String secretToken, String groupId) throws ApiException {
		return authPost(url("Message", "deletephoneaddress"), token, secretToken, "id", groupId);
	}

	/** Texts the phones of a comma list; the reply "null" means not sent. */
	public static String msgColleague(String token, String secretToken, String mobiles, String content)
			throws ApiException {
		return authPost(AppConstant.URL_MSGCOLLEAGUE, token, secretToken, "mobile", mobiles, "content", content);
	}

	// ======================== tasks, forums, documents, people ========================

	/** The reply of a call that changes something: "1" when it was done. */
	private static boolean isOne(String reply) {
		// This is an exact match on the trimmed reply, so "true" or "1.0" count as not done.
		return "1".equals(reply);
	}

	/** Requests the mod/act as the signed-in user. */
	private static String postAsMe(String mod, String act, String... nameValues) throws ApiException {
		// This needs a signed-in user.
		User my = Thinksns.getMy();
		return authPost(url(mod, act), my.getToken(), my.getSecretToken(), nameValues);
	}

	/** My task categories and tasks. */
	public static class Tasks {

		/** The categories (mine, shared with me, by type) and then the tasks in no category. */
		public ListData<SociaxItem> getTaskCategoryList() throws ApiException, DataInvalidException {
			return TaskCategory.list(postAsMe("Task", "get_category_list"));
		}

		public ListData<SociaxItem> getTaskListByCategory(TaskCategory category)
				throws ApiException, DataInvalidException {
			return TaskCategory.list(postAsMe("Task", "get_task_list", "category_id", String.valueOf(category.gettId())));
		}

		/** The tasks of a category that gathers them by its type. */
		public ListData<SociaxItem> getTaskByType(TaskCategory category) throws ApiException, DataInvalidException {
			return TaskCategory.list(postAsMe("Task", "get_task_by_type", "cata_type", category.getCataType()));
		}

		/** My tasks whose title holds the key. */
		public ListData<SociaxItem> getTaskBySearchKey(String key) throws ApiException {
			String reply = postAsMe("Task", "search_task", "key", key);
			try {
				// Unlike the other task lists, a parse failure here throws ApiException carrying
				// the reply.
				return TaskCategory.list(reply);
			} catch (DataInvalidException e) {
				throw new ApiException(reply);
			}
		}

		public boolean starTask(Task task) throws ApiException {
			return isOne(postAsMe("Task", "star_task", "task_id", String.valueOf(task.getTaskId())));
		}

		public boolean unStarTask(Task task) throws ApiException {
			return isOne(postAsMe("Task", "unstar_task", "task_id", String.valueOf(task.getTaskId())));
		}

		public boolean doTask(Task task) throws ApiException {
			return isOne(postAsMe("Task", "do_task", "task_id", String.valueOf(task.getTaskId())));
		}

		public boolean unDoTask(Task task) throws ApiException {
			return isOne(postAsMe("Task", "undo_task", "task_id", String.valueOf(task.getTaskId())));
		}
	}

	/** The weibas (forums): following them, the posts I follow and the replies to a post. */
	public static class WeibaApi {
		/** The rows of a first page. */
		private static final int FIRST_PAGE_COUNT = 20;

		/** The first page of the weibas. */
		public ListData<SociaxItem> getWeibas() throws ApiException, DataInvalidException {
			// last can be null because getWeibasFooter never reads it.
			return getWeibasFooter(null, 1, FIRST_PAGE_COUNT);
		}

		/** A page (from 1) of the weibas; the page alone says where, so the last row is not sent. */
		public ListData<SociaxItem> getWeibasFooter(Weiba last, int page, int count)
				throws ApiException, DataInvalidException {
			return Weiba.list(postAsMe("Weiba", "get_weibas", "page", String.valueOf(page), "count", String.valueOf(count)));
		}

		/** Follows the weiba. */
		public boolean create(int weibaId) throws ApiException {
			return isOne(postAsMe("Weiba", "create", "weiba_id", String.valueOf(weibaId)));
		}

		/** Stops following the weiba. */
		public boolean destroy(int weibaId) throws ApiException {
			return isOne(postAsMe("Weiba", "destroy", "weiba_id", String.valueOf(weibaId)));
		}

		/** The first page of the posts of the weibas I follow, newest first. */
		public ListData<SociaxItem> followingPosts() throws ApiException, DataInvalidException {
			return followingPostsFooter(1, FIRST_PAGE_COUNT);
		}

		public ListData<SociaxItem> followingPostsHeader(int page, int count) throws ApiException, DataInvalidException {
			// A header load fetches the same page that a footer load would.
			return followingPostsFooter(page, count);
		}

		public ListData<SociaxItem> followingPostsFooter(int page, int count) throws ApiException, DataInvalidException {
			return Posts.list(postAsMe("Weiba", "following_posts", "page", String.valueOf(page),
					"count", String.valueOf(count)));
		}

		/** The post as a Posts. */
		public Object postDetail(int postId) throws ApiException {
			String reply = postAsMe("Weiba", "post_detail", "post_id", String.valueOf(postId));
			try {
				return new Posts(new JSONObject(reply));
			} catch (JSONException e) {
				throw new ApiException(reply);
			} catch (DataInvalidException e) {
				throw new ApiException(reply);
			}
		}

		/** The first page of the replies to the post, by floor. */
		public ListData<SociaxItem> getCommentList(int postId) throws ApiException, DataInvalidException {
			return getCommentListFooter(postId, 1, FIRST_PAGE_COUNT);
		}

		public ListData<SociaxItem> getCommentListHeader(int postId, int page, int count)
				throws ApiException, DataInvalidException {
			// A header load fetches the same page that a footer load would.
			return getCommentListFooter(postId, page, count);
		}

		public ListData<SociaxItem> getCommentListFooter(int postId, int page, int count)
				throws ApiException, DataInvalidException {
			return CommentPost.list(postAsMe("Weiba", "get_replies", "post_id", String.valueOf(postId),
					"page", String.valueOf(page), "count", String.valueOf(count)));
		}
	}

	/** Finding people, and my followers; each a page (from 1) of users. */
	public static class Users {
		private static final int COUNT = 20;

		/** The people near the place, nearest first. */
		public ListData<SociaxItem> getNeighbor(String latitude, String longitude, int page)
				throws ApiException, DataInvalidException {
			return users(postAsMe("User", "neighbors", "latitude", latitude, "longitude", longitude,
					"page", String.valueOf(page), "count", String.valueOf(COUNT)));
		}

		public ListData<SociaxItem> searchByArea(String area, int page) throws ApiException, DataInvalidException {
			return search("area", area, page);
		}

		public ListData<SociaxItem> searchByUesrCategory(String category, int page)
				throws ApiException, DataInvalidException {
			return search("user_category", category, page);
		}

		public ListData<SociaxItem> searchByVerifyCategory(String category, int page)
				throws ApiException, DataInvalidException {
			return search("verify_category", category, page);
		}

		public ListData<SociaxItem> searchByTag(String tag, int page) throws ApiException, DataInvalidException {
			return search("tag", tag, page);
		}

		/** The users who follow me. */
		public ListData<SociaxItem> getUserFollower(int page) throws ApiException, DataInvalidException {
			return users(postAsMe("User", "user_followers", "page", String.valueOf(page), "count", String.valueOf(COUNT)));
		}

		private ListData<SociaxItem> search(String kind, String value, int page)
				throws ApiException, DataInvalidException {
			return users(postAsMe("User", "search_user", "kind", kind, "value", value, "page", String.valueOf(page),
					"count", String.valueOf(COUNT)));
		}

		/** The users of a reply that is a JSON array, with their verifications. */
		private ListData<SociaxItem> users(String reply) throws DataInvalidException {
			ListData<SociaxItem> list = new ListData<SociaxItem>();
			// A literal "null" reply means no users and gives an empty list, not an error.
			if (reply == null || reply.equals("null")) {
				return list;
			}
			try {
				JSONArray items = new JSONArray(reply);
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					User user = new User(item);
					// approve is optional; users without it are left with no verification set.
					if (item.has("approve")) {
						user.setUsApprove(new UserApprove(item.getJSONObject("approve")));
					}
					list.add(user);
				}
			} catch (JSONException e) {
				throw new DataInvalidException(reply);
			}
			return list;
		}
	}

	/** The documents. */
	public static class Documents implements ApiDocument {

		@Override
		public ListData<SociaxItem> getDocumentCategoryList() throws ApiException {
			// MOD_NAME and the act names come from ApiDocument.
			return documents(postAsMe(MOD_NAME, CATEGORY_LIST));
		}

		/** All documents, newest first. */
		@Override
		public ListData<SociaxItem> getDocumentList() throws ApiException {
			return documents(postAsMe(MOD_NAME, ALL_DOCUMENTLIST));
		}

		private ListData<SociaxItem> documents(String reply) throws ApiException {
			try {
				return Document.list(reply);
			} catch (DataInvalidException e) {
				// Parse failures come out as ApiException carrying the reply.
				throw new ApiException(reply);
			}
		}
	}

	// ======================== video conference ========================

	// ======================== phone meeting ========================

	// ======================== start and home screen ========================

	/** A page of the home news list: {count, totalPages, data:[news]}; pinned news come too. */
	public static String readNews(String token, String secretToken, String page) throws ApiException {
		return authPost(AppConstant.URL_READNEWS, token, secretToken, "page", page);
	}

	/** The news of the home slideshow: {data:[news]}, each with its picture in image. */
	public static String readPicNews(String token, String secretToken, String category) throws ApiException {
		return authPost(AppConstant.INDEX_BANNER, token, secretToken, "category", category);
	}

	/** A page of the topics, in the shape of readNews. */
	public static String readTopic(String token, String secretToken, String page) throws ApiException {
		return authPost(AppConstant.NEWS + "&act=topicList", token, secretToken, "page", page);
	}

	/**
	 * The notices, newest first (isDigg 0 system notices, 1 likes of my posts, 2 both): newer than
	 * sinceId, older than maxId (0: no bound); the reply is a JSON array of {id, title, body, ctime}.
	 */
	public static String getSystemNotify(String token, String secretToken, int isDigg, int sinceId, int maxId,
			int count) throws ApiException {
		return authPost(url("Notifytion", "get_system_notify"), token, secretToken, "isDigg", String.valueOf(isDigg),
				"noSetRead", "0", "since_id", String.valueOf(sinceId), "max_id", String.valueOf(maxId),
				"count", String.valueOf(count));
	}

	/** How many announcements, events, share posts and topics there are: {announcement, activity, feed, huati}. */
	public static String countXArticle(String token, String secretToken) throws ApiException {
		return authPost(AppConstant.READ_OTHER_NOTIFY, token, secretToken);
	}

	/** The version check at start. */
	public static class MyUpgradeApi {
		/** The newest version the server offers. */
		public VersionInfo getVersion() throws ApiException {
			// The version check sends no token, so it works before sign-in.
			String reply = post(url("Shidao", "getVersion"));
			try {
				return new VersionInfo(new JSONObject(reply));
			} catch (JSONException e) {
				// A reply that is not JSON ends as ApiException carrying the reply.
				throw new ApiException(reply);
			}
		}
	}
}
