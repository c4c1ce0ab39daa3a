package com.melbeno.sociax.adapter;

import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.ThinksnsAbscractActivity;
import net.melbeno.sociax.android.chat.LocalMessageDetailAdapter;

/**
 * The messages of one chat, as the ChatInfoActivity screens name them: the chat's
 * LocalMessageDetailAdapter, which pages them from the local chat store.
 */
public class MessageDetailAdapter extends LocalMessageDetailAdapter {

	/**
	 * This adds nothing of its own. msg and data go unchanged to LocalMessageDetailAdapter.
	 */
	public MessageDetailAdapter(ThinksnsAbscractActivity context, Message msg, ListData<SociaxItem> data) {
		super(context, msg, data);
	}
}
