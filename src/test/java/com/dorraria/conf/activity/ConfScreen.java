package com.dorraria.conf.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.conf.audio.service.VoeRemoteService;
import com.tb.conf.api.struct.TbMobileUserInfo;

import net.melbeno.sociax.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The conference screen as the tests drive it: opened from the intent a join started, with the
 * audio service bound as on a device, its heartbeat run second by second, and closed at the end.
 */
public final class ConfScreen {
	public final ActivityController<ConfWithDataActivity> controller;
	public final ConfWithDataActivity activity;

	private ConfScreen(ActivityController<ConfWithDataActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Opens the screen and runs it until the join has answered. */
	public static ConfScreen open(Intent joinIntent) {
		Application app = RuntimeEnvironment.getApplication();
		// This must come before setup(), because the activity binds VoeRemoteService while it is
		// being created.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoeRemoteService.class),
				Robolectric.setupService(VoeRemoteService.class).onBind(null));
		// setup() runs create, start, resume and making the window visible.
		ConfScreen screen = new ConfScreen(Robolectric.buildActivity(ConfWithDataActivity.class, joinIntent).setup());
		// The join's answer arrives only once the looper runs.
		beat();
		return screen;
	}

	/** One second of the main looper: one heartbeat, which delivers the stand-in's answers. */
	public static void beat() {
		// Advances the paused main looper's clock by 1 s, running everything due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The self user as the conference knows it, or null before the join answered. */
	public TbMobileUserInfo self(short seqid) {
		for (TbMobileUserInfo user : TbGlabolApp.getInstance().mApiConference.getConfUserListEvent().getConfUserList()) {
			// Matches the conference's sUid against the short seqid.
			if (user.sUid == seqid) {
				return user;
			}
		}
		return null;
	}

	/** The options menu as a touch on the screen opens it. */
	public Menu menu() {
		// onPrepareOptionsMenu is run first so the items reflect the current state.
		activity.onPrepareOptionsMenu(shadowOf(activity).getOptionsMenu());
		return shadowOf(activity).getOptionsMenu();
	}

	/** Picks a menu item and lets the stand-in answer. */
	public void pick(int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		beat();
	}

	public static String latestToast() {
		// null when no toast has been shown.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Asks to leave (the back key), as the screen's close dialog shows it. */
	public Dialog askToLeave() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	/** Leaves the conference unless it has ended, and ends the screen's life as the system does. */
	public void close() {
		// A finishing activity has already left, e.g. the conference ended; otherwise leaving is
		// confirmed through the close dialog.
		if (!activity.isFinishing()) {
			askToLeave().findViewById(R.id.dlg_tb_btn_ok).performClick();
			beat();
		}
		// finish alone does not run onDestroy under the test controller, so the rest of the
		// lifecycle is driven here.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
}
