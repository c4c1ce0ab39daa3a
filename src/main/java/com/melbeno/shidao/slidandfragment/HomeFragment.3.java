package com.melbeno.shidao.slidandfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.melbeno.shidao.activity.ShiDaoHomeActivity;
import com.melbeno.shidao.adapter.AnnounceListAdapter;
import com.melbeno.shidao.adapter.EmployeeListAdapter;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Announce;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.unit.LetterlistViewForFriend;
import com.melbeno.sociax.adapter.WeiboListAdapter;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.service.MessageService;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;
import java.util.HashMap;
import java.util.List;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsImageView;

/**
 * Home screen fragment with the news, contacts, share, announcement and
 * more tabs.
 */
public class HomeFragment extends CommonFragment {

	private static final CommonLog log = LogFactory.createLog();

	private ShiDaoHomeActivity ra;
	/**
	 * Read once when the fragment object is built, so a token change after that is not seen by the
	 * tasks started here.
	 */
	String token = Thinksns.getMy().getToken(), secretToken = Thinksns
			.getMy().getSecretToken();

	private RadioButton news, share, announce, addresslist, more;
	/**
	 * Static, so the chosen tab code outlives this fragment and is shared by every instance; each
	 * tab listener overwrites it (1 news, 3 announce, 4 contacts, 6 share, 7 more).
	 */
	private static int showwhat = 1;
	private WeiboList weibolist;
	private WeiboListAdapter weiboAdapter;
	public static String title;
	private ScrollView more_list;
	HashMap<String, Integer> alphaIndex;

	private MyColleagueSqlHelper myColleagueSqlHelper;
	private LetterlistViewForFriend myletterview;
	private MyListView mylistview_home_contacts;
	private EmployeeListAdapter employeeListAdapter;

	private TextView remind_message, remindActivity, remindAnnounce,
			remindShare, remind_topic;
	private TextView upload_address, top_remind_share, buttom_remindAnnounce;
	String[] strings;
	private LinearLayout home_searchlayout;
	private TextView footertext;
	private MyListView mlistview;
	private RadioButton head_bt2;
	private FrameLayout top_bt_group;

	private MyDeptsSqlHeler myDeptsSqlHelper;
	private NewsListAdapter mNewsListAdapter;
	private AnnounceListAdapter announceAdapter;

	private String newspage, annpage;

	private boolean newsIsRefreshed, announceIsRefreshed, employeeIsRefreshed,
			deptsIsRefreshed;

	private List<Announce> announcelist;
	private List<Employee> employeelist;

	Handler handler;

	Thinksns app;

	ResultHandler resultHandler = new ResultHandler();

	private int announceCount = 0, activityCount = 0, feedCount = 0,
			messageCount = 0, topicCount = 0;

