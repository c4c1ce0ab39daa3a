/*
 * Robolectric tests drive ActivitiesActivity, the event detail screen, through opening an event,
 * joining it and declining it. Each test signs in first, then opens an event by id through open(),
 * which waits for the detail to load. The tests read labels with text() and the joined users with
 * joined(). answerOf() then looks up the answer held in StubServer's store, so each test checks
 * both the screen and what reached the server.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbeno.shidao.model.JoinUser;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivityTest {

	/**
	 * Runs before every test so the detail requests go out as a signed-in user; answerOf is always
	 * queried with uid 1, the user whose joins and declines these tests make.
	 */
	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
	}

	/** Opens the event with the extra the home list puts and waits until its detail is shown. */
	private ActivitiesActivity open(String id) throws Exception {
		Intent intent = new Intent().putExtra("activityid", id);
		final ActivitiesActivity activity = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
		// The detail arrives asynchronously, and the footer only turns visible once it is shown;
		// without this wait the assertions would read empty views.
		TestSupport.idleUntil(() -> activity.findViewById(R.id.act_footer_layout).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String text(ActivitiesActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> joined(ActivitiesActivity activity) {
		// Reads the adapter rather than the list's child views, so the names are counted even
		// while the list is hidden or not laid out.
		ListView list = (ListView) activity.findViewById(R.id.act_joinnum_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is expected to be a JoinUser; any other type would fail the cast
			// here.
			names.add(((JoinUser) list.getAdapter().getItem(i)).getUname());
		}
		return names;
	}

	/**
	 * Walks every stored event and, for the one with this id, each join entry, returning the first
	 * whose uid matches; null means the user has no answer stored for that event.
	 */
	private static JSONObject answerOf(int event, int uid) throws Exception {
		for (JSONObject e : StubServer.store().each("events")) {
			if (e.getInt("id") == event) {
				for (int i = 0; i < e.getJSONArray("joins").length(); i++) {
					if (e.getJSONArray("joins").getJSONObject(i).getInt("uid") == uid) {
						return e.getJSONArray("joins").getJSONObject(i);
					}
				}
			}
		}
		return null;
	}

	@Test
	public void openAnEventShowsItsDetailAndJoinedUsers() throws Exception {
		ActivitiesActivity activity = open("1");
		assertEquals("春季运动会", text(activity, R.id.activity_title));
		assertEquals("2014-04-10 09:00", text(activity, R.id.actdetail_time));
		assertEquals("发布人:lisi", text(activity, R.id.actdetail_name));
		WebView web = (WebView) activity.findViewById(R.id.activity_web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("体育场举行春季运动会"));
		assertEquals("参加人员(2)", text(activity, R.id.button_joinmembers));
		// Event 1 shows the extra icon, while event 3 below keeps it GONE.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_extra).getVisibility());

		// The members button reveals the joined list, which is why the visibility is asserted only
		// after the click.
		activity.findViewById(R.id.button_joinmembers).performClick();
		ListView list = (ListView) activity.findViewById(R.id.act_joinnum_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("[lisi, wangwu]", joined(activity).toString());
		// the rows show the names
		View row = list.getAdapter().getView(0, null, list);
		// getView(0, null, list) inflates a fresh row from the adapter, so the row layout is
		// checked independently of what the list has drawn.
		assertEquals("lisi", ((TextView) row.findViewById(R.id.joinuser_name)).getText().toString());
	}

	@Test
	public void joinAnEventShowsMeAmongTheJoined() throws Exception {
		final ActivitiesActivity activity = open("3");
		assertEquals("参加人员(0)", text(activity, R.id.button_joinmembers));
		assertEquals(View.GONE, activity.findViewById(R.id.icon_extra).getVisibility());

		activity.findViewById(R.id.button_join).performClick();
		// The join is sent asynchronously, so the test idles until the join button's label changes
		// before checking the toast and counts.
		TestSupport.idleUntil(() -> text(activity, R.id.button_join).equals("已确认参加"));
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertEquals("不参加", text(activity, R.id.button_notjoin));
		assertEquals("参加人员(1)", text(activity, R.id.button_joinmembers));
		assertEquals("[zhangsan]", joined(activity).toString());
		// A join is stored with status 0; a decline below stores status 1.
		assertEquals(0, answerOf(3, 1).getInt("status"));
	}

	@Test
	public void declineNeedsAReasonAndIsStored() throws Exception {
		final ActivitiesActivity activity = open("2");
		activity.findViewById(R.id.button_notjoin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText reason = (EditText) shadowOf(dialog).getView();
		// Spaces and a newline count as empty, so the positive button must refuse this reason.
		reason.setText(" \n ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the refusal toast post before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		// Still null, because the refused reason sent nothing to the server.
		assertEquals(null, answerOf(2, 1));

		activity.findViewById(R.id.button_notjoin).performClick();
		// Each click on the decline button opens a new dialog, so the latest one is fetched again
		// instead of reusing the dismissed one.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("要值班");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> text(activity, R.id.button_join).equals("已确认不参加"));
		assertEquals("参加", text(activity, R.id.button_notjoin));
		// The decline is stored with status 1 and the typed reason, and the user drops out of the
		// joined list.
		assertEquals(1, answerOf(2, 1).getInt("status"));
		assertEquals("要值班", answerOf(2, 1).getString("reason"));
		assertTrue(joined(activity).isEmpty());

		// after a decline the right button joins at once, with no dialog
		activity.findViewById(R.id.button_notjoin).performClick();
		TestSupport.idleUntil(() -> text(activity, R.id.button_join).equals("已确认参加"));
		assertEquals(0, answerOf(2, 1).getInt("status"));
		assertEquals("[zhangsan]", joined(activity).toString());
	}
}
