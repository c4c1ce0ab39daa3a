/*
 * Tests the task, task-category, weiba, post-comment and followed-post adapters inside the test
 * host. Each test checks the rows built and what the stub server or the local table holds after a
 * tap. Each adapter loads from the stub server after host.show, so tests first wait for its count.
 * Taps send requests in the background, so checks wait on the row or the stored flag. Store reads
 * go through stored, which locks the store object. Tests that change shared data undo the change
 * in finally, so other tests see the store unchanged.
 */
package com.melbeno.sociax.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.db.ThinksnsTableSqlHelper;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Posts;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.TaskCategory;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;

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
public class TaskAndForumAdaptersTest {
	private AdapterHost host;

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn();
		ShadowToast.reset();
		host = Robolectric.buildActivity(AdapterHost.class).setup().get();
	}

	private View row(SociaxListAdapter adapter, int position) {
		return adapter.getView(position, null, host.list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int background(View row, int id) {
		// Reads the resource a view's background was created from.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * A done task's title is drawn with the strike-through paint flag, so this tells done from not
	 * done.
	 */
	private static boolean struck(View row) {
		return (((TextView) row.findViewById(R.id.task_title_text)).getPaint().getFlags()
				& Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private static JSONObject stored(String list, String key, int id) {
		// Locks the store while searching, as the tests' own changes do, so a read never runs
		// against a list being changed.
		synchronized (StubServer.store()) {
			return StubServer.store().find(list, key, id);
		}
	}

	private static int flag(int taskId, String name) {
		// optInt gives 0 for a missing flag, so an unset flag reads as not set.
		return stored("tasks", "task_id", taskId).optInt(name);
	}

	@Test
	public void taskCategoriesShowWithTheirCountsAndLooseTasksToggleDone() throws Exception {
		final TaskCategroyAdapter adapter = new TaskCategroyAdapter(host, new ListData<SociaxItem>());
		host.show(adapter);
		// Seven rows: five categories followed by the two tasks that are in no category.
		TestSupport.idleUntil(() -> adapter.getCount() == 7);
		String[][] categories = { { "工作", "3" }, { "生活", "1" }, { "项目组", "1" }, { "星标任务", "2" }, { "已完成", "1" } };
		for (int i = 0; i < categories.length; i++) {
			assertEquals(categories[i][0], text(row(adapter, i), R.id.task_cate_text));
			assertEquals(categories[i][1], text(row(adapter, i), R.id.image_count));
		}
		// my category shared with others, one of mine not shared, one shared with me
		assertEquals(R.drawable.my_share, background(row(adapter, 0), R.id.image_share));
		assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.image_share).getVisibility());
		assertEquals(R.drawable.task_share, background(row(adapter, 2), R.id.image_share));

		// the tasks in no category follow, with the overdue deadline shown
		assertEquals("给王五回电话", text(row(adapter, 5), R.id.task_title_text));
		// The first loose task shows no deadline, while the second shows its overdue date.
		assertEquals(View.GONE, row(adapter, 5).findViewById(R.id.task_time_text).getVisibility());
		assertEquals("预约体检", text(row(adapter, 6), R.id.task_title_text));
		assertEquals("2014/01/01", text(row(adapter, 6), R.id.task_time_text));

		// tapping its box marks the task done, and again not done
		row(adapter, 5).findViewById(R.id.img_task_is_do).performClick();
		// Waits for the strike-through, then checks the server flag and the check-box icon.
		TestSupport.idleUntil(() -> struck(row(adapter, 5)));
		assertEquals(1, flag(6, "is_over"));
		assertEquals(R.drawable.do_task, image(row(adapter, 5), R.id.img_task_is_do));
		row(adapter, 5).findViewById(R.id.img_task_is_do).performClick();
		TestSupport.idleUntil(() -> !struck(row(adapter, 5)));
		assertEquals(0, flag(6, "is_over"));
		assertEquals(R.drawable.btn_task_un_do, image(row(adapter, 5), R.id.img_task_is_do));
	}

	@Test
	public void tasksOfACategoryAreStarredAndDone() throws Exception {
		ListData<SociaxItem> categories = ((Thinksns) RuntimeEnvironment.getApplication()).getTasksApi()
				.getTaskCategoryList();
		final TaskAdapter adapter = new TaskAdapter(host, new ListData<SociaxItem>());
		// Setting the category directly makes the load list that category's tasks. Entry 0 is the
		// first category the API returns, the one with three tasks.
		adapter.tCategoryById = (TaskCategory) categories.get(0);
		host.show(adapter);
		TestSupport.idleUntil(() -> adapter.getCount() == 3);
		View first = row(adapter, 0);
		assertEquals("写周报", text(first, R.id.task_title_text));
		assertEquals(R.drawable.add_star, image(first, R.id.img_task_is_star));
		assertEquals(View.VISIBLE, first.findViewById(R.id.img_task_has_desc).getVisibility());
		assertEquals("2014/01/01", text(first, R.id.task_time_text));
		View done = row(adapter, 2);
		assertEquals("交报销单据", text(done, R.id.task_title_text));
		assertTrue(struck(done));
		assertEquals(R.drawable.done_task_item_bg, background(done, R.id.task_item_layout));
		assertEquals(View.GONE, done.findViewById(R.id.task_time_text).getVisibility());

		View second = row(adapter, 1);
		assertEquals("整理会议纪要", text(second, R.id.task_title_text));
		assertEquals(R.drawable.un_star, image(second, R.id.img_task_is_star));
		assertEquals(View.GONE, second.findViewById(R.id.img_task_has_desc).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.task_time_text).getVisibility());
		// The finally below undoes the star and the done mark, even on failure, because they
		// change task 2 in the shared store.
		try {
			// starring reloads the list; doing marks the row
			second.findViewById(R.id.img_task_is_star).performClick();
			TestSupport.idleUntil(() -> image(row(adapter, 1), R.id.img_task_is_star) == R.drawable.add_star);
			assertEquals(1, flag(2, "is_star"));
			row(adapter, 1).findViewById(R.id.img_task_is_do).performClick();
			TestSupport.idleUntil(() -> struck(row(adapter, 1)));
			assertEquals(1, flag(2, "is_over"));
			assertEquals(R.drawable.do_task, image(row(adapter, 1), R.id.img_task_is_do));

			// a category by type lists the tasks of that type
			final TaskAdapter starred = new TaskAdapter(host, new ListData<SociaxItem>());
			// Entry 3 is the category of starred tasks. Task 2, starred above, is now among its
			// three rows.
			starred.tCategoryById = (TaskCategory) categories.get(3);
			host.show(starred);
			TestSupport.idleUntil(() -> starred.getCount() == 3);
			assertEquals("整理会议纪要", text(row(starred, 1), R.id.task_title_text));
			assertEquals("预约体检", text(row(starred, 2), R.id.task_title_text));
		} finally {
			// Tapping both again clears the star and the done mark. The wait makes sure the store
			// is back to zero before the next test.
			row(adapter, 1).findViewById(R.id.img_task_is_star).performClick();
			row(adapter, 1).findViewById(R.id.img_task_is_do).performClick();
			TestSupport.idleUntil(() -> flag(2, "is_star") == 0 && flag(2, "is_over") == 0);
		}
	}

	private static int cachedFollowState(int weibaId) {
		// Opens the app's local database directly by name and version and reads the cached follow
		// state of a weiba for user 1. It returns -1 when no row is cached.
		Cursor cursor = new ThinksnsTableSqlHelper(RuntimeEnvironment.getApplication(), "thinksns", null, 12)
				.getReadableDatabase().rawQuery("select followstate from weiba where weiba_id = ? and my_uid = 1",
						new String[] { String.valueOf(weibaId) });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	private static boolean followedBy(int weibaId, long uid) {
		JSONArray uids = stored("weibas", "weiba_id", weibaId).optJSONArray("follower_uids");
		// Matches the uid as a whole word in the array's JSON text, so uid 1 does not match 11.
		return uids.toString().matches(".*\\b" + uid + "\\b.*");
	}

	@Test
	public void weibasAreFollowedAndUnfollowed() throws Exception {
		final WeibaListAdapter adapter = new WeibaListAdapter(host, new ListData<SociaxItem>());
		host.show(adapter);
		TestSupport.idleUntil(() -> adapter.getCount() == 3);
		View first = row(adapter, 0);
		assertEquals("读书会", text(first, R.id.tv_weiba_name));
		assertEquals("粉丝数:2", text(first, R.id.tv_weiba_fcount));
		assertEquals("帖子数:2", text(first, R.id.tv_weiba_pcount));
		assertEquals("每月共读一本书", text(first, R.id.tv_weiba_intro));
		assertEquals("取消关注", text(first, R.id.tv_weiba_follow));
		// The follow state is also written to the local weiba table, alongside the server.
		assertEquals(1, cachedFollowState(1));

		final View third = row(adapter, 2);
		final TextView follow = (TextView) third.findViewById(R.id.tv_weiba_follow);
		assertEquals("羽毛球", text(third, R.id.tv_weiba_name));
		assertEquals("关注", follow.getText().toString());
		// The not-followed button has the plus background and switches to minus once followed.
		assertEquals(R.drawable.plus_follow_list, background(third, R.id.tv_weiba_follow));
		follow.performClick();
		TestSupport.idleUntil(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.minus_follow_list, background(third, R.id.tv_weiba_follow));
		assertTrue(followedBy(3, 1));
		assertEquals(1, cachedFollowState(3));

		follow.performClick();
		TestSupport.idleUntil(() -> "关注".equals(follow.getText().toString()));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!followedBy(3, 1));
		assertEquals(0, cachedFollowState(3));
	}

	@Test
	public void followingAWeibaTheServerRefusesChangesNothing() throws Exception {
		final WeibaListAdapter adapter = new WeibaListAdapter(host, new ListData<SociaxItem>());
		host.show(adapter);
		TestSupport.idleUntil(() -> adapter.getCount() == 3);
		TextView follow = (TextView) row(adapter, 2).findViewById(R.id.tv_weiba_follow);
		JSONArray weibas = StubServer.store().list("weibas");
		Object gone;
		synchronized (StubServer.store()) {
			// Removing the third weiba from the server's list makes the follow request for it
			// fail. finally puts it back.
			gone = weibas.remove(2);
		}
		try {
			follow.performClick();
			TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
			assertEquals("关注", follow.getText().toString());
			// Nothing changed: the button still offers following, and the cached state stays 0.
			assertEquals(0, cachedFollowState(3));
		} finally {
			synchronized (StubServer.store()) {
				weibas.put(gone);
			}
		}
	}

	@Test
	public void commentsOfAPostComeAPageAtATime() throws Exception {
		// Fetches post 1 directly, to give the adapter the post whose comments it lists.
		Posts posts = (Posts) ((Thinksns) RuntimeEnvironment.getApplication()).getWeibaApi().postDetail(1);
		final CommentPostAdapter adapter = new CommentPostAdapter(host, new ListData<SociaxItem>(), posts);
		host.show(adapter);
		// The first page holds 20 comments.
		TestSupport.idleUntil(() -> adapter.getCount() == 20);
		View first = row(adapter, 0);
		assertEquals("wangwu", text(first, R.id.com_uname));
		assertEquals("写得好（1）", text(first, R.id.com_content));
		assertEquals("沙发", text(first, R.id.com_floor));
		assertTrue(text(first, R.id.com_ctime).length() > 0);
		// The first two floors have their own labels; from the third on, the floor number is
		// shown.
		assertEquals("板凳", text(row(adapter, 1), R.id.com_floor));
		assertEquals("zhangsan", text(row(adapter, 1), R.id.com_uname));
		assertEquals("3楼", text(row(adapter, 2), R.id.com_floor));

		// Tapping the footer loads the next page, which appends the last two comments after the
		// first twenty.
		host.list.getFooterView().performClick();
		TestSupport.idleUntil(() -> adapter.getCount() == 22);
		assertEquals("22楼", text(row(adapter, 21), R.id.com_floor));
		assertEquals("同意楼上（22）", text(row(adapter, 21), R.id.com_content));

		// that short page was the last: the footer tells so
		assertEquals("没有更多了", ((TextView) host.list.getFooterView()).getText().toString());
	}

	@Test
	public void postsIFollowShowNewestFirst() throws Exception {
		final FollowPostListAdapter adapter = new FollowPostListAdapter(host, new ListData<SociaxItem>());
		host.show(adapter);
		TestSupport.idleUntil(() -> adapter.getCount() == 3);
		// that short page is the last: the footer tells so, and a tap starts no load (which would
		// hold the footer until it ends)
		assertEquals("没有更多了", ((TextView) host.list.getFooterView()).getText().toString());
		host.list.getFooterView().performClick();
		// The footer still being clickable right after the tap shows no load was started.
		assertTrue(host.list.getFooterView().isClickable());
		String[][] posts = { { "本月书单", "zhangsan", "读书会", "1 回复" }, { "秋天的银杏", "wangwu", "摄影", "0 回复" },
				{ "《活着》读后感", "lisi", "读书会", "22 回复" } };
		for (int i = 0; i < posts.length; i++) {
			View row = row(adapter, i);
			assertEquals(posts[i][0], text(row, R.id.post_title));
			assertEquals(posts[i][1], text(row, R.id.post_uname));
			assertEquals(posts[i][2], text(row, R.id.post_weiba));
			assertEquals(posts[i][3], text(row, R.id.post_reply_count));
		}

		// pulled down, the list loads its first page again in place of the rows shown
		JSONArray stored = StubServer.store().list("weiba_posts");
		// Adds a newer post to the server's store under the lock; finally removes it.
		synchronized (StubServer.store()) {
			stored.put(new JSONObject().put("post_id", 9).put("weiba_id", 2).put("uid", 2).put("title", "晨光")
					.put("post_time", 1700009000));
		}
		try {
			host.refreshHeader();
			// The refresh replaces the rows rather than appending, so there are four rows, with
			// the new post first.
			TestSupport.idleUntil(() -> adapter.getCount() == 4);
			assertEquals("晨光", text(row(adapter, 0), R.id.post_title));
			assertEquals("本月书单", text(row(adapter, 1), R.id.post_title));
		} finally {
			synchronized (StubServer.store()) {
				// The added post was the last one put, so removing the last index takes out
				// exactly it.
				stored.remove(stored.length() - 1);
			}
		}
	}
}
