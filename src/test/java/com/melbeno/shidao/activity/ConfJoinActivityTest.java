/*
 * Tests ConfJoinActivity's join form, opened after a sign-in with the "type" extra "linshi".
 * joinWith() fills the id and password fields, taps join and returns the intent that was started,
 * or null when nothing was.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.conf.activity.ConfScreen;
import com.dorraria.conf.activity.ConfWithDataActivity;
import com.dorraria.conf.webservice.struct.JoinConfInfo;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfJoinActivityTest {
	private ConfJoinActivity join;

	@Before
	public void open() throws Exception {
		TestSupport.signIn();
		join = Robolectric.buildActivity(ConfJoinActivity.class, new Intent().putExtra("type", "linshi")).setup().get();
	}

	private Intent joinWith(String id, String password) {
		((EditText) join.findViewById(R.id.edit_display_name)).setText(id);
		((EditText) join.findViewById(R.id.edit_password)).setText(password);
		join.findViewById(R.id.btn_join_conf).performClick();
		// Null when the tap started nothing, which is what withoutAnIdNothingJoins checks.
		return shadowOf(join).getNextStartedActivity();
	}

	@Test
	public void joinByIdAndPassword() {
		// An empty password still joins; only the id is required.
		Intent intent = joinWith("800102", "");
		assertEquals(ConfWithDataActivity.class.getName(), intent.getComponent().getClassName());
		JoinConfInfo info = intent.getParcelableExtra("join_conf_info");
		assertEquals("800102", info.meetingId);
		// The display name is not typed on the form; it comes from the signed-in account.
		assertEquals("zhangsan", info.userDisplayName);

		// The conference screen is closed in finally so a failed assertion does not leave it open
		// for later tests.
		ConfScreen conf = ConfScreen.open(intent);
		try {
			// the conference answered the join with this user, under the id the screen joins with
			assertEquals("zhangsan", conf.self((short) 2).szUsername);
			assertEquals("800102", TbGlabolApp.getInstance().getGroupChatMgr().getConfInfo().meetingId);
		} finally {
			conf.close();
		}
	}

	@Test
	public void withoutAnIdNothingJoins() {
		// With the id empty, the tap starts nothing even though a password is given.
		assertNull(joinWith("", "1234"));
	}
}
