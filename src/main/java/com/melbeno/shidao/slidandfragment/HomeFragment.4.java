package com.melbeno.shidao.slidandfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.melbeno.shidao.activity.ShiDaoHomeActivity;
import com.melbeno.shidao.adapter.ActivityListAdapter;
import com.melbeno.shidao.adapter.AnnounceListAdapter;
import com.melbeno.shidao.adapter.ChatItemAdapter;
import com.melbeno.shidao.adapter.EmployeeListAdapter;
import com.melbeno.shidao.adapter.GroupListAdapter;
import com.melbeno.shidao.adapter.MyTopicAdapter;
import com.melbeno.shidao.adapter.SelfGroupListAdapter;
import com.melbeno.shidao.adapter.TreeViewAdapter;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.model.Activity;
import com.melbeno.shidao.model.Announce;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.News;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.shidao.unit.LetterlistViewForFriend;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.service.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

/**
 * Single fragment that swaps lists and badges for several tabs; the static showwhat records which
 * view is on screen, and the head buttons change behaviour depending on the group it is in.
 */
public class HomeFragment extends CommonFragment {

	private RadioButton news, share, addresslist, announce, more;
	private RadioButton head_bt1, head_bt2, head_bt3, head_bt4, head_bt5;

	private TextView remindActivity;

	private TextView remindAnnounce;

	private TextView remindShare;

	private TextView remind_topic;

	private TextView remind_message;

	private TextView remind_address;

	private WeiboList weibolist;

	private AutoCompleteTextView edit_seach;
	private LinearLayout home_searchlayout;
	private ShiDaoHomeActivity ra;

	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<>();
	private List<Employee> employeelist;

	private MyColleagueSqlHelper myColleagueSqlHelper;
	private List<News> topiclist;

	private List<Announce> announcelist;

	private List<Activity> activitylist;
	public static String title;

	/**
	 * View groups used below: 2/3 announce and activity, 4/5/8/9/10/12 address book views, 6/11
	 * share and topic. Being static, the value outlives this instance and is shared by all of
	 * them.
	 */
	private static int showwhat = 1; // 默认

	private MyTopicAdapter topicListAdapter;
	private TreeViewAdapter treeViewAdapter = null;
	private ChatItemAdapter chatItemAdapter;
	private GroupListAdapter mGrouplistAdapter;
	private SelfGroupListAdapter selfgrouplistAdapter;
	private AnnounceListAdapter announceAdapter;
	private ActivityListAdapter activityAdapter;
	private int newMessageCount = 0;

	private EmployeeListAdapter employeeListAdapter;

	private MyListView mylistview_home_contacts;

	private MyListView mlistview;

	Handler handler;

	Timer timer = null;

	/**
	 * Read once, when the fragment is created, so a token that changes later is not seen by the
	 * tasks that use these fields.
	 */
	String token = Thinksns.getMy().getToken();

	String secretToken = Thinksns.getMy().getSecretToken();

	private int announceCount = 0;

	private int activityCount = 0;

	private int topicCount = 0;

	private String topicpage;

	private String annpage;

	private String actpage;

	private boolean activityIsRefreshed;

	private boolean announceIsRefreshed;

	private boolean topicIsRefreshed;

	private boolean chatListIsRefreshed;

	private boolean groupIsRefreshed = false;

	private boolean selfGroupIsRefreshed;

	private boolean employeeIsRefreshed;

	private TextView footertext;

	private String callphone;

	private String callname;

	private String calluunuser;

	private LetterlistViewForFriend myletterview;

	private TextView top_remind_share;

	private TextView buttom_remindAnnounce;

	private boolean preMessageHasDeal;

	/**
	 * Runs on the Timer thread, so it only posts arg1 2012 and leaves the UI work to resultHandler
	 * on the main thread.
	 */
	class readMessageTask extends TimerTask {
		@Override
		public void run() {
			android.os.Message msg = new android.os.Message();
			msg.arg1 = 2012;
			resultHandler.sendMessage(msg);
		}
	}

