/*
 * Declares a SqlHelper subclass for news with fields for a table helper, cached list data and a
 * shared instance, and its close override does nothing.
 */
package com.melbeno.shidao.db;

import com.melbeno.sociax.db.SqlHelper;
import com.melbeno.sociax.db.ThinksnsTableSqlHelper;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

public class NewsSqlHelper extends SqlHelper {

	private ThinksnsTableSqlHelper newstabel;
	private ListData<SociaxItem> newsData;
	private static NewsSqlHelper instance;

	@Override
	public void close() {
	}

}
