/*
 * Shows the members of one private group fetched from the server, lets the user filter them, opens
 * a one-to-one chat when a member row is tapped, and offers a popup menu that launches
 * SelfGroupInfoActivity or removes the group. onCreate reads the group id and title from the
 * intent, builds the views and starts a member fetch, then wires the listeners. The member list is
 * fetched again by sendReadSelfGroupMemberTask on every onResume and on each REFRESH_MEMBER
 * broadcast. Chat creation runs on a plain thread that reports back through the handler, which
 * opens the chat screen. The showwhat field records which list the shared list view shows, and
 * both the tap handler and the search watcher branch on it.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.adapter.CheckMemberListAdapter;
import com.melbeno.shidao.adapter.SelfGroupMemberAdapter;
import com.melbeno.shidao.adapter.TreeViewAdapter;
import com.melbeno.shidao.component.LoadingDialog;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.Group;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.User;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class SelfGroupActivity extends Activity {
	private PopupWindow pop;
	private TextView tv3, tv4, tv5, tv6, tv7;
	private ImageView img_finish;
	/**
	 * state is 1 while the popup menu is showing and 0 otherwise. manage comes from the "manage"
	 * intent extra, defaults to 0, and picks the wording of the remove-group prompt.
	 */
	private int state, manage;

	private LinearLayout add_layout, searchlayout;
	private LinearLayout all_check_layout;
	private CheckBox all_check_bx;
	private TextView all_check_tv;
	private EditText search_edit;
	private ImageView bt_back;
	private MyDeptsSqlHeler myDeptsSqlHelper;
	private MyColleagueSqlHelper myColleagueSqlHelper;

	private Button bt_add, bt_dis_add;
	private Thinksns app;
	private String deleteuid;
	private Handler handler;

	private LoadingDialog loadingdialog;
	private TextView tv_group_title;
	private MyListView myListView;

	/**
	 * Must be non-empty after initIntentData, or initView closes the screen without fetching
	 * anything.
	 */
	private String group_id = "";
	private SelfGroupMemberAdapter memerAdapter, searchSM_member_adapter;
	private CheckMemberListAdapter search_member_adapter, checkmemberadapter;
	private List<Group> grouplist;
	/**
	 * memberlist holds the fetched members with the current user left out. searchSM_result_list
	 * holds the hits of the last member search.
	 */
	private List<User> memberlist, searchSM_result_list;
	private TextView num_of_member;

	private String type;

	private static final int REFRESH_DEPTS = 19900616;
	private MyNotifyReceiver receiver;
	/**
	 * Employee lists whose isVisible flag serves as the check state. Flags are copied between the
	 * full list and the search hits so checks survive a change of query.
	 */
	private List<Employee> search_result_list, transport_member_list;
	/**
	 * Broadcast action that makes this screen fetch its member list again.
	 */
	public static final String REFRESH_MEMBER = "selfgroupty_refresh_member";
	private final int add_member = R.id.umeng_xp_dlCon;
	private final int exit_group = R.id.umeng_xp_photo;
	private final int delete_group = R.id.umeng_xp_size;
	/**
	 * The token pair is read once, when the activity object is built, and reused for each member
	 * fetch. The remove-group call reads fresh values instead.
	 */
	private String members, token = Thinksns.getMy().getToken(), token_secret = Thinksns.getMy().getSecretToken();
	/**
	 * Uid of the member row last tapped; the handler puts it into the chat bundle.
	 */
	private String colleague_id;
	private final int CREAT_CHAT = 3;
	private final int SAVE_GROUP = 4;
	/**
	 * This is the only message code the handler acts on.
	 */
	private final int CREAT_CHAT_FOR_LIST = 5;

	private TreeViewAdapter treeViewAdapter = null;
	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();
	private List<Employee> list = new ArrayList<Employee>();

	private String grouptitle = "";
	private String dowhat = "";
	/**
	 * 1 means the full member list is shown and 3 means member search hits are shown. Any other
	 * value sends the search watcher into its check-list branches.
	 */
	private int showwhat = 1;

	private String style = "show";
	private String create_title = "";
	private String list_id = "0";
	private long group_head_uid;
	private int dotype = 0;
	private boolean all_check = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_group);
		// initIntentData must run first because initView checks group_id and starts the fetch with
		// it. The listeners come last because they use the views that initView looks up.
		initIntentData();
		initView();
		initOnClickListener();
	}

	private void initOnClickListener() {
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				switch (showwhat) {
				case 1:
					// Rows are counted from 1 here, so position 1 maps to memberlist index 0. The
					// current user's own uid is refused.
					if (memberlist.get(position - 1).getUid() != Thinksns.getMy().getUid()) {
						createNewChatForList(memberlist.get(position - 1).getUid() + "");
						colleague_id = memberlist.get(position - 1).getUid() + "";
					} else {
						Toast.makeText(SelfGroupActivity.this, "不能和自己聊天", 1000).show();
					}
					break;
				case 3:
					if (searchSM_result_list.get(position - 1).getUid() != Thinksns.getMy().getUid()) {
						createNewChatForList(searchSM_result_list.get(position - 1).getUid() + "");
						colleague_id = searchSM_result_list.get(position - 1).getUid() + "";
					} else {
						Toast.makeText(SelfGroupActivity.this, "不能和自己聊天", 1000).show();
					}
					break;
				default:
					break;
				}
			}
		});

		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// All spaces are removed, not just the outer ones, so "a b" searches for "ab" and
				// a query made only of spaces counts as empty.
				String content = search_edit.getText().toString().replace(" ", "").trim();
				if (content.equals("")) {
					// An emptied query hides the keyboard and restores the unfiltered view for the
					// current mode.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
					if (showwhat == 1 || (showwhat == 3 && !dowhat.equals("addmember"))) {
						search_result_list.clear();
						memerAdapter.setList(memberlist);
						myListView.setAdapter(memerAdapter);
						memerAdapter.notifyDataSetChanged();
						showwhat = 1;
					} else {
						// carry the check states of the last search back to the full list
						if (search_result_list.size() != 0) {
							Log.v("之前搜索结果不为空" + "search_result_list.size=,", search_result_list.size() + "");
							for (int i = 0; i < search_result_list.size(); i++) {
								for (int j = 0; j < transport_member_list.size(); j++) {
									// Entries whose face is "001" are left out of the flag copy.
									if (!transport_member_list.get(j).getFace().equals("001")) {
										if (transport_member_list.get(j).getUSER_ID()
												.equals(search_result_list.get(i).getUSER_ID())) {
											transport_member_list.get(j).isVisible = search_result_list.get(i).isVisible;
											Log.v("之前搜索结果中用户名为,", search_result_list.get(i).getUname()
													+ ",勾选情况为:" + search_result_list.get(i).isVisible);
										}
									}

								}
							}
						}
						search_result_list.clear();
						Log.v("清理掉search_result_list,", "这里");
						checkmemberadapter.setList(transport_member_list);
						myListView.setAdapter(treeViewAdapter);
						// Gathers the uids checked in the full list, then marks each tree element
						// with a matching USER_ID and records its index in isSelected. For
						// example, if uid "7" is checked and tree index 2 has USER_ID "7", element
						// 2 is set checked and isSelected maps 2 to true.
						List<String> checkeduids = new ArrayList<String>();
						for (int i = 0; i < transport_member_list.size(); i++) {
							if (transport_member_list.get(i).isVisible()) {
								checkeduids.add(transport_member_list.get(i).getUSER_ID());
							}
						}
						List<Integer> seletemp = new ArrayList<Integer>();
						ArrayList<TreeElement> transportTree = treeViewAdapter.getAllMyChild(mPdfOutlinesCount);
						for (int i = 0; i < transportTree.size(); i++) {
							for (int j = 0; j < checkeduids.size(); j++) {

								Log.v("针对第", transportTree.get(i).getUSER_ID() + "进行比较,checkeduid="
										+ checkeduids.get(j).toString());
								if (checkeduids.get(j).toString().equals(transportTree.get(i).getUSER_ID().toString())) {

									Log.v("已选择人员", checkeduids.get(j).toString());
									transportTree.get(i).setChecked(true);
									treeViewAdapter.isSelected.put(i, true);

									Log.v("已选择人员", checkeduids.get(j) + " 对应的transportTree" + i + transportTree.get(i).getUname()
											+ "对应的mPdfO" + treeViewAdapter.getItem(i).toString());
								}
							}
						}
						treeViewAdapter.notifyDataSetChanged();
						checkmemberadapter.notifyDataSetChanged();
					}
				} else {
					if (showwhat == 1 || showwhat == 3) {
						// In member mode the query runs over the fetched members. Hits get a fresh
						// adapter and showwhat becomes 3, so later taps index searchSM_result_list
						// instead of memberlist.
						if (memerAdapter.searchSelfGroupMember(content).size() == 0) {
							Toast.makeText(SelfGroupActivity.this, "没有搜索到相关成员", Toast.LENGTH_SHORT).show();
							// With no hits the full member list is shown again and the mode is
							// reset to it.
							showwhat = 1;
							myListView.setAdapter(memerAdapter);
						} else {
							Log.v("有搜索到成员,先进行同步", "\n");
							searchSM_result_list = memerAdapter.searchSelfGroupMember(content);
							searchSM_member_adapter = new SelfGroupMemberAdapter(SelfGroupActivity.this, 1);
							showwhat = 3;
							searchSM_member_adapter.setList(searchSM_result_list);
							myListView.setAdapter(searchSM_member_adapter);
						}
					} else {
						if (checkmemberadapter.searchEmployee(content).size() == 0) {
							Toast.makeText(SelfGroupActivity.this, "没有搜索到相关联系人,请同步联系人", Toast.LENGTH_SHORT)
									.show();
							Log.v("没搜索到成员,不做修改", "\n\n\n");
						} else {
							Log.v("有搜索到成员,先进行同步", "\n");
							// Before the results are replaced, check flags from the previous
							// search are copied back into the full list. The new hits are then
							// checked for every entry checked in the full list. For example, if A
							// is checked while the query is "a" and the query becomes "ab", A's
							// flag reaches the full list and A shows checked again if it is among
							// the new hits.
							if (search_result_list.size() != 0) {
								Log.v("之前搜索结果不为空,size为", search_result_list.size() + "");
								for (int i = 0; i < search_result_list.size(); i++) {
									for (int j = 0; j < transport_member_list.size(); j++) {
										if (transport_member_list.get(j).getUSER_ID()
												.equals(search_result_list.get(i).getUSER_ID())) {
											if (!transport_member_list.get(j).getUSER_ID().equals("001")) {
												transport_member_list.get(j).isVisible = search_result_list.get(i).isVisible;
												Log.v("", search_result_list.get(i).getUname() + " 在搜索列表中,修改transport.isVisible="
														+ transport_member_list.get(j).isVisible
														+ " search_result_list.isVisibe="
														+ search_result_list.get(i).isVisible);
											}
										}
									}
								}
							}
							search_result_list.clear();
							Log.v("清理掉search_result_list,", "\n");

							search_result_list = checkmemberadapter.searchEmployee(content);
							Log.v("重新搜索设置search_result_list,", "\n");
							for (int i = 0; i < transport_member_list.size(); i++) {
								if (transport_member_list.get(i).isVisible) {
									Log.v("transport_list中勾选了:", transport_member_list.get(i).getUname());
									for (int j = 0; j < search_result_list.size(); j++) {
										if (!search_result_list.get(j).getFace().equals("001")) {
											if (search_result_list.get(j).getUSER_ID()
													.equals(transport_member_list.get(i).getUSER_ID())) {
												Log.v("新搜索结果中存在该用户", "");
												search_result_list.get(j).isVisible = true;
											}
										}
									}
								}
							}
							search_member_adapter.setList(search_result_list);
							myListView.setAdapter(search_member_adapter);
							search_member_adapter.notifyDataSetChanged();
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		img_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same icon toggles the menu: a tap while it shows dismisses it.
				if (state == 1) {
					state = 0;
					pop.dismiss();
				} else if (state == 0) {
					// The popup and its listeners are built again on each opening.
					LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.mypopup_memu, null);
					pop = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					pop.showAsDropDown(img_finish);
					state = 1;

					tv3 = (TextView) layout.findViewById(R.id.autoupdate);
					tv4 = (TextView) layout.findViewById(R.id.about);
					tv5 = (TextView) layout.findViewById(R.id.search);
					tv6 = (TextView) layout.findViewById(R.id.exit);
					tv7 = (TextView) layout.findViewById(R.id.msg_to_all);
					// The reused menu rows become add member (tv3), delete member (tv5), remove
					// group (tv6) and message all (tv7), and tv4 is hidden. Each of the three
					// launching rows passes group_id and its own dowhat value to
					// SelfGroupInfoActivity.
					tv3.setText("添加成员");
					tv4.setVisibility(View.GONE);
					tv5.setVisibility(View.VISIBLE);
					tv6.setText("移除群组");
					tv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SelfGroupActivity.this, SelfGroupInfoActivity.class);
							intent.putExtra("group_id", group_id);
							intent.putExtra("dowhat", "addmember");
							startActivity(intent);

							// Each menu action resets state to 0 as it dismisses the popup, so the
							// next tap on the icon opens the menu again.
							state = 0;
							pop.dismiss();
						}
					});
					tv5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SelfGroupActivity.this, SelfGroupInfoActivity.class);
							intent.putExtra("group_id", group_id);
							intent.putExtra("dowhat", "deletemember");
							startActivity(intent);
							state = 0;
							pop.dismiss();
						}
					});
					tv6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removal goes through a confirmation dialog rather than starting at
							// once.
							alertOption(1);
							state = 0;
							pop.dismiss();
						}
					});
					tv7.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SelfGroupActivity.this, SelfGroupInfoActivity.class);
							intent.putExtra("group_id", group_id);
							intent.putExtra("dowhat", "msg_to_all");
							startActivity(intent);
							state = 0;
							pop.dismiss();
						}
					});

				}
			}
		});

		// The handler is created on the main thread, so handleMessage runs there even though the
		// chat thread posts to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case CREAT_CHAT_FOR_LIST:
					// arg2 carries the chat list id. Failures send -1, so no chat screen opens.
					if (msg.arg2 > 0) {
						Bundle data = new Bundle();
						com.melbeno.sociax.modle.Message mmsg = (com.melbeno.sociax.modle.Message) msg.obj;

						data.putInt("messageId", msg.arg2);
						data.putString("showcall", "showchat");
						data.putString("data", mmsg.getData());
						data.putString("chat_name", mmsg.getTitle());
						// When gid is "0" or "null", the colleague is whichever of sender and
						// receiver is not the current user. Otherwise the group id is passed.
						if (mmsg.getGid().equals("0") || mmsg.getGid().equals("null")) {
							if (mmsg.getFromUid() == Thinksns.getMy().getUid()) {
								data.putString("colleague_id", String.valueOf(mmsg.getToUid()));
							} else {
								data.putString("colleague_id", String.valueOf(mmsg.getFromUid()));
							}
						} else {
							data.putString("colleague_group_id", mmsg.getGid());
						}
						// This put replaces any colleague_id set above with the uid saved when the
						// row was tapped.
						data.putString("colleague_id", colleague_id);
						app.startActivity(SelfGroupActivity.this, WeiChatSendActivity.class, data);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		tv_group_title = (TextView) findViewById(R.id.tv_group_title);

		num_of_member = (TextView) findViewById(R.id.num_of_member);
		myListView = (MyListView) findViewById(R.id.mylistview_info);
		app = (Thinksns) getApplicationContext();
		bt_add = (Button) findViewById(R.id.bt_add_member);
		bt_dis_add = (Button) findViewById(R.id.bt_cancle_add);
		bt_back = (ImageView) findViewById(R.id.icon_back);
		img_finish = (ImageView) findViewById(R.id.img_finish);
		memberlist = new ArrayList<User>();
		memerAdapter = new SelfGroupMemberAdapter(this, 1);
		memerAdapter.setList(memberlist);
		myListView.setAdapter(memerAdapter);
		add_layout = (LinearLayout) findViewById(R.id.add_group_layout);
		searchlayout = (LinearLayout) findViewById(R.id.search_layout);
		search_edit = (EditText) findViewById(R.id.edit_searchkuang);
		search_result_list = new ArrayList<Employee>();
		transport_member_list = new ArrayList<Employee>();
		search_member_adapter = new CheckMemberListAdapter(SelfGroupActivity.this, search_result_list, 1,
				SelfGroupActivity.this, myListView);
		searchSM_result_list = new ArrayList<User>();
		myDeptsSqlHelper = new MyDeptsSqlHeler(this);
		all_check_layout = (LinearLayout) findViewById(R.id.all_check);
		all_check_bx = (CheckBox) findViewById(R.id.all_check_bx);
		all_check_tv = (TextView) findViewById(R.id.all_check_tv);
		// A null or empty id shows an error and closes the screen. finish() also unregisters the
		// receiver that initIntentData has already registered.
		if (group_id == null || group_id.equals("")) {
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (grouptitle == null || grouptitle.equals("")) {
				tv_group_title.setText("私群");
			} else {
				tv_group_title.setText(grouptitle);
			}
			// onResume follows onCreate and starts its own fetch, so two fetches run when the
			// screen first appears.
			new sendReadSelfGroupMemberTask().execute(token, token_secret, group_id);

		}

	}

	private void initIntentData() {
		try {
			// getStringExtra gives null for a missing extra. initView treats null and empty the
			// same way.
			group_id = getIntent().getStringExtra("self_group_id");
			grouptitle = getIntent().getStringExtra("self_group_title");
		} catch (Exception e) {
			e.printStackTrace();

		}
		// The receiver is registered here and unregistered in finish(), or in onDestroy() when
		// the screen ends without finish().
		receiver = new MyNotifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_MEMBER);
		registerReceiver(receiver, filter);
		manage = getIntent().getIntExtra("manage", 0);
	}

	/**
	 * Only altype 1 adds a message and buttons. Any other value shows a dialog with the title
	 * alone.
	 */
	protected void alertOption(int altype) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		if (altype == 1) {
			if (manage == 0) {
				builder.setMessage("确认移除该群?");
			} else {
				builder.setMessage("确认退出该群?");
			}
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The tokens are read again at confirm time rather than taken from the token
					// fields.
					new sendDeleteSelfGroupTask().execute(Thinksns.getMy().getToken(),
							Thinksns.getMy().getSecretToken(), group_id);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void finish() {
		super.finish();
		// Setting the receiver to null here makes onDestroy skip its own unregister, so the
		// receiver is removed only once.
		unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Asks the message service to create a chat with uid on a background thread and reports
	 * through the handler with CREAT_CHAT_FOR_LIST. A null result or a list id of zero or less
	 * sends arg2 -1. A positive list id first updates or adds the local chat list row, then sends
	 * that id with the message as obj. The three caught exceptions are only printed, so no handler
	 * message is sent and the tap has no visible effect.
	 */
	private void createNewChatForList(final String uid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					com.melbeno.sociax.modle.Message msg = new com.melbeno.sociax.modle.Message();
					com.melbeno.sociax.modle.Message resultMsg = app.getMessages().createNew(msg, uid);
					if (resultMsg == null) {
						android.os.Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT_FOR_LIST;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();
						return;
					}
					if (resultMsg.getListId() > 0) {
						ChatListSqlhelper chatListSqlhelper = app.getMyMessageSql1();
						if (chatListSqlhelper.hasChatList(resultMsg.getListId())) {
							chatListSqlhelper.updateChatList(resultMsg);
						} else {
							chatListSqlhelper.addMessage(resultMsg);
						}

						android.os.Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT_FOR_LIST;
						osMsg.arg2 = resultMsg.getListId();
						osMsg.obj = resultMsg;
						osMsg.sendToTarget();
						return;
					} else {
						android.os.Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT_FOR_LIST;
						osMsg.arg2 = -1;
						osMsg.obj = resultMsg;
						osMsg.sendToTarget();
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

	class sendDeleteSelfGroupTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			// Starts as Boolean false, so an ApiException leaves false as the result.
			Object o = false;
			try {
				o = Api.deleteSelfGroup(arg0[0], arg0[1], arg0[2]);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A String result is shown as a toast before the outcome check.
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			// Any result whose text is not "false" counts as success. It broadcasts
			// "action.refreshSelfGroup", shows a toast and closes the screen. Boolean false
			// becomes "false" and shows the failure toast.
			if (!result.equals(null) && !result.toString().equals("false")) {
				Intent intent = new Intent();
				intent.setAction("action.refreshSelfGroup");
				sendBroadcast(intent);
				Toast.makeText(SelfGroupActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SelfGroupActivity.this, "移除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class sendReadSelfGroupMemberTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			// Starts as Boolean false, so an ApiException makes onPostExecute show the
			// network-failure toast.
			Object o = false;
			try {
				o = Api.readSelfGroupMember(arg0[0], arg0[1], arg0[2]);

			} catch (ApiException e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A false or empty result counts as a failed fetch. The literal text "false" means the
			// group has no members yet.
			if (!result.equals(null) && !result.equals(false) && !result.toString().equals("")) {
				if (result.toString().equals("false")) {
					Toast.makeText(SelfGroupActivity.this, "您还没有添加成员", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// The text is expected to be a JSON array whose entries each hold a
						// "userinfo" object.
						JSONArray data = new JSONArray(result.toString());
						if (data.length() == 0) {
							Toast.makeText(SelfGroupActivity.this, "您还没有添加成员", Toast.LENGTH_SHORT).show();
						} else {
							// The list is cleared only for a non-empty array, so an empty reply
							// keeps the members shown before.
							memberlist.clear();
							try {
								// A bad entry ends the loop at that point, and the members added
								// before it stay in the list.
								for (int i = 0; i < data.length(); i++) {
									User useri = new User(data.getJSONObject(i).getJSONObject("userinfo"));
									if (useri.getUid() != Thinksns.getMy().getUid()) {
										memberlist.add(useri);
									}
								}
							} catch (Exception e) {
								Log.v("SelfGroup-->readSelcGroupMemberTast-->err", e.toString());
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				Toast.makeText(SelfGroupActivity.this, "获取失败:请检查网络", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, including failures, so the list view redraws from memberlist as
			// it now stands.
			memerAdapter.notifyDataSetChanged();
		}
	}

	class MyNotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only REFRESH_MEMBER, and this check reloads only for that
			// action.
			if (intent.getAction().equals(REFRESH_MEMBER)) {
				new sendReadSelfGroupMemberTask().execute(token, token_secret, group_id);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on each resume means changes made on the screens launched from the menu show up
		// when the user comes back.
		new sendReadSelfGroupMemberTask().execute(token, token_secret, group_id);
	}
}
