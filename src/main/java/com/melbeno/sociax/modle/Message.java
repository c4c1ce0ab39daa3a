package com.melbeno.sociax.modle;

import android.widget.ImageView;

import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.unit.TimeHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat message, or a conversation of the chat list (its list id, title and last message,
 * with the count of the messages I have not read). messageType is "text", "image" or "voice";
 * an image or voice message keeps the file's address in image.
 */
public class Message extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private int listId;
	private int messageId;
	private long fromUid;
	/**
	 * Boxed, so a chat without a receiver stays null and toString leaves to_uid out.
	 */
	private Long toUid;
	private String gid = "0";
	private String title;
	private String data;
	private String content;
	private String ctime;
	/** The time as the reply gave it, before it was formatted into ctime. */
	private String rawCtime;
	private int mtime;
	private String fromUname;
	private String fromFace;
	private String image;
	private String image_thumb;
	private String messageType = "text";
	/** 1 for a one-to-one chat, 2 for a group chat. */
	private int type = 1;
	private int newMsg;
	/** 1 sent, 2 sending, 3 failed. */
	private int status = 1;
	/** 1 for a message shown while it is being sent. */
	private int isTemp;
	private int itemPosition;
	private String infoTitle;
	/**
	 * transient: not serialized, so a deserialized message has no view here until one is set
	 * again.
	 */
	private transient ImageView ivAudio;

	public Message() {
	}

	public Message(JSONObject json) throws DataInvalidException {
		// A reply object without list_id is refused; so is a null object.
		if (json == null || !json.has("list_id")) {
			throw new DataInvalidException("message without list_id");
		}
		listId = json.optInt("list_id");
		messageId = json.optInt("message_id");
		fromUid = json.optLong("from_uid");
		// A missing or JSON-null to_uid leaves toUid null rather than 0.
		if (json.has("to_uid") && !json.isNull("to_uid")) {
			toUid = json.optLong("to_uid");
		}
		gid = json.optString("gid", "0");
		title = json.optString("title");
		data = json.optString("data");
		content = json.optString("content");
		mtime = json.optInt("mtime");
		// With no ctime, the mtime is used as text, e.g. mtime 1700020450 gives rawCtime
		// "1700020450". The raw text is kept so toString writes back what was read, not the
		// friendly form.
		rawCtime = json.optString("ctime", String.valueOf(mtime));
		ctime = TimeHelper.friendlyTime(rawCtime);
		fromUname = json.optString("from_uname");
		fromFace = json.optString("from_face");
		image = json.optString("image");
		// With no thumbnail, the full image address stands in for it.
		image_thumb = json.optString("image_thumb", image);
		messageType = json.optString("message_type", "text");
		type = json.optInt("type", 1);
		newMsg = json.optInt("new");
		status = json.optInt("status", 1);
	}

	/** The messages of a reply that is a JSON array; the reply "null" holds none. */
	public static ListData<SociaxItem> list(String reply) throws DataInvalidException {
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		// A null reply or the text "null" gives an empty list, not an error.
		if (reply == null || reply.equals("null")) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(reply);
			for (int i = 0; i < items.length(); i++) {
				list.add(new Message(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataInvalidException(reply);
		}
		return list;
	}

	@Override
	public boolean checkValid() {
		return listId > 0;
	}

	@Override
	public String getUserface() {
		return fromFace;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public int getMeesageId() {
		return messageId;
	}

	public long getFromUid() {
		return fromUid;
	}

	public void setFromUid(long fromUid) {
		this.fromUid = fromUid;
	}

	public Long getToUid() {
		return toUid;
	}

	/**
	 * Takes a primitive, so once a receiver is set it can't be set back to null.
	 */
	public void setToUid(long toUid) {
		this.toUid = toUid;
	}

	public String getGid() {
		return gid;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public int getMtime() {
		return mtime;
	}

	/**
	 * Keeps rawCtime and ctime in step with mtime, so toString then writes this mtime as ctime.
	 */
	public void setMtime(int mtime) {
		this.mtime = mtime;
		this.rawCtime = String.valueOf(mtime);
		this.ctime = TimeHelper.friendlyTime(this.rawCtime);
	}

	public String getFromUname() {
		return fromUname;
	}

	public void setFromUname(String fromUname) {
		this.fromUname = fromUname;
	}

	public String getFromFace() {
		return fromFace;
	}

	public void setFromFace(String fromFace) {
		this.fromFace = fromFace;
	}

	public String getImage() {
		return image;
	}

	/** The file's address; before an image or voice message is sent, its local path. */
	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getType() {
		return type;
	}

	public int getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsTemp() {
		return isTemp;
	}

	public void setIsTemp(int isTemp) {
		this.isTemp = isTemp;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public ImageView getIvAudio() {
		return ivAudio;
	}

	public void setIvAudio(ImageView ivAudio) {
		this.ivAudio = ivAudio;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	/** The message as the JSON object its reply gave, which the local tables keep. */
	@Override
	public String toString() {
		// Writes the keys the JSON constructor reads, so a message read back from this text has
		// the same fields. isTemp, itemPosition, infoTitle and ivAudio are not written and come
		// back at their defaults.
		try {
			JSONObject json = new JSONObject();
			json.put("list_id", listId).put("message_id", messageId).put("from_uid", fromUid)
					.put("gid", gid).put("title", title).put("data", data).put("content", content)
					.put("mtime", mtime).put("ctime", rawCtime).put("from_uname", fromUname)
					.put("from_face", fromFace).put("image", image).put("image_thumb", image_thumb)
					.put("message_type", messageType).put("type", type).put("new", newMsg)
					.put("status", status);
			// Only written when set, so a message read back keeps a null receiver.
			if (toUid != null) {
				json.put("to_uid", toUid.longValue());
			}
			return json.toString();
		} catch (JSONException e) {
			return super.toString();
		}
	}
}
