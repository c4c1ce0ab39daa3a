/*
 * Robolectric tests for AnnounceActivity, the announcement detail, and for ExtraListActivity,
 * which it starts to list attachments. open() passes the id under the "announcesid" extra and
 * waits until the web view is visible, which marks the end of the load. The tests then compare the
 * labels, the HTML handed to the WebView and the intents that taps start.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnounceActivityTest {

	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
	}

	private AnnounceActivity open(String id) throws Exception {
		Intent intent = new Intent().putExtra("announcesid", id);
		final AnnounceActivity activity = Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
		// The web view turns visible only once the detail has loaded, so this is the signal that
		// the labels are filled.
		TestSupport.idleUntil(() -> activity.findViewById(R.id.announce_web_view).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void openAnAnnouncementShowsItsDetail() throws Exception {
		AnnounceActivity activity = open("1");
		assertEquals("关于五一放假安排的通知", text(activity, R.id.announce_title));
		assertEquals("2014-04-25 16:00", text(activity, R.id.anndetail_time));
		assertEquals("发布人:zhangsan", text(activity, R.id.anndetail_name));
		WebView web = (WebView) activity.findViewById(R.id.announce_web_view);
		// The body is given to the WebView through loadDataWithBaseURL, so the shadow's record of
		// that call holds the HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("五月一日至三日放假"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_extra).getVisibility());

		// one without attachments keeps the attachment icon hidden
		assertEquals(View.GONE, open("2").findViewById(R.id.icon_extra).getVisibility());
	}

	@Test
	public void attachmentListShowsEachFileAndATapOpensItsUrl() throws Exception {
		AnnounceActivity announce = open("1");
		announce.findViewById(R.id.icon_extra).performClick();
		// Robolectric does not launch the next screen; it records the intent, which is then built
		// into ExtraListActivity so that screen gets the same extras.
		Intent started = shadowOf(announce).getNextStartedActivity();
		assertEquals(ExtraListActivity.class.getName(), started.getComponent().getClassName());

		ExtraListActivity list = Robolectric.buildActivity(ExtraListActivity.class, started).setup().get();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.attachlist);
		// One TextView row per attachment, in the order the announcement lists them.
		assertEquals(2, rows.getChildCount());
		assertEquals("放假安排.pdf", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("值班表.xls", ((TextView) rows.getChildAt(1)).getText().toString());

		// Tapping a row starts ACTION_VIEW on the file's full address, leaving the system to pick
		// a viewer.
		rows.getChildAt(1).performClick();
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://203.0.113.10/shidao/data/upload/2014/0425/zhiban.xls", view.getDataString());
	}
}
