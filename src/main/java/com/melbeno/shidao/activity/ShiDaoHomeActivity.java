/*
 * Home screen activity that hosts a sliding left menu and a content frame where fragments are
 * swapped, under a custom action bar whose title decides what the right-hand icon shows and opens.
 * onCreate reads an optional notify extra and builds the views. It also registers a receiver that
 * sends the user to the login screen, and starts a background version check whose result comes
 * back to the main thread through MyHandler1 and goes to the update manager. switchContent and
 * changeTitle keep mTitle and the title text in step, and onClick and onKeyDown branch on those
 * titles. Most public methods that take a View each start one activity; two of them switch between
 * an activities list and an announcement list.
 */
package com.melbeno.shidao.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.first.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.first.app.SlidingFragmentActivity;
import com.melbeno.shidao.component.LoadingDialog;
import com.melbeno.shidao.slidandfragment.FragmentControlCenter;
import com.melbeno.shidao.slidandfragment.FragmentModel;
import com.melbeno.shidao.slidandfragment.NavigationFragment;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.concurrent.Worker;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.VersionInfo;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;
import com.melbeno.sociax.unit.UpdateManager;

import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.user.UserInfoActivity;
import net.melbeno.sociax.android.weibo.WeiboCreateActivity;

public class ShiDaoHomeActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * Created on the first showProgressDialog call and reused afterwards, so it is built as
	 * non-cancelable only once.
	 */
	private LoadingDialog loadingdialog;
	private final static CommonLog log = LogFactory.createLog();
	private Api.Users users;
	/**
	 * These static fields are shared by every instance of the activity and are overwritten by each
	 * onCreate.
	 */
	private static Worker thread = null;
	/**
	 * Stays the empty string unless the launching intent carries a notify extra, so onKeyDown can
	 * call equals on it.
	 */
	public String notify = "";
	private static UpdateManager mUpdateManager;
	private int change = 0;
	private boolean isMenushow = false;
	/**
	 * Read from the version-check thread, so it must be assigned before checkVersion starts that
	 * thread.
	 */
	private static MyHandler1 mMyHandler;
	private Button bt_activities;
	private Button bt_announce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("notify")) {
			this.notify = intent.getStringExtra("notify");
		}
		setTheme(R.style.Theme_Sherlock);
		// Must be set before setupViews, because initSlideMenu asks the control center for the
		// home fragment model.
		mControlCenter = FragmentControlCenter.getInstance(this);
		setupViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.rechickin");
		// Unregistered only in the finish override, not in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, filter);
		initData();
		authUser();
		mUpdateManager = new UpdateManager(ShiDaoHomeActivity.this);
		// The handler is created on the main thread before checkVersion runs, so the posted result
		// is handled on the main thread, where mUpdateManager is already set.
		mMyHandler = new MyHandler1(ShiDaoHomeActivity.this);
		checkVersion();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	void setupViews() {

		setContentView(net.melbeno.sociax.android.R.layout.main_slidemenu_layout);
		// initActionBar must run before initSlideMenu, because switchContent writes to mRightIcon
		// and mTitleTextView, which initActionBar looks up.
		initActionBar();
		initSlideMenu();
		initUser();
	}

	private void initUser() {
	}

	private void initSlideMenu() {
		// Shows the home fragment and sets the title before the menu itself is configured.
		FragmentModel fragmentModel = mControlCenter.getHomeFragmentModel();
		switchContent(fragmentModel);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		setBehindContentView(net.melbeno.sociax.android.R.layout.left_menu_frame);
		// Swipe gestures are turned off, so the menu opens and closes only through toggle() from
		// the left icon.
		sm.setSlidingEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(net.melbeno.sociax.android.R.dimen.shadow_width);
		sm.setShadowDrawable(net.melbeno.sociax.android.R.drawable.shadow);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Fills the view behind the content with the navigation list.
		getSupportFragmentManager().beginTransaction()
				.replace(net.melbeno.sociax.android.R.id.left_menu_frame, new NavigationFragment())
				.commit();
		sm.setBehindOffsetRes(net.melbeno.sociax.android.R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.25f);

	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A rechickin broadcast opens the login screen and ends this activity; finish also
			// unregisters this receiver.
			if (intent.getAction().equals("action.rechickin")) {
				Intent intent1 = new Intent(ShiDaoHomeActivity.this,
						ShiDaoLoginActivity.class);
				startActivity(intent1);
				finish();
			}
		}
	};

	private ImageView mLeftIcon;
	private ImageView mRightIcon;
	private ImageView new_share;
	public TextView mTitleTextView;
	private Fragment mContent;
	private FragmentControlCenter mControlCenter;
	private String mTitle;

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(net.melbeno.sociax.android.R.layout.actionbar_layout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		mLeftIcon = (ImageView) findViewById(net.melbeno.sociax.android.R.id.iv_left_icon);
		mRightIcon = (ImageView) findViewById(net.melbeno.sociax.android.R.id.iv_right_icon);
		new_share = (ImageView) findViewById(net.melbeno.sociax.android.R.id.icon_newshare);
		mLeftIcon.setOnClickListener(this);
		mRightIcon.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(net.melbeno.sociax.android.R.id.tv_title);
	}

	private void initData() {
	}

	/**
	 * Replaces the content frame with the model's fragment, closes the menu, and updates the title
	 * and right icon to match the model's title.
	 */
	public void switchContent(FragmentModel fragment) {
		mTitle = fragment.mTitle;
		mContent = fragment.mFragment;
		getSupportFragmentManager().beginTransaction()
				.replace(net.melbeno.sociax.android.R.id.content_frame, mContent).commit();
		// Calls showContent 50 ms later on the main thread, after the fragment transaction has
		// been scheduled, so the menu slides closed once the new content is posted.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				getSlidingMenu().showContent();

			}
		}, 50);

		// For these four titles the right icon is hidden; onKeyDown checks the same four titles to
		// decide whether back returns to the home fragment.
		if (mTitle.equals("系统通知") || mTitle.equals("提到我的") || mTitle.equals("评论我的")
				|| mTitle.equals("赞我的")) {
			mRightIcon.setVisibility(View.GONE);
		} else {
			mRightIcon.setVisibility(View.VISIBLE);
		}
		mTitleTextView.setText(mTitle);
	}

	/**
	 * Sets the title and picks the right icon from it. Two titles hide the icon, two get the
	 * new-post image, one gets the link image, and any other title gets the settings image. These
	 * choices line up with where onClick sends each title.
	 */
	public void changeTitle(String title) {
		mTitle = title;
		mTitleTextView.setText(mTitle);
		if (mTitleTextView.getText().equals("通讯录")
				|| mTitleTextView.getText().equals("公告活动")) {
			mRightIcon.setVisibility(View.GONE);
		} else {
			mRightIcon.setVisibility(View.VISIBLE);
			if (mTitleTextView.getText().equals("分享")
					|| mTitleTextView.getText().equals("主题")) {
				mRightIcon.setImageResource(net.melbeno.sociax.android.R.drawable.button_new_sqmy);
			} else if (mTitleTextView.getText().equals("新闻")) {
				mRightIcon.setImageResource(net.melbeno.sociax.android.R.drawable.button_link2);
			} else {
				mRightIcon.setImageResource(net.melbeno.sociax.android.R.drawable.setting_p);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The left icon toggles the menu. The right icon opens a screen chosen by the current
		// title text, for example the topic editor when the title is 主题. Any title not listed
		// opens SettingActivity.
		switch (v.getId()) {
		case net.melbeno.sociax.android.R.id.iv_left_icon:
			toggle();
			break;
		case net.melbeno.sociax.android.R.id.iv_right_icon:
			if (mTitleTextView.getText().equals("分享")) {
				Intent intent1 = new Intent(this, WeiboCreateActivity.class);
				startActivity(intent1);
			} else if (mTitleTextView.getText().equals("新闻")) {
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://news.example/");
				intent1.setData(content_url);
				startActivity(intent1);
			} else if (mTitleTextView.getText().equals("主题")) {
				Intent intent1 = new Intent(this, TopicCreateActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this, SettingActivity.class);
				startActivity(intent1);
			}
			break;

		default:
			break;
		}
	}

	public void proposal(View view) {
		Intent intent = new Intent(this, OpinionListActivity.class);
		// Starts the opinion list with a proposal extra of 0.
		intent.putExtra("proposal", 0);
		startActivity(intent);
	}

	public void will(View view) {
		Intent intent = new Intent(this, WillListActivity.class);
		startActivity(intent);
	}

	public void userInfo(View view) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		// Opens the profile of the signed-in user by passing that user's uid.
		intent.putExtra("uid", Thinksns.getMy().getUid());
		startActivity(intent);
	}

	public void phoneConference(View view) {
		Intent intent = new Intent(this, PhoneMeetingActivity.class);
		startActivity(intent);
	}

	public void videoConference(View view) {
		Intent intent = new Intent(this, VedioConfListActivity.class);
		startActivity(intent);
	}

	public void draftBox(View view) {
		Intent intent = new Intent(this, WeiboDraftActivity.class);
		startActivity(intent);
	}

	public void learnPart(View view) {
		System.err.println("  learn  part  ");
		Intent intent = new Intent(this, LearnPartActivity.class);
		startActivity(intent);
	}

	public void shareDetail(View view) {
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	public void addressListDetail(View view) {
		Intent intent = new Intent(this, AddressListActivity.class);
		startActivity(intent);
	}

	public void activitiesDetail(View view) {
		Intent intent = new Intent(this, ActivitiesActivity.class);
		startActivity(intent);
	}

	public void announceDetail(View view) {
		Intent intent = new Intent(this, AnnounceActivity.class);
		startActivity(intent);
	}

	public void carrera(View view) {
		Intent intent = new Intent(this, MyPerformActivity.class);
		startActivity(intent);

	}

	public void chatDetail(View view) {
		Intent intent = new Intent(this, ChatActivity.class);
		startActivity(intent);
	}

	// 显示活动
	public void showActivities(View view) {
		// showActivities and showAnnounce always leave exactly one of the two lists visible.
		LinearLayout activities = (LinearLayout) findViewById(net.melbeno.sociax.android.R.id.activities_list);
		LinearLayout announce = (LinearLayout) findViewById(net.melbeno.sociax.android.R.id.announce_list);
		announce.setVisibility(View.GONE);
		activities.setVisibility(View.VISIBLE);

	}

	// 显示公告
	public void showAnnounce(View view) {
		LinearLayout activities = (LinearLayout) findViewById(net.melbeno.sociax.android.R.id.activities_list);
		LinearLayout announce = (LinearLayout) findViewById(net.melbeno.sociax.android.R.id.announce_list);
		announce.setVisibility(View.VISIBLE);
		activities.setVisibility(View.GONE);
	}

	/**
	 * The receiver is unregistered here rather than in onDestroy. Each path that ends the activity
	 * must go through finish() or the receiver stays registered; a second call to finish() leaves
	 * the receiver alone.
	 */
	@Override
	public void finish() {
		if (!isFinishing()) {
			unregisterReceiver(mRefreshBroadcastReceiver);
		}
		super.finish();
	}

	private void authUser() {
		// Builds a Worker tied to the application object, labelled Auth User, and stores it in the
		// static field.
		thread = new Worker((Thinksns) getApplicationContext(), "Auth User");

	}

	public void showProgressDialog() {
		if (loadingdialog == null) {
			loadingdialog = new LoadingDialog(this);
			loadingdialog.setCancelable(false);
		}
		loadingdialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when the activity is finishing or no dialog was ever made, and cancels only
		// a dialog that is currently showing.
		if (this.isFinishing() || loadingdialog == null) {
			return;
		}
		if (loadingdialog.isShowing()) {
			loadingdialog.cancel();
		}
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认退出程序?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// On SDK levels above 7 the app exits through Thinksns.exitApp; on older levels
				// the package is restarted through ActivityManager and the process exits.
				if (Build.VERSION.SDK_INT > 7) {
					Thinksns.exitApp();
				} else {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					am.restartPackage("com.melbeno.sociax.android");
					System.exit(0);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A status value of notify is cleared on the first key press.
		if (this.notify.equals("status")) {
			notify = "";
		}

		// Back on one of the four titles rebuilds the menu and action bar, which brings the home
		// fragment back instead of leaving; any other title finishes the activity. Back returns
		// true, so default handling is skipped, while the menu key opens settings and then falls
		// through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTitle.equals("系统通知") || mTitle.equals("提到我的")
					|| mTitle.equals("评论我的") || mTitle.equals("赞我的")) {
				this.initSlideMenu();
				this.initActionBar();
			} else {
				this.finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread so the upgrade request does not block the main thread.
				Api.MyUpgradeApi aUpgrade = new Api.MyUpgradeApi();
				Message msg = mMyHandler.obtainMessage();
				try {
					VersionInfo vInfo = aUpgrade.getVersion();
					msg.obj = vInfo;
					msg.what = msg.what;
					// arg1 1 means a VersionInfo is in obj, and arg1 2 means the request threw an
					// ApiException.
					msg.arg1 = 1;
				} catch (ApiException e) {
					e.printStackTrace();
					msg.arg1 = 2;
				}
				// The message is sent whether the request succeeded or failed.
				mMyHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Uses the implicit no-argument Handler constructor, so it is bound to the looper of the
	 * thread that creates it in onCreate.
	 */
	class MyHandler1 extends Handler {
		public MyHandler1(Context context) {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a successful result reaches the update manager; a failure, with arg1 2, is
			// dropped without any action.
			if (msg.arg1 == 1) {
				VersionInfo vInfo = (VersionInfo) msg.obj;
				mUpdateManager.checkUpdateInfo(vInfo);
			} else if (msg.arg1 == 2) {

			}
		}
	}
}
