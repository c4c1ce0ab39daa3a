/*
 * A chat list adapter that reads pages of one conversation's messages from the local chat database
 * and draws each as an outgoing or incoming bubble. refreshNew and refreshFooter query
 * getMessageListById with the conversation id, the page size and the page index, pass each row to
 * updateMessageStatus, and reverse the page before returning it. refreshFooter advances page only
 * when a full page comes back, and resets it to 0 while the list holds at most one page. getView
 * also asks for a footer load when the last row of a list of more than 10 rows is drawn.
 */
package net.melbeno.sociax.android.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.adapter.MessageInboxListAdapter;
import com.melbeno.sociax.api.ApiMessage;
import com.melbeno.sociax.db.ChatMsgSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.TimeIsOutFriendly;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.unit.Anim;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import java.util.Collections;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;
import net.melbeno.sociax.android.ThinksnsImageView;

public class LocalMessageDetailAdapter extends MessageInboxListAdapter {
	private Message msg;
	private Context context;
	/**
	 * Static, so the count is shared by every instance; getView increments it on each call.
	 */
	private static int itemNum = 0;
	private static int timeGap = 0;
	private static final String TAG = "MessageDetailAdapter";
	public Activity activity;
	/**
	 * Holds the sender uid of the row most recently drawn.
	 */
	public long fromId = 1;
	/**
	 * Zero-based page index and page size used for the database queries.
	 */
	private int page = 0;
	private int pageCount = 5;

	/**
	 * activity is taken from context in both constructors, so the separate activity argument has
	 * no effect on it.
	 */
	public LocalMessageDetailAdapter(ThinksnsAbscractActivity context,
			Message msg, Activity activity, ListData<SociaxItem> data) {
		super(context, data);
		this.msg = msg;
		this.context = context;
		this.activity = context;
		// Must run before getView, which loads avatars and thumbnails through mHeadImageFetcher.
		initHeadImageFetcher();
	}

