/*
 * Robolectric tests drive the colleague-group screens against the stub server. Each test signs in,
 * builds an activity, and pumps the main looper until its list fills. It then taps rows, buttons,
 * menus and dialogs, and checks toasts, started intents, broadcasts and the rows the stub store
 * now holds. The list helpers share one rule: position 0 is the header, so data rows start at 1.
 * Any index from names() therefore needs one added before it can be used as a list position.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.model.Employee;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Colleague groups (同事群): the list, a group's chat, creating one, its members, texting them. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

	/** Signs in and fills the local colleague list as the home screen's contacts page does. */
	static User signInWithColleagues() throws Exception {
		// The colleague reply is keyed by capital letter. Letters are walked A to Z, and each
		// letter present adds a heading Employee built from that letter, then every colleague in
		// its array, in array order. Absent letters and keys outside A–Z add nothing.
		User me = TestSupport.signIn();
		JSONObject data = new JSONObject(Api.readColleague(me.getToken(), me.getSecretToken()));
		MyColleagueSqlHelper colleagues = new MyColleagueSqlHelper(RuntimeEnvironment.getApplication());
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			if (data.has(String.valueOf(ch))) {
				colleagues.addColleague(new Employee(String.valueOf(ch)));
				JSONArray letter = data.getJSONArray(String.valueOf(ch));
				for (int i = 0; i < letter.length(); i++) {
					colleagues.addColleague(new Employee(letter.getJSONObject(i)));
				}
			}
		}
		return me;
	}

	/** The row view at this list position (0 is the pull-to-refresh header). */
	static View row(ListView list, int position) {
		// Runs pending main-thread work first so that the adapter's latest rows are laid out
		// before children are read.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only visible children, so the first visible position is subtracted; a
		// row scrolled off screen comes back null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int position) {
		// Clicks the laid-out row view itself with id 0, so the screen's item listener sees the
		// same position and view a user tap would give.
		list.performItemClick(row(list, position), position, 0);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The names that the rows show (after the header), on screen or not. */
	static List<String> names(ListView list, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header. getView with a null convertView inflates a fresh row, so
		// rows off screen are read too. With a count of 3, positions 1 and 2 give two names.
		for (int i = 1; i < list.getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return names;
	}

	/** Opens the screen and waits for its tree: 办公室 and 信息科 under the top department. */
	static ListView departmentTree(Activity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.mylistview_info);
		// Three rows are the header plus the two departments; the wait ends only once both have
		// arrived.
		TestSupport.idleUntil(() -> list.getCount() == 3);
		assertEquals("[办公室, 信息科]", names(list, R.id.outline_name).toString());
		return list;
	}

	/**
	 * Scans every chat_group_members row in store order and keeps the uids of those with this
	 * group id, giving an empty list for an unknown id. Its toString form, for example "[1, 2,
	 * 3]", is what the tests compare against.
	 */
	static List<String> members(String gid) {
		List<String> uids = new ArrayList<String>();
		for (JSONObject member : StubServer.store().each("chat_group_members")) {
			if (member.optString("colleague_group_id").equals(gid)) {
				uids.add(member.optString("uid"));
			}
		}
		return uids;
	}

	/** Opens the group's chat screen and taps this item of its title's menu: the screen it starts. */
	static Intent fromChat(Intent chat, int item) {
		// Builds a fresh chat screen for each call, so every menu item is tried from the same
		// starting state.
		ActivityController<WeiChatSendActivity> controller = Robolectric.buildActivity(WeiChatSendActivity.class, chat);
		WeiChatSendActivity screen = controller.setup().get();
		screen.findViewById(R.id.title_right).performClick();
		// The title's right button shows its menu as a popup window, which is found as the
		// application's latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
		// Null when the menu item starts nothing.
		Intent started = shadowOf(screen).getNextStartedActivity();
		// Tears the screen down so no chat screen is left running across calls.
		controller.pause().stop().destroy();
		return started;
	}

	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Takes the most recently shown dialog, then idles the looper so work posted by the
		// button's handler has run before the caller checks anything.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsMyColleagueGroups() throws Exception {
		TestSupport.signIn();
		GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.mylistview_group);
		TestSupport.idleUntil(() -> list.getCount() > 3);
		List<String> titles = names(list, R.id.edit_group_title);
		assertEquals("办公室群", titles.get(0));
		assertEquals("调研小组", titles.get(1));
		// the group I joined comes after those I own
		assertEquals("信息科群", titles.get(titles.size() - 1));
		// Each section shows its heading only on its first row, so row 2, in the same section as
		// row 1, hides it. titles holds positions 1 to count−1, so position titles.size() is the
		// last row.
		assertEquals("我管理的群组", text(row(list, 1), R.id.showHead));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.showHead).getVisibility());
		// groups that other tests create may push this row off the screen
		assertEquals("我加入的群组", text(list.getAdapter().getView(titles.size(), null, list), R.id.showHead));
	}

	@Test
	public void aNewGroupNeedsATitle() throws Exception {
		TestSupport.signIn();
		GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.mylistview_group);
		TestSupport.idleUntil(() -> list.getCount() > 3);
		screen.findViewById(R.id.created_group).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(dialog).getView()).setText(" \n ");
		// A title of only spaces and a line break counts as empty.
		confirm();
		assertEquals("创建失败:您输入的标题为空", ShadowToast.getTextOfLatestToast());
		// A rejected title starts no screen.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.created_group).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(dialog).getView()).setText("防汛工作组");
		confirm();
		// A valid title opens the member picker in create mode, carrying the title.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("防汛工作组", started.getStringExtra("create_title"));
		assertEquals("create", started.getStringExtra("style"));
		assertEquals("addmember", started.getStringExtra("dowhat"));
	}

	@Test
	public void opensAGroupsChat() throws Exception {
		TestSupport.signIn();
		GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.mylistview_group);
		TestSupport.idleUntil(() -> list.getCount() > 3);

		// 办公室群 has its chat already
		tap(list, 1);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeiChatSendActivity.class.getName(), chat.getComponent().getClassName());
		// messageId carries the existing chat's list id, 3. Each menu action below passes the same
		// id on as the string list_id.
		assertEquals(3, chat.getIntExtra("messageId", 0));
		assertEquals(2, chat.getIntExtra("type", 0));
		assertEquals(0, chat.getIntExtra("manage", -1));
		// the group's own actions are in its chat's menu
		int[] items = { R.id.autoupdate, R.id.search, R.id.msg_to_all };
		String[] actions = { "addmember", "deletemember", "msg_to_all" };
		for (int i = 0; i < items.length; i++) {
			// The three items map in order onto addmember, deletemember and msg_to_all, all for
			// group 1.
			Intent action = fromChat(chat, items[i]);
			assertEquals(GroupInfoActivity.class.getName(), action.getComponent().getClassName());
			assertEquals("1", action.getStringExtra("group_id"));
			assertEquals(actions[i], action.getStringExtra("dowhat"));
			assertEquals("3", action.getStringExtra("list_id"));
		}

		// 调研小组 has none: a group chat of its members is made and tied to the group first
		tap(list, 2);
		// This chat is made and tied on the stub server before it is started, so the test polls
		// instead of reading the next started activity at once.
		TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		chat = shadowOf(screen).getNextStartedActivity();
		JSONObject made = StubServer.store().find("message_lists", "gid", "3");
		assertNotNull(made);
		assertEquals(made.getInt("list_id"), chat.getIntExtra("messageId", 0));
		assertEquals("调研小组", chat.getStringExtra("chat_name"));
		// of the group's members
		assertEquals(members("3").toString(), made.getJSONArray("members").toString().replace(",", ", "));
		// a second tap opens that chat
		tap(list, 2);
		// No polling here: tap() idles the looper, and with the chat already tied the start is
		// expected to follow the tap directly.
		assertEquals(made.getInt("list_id"), shadowOf(screen).getNextStartedActivity().getIntExtra("messageId", 0));
	}

	@Test
	public void createsAGroupPickingMembersInTheDepartmentTree() throws Exception {
		signInWithColleagues();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
				.putExtra("create_title", "防汛工作组").putExtra("style", "create").putExtra("dowhat", "addmember");
		final GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
		ListView tree = departmentTree(screen);
		// with nobody ticked, finishing asks for a member
		screen.findViewById(R.id.img_finish).performClick();
		// Nothing has been tapped yet, so finishing is refused.
		assertEquals("您没有选择任何成员", ShadowToast.getTextOfLatestToast());
		tap(tree, 1); // 办公室 opens: zhangsan, lisi
		assertEquals("[办公室, zhangsan, lisi, 信息科]", names(tree, R.id.outline_name).toString());
		// Row 2, zhangsan, is the signed-in user, and is refused.
		tap(tree, 2);
		assertEquals("不能添加自己!", ShadowToast.getTextOfLatestToast());
		tap(tree, 3);
		// Row 3, lisi, is ticked.
		assertTrue(((CheckBox) row(tree, 3).findViewById(R.id.outline_check)).isChecked());
		tap(tree, 4); // 信息科 opens: wangwu
		// 办公室's two people moved 信息科 to row 4, so once it opens, wangwu is row 5.
		tap(tree, 5);
		screen.findViewById(R.id.img_finish).performClick();

		TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("创建成功"));
		JSONObject group = StubServer.store().find("colleague_groups", "title", "防汛工作组");
		String gid = group.getString("colleague_group_id");
		assertEquals("1", group.getString("uid"));
		// The creator, uid 1, is stored as a member along with the two ticked people, uids 2 and
		// 3.
		assertEquals("[1, 2, 3]", members(gid).toString());
		// the group's new chat opens with its list id, and the group lists are told that id
		JSONObject chat = StubServer.store().find("message_lists", "gid", gid);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeiChatSendActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(chat.getInt("list_id"), started.getIntExtra("messageId", 0));
		// Only broadcasts with this action are counted. Each must carry the new group id and chat
		// list id, and exactly two are expected.
		int told = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().equals("action.refreshGroupList_id")) {
				assertEquals(gid, sent.getStringExtra("colleague_group_id"));
				assertEquals(chat.getInt("list_id"), sent.getIntExtra("list_id", 0));
				told++;
			}
		}
		assertEquals(2, told);
		// the chat's members are recorded last; its reply ("1", toasted) is awaited so that it
		// does not arrive in a later test
		TestSupport.idleUntil(() -> "1".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Creates a group from the create screen, ticking these tree rows, and awaits its last reply. */
	static void createGroup(String title, int... rows) throws Exception {
		// Clearing toasts first means the awaited "1" can only come from this creation.
		ShadowToast.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
				.putExtra("create_title", title).putExtra("style", "create").putExtra("dowhat", "addmember");
		final GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
		ListView tree = departmentTree(screen);
		// Rows are tapped in order. Opening a department shifts the rows below it, so callers give
		// positions as they stand after the earlier taps.
		for (int row : rows) {
			tap(tree, row);
		}
		screen.findViewById(R.id.img_finish).performClick();
		// Waits both for the chat screen to start and for the last reply, so no reply from this
		// creation lands in the next call.
		TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null
				&& "1".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewGroupNamedLikeAnOldOneAloneGetsItsMembers() throws Exception {
		signInWithColleagues();
		createGroup("值班组", 1, 3); // lisi
		createGroup("值班组", 2, 3); // wangwu
		List<String> ids = new ArrayList<String>();
		// Ids are gathered in store order, so the first is the group made first.
		for (JSONObject group : StubServer.store().each("colleague_groups")) {
			if (group.optString("title").equals("值班组")) {
				ids.add(group.optString("colleague_group_id"));
			}
		}
		// Each group holds only its creator, uid 1, plus its own pick; the second 值班组 does not add
		// its member to the first.
		assertEquals("[1, 2]", members(ids.get(0)).toString());
		assertEquals("[1, 3]", members(ids.get(1)).toString());
	}

	@Test
	public void addsAMemberAndRemovesOne() throws Exception {
		signInWithColleagues();
		// 调研小组 (3): zhangsan and lisi; wangwu is added from the tree
		Intent add = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
				.putExtra("group_id", "3").putExtra("dowhat", "addmember").putExtra("list_id", "0");
		final GroupInfoActivity adding = Robolectric.buildActivity(GroupInfoActivity.class, add).setup().get();
		ListView tree = departmentTree(adding);
		// Row 2 is 信息科, which opens and puts wangwu at row 3.
		tap(tree, 2);
		tap(tree, 3);
		adding.findViewById(R.id.img_finish).performClick();
		// The screen closes itself once the server has added the member.
		TestSupport.idleUntil(() -> adding.isFinishing());
		assertTrue(ShadowToast.showedToast("添加成功"));
		// uid 3 is wangwu.
		assertTrue(members("3").contains("3"));

		Intent delete = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
				.putExtra("group_id", "3").putExtra("dowhat", "deletemember").putExtra("list_id", "0");
		GroupInfoActivity deleting = Robolectric.buildActivity(GroupInfoActivity.class, delete).setup().get();
		final ListView list = (ListView) deleting.findViewById(R.id.mylistview_info);
		TestSupport.idleUntil(() -> list.getCount() > 3);
		assertEquals("zhangsan(创建者)", names(list, R.id.group_uname).get(0));
		// the creator cannot be removed
		row(list, 1).findViewById(R.id.delete_groupmember).performClick();
		// The delete button's handler posts its work, so the looper is idled before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("不能删除创建者", ShadowToast.getTextOfLatestToast());

		// Adding 1 turns the index in names into a list position, past the header.
		int lisi = names(list, R.id.group_uname).indexOf("lisi") + 1;
		row(list, lisi).findViewById(R.id.delete_groupmember).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Removing anyone but the creator first asks for confirmation.
		confirm();
		// The row goes only once the server has replied, so the test polls the rebuilt list.
		TestSupport.idleUntil(() -> !names(list, R.id.group_uname).contains("lisi"));
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertFalse(members("3").contains("2"));
		// The member count label shows the store's count after the removal, inside parentheses.
		assertEquals("(" + members("3").size() + ")", ((TextView) deleting.findViewById(R.id.num_of_member)).getText());

		// 信息科群 (2) is wangwu's: he stands first, and each member's row has its second line
		Intent others = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
				.putExtra("group_id", "2").putExtra("dowhat", "deletemember").putExtra("list_id", "0");
		GroupInfoActivity viewing = Robolectric.buildActivity(GroupInfoActivity.class, others).setup().get();
		final ListView owned = (ListView) viewing.findViewById(R.id.mylistview_info);
		// Three rows are the header plus the group's two members.
		TestSupport.idleUntil(() -> owned.getCount() == 3);
		assertEquals("[wangwu(创建者), zhangsan]", names(owned, R.id.group_uname).toString());
		assertEquals("[wangwu, zhangsan]", names(owned, R.id.group_mobile).toString());
	}

	@Test
	public void textsTheMembersOfAGroup() throws Exception {
		TestSupport.signIn();
		// 办公室群 (1), from its chat: every member starts ticked; zhangsan is unticked
		Intent intent = fromChat(new Intent(RuntimeEnvironment.getApplication(), WeiChatSendActivity.class)
				.putExtra("messageId", 3).putExtra("type", 2).putExtra("colleague_group_id", "1"), R.id.msg_to_all);
		final GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.mylistview_info);
		// Four rows are the header plus the group's three members.
		TestSupport.idleUntil(() -> list.getCount() == 4);
		// In texting mode the select-all box is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.all_check).getVisibility());
		// Members start ticked, so tapping zhangsan unticks him.
		tap(list, names(list, R.id.group_uname).indexOf("zhangsan") + 1);
		screen.findViewById(R.id.img_finish).performClick();

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(MsgColleagueActivity.class.getName(), started.getComponent().getClassName());
		final MsgColleagueActivity texting = Robolectric.buildActivity(MsgColleagueActivity.class, started).setup().get();
		// The recipient field lists the names still ticked, joined by commas with no spaces.
		assertEquals("lisi,wangwu", ((TextView) texting.findViewById(R.id.edit_msgname)).getText().toString());
		((TextView) texting.findViewById(R.id.edit_msgcontent)).setText("下午 三点\n开会");
		texting.findViewById(R.id.bt_msgsend).performClick();
		TestSupport.idleUntil(() -> texting.isFinishing());
		// The screen closes itself once the send has succeeded.
		assertTrue(ShadowToast.showedToast("发送成功"));
		// spaces and line breaks are taken out of the text
		assertEquals("[13800000002, 13800000003]", MsgColleagueActivityTest.textsSent("下午三点开会").toString());
	}
}
