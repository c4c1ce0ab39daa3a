/*
 * Robolectric tests that start from the launcher activity found through the manifest, sign in, and
 * then drive the home screen. They cover its pages (news with a slideshow, contacts, groups, share
 * and topics, announcements and events, chats, more), the slide menu's notice pages, the
 * right-hand icon, the update offer and the re-check broadcast. Most tests call home(), which
 * signs in as zhangsan, builds the home from the intent the login started, and keeps its
 * controller so tearDown can pause it. The helpers count and read ListView rows past header and
 * footer views, tap views and idle the main looper, and pop started activities with next().
 * Expected values are often computed from the stub server's store rather than written out.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.melbeno.shidao.db.MyReadNotifySqlHelper;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.sociax.service.MessageService;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;
import net.melbeno.sociax.android.user.UserInfoActivity;
import net.melbeno.sociax.android.weibo.WeiboCreateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The start and the home screen, each job from the launcher: login, then the home's pages. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
	/**
	 * Set only by home(); stays null in tests that never open the home, and tearDown checks for
	 * that.
	 */
	private ActivityController<ShiDaoHomeActivity> controller;
	private ShiDaoHomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Each test starts the stub server again, and toasts are reset so showedToast sees only
		// this test's toasts.
		StubServer.start();
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		// stops the home page's chat poll
		if (controller != null) {
			// Pausing the home screen stops the chat poll it runs, so it does not keep running
			// into the next test.
			controller.pause();
		}
	}

	/** The launcher that the manifest names. */
	private static ShiDaoLoginActivity launcher() {
		// An ACTION_MAIN intent with the launcher category, limited to this package, resolves to
		// the activity the manifest marks as the entry point.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when no activity matches, in which case reading
		// activityInfo below fails.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return (ShiDaoLoginActivity) Robolectric.buildActivity(ShiDaoLoginActivity.class, main).setup().get();
	}

	private static void signIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Only fills the fields and clicks; callers wait for the outcome themselves.
		login.findViewById(R.id.login_button).performClick();
	}

	/** Signs in as zhangsan from the launcher and opens the home screen that the login starts. */
	private ShiDaoHomeActivity home() throws Exception {
		final ShiDaoLoginActivity login = launcher();
		signIn(login, "zhangsan", "123456");
		// The login finishes once the server accepts the user, and the home intent it started is
		// still queued on its shadow.
		TestSupport.idleUntil(() -> login.isFinishing());
		controller = Robolectric.buildActivity(ShiDaoHomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		home = controller.get();
		// The home counts as ready once the news list has at least one data row.
		TestSupport.idleUntil(() -> rows(list(R.id.mylistview_home)) > 0);
		return home;
	}

	private ListView list(int id) {
		return (ListView) home.findViewById(id);
	}

	private static int rows(ListView list) {
		// Adapter counts include header and footer views, such as the 更多 footer; for example,
		// three adapter items with one header and one footer are one data row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int row) {
		// getView with no view to recycle builds a fresh row on each call, so text read from it
		// reflects the current data.
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	/** A news row as the list shows it (binding row 0 again would make a new slideshow). */
	private static View shownNews(ListView list, int row) {
		// getChildAt counts only the children on screen, so the first visible position is
		// subtracted from the adapter position.
		return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	/** The row of a group list with this title, or -1. */
	private static int rowWith(ListView list, String title) {
		for (int i = 0; i < rows(list); i++) {
			if (text(list, i, R.id.edit_group_title).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	private static void clickRow(ListView list, int row) {
		// The click position must include the header views; the id passed equals that position.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(row(list, row), position, position);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		home.findViewById(id).performClick();
		// Idling after each click lets page switches and posted work finish before the test reads
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper a frame on, so the views are laid out. */
	private static void frame() {
		// Advancing the clock by 50 ms runs layout and any work posted for that time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	private static void touch(View view, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same instant, horizontally centred, act as a tap at height y.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
	}

	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertStarts(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** The count a menu button's badge draws, or null when it shows none. */
	private String badge(int id) {
		// Draws the button onto a 300 by 48 bitmap and reads the texts recorded by ShadowCanvas.
		// One recorded text is taken as the label alone; with two or more, the last one is the
		// badge's count.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888));
		home.findViewById(id).draw(canvas);
		ShadowCanvas drawn = Shadow.extract(canvas);
		int texts = drawn.getTextHistoryCount();
		return texts < 2 ? null : drawn.getDrawnTextEvent(texts - 1).text;
	}

	@Test
	public void theLauncherIsTheLoginScreenWithItsLinks() {
		// Only the launcher is built here; the links below are checked through the intents they
		// start.
		ShiDaoLoginActivity login = launcher();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_username).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_password).getVisibility());
		login.findViewById(R.id.login_forget).performClick();
		// getNextStartedActivity pops intents in start order, so each link's intent is checked
		// right after its click.
		assertStarts(shadowOf(login).getNextStartedActivity(), ForgetPasswordActivity.class);
		login.findViewById(R.id.login_preregist).performClick();
		assertStarts(shadowOf(login).getNextStartedActivity(), PreregistActivity.class);
		login.findViewById(R.id.login_selfregist).performClick();
		assertStarts(shadowOf(login).getNextStartedActivity(), SelfregistActivity.class);
	}

	@Test
	public void aWrongPasswordIsToldAndTheRightOneOpensTheNews() throws Exception {
		// Clearing the current user first means the null check below proves the failed login set
		// no user.
		Thinksns.setMy(null);
		final ShiDaoLoginActivity login = launcher();
		signIn(login, "zhangsan", "wrong");
		// among the toasts shown (a list task of an earlier screen may toast its reply too)
		TestSupport.idleUntil(() -> ShadowToast.showedToast("登录失败:用户名或密码错误"));
		assertFalse(login.isFinishing());
		// A failed login leaves no current user.
		assertNull(Thinksns.getMy());

		// home() builds a fresh launcher, so the login screen that failed above is not reused.
		home();
		assertEquals("zhangsan", Thinksns.getMy().getUserName());
		assertEquals("新闻", text(R.id.tv_title));
		// news 1 is pinned: it is in the slideshow, not the list
		assertEquals("委员视察城区交通改造工程",
				((TextView) shownNews(list(R.id.mylistview_home), 0).findViewById(R.id.news_title)).getText());
		// the server's version is this one: no update is offered
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theNewsListPagesAndItsSlideshowAdvancesAndOpensTheNews() throws Exception {
		home();
		final ListView news = list(R.id.mylistview_home);
		// The first page shows one data row; the pinned news item sits in the slideshow instead.
		assertEquals(1, rows(news));
		assertEquals("更多", text(R.id.footer_view));
		((View) home.findViewById(R.id.footer_view).getParent()).performClick();
		TestSupport.idleUntil(() -> rows(news) == 2);
		assertEquals("政协理论学习中心组专题学习", text(news, 1, R.id.news_title));
		// After the second page the footer reports that there is no more data.
		assertEquals("没有更多数据", text(R.id.footer_view));

		shownNews(news, 0).findViewById(R.id.rl_new_layout).performClick();
		// The first list row opens news 2.
		assertEquals("2", next().getStringExtra("newsid"));

		// the slideshow: one dot per picture news; every 5 s the next, with its title
		final ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		// The dots are added as the picture news load, one for each of the three.
		TestSupport.idleUntil(() -> dots.getChildCount() == 3);
		frame();
		final String[] titles = { "市政协召开十一届三次常委会议", "委员视察城区交通改造工程", "政协理论学习中心组专题学习" };
		final Gallery gallery = (Gallery) home.findViewById(R.id.gallery1);
		final int first = gallery.getSelectedItemPosition();
		TestSupport.idleUntil(() -> gallery.getSelectedItemPosition() != first
				&& titles[gallery.getSelectedItemPosition() % 3].equals(text(R.id.tv_pic_title)));
		int position = gallery.getSelectedItemPosition();
		// Clicking the selected picture opens its news.
		gallery.performItemClick(gallery.getSelectedView(), position, position);
		assertStarts(next(), NewsActivity.class);
	}

	@Test
	public void theContactsShowColleaguesByLetterWithTheLetterBarAndTheSearchAndTheDepartmentTree() throws Exception {
		home();
		tap(R.id.bartext_addresslist);
		assertEquals("通讯录", text(R.id.tv_title));
		// The contacts page has no right-hand icon.
		assertEquals(View.GONE, home.findViewById(R.id.iv_right_icon).getVisibility());
		assertEquals("全部", text(R.id.activities));
		assertEquals("聊天", text(R.id.announce));
		// the colleagues (the users) by name, each initial's row before them
		final List<String> shown = new ArrayList<String>();
		// Expected rows come from the store: names sorted, each preceded by its uppercase initial
		// the first time that initial appears; for example, lisi, wangwu and zhangsan give L,
		// lisi, W, wangwu, Z, zhangsan.
		List<String> names = new ArrayList<String>();
		for (JSONObject user : StubServer.store().each("users")) {
			names.add(user.getString("uname"));
		}
		Collections.sort(names);
		for (String name : names) {
			String letter = name.substring(0, 1).toUpperCase();
			if (!shown.contains(letter)) {
				shown.add(letter);
			}
			shown.add(name);
		}
		final ListView contacts = list(R.id.mylistview_home_contacts);
		// The contacts load after the tap, so the test waits for the exact number of expected
		// rows.
		TestSupport.idleUntil(() -> rows(contacts) == shown.size());
		for (int i = 0; i < shown.size(); i++) {
			assertEquals(shown.get(i), text(contacts, i, R.id.employee_name));
		}
		// the letter bar: W brings its colleagues to the top
		View letters = home.findViewById(R.id.my_letterview);
		assertEquals(View.VISIBLE, letters.getVisibility());
		frame();
		// The touch height 22.5/26 is the middle of the 23rd of 26 equal slots, which is W when
		// the slots run A to Z.
		touch(letters, letters.getHeight() * 22.5f / 26);
		frame();
		// The letter tap scrolls W's initial row to the top of the list.
		assertEquals(contacts.getHeaderViewsCount() + shown.indexOf("W"), contacts.getFirstVisiblePosition());

		// the search, and a chat with the colleague found
		((EditText) home.findViewById(R.id.edit_searchkuang)).setText("wang");
		// Typing filters at once, with no idling; "wang" leaves a single row.
		assertEquals(1, rows(contacts));
		clickRow(contacts, 0);
		// The chat starts after a further step, so the wait is for any started activity to appear.
		TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent chat = next();
		assertStarts(chat, WeiChatSendActivity.class);
		// The one match is colleague 3.
		assertEquals("3", chat.getStringExtra("colleague_id"));
		((EditText) home.findViewById(R.id.edit_searchkuang)).setText("");
		// Clearing the search restores every row.
		assertEquals(shown.size(), rows(contacts));

		// 类别: the department tree; a department opens, a colleague starts a chat
		tap(R.id.bt_my_colleague);
		// The wait also checks the item type, so a two-row list that is not yet the tree cannot
		// pass.
		TestSupport.idleUntil(() -> rows(contacts) == 2 && contacts.getAdapter().getItem(1) instanceof TreeElement);
		assertEquals("办公室", text(contacts, 0, R.id.outline_name));
		assertEquals("信息科", text(contacts, 1, R.id.outline_name));
		clickRow(contacts, 0);
		// Opening the first department inserts its two people, giving four rows, with lisi third.
		assertEquals(4, rows(contacts));
		assertEquals("lisi", text(contacts, 2, R.id.outline_name));
		clickRow(contacts, 2);
		TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		// Tapping lisi starts a chat with colleague 2.
		assertEquals("2", next().getStringExtra("colleague_id"));
	}

	/** Answers the open dialog's text field and presses its button. */
	private static void answer(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the text field the answer is typed into.
		EditText field = (EditText) shadowOf(dialog).getView();
		field.setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theGroupsAndPrivateGroupsListAndTheirNewGroupDialogsAskForAName() throws Exception {
		// a group of mine that has no chat yet
		String gid = String.valueOf(StubServer.store().nextId("colleague_groups", "colleague_group_id"));
		StubServer.store().list("colleague_groups").put(new JSONObject().put("colleague_group_id", gid).put("uid", "1")
				.put("title", "宣传小组").put("sort", gid));
		StubServer.store().list("chat_group_members").put(new JSONObject().put("colleague_group_id", gid).put("uid", 1))
				.put(new JSONObject().put("colleague_group_id", gid).put("uid", 2));
		home();
		tap(R.id.bartext_addresslist);
		final ListView groups = list(R.id.mylistview_home);
		tap(R.id.bt_group);
		// The groups load after the tap; the comparison is above 0 because row 0 creates a new
		// group.
		TestSupport.idleUntil(() -> rowWith(groups, "信息科群") > 0);
		assertTrue(rowWith(groups, "调研小组") > 0);
		clickRow(groups, rowWith(groups, "办公室群"));
		Intent chat = next();
		assertStarts(chat, WeiChatSendActivity.class);
		// An existing group's chat opens as type 2 with that chat's messageId, 3.
		assertEquals(2, chat.getIntExtra("type", 0));
		assertEquals("1", chat.getStringExtra("colleague_group_id"));
		assertEquals(3, chat.getIntExtra("messageId", 0));
		// the first tap on it makes its chat, the second opens that one
		clickRow(groups, rowWith(groups, "宣传小组"));
		// The first tap on the new group has to create its chat, so the wait is for the started
		// activity.
		TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		int made = next().getIntExtra("messageId", 0);
		assertTrue(made > 0);
		clickRow(groups, rowWith(groups, "宣传小组"));
		// The second tap reuses the chat just made, so the same messageId comes back without
		// waiting.
		assertEquals(made, next().getIntExtra("messageId", 0));
		clickRow(groups, 0);
		// A name of only a space is refused as empty.
		answer(" ", DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("创建失败:您输入的名称为空"));
		clickRow(groups, 0);
		answer("新的调研组", DialogInterface.BUTTON_POSITIVE);
		Intent create = next();
		assertStarts(create, GroupInfoActivity.class);
		assertEquals("新的调研组", create.getStringExtra("create_title"));
		assertEquals("create", create.getStringExtra("style"));

		tap(R.id.bt_self_group);
		TestSupport.idleUntil(() -> rowWith(groups, "家人") > 0);
		assertTrue(rowWith(groups, "老同学") > 0);
		clickRow(groups, 0);
		// 家 人 with an inner space is refused as the existing 家人, and no screen is started.
		answer("家 人", DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("创建失败:该私人通讯录已存在"));
		assertNull(next());
		clickRow(groups, 0);
		answer("球友", DialogInterface.BUTTON_POSITIVE);
		create = next();
		assertStarts(create, SelfGroupInfoActivity.class);
		assertEquals("球友", create.getStringExtra("create_title"));
		// Tapping an existing private group opens it by title.
		clickRow(groups, rowWith(groups, "家人"));
		Intent open = next();
		assertStarts(open, SelfGroupActivity.class);
		assertEquals("家人", open.getStringExtra("self_group_title"));

		// lisi's 读书会, which I am in: I leave it
		clickRow(groups, rowWith(groups, "读书会"));
		open = next();
		// manage is 1 for this group, and its menu asks to leave rather than remove.
		assertEquals(1, open.getIntExtra("manage", 0));
		final SelfGroupActivity others = Robolectric.buildActivity(SelfGroupActivity.class, open).setup().get();
		SelfGroupScreensTest.menu(others, R.id.exit);
		assertEquals("确认退出该群?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		GroupScreensTest.confirm();
		TestSupport.idleUntil(() -> others.isFinishing());
		// After leaving, group 3 keeps only uid 2.
		assertEquals("[2]", SelfGroupScreensTest.members("3").toString());
	}

	@Test
	public void theShareAndTopicListsShowAndATopicOpens() throws Exception {
		home();
		tap(R.id.bartext_share);
		assertEquals("分享", text(R.id.tv_title));
		assertEquals("主题", text(R.id.announce));
		final ListView feed = list(R.id.weiboList_home);
		assertEquals(View.VISIBLE, feed.getVisibility());
		// The wait is for more than one post before the top one is compared.
		TestSupport.idleUntil(() -> rows(feed) > 1);
		// the newest post first
		JSONObject newest = null;
		// The expected first post is the stored post with the highest feed_id, whatever its place
		// in the store.
		for (JSONObject post : StubServer.store().each("weibo_feeds")) {
			newest = newest == null || post.getInt("feed_id") > newest.getInt("feed_id") ? post : newest;
		}
		assertEquals(newest.getString("content"), text(feed, 0, R.id.weibo_content));
		// The author shown is looked up from the post's uid in the users list.
		assertEquals(StubServer.store().find("users", "uid", newest.get("uid")).getString("uname"),
				text(feed, 0, R.id.weibo_uname));

		tap(R.id.announce);
		assertEquals("主题", text(R.id.tv_title));
		final ListView topics = list(R.id.mylistview_home);
		// the first page of the topics: two
		TestSupport.idleUntil(() -> rows(topics) == 2);
		JSONObject second = StubServer.store().list("topics").getJSONObject(1);
		assertEquals(StubServer.store().list("topics").getJSONObject(0).getString("news_title"),
				text(topics, 0, R.id.news_title));
		assertEquals(second.getString("news_title"), text(topics, 1, R.id.news_title));
		assertEquals("建议利用学校操场夜间开放停车。", text(topics, 0, R.id.weibo_content));
		clickRow(topics, 1);
		Intent open = next();
		assertStarts(open, TopicActivity.class);
		// Tapping a topic opens TopicActivity with that topic's news_id.
		assertEquals(second.getString("news_id"), open.getStringExtra("newsid"));
		assertEquals("主题详情", open.getStringExtra("title"));
	}

	@Test
	public void theAnnouncementsAndEventsListWithTheirNewCountsAndOpen() throws Exception {
		home();
		// the message service the home started tells the new items' counts
		Intent service = shadowOf(home).getNextStartedService();
		assertStarts(service, MessageService.class);
		Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		// The counts arrive through the main looper, which shows the bottom reminder dots.
		TestSupport.idleUntil(() -> home.findViewById(R.id.buttom_announceremind).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.buttom_shareremind).getVisibility());

		tap(R.id.bartext_announce);
		assertEquals("公告活动", text(R.id.tv_title));
		assertEquals(View.GONE, home.findViewById(R.id.iv_right_icon).getVisibility());
		assertEquals("3", text(R.id.remind_newAnnounce));
		assertEquals("3", text(R.id.remind_newActivity));
		// Opening the page hides the bottom reminder for announcements.
		assertEquals(View.GONE, home.findViewById(R.id.buttom_announceremind).getVisibility());
		// opening the page took the announcements as read
		assertEquals("3", MyReadNotifySqlHelper.getInstance(home).getMyNotify().getString("announcement"));
		final ListView list = list(R.id.mylistview_home);
		TestSupport.idleUntil(() -> rows(list) == 3);
		assertEquals("办公楼停电检修公告", text(list, 1, R.id.activity_title));
		assertEquals("本周六全天停电检修，请提前保存资料。", text(list, 1, R.id.activity_content));
		clickRow(list, 1);
		// Opening the second row passes announcement 2 and clears that page's new-announcement
		// count.
		assertEquals("2", next().getStringExtra("announcesid"));
		assertEquals(View.GONE, home.findViewById(R.id.remind_newAnnounce).getVisibility());

		tap(R.id.announce);
		// The same list view is reused for events, so the wait needs both three rows and the
		// events' first title.
		TestSupport.idleUntil(() -> rows(list) == 3 && text(list, 0, R.id.activity_title).equals("春季运动会"));
		clickRow(list, 2);
		Intent event = next();
		assertStarts(event, ActivitiesActivity.class);
		assertEquals("3", event.getStringExtra("activityid"));
	}

	@Test
	public void theChatListShowsItsUnreadBadgesAndOpensAChat() throws Exception {
		// lisi writes to zhangsan
		StubServer.store().list("messages").put(new JSONObject()
				.put("message_id", StubServer.store().nextId("messages", "message_id")).put("list_id", 1)
				.put("from_uid", 2).put("message_type", "text").put("content", "明天的材料记得带上").put("mtime", 2000000000));
		// and zhangsan to wangwu
		StubServer.store().list("messages").put(new JSONObject()
				.put("message_id", StubServer.store().nextId("messages", "message_id")).put("list_id", 2)
				.put("from_uid", 1).put("message_type", "text").put("content", "周报已发给您").put("mtime", 1999999000));
		home();
		tap(R.id.bartext_addresslist);
		tap(R.id.announce);
		final ListView chats = list(R.id.mylistview_home);
		// Rows and the total badge load separately, so the wait needs both.
		TestSupport.idleUntil(() -> rows(chats) >= 3 && home.findViewById(R.id.remind_newmessage).getVisibility() == View.VISIBLE);
		assertEquals("lisi", text(chats, 0, R.id.user_name));
		assertEquals("明天的材料记得带上", text(chats, 0, R.id.message_content));
		int unread = 0;
		for (int i = 0; i < rows(chats); i++) {
			String count = text(chats, i, R.id.notice_count);
			// An empty count text means no unread messages and adds 0.
			unread += count.length() == 0 ? 0 : Integer.parseInt(count);
		}
		assertEquals(String.valueOf(unread), text(R.id.remind_newmessage));
		// left is what the badge should show once the first chat's own count is taken off.
		int left = unread - Integer.parseInt(text(chats, 0, R.id.notice_count));
		clickRow(chats, 0);
		Intent chat = next();
		assertStarts(chat, WeiChatSendActivity.class);
		assertEquals(1, chat.getIntExtra("messageId", 0));
		assertEquals("2", chat.getStringExtra("colleague_id"));
		shadowOf(Looper.getMainLooper()).idle();
		if (left > 0) {
			assertEquals(String.valueOf(left), text(R.id.remind_newmessage));
		} else {
			// With nothing left unread, the badge is hidden instead of showing 0.
			assertEquals(View.GONE, home.findViewById(R.id.remind_newmessage).getVisibility());
		}

		// the chat with wangwu, where I wrote last, is named after him and opens with him
		int wrote = -1;
		for (int i = 0; i < rows(chats); i++) {
			wrote = text(chats, i, R.id.message_content).equals("周报已发给您") ? i : wrote;
		}
		assertEquals("wangwu", text(chats, wrote, R.id.user_name));
		clickRow(chats, wrote);
		// Opening that chat goes to colleague 3.
		assertEquals("3", next().getStringExtra("colleague_id"));
	}

	@Test
	public void theMorePageReachesEachScreenItNames() throws Exception {
		home();
		tap(R.id.bartext_more);
		assertEquals("更多", text(R.id.tv_title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.morelist).getVisibility());
		// Each pair is a menu item's id and the screen it should start; the loop checks them in
		// this order.
		Object[][] items = { { R.id.more_proposal, OpinionListActivity.class }, { R.id.more_will, WillListActivity.class },
				{ R.id.more_carrera, MyPerformActivity.class }, { R.id.more_learn_part, LearnPartActivity.class },
				{ R.id.more_share_detail, ShareActivity.class }, { R.id.more_draft_box, WeiboDraftActivity.class },
				{ R.id.more_chat, ChatActivity.class }, { R.id.more_address_list, AddressListActivity.class },
				{ R.id.more_phone_conference, PhoneMeetingActivity.class },
				{ R.id.more_video_conference, VedioConfListActivity.class },
				{ R.id.more_user_info, UserInfoActivity.class }, { R.id.more_announce_detail, AnnounceActivity.class } };
		for (Object[] item : items) {
			tap((Integer) item[0]);
			Intent intent = next();
			assertStarts(intent, (Class<?>) item[1]);
			if (item[1] == OpinionListActivity.class) {
				// The opinion list opens with proposal set to 0.
				assertEquals(0, intent.getIntExtra("proposal", -1));
			} else if (item[1] == UserInfoActivity.class) {
				// The profile opens with the signed-in uid 1, passed as a long.
				assertEquals(1L, intent.getLongExtra("uid", 0));
			}
		}
		// 公告 and 活动 switch the list under them
		assertEquals(View.GONE, home.findViewById(R.id.activities_list).getVisibility());
		tap(R.id.more_show_activities);
		assertEquals(View.VISIBLE, home.findViewById(R.id.activities_list).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.announce_list).getVisibility());
		tap(R.id.more_activities_detail);
		assertStarts(next(), ActivitiesActivity.class);
		tap(R.id.more_show_announce);
		assertEquals(View.VISIBLE, home.findViewById(R.id.announce_list).getVisibility());
	}

	@Test
	public void theSlideMenuShowsItsCountsAndLatestNoticesAndOpensEachNoticePage() throws Exception {
		home();
		// Badges and the latest notice texts load separately, so the wait covers the system badge,
		// the digg badge and the third text.
		TestSupport.idleUntil(() -> "3".equals(badge(R.id.rb_SystemNotice)) && badge(R.id.rb_Digg) != null
				&& text(R.id.textView3).length() > 0);
		assertEquals("2", badge(R.id.rb_Digg));
		// The at-me badge should equal the number of stored posts whose content contains
		// @zhangsan.
		int mentions = 0;
		for (JSONObject feed : StubServer.store().each("weibo_feeds")) {
			mentions += feed.optString("content").contains("@zhangsan") ? 1 : 0;
		}
		assertEquals(String.valueOf(mentions), badge(R.id.rb_AtMe));
		assertEquals("系统将于周六晚维护", text(R.id.textView1));
		assertEquals("wangwu 赞了您的分享", text(R.id.textView2));
		assertEquals("春季运动会报名开始", text(R.id.textView3));

		tap(R.id.iv_left_icon);
		// The left icon opens the sliding menu.
		assertTrue(home.getSlidingMenu().isMenuShowing());
		tap(R.id.rb_SystemNotice);
		frame();
		// Choosing a notice page closes the menu once a frame has run.
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertEquals("系统通知", text(R.id.tv_title));
		assertEquals(View.GONE, home.findViewById(R.id.iv_right_icon).getVisibility());
		// Opening the system notices clears their badge.
		assertNull(badge(R.id.rb_SystemNotice));
		final ListView notices = list(R.id.sys_notify_list);
		TestSupport.idleUntil(() -> rows(notices) == 4);
		assertEquals("系统将于周六晚维护", text(notices, 0, R.id.notify_title));
		assertEquals("维护期间暂停服务两小时。", text(notices, 0, R.id.notify_body));
		assertEquals("欢迎使用示道", text(notices, 3, R.id.notify_title));
		// Opening the page marks the notices as read, as notice 2's stored flag shows.
		assertEquals(1, StubServer.store().find("notices", "id", 2).getInt("is_read"));

		tap(R.id.rb_AtMe);
		assertEquals("提到我的", text(R.id.tv_title));
		final ListView atMe = list(R.id.ml_atom_list);
		// The at-me list's first page holds at most ten rows.
		final int firstPage = Math.min(mentions, 10);
		TestSupport.idleUntil(() -> rows(atMe) == firstPage);
		assertTrue(text(atMe, 0, R.id.atom_content).contains("@zhangsan"));

		tap(R.id.rb_Comment);
		assertEquals("评论我的", text(R.id.tv_title));
		final ListView comments = list(R.id.ml_comment_list);
		TestSupport.idleUntil(() -> rows(comments) > 0);

		tap(R.id.rb_Digg);
		assertEquals("赞我的", text(R.id.tv_title));
		final ListView diggs = list(R.id.sys_notify_list);
		TestSupport.idleUntil(() -> rows(diggs) == 2);
		assertEquals("lisi 赞了您的分享", text(diggs, 1, R.id.notify_title));

		// Back on a notice page brings the home page back
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		TestSupport.idleUntil(() -> "新闻".equals(text(R.id.tv_title)) && rows(list(R.id.mylistview_home)) > 0);
		assertFalse(home.isFinishing());
	}

	@Test
	public void theRightIconOpensWhatEachPageOffers() throws Exception {
		home();
		tap(R.id.iv_right_icon);
		// On the news page the icon opens a web address through an ACTION_VIEW intent.
		Intent web = next();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://news.example/", web.getDataString());
		tap(R.id.bartext_share);
		tap(R.id.iv_right_icon);
		assertStarts(next(), WeiboCreateActivity.class);
		tap(R.id.announce);
		tap(R.id.iv_right_icon);
		assertStarts(next(), TopicCreateActivity.class);
		tap(R.id.bartext_more);
		tap(R.id.iv_right_icon);
		assertStarts(next(), SettingActivity.class);
		// The menu key opens settings as well.
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertStarts(next(), SettingActivity.class);
	}

	@Test
	public void aNewerVersionIsOfferedForDownload() throws Exception {
		JSONObject version = StubServer.store().list("app_version").getJSONObject(0);
		// Raising the stored version to 2 above the app's own makes the home offer an update.
		version.put("versionCode", 2).put("versionName", "1.1").put("info", "新增电话会议");
		try {
			home();
			TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
			assertEquals("新增电话会议", shadowOf(offer).getMessage().toString());
			// Accepting the offer opens the stored download url through an ACTION_VIEW intent.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent download = next();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(version.getString("url"), download.getDataString());
		} finally {
			// Puts back the version code and name that the news test expects, so it sees no offer.
			version.put("versionCode", 1).put("versionName", "1.0");
		}
	}

	@Test
	public void aRecheckInBroadcastReturnsToTheLoginScreen() throws Exception {
		home();
		// This broadcast makes the home start the login screen and finish itself.
		home.sendBroadcast(new Intent("action.rechickin"));
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(next(), ShiDaoLoginActivity.class);
		assertTrue(home.isFinishing());
	}
}
