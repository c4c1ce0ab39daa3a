/*
 * Backs a chat conversation list view with messages held in a shared ListData, binding each one to
 * a sent or received row layout that shows text, an image thumbnail or a playable voice clip.
 * Pages of messages come from the application's chat message helper: refreshNew replaces the list
 * with one page, refreshFooter puts older pages in front using the page counter, and every fetched
 * message is passed to updateMessageStatus. Voice rows share one MediaPlayer and the fields
 * playItemIndex, oldPosition, loadedMessage and ad, so a tap on another clip resets the player and
 * restores the icon of the row tapped before. addTempMessage appends messages at the end and
 * deleteTempMessage removes those flagged temporary.
 */
package net.melbeno.sociax.android.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbeno.sociax.db.ChatMsgSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.TimeIsOutFriendly;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.unit.Anim;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import java.util.Collections;

import net.obbetia.sociax.record.Mp3EncodeClient;
import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;
import net.melbeno.sociax.android.ThinksnsImageView;
import net.melbeno.sociax.android.user.UserInfoActivity;

public class LocalMessageDetailBaseAdapter extends BaseAdapter {
	private static final String TAG = "LocalMessageDetailBaseAdapter";
	private Context context;
	public Activity activity;
	private Message msg;
	private ListData<SociaxItem> list;
	/**
	 * Overwritten by getView with the sender uid of whichever row was bound last, so it follows
	 * scrolling rather than one fixed message.
	 */
	public long fromId = 1;
	public ImageFetcher mHeadImageFetcher;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private WeiChatSendActivity.VoiceAnim mVoiceAnim;
	private Mp3EncodeClient mp3EncodeClient;
	private MediaPlayer mMediaPlayer;
	/**
	 * Zero-based page index passed to the helper; refreshFooter resets it to 0 for a short list
	 * and moves it on after a full page.
	 */
	private int page = 0;
	private int pageCount = 10;
	/**
	 * Position of the voice row tapped last, or -1 before any tap; read on the next tap to reset
	 * that row's icon.
	 */
	private int playItemIndex = -1;
	/**
	 * Together with loadedMessage, names the clip now loaded in the player; the player is reset
	 * and prepared again only when either of them differs from the tapped row.
	 */
	private int oldPosition = -1;
	private Message loadedMessage = null;
	/**
	 * Animation of the icon of the clip now playing, started on play and stopped on pause; it
	 * stays null until a first play.
	 */
	AnimationDrawable ad = null;

	public LocalMessageDetailBaseAdapter(ThinksnsAbscractActivity context,
			Message msg, Activity activity, ListData<SociaxItem> list) {
		super();
		this.msg = msg;
		this.list = list;
		this.context = context;
		this.activity = context;
		initHeadImageFetcher();
	}

