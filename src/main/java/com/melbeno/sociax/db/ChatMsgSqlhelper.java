package com.melbeno.sociax.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store of chat messages (table chat_msg), which the chat screens page through. A
 * message is unread (is_read 0) until a chat screen has shown it.
 */
public class ChatMsgSqlhelper extends SqlHelper {
	/**
	 * Messages with the same mtime are ordered by message_id, so pages do not overlap or skip
	 * rows.
	 */
	private static final String ORDER_NEWEST = " order by mtime desc, message_id desc";
	private final ThinksnsTableSqlHelper tableHelper;

	public ChatMsgSqlhelper(Context context) {
		tableHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null, VERSION);
	}

	private static String myUid() {
		return String.valueOf(Thinksns.getMy().getUid());
	}

	/** Keeps a message the server gave, unless it is kept already. */
	public synchronized void addMessage(Message message, boolean read) {
		// A message already kept, by message_id for this user, is left as it is. Its read flag is
		// never changed here.
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select _id from chat_msg where message_id = ? and my_uid = ?",
				new String[] { String.valueOf(message.getMeesageId()), myUid() });
		try {
			if (cursor.moveToFirst()) {
				return;
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("message_id", message.getMeesageId());
		values.put("list_id", message.getListId());
		values.put("mtime", message.getMtime());
		values.put("is_read", tranBoolean(read));
		values.put("message_json", message.toString());
		values.put("my_uid", Thinksns.getMy().getUid());
		tableHelper.getWritableDatabase().insert("chat_msg", null, values);
	}

	/** All messages of the chat, the earliest first. */
	public synchronized ListData<SociaxItem> getMessageListById(int listId) {
		// Earliest first, the order in which a chat screen shows them.
		return query("list_id = ? and my_uid = ? order by mtime, message_id",
				String.valueOf(listId), myUid());
	}

	/** One page of the chat's messages, the latest first; flag 1 takes only the unread ones. */
	public synchronized ListData<SociaxItem> getMessageListById(int listId, int pageCount, int page, int flag) {
		// page counts from 0, and the offset is page times pageCount. Page 2 with 20 a page skips
		// 40 rows.
		return query("list_id = ? and my_uid = ?" + (flag == 1 ? " and is_read = 0" : "") + ORDER_NEWEST
				+ " limit ? offset ?", String.valueOf(listId), myUid(), String.valueOf(pageCount),
				String.valueOf(page * pageCount));
	}

	/**
	 * One page of the chat's messages before mtime (direction 2, the earlier page) or after it (any
	 * other), the latest first; flag 1 takes only the unread ones.
	 */
	public synchronized ListData<SociaxItem> getMessageListById(int listId, int mtime, int pageCount, int page,
			int flag, int direction) {
		// The bound is strict, so messages with exactly mtime are left out either way. The offset
		// counts from the latest message past the bound.
		return query("list_id = ? and my_uid = ? and mtime " + (direction == 2 ? "<" : ">") + " ?"
				+ (flag == 1 ? " and is_read = 0" : "") + ORDER_NEWEST + " limit ? offset ?",
				String.valueOf(listId), myUid(), String.valueOf(mtime), String.valueOf(pageCount),
				String.valueOf(page * pageCount));
	}

	/** Marks the message as shown. */
	public synchronized void updateMessageStatus(Message message) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		// Matches by message_id for this user only. A message not kept changes nothing.
		tableHelper.getWritableDatabase().update("chat_msg", values, "message_id = ? and my_uid = ?",
				new String[] { String.valueOf(message.getMeesageId()), myUid() });
	}

	/** The chat's messages from first's time on, the earliest first; null when there are none. */
	public synchronized ListData<SociaxItem> updataLlist(Message first) {
		// The bound is inclusive, so first itself and every message with its time come back too.
		ListData<SociaxItem> list = query("list_id = ? and my_uid = ? and mtime >= ? order by mtime, message_id",
				String.valueOf(first.getListId()), myUid(), String.valueOf(first.getMtime()));
		// Null, not an empty list, when nothing matches; callers must check for null.
		return list.isEmpty() ? null : list;
	}

	private ListData<SociaxItem> query(String where, String... args) {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		// where is built inside this class. Every value goes as an argument, not into the SQL
		// text.
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select message_json from chat_msg where " + where, args);
		try {
			while (cursor.moveToNext()) {
				// A row that fails to parse ends the read, and the rows after it are left out of
				// the page.
				list.add(new Message(new JSONObject(cursor.getString(0))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public void close() {
		tableHelper.close();
	}
}