	public LocalMessageDetailAdapter(ThinksnsAbscractActivity context,
			Message msg, ListData<SociaxItem> data) {
		super(context, data);
		this.msg = msg;
		this.context = context;
		this.activity = context;
		initHeadImageFetcher();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		itemNum++;
		MessageItem messageItem = null;
		final Message message = getItem(position);// 消息内容
		// Messages sent by the current user use the "to" layout, and all others use the "from"
		// layout.
		if (message.getFromUid() == Thinksns.getMy().getUid()) {
			// A recycled view is reused only if its tag type matches; otherwise a new view is
			// inflated and tagged.
			if (convertView != null
					&& !((MessageItem) convertView.getTag()).type.equals("from")) {
				messageItem = (MessageItem) convertView.getTag();
			} else {
				messageItem = new MessageItem();
				messageItem.type = "to";
				convertView = inflater.inflate(R.layout.chat_item_to, null);
				messageItem.userheader = (ImageView) convertView
						.findViewById(R.id.chat_itme_to_logo);
				messageItem.msgstatus = (ImageView) convertView
						.findViewById(R.id.iv_mess_status);
				messageItem.time = (TextView) convertView
						.findViewById(R.id.chat_itme_to_time);
				messageItem.content = (TextView) convertView
						.findViewById(R.id.chat_itme_to_content);
				messageItem.contentImage = (ImageView) convertView
						.findViewById(R.id.chat_itme_to_content_image);
				convertView.setTag(messageItem);
			}
		} else {
			if (convertView != null
					&& !((MessageItem) convertView.getTag()).type.equals("to")) {
				messageItem = (MessageItem) convertView.getTag();
			} else {
				messageItem = new MessageItem();
				messageItem.type = "from";
				convertView = inflater.inflate(R.layout.chat_item_from, null);
				messageItem.userheader = (ImageView) convertView
						.findViewById(R.id.chat_itme_from_logo);
				messageItem.contentImage = (ImageView) convertView
						.findViewById(R.id.chat_itme_from_content_image);
				messageItem.time = (TextView) convertView
						.findViewById(R.id.chat_itme_from_time);
				messageItem.content = (TextView) convertView
						.findViewById(R.id.chat_itme_from_content);
				convertView.setTag(messageItem);
			}
		}
		// Footer loading is allowed when there is no refresh control or when it is clickable.
		boolean canRefresh = refresh == null ? true : refresh
				.isClickable();
		// With 15 rows, drawing position 14 triggers a footer load; with 8 rows, position 7 is
		// below 10, so nothing is loaded.
		if (position == list.size() - 1 && canRefresh
				&& position >= 10) {
			doRefreshFooter();
		}
		mHeadImageFetcher.loadImage(message.getFromFace(),
				messageItem.userheader);
		User user = new User();
		user.setUid(message.getFromUid());
		user.setUserName(message.getFromUname());
		user.setFace(message.getFromFace());
		fromId = message.getFromUid();

		messageItem.userheader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		messageItem.userheader
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						arg1.getY();
						return false;
					}
				});

		messageItem.userheader.setLongClickable(true);
		// friendlyTime formats mtime; when it throws TimeIsOutFriendly, the raw ctime string is
		// shown instead.
		try {
			messageItem.time.setText(TimeHelper.friendlyTime(message
					.getMtime()));
		} catch (TimeIsOutFriendly t) {
			messageItem.time.setText(message.getCtime());
			Log.d("MessageDetailAdapterTimeIsOutFriendly", message.getCtime());
		}
		SpannableString spannableString = new SpannableString(
				message.getContent());
		// highlightContent adds spans to the SpannableString before the string is set on the view.
		SociaxUIUtils.highlightContent(getContext(), spannableString);
		messageItem.content.setText(spannableString);
		// An "image" message shows its thumbnail instead of text. Tapping it opens the full image
		// URL.
		if (message.getMessageType().equals("image")) {
			messageItem.contentImage.setVisibility(View.VISIBLE);
			messageItem.content.setVisibility(View.GONE);
			mHeadImageFetcher.loadImage(message.getImage_thumb(),
					messageItem.contentImage);
			messageItem.contentImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("url", message.getImage());
					Thinksns app = (Thinksns) context.getApplicationContext();
					app.startActivity(activity,
							ThinksnsImageView.class, bundle);
				}
			});
		} else {
			messageItem.contentImage.setVisibility(View.GONE);
			messageItem.content.setVisibility(View.VISIBLE);
		}
		// Only the "to" layout has a status icon, so msgstatus is null for incoming rows.
		if (messageItem.msgstatus != null) {
			messageItem.msgstatus.setVisibility(View.GONE);
			// Status 2 shows a loading animation, 1 clears it, 3 shows the failure icon, and any
			// other value hides the icon.
			if (message.getStatus() == 2) {
				messageItem.msgstatus.setVisibility(View.VISIBLE);
				Anim.loadingMsg(context, messageItem.msgstatus);
			} else if (message.getStatus() == 1) {
				Anim.cleanAnim(messageItem.msgstatus);
				messageItem.msgstatus.setVisibility(View.GONE);
			} else if (message.getStatus() == 3) {
				messageItem.msgstatus.setVisibility(View.VISIBLE);
				messageItem.msgstatus
						.setImageResource(R.drawable.d_send_msg_fail);
			} else {
				messageItem.msgstatus.setVisibility(View.GONE);
				Anim.cleanAnim(messageItem.msgstatus);
			}
		}
		return convertView;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> list = null;
		// With no anchor item, the local page is loaded; refreshNew uses pageCount, not the 20
		// passed here.
		if (obj == null) {
			list = refreshNew(20);// 如果obj==null，就刷新最新的20条
		} else {
			list = new ListData<SociaxItem>();
			// With an anchor item, older messages come from the message API, 20 at a time,
			// starting from that item.
			list = getApiStatuses().outboxFooter((Message) obj, 20);
			getCMsgSqlhelper().getMessageListById(0);
		}
		return list;
	}

	/**
	 * 从本地数据库按页加载消息，并更新其状态
	 */
	@Override
	public synchronized ListData<SociaxItem> refreshNew(int i)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// refreshNew passes 0 as the last query argument, while refreshFooter passes 1.
		ListData<SociaxItem> data = getCMsgSqlhelper().getMessageListById(
				msg.getListId(), this.getPageCount(), this.getPage(), 0);
		if (data != null) {
			for (int j = 0; j < data.size(); j++) {
				// Each loaded message is written back through updateMessageStatus before it is
				// shown.
				getCMsgSqlhelper().updateMessageStatus((Message) data.get(j));
			}
			// The page is reversed in place before it is returned.
			Collections.reverse(data);
			return data;
		} else {
			return null;
		}
	}

	@Override
	public synchronized ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// While the list holds 1 to pageCount rows, the query restarts at page 0; for example, 3
		// rows with pageCount 5 reset page to 0.
		if (this.list != null
				&& (this.list.size() > 0 && (this.list.size() <= this
						.getPageCount()))) {
			this.setPage(0);
		}
		ListData<SociaxItem> data = getCMsgSqlhelper().getMessageListById(
				msg.getListId(), this.getPageCount(), this.getPage(), 1);
		System.err.println("page " + this.getPage());
		System.err.println(" local message " + data);
		if (data != null) {
			// Only a full page advances the index: 5 rows move page from 0 to 1, but 4 rows leave
			// it at 0, so the next call reads the same page again.
			if (data.size() >= this.getPageCount())
				this.setPage(this.getPage() + 1);
			for (int j = 0; j < data.size(); j++) {
				getCMsgSqlhelper().updateMessageStatus((Message) data.get(j));
			}
			Collections.reverse(data);
			return data;
		} else {
			return null;
		}
	}

	private ApiMessage getApiStatuses() {
		// thread is inherited, and both helpers reach the API and the database through its
		// application object.
		Thinksns app = (Thinksns) thread.getApp();
		ApiMessage statuses = app.getMessages();
		return statuses;
	}

	private ChatMsgSqlhelper getCMsgSqlhelper() {
		ChatMsgSqlhelper chatSql = thread.getApp().getChatMsgSql();
		return chatSql;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

}
