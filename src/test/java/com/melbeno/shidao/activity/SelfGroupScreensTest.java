/*
 * Tests for private groups. A group is created through SelfGroupInfoActivity in create/addmember
 * mode by ticking people in the department tree. The new group then opens in SelfGroupActivity,
 * whose popup menu leads to texting all members, removing one member and deleting the group. Each
 * step builds the next activity from the intent captured from the one before, and members() checks
 * the stub server's membership rows after each change.
 */
package com.melbeno.shidao.activity;

import static com.melbeno.shidao.activity.GroupScreensTest.confirm;
import static com.melbeno.shidao.activity.GroupScreensTest.names;
import static com.melbeno.shidao.activity.GroupScreensTest.row;
import static com.melbeno.shidao.activity.GroupScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Private groups (私人通讯录): create one with members, view it, remove a member, delete it. */
@RunWith(RobolectricTestRunner.class)
public class SelfGroupScreensTest {

	/**
	 * Collects the uids of one group's member rows in store order; the list is empty when the
	 * group has none left.
	 */
	static List<String> members(String id) {
		List<String> uids = new ArrayList<String>();
		for (JSONObject member : StubServer.store().each("self_group_members")) {
			if (member.optString("id").equals(id)) {
				uids.add(member.optString("uid"));
			}
		}
		return uids;
	}

	/** Opens the private group's menu and taps the item with this id. */
	static void menu(SelfGroupActivity screen, int item) {
		// On the group screen img_finish opens a PopupWindow menu, which is taken from the
		// application's shadow as the latest popup.
		screen.findViewById(R.id.img_finish).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
		// Idling lets the chosen item's action start its activity or show its dialog before the
		// caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createsAPrivateGroupViewsItRemovesAMemberAndDeletesIt() throws Exception {
		GroupScreensTest.signInWithColleagues();
		Intent create = new Intent(RuntimeEnvironment.getApplication(), SelfGroupInfoActivity.class)
				.putExtra("create_title", "球友").putExtra("style", "create").putExtra("dowhat", "addmember");
		final SelfGroupInfoActivity creating = Robolectric.buildActivity(SelfGroupInfoActivity.class, create).setup().get();
		ListView tree = GroupScreensTest.departmentTree(creating);
		// Opening the first department inserts two rows, which pushes the second department from
		// position 2 to 4 and puts its member at 5.
		tap(tree, 1); // 办公室: zhangsan, lisi
		tap(tree, 3);
		tap(tree, 4); // 信息科: wangwu
		tap(tree, 5);
		// On the create screen the same icon submits the ticked members, and the screen finishes
		// once the server answers.
		creating.findViewById(R.id.img_finish).performClick();
		TestSupport.idleUntil(() -> creating.isFinishing());
		assertTrue(ShadowToast.showedToast("创建成功"));
		JSONObject group = StubServer.store().find("self_groups", "title", "球友");
		String id = group.getString("id");
		// Three uids are stored although only two colleagues were ticked.
		assertEquals("[1, 2, 3]", members(id).toString());

		// the new group opens, with its members but me
		Intent view = shadowOf(creating).getNextStartedActivity();
		assertEquals(id, view.getStringExtra("self_group_id"));
		final SelfGroupActivity screen = Robolectric.buildActivity(SelfGroupActivity.class, view).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.mylistview_info);
		// The list holds three items while two member names are read from it.
		TestSupport.idleUntil(() -> list.getCount() == 3);
		assertEquals("球友", ((TextView) screen.findViewById(R.id.tv_group_title)).getText().toString());
		assertEquals("[lisi, wangwu]", names(list, R.id.group_uname).toString());
		// Row 1 is the first member, lisi, whose stored mobile is shown.
		assertEquals("13800000002", ((TextView) row(list, 1).findViewById(R.id.group_mobile)).getText().toString());

		// text its members: each starts ticked, so 完成 sends to all three
		menu(screen, R.id.msg_to_all);
		SelfGroupInfoActivity texting = Robolectric.buildActivity(SelfGroupInfoActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		final ListView ticked = (ListView) texting.findViewById(R.id.mylistview_info);
		// The texting screen's list holds four items once it has loaded.
		TestSupport.idleUntil(() -> ticked.getCount() == 4);
		texting.findViewById(R.id.img_finish).performClick();
		Intent text = shadowOf(texting).getNextStartedActivity();
		assertEquals(MsgColleagueActivity.class.getName(), text.getComponent().getClassName());
		// Counts members in the JSON handed to the message screen: splitting on the "uname" key
		// gives one more piece than the key's occurrences, so three members give four pieces.
		assertEquals(3, text.getStringExtra("memberjson").split("\"uname\"").length - 1);

		// remove lisi
		menu(screen, R.id.search);
		Intent remove = shadowOf(screen).getNextStartedActivity();
		// The menu item whose id is search opens the member screen in removal mode.
		assertEquals("deletemember", remove.getStringExtra("dowhat"));
		SelfGroupInfoActivity removing = Robolectric.buildActivity(SelfGroupInfoActivity.class, remove).setup().get();
		final ListView removable = (ListView) removing.findViewById(R.id.mylistview_info);
		TestSupport.idleUntil(() -> removable.getCount() == 3);
		// Row positions are one more than the index in names(), the same offset that row(list, 1)
		// used for the first member.
		row(removable, names(removable, R.id.group_uname).indexOf("lisi") + 1).findViewById(R.id.delete_groupmember)
				.performClick();
		// The delete button opens a confirmation first, which has to be shown before confirm() can
		// press it.
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		TestSupport.idleUntil(() -> removable.getCount() == 2);
		assertTrue(ShadowToast.showedToast("删除成功"));
		// lisi's uid 2 is gone, and uids 1 and 3 remain.
		assertEquals("[1, 3]", members(id).toString());
		// The viewing screen does not reload by itself; the REFRESH_MEMBER broadcast makes it
		// fetch the members again.
		screen.sendBroadcast(new Intent(SelfGroupActivity.REFRESH_MEMBER));
		TestSupport.idleUntil(() -> list.getCount() == 2);

		// delete the group
		menu(screen, R.id.exit);
		assertEquals("确认移除该群?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		TestSupport.idleUntil(() -> screen.isFinishing());
		assertTrue(ShadowToast.showedToast("移除成功"));
		// Deleting removes the group record and every membership row for its id.
		assertNull(StubServer.store().find("self_groups", "title", "球友"));
		assertEquals(0, members(id).size());
	}

	@Test
	public void aPrivateGroupNeedsMembers() throws Exception {
		GroupScreensTest.signInWithColleagues();
		Intent create = new Intent(RuntimeEnvironment.getApplication(), SelfGroupInfoActivity.class)
				.putExtra("create_title", "空群").putExtra("style", "create").putExtra("dowhat", "addmember");
		SelfGroupInfoActivity creating = Robolectric.buildActivity(SelfGroupInfoActivity.class, create).setup().get();
		// departmentTree is called only to load the tree; nothing is ticked.
		GroupScreensTest.departmentTree(creating);
		creating.findViewById(R.id.img_finish).performClick();
		// An empty group is refused at once with a toast, and no group record is made.
		assertEquals("您还没有添加任何成员!", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.store().find("self_groups", "title", "空群"));
	}
}
