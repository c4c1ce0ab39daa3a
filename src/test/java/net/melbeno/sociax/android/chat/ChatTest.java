/*
 * Runs the chat screens end to end in Robolectric with a signed-in user and the StubServer message
 * store. Screens are opened through Thinksns.startActivity, as the app opens them. The controller
 * of the opened screen is kept in the opened slot so tearDown can pause, stop and destroy it.
 * Tests run the main looper until adapter rows appear, read row views back from the adapter, and
 * compare what the screen shows with the store's messages. Together they cover loading, paging in
 * older messages, sending text, images and recorded voice, failed sends, group chats, both chat
 * info screens and polling for new messages.
 */
package net.melbeno.sociax.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbeno.shidao.adapter.ChatItemAdapter;
import com.melbeno.sociax.api.ApiMessage;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * A one-slot array for the controller of the screen a test opened, shared by the helpers and
	 * tearDown; it is null when nothing is open.
	 */
	private final ActivityController<?>[] opened = new ActivityController<?>[1];

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn();
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		// Ends the opened screen's lifecycle so it does not carry into the next test.
		if (opened[0] != null) {
			opened[0].pause().stop().destroy();
		}
	}

	private static Thinksns app() {
		return (Thinksns) RuntimeEnvironment.getApplication();
	}

	/** Opens the chat screen as HomeFragment and the group screens do, through Thinksns.startActivity. */
	private WeiChatSendActivity open(Bundle data) {
		// A plain started Activity acts as the caller. startActivity records the intent on it, and
		// that recorded intent is then used to build the chat screen, so the screen gets exactly
		// the extras the app's helper sets.
		ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
		app().startActivity(from.get(), WeiChatSendActivity.class, data);
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		ActivityController<WeiChatSendActivity> chat = Robolectric.buildActivity(WeiChatSendActivity.class, intent);
		// Stored before setup, so tearDown can still close the screen if setup throws.
		opened[0] = chat;
		return chat.setup().get();
	}

	/**
	 * Extras for a type-1 chat: messageId carries the chat list id and colleague_id carries the
	 * other member's uid as a string.
	 */
	private static Bundle oneToOne(int listId, String name, String colleagueId) {
		Bundle data = new Bundle();
		data.putInt("messageId", listId);
		data.putInt("type", 1);
		data.putString("chat_name", name);
		data.putString("colleague_id", colleagueId);
		return data;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.chat_msg_list);
	}

	/** The stored message of the chat screen's rows with this content, or null. */
	private static Message row(ListView list, String content) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A row counts only once its message id is above zero; rows with the same content and
			// no id yet are skipped, and the first match is returned.
			if (item instanceof Message && content.equals(((Message) item).getContent())
					&& ((Message) item).getMeesageId() > 0) {
				return (Message) item;
			}
		}
		return null;
	}

	private static View view(ListView list, Message message) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares by identity, so the message must be the very object the adapter holds, as
			// row returns it.
			if (adapter.getItem(i) == message) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + message);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JSONObject stored(int listId, String content) throws Exception {
		// Scans the store's messages under its lock and returns the first one with this list id
		// and content.
		synchronized (StubServer.store()) {
			for (JSONObject message : StubServer.store().each("messages")) {
				if (message.optInt("list_id") == listId && content.equals(message.optString("content"))) {
					return message;
				}
			}
		}
		return null;
	}

	/** Another member writes into the chat, as the stand-in's reply call keeps it. */
	private static void writes(long uid, int listId, String content) throws Exception {
		// The message takes the next free message_id, and its mtime is the current time in
		// seconds.
		synchronized (StubServer.store()) {
			StubServer.store().list("messages").put(new JSONObject()
					.put("message_id", StubServer.store().nextId("messages", "message_id")).put("list_id", listId)
					.put("from_uid", uid).put("message_type", "text").put("content", content)
					.put("mtime", (int) (System.currentTimeMillis() / 1000)));
		}
	}

	private static byte[] download(String url) throws Exception {
		// Reads the whole body at the URL into memory 4096 bytes at a time, so it can be compared
		// byte for byte.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void openChatWithColleagueShowsItsMessages() throws Exception {
		WeiChatSendActivity screen = open(oneToOne(1, "lisi", "2"));
		assertEquals("lisi", ((TextView) screen.findViewById(R.id.title_center)).getText().toString());
		// a chat of no colleague group has no group menu
		assertEquals(View.GONE, screen.findViewById(R.id.title_right).getVisibility());
		ListView list = list(screen);
		// Waits until a known message of chat 1 has a row with an id before looking up the others.
		TestSupport.idleUntil(() -> row(list, "好的，我带上材料") != null);
		Message asked = row(list, "张主任，下午的会几点开？");
		Message answered = row(list, "三点，在二楼会议室");
		View from = view(list, asked);
		assertEquals("lisi", text(from, R.id.user_name));
		assertEquals("张主任，下午的会几点开？", text(from, R.id.chat_itme_from_content));
		assertEquals("三点，在二楼会议室", text(view(list, answered), R.id.chat_itme_to_content));
		// sent before today: shown with their date
		assertTrue(text(from, R.id.chat_itme_from_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		// indexOf gives 0 only when the adapter's first item is the asked message; it gives -1
		// when that item is neither message.
		int first = Arrays.asList(asked, answered).indexOf(list.getAdapter().getItem(0));
		assertEquals("the earliest message is on top", 0, first);
	}

	@Test
	public void aLongChatShowsItsEarlierMessagesWhenScrolledToItsTop() throws Exception {
		// 13 messages with lisi, none of them on the phone yet
		int listId = StubServer.store().nextId("message_lists", "list_id");
		synchronized (StubServer.store()) {
			StubServer.store().list("message_lists").put(new JSONObject().put("list_id", listId).put("type", 1)
					.put("title", "").put("gid", "0").put("members", new JSONArray().put(1).put(2))
					.put("read", new JSONObject()).put("mtime", 1700030000));
			for (int i = 1; i <= 13; i++) {
				StubServer.store().list("messages").put(new JSONObject()
						.put("message_id", StubServer.store().nextId("messages", "message_id")).put("list_id", listId)
						.put("from_uid", 2).put("message_type", "text").put("content", "第" + i + "条")
						.put("mtime", 1700030000 + i));
			}
		}
		WeiChatSendActivity screen = open(oneToOne(listId, "lisi", "2"));
		ListView list = list(screen);
		// Only the newest 10 load at first, so with 13 stored the top row is message 4 (13 - 10 +
		// 1).
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("第4条", ((Message) list.getAdapter().getItem(0)).getContent());

		// Scrolls to the top and then calls the screen's scroll listener with an idle state, which
		// asks for the earlier page. The 3 older messages then go above the rest, making 13 rows
		// in order.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 13);
		assertEquals("第1条", ((Message) list.getAdapter().getItem(0)).getContent());
		assertEquals("第4条", ((Message) list.getAdapter().getItem(3)).getContent());
		assertEquals("第13条", ((Message) list.getAdapter().getItem(12)).getContent());
	}

	@Test
	public void sendTextShowsAndIsStored() throws Exception {
		WeiChatSendActivity screen = open(oneToOne(2, "wangwu", "3"));
		ListView list = list(screen);
		TestSupport.idleUntil(() -> row(list, "辛苦了") != null);
		// The uptime makes the text unique, so no other stored message can match it.
		String text = "明天交周报 " + SystemClock.uptimeMillis();
		((TextView) screen.findViewById(R.id.et_chat_content)).setText(text);
		screen.findViewById(R.id.btn_chat_send).performClick();
		// The input box is emptied as soon as send is clicked, before the server answers.
		assertEquals("", ((TextView) screen.findViewById(R.id.et_chat_content)).getText().toString());
		TestSupport.idleUntil(() -> row(list, text) != null);
		assertEquals(text, text(view(list, row(list, text)), R.id.chat_itme_to_content));
		// The status icon stays hidden for a send that succeeded.
		assertEquals(View.GONE, view(list, row(list, text)).findViewById(R.id.iv_mess_status).getVisibility());
		// The stored message is from uid 1, the signed-in user.
		assertEquals(1, stored(2, text).optLong("from_uid"));
	}

	@Test
	public void emptyTextIsRefusedAndAFailedSendIsMarked() throws Exception {
		// Chat list 99 serves as a chat with no messages whose sends fail.
		WeiChatSendActivity screen = open(oneToOne(99, "nobody", "9"));
		ListView list = list(screen);
		((TextView) screen.findViewById(R.id.et_chat_content)).setText("   ");
		screen.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		((TextView) screen.findViewById(R.id.et_chat_content)).setText("在吗");
		screen.findViewById(R.id.btn_chat_send).performClick();
		TestSupport.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed message stays in the list with status 3 and a visible status icon.
		Message failed = (Message) list.getAdapter().getItem(0);
		assertEquals(3, failed.getStatus());
		assertEquals(View.VISIBLE, view(list, failed).findViewById(R.id.iv_mess_status).getVisibility());
	}

	@Test
	public void sendImageUploadsItAndShowsIt() throws Exception {
		WeiChatSendActivity screen = open(oneToOne(2, "wangwu", "3"));
		ListView list = list(screen);
		// The image button starts a GET_CONTENT picker for a result. The test answers it with the
		// URI of a file it writes into the app's files dir.
		screen.findViewById(R.id.btn_chat_image).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		byte[] picture = ("\u0089PNG picture " + SystemClock.uptimeMillis()).getBytes("ISO-8859-1");
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(picture);
		out.close();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// The last row must be an image message with an id above zero, meaning both the upload and
		// the send finished.
		TestSupport.idleUntil(() -> {
			Message last = (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
			return last.getMeesageId() > 0 && "image".equals(last.getMessageType());
		});
		Message image = (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		// getImage holds the URL of the uploaded file, whose bytes must equal the picked file's.
		assertTrue(Arrays.equals(picture, download(image.getImage())));
		View row = view(list, image);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_itme_to_content_image).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.chat_itme_to_content).getVisibility());
	}

	@Test
	public void recordedVoiceIsUploadedAsMp3AndPlays() throws Exception {
		// Feeds the recorder a sine of 440 cycles per 8000 samples with amplitude 8000. Sleeping
		// size/8 ms per read paces it at 8000 samples a second, so holding the button for 1.2 s
		// yields about 9600 samples.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int t;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, t++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
				}
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		// Every data source reports a 1500 ms duration and no preparation delay, so playback can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		WeiChatSendActivity screen = open(oneToOne(2, "wangwu", "3"));
		ListView list = list(screen);
		View voice = screen.findViewById(R.id.btn_chat_voice);
		long down = SystemClock.uptimeMillis();
		// Pressing the voice button starts recording and shows the recording animation. The real
		// 1.2 s sleep lets audio be read before the button is released.
		voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_chat_voice_anim).getVisibility());
		Thread.sleep(1200);
		voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, screen.findViewById(R.id.iv_chat_voice_anim).getVisibility());

		TestSupport.idleUntil(() -> {
			Message last = (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
			return last.getMeesageId() > 0 && "voice".equals(last.getMessageType());
		});
		Message sent = (Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		byte[] mp3 = download(sent.getImage());
		// An MP3 frame starts with 11 set sync bits: all of byte 0 and the top 3 bits of byte 1.
		// More than 1000 bytes shows that more than a header was sent.
		assertTrue("MPEG audio frames", mp3.length > 1000 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
		View row = view(list, sent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_chat_to_audio).getVisibility());
		// The duration shows as a positive whole number followed by a double quote, e.g. 2".
		assertTrue(text(row, R.id.chat_to_audio_time).matches("[1-9]\\d*\""));

		// Clicking the row's padding view plays the voice through the application's MediaPlayer,
		// whose data source must be the message's URL.
		row.findViewById(R.id.to_time_padding).performClick();
		MediaPlayer player = app().getMediaPlayer();
		assertEquals(DataSource.toDataSource(sent.getImage()), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void openGroupChatMadeForColleagueGroup() throws Exception {
		// Builds a group chat for colleague group 2 through the API. The group's members make a
		// new chat list, and createNewGroup links the group to that list and answers 1.
		ApiMessage api = app().getMessages();
		String members = api.getGroupMember("2").toString();
		Message chat = api.createNewGroupChat(new Message(), members);
		assertTrue(chat.getListId() > 0);
		assertEquals("1", api.createNewGroup("2", String.valueOf(chat.getListId())).toString());

		Bundle data = new Bundle();
		data.putInt("messageId", chat.getListId());
		data.putInt("type", 2);
		data.putString("chat_name", chat.getTitle());
		data.putString("colleague_group_id", "2");
		data.putString("num_of_member", "2");
		data.putInt("manage", 0);
		WeiChatSendActivity screen = open(data);
		// The title joins the two member names with an ideographic comma and adds the member count
		// in brackets.
		assertEquals("zhangsan、wangwu(2)", ((TextView) screen.findViewById(R.id.title_center)).getText().toString());
		// Member 3 writes into the chat straight in the store; the open screen must pick it up and
		// label it with that member's name.
		writes(3, chat.getListId(), "大家好");
		ListView list = list(screen);
		TestSupport.idleUntil(() -> row(list, "大家好") != null);
		assertEquals("wangwu", text(view(list, row(list, "大家好")), R.id.user_name));
		Message listed = null;
		// Keeps the last inbox entry with this list id. Its group id and type 2 show that the chat
		// is listed as a group chat.
		for (SociaxItem item : api.getNewinbox(1)) {
			listed = ((Message) item).getListId() == chat.getListId() ? (Message) item : listed;
		}
		assertEquals("2", listed.getGid());
		assertEquals(2, listed.getType());
	}

	/** Opens this chat info screen on a chat, as its one open screen (closeChatInfo or tearDown closes it). */
	private Activity openChatInfo(Class<? extends Activity> type, int listId, String name) {
		// The intent carries only messageId and chat_name and is built from the application
		// context.
		opened[0] = Robolectric.buildActivity(type, new Intent(app(), type).putExtra("messageId", listId).putExtra("chat_name", name));
		return opened[0].setup().get();
	}

	private void closeChatInfo() {
		opened[0].pause().stop().destroy();
		opened[0] = null;
	}

	@Test
	public void bothChatInfoScreensShowTheStoreAndSend() throws Exception {
		// First puts an image message with list 2, id 900 and an empty image into the local chat
		// store; each screen must show it as row 0.
		app().getChatMsgSql().addMessage(new Message(new JSONObject().put("list_id", 2).put("message_id", 900)
				.put("from_uid", 3).put("message_type", "image").put("content", "[图片]").put("image", "")
				.put("mtime", 1700020450)), true);
		// The same checks run on the two ChatInfoActivity classes from different packages; only
		// their titles differ.
		for (Class<? extends Activity> type : Arrays.asList(ChatInfoActivity.class,
				net.melbeno.sociax.android.ChatInfoActivity.class)) {
			Activity screen = openChatInfo(type, 2, "wangwu");
			assertEquals(type == ChatInfoActivity.class ? "和“wangwu”的对话" : "对话",
					((TextView) screen.findViewById(R.id.title_center)).getText().toString());
			ListView list = (ListView) screen.findViewById(R.id.chat_info_list);
			// More than one row means messages from the server have joined the locally stored
			// image row.
			TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
			View image = list.getAdapter().getView(0, null, list);
			assertEquals(View.VISIBLE, image.findViewById(R.id.chat_itme_from_content_image).getVisibility());

			// The class name keeps the two sends apart in the store.
			String text = "收到 " + type.getName();
			((TextView) screen.findViewById(R.id.text_chat_context)).setText(text);
			screen.findViewById(R.id.btn_send_chat).performClick();
			TestSupport.idleUntil(() -> row(list, text) != null);
			assertEquals(text, text(view(list, row(list, text)), R.id.chat_itme_to_content));
			assertNotNull(stored(2, text));
			// Closes this screen before the loop opens the next one, since opened holds only one.
			closeChatInfo();
		}
	}

	@Test
	public void aRefusedSendOnEitherChatInfoScreenKeepsItsText() throws Exception {
		for (Class<? extends Activity> type : Arrays.asList(ChatInfoActivity.class,
				net.melbeno.sociax.android.ChatInfoActivity.class)) {
			Activity screen = openChatInfo(type, 99, "nobody");
			TextView input = (TextView) screen.findViewById(R.id.text_chat_context);
			input.setText("在吗");
			screen.findViewById(R.id.btn_send_chat).performClick();
			if (type == ChatInfoActivity.class) {
				// this screen empties the box as it sends, and puts the text back when the send fails
				assertEquals("", input.getText().toString());
				TestSupport.idleUntil(() -> "在吗".equals(input.getText().toString()));
			} else {
				// This screen leaves the text in the box and shows the failure toast.
				TestSupport.idleUntil(() -> ShadowToast.showedToast("发送失败"));
				assertEquals("在吗", input.getText().toString());
			}
			closeChatInfo();
		}
	}

	@Test
	public void newMessagesArriveOnTheChatListPoll() throws Exception {
		// Stores a new message from member 2 in chat 1 before the inbox is fetched, so it becomes
		// that chat's latest message.
		writes(2, 1, "材料放你桌上了");
		ChatListSqlhelper chatList = app().getMyMessageSql1();
		// Fetches page 1 of the inbox, stores each chat locally, then builds the chat list adapter
		// from the local rows.
		for (SociaxItem chat : app().getMessages().getNewinbox(1)) {
			chatList.addMessage((Message) chat);
		}
		ChatItemAdapter inbox = new ChatItemAdapter(app());
		inbox.setList(chatList.selectMessage());
		int lisi = 0;
		// Scans the adapter for the row of chat list 1.
		while (((Message) inbox.getItem(lisi)).getListId() != 1) {
			lisi++;
		}
		View chat = inbox.getView(lisi, null, null);
		assertEquals("lisi", text(chat, R.id.user_name));
		assertEquals("材料放你桌上了", text(chat, R.id.message_content));
		// The unread counter is shown because the new message has not been read yet.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.notice_count).getVisibility());

		WeiChatSendActivity screen = open(oneToOne(1, "lisi", "2"));
		ListView list = list(screen);
		TestSupport.idleUntil(() -> row(list, "材料放你桌上了") != null);
		// Written after the screen has loaded, so it shows only if the open screen keeps polling;
		// it must arrive as the last row.
		writes(2, 1, "记得签字");
		TestSupport.idleUntil(() -> row(list, "记得签字") != null);
		assertEquals("记得签字",
				((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent());
	}
}
