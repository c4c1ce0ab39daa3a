/*
 * Robolectric tests of the video meeting list against the stub server, each run after a sign-in.
 * open() builds the screen and polls until either an adapter is set or the no-meeting view shows.
 * The tests then read rows, join a meeting, and check the sequence id that the stub store records
 * for the joining user. Two tests change the signed-in user through Thinksns.setMy before opening.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.conf.activity.ConfScreen;
import com.dorraria.conf.webservice.struct.JoinConfInfo;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VedioConfListActivityTest {
	private VedioConfListActivity screen;
	private ListView list;

	@Before
	public void signIn() throws Exception {
		TestSupport.signIn();
	}

	private void open() throws Exception {
		screen = Robolectric.buildActivity(VedioConfListActivity.class).setup().get();
		list = screen.findViewById(R.id.vedio_list_view);
		// Either outcome ends the wait: with no meetings, the screen shows nomeeting and sets no
		// adapter.
		TestSupport.idleUntil(() -> list.getAdapter() != null
				|| screen.findViewById(R.id.nomeeting).getVisibility() == View.VISIBLE);
	}

	/**
	 * Inflates a fresh row from the adapter. There is no header here, so row 0 is the first
	 * meeting.
	 */
	private String text(int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listTheMeetingsAndJoinOne() throws Exception {
		open();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("季度工作例会", text(0, R.id.vedio_meeting_topic));
		assertEquals("李四", text(0, R.id.vedio_meeting_host));
		assertEquals("进行中", text(0, R.id.vedio_meeting_status));
		assertEquals("未开始或已结束", text(2, R.id.vedio_meeting_status));

		// A null view is passed; position 0 is the meeting in progress.
		list.performItemClick(null, 0, 0);
		// the join request leaves the UI thread
		TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		JoinConfInfo info = intent.getParcelableExtra("join_conf_info");
		assertEquals("800101", info.meetingId);
		// lisi holds sequence id 1 in this meeting, so zhangsan is given 2, and the store keeps it
		assertEquals("2", info.userSequenceId);
		assertEquals(2, StubServer.store().find("video_meetings", "meeting_id", "800101")
				.getJSONArray("members").getJSONObject(1).getInt("userSequenceId"));

		// The conference screen is closed in finally, so it is shut even when the assertion fails.
		ConfScreen conf = ConfScreen.open(intent);
		try {
			assertEquals("zhangsan", conf.self((short) 2).szUsername);
		} finally {
			conf.close();
		}
	}

	@Test
	public void aMeetingThatIsNotOnCannotBeJoined() throws Exception {
		open();
		// Position 2 is a meeting shown as not on, which is refused with a toast and starts
		// nothing.
		list.performItemClick(null, 2, 2);
		assertEquals("会议还没开始或已经结束！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void withNobodySignedInTheListClosesAndLoadsNothing() throws Exception {
		// Uncaught exceptions from any thread are gathered here. A copy-on-write list is used
		// because other threads may add to it.
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			Thinksns.setMy(null);
			assertTrue(Robolectric.buildActivity(VedioConfListActivity.class).setup().get().isFinishing());
			// Gives background work started by the screen time to fail before the list is checked.
			Thread.sleep(500);
			assertEquals("[]", crashes.toString());
		} finally {
			// The earlier handler is restored so that later tests keep it.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void otherCompaniesSeeTheirOwnMeetings() throws Exception {
		// Parsing the stored user's text yields a separate object, so changing COMPANY_ID leaves
		// the store's row as it was.
		JSONObject me = new JSONObject(StubServer.store().find("users", "uid", 1).toString());
		// one meeting comes alone, not in an array
		Thinksns.setMy(new User(me.put("COMPANY_ID", "20")));
		open();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("分公司协调会", text(0, R.id.vedio_meeting_topic));

		// Company 30 has no meetings: the no-meeting view shows and the list is hidden.
		Thinksns.setMy(new User(me.put("COMPANY_ID", "30")));
		open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nomeeting).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
