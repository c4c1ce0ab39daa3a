/*
 * Tests for the settings screens. changePassword walks from SettingActivity to
 * ChangePasswordActivity, fills the old, new and confirm fields, submits, and waits until that
 * screen finishes; the second test shows it finishes on rejections as well. Server state is
 * checked by signing in through Api directly. The notice-settings test toggles one box, reads the
 * change in the stub server's privacy record, and reopens the screen to see that it was kept.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static ChangePasswordActivity changePassword(String old, String pwd, String confirm) throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_password).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
		// The password screen is built from the intent the settings screen started, because
		// Robolectric does not launch it.
		final ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
		((TextView) screen.findViewById(R.id.pwd_old_edit)).setText(old);
		((TextView) screen.findViewById(R.id.pwd_new_edit)).setText(pwd);
		((TextView) screen.findViewById(R.id.pwd_confirm_edit)).setText(confirm);
		screen.findViewById(R.id.bt_submit).performClick();
		// The wait is for the screen to finish, which happens for success and failure alike, so
		// callers read the toast to tell them apart.
		TestSupport.idleUntil(() -> screen.isFinishing());
		return screen;
	}

	@Test
	public void settingsChangeThePasswordThatSignsIn() throws Exception {
		TestSupport.signIn("wangwu", "345678");
		try {
			changePassword("345678", "new-secret", "new-secret");
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			// The new password signs in as uid 3.
			assertEquals(3, Api.login("wangwu", "new-secret").getUid());
			try {
				Api.login("wangwu", "345678");
				fail("the old password still signs in");
			} catch (ApiException e) {
				// The old password is rejected with the server's error message.
				assertEquals("用户名或密码错误", e.getMessage());
			}
		} finally {
			// Puts back the original password directly in the store, even when an assertion
			// failed, so later tests can still sign in with it.
			StubServer.store().find("users", "uname", "wangwu").put("password", "345678");
		}
	}

	@Test
	public void aWrongOldPasswordOrAMismatchChangesNothing() throws Exception {
		TestSupport.signIn();
		changePassword("wrong", "abc", "abc");
		// A wrong old password is reported before anything is changed.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		changePassword("123456", "abc", "abd");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// Signing in with the original password still gives uid 1, so neither attempt changed it.
		assertEquals(1, Api.login("zhangsan", "123456").getUid());
	}

	@Test
	public void settingsOpenTheNoticeSettingsWhoseChangesAreKept() throws Exception {
		TestSupport.signIn();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_message).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(MessageSettingActivity.class.getName(), intent.getComponent().getClassName());

		MessageSettingActivity screen = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();
		final CheckBox comment = (CheckBox) screen.findViewById(R.id.comment_notice_checkbox);
		final CheckBox atme = (CheckBox) screen.findViewById(R.id.atme_notice_checkbox);
		// The boxes are filled from the server after the screen opens, so the test waits for the
		// comment box to show its stored unticked state.
		TestSupport.idleUntil(() -> !comment.isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.system_notice_checkbox)).isChecked());
		assertTrue(atme.isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.digg_notice_checkbox)).isChecked());

		atme.performClick();
		// stored is the live store record, so the lambda below sees the server's update without
		// looking it up again.
		final JSONObject stored = StubServer.store().find("privacy", "uid", 1);
		// The click alone sends the change: unticking at-me sets atme_notice to 1 in the record.
		TestSupport.idleUntil(() -> stored.optInt("atme_notice") == 1);
		screen.findViewById(R.id.save_setting).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Saving asks for confirmation, which is accepted here.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		final CheckBox atmeAgain = (CheckBox) again.findViewById(R.id.atme_notice_checkbox);
		// A fresh screen shows at-me unticked, read from the updated record.
		TestSupport.idleUntil(() -> !atmeAgain.isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.system_notice_checkbox)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.comment_notice_checkbox)).isChecked());
		// The change touched only uid 1's record; uid 2's at-me flag is still 0.
		assertEquals(0, StubServer.store().find("privacy", "uid", 2).optInt("atme_notice"));
	}
}
