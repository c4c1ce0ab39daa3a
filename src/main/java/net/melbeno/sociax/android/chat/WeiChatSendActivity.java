/*
 * The chat screen is driven across two threads. On the UI thread, a text, image or voice message
 * is added at once as a temporary row and then handed to WorkHandler on the Worker's looper.
 * WorkHandler talks to ApiMessage and then posts a result code to UiHandler on the main looper.
 * UiHandler re-reads the local store into the adapter through showStored, or marks the row as
 * failed. The adapter, listId and voicePath are shared by the click, touch and scroll listeners
 * and both handlers. The handlers are created last in onCreate, and the first server fetch (LOAD)
 * is queued only after the stored chat is on screen.
 */
package net.melbeno.sociax.android.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.activity.GroupInfoActivity;
import com.melbeno.sociax.api.ApiMessage;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.concurrent.Worker;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;
import net.obbetia.sociax.record.Mp3EncodeClient;

/**
 * The chat screen of one chat (extra messageId; type 2 for a group chat, with chat_name and
 * num_of_member for its title). It shows the chat from the local chat store, fetches its latest
 * messages on opening and whenever the chat list that it polls every 3 s tells of new ones, shows
 * the earlier ones above when the list is scrolled to its top, and sends a text, an image from the
 * gallery, or a voice message recorded while its button is held. A colleague group's chat
 * (colleague_group_id) offers the group's own actions in its title's menu.
 */
public class WeiChatSendActivity extends ThinksnsAbscractActivity {
	private static final String TAG = "WeiChatSendActivity";
	/**
	 * The number of messages asked for in each outboxFooter call, both for the latest page and for
	 * the earlier ones.
	 */
	private static final int PAGE = 20;
	/**
	 * The request code of the gallery pick. It shares the value 1 with SEND, but the two never
	 * meet: one goes to onActivityResult and the other is a handler's what code.
	 */
	private static final int IMAGE = 1;
	/**
	 * SEND, LOAD, POLL and EARLIER are posted to workHandler. SENT, FAILED, LOADED and EARLIER are
	 * posted to uiHandler. EARLIER is used on both, and each handler treats it as its own step.
	 */
	private static final int SEND = 1;
	private static final int LOAD = 2;
	private static final int POLL = 3;
	private static final int SENT = 4;
	private static final int FAILED = 5;
	private static final int LOADED = 6;
	private static final int EARLIER = 7;

	private Thinksns app;
	private Worker thread;
	private Handler workHandler;
	private Handler uiHandler;
	private LocalMessageDetailBaseAdapter adapter;
	private Mp3EncodeClient mp3EncodeClient;
	private ListView listView;
	private EditText textContent;
	private Timer timer;
	private int listId;
	private String mTitle;
	/**
	 * This is non-null only while a recording started by startVoice is running. sendVoice sends
	 * nothing when it is null.
	 */
	private String voicePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (Thinksns) getApplicationContext();
		listId = getIntentData().getInt("messageId");
		mTitle = getIntentData().getString("chat_name");
		// Only a group chat (type 2) with a member count gets the count in its title; for example
		// "Team" with "5" becomes "Team(5)".
		if (getIntentData().getInt("type") == 2 && getIntentData().getString("num_of_member") != null) {
			mTitle = mTitle + "(" + getIntentData().getString("num_of_member") + ")";
		}
		initTitle();