	/**
	 * The execute arguments are ignored; this always fetches inbox page 1. A failed fetch returns
	 * null, and then no message is posted at all.
	 */
	class sendChatListTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			ListData<SociaxItem> list = null;
			try {
				list = app.getMessages().getNewinbox(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				android.os.Message msg = new android.os.Message();
				msg.arg1 = 2;
				msg.obj = result;
				// arg1 2 tells myhandler that obj holds the inbox ListData.
				myhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * arg1 is the unread count and type the kind of reminder. Type 1 goes to the message badge
	 * while an address book view is shown and to the address badge otherwise. Types 2 and 3 only
	 * change the announce and activity badges while view 2 or 3 is shown.
	 */
	void doRefreshRemindMessage(int arg1, int type) {
		Log.v("doRefreshRemindMessage得到的结果", arg1 + "  " + type + " " + showwhat);
		if ((showwhat == 4 || showwhat == 8 || showwhat == 5
				|| showwhat == 9 || showwhat == 10) && type == 1) {
			if (arg1 > 0) {
				remind_message.setText((arg1) + "");
				remind_message.setVisibility(View.VISIBLE);
			} else {
				remind_address.setVisibility(View.GONE);
				remind_message.setVisibility(View.GONE);
			}
			preMessageHasDeal = true;
		} else if (type == 1) {
			if (arg1 > 0) {
				remind_address.setVisibility(View.VISIBLE);
			} else {
				remind_address.setVisibility(View.GONE);
			}
			preMessageHasDeal = true;
		} else if (!((showwhat == 2 || showwhat == 3) && type == 3)) {
			if ((showwhat == 2 || showwhat == 3) && type == 2) {
				if (arg1 > 0) {
					remindAnnounce.setText(arg1 + "");
					remindAnnounce.setVisibility(View.VISIBLE);
				} else {
					remindAnnounce.setVisibility(View.GONE);
				}
			}
		} else {
			if (arg1 > 0) {
				remindActivity.setText(arg1 + "");
				remindActivity.setVisibility(View.VISIBLE);
			} else {
				remindActivity.setVisibility(View.GONE);
			}
		}

		// Outside the share and topic views, types 4 and 5 only show the share badge without a
		// count. Nothing here hides these badges again.
		if (type == 4 || type == 5) {
			if ((showwhat == 6 || showwhat == 11) && type == 5) {
				remind_topic.setText(arg1 + "");
				remind_topic.setVisibility(View.VISIBLE);
			} else if ((showwhat == 6 || showwhat == 11) && type == 4) {
				top_remind_share.setText(arg1 + "");
				top_remind_share.setVisibility(View.VISIBLE);
			} else if (!(showwhat == 6 || showwhat == 11)) {
				remindShare.setVisibility(View.VISIBLE);
			}
		}
		// Only checked while the bottom badge is hidden, so once shown it stays visible until
		// something else hides it.
		if (buttom_remindAnnounce.getVisibility() != View.VISIBLE) {
			if ((type == 2 || type == 3) && !(showwhat == 2)
					&& !(showwhat == 3)) {
				buttom_remindAnnounce.setVisibility(View.VISIBLE);
			} else {
				buttom_remindAnnounce.setVisibility(View.GONE);
			}
		}

	}

	protected void alertOption(String mobile, String uum_user, String uname) {
		// Concatenating with "" turns a null mobile into the text "null" rather than throwing.
		callphone = mobile + "";
		calluunuser = uum_user;
		callname = uname;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("给" + uname + "...");
		builder.setPositiveButton("拨打电话",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
								+ calluunuser));
						startActivity(intent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("发送短信",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri smsToUri = Uri.parse("smsto:" + callphone);
						Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						startActivity(mIntent);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/*
	 * 底部5个按钮
	 */
	public void setOtherButtonUnchecked(RadioButton bt) {
		// All five buttons must already be bound. Matching is by view id, so exactly the one with
		// bt's id ends up checked.
		RadioButton[] btList = { news, share, addresslist, announce, more };
		for (int i = 0; i < 5; i++) {
			if (btList[i].getId() != bt.getId()) {
				btList[i].setChecked(false);
			} else {
				btList[i].setChecked(true);
			}
		}
	}

	/*
	 * 头部5大按钮处理
	 */
	public void setHeadOtherButtonUnchecked(RadioButton bt) {
		RadioButton[] btList = { head_bt1, head_bt2, head_bt3, head_bt4, head_bt5 };
		for (int i = 0; i < 5; i++) {
			if (btList[i].getId() != bt.getId()) {
				btList[i].setChecked(false);
			} else {
				btList[i].setChecked(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The timer is restarted on every resume and cancelled on pause, so polling only runs
		// while the fragment is visible.
		startMessageTimer();
		Intent intent = new Intent();
		// The resume and pause broadcasts use different action strings, so receivers can tell the
		// two states apart.
		intent.setAction("66654321MyOtherNotify");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopMessageTimer();
		Intent intent = new Intent();
		intent.setAction("6654321MyOtherNotify");
		getActivity().sendBroadcast(intent);
	}

	private void startMessageTimer() {
		// 循环执行
		timer = new Timer();
		// First poll after 500 ms, then every 9000 ms. Fixed-rate scheduling runs delayed polls in
		// quick succession to catch up.
		timer.scheduleAtFixedRate(new readMessageTask(), 500, 9000);
	}

	private void stopMessageTimer() {
		// Only stops future runs; a message already posted to resultHandler is still delivered.
		timer.cancel();
	}

	private void initHeadButtonListener() {
		head_bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setHeadOtherButtonUnchecked(head_bt1);
				myletterview.setVisibility(View.GONE);
				showwhat = 9;

				// The tree is built once. After that, the cached elements are wrapped in a new
				// adapter instead of being loaded again.
				if (mPdfOutlinesCount.size() == 0) {
					initTreeData();
				} else {
					treeViewAdapter = new TreeViewAdapter(getActivity(),
							R.layout.outline, mPdfOutlinesCount, 1);
					mylistview_home_contacts.setAdapter(treeViewAdapter);
					home_searchlayout.setVisibility(View.VISIBLE);
				}

				mylistview_home_contacts.setVisibility(View.VISIBLE);
				mlistview.setVisibility(View.GONE);
			}
		});
		head_bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setHeadOtherButtonUnchecked(head_bt2);
				myletterview.setVisibility(View.VISIBLE);

				if (activityIsRefreshed) {
					footertext.setText("没有更多数据");
				} else {
					footertext.setText("更多");
				}

				if (showwhat == 2 || showwhat == 3) {
					showwhat = 3;
					// A visible badge means unread announcements, so the read mark is sent and
					// paging restarts from page 1 with an empty list, forcing a fresh load below.
					if (remindAnnounce.getVisibility() == View.VISIBLE) {
						announceCount = 0;
						MessageService.doReadRemindAnnounce();
						announceIsRefreshed = false;
						annpage = "1";
						announcelist.clear();// 清除
						announceAdapter.notifyDataSetChanged();
					}
					mlistview.setAdapter(announceAdapter);
					// Loads only the first page, once, until the badge resets it. Later pages are
					// left to the footer.
					if (!announceIsRefreshed && annpage.equals("1")) {
						announceIsRefreshed = true;
						footertext.setText("正在加载...");
						new sendReadAnnounceTask().execute(token, secretToken,
								annpage);
					}
				} else if ((showwhat == 4) || (showwhat == 8)
						|| (showwhat == 5) || (showwhat == 9)
						|| (showwhat == 10) || (showwhat == 12)) {
					showwhat = 4;
					title = "通讯录";
					ra.changeTitle(title);
					mlistview.setVisibility(View.GONE);
					// Clearing the search text makes the full list show before the adapter is
					// swapped in.
					edit_seach.setText("");// 地址本搜索框清除
					mylistview_home_contacts.setVisibility(View.VISIBLE);
					mylistview_home_contacts.setAdapter(employeeListAdapter);
					home_searchlayout.setVisibility(View.VISIBLE);
					if (!employeeIsRefreshed) {
						employeeIsRefreshed = true;
						edit_seach.setText("");
						footertext.setText("正在加载...");
						new sendReadColleagueTask().execute(token, secretToken,
								"local", "1");
					} else {
						footertext.setText("");
					}
					// Falls back to the local colleague table when nothing has been loaded into
					// memory yet.
					if (employeelist.size() == 0)
						employeelist = myColleagueSqlHelper.getAllMyColleague();
					employeeListAdapter.setList(employeelist);
					// Replays the current unread count as a type 1 reminder, so the message badge
					// matches the view just switched to.
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = newMessageCount;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				} else if ((showwhat == 11) || (showwhat == 6)) {
					showwhat = 6;
					title = "分享";
					ra.changeTitle(title);
					weibolist.setVisibility(View.VISIBLE);
					mlistview.setVisibility(View.GONE);
					mylistview_home_contacts.setVisibility(View.GONE);
				}

			}
		});
		head_bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setHeadOtherButtonUnchecked(head_bt3);

				if (!groupIsRefreshed) {
					footertext.setText("正在加载...");
					groupIsRefreshed = true;
					// Reads the token afresh instead of using the fields captured at creation.
					new sendReadColleagueGroupTask().execute(Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken());
				} else {
					footertext.setText("");
				}

				myletterview.setVisibility(View.GONE);
				mlistview.setVisibility(View.VISIBLE);
				mlistview.setAdapter(mGrouplistAdapter);
				mylistview_home_contacts.setVisibility(View.GONE);
				home_searchlayout.setVisibility(View.GONE);
				// Set after the views are switched, so the next head button click treats this as
				// an address book view.
				showwhat = 10;
			}
		});
		head_bt4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setHeadOtherButtonUnchecked(head_bt4);
				home_searchlayout.setVisibility(View.GONE);
				if ((showwhat == 2) || (showwhat == 3)) {
					showwhat = 2;
					if (announceIsRefreshed) {
						footertext.setText("没有更多数据");
					} else {
						footertext.setText("更多");
					}
					// Same reset as the announce branch: a visible activity badge restarts paging
					// from page 1.
					if (remindActivity.getVisibility() == View.VISIBLE) {
						activityCount = 0;
						MessageService.doReadRemindActivity();
						activityIsRefreshed = false;
						actpage = "1";
						activitylist.clear();// 清除
						activityAdapter.notifyDataSetChanged();
					}
					mlistview.setAdapter(activityAdapter);
					if (!activityIsRefreshed && actpage.equals("1")) {
						activityIsRefreshed = true;
						footertext.setText("正在加载...");
						new sendReadActivityTask().execute(token, secretToken,
								actpage);
					}
				} else if ((showwhat == 4) || (showwhat == 8)
						|| (showwhat == 5) || (showwhat == 9)
						|| (showwhat == 10) || (showwhat == 12)) {
					showwhat = 5;

					mlistview.setAdapter(chatItemAdapter);
					mylistview_home_contacts.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);
					if (!chatListIsRefreshed) {
						chatListIsRefreshed = true;
						footertext.setText("正在加载...");
						// The inbox task ignores these arguments, including annpage.
						new sendChatListTask().execute(token, secretToken,
								annpage);
					}
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = newMessageCount;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				} else if (showwhat == 11 || showwhat == 6) {
					showwhat = 11;
					weibolist.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);

					title = "主题";
					ra.changeTitle(title);
					mylistview_home_contacts.setVisibility(View.GONE);
					mlistview.setAdapter(topicListAdapter);
					Log.v("topic", topicCount + "");
					// The first visit loads with the current topicpage. Later visits reload from
					// page 1 only when new topics were reported, and otherwise just redisplay the
					// cached list.
					if (!topicIsRefreshed) {
						topicIsRefreshed = true;
						// The topic reminder is marked read only when the count is positive, which
						// avoids a needless service call.
						if (topicCount > 0) {
							topicCount = 0;
							MessageService.doReadRemindTopic();
						}
						footertext.setText("正在加载...");
						new sendReadTopicTask().execute(token, secretToken,
								topicpage);
					} else {
						if (topicCount > 0) {
							topicCount = 0;
							MessageService.doReadRemindTopic();
							topicpage = "1";
							topiclist.clear();
							topicListAdapter.notifyDataSetChanged();
							topicIsRefreshed = true;
							footertext.setText("正在加载...");
							new sendReadTopicTask().execute(token, secretToken,
									topicpage);
						} else {
							topicCount = 0;
							mlistview.setAdapter(topicListAdapter);
							topicListAdapter.notifyDataSetChanged();
							footertext.setText("没有更多数据");
						}
					}
				}
			}
		});
		head_bt5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setHeadOtherButtonUnchecked(head_bt5);

				// Loaded once per fragment instance; later clicks just reattach the existing
				// adapter.
				if (!selfGroupIsRefreshed) {
					footertext.setText("正在加载...");
					selfGroupIsRefreshed = true;
					new sendReadSelfColleagueGroupTask().execute(Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken());
				} else {
					footertext.setText("");
				}

				myletterview.setVisibility(View.GONE);
				mlistview.setVisibility(View.VISIBLE);
				mlistview.setAdapter(selfgrouplistAdapter);
				mylistview_home_contacts.setVisibility(View.GONE);
				home_searchlayout.setVisibility(View.GONE);
				showwhat = 12;
			}
		});

	}
}