	private CharSequence getTitle() {
		return title;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("HomeNoticeFragment onActivityCreated");

		setupViews();

		loadWeibo(false);

		ra.changeTitle(title);

		mlistview.setVisibility(View.VISIBLE);
		// The news list is shown and fetched on start, even though the share list was just loaded
		// too.
		new sendReadNewsTask().execute(new String[] { token, secretToken,
				newspage });

		news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showwhat = 1;

				if (newsIsRefreshed) { // 判断是否已刷新过
					footertext.setText("没有更多数据");
				} else {
					footertext.setText("更多");
				}

				setOtherButtonUnchecked(news);

				remind_message.setVisibility(View.GONE);
				remindActivity.setVisibility(View.GONE);
				remindAnnounce.setVisibility(View.GONE);

				mlistview.setAdapter(mNewsListAdapter);
				mlistview.setVisibility(View.VISIBLE);

				home_searchlayout.setVisibility(View.GONE);
				top_bt_group.setVisibility(View.GONE);

				weibolist.setVisibility(View.GONE);
				more_list.setVisibility(View.GONE);

				title = "新闻";

				ra.changeTitle(title);

				// Only the first visit at page 1 starts a fetch; otherwise the footer shows "more"
				// or "no more data" from the flag.
				if (!newsIsRefreshed && newspage.equals("1")) {
					newsIsRefreshed = true;
					new sendReadNewsTask().execute(new String[] { token,
							secretToken, newspage });
				} else if (!newsIsRefreshed) {
					footertext.setText("更多");

				} else {
					footertext.setText("没有更多数据");
				}

			}
		});

		addresslist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showwhat = 4;

				setOtherButtonUnchecked(addresslist);
				headButtonBackground(1);
				setHeadOtherButtonUnchecked(head_bt2);

				mlistview.setVisibility(View.GONE);

				remindActivity.setVisibility(View.GONE);
				remindAnnounce.setVisibility(View.GONE);
				top_remind_share.setVisibility(View.GONE);
				remind_topic.setVisibility(View.GONE);

				// Sends the unread count to the handler with arg2 1 so it shows the message badge;
				// arg2 3 and 2 below select the activity and announce badges.
				if (messageCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = messageCount;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				}

				top_bt_group.setVisibility(View.VISIBLE);
				mylistview_home_contacts.setVisibility(View.VISIBLE);

				setOtherButtonShowType(0);
				employeeListAdapter.setList(employeelist);

				home_searchlayout.setVisibility(View.VISIBLE);

				weibolist.setVisibility(View.GONE);
				more_list.setVisibility(View.GONE);
				title = "通讯录";
				ra.changeTitle(title);
				// Departments and colleagues load once per fragment; the flags are set before the
				// tasks start, so later clicks reuse what is already loaded.
				if (!deptsIsRefreshed) {
					deptsIsRefreshed = true;
					try {
						// With no local departments it syncs from the web, otherwise it reads the
						// local copy; any exception here is only printed.
						if (myDeptsSqlHelper.getMyDepts() == null) {
							upload_address.setText("您的通讯录为空,正在同步,请耐心等待...");
							new sendReadDeptsTask2().execute(new String[] {
									token, secretToken, "web" });
						} else {
							upload_address.setText("正在加载...");
							new sendReadDeptsTask2().execute(new String[] {
									token, secretToken, "local" });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!employeeIsRefreshed) {
					employeeIsRefreshed = true;
					new sendReadColleagueTask().execute(new String[] { token,
							secretToken, "local", "1" });
				}
				mylistview_home_contacts.setAdapter(employeeListAdapter);
				myletterview.setVisibility(View.VISIBLE);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showwhat = 6;

				setOtherButtonUnchecked(share);
				headButtonBackground(0);
				setHeadOtherButtonUnchecked(head_bt2);
				setOtherButtonShowType(1);

				weibolist.setContext(getActivity());
				weibolist.setVisibility(View.VISIBLE);
				more_list.setVisibility(View.GONE);

				top_bt_group.setVisibility(View.VISIBLE);

				remind_message.setVisibility(View.GONE);
				remindActivity.setVisibility(View.GONE);
				remindAnnounce.setVisibility(View.GONE);

				home_searchlayout.setVisibility(android.view.View.GONE);

				title = "分享";
				ra.changeTitle(title);

				// Feed and topic counts use badge types 4 and 5 of doRefreshRemindMessage.
				if (feedCount > 0)
					doRefreshRemindMessage(feedCount, 4);
				if (topicCount > 0)
					doRefreshRemindMessage(topicCount, 5);
				if (remindShare.getVisibility() == View.VISIBLE)
					remindShare.setVisibility(View.GONE);
			}
		});

		announce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showwhat = 3;

				headButtonBackground(2);
				setOtherButtonUnchecked(announce);
				setHeadOtherButtonUnchecked(head_bt2);
				setOtherButtonShowType(1);

				if (activityCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = activityCount;
					msg.arg2 = 3;
					handler.sendMessage(msg);
				} else {
					remindActivity.setVisibility(View.GONE);
				}
				if (announceCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = announceCount;
					msg.arg2 = 2;
					handler.sendMessage(msg);

					doRefreshRemindMessage(announceCount, 2);
				} else {
					remindAnnounce.setVisibility(View.GONE);
				}

				mlistview.setVisibility(View.VISIBLE);
				mlistview.setAdapter(announceAdapter);

				weibolist.setVisibility(View.GONE);
				mylistview_home_contacts.setVisibility(View.GONE);

				home_searchlayout.setVisibility(android.view.View.GONE);

				top_bt_group.setVisibility(View.VISIBLE);
				head_bt2.setChecked(true);

				more_list.setVisibility(View.GONE);
				title = "公告活动";
				ra.changeTitle(title);
				// A visible announce badge means new items, so the list is emptied and paging
				// reset to page 1 to force a full reload below.
				if (buttom_remindAnnounce.getVisibility() == View.VISIBLE
						|| remindAnnounce.getVisibility() == View.VISIBLE) {
					buttom_remindAnnounce.setVisibility(View.GONE);
					announceCount = 0;
					MessageService.doReadRemindAnnounce();
					announceIsRefreshed = false;
					annpage = "1";
					announcelist.clear();
					announceAdapter.notifyDataSetChanged();
				}
				// Loads only on the first visit at page 1; the flag is set before the task starts
				// so repeated clicks do not start a second load.
				if (!announceIsRefreshed && annpage.equals("1")) {

					footertext.setText("正在加载...");
					announceIsRefreshed = true;
					new sendReadAnnounceTask().execute(new String[] { token,
							secretToken, annpage });
				} else if (!announceIsRefreshed) {
					announceIsRefreshed = true;
					footertext.setText("更多");
				} else {
					footertext.setText("没有更多数据");
				}
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showwhat = 7;

				setOtherButtonUnchecked(more);

				remind_message.setVisibility(View.GONE);
				remindActivity.setVisibility(View.GONE);
				remindAnnounce.setVisibility(View.GONE);

				weibolist.setVisibility(View.GONE);
				more_list.setVisibility(View.VISIBLE);

				home_searchlayout.setVisibility(android.view.View.GONE);

				top_bt_group.setVisibility(View.GONE);
				mlistview.setVisibility(View.GONE);
				mylistview_home_contacts.setVisibility(View.GONE);

				title = "更多";
				ra.changeTitle(title);
			}
		});

		initHeadButtonListener();
	}

	private void setupViews() {}

	@Override
	public void onDestroy() {
		log.e("HomeNoticeFragment onDestroy");
		super.onDestroy();

	}

	private void loadWeibo(boolean isLoadNew) {
		top_remind_share.setVisibility(View.GONE);

		ListData<SociaxItem> data = new ListData<SociaxItem>();

		weiboAdapter = new WeiboListAdapter(getActivity(), data, weibolist);

		// A fresh empty adapter replaces any earlier one; the current time is passed as the list's
		// load time.
		weibolist.setAdapter(weiboAdapter, System.currentTimeMillis());
		weiboAdapter.loadInitData();
	}

	public void doDeleteRefresh() {
		// Removes the item at the index held in Thinksns, which some other screen must set before
		// calling this.
		weiboAdapter.deleteItem(Thinksns.getDelIndex());
		weiboAdapter.notifyDataSetChanged();
	}

	public void doHideRefreshHeader() {
		if (weibolist != null) {
			weibolist.headerHiden();
			WeiboList.isPullRefresh = false;
		}
	}

	public void doRefreshHeader() {
		if (weiboAdapter != null)
			weiboAdapter.doRefreshHeader();
		// Unlike doHideRefreshHeader this does not null-check weibolist, so it must only run after
		// the list exists.
		weibolist.setSelection(0);// 选中第一条
	}

	public void doRefreshList() {
		if (weiboAdapter != null)
			weiboAdapter.refreshNewWeiboList();
		weibolist.setSelection(0);// 选中第一条
	}

	public void doRefreshAddress(int showonot) {

		// Clears the old list before replacing the reference, so an adapter still holding the old
		// list is emptied too until setList is called.
		employeelist.clear();
		employeelist = myColleagueSqlHelper.getAllMyColleague();
		strings = new String[employeelist.size()];
		// record the first position of each initial letter
		for (int i = 0; i < employeelist.size(); i++) {

			// Takes the first character of each name, so an empty uname throws here; the list is
			// assumed sorted so equal initials are adjacent.
			char alpha = employeelist.get(i).getUname().substring(0, 1)
					.charAt(0);
			String currentStr = new StringBuilder(String.valueOf(alpha))
					.toString().toUpperCase();
			String previewStr = "";
			if ((i - 1) >= 0) {
				char preAlpha = employeelist.get(i - 1).getUname()
						.substring(0, 1).charAt(0);
				previewStr = new StringBuilder(String.valueOf(preAlpha))
						.toString().toUpperCase();
			}
			// Only the first row of each initial gets an entry, e.g. names "An","Al","Bo" give
			// alphaIndex {A=0, B=2} and strings ["A", null, "B"]; other slots of strings stay
			// null.
			if (!previewStr.equals(currentStr)) {
				alphaIndex.put(currentStr, i);
				strings[i] = currentStr;
			}
		}
		ra.dismissProgressDialog();
		// With any value other than 1 the adapter keeps its old (now cleared) list, so only the
		// notify below runs.
		if (showonot == 1)
			employeeListAdapter.setList(employeelist);
		upload_address.setText("刷新可重新同步本地联系人");
		employeeListAdapter.notifyDataSetChanged();

	}

	private void createNewChat(final String uid) {

		// Runs the network call off the UI thread; results reach the UI only through
		// resultHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Message msg = new Message();
					Message resultMsg = app.getMessages().createNew(msg, uid);

					// In this branch and the else below, the obtained message is never sent, so
					// the result handler hears nothing on failure.
					if (resultMsg == null) {

						android.os.Message osMsg = resultHandler
								.obtainMessage();
						osMsg.what = 1;
						osMsg.arg1 = 101;
						osMsg.arg2 = -1;
					} else if (resultMsg.getListId() > 0) {
						// Fills in the recipient from the uid string; a non-numeric uid throws
						// NumberFormatException, which the catches below do not cover.
						if (resultMsg.getToUid() == null) {
							resultMsg.setToUid(Long.parseLong(uid));
						}

						ChatListSqlhelper chatListSqlhelper = app
								.getMyMessageSql1();

						if (chatListSqlhelper.hasChatList(resultMsg
								.getListId()))
							chatListSqlhelper.updateChatList(resultMsg);
						else
							chatListSqlhelper.addMessage(resultMsg);

						android.os.Message osMsg = resultHandler
								.obtainMessage();
						osMsg.what = 1;
						osMsg.arg1 = 101;
						osMsg.arg2 = resultMsg.getListId();
						osMsg.obj = resultMsg;
						osMsg.sendToTarget();
					} else {

						android.os.Message osMsg = resultHandler
								.obtainMessage();
						osMsg.what = 1;
						osMsg.arg1 = 101;
						osMsg.arg2 = -1;
					}

				} catch (VerifyErrorException e) {

					e.printStackTrace();
				} catch (ApiException e) {

					e.printStackTrace();
				} catch (DataInvalidException e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	public View.OnClickListener getImageFullScreen(final String url) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ThinksnsImageView.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		};
	}

	private void inputMessageDialog(final String type) {
		final String tp = type;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Only "upload_address" and "upload_depts" get a body and a sync action on confirm; any
		// other type is used as a bare title with no action.
		if (type.equals("upload_address")) {

			TextView inputServer = new TextView(getActivity());
			inputServer.setSingleLine(false);
			inputServer.setText("请尽量在网络状态良好情况下进行");
			inputServer.setTextSize(15);
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputServer.setFocusable(true);
			builder.setTitle("确认更新本联系人?");
			builder.setView(inputServer);
		} else if (type.equals("upload_depts")) {
			TextView inputServer = new TextView(getActivity());
			inputServer.setSingleLine(false);
			inputServer.setText("请尽量在网络状态良好情况下进行");
			inputServer.setTextSize(15);
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputServer.setFocusable(true);
			builder.setTitle("确认更新本地类别?");
			builder.setView(inputServer);
		} else {
			builder.setTitle(type);
		}

		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (tp.equals("upload_address")) {
					// A confirmed contact sync always fetches from the web, starting at page 1.
					new sendReadColleagueTask().execute(new String[] { token,
							secretToken, "web", "1" });
				}
				if (tp.equals("upload_depts")) {
					new sendReadDeptsTask().execute(new String[] { token,
							secretToken, "web" });
				}

			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
