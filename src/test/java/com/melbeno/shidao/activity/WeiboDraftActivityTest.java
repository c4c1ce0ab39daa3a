/*
 * Tests the draft box screen in Robolectric, making drafts the way a user does: open the post
 * composer, type, and press back. The box is then opened and its list compared with what the draft
 * database holds. openBox builds the activity and stores the controller in box, so it must run
 * before shown. shown waits until the adapter's row count equals the stored count, so each check
 * runs after the box has caught up. Opening a draft starts the composer for a result. The tests
 * build that composer from the captured intent and hand its result back to the box themselves.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbeno.sociax.db.WeiboDraftSqlHelper;
import com.melbeno.sociax.modle.WeiboDraft;

import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.weibo.WeiboCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeiboDraftActivityTest {
	/**
	 * Controller of the draft box; it is null until openBox runs, and shown and the tests reach
	 * the activity through it.
	 */
	private ActivityController<WeiboDraftActivity> box;

	@Before
	public void setUp() throws Exception {
		// Clearing toasts before each test lets getTextOfLatestToast see only toasts raised by the
		// current test.
		TestSupport.signIn();
		ShadowToast.reset();
	}

	private static List<WeiboDraft> stored() {
		// Reads the drafts straight from the database on a helper of its own and closes it. This
		// gives the count that shown waits for and the count the tests compare against.
		WeiboDraftSqlHelper sql = new WeiboDraftSqlHelper(RuntimeEnvironment.getApplication());
		List<WeiboDraft> drafts = sql.getAllWeiboDraft();
		sql.close();
		return drafts;
	}

	/** Writes a post and leaves it unsent, as a user does. */
	private static void leaveUnsent(String words) {
		// setup takes the composer through create, start and resume, so the back click acts on a
		// live screen. The assertion below checks that back finishes it, leaving the text behind
		// as a draft.
		WeiboCreateActivity create = Robolectric.buildActivity(WeiboCreateActivity.class).setup().get();
		((EditText) create.findViewById(R.id.weibo_create_content)).setText(words);
		create.findViewById(R.id.icon__back).performClick();
		assertTrue(create.isFinishing());
	}

	/** Opens the draft box and waits until it shows the drafts stored. */
	private ListView openBox() throws Exception {
		box = Robolectric.buildActivity(WeiboDraftActivity.class).setup();
		return shown();
	}

	/** The box gets the focus back and shows the drafts stored. */
	private ListView shown() throws Exception {
		// Giving the box its focus back is the step these tests use to make it show the stored
		// drafts again, both on first opening and after a draft is edited.
		box.windowFocusChanged(true);
		final ListView list = box.get().findViewById(R.id.draft_listview);
		final int count = stored().size();
		// The wait compares against the database count, not a fixed number. With two drafts
		// stored, it returns only once the adapter holds two rows.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static String rowText(ListView list, int position) {
		// Builds a fresh row for the position instead of reading a laid-out child, so the text
		// reflects the adapter's current data.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.draft_content)).getText().toString();
	}

	@Test
	public void aPostLeftUnsentIsFoundInTheDraftBox() throws Exception {
		leaveUnsent("还没写完的分享");
		assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A post of only spaces raises no toast, and the count of 1 below shows it was not stored
		// either.
		leaveUnsent("   ");
		assertNull(ShadowToast.getTextOfLatestToast());

		ListView list = openBox();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("还没写完的分享", rowText(list, 0));
		assertEquals("草稿箱", ((TextView) box.get().findViewById(R.id.title_center)).getText().toString());
	}

	@Test
	public void aDraftOpenedIsEditedInPlaceOrSentAndThenDeleted() throws Exception {
		leaveUnsent("第一条草稿");
		leaveUnsent("第二条草稿");
		ListView list = openBox();
		// The second draft left is at row 0, so the box lists the newest draft first; the first
		// draft sits at position 1.
		assertEquals("第二条草稿", rowText(list, 0));

		// opened and left again, the draft keeps its place with the new text
		list.performItemClick(null, 1, 0);
		// The box starts the composer for a result with type draft and the draft text as extras.
		// Building the composer from this same intent puts that text in its field.
		Intent started = shadowOf(box.get()).getNextStartedActivityForResult().intent;
		assertEquals("draft", started.getStringExtra("type"));
		assertEquals("第一条草稿", started.getStringExtra("text"));
		WeiboCreateActivity create = Robolectric.buildActivity(WeiboCreateActivity.class, started).setup().get();
		assertEquals("第一条草稿", ((EditText) create.findViewById(R.id.weibo_create_content)).getText().toString());
		((EditText) create.findViewById(R.id.weibo_create_content)).setText("第一条草稿，改过");
		create.findViewById(R.id.icon__back).performClick();
		// The count stays 2 because the edit does not add a draft. The second wait is needed
		// because the edited text can show up after the count already matches.
		final ListView edited = shown();
		TestSupport.idleUntil(() -> "第一条草稿，改过".equals(rowText(edited, 1)));
		assertEquals(2, edited.getAdapter().getCount());
		list = edited;

		// sent, it comes back with its id and the box deletes it
		list.performItemClick(null, 1, 0);
		started = shadowOf(box.get()).getNextStartedActivityForResult().intent;
		WeiboCreateActivity send = Robolectric.buildActivity(WeiboCreateActivity.class, started).setup().get();
		// Sending is checked against the stub server. The box is not handed the composer's result
		// automatically here, so receiveResult passes the code and intent back as a return would.
		send.findViewById(R.id.weibo_create_send).performClick();
		TestSupport.idleUntil(() -> send.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		shadowOf(box.get()).receiveResult(started, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		// Given the result, the box drops the sent draft from its list and from the database,
		// leaving only the second draft.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("第二条草稿", rowText(list, 0));
		assertEquals(1, stored().size());
		// The sent post reached the stub server's weibo_feeds with the edited text, under uid 1.
		assertEquals(1, StubServer.store().find("weibo_feeds", "content", "第一条草稿，改过").getLong("uid"));
	}

	@Test
	public void aLongPressDeletesOneDraftOrClearsTheBox() throws Exception {
		leaveUnsent("草稿甲");
		leaveUnsent("草稿乙");
		leaveUnsent("草稿丙");
		ListView list = openBox();

		// Long-pressing position 1, the middle draft, opens a dialog whose first item deletes that
		// draft alone. The newest and oldest drafts are left, in order.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("草稿丙", rowText(list, 0));
		assertEquals("草稿甲", rowText(list, 1));
		assertEquals(2, stored().size());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The dialog's second item clears every draft, emptying both the list and the table.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, stored().size());
	}
}