		listView = (ListView) findViewById(R.id.chat_msg_list);
		textContent = (EditText) findViewById(R.id.et_chat_content);
		// This message carries only the chat's listId. It tells the adapter which chat to read
		// from the local store.
		Message msg = new Message();
		msg.setListId(listId);
		mp3EncodeClient = new Mp3EncodeClient();
		adapter = new LocalMessageDetailBaseAdapter(this, msg, new ListData<SociaxItem>(), mp3EncodeClient,
				app.getMediaPlayer());
		adapter.setmVoiceAnim(new VoiceAnim((ImageView) findViewById(R.id.iv_chat_voice_anim)));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The request is made only when scrolling has stopped with the first row in view.
				// The count check keeps getFirst from being called on an empty list; the first row
				// is passed so the worker can ask for the messages before it.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && adapter.getCount() > 0) {
					workHandler.obtainMessage(EARLIER, adapter.getFirst()).sendToTarget();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The stored chat is shown before any network work, so the screen is filled from the local
		// store at once.
		showStored();

		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = textContent.getText().toString();
				// Text of only whitespace is refused, but text that is accepted is sent untrimmed.
				if (text.trim().length() == 0) {
					Toast.makeText(WeiChatSendActivity.this, R.string.chat_input_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				Message message = new Message();
				message.setMessageType("text");
				message.setContent(text);
				textContent.setText("");
				send(message);
			}
		});
		findViewById(R.id.btn_chat_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				// The picked image comes back to onActivityResult under the IMAGE request code.
				startActivityForResult(getImage, IMAGE);
			}
		});
		findViewById(R.id.btn_chat_voice).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Holding the button records and releasing or cancelling sends. Returning true
				// keeps this view receiving the rest of the gesture after ACTION_DOWN.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startVoice();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					sendVoice();
				}
				return true;
			}
		});

		uiHandler = new UiHandler();
		thread = new Worker(app, "chat");
		workHandler = new WorkHandler(thread.getLooper());
		// The first fetch of the latest page from the server; once it is stored, LOADED re-reads
		// the list.
		workHandler.sendEmptyMessage(LOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new Timer is made on every resume because onPause cancels the old one, and a cancelled
		// Timer cannot take new tasks. The task runs on the timer's thread and only posts POLL,
		// first after 3000 ms and then every 3000 ms.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				workHandler.sendEmptyMessage(POLL);
			}
		}, 3000, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops while the screen is not in front.
		timer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.quit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wei_chat_send;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	public String getTitleCenter() {
		return mTitle;
	}

	@Override
	public int getRightRes() {
		// Only a chat with a colleague_group_id gets the more icon; every other chat returns 0.
		return getIntentData().getString("colleague_group_id") == null ? 0 : android.R.drawable.ic_menu_more;
	}

	/** The menu of a colleague group's actions, each done on the group's own screen. */
	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared popup layout is reused: its autoupdate row is relabelled as add
				// member, and the about and exit rows are hidden.
				View menu = getLayoutInflater().inflate(R.layout.mypopup_memu, null);
				final PopupWindow pop = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				((TextView) menu.findViewById(R.id.autoupdate)).setText(R.string.chat_add_member);
				menu.findViewById(R.id.about).setVisibility(View.GONE);
				menu.findViewById(R.id.exit).setVisibility(View.GONE);
				// items and actions are parallel arrays. The i-th row opens GroupInfoActivity with
				// the i-th dowhat; for example, the search row sends "deletemember".
				int[] items = { R.id.autoupdate, R.id.search, R.id.msg_to_all };
				final String[] actions = { "addmember", "deletemember", "msg_to_all" };
				for (int i = 0; i < items.length; i++) {
					// A final copy per pass, so each row's listener keeps its own action.
					final String dowhat = actions[i];
					menu.findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View item) {
							pop.dismiss();
							startActivity(new Intent(WeiChatSendActivity.this, GroupInfoActivity.class)
									.putExtra("group_id", getIntentData().getString("colleague_group_id"))
									.putExtra("dowhat", dowhat).putExtra("list_id", String.valueOf(listId)));
						}
					});
				}
				pop.showAsDropDown(v);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, a cancelled pick and a result without a Uri are all ignored.
		if (requestCode != IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// The picked image is copied into the cache's chat folder under a name made from the
			// current milliseconds. The message then refers to a local path, used for both the
			// image and its thumb.
			File image = new File(chatDir(), System.currentTimeMillis() + ".jpg");
			copy(data.getData(), image);
			Message message = new Message();
			message.setMessageType("image");
			message.setContent(getString(R.string.chat_image));
			message.setImage(image.getPath());
			message.setImage_thumb(image.getPath());
			send(message);
		} catch (IOException e) {
			Log.e(TAG, "reading the image: " + e);
			Toast.makeText(this, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private File chatDir() {
		File dir = new File(getCacheDir(), "chat");
		dir.mkdirs();
		return dir;
	}

	private void copy(Uri uri, File to) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[4096];
		// The loop ends as soon as read returns -1 at the end of the stream, or 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}

	private void startVoice() {
		// The file path is chosen before recording starts. If start throws, voicePath goes back to
		// null so that the release sends nothing.
		voicePath = new File(chatDir(), System.currentTimeMillis() + ".mp3").getPath();
		try {
			mp3EncodeClient.start(voicePath);
			adapter.getmVoiceAnim().start();
		} catch (IOException e) {
			Log.e(TAG, "recording: " + e);
			voicePath = null;
		}
	}

	private void sendVoice() {
		if (voicePath == null) {
			return;
		}
		// stop waits for the recording thread and returns whole seconds rounded up, at least 1;
		// for example, 12000 samples at 8000 Hz give (12000+7999)/8000 = 2, shown as 2".
		int seconds = mp3EncodeClient.stop();
		adapter.getmVoiceAnim().stop();
		Message message = new Message();
		message.setMessageType("voice");
		message.setContent(seconds + "\"");
		// A voice message carries its file path in the image field.
		message.setImage(voicePath);
		// Clearing the path stops a second release or cancel from sending the same recording
		// again.
		voicePath = null;
		send(message);
	}

	/** Shows the message as being sent, and sends it on the worker. */
	private void send(Message message) {
		User my = Thinksns.getMy();
		message.setListId(listId);
		message.setFromUid(my.getUid());
		message.setFromUname(my.getUserName());
		message.setFromFace(my.getUserface());
		// The time is in seconds since the epoch, cast to int.
		message.setMtime((int) (System.currentTimeMillis() / 1000));
		// Status 2 marks the row as being sent; FAILED later changes it to 3 on this same object.
		message.setStatus(2);
		message.setIsTemp(1);
		adapter.addTempMessage(message);
		listView.setSelection(adapter.getCount() - 1);
		// The same Message object goes to the worker and comes back in SENT or FAILED, so a
		// failure marks exactly the row that was shown.
		workHandler.obtainMessage(SEND, message).sendToTarget();
	}

	/** Shows the chat as the local store holds it, from the first message shown on. */
	private void showStored() {
		// An empty adapter is first filled by refreshNew(0); one that already holds rows is
		// brought up to date by updataList. Either way the list then scrolls to its last row.
		if (adapter.getCount() == 0) {
			try {
				adapter.refreshNew(0);
			} catch (ApiException e) {
				Log.e(TAG, "reading the chat: " + e);
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter.updataList();
		}
		listView.setSelection(adapter.getCount() - 1);
	}

	/** Sends, fetches and polls on the worker's looper. */
	private final class WorkHandler extends Handler {
		/**
		 * This is read when the handler is built near the end of onCreate, after app has been
		 * assigned.
		 */
		private final ApiMessage api = app.getMessages();

		WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND:
				boolean sent = false;
				try {
					// Only a true reply counts as sent; any exception leaves sent false and gives
					// FAILED.
					sent = api.reply((Message) msg.obj);
				} catch (Exception e) {
					Log.e(TAG, "sending: " + e);
				}
				uiHandler.obtainMessage(sent ? SENT : FAILED, msg.obj).sendToTarget();
				break;
			case POLL:
				try {
					// getNewinbox(1) lists the chats. The chat is fetched only when its entry has
					// this listId and a new-message count above 0.
					for (SociaxItem item : api.getNewinbox(1)) {
						Message chat = (Message) item;
						if (chat.getListId() == listId && chat.getNewMsg() > 0) {
							// An exception from fetch ends the loop and is logged below.
							fetch();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "polling: " + e);
				}
				break;
			case LOAD:
				try {
					fetch();
				} catch (Exception e) {
					Log.e(TAG, "loading: " + e);
				}
				break;
			case EARLIER:
				// the server's messages before the first one shown go into the local store
				try {
					// The first row shown is the anchor: the server's page before it is asked for.
					api.outboxFooter((Message) msg.obj, PAGE);
				} catch (Exception e) {
					Log.e(TAG, "loading earlier: " + e);
				}
				// The UI is told even after a failure, and it reads whatever the store holds.
				uiHandler.sendEmptyMessage(EARLIER);
				break;
			}
		}

		/**
		 * A message holding only the listId asks for the latest page. LOADED follows only if
		 * outboxFooter does not throw.
		 */
		private void fetch() throws Exception {
			Message latest = new Message();
			latest.setListId(listId);
			api.outboxFooter(latest, PAGE);
			uiHandler.sendEmptyMessage(LOADED);
		}
	}

	private final class UiHandler extends Handler {
		UiHandler() {
			// Bound to the main looper, so every view change made here runs on the UI thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SENT:
				// The temporary row is dropped and the list is re-read from the store.
				adapter.deleteTempMessage();
				showStored();
				break;
			case FAILED:
				((Message) msg.obj).setStatus(3);
				adapter.notifyDataSetChanged();
				Toast.makeText(WeiChatSendActivity.this, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
				break;
			case LOADED:
				showStored();
				break;
			case EARLIER:
				// the store's page before the first row, shown above it
				int shown = adapter.getCount();
				adapter.setPage(0);
				try {
					adapter.refreshFooter((Message) adapter.getFirst());
				} catch (ApiException e) {
					Log.e(TAG, "reading the chat: " + e);
				}
				adapter.notifyDataSetChanged();
				// The row that was first before stays in place at the top; for example, with 20
				// rows shown and 20 earlier ones added, selection 40 - 20 = 20 is the old first
				// row.
				listView.setSelection(adapter.getCount() - shown);
				break;
			}
		}
	}

	/** The animation shown while a voice message is being recorded. */
	public static class VoiceAnim {
		private final ImageView view;

		public VoiceAnim(ImageView view) {
			this.view = view;
		}

		public void start() {
			view.setVisibility(View.VISIBLE);
			// The drawable is cast to AnimationDrawable, so this resource must be an animation
			// list.
			view.setImageResource(R.anim.record_play_r_process);
			((AnimationDrawable) view.getDrawable()).start();
		}

		public void stop() {
			Drawable drawable = view.getDrawable();
			// The type check lets stop run even when start never set the animation.
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
			view.setVisibility(View.GONE);
		}
	}
}
