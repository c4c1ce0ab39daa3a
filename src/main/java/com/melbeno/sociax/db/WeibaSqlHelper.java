/*
 * Keeps, per signed-in user, one row of fields copied from a Weiba, found by weiba_id. hasWeiba
 * tells whether a weiba is kept, addWeiba inserts it, updatefollowState changes only its follow
 * state, and getDBWeibaSize and clearCacheDB count or drop all of the user's rows.
 */
package com.melbeno.sociax.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melbeno.sociax.modle.Weiba;

import net.melbeno.sociax.android.Thinksns;

/**
 * The local cache of the weibas the signed-in user was last shown, with whether the user
 * follows each (table weiba).
 */
public class WeibaSqlHelper extends SqlHelper {
	private final ThinksnsTableSqlHelper tableHelper;

	public WeibaSqlHelper(Context context) {
		tableHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null, VERSION);
	}

	private static String myUid() {
		return String.valueOf(Thinksns.getMy().getUid());
	}

	/**
	 * Writes nothing when the user has no row for this weibaId; the state is stored as given, with
	 * no check of its value.
	 */
	public synchronized void updatefollowState(int weibaId, int state) {
		ContentValues values = new ContentValues();
		values.put("followstate", state);
		tableHelper.getWritableDatabase().update("weiba", values, "weiba_id = ? and my_uid = ?",
				new String[] { String.valueOf(weibaId), myUid() });
	}

	public synchronized int getDBWeibaSize() {
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select count(*) from weiba where my_uid = ?", new String[] { myUid() });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void clearCacheDB() {
		tableHelper.getWritableDatabase().delete("weiba", "my_uid = ?", new String[] { myUid() });
	}

	/**
	 * Counts the matching rows instead of selecting one, so a weiba kept twice still gives true,
	 * and no match gives a count of 0 and so false.
	 */
	public synchronized boolean hasWeiba(Weiba weiba) {
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select count(*) from weiba where weiba_id = ? and my_uid = ?",
				new String[] { String.valueOf(weiba.getWeibaId()), myUid() });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Inserts one row per call without asking hasWeiba, so a weiba added twice is counted twice by
	 * getDBWeibaSize.
	 */
	public synchronized void addWeiba(Weiba weiba) {
		ContentValues values = new ContentValues();
		values.put("weiba_id", weiba.getWeibaId());
		values.put("weiba_name", weiba.getWeibaName());
		values.put("weiba_icon", weiba.getWeibaIcon());
		values.put("intro", weiba.getIntro());
		values.put("follow_count", weiba.getFollowCount());
		values.put("thread_count", weiba.getThreadCount());
		values.put("followstate", weiba.getFollowstate());
		values.put("my_uid", Thinksns.getMy().getUid());
		tableHelper.getWritableDatabase().insert("weiba", null, values);
	}

	@Override
	public void close() {
		tableHelper.close();
	}
}
