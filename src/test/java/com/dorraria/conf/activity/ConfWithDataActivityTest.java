/*
 * Robolectric tests of the conference screen. Before each test, the user signs in,
 * ConfJoinActivity is filled with display name 800101 and password 1234, and the join is clicked.
 * The intent that the join started is opened through ConfScreen, which runs until the join has
 * answered. Each test then picks menu items, clicks views or asks to leave. It checks the self
 * user's state in the conference API, the menu items' visibility, the views, toasts and whether
 * the screen is finishing. After each test, ConfScreen.close leaves and destroys the screen.
 */
package com.dorraria.conf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.base.app.TbGlabolApp;
import com.melbeno.shidao.activity.ConfJoinActivity;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The conference screen after a join by id (ConfJoinActivity, whose user sequence id is 2). */
@RunWith(RobolectricTestRunner.class)
public class ConfWithDataActivityTest {
	/**
	 * self() finds the user by comparing this value with each user's sUid.
	 */
	private static final short SELF = 2;
	private ConfScreen conf;

	@Before
	public void join() throws Exception {
		TestSupport.signIn();
		ConfJoinActivity join = Robolectric.buildActivity(ConfJoinActivity.class,
				new Intent().putExtra("type", "linshi")).setup().get();
		((EditText) join.findViewById(R.id.edit_display_name)).setText("800101");
		((EditText) join.findViewById(R.id.edit_password)).setText("1234");
		join.findViewById(R.id.btn_join_conf).performClick();
		// The join does not open the screen itself; the intent it started is taken from the shadow
		// and opened here.
		conf = ConfScreen.open(shadowOf(join).getNextStartedActivity());
		// A null here would mean the join never answered within ConfScreen.open's beat.
		assertNotNull(conf.self(SELF));
	}

	@After
	public void close() {
		// close only does what is still left, so after a test that already closed the screen, as
		// leaveAfterConfirming does, it does nothing.
		conf.close();
	}

	private View tab(String title) {
		// The tab strip's first child group holds the tabs. The TextView with the matching text is
		// returned, or null if none matches.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) conf.activity.findViewById(R.id.stv)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i) instanceof TextView && title.equals(((TextView) tabs.getChildAt(i)).getText())) {
				return tabs.getChildAt(i);
			}
		}
		return null;
	}

	private boolean shown(int itemId) {
		// menu() prepares the options menu first, so visibility reflects the state after the last
		// pick.
		return conf.menu().findItem(itemId).isVisible();
	}

	@Test
	public void startAndStopMyVideo() {
		assertTrue(shown(R.id.menuVideoOff));
		assertEquals(View.GONE, conf.activity.findViewById(R.id.frage_local_video).getVisibility());

		// The item shown while video is off is the one that turns it on; after it is picked, its
		// counterpart is shown instead.
		conf.pick(R.id.menuVideoOff);
		assertTrue(conf.self(SELF).isVideoEnable());
		assertTrue(shown(R.id.menuVideoOn));
		assertFalse(shown(R.id.menuVideoOff));
		assertEquals(View.VISIBLE, conf.activity.findViewById(R.id.frage_local_video).getVisibility());

		conf.pick(R.id.menuVideoOn);
		assertFalse(conf.self(SELF).isVideoEnable());
		assertTrue(shown(R.id.menuVideoOff));
		assertEquals(View.GONE, conf.activity.findViewById(R.id.frage_local_video).getVisibility());
	}

	@Test
	public void startAndStopMyAudio() {
		assertTrue(shown(R.id.menuSoundOff));
		conf.pick(R.id.menuSoundOff);
		assertTrue(conf.self(SELF).isAudioEnable());
		assertTrue(shown(R.id.menuSoundOn));
		assertFalse(shown(R.id.menuSoundOff));

		conf.pick(R.id.menuSoundOn);
		assertFalse(conf.self(SELF).isAudioEnable());
		assertTrue(shown(R.id.menuSoundOff));
	}

	@Test
	public void handUpAndDownAndDownByItself() {
		conf.pick(R.id.menuHandup);
		assertTrue(conf.self(SELF).isHandUp());
		assertTrue(shown(R.id.menuHanddown));
		conf.pick(R.id.menuHanddown);
		assertFalse(conf.self(SELF).isHandUp());
		assertTrue(shown(R.id.menuHandup));

		// a raised hand goes down by itself after two minutes
		conf.pick(R.id.menuHandup);
		// 121 seconds of idling is one second past the two minutes after which the hand goes down.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertFalse(conf.self(SELF).isHandUp());
	}

	@Test
	public void moreMenuShowsUsersInfoAndSettings() {
		conf.pick(R.id.menuMore);
		assertTrue(conf.activity.findViewById(R.id.conf_sliding_frame).isShown());

		ListView info = conf.activity.findViewById(R.id.listview_conf_info);
		// The first info row holds the conference name and the second holds the display name typed
		// at the join.
		assertEquals("临时加入的会议", ((TextView) info.getChildAt(0).findViewById(R.id.meets)).getText());
		assertEquals("800101", ((TextView) info.getChildAt(1).findViewById(R.id.meets)).getText());

		ListView users = conf.activity.findViewById(R.id.conf_info_lv_userlist);
		// Only the self user is in the conference, so the list has one row.
		assertEquals(1, users.getCount());
		assertEquals("zhangsan", ((TextView) users.getChildAt(0)
				.findViewById(R.id.iv_lv_item_conf_userlist_user_name)).getText());

		// the settings tab sets the bit rate of my video
		tab("更多").performClick();
		ConfScreen.beat();
		// Choosing the hd option sets the video bit rate to 512.
		conf.activity.findViewById(R.id.conf_parm_rb_hd).performClick();
		assertEquals(512, TbGlabolApp.getInstance().mApiConference.getCapVideoConfig().nBitRate);
	}

	@Test
	public void removedByTheHostTheScreenClosesWithItsMessage() {
		// the host removes this user: the server kicks it out with cause 11
		TbGlabolApp.getInstance().getTbConfMgr().ConfDelUser(SELF, 11);
		ConfScreen.beat();
		// The toast ends with the cause from ConfDelUser in parentheses; here it is 11.
		assertEquals("您已被主持人请出会议(11)", ConfScreen.latestToast());
		assertTrue(conf.activity.isFinishing());
	}

	@Test
	public void leaveAfterConfirming() {
		Dialog dialog = conf.askToLeave();
		assertEquals("确定要退出会议吗？", ((TextView) dialog.findViewById(R.id.dlg_tb_tv_msg)).getText());
		// Cancelling the dialog must leave the screen open.
		dialog.findViewById(R.id.dlg_tb_btn_cancel).performClick();
		ConfScreen.beat();
		assertFalse(conf.activity.isFinishing());

		conf.askToLeave().findViewById(R.id.dlg_tb_btn_ok).performClick();
		ConfScreen.beat();
		assertTrue(conf.activity.isFinishing());
		// close is run here, not only in the After step, so that the screen is destroyed before
		// the check that the conference was left.
		conf.close();
		assertFalse(TbGlabolApp.getInstance().getGroupChatMgr().IsInConfWithData());
	}
}
