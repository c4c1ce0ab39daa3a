/*
 * Saves, lists, rewrites and deletes the drafts of the signed-in user, each a content text and an
 * image path keyed by the table's _id. Every statement binds the current uid, so a draft id that
 * belongs to another user is never returned, changed or deleted.
 */
package com.melbeno.sociax.db;

import android.content.Context;
import android.database.Cursor;

import com.melbeno.sociax.modle.WeiboDraft;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.Thinksns;

/**
 * The draft box of the signed-in user (table weibo_draft): the posts written and not sent.
 */
public class WeiboDraftSqlHelper extends SqlHelper {
	private final ThinksnsTableSqlHelper tableHelper;

	public WeiboDraftSqlHelper(Context context) {
		tableHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null, VERSION);
	}

	private String myUid() {
		return String.valueOf(Thinksns.getMy().getUid());
	}

	/** The drafts, the newest first. */
	public synchronized List<WeiboDraft> getAllWeiboDraft() {
		List<WeiboDraft> list = new ArrayList<WeiboDraft>();
		// Because _id autoincrements, a higher id is a later draft: drafts with ids 3 and 5 come
		// back as 5, then 3.
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select _id, content, imagepath from weibo_draft where my_uid = ? order by _id desc",
				new String[] { myUid() });
		try {
			while (cursor.moveToNext()) {
				list.add(new WeiboDraft(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The new row's id is not returned; getAllWeiboDraft is the way to read it back.
	 */
	public synchronized void addWeiboDraft(String content, String imagepath) {
		tableHelper.getWritableDatabase().execSQL(
				"insert into weibo_draft (content, imagepath, my_uid) values (?, ?, ?)",
				new Object[] { content, imagepath, myUid() });
	}

	public synchronized void updateWeiboDraft(int id, String content, String imagepath) {
		tableHelper.getWritableDatabase().execSQL(
				"update weibo_draft set content = ?, imagepath = ? where _id = ? and my_uid = ?",
				new Object[] { content, imagepath, id, myUid() });
	}

	/**
	 * An id with no matching row for this user deletes nothing and raises no error.
	 */
	public synchronized void delWeiboDraft(int id) {
		tableHelper.getWritableDatabase().execSQL("delete from weibo_draft where _id = ? and my_uid = ?",
				new Object[] { id, myUid() });
	}

	public synchronized void clearWeiboDraft() {
		tableHelper.getWritableDatabase().execSQL("delete from weibo_draft where my_uid = ?",
				new Object[] { myUid() });
	}

	@Override
	public void close() {
		tableHelper.close();
	}
}
