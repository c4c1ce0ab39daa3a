/*
 * Reads back the cached posts that mention the signed-in user as Weibo items, rebuilt from the
 * JSON kept in each row, with the highest weibo_id first. The my_uid filter leaves out other
 * users' rows, and close releases the database handle.
 */
package com.melbeno.sociax.db;

import android.content.Context;
import android.database.Cursor;

import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.Weibo;

import net.melbeno.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local cache of the posts that mention the signed-in user (table at_me).
 */
public class AtMeSqlHelper extends SqlHelper {
	private final ThinksnsTableSqlHelper tableHelper;

	public AtMeSqlHelper(Context context) {
		tableHelper = new ThinksnsTableSqlHelper(context, DB_NAME, null, VERSION);
	}

	public synchronized ListData<SociaxItem> getAtMeList() {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		Cursor cursor = tableHelper.getReadableDatabase().rawQuery(
				"select weibo_json from at_me where my_uid = ? order by weibo_id desc",
				new String[] { String.valueOf(Thinksns.getMy().getUid()) });
		try {
			// The try wraps the whole loop, so a row whose JSON fails to parse or build ends the
			// read: the posts before it are returned and the rest are skipped.
			while (cursor.moveToNext()) {
				list.add(new Weibo(new JSONObject(cursor.getString(0))));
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
