/*
 * Keeps one row per chat for the signed-in user, holding the chat's list id, its mtime and the
 * whole Message as JSON. A caller asks hasChatList about a list id, then either updateChatList
 * rewrites that row or addMessage inserts a new one. selectMessage rebuilds the Messages from
 * their JSON, ordered by mtime. Every query and change binds the current uid as my_uid, so rows of
 * other accounts in the same table are never read or touched.
 */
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
 * The local copy of the signed-in user's chat list (table chat_list): one row a chat.
 */
public class ChatListSqlhelper extends SqlHelper {
	private final ThinksnsTableSqlHelper tableHelper;

	public ChatListSqlhelper(Context context) {
		tableHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null, VERSION);
	}

	private static String myUid() {
		return String.valueOf(Thinksns.getMy().getUid());
	}

	/**
	 * Builds the whole row from the message, my_uid included, so an update rewrites every column,
	 * not just the time.
	 */
	private static ContentValues values(Message message) {
		ContentValues values = new ContentValues();
		values.put("list_id", message.getListId());
		values.put("mtime", message.getMtime());
		values.put("message_json", message.toString());
		values.put("my_uid", Thinksns.getMy().getUid());
		return values;
	}

	public synchronized boolean hasChatList(int listId) {
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select _id from chat_list where list_id = ? and my_uid = ?",
				new String[] { String.valueOf(listId), myUid() });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Changes only the row whose list id and my_uid match; when none matches nothing is written,
	 * so a chat not kept yet must go through addMessage.
	 */
	public synchronized void updateChatList(Message message) {
		tableHelper.getWritableDatabase().update("chat_list", values(message), "list_id = ? and my_uid = ?",
				new String[] { String.valueOf(message.getListId()), myUid() });
	}

	/**
	 * Inserts without looking for a row with the same list id; adding a chat that is already kept
	 * leaves two rows for it.
	 */
	public synchronized void addMessage(Message message) {
		tableHelper.getWritableDatabase().insert("chat_list", null, values(message));
	}

	public synchronized int getMsgListSize() {
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select count(*) from chat_list where my_uid = ?", new String[] { myUid() });
		try {
			// count(*) yields one row even when the user has no chats, giving 0 then.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void clearCacheDB() {
		tableHelper.getWritableDatabase().delete("chat_list", "my_uid = ?", new String[] { myUid() });
	}

	/** The chats, the latest first. */
	public synchronized ListData<SociaxItem> selectMessage() {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select message_json from chat_list where my_uid = ? order by mtime desc",
				new String[] { myUid() });
		try {
			// A row whose JSON fails to parse ends the loop; the chats read before it are still
			// returned.
			while (cursor.moveToNext()) {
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
