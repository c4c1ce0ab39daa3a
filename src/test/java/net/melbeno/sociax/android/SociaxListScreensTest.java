/*
 * Drives the paged list screens in Robolectric against StubServer data, signing in before each
 * test. These are mentions, comments received, comments sent and apps. Each test starts a screen
 * and runs the main looper until the first page of 10 rows is in. It then taps the list footer to
 * load the rest and reads row text from views the adapter inflates. Further tests cover
 * pull-to-refresh, a newer item landing on top after a pull gesture, and a refused request that
 * shows a toast and no rows.
 */
package net.melbeno.sociax.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melbeno.sociax.component.SociaxList;
import com.melbeno.sociax.modle.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SociaxListScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn();
		// Clears the recorded toasts, so the refused-request test sees only a toast raised during
		// its own run.
		ShadowToast.reset();
	}

	/**
	 * Builds and fully starts the screen. The remindType extra and a position of 0 are added only
	 * when a type is given: the MessageListActivity tests pass one and the other screens pass
	 * null.
	 */
	private static <T extends Activity> T start(Class<T> screen, String remindType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (remindType != null) {
			intent.putExtra("remindType", remindType).putExtra("position", 0);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Counts data rows only, because the adapter count includes footer views; with one footer a
	 * count of 11 means 10 rows.
	 */
	private static int rows(SociaxList list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Asks the adapter for a fresh view of the row with no convertView, so rows that are not laid
	 * out on screen can still be read.
	 */
	private static String text(SociaxList list, int row, int id) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_center)).getText().toString();
	}

	/** Waits for the first page, taps the footer and waits for the whole list. */
	private static void firstAndNextPage(final SociaxList list, final int all) throws Exception {
		// The first page holds 10 rows. The footer click asks for the next page, and all is the
		// total expected after it, e.g. 12 when the second page has 2 rows.
		TestSupport.idleUntil(() -> rows(list) == 10);
		list.getFooterView().performClick();
		TestSupport.idleUntil(() -> rows(list) == all);
	}

	@Test
	public void mentionsOfMeShowPagedNewestFirst() throws Exception {
		MessageListActivity screen = start(MessageListActivity.class, "atme");
		SociaxList list = screen.findViewById(R.id.ml_atom_list);
		assertEquals("提到我的", title(screen));
		// The mentions type shows the atom list and hides the comment list; both lists live in the
		// same screen.
		assertEquals(View.GONE, screen.findViewById(R.id.ml_comment_list).getVisibility());
		TestSupport.idleUntil(() -> rows(list) == 10);
		assertEquals("lisi", text(list, 1, R.id.atom_uname));
		assertEquals("@zhangsan 年会节目报名开始", text(list, 1, R.id.atom_content));
		list.getFooterView().performClick();
		TestSupport.idleUntil(() -> rows(list) == 12);
		assertEquals("@zhangsan 周例会材料已发到邮箱", text(list, 11, R.id.atom_content));
		// Every row on both pages must mention the signed-in user.
		for (int i = 0; i < 12; i++) {
			assertTrue(text(list, i, R.id.atom_content).contains("@zhangsan"));
		}

		// the short page was the last: the footer tells so
		assertEquals("没有更多了", ((TextView) list.getFooterView()).getText().toString());
	}

	@Test
	public void commentsToMeShowWithThePostTheyAreOn() throws Exception {
		MessageListActivity screen = start(MessageListActivity.class, "comment");
		SociaxList list = screen.findViewById(R.id.ml_comment_list);
		assertEquals("评论我的", title(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.ml_atom_list).getVisibility());
		firstAndNextPage(list, 12);
		assertEquals("lisi", text(list, 0, R.id.comment_uname));
		assertEquals("已阅", text(list, 0, R.id.comment_content));
		assertEquals("评论我的分享：本周值班安排", text(list, 0, R.id.comment_source));
		assertEquals("收到", text(list, 11, R.id.comment_content));
		// None of the received comments may be written by the signed-in user.
		for (int i = 0; i < 12; i++) {
			assertTrue(!text(list, i, R.id.comment_uname).equals("zhangsan"));
		}
	}

	@Test
	public void commentsISentShowWhosePostTheyAreOn() throws Exception {
		CommentSendActivity screen = start(CommentSendActivity.class, null);
		SociaxList list = screen.findViewById(R.id.comment_send_list);
		assertEquals("我发出的评论", title(screen));
		firstAndNextPage(list, 12);
		assertEquals("谢谢", text(list, 0, R.id.comment_content));
		assertEquals("评论wangwu的分享：@zhangsan 资料室钥匙在前台", text(list, 0, R.id.comment_source));
		assertEquals("材料收到了", text(list, 11, R.id.comment_content));
		// Every comment on this screen must be written by the signed-in user.
		for (int i = 0; i < 12; i++) {
			assertEquals("zhangsan", text(list, i, R.id.comment_uname));
		}
	}

	@Test
	public void appListShowsTheAppsAPageAtATime() throws Exception {
		MobileAppListActivity screen = start(MobileAppListActivity.class, null);
		SociaxList list = screen.findViewById(R.id.mobileapp_list);
		assertEquals("应用", title(screen));
		firstAndNextPage(list, 12);
		assertEquals("签到", text(list, 0, R.id.mobile_app_name));
		assertEquals("会议", text(list, 11, R.id.mobile_app_name));

		// pulling the list down loads the first page again in place of the rows shown
		screen.refreshHeader();
		// The count drops back from 12 to 10, which shows the refresh replaced the rows instead of
		// appending to them.
		TestSupport.idleUntil(() -> rows(list) == 10);
		assertEquals("签到", text(list, 0, R.id.mobile_app_name));
	}

	@Test
	public void pullingTheMentionsDownPutsNewerOnesOnTop() throws Exception {
		MessageListActivity screen = start(MessageListActivity.class, "atme");
		SociaxList list = screen.findViewById(R.id.ml_atom_list);
		TestSupport.idleUntil(() -> rows(list) == 10);
		// feeds is the store's own array, so a feed added to it is part of the next read. Edits
		// are made under the store's lock, like the other store edits in these tests.
		JSONArray feeds = StubServer.store().list("weibo_feeds");
		synchronized (StubServer.store()) {
			// uid 3 is the author whose name the new top row must show.
			feeds.put(new JSONObject().put("feed_id", 99).put("uid", 3).put("content", "@zhangsan 新消息")
					.put("ctime", 1700020000));
		}
		try {
			// A down, move, up drag from y 5 to y 300 over 100 ms makes the pull-down gesture. The
			// rows then grow from 10 to 11, with the new feed at index 0 and the former top row at
			// index 1.
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 150, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
			TestSupport.idleUntil(() -> rows(list) == 11);
			assertEquals("@zhangsan 新消息", text(list, 0, R.id.atom_content));
			assertEquals("wangwu", text(list, 0, R.id.atom_uname));
			assertEquals("@zhangsan 资料室钥匙在前台", text(list, 1, R.id.atom_content));
		} finally {
			// Removes the added feed, the last in the array, so later tests see the store as
			// before. This sits in finally so a failed assertion still restores the store.
			synchronized (StubServer.store()) {
				feeds.remove(feeds.length() - 1);
			}
		}
	}

	@Test
	public void aRefusedRequestIsToldAndShowsNoRows() throws Exception {
		// A user with uid 1 but with tokens the server does not accept, so the screen's first
		// request is refused.
		Thinksns.setMy(new User(new JSONObject().put("uid", 1).put("oauth_token", "stale")
				.put("oauth_token_secret", "stale")));
		CommentSendActivity screen = start(CommentSendActivity.class, null);
		SociaxList list = screen.findViewById(R.id.comment_send_list);
		// Waits for any toast, then checks that it is the load-failed message and that the list
		// stayed empty.
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
	}
}