	/**
	 * 构造函数
	 */
	public LocalMessageDetailBaseAdapter(ThinksnsAbscractActivity context,
			Message msg, ListData<SociaxItem> list,
			Mp3EncodeClient mp3EncodeClient, MediaPlayer mediaPlayer) {
		super();
		this.list = list;
		this.msg = msg;
		this.context = context;
		this.activity = context;
		// initHeadImageFetcher also sets mMediaPlayer from the application, so the player passed
		// in must be assigned after that call, as here, or it would be overwritten.
		initHeadImageFetcher();
		this.mp3EncodeClient = mp3EncodeClient;
		this.mMediaPlayer = mediaPlayer;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		MessageItem messageItem = null;
		final Message message = (Message) getItem(position);
		message.setItemPosition(position);

		// Messages whose sender is the current user get the "to" layout and all others the "from"
		// layout.
		if (message.getFromUid() == Thinksns.getMy().getUid()) {
			// A recycled view is reused only when its holder type matches; the two layouts hold
			// different views, so a mismatched view is inflated again.
			if ((contentView == null)
					|| (((MessageItem) contentView.getTag()).type
							.equals("from"))) {
				messageItem = new MessageItem();
				messageItem.type = "to";
				contentView = View.inflate(context, R.layout.chat_item_to, null);
				messageItem.userheader = (ImageView) contentView
						.findViewById(R.id.chat_itme_to_logo);
				messageItem.msgstatus = (ImageView) contentView
						.findViewById(R.id.iv_mess_status);

				messageItem.llVoiceTo = (LinearLayout) contentView
						.findViewById(R.id.ly_chat_to_audio);
				messageItem.llVoiceToPadding = (LinearLayout) contentView
						.findViewById(R.id.to_time_padding);
				messageItem.tvVoiceToTime = (TextView) contentView
						.findViewById(R.id.chat_to_audio_time);
				messageItem.ivVoiceTo = (ImageView) contentView
						.findViewById(R.id.chat_to_audio);

				messageItem.time = (TextView) contentView
						.findViewById(R.id.chat_itme_to_time);
				messageItem.content = (TextView) contentView
						.findViewById(R.id.chat_itme_to_content);
				messageItem.contentImage = (ImageView) contentView
						.findViewById(R.id.chat_itme_to_content_image);
				contentView.setTag(messageItem);
			} else {
				messageItem = (MessageItem) contentView.getTag();
			}
		} else {
			if ((contentView == null)
					|| (((MessageItem) contentView.getTag()).type.equals("to"))) {
				messageItem = new MessageItem();
				messageItem.type = "from";
				contentView = View.inflate(context, R.layout.chat_item_from,
						null);
				messageItem.userheader = (ImageView) contentView
						.findViewById(R.id.chat_itme_from_logo);
				messageItem.contentImage = (ImageView) contentView
						.findViewById(R.id.chat_itme_from_content_image);
				messageItem.llVoiceFrom = (LinearLayout) contentView
						.findViewById(R.id.ly_chat_from_audio);
				messageItem.llVoiceFromPadding = (LinearLayout) contentView
						.findViewById(R.id.from_time_padding);
				messageItem.tvVoiceFromTime = (TextView) contentView
						.findViewById(R.id.chat_from_audio_time);
				messageItem.ivVoiceFrom = (ImageView) contentView
						.findViewById(R.id.chat_from_audio);
				messageItem.username = (TextView) contentView
						.findViewById(R.id.user_name);
				messageItem.time = (TextView) contentView
						.findViewById(R.id.chat_itme_from_time);
				messageItem.content = (TextView) contentView
						.findViewById(R.id.chat_itme_from_content);
				contentView.setTag(messageItem);
			} else {
				messageItem = (MessageItem) contentView.getTag();
			}
		}
		// Both voice blocks are hidden first because a recycled row may still show a clip from its
		// previous message; the voice branch below shows one again.
		if (messageItem.llVoiceFrom != null) {
			messageItem.llVoiceFrom.setVisibility(View.GONE);
		}
		if (messageItem.llVoiceTo != null) {
			messageItem.llVoiceTo.setVisibility(View.GONE);
		}

		User user = new User();
		user.setUid(message.getFromUid());
		user.setUserName(message.getFromUname());
		user.setFace(message.getFromFace());
		fromId = message.getFromUid();
		mHeadImageFetcher.loadImage(message.getFromFace(),
				messageItem.userheader);
		messageItem.userheader.setLongClickable(true);
		messageItem.userheader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("uid", message.getFromUid());
				context.startActivity(intent);
			}
		});

		// friendlyTime throws TimeIsOutFriendly for times it will not format, and the raw ctime
		// string is shown instead.
		try {
			messageItem.time.setText(TimeHelper
					.friendlyTime(message.getMtime()));
		} catch (TimeIsOutFriendly e) {
			messageItem.time.setText(message.getCtime());
			Log.d("LocalMessageDetailBaseAdapterTimeIsOutFriendly",
					message.getCtime());
		}
		SpannableString ss = new SpannableString(message.getContent());
		SociaxUIUtils.highlightContent(context, ss);
		messageItem.content.setText(ss);

		if (message.getMessageType() != null) {
			if (message.getMessageType().equals("image")) {

				// 显示出来
				messageItem.contentImage.setVisibility(View.VISIBLE);
				messageItem.content.setVisibility(View.GONE);
				mHeadImageFetcher.loadImage(message.getImage_thumb(),
						messageItem.contentImage);
				messageItem.contentImage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Bundle b = new Bundle();
								b.putString("url", message.getImage());
								Thinksns app = (Thinksns) context
										.getApplicationContext();
								app.startActivity(activity,
										ThinksnsImageView.class, b);
							}
						});
			} else if (message.getMessageType().equals("voice")) {
				messageItem.contentImage.setVisibility(View.GONE);
				messageItem.content.setVisibility(View.GONE);
				if (messageItem.type.equals("to")) {
					message.setIvAudio(messageItem.ivVoiceTo);
					messageItem.llVoiceTo.setVisibility(View.VISIBLE);

					// For voice messages the content text is written into the duration label, not
					// the text view.
					messageItem.tvVoiceToTime.setText(message.getContent());
					messageItem.llVoiceToPadding
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Message tempQues = null;
										// The row tapped before is fetched so its icon can be put
										// back to the idle image when this clip starts.
										if (playItemIndex < list.size()
												&& playItemIndex > 0) {
											tempQues = (Message) getItem(playItemIndex);
										}
										playItemIndex = position;
										// The same position can be bound to another Message object
										// after a refresh, so the message reference is compared
										// too, not just the position.
										if (oldPosition != position
												|| loadedMessage != message) {
											Log.e("position", "oldPosition..."
													+ oldPosition + "position..."
													+ position);
											oldPosition = position;
											loadedMessage = message;
											mMediaPlayer.reset();
											// The clip source is read from getImage(); prepare()
											// loads it synchronously, and any error from these
											// calls lands in the catch below.
											mMediaPlayer.setDataSource(message
													.getImage());
											mMediaPlayer.prepare();
											mMediaPlayer
													.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
														@Override
														public void onCompletion(
																MediaPlayer mp) {
															message.getIvAudio()
																	.setImageResource(
																			R.drawable.record_r_audio);
														}
													});

										}
										// With a fresh load the player was just reset, so only a
										// second tap on the loaded clip reaches the pause branch.
										if (mMediaPlayer.isPlaying()) {
											mMediaPlayer.pause();
											message.getIvAudio()
													.setImageResource(
															R.drawable.record_r_audio);
											ad.stop();
										} else {
											if (tempQues != null)
												if (tempQues.getFromUid() == Thinksns
														.getMy().getUid()) {
													tempQues.getIvAudio()
															.setImageResource(
																	R.drawable.record_r_audio);
												} else {
													tempQues.getIvAudio()
															.setImageResource(
																	R.drawable.record_l_audio);
												}
											mMediaPlayer.start();
											message.getIvAudio()
													.setImageResource(
															R.anim.record_play_r_process);
											// The icon resource is an animation list, so its
											// drawable is cast to AnimationDrawable and kept in ad
											// for a later pause.
											ad = (AnimationDrawable) message
													.getIvAudio().getDrawable();
											ad.start();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

				} else if (messageItem.type.equals("from")) {
					message.setIvAudio(messageItem.ivVoiceFrom);
					messageItem.llVoiceFrom.setVisibility(View.VISIBLE);

					messageItem.tvVoiceFromTime.setText(message.getContent());
					messageItem.llVoiceFromPadding
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Message tempQues = null;
										if (playItemIndex < list.size()
												&& playItemIndex > 0) {
											tempQues = (Message) getItem(playItemIndex);
										}
										playItemIndex = position;
										Log.e("", "item position"
												+ message.getItemPosition());
										if (oldPosition != position
												|| loadedMessage != message) {
											Log.e("position", "oldPosition..."
													+ oldPosition + "position..."
													+ position);
											oldPosition = position;
											loadedMessage = message;
											mMediaPlayer.reset();
											mMediaPlayer.setDataSource(message
													.getImage());
											mMediaPlayer.prepare();
											mMediaPlayer
													.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
														@Override
														public void onCompletion(
																MediaPlayer mp) {
															message.getIvAudio()
																	.setImageResource(
																			R.drawable.record_l_audio);
														}
													});
										}
										if (mMediaPlayer.isPlaying()) {// 判断当前是否正在播放录音
											mMediaPlayer.pause();
											message.getIvAudio()
													.setImageResource(
															R.drawable.record_l_audio);
											ad.stop();
										} else {
											if (tempQues != null) {
												if (tempQues.getFromUid() == Thinksns
														.getMy().getUid()) {
													tempQues.getIvAudio()
															.setImageResource(
																	R.drawable.record_r_audio);
												} else {
													tempQues.getIvAudio()
															.setImageResource(
																	R.drawable.record_l_audio);
												}
											}
											mMediaPlayer.start();
											// The playing animation is set only while this row's
											// stored position matches the clip recorded as loaded.
											if (message.getItemPosition() == oldPosition) {
												message.getIvAudio()
														.setImageResource(
																R.anim.record_play_process);
												ad = (AnimationDrawable) message
														.getIvAudio()
														.getDrawable();
												ad.start();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
			} else {
				messageItem.contentImage.setVisibility(View.GONE);
				messageItem.content.setVisibility(View.VISIBLE);
			}
		}
		if (messageItem.username != null)
			messageItem.username.setText(message.getFromUname());
		if (messageItem.msgstatus != null) {
			messageItem.msgstatus.setVisibility(View.GONE);

			// Status 2 shows the loading animation, 3 the failure icon, and 1 or any other value
			// hides the indicator and clears its animation.
			if (message.getStatus() == 2) {
				messageItem.msgstatus.setVisibility(View.VISIBLE);
				Anim.loadingMsg(context, messageItem.msgstatus);
			} else if (message.getStatus() == 1) {
				Anim.cleanAnim(messageItem.msgstatus);
				messageItem.msgstatus.setVisibility(View.GONE);
			} else if (message.getStatus() == 3) {
				messageItem.msgstatus.setVisibility(View.VISIBLE);
				messageItem.msgstatus.setImageResource(R.drawable.d_send_msg_fail);
			} else {
				messageItem.msgstatus.setVisibility(View.GONE);
				Anim.cleanAnim(messageItem.msgstatus);
			}
		}
		return contentView;
	}

	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {

		ListData<SociaxItem> message = new ListData<SociaxItem>();
		// 获取本地最新的msg
		this.getCMsgSqlhelper().getMessageListById(0);
		return message;
	}

	/**
	 * Loads page getPage() of up to pageCount messages for this conversation's list id, passes
	 * each to updateMessageStatus, reverses their order and replaces the contents of the shared
	 * list in place; returns null and leaves the list alone when the helper returns null. The
	 * caller must call notifyDataSetChanged.
	 */
	public synchronized ListData<SociaxItem> refreshNew(int index)
			throws ApiException {
		ListData<SociaxItem> messages = this.getCMsgSqlhelper()
				.getMessageListById(msg.getListId(), getPageCount(), getPage(),
						0); // 返回的数据默认为 0未读 1已读
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				this.getCMsgSqlhelper().updateMessageStatus(
						(Message) messages.get(i));
			}
			Collections.reverse(messages);
			this.list.clear();
			this.list.addAll(messages);
			return messages;
		}
		return null;
	}

	/**
	 * Loads messages older than obj's mtime and puts them in front of those shown. With an empty
	 * list it falls back to refreshNew; with a null list it returns null.
	 */
	public synchronized ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws ApiException {
		Message msg = (Message) obj;
		ListData<SociaxItem> messages;
		if (list == null) {
			return null;
		} else if (this.list.size() == 0) {
			return refreshNew(getPage());
		} else {
			// A list holding at most one page starts paging again from 0; e.g. 7 rows with
			// pageCount 10 resets the page, while 15 rows keep the current page.
			if (list != null && list.size() > 0 && list.size() <= pageCount) {
				setPage(0);
			}
			messages = this.getCMsgSqlhelper().getMessageListById(
					msg.getListId(), msg.getMtime(), getPageCount(), getPage(),
					0, 2);
			System.err.println("page " + getPage());
		}
		if (messages != null) {
			// Only a full page advances the counter: 10 rows returned with pageCount 10 moves page
			// from 0 to 1, while 7 rows leave it unchanged.
			if (messages.size() >= getPageCount()) {
				setPage(getPage() + 1);
			}

			for (int i = 0; i < messages.size(); i++) {
				this.getCMsgSqlhelper().updateMessageStatus(
						(Message) messages.get(i));
			}

			Collections.reverse(messages);
			// the older messages go above the ones shown
			this.list.addAll(0, messages);
			return messages;
		}
		return null;

	}

	/**
	 * The helper belongs to the Application, so every adapter instance works on the same database
	 * helper.
	 */
	private ChatMsgSqlhelper getCMsgSqlhelper() {
		Thinksns app = (Thinksns) context.getApplicationContext();
		return app.getChatMsgSql();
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

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Object getFirst() {
		return list.get(0);
	}

	/**
	 * Scans from the end for the last message with a positive id, e.g. ids [5, 7, 0] give 1. It
	 * returns 0 both when only index 0 matches and when none or no list exists, so callers cannot
	 * tell these apart.
	 */
	public int getLastHasMessageIndex() {
		int lastMessageId = 0;
		if (list != null && list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Message msg = (Message) list.get(i);
				if (msg.getMeesageId() > 0) {
					lastMessageId = i;
					break;
				}
			}
		}
		return lastMessageId;
	}

	public Object getLast() {
		return list.get(list.size() - 1);
	}

	/**
	 * Uses index 0 when no message has a positive id, so on an empty list this getter fails like
	 * getFirst.
	 */
	public Object getLastItemHasMessageId() {
		return list.get(getLastHasMessageIndex());
	}

	public ListData<SociaxItem> getList() {
		return list;
	}

	public void setList(ListData<SociaxItem> list) {
		this.list = list;
	}

	/**
	 * Searches from the end and removes only the nearest message whose mtime equals rmsg's; it
	 * does not call notifyDataSetChanged.
	 */
	public void deleteMessageByTime(Message rmsg) {// 删除特定的缓存消息
		if (list != null && list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Message msg = (Message) list.get(i);
				if (msg.getMtime() == rmsg.getMtime()) {
					list.remove(i);
					break;
				}
			}
		}

	}

	/**
	 * refreshNew always runs and already replaces the list with the database page; the helper's
	 * result from updataLlist, when not null, then replaces it again, and only one of the two is
	 * notified.
	 */
	public void updataList() {// 发送后替换消息内容
		try {
			// 刷新列表
			Log.v("LocalMessageDetailBaseAdapter-->updateList",
					((Message) getFirst()).toString());
			ListData<SociaxItem> messages = this.getCMsgSqlhelper()
					.updataLlist((Message) getFirst());
			ListData<SociaxItem> dbmsg = this.refreshNew(0);
			System.out.println("updataLlist");
			if (messages != null) {
				this.list.clear();
				this.list.addAll(messages);
				notifyDataSetChanged();
			} else if (dbmsg != null) {
				this.list.clear();
				System.out.println("size " + this.list.size());
				this.list.addAll(dbmsg);
				System.out.println("size " + this.list.size());
				notifyDataSetChanged();
			}

		} catch (Exception e) {
			System.out.println("updataLlist error ");
			e.printStackTrace();
		}
	}

	/**
	 * Adopts the caller's list object and then clears it, so the caller's own list is emptied as
	 * well.
	 */
	public void updateListData(ListData<SociaxItem> list) {
		this.list = list;
		this.list.clear();
	}

	/**
	 * View holder stored in each row's tag; type is "to" or "from", and fields of the other layout
	 * stay null, e.g. username exists only on "from" rows and msgstatus only on "to" rows.
	 */
	static class MessageItem {
		TextView username;
		ImageView userheader;
		ImageView msgstatus;
		TextView time;
		TextView content;
		TextView count;
		ImageView contentImage;

		public LinearLayout llVoiceTo;
		public LinearLayout llVoiceFrom;

		public LinearLayout llVoiceToPadding;

		public LinearLayout llVoiceFromPadding;

		private ImageView ivVoiceTo;
		private ImageView ivVoiceFrom;
		private TextView tvVoiceToTime;
		private TextView tvVoiceFromTime;
		public String type;
	}

	/**
	 * One fetcher loads both avatars and message thumbnails at the header size, with a placeholder
	 * image, a disk cache under IMAGE_CACHE_DIR and a memory cache set to a quarter of the share
	 * ImageCacheParams allows.
	 */
	public void initHeadImageFetcher() {
		mMediaPlayer = ((Thinksns) context.getApplicationContext())
				.getMediaPlayer();
		int headImageSize = context.getResources().getDimensionPixelSize(
				R.dimen.header_width_hight);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				context, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(context, 0.25f);

		mHeadImageFetcher = new ImageFetcher(context, headImageSize);
		mHeadImageFetcher.setLoadingImage(R.drawable.header);
		mHeadImageFetcher.addImageCache(cacheParams);
		mHeadImageFetcher.setExitTasksEarly(false);
	}

	public WeiChatSendActivity.VoiceAnim getmVoiceAnim() {
		return mVoiceAnim;
	}

	public void setmVoiceAnim(WeiChatSendActivity.VoiceAnim mVoiceAnim) {
		this.mVoiceAnim = mVoiceAnim;
	}

	/**
	 * Appends at the end, the newest end of the list, and refreshes the view at once.
	 */
	public void addTempMessage(Object obj) {
		Message msg = (Message) obj;
		list.add(list.size(), msg);
		notifyDataSetChanged();
	}

	/**
	 * Removes every message whose temp flag is 1 in a single forward pass, then refreshes the
	 * view.
	 */
	public void deleteTempMessage() {
		for (int i = 0; i < list.size(); i++) {
			if (((Message) list.get(i)).getIsTemp() == 1) {
				list.remove(i);
				// the next element moved into index i; check it again
				i--;
			}
		}
		notifyDataSetChanged();
	}

}
