/*
 * Robolectric tests that drive the phone-meeting screen against the stub server. Opening the
 * screen runs a check whose answer appears in the info text. Members are then picked from a
 * two-department tree, a dialog sets a numeric password, and the start button sends the meeting.
 * The tests call the static helpers in the order open, pickMembers, password, since picking and
 * starting depend on the check having passed. The last test reads back the meeting record that the
 * stub server stored, to confirm what the screen sent, including which member only listens.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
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

import stubserver.StubServer;

/** The phone meeting: the check, members from the department tree, the password, the start. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingActivityTest {
	/**
	 * open compares the info text to this string with equals, so the screen's wording must match
	 * it exactly.
	 */
	static final String CHECKED = "检测成功,添加成员即可快速发起会议";

	/** Opens the screen and waits for the check's answer to show. */
	static PhoneMeetingActivity open(final String shown) throws Exception {
		// setup() takes the activity through create, start and resume. The check's answer arrives
		// later, so the test idles until the info text equals the expected string instead of
		// reading it at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMeetingActivity.class);
		final PhoneMeetingActivity screen = Robolectric.buildActivity(PhoneMeetingActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> info(screen).equals(shown));
		return screen;
	}

	/**
	 * Reads the status line that both the check and the start write into; the tests use it as
	 * their wait condition.
	 */
	static String info(PhoneMeetingActivity screen) {
		return ((TextView) screen.findViewById(R.id.info_textview)).getText().toString();
	}

	/** Adds lisi and wangwu from the department tree; wangwu only listens (禁言). */
	static ListView pickMembers(PhoneMeetingActivity screen) throws Exception {
		// The same ListView first shows the department tree and later the chosen members, so the
		// view is fetched once and read in both states.
		final ListView list = (ListView) screen.findViewById(R.id.phone_member);
		screen.findViewById(R.id.phonemeeting_add).performClick();
		// The wait needs an adapter and three items before the tree's names can be read; only two
		// department names come back from it.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getCount() == 3);
		assertEquals("[办公室, 信息科]", GroupScreensTest.names(list, R.id.outline_name).toString());
		// Positions shift as departments open: opening the first department inserts its two
		// people, so the second department moves from position 2 to 4 and its member appears at 5.
		GroupScreensTest.tap(list, 1); // 办公室 opens: zhangsan, lisi
		GroupScreensTest.tap(list, 3);
		GroupScreensTest.tap(list, 4); // 信息科 opens: wangwu
		GroupScreensTest.tap(list, 5);
		assertEquals("[办公室, zhangsan, lisi, 信息科, wangwu]", GroupScreensTest.names(list, R.id.outline_name).toString());
		// bt_add_member replaces the tree with the ticked people only; zhangsan was never tapped,
		// so he is not among them.
		screen.findViewById(R.id.bt_add_member).performClick();
		assertEquals("[lisi, wangwu]", GroupScreensTest.names(list, R.id.checked_uname).toString());
		// Tapping the second member's row ticks its speak_type box; a ticked box makes that member
		// listen only, stored later as speak "0".
		GroupScreensTest.tap(list, 2);
		return list;
	}

	/** Types into the password dialog and confirms it. */
	static void password(PhoneMeetingActivity screen, String typed) {
		screen.findViewById(R.id.phonemeeting_pwd).performClick();
		// The dialog's custom view is the EditText itself, so the typed password goes straight
		// into it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's validation run and show its toast before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWhenTheCheckPasses() throws Exception {
		TestSupport.signIn();
		PhoneMeetingActivity screen = open(CHECKED);
		assertTrue(screen.findViewById(R.id.phonemeeting_star).isShown());

		// wangwu (8003) has no right to phone meetings: the check fails and says so
		TestSupport.signIn("wangwu", "345678");
		open("检测失败,点击开始重新发送检测");
		// Besides the retry prompt in the info text, a toast reports the failed request.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("请求工作时间发起会议失败"));
	}

	@Test
	public void picksSpeakersAndListenersFromTheDepartmentTree() throws Exception {
		GroupScreensTest.signInWithColleagues();
		PhoneMeetingActivity screen = open(CHECKED);
		ListView list = pickMembers(screen);
		assertFalse(((CheckBox) GroupScreensTest.row(list, 1).findViewById(R.id.speak_type)).isChecked());
		assertTrue(((CheckBox) GroupScreensTest.row(list, 2).findViewById(R.id.speak_type)).isChecked());
		assertTrue(screen.findViewById(R.id.phone_meeting_btgroup).isShown());
		assertFalse(screen.findViewById(R.id.noselected_layout).isShown());
	}

	@Test
	public void setsAPasswordOfThreeToSixDigits() throws Exception {
		TestSupport.signIn();
		PhoneMeetingActivity screen = open(CHECKED);
		// neither members nor a password: nothing to start
		screen.findViewById(R.id.phonemeeting_star).performClick();
		// The toast asks for the password, so that condition is reported even though members are
		// missing as well.
		assertEquals("请添加会议密码", ShadowToast.getTextOfLatestToast());

		// Two digits falls below the allowed range and seven above it, so both produce the same
		// error toast; the reset before each round keeps the previous toast from satisfying the
		// assertion.
		for (String wrong : new String[] { "12", "1234567" }) {
			ShadowToast.reset();
			password(screen, wrong);
			assertEquals("错误:请输入3~6位纯数字会议密码", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		password(screen, "2580");
		// A valid four-digit password shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.phonemeeting_pwd).performClick();
		// Reopening the dialog shows the saved password in the field's hint, not in its text.
		EditText field = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("当前密码设置为:2580", field.getHint().toString());
	}

	@Test
	public void startsTheMeetingAndWaitsForTheCall() throws Exception {
		GroupScreensTest.signInWithColleagues();
		final PhoneMeetingActivity screen = open(CHECKED);
		pickMembers(screen);
		password(screen, "2580");
		screen.findViewById(R.id.phonemeeting_star).performClick();
		// The same sentence goes to the info text and to a toast, so the wait is on the first and
		// the assertion checks the second.
		TestSupport.idleUntil(() -> info(screen).equals("开始会议成功,请等待回拨"));
		assertEquals("开始会议成功,请等待回拨", ShadowToast.getTextOfLatestToast());

		JSONObject meeting = null;
		// The store may hold earlier meetings, so the one just started is picked out by its
		// password; if more than one matches, the last one wins.
		for (JSONObject held : StubServer.store().each("phone_meetings")) {
			if (held.optString("meetingPwd").equals("2580")) {
				meeting = held;
			}
		}
		assertEquals("started", meeting.getString("status"));
		assertEquals("8001", meeting.getString("employeeId"));
		assertEquals("10", meeting.getString("companyid"));
		// totalMember is "3" although the members array below has only two entries.
		assertEquals("3", meeting.getString("totalMember"));
		// lisi speaks, wangwu only listens
		assertEquals("[{\"mobile\":\"13800000002\",\"speak\":\"1\",\"vasid\":\"8002\"},"
				+ "{\"mobile\":\"13800000003\",\"speak\":\"0\",\"vasid\":\"8003\"}]", meeting.getJSONArray("members").toString());
	}
}
