package com.melbeno.sociax.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.melbeno.shidao.db.MyReadNotifySqlHelper;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls, while the home page is shown, how many announcements, events, share posts and topics
 * there are, and tells the home page how many of them are new (not yet marked read, which the
 * local my_notify table keeps) and the slide menu to refresh its own counts.
 */
public class MessageService extends Service {
	/** The broadcast the home page shows the counts from, and the one the slide menu listens to. */
	private static final String NOTIFY_ALL = "com.melbeno.shidao.slidandfragment.NOTIFY_ALL";
	private static final String MENU_NOTIFY = "123456MyNotifyReceiver";
	/** Sent by the home page when its view is made, when it is resumed and when it is paused. */
	private static final String HOME_CREATED = "654321MyOtherNotify";
	private static final String HOME_RESUMED = "66654321MyOtherNotify";
	private static final String HOME_PAUSED = "6654321MyOtherNotify";
	private static final long PERIOD = 30000;
	private static final String[] KEYS = { "announcement", "activity", "feed", "huati" };

	public static int announce, activity, feed;
	private static int topic;

	/** The totals of the last poll, and the table of the totals already read. */
	private static JSONObject totals;
	private static MyReadNotifySqlHelper readSql;

	private Timer timer;

	private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (HOME_PAUSED.equals(intent.getAction())) {
				stopPolling();
			} else {
				startPolling();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		readSql = MyReadNotifySqlHelper.getInstance(this);
		IntentFilter filter = new IntentFilter(HOME_CREATED);
		filter.addAction(HOME_RESUMED);
		filter.addAction(HOME_PAUSED);
		registerReceiver(homeReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startPolling();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopPolling();
		unregisterReceiver(homeReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private synchronized void startPolling() {
		if (timer != null) {
			return;
		}
		timer = new Timer("MessageService", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				poll();
			}
		}, 0, PERIOD);
	}

	private synchronized void stopPolling() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void poll() {
		User my = Thinksns.getMy();
		if (my == null) {
			return;
		}
		try {
			JSONObject now = new JSONObject(Api.countXArticle(my.getToken(), my.getSecretToken()));
			synchronized (MessageService.class) {
				totals = now;
				JSONObject read = read();
				announce = Math.max(0, now.optInt(KEYS[0]) - read.optInt(KEYS[0]));
				activity = Math.max(0, now.optInt(KEYS[1]) - read.optInt(KEYS[1]));
				feed = Math.max(0, now.optInt(KEYS[2]) - read.optInt(KEYS[2]));
				topic = Math.max(0, now.optInt(KEYS[3]) - read.optInt(KEYS[3]));
			}
			sendBroadcast(new Intent(NOTIFY_ALL).putExtra("announce", announce).putExtra("activity", activity)
					.putExtra("feed", feed).putExtra("topic", topic));
			sendBroadcast(new Intent(MENU_NOTIFY));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The totals already read; none read before the first row is written. */
	private static JSONObject read() {
		JSONObject read = readSql.getMyNotify();
		if (read == null) {
			readSql.setNotifyCount("0", "0", "0", "0");
			read = readSql.getMyNotify();
		}
		return read;
	}

	public static void doReadRemindAnnounce() {
		announce = 0;
		markRead(0);
	}

	public static void doReadRemindActivity() {
		activity = 0;
		markRead(1);
	}

	public static void doReadRemindShare() {
		feed = 0;
		markRead(2);
	}

	public static void doReadRemindTopic() {
		topic = 0;
		markRead(3);
	}

	/** Takes the last poll's total of one kind as read. */
	private static synchronized void markRead(int kind) {
		if (totals == null || readSql == null) {
			return;
		}
		JSONObject read = read();
		String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			values[i] = i == kind ? totals.optString(KEYS[i]) : read.optString(KEYS[i]);
		}
		readSql.updateNotifyCount(values[0], values[1], values[2], values[3]);
	}
}
