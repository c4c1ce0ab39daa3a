package com.melbeno.sociax.api;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;

/**
 * The chat calls: the chat list, the messages of a chat, sending, and the making of one-to-one
 * and group chats.
 */
public interface ApiMessage {

	/** One page (from 1) of my chats, the latest first, each with its count of new messages. */
	ListData<SociaxItem> getNewinbox(int page) throws ApiException, DataInvalidException;

	/** The chat with this user, made when there is none; its list id is above 0. */
	Message createNew(Message message, String uid)
			throws VerifyErrorException, ApiException, DataInvalidException;

	/** A new group chat of me and these users (a comma list, or the member array of getGroupMember). */
	Message createNewGroupChat(Message message, String uids)
			throws VerifyErrorException, ApiException, DataInvalidException;

	/** Ties a colleague group to its chat; the reply "1" tells that it is done. */
	Object createNewGroup(String groupId, String listId) throws ApiException;

	/** The members of a colleague group as a JSON array, or "null". */
	Object getGroupMember(String groupId) throws ApiException;

	/**
	 * Sends the message to its chat: its content, or for an image or voice message the file at
	 * its image path. The message that the server keeps goes into the local chat store.
	 */
	boolean reply(Message message) throws ApiException;

	/**
	 * Up to count messages of last's chat that came before it (the latest ones when it has no
	 * message id), the earliest first. They go into the local chat store as shown.
	 */
	ListData<SociaxItem> outboxFooter(Message last, int count) throws ApiException, DataInvalidException;
}
