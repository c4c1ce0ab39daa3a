package com.melbeno.sociax.adapter;

import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * The base of the lists of users: its rows are User items.
 */
public abstract class UserListAdapter extends SociaxListAdapter {

	public UserListAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	public User getItem(int position) {
		// This reads list as super.getItem does. A row that is not a User throws
		// ClassCastException.
		return (User) list.get(position);
	}
}
