/*
 * Tests MsgColleagueActivity, which texts a group of colleagues, and the static
 * AddressListActivity page. textsSent() and open() are package-level statics so other tests in the
 * package can send a text and check where it went. open() starts the screen with a "memberjson"
 * extra listing the recipients' names and mobiles.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Texting colleagues (群发短信; GroupScreensTest sends one), and the static address list page. */
@RunWith(RobolectricTestRunner.class)
public class MsgColleagueActivityTest {

	/** The phones that a text with this content was sent to. */
	static List<String> textsSent(String content) {
		// Collects the mobile of each stored sms record whose text equals content; optString
		// returns "" for a missing field, so incomplete records are skipped instead of throwing,
		// and repeated sends to one phone appear once per send.
		List<String> mobiles = new ArrayList<String>();
		for (JSONObject sms : StubServer.store().each("sms")) {
			if (sms.optString("text").equals(content)) {
				mobiles.add(sms.optString("mobile"));
			}
		}
		return mobiles;
	}

	static MsgColleagueActivity open() {
		// the memberjson exactly as GroupInfoActivity and SelfGroupInfoActivity build it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgColleagueActivity.class).putExtra("memberjson",
				"[{\"uname\":\"lisi\",\"mobile\":\"13800000002\"},{\"uname\":\"wangwu\",\"mobile\":\"13800000003\"},]");
		return Robolectric.buildActivity(MsgColleagueActivity.class, intent).setup().get();
	}

	@Test
	public void anEmptyTextIsRefused() throws Exception {
		TestSupport.signIn();
		MsgColleagueActivity screen = open();
		// The count is taken before the send, so the later comparison shows that nothing was
		// added, whatever earlier tests stored.
		int before = StubServer.store().list("sms").length();
		((TextView) screen.findViewById(R.id.edit_msgcontent)).setText("  \n ");
		screen.findViewById(R.id.bt_msgsend).performClick();
		assertEquals("您还没有输入任何信息", ShadowToast.getTextOfLatestToast());
		// A refused text keeps the screen open for editing instead of finishing it.
		assertFalse(screen.isFinishing());
		assertEquals(before, StubServer.store().list("sms").length());
	}

	@Test
	public void opensTheAddressListPage() throws Exception {
		AddressListActivity screen = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		// The content frame's first child is the page layout, and that layout's first child is its
		// heading.
		ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("通讯录", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, page.getVisibility());
	}
}
