package net.melbeno.sociax.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dorraria.base.app.TbGlabolApp;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.api.ApiDocument;
import com.melbeno.sociax.api.ApiMessage;
import com.melbeno.sociax.db.AtMeSqlHelper;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.db.ChatMsgSqlhelper;
import com.melbeno.sociax.db.MyCommentSqlHelper;
import com.melbeno.sociax.db.WeibaSqlHelper;
import com.melbeno.sociax.modle.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: it holds the signed-in user and the open screens, and hands out the
 * services that the screens share.
 */
public class Thinksns extends Application {
	public static final List<Activity> allActivity = new ArrayList<Activity>();
	private static User my;

	@Override
	public void onCreate() {
		super.onCreate();
		new ToastUtil(getApplicationContext());
		TbGlabolApp.getInstance().getGroupChatMgr().setApplicationContext(getApplicationContext());
	}

	public static User getMy() {
		return my;
	}

	public static void setMy(User user) {
		my = user;
	}

	/** Finishes every open screen and ends the process. */
	public static void exitApp() {
		for (Activity activity : new ArrayList<Activity>(allActivity)) {
			activity.finish();
		}
		allActivity.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void startActivity(Activity from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	public boolean isNetWorkOn() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private AtMeSqlHelper atMeSql;
	private MyCommentSqlHelper myCommentSql;

	public synchronized AtMeSqlHelper getAtMeSql() {
		if (atMeSql == null) {
			atMeSql = new AtMeSqlHelper(this);
		}
		return atMeSql;
	}

	public synchronized MyCommentSqlHelper getMyCommentSql() {
		if (myCommentSql == null) {
			myCommentSql = new MyCommentSqlHelper(this);
		}
		return myCommentSql;
	}

	private Api.Tasks tasksApi;
	private Api.WeibaApi weibaApi;
	private Api.Users users;
	private ApiDocument document;
	private WeibaSqlHelper weibaSql;

	public synchronized Api.Tasks getTasksApi() {
		if (tasksApi == null) {
			tasksApi = new Api.Tasks();
		}
		return tasksApi;
	}

	public synchronized Api.WeibaApi getWeibaApi() {
		if (weibaApi == null) {
			weibaApi = new Api.WeibaApi();
		}
		return weibaApi;
	}

	public synchronized Api.Users getUsers() {
		if (users == null) {
			users = new Api.Users();
		}
		return users;
	}

	public synchronized ApiDocument getDocument() {
		if (document == null) {
			document = new Api.Documents();
		}
		return document;
	}

	public synchronized WeibaSqlHelper getWeibaSql() {
		if (weibaSql == null) {
			weibaSql = new WeibaSqlHelper(this);
		}
		return weibaSql;
	}

	private Api.Messages messages;
	private ChatListSqlhelper myMessageSql1;
	private ChatMsgSqlhelper chatMsgSql;
	private MediaPlayer mediaPlayer;

	public synchronized ApiMessage getMessages() {
		if (messages == null) {
			messages = new Api.Messages(this);
		}
		return messages;
	}

	/** The local copy of the chat list. */
	public synchronized ChatListSqlhelper getMyMessageSql1() {
		if (myMessageSql1 == null) {
			myMessageSql1 = new ChatListSqlhelper(this);
		}
		return myMessageSql1;
	}

	/** The local store of chat messages. */
	public synchronized ChatMsgSqlhelper getChatMsgSql() {
		if (chatMsgSql == null) {
			chatMsgSql = new ChatMsgSqlhelper(this);
		}
		return chatMsgSql;
	}

	/** The one player of the voice messages. */
	public synchronized MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	private Api.Statuses statuses;

	public synchronized Api.Statuses getStatuses() {
		if (statuses == null) {
			statuses = new Api.Statuses();
		}
		return statuses;
	}

	/** The row of the share list that a delete took out; DELETE_EFRESH makes the home page drop it. */
	private static int delIndex;

	public static int getDelIndex() {
		return delIndex;
	}
}
