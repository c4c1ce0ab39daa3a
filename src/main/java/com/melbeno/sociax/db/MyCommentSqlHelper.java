/*
 * Reads back the cached comments made to the signed-in user as Comment items, rebuilt from each
 * row's JSON, with the highest comment_id first. Rows of other users are left out by the my_uid
 * filter.
 */
package com.melbeno.sociax.db;

import android.content.Context;
import android.database.Cursor;

import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.modle.Comment;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local cache of the comments made to the signed-in user (table my_comment).
 */
public class MyCommentSqlHelper extends SqlHelper {
	private final ThinksnsTableSqlHelper tableHelper;

	public MyCommentSqlHelper(Context context) {
		tableHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null, VERSION);
	}

	public synchronized ListData<SociaxItem> getDBCommentList() {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select comment_json from my_comment where my_uid = ? order by comment_id desc",
				new String[] { String.valueOf(Thinksns.getMy().getUid()) });
		try {
			// A row whose JSON fails to parse or build stops the loop; the comments read before it
			// are still returned, and the cursor is closed in finally either way.
			while (cursor.moveToNext()) {
				list.add(new Comment(new JSONObject(cursor.getString(0))));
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
