/*
 * Robolectric tests that drive the topic screens against the StubServer and then check the views,
 * toasts, dialogs, broadcasts and the stub server's stored records. Each test signs in first,
 * opens a screen with intent extras, clicks its buttons, and waits with TestSupport.idleUntil
 * wherever the screen loads or sends data asynchronously. The private helpers read view text,
 * count stored comments, scan sent broadcasts and fill in and send the comment screen; the tests
 * share the server's store, so any test that edits a record puts it back.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
	/**
	 * Action of the broadcast that the create and delete tests expect the screens to send; it must
	 * match the sent action character for character.
	 */
	private static final String TOPIC_REFRESH = "com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH";

	@Before
	public void setUp() throws Exception {
		// The tests assume the signed-in user is uid "1", as the stored uid assertions in the
		// comment and create tests show.
		TestSupport.signIn();
	}

	/** Opens a topic as the home screen's topic list does: newsid and the title 主题详情. */
	private TopicActivity open(String newsid) throws Exception {
		Intent intent = new Intent().putExtra("newsid", newsid).putExtra("title", "主题详情");
		// setup() runs the activity through resume, but the topic arrives asynchronously, so the
		// helper returns only once the title view has text.
		final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> text(activity, R.id.news_title).length() > 0);
		return activity;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		// With a null convertView the adapter builds a fresh row, so any position can be read even
		// when it is not laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int comments(String newsid) {
		int n = 0;
		// Compares as strings; a comment with no news_id gives "" from optString and is not
		// counted.
		for (JSONObject comment : StubServer.store().each("news_comments")) {
			n += comment.optString("news_id").equals(newsid) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns true as soon as any broadcast from the application has the given action.
	 */
	private static boolean broadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does not wait after the click; each caller decides what to wait for, whether the screen
	 * finishing or a refusal toast.
	 */
	private static TopicCommentActivity comment(Intent started, String words) {
		TopicCommentActivity screen = Robolectric.buildActivity(TopicCommentActivity.class, started).setup().get();
		((EditText) screen.findViewById(R.id.comment_content)).setText(words);
		screen.findViewById(R.id.send_btn).performClick();
		return screen;
	}

	@Test
	public void opensATopicWithItsComments() throws Exception {
		TopicActivity activity = open("13");
		assertEquals("加强非物质文化遗产保护", text(activity, R.id.news_title));
		assertEquals("2014-05-11 09:00", text(activity, R.id.news_create));
		assertEquals("已赞(2)", text(activity, R.id.news_digg));
		assertEquals("评论(1)", text(activity, R.id.news_comment));
		ListView list = (ListView) activity.findViewById(R.id.comment_lv);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("zhangsan", rowText(list, 0, R.id.comment_uname));
		assertEquals("可以请老艺人进校园授课。", rowText(list, 0, R.id.comment_content));
		// lisi's topic: no delete button for zhangsan
		assertEquals(View.GONE, activity.findViewById(R.id.text_more).getVisibility());
	}

	@Test
	public void commentsOnATopicAndRepliesToAComment() throws Exception {
		final TopicActivity activity = open("11");
		final ListView list = (ListView) activity.findViewById(R.id.comment_lv);
		final int before = list.getAdapter().getCount();
		// The list must show every stored comment for topic 11 before one is added.
		assertEquals(comments("11"), before);

		activity.findViewById(R.id.text_comment).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicCommentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("11", started.getStringExtra("topic_id"));
		assertEquals(1, started.getIntExtra("send_type", 0));
		final TopicCommentActivity first = comment(started, "同意，先试点再推开。");
		// Waiting only for the comment screen to finish is not enough; the topic screen also has
		// to reload its list, which then holds one more row.
		TestSupport.idleUntil(() -> first.isFinishing() && list.getAdapter().getCount() == before + 1);
		assertEquals("同意，先试点再推开。", rowText(list, before, R.id.comment_content));
		assertEquals("评论(" + (before + 1) + ")", text(activity, R.id.news_comment));

		// a tap on lisi's comment replies to it
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Row 0 is lisi's comment (id 1, uid 2), so the reply screen gets those values and the
		// username as extras.
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, started.getIntExtra("commentId", 0));
		assertEquals(2L, started.getLongExtra("uid", 0));
		assertEquals("lisi", started.getStringExtra("username"));
		final TopicCommentActivity reply = comment(started, "学校也愿意配合。");
		TestSupport.idleUntil(() -> reply.isFinishing() && list.getAdapter().getCount() == before + 2);
		// The reply is stored and shown with the "回复@lisi：" prefix put before the typed words.
		assertEquals("回复@lisi：学校也愿意配合。", rowText(list, before + 1, R.id.comment_content));
		JSONObject stored = StubServer.store().find("news_comments", "content", "回复@lisi：学校也愿意配合。");
		// The stub store keeps the ids as strings, so getString is used for them.
		assertEquals("1", stored.getString("to_comment_id"));
		assertEquals("2", stored.getString("to_uid"));
		assertEquals("1", stored.getString("uid"));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		int before = comments("11");
		Intent intent = new Intent().putExtra("topic_id", "11").putExtra("send_type", 1);
		// Three spaces count as empty; the toast is read without idling, so the refusal has to
		// happen at once, before any request is sent.
		TopicCommentActivity screen = comment(intent, "   ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(before, comments("11"));
	}

	@Test
	public void deletesMyOwnTopic() throws Exception {
		// Topic 12 belongs to the signed-in user, so its delete button is shown.
		final TopicActivity activity = open("12");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_more).getVisibility());
		activity.findViewById(R.id.text_more).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要删除此主题吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only after the screen finishes are the success toast, the missing store record and the
		// refresh broadcast checked.
		TestSupport.idleUntil(activity::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.store().find("topics", "news_id", "12"));
		assertTrue(broadcast(TOPIC_REFRESH));
	}

	@Test
	public void aTopicGoneMeanwhileIsNotDeleted() throws Exception {
		final TopicActivity activity = open("11");
		JSONObject topic = StubServer.store().find("topics", "news_id", "11");
		// Changing the stored news_id makes topic 11 unfindable on the server, as if it had been
		// deleted while the screen was open.
		topic.put("news_id", "110");
		try {
			activity.findViewById(R.id.text_more).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A failed delete leaves the screen open, so the test waits for the failure toast
			// instead of for the screen to finish.
			TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(activity.isFinishing());
		} finally {
			// Puts the id back even if an assertion fails, so the shared store keeps topic 11 for
			// the other tests.
			topic.put("news_id", "11");
		}
	}

	@Test
	public void createsATopic() throws Exception {
		final TopicCreateActivity screen = Robolectric.buildActivity(TopicCreateActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.topic_title)).setText("完善社区议事厅制度");
		((EditText) screen.findViewById(R.id.topic_content)).setText("议事厅每月开放一次。");
		screen.findViewById(R.id.send_btn).performClick();
		TestSupport.idleUntil(screen::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The store record is looked up by its title, and both the title and the content stored
		// with it must be what was typed.
		JSONObject topic = StubServer.store().find("topics", "news_title", "完善社区议事厅制度");
		assertNotNull(topic);
		assertEquals("1", topic.getString("uid"));
		assertEquals("议事厅每月开放一次。", topic.getString("news_content"));
		assertTrue(broadcast(TOPIC_REFRESH));
	}

	@Test
	public void aTopicWithoutTitleIsRefused() throws Exception {
		TopicCreateActivity screen = Robolectric.buildActivity(TopicCreateActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.topic_content)).setText("只有内容");
		screen.findViewById(R.id.send_btn).performClick();
		// Checked without idling: a missing title is refused at once, and nothing is stored.
		assertEquals("请输入主题标题", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertNull(StubServer.store().find("topics", "news_content", "只有内容"));
	}
}
