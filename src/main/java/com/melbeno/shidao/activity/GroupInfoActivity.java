/*
 * Shows a colleague group's members, or a department tree of colleagues to pick new members from,
 * depending on the "dowhat" intent extra. In the member modes a background thread fetches the
 * member JSON and posts it as what=1 to the handler, which fills memberlist and installs a
 * GroupMemberAdapter in mode 1, 2 or 3. In "addmember" mode, colleagues come from the local
 * database into transport_member_list, and sendReadDeptsTask fills mPdfOutlinesCount for a
 * TreeViewAdapter. The showwhat field records which list is on screen, and the search watcher,
 * item-click listener and select-all toggle all branch on it. Submitting in "create" style chains
 * tasks: create group, find its id by title, add members, create the group chat, save the
 * group-to-chat link, then open the chat screen.
 */
package com.melbeno.shidao.activity;

import android.annotation.SuppressLint;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.adapter.CheckMemberListAdapter;
import com.melbeno.shidao.adapter.GroupMemberAdapter;
import com.melbeno.shidao.adapter.TreeViewAdapter;
import com.melbeno.shidao.component.LoadingDialog;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.Group;
import com.melbeno.shidao.model.GroupMember;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Starts empty; initIntentData appends the "group_id" extra to it. sendReadColleagueGroupTask
	 * overwrites it with a new group's id.
	 */
	private String group_id = "";
	private TextView tv_group_title, num_of_member, all_check_tv;
	private MyListView myListView;
	private final int add_member = R.id.umeng_xp_dlCon, exit_group = R.id.umeng_xp_photo, delete_group = R.id.umeng_xp_size;
	private ImageView bt_back, img_finish;
	private Button bt_add, bt_dis_add;
	private LoadingDialog loadingdialog;
	private LinearLayout add_layout, searchlayout, all_check_layout;
	/**
	 * Handler what-code posted by sendReadDeptsTask once the department rows are ready.
	 */
	private static final int REFRESH_DEPTS = 19900616;
	private EditText search_edit;
	/**
	 * search_result_list holds the current contact search hits. transport_member_list holds every
	 * contact. An Employee's isVisible flag is its checked state in both lists.
	 */
	private List<Employee> search_result_list, transport_member_list;
	/**
	 * members is a comma-joined uid string built by the finish button. The add, chat-creation and
	 * member-count tasks read it later.
	 */
	private String members, deleteuid, colleague_id;
	private Thinksns app;
	private List<GroupMember> memberlist;
	private GroupMemberAdapter groupadapter, searchGM_member_adapter;
	private long group_head_uid;
	private List<GroupMember> searchGM_result_list;
	private CheckMemberListAdapter search_member_adapter, checkmemberadapter;
	private MyDeptsSqlHeler myDeptsSqlHelper;
	private MyColleagueSqlHelper myColleagueSqlHelper;
	/**
	 * Handler what-codes posted by createNewChat, saveGroupInfo and createNewChatForList.
	 */
	private final int CREAT_CHAT = 3, SAVE_GROUP = 4, CREAT_CHAT_FOR_LIST = 5;
	private Handler handler;
	private CheckBox all_check_bx;
	/**
	 * Both tokens are read once, when the activity object is constructed, and are passed as the
	 * first two arguments of every Api task.
	 */
	private String token = Thinksns.getMy().getToken();
	private String token_secret = Thinksns.getMy().getSecretToken();
	private TreeViewAdapter treeViewAdapter = null;
	/**
	 * Flattened visible rows of the department tree. Expanding inserts a node's children right
	 * after it, and collapsing removes the deeper rows that follow it.
	 */
	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();
	private List<Employee> list = new ArrayList<Employee>();
	/**
	 * list_id "0" means there is no existing chat list, so the member-count update with
	 * sendSetMessageMember is skipped.
	 */
	private String create_title = "", list_id = "0",dowhat="";
	/**
	 * showwhat: 1 = group members, 3 = member search hits, 2 = checkable contact list, 4 =
	 * department tree (with contact search hits when a query is active).
	 */
	private int listId, showwhat=1, dotype= 0;
	/**
	 * all_check true means everything is currently selected, so the next tap on the select-all row
	 * deselects.
	 */
	private boolean all_check = true, canSubmit = true;
	/**
	 * style "show" adds members to an existing group. Any other value (the intent can pass
	 * "create") first creates a group named create_title.
	 */
	private String grouptitle = "",type, style="show";
	
	@SuppressLint({ "HandlerLeak", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题，
		setContentView(R.layout.group_info_detail);
		
		// initListener must run before the member thread below starts, because it creates the
		// handler that the thread posts to. It also needs the views bound by initView.
		initIntentData();
		initView();
		initListener();
		
		// Paired with unregisterReceiver in onDestroy. Delete requests arrive as this broadcast
		// and are confirmed in mRefreshBroadcastReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.deleteMember");
		registerReceiver(mRefreshBroadcastReceiver,intentFilter);
		
		if(dowhat.equals("addmember")){
			img_finish.setVisibility(View.VISIBLE);
			showwhat = 4;
			searchlayout.setVisibility(View.VISIBLE);
			tv_group_title.setText("联系人");
			
			//联系人列表
			myColleagueSqlHelper = new MyColleagueSqlHelper(this);
			list = myColleagueSqlHelper.getAllMyColleague();
			// Both fields now refer to the same list object, so check flags set through
			// transport_member_list are also seen through list.
			transport_member_list = list;
			checkmemberadapter = new CheckMemberListAdapter(this, transport_member_list, 1, this, myListView);
			// Loads the department tree asynchronously; the tree adapter exists only after
			// REFRESH_DEPTS is handled.
			initTreeData();
		}
		else {
			img_finish.setVisibility(View.GONE);
			// Member modes fetch on a worker thread. The handler receives either the API's
			// response or the text "false" when an ApiException is thrown.
			new Thread() // 群成员列表
			{
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					try {
						msg.obj = app.getMessages().getGroupMember(group_id);
						Log.v("群组信息", msg.obj.toString());
					} catch (ApiException e) {
						e.printStackTrace();
						msg.obj = "false";
					}
					handler.sendMessage(msg);
				}

			}.start();
		}
	}
	private void initIntentData(){
		Intent intent = getIntent(); // 获取传递过来的信息
		// Each extra overrides its field's default only when present, so a missing "style" stays
		// "show" and a missing "list_id" stays "0".
		if(intent.hasExtra("group_id"))
			group_id = group_id + intent.getStringExtra("group_id");
		if(intent.hasExtra("dowhat"))
			dowhat = intent.getStringExtra("dowhat");
		if(intent.hasExtra("style"))
			style = intent.getStringExtra("style");
		if(intent.hasExtra("create_title"))
			create_title = intent.getStringExtra("create_title");
		if(intent.hasExtra("list_id"))
			list_id = intent.getStringExtra("list_id");
	}
	
	private void initView(){
		tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		num_of_member = (TextView) findViewById(R.id.num_of_member);
		myListView = (MyListView) findViewById(R.id.mylistview_info);
		// The application object supplies the messages API, the chat-list database and
		// startActivity used throughout.
		app = (Thinksns) getApplicationContext();
	
		bt_add = (Button) findViewById(R.id.bt_add_member);
		bt_dis_add = (Button) findViewById(R.id.bt_cancle_add);
		bt_back = (ImageView) findViewById(R.id.icon_back);
		img_finish = (ImageView) findViewById(R.id.img_finish);
		memberlist = new ArrayList<GroupMember>();
		
		add_layout = (LinearLayout) findViewById(R.id.add_group_layout);
		searchlayout = (LinearLayout) findViewById(R.id.search_layout);
		search_edit = (EditText) findViewById(R.id.edit_searchkuang);
		
		search_result_list = new ArrayList<Employee>(); // 搜索结果初始化
		transport_member_list = new ArrayList<Employee>();
		// The search adapter is bound to search_result_list, but the contact search later replaces
		// that field with a new list and passes it in with setList.
		search_member_adapter = new CheckMemberListAdapter(this,
				search_result_list, 1, this, myListView);
		
		searchGM_result_list = new ArrayList<GroupMember>(); // 搜索结果
		myDeptsSqlHelper = new MyDeptsSqlHeler(this);
		
		all_check_layout = (LinearLayout) findViewById(R.id.all_check);
		all_check_bx = (CheckBox) findViewById(R.id.all_check_bx);
		all_check_tv = (TextView) findViewById(R.id.all_check_tv);
	}

	private void initListener(){

		search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Every space is stripped, not only the ends, so "zh ang" searches for "zhang".
				String content = search_edit.getText().toString()
						.replace(" ", "").trim();
				// An empty box hides the keyboard and restores the unfiltered list for whichever
				// view is active.
				if (content.equals("")) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
					// 搜索框为空，重新设置adapter
					if (showwhat == 1 || 
							(showwhat==3 && !dowhat.equals("addmember") ) ) {
						// 当前展示成员 且 搜索框目前为空
						search_result_list.clear(); // 清空掉searchresult
						groupadapter.setList(memberlist);
						myListView.setAdapter(groupadapter);
						groupadapter.notifyDataSetChanged();
						showwhat = 1;
					} else {

						// Before the search hits are discarded, their check states are copied back
						// onto transport_member_list by matching USER_ID. Entries whose face is
						// "001" are skipped, so checks made during a search survive returning to
						// the full list.
						if (search_result_list.size() != 0) {
							// 如果之前search_result_list不为空,用单选按钮修改search_result_list,然后要把更新到transport_list中
							Log.v("之前搜索结果不为空search_result_list.size=,",
									"" + search_result_list.size());
							for (int i = 0; i < search_result_list.size(); i++) {
								for (int j = 0; j < transport_member_list.size(); j++) {
									if (!transport_member_list.get(j).getFace().equals("001")){
										if (transport_member_list
												.get(j)
												.getUSER_ID()
												.equals(search_result_list.get(i)
														.getUSER_ID())) {
											transport_member_list
													.get(j)
													.setVisible(
															search_result_list
																	.get(i)
																	.isVisible);
											Log.v("之前搜索结果中用户名为,",
													(search_result_list.get(i)
															.getUname())
															+ ",勾选情况为:"
															+ search_result_list
																	.get(i).isVisible);
										}
									}
								}
							}
						}
						search_result_list.clear();
						Log.v("清理掉search_result_list,", "这里");
						checkmemberadapter.setList(transport_member_list);
						// Clearing the search puts the department tree back on screen, not the
						// flat contact list.
						myListView.setAdapter(treeViewAdapter);

						// Every checked contact's uid is collected, then each matching element
						// from treeViewAdapter.getAllMyChild is marked checked. Its index in that
						// returned list is recorded in TreeViewAdapter.isSelected. For example, a
						// checked uid found at index 5 sets isSelected(5) to true.
						List<String> checkeduids = new ArrayList<String>();
						for (int i = 0; i < transport_member_list.size(); i++) {
							if (transport_member_list.get(i).isVisible())
								checkeduids.add(transport_member_list.get(i)
										.getUSER_ID());
						}
						List<GroupMember> checkedGPM = new ArrayList<GroupMember>();
						ArrayList<TreeElement> transportTree = new ArrayList<TreeElement>();
						// Before REFRESH_DEPTS has built the tree adapter, transportTree stays
						// empty and the marking loop does nothing.
						if (treeViewAdapter != null)
							transportTree = treeViewAdapter.getAllMyChild(mPdfOutlinesCount);
						for (int i = 0; i < transportTree.size(); i++) {
							for (int j = 0; j < checkeduids.size(); j++) {
								if (checkeduids.get(j).toString()
										.equals(transportTree.get(i).getUSER_ID().toString())) {
									transportTree.get(i).setChecked(true);
									TreeViewAdapter.isSelected.put(i, true);
								}
							}
						}
						if (treeViewAdapter != null)
							treeViewAdapter.notifyDataSetChanged();
						
						checkmemberadapter.notifyDataSetChanged();
					}
				} else {
				
					if (showwhat == 1||
							(showwhat==3 && !dowhat.equals("add_member") )) {
						// 当前展示成员
						if (groupadapter.searchGroupMember(content).size() == 0) {
							// 未搜索到
							Toast.makeText(GroupInfoActivity.this,
									"没有搜索到相关成员", Toast.LENGTH_SHORT).show();
							showwhat = 1;
							myListView.setAdapter(groupadapter);
						} else {

							Log.v("有搜索到成员,先进行同步", "\n");
							// Member search hits come from groupadapter, which filters the list
							// set on it, and are kept in searchGM_result_list for the item-click
							// and select-all handlers.
							searchGM_result_list = groupadapter
									.searchGroupMember(content);
							
							// The search adapter uses the same mode as the main member adapter: 1
							// for addmember/showmember, 3 for msg_to_all, and 2 for anything else,
							// such as deletemember.
							if (dowhat.equals("addmember")|| dowhat.equals("showmember")) {
								searchGM_member_adapter = new GroupMemberAdapter(
										GroupInfoActivity.this, 1, myListView,
										GroupInfoActivity.this);
							} else if(dowhat.equals("msg_to_all")){
								searchGM_member_adapter = new GroupMemberAdapter(
										GroupInfoActivity.this, 3, myListView,
										GroupInfoActivity.this);
							}
							else {
								searchGM_member_adapter = new GroupMemberAdapter(
										GroupInfoActivity.this, 2, myListView,
										GroupInfoActivity.this);
							}
							showwhat = 3;
							searchGM_member_adapter
									.setList(searchGM_result_list); // 设置search_result
							myListView.setAdapter(searchGM_member_adapter); // 并设置searchAdapter
							
						}

					} else {
						// 当前展示联系人
						if (checkmemberadapter.searchEmployee(content).size() == 0) {
							// 未搜索到
							Toast.makeText(GroupInfoActivity.this,
									"没有搜索到相关联系人,请同步联系人", Toast.LENGTH_SHORT).show();
							Log.v("没搜索到成员,不做修改", "\n\n\n");
						} else {
							// 搜索到
							Log.v("有搜索到成员,先进行同步", "\n");
							// Same write-back as in the empty-query branch: the old hits' check
							// states go into transport_member_list first. Then the old list is
							// cleared and replaced by the new hits.
							if (search_result_list.size() != 0) {
								// 如果之前search_result_list不为空
								Log.v("之前搜索结果不为空,size为", search_result_list.size()+"");
								for (int i = 0; i < search_result_list.size(); i++) {
									for (int j = 0; j < transport_member_list.size(); j++) {
										if (transport_member_list
												.get(j)
												.getUSER_ID()
												.equals(search_result_list.get(i)
														.getUSER_ID()) && !transport_member_list.get(j).getUSER_ID().equals("001")) {  
											transport_member_list
													.get(j)
													.setVisible(
															search_result_list
																	.get(i)
																	.isVisible());
											Log.v("", search_result_list.get(i)
													.getUname()
													+ " 在搜索列表中,修改transport.isVisible="
													+ transport_member_list
															.get(j).isVisible()
													+ " search_result_list.isVisibe="
													+ search_result_list.get(i)
															.isVisible());
										}
									}
								}
							}
							search_result_list.clear();
							Log.v("清理掉search_result_list,", "\n");
							search_result_list = checkmemberadapter
									.searchEmployee(content);
							Log.v("重新搜索设置search_result_list,", "\n");

							// New hits inherit checks already recorded in transport_member_list.
							// For example, if A was checked while searching "zh", typing "zha"
							// writes A's check back and then re-checks A in the new hits.
							for (int i = 0; i < transport_member_list.size(); i++) {
								if (transport_member_list.get(i).isVisible) {
									Log.v("transport_list中勾选了:",
											transport_member_list.get(i)
													.getUname());

									for (int j = 0; j < search_result_list.size(); j++) {
										if(!search_result_list.get(j).getFace().equals("001")){
											if (search_result_list.get(j)
													.getUSER_ID()
													.equals(transport_member_list.get(i)
															.getUSER_ID())) {
												Log.v("新搜索结果中存在该用户", "");
												search_result_list.get(j).isVisible = true;
											}
										}
									}
								}
							}
							search_member_adapter.setList(search_result_list); // 设置search_result
							myListView.setAdapter(search_member_adapter); // 并设置searchAdapter

							search_member_adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		
		// Created on the main thread from onCreate, so every case below runs on the UI thread and
		// may touch views. The worker threads and tasks only post to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// The member JSON is parsed in one of three ways, chosen by dowhat. Only
				// deletemember and showmember append "(创建者)" to the first element's name.
				case 1:
					if(dowhat.equals("deletemember")){
					
						// "false" is the text the fetching threads put in msg.obj when the API
						// call throws.
						String result = msg.obj.toString();
						if (result.equals("false")) {
							Toast.makeText(GroupInfoActivity.this, "请求成员列表失败",
									Toast.LENGTH_SHORT).show();
						} else if(result.equals(null) || result.equals("null")){
							Toast.makeText(GroupInfoActivity.this,"群成员为空",Toast.LENGTH_SHORT).show();
							memberlist.clear();
							if (groupadapter != null)
								groupadapter.notifyDataSetChanged();
						}
						else {
							JSONArray userdata;
							try {
								// If the array itself fails to parse, memberlist keeps its
								// previous contents; a failure partway through keeps the rows
								// added so far. Either way, the count and adapter below are still
								// refreshed.
								userdata = new JSONArray(result.toString());
								memberlist.clear();
								for (int i = 0; i < userdata.length(); i++) {

									JSONObject jsoni = new JSONObject(userdata
											.get(i).toString());
									GroupMember groupmemberhere = new GroupMember(
											jsoni);
									if (i == 0) {
										groupmemberhere.setUname(groupmemberhere
												.getUname() + "(创建者)");
									}
									memberlist.add(groupmemberhere);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

							num_of_member.setText("(" + memberlist.size() + ")");

							// Mode 2 adapter for the deletemember view; its rows are the likely
							// senders of the "action.deleteMember" broadcast.
							groupadapter = new GroupMemberAdapter(
									GroupInfoActivity.this, 2, myListView,
									GroupInfoActivity.this);
							groupadapter.setList(memberlist);
							myListView.setAdapter(groupadapter);
							groupadapter.notifyDataSetChanged();
						}
					}
					else if(dowhat.equals("showmember")){
						String result = msg.obj.toString();
						if (result.equals("false")) {
							Toast.makeText(GroupInfoActivity.this, "请求成员列表失败",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONArray userdata;
							try {
								userdata = new JSONArray(result.toString());
								memberlist.clear();
								for (int i = 0; i < userdata.length(); i++) {
									JSONObject jsoni = new JSONObject(userdata
											.get(i).toString());
									GroupMember groupmemberhere = new GroupMember(jsoni);
									if (i == 0) {
										groupmemberhere.setUname(groupmemberhere
												.getUname() + "(创建者)");
									}
									memberlist.add(groupmemberhere);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

							num_of_member.setText("(" + memberlist.size() + ")");

							groupadapter = new GroupMemberAdapter(GroupInfoActivity.this, 1,
									myListView, GroupInfoActivity.this);
							groupadapter.setList(memberlist);
							myListView.setAdapter(groupadapter);
							groupadapter.notifyDataSetChanged();
						}
						
					}else if(dowhat.equals("msg_to_all")){
						String result = msg.obj.toString();
						if (result.equals("false")) {
							Toast.makeText(GroupInfoActivity.this, "请求成员列表失败",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONArray userdata;
							try {
								userdata = new JSONArray(result.toString());
								memberlist.clear();
								for (int i = 0; i < userdata.length(); i++) {
									JSONObject jsoni = new JSONObject(userdata
											.get(i).toString());
									GroupMember groupmemberhere = new GroupMember(jsoni);
									memberlist.add(groupmemberhere);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							num_of_member.setText("(" + memberlist.size() + ")");
							// msg_to_all is the only mode that reveals the select-all row and the
							// finish button after loading.
							groupadapter = new GroupMemberAdapter(GroupInfoActivity.this, 3,
									myListView, GroupInfoActivity.this);
							groupadapter.setList(memberlist);
							myListView.setAdapter(groupadapter);
							all_check_layout.setVisibility(View.VISIBLE);
							img_finish.setVisibility(View.VISIBLE);
							groupadapter.notifyDataSetChanged();
						}
					}
					
					// showwhat returns to 1 after any member load, including a failed one, so
					// clicks are read as member-list clicks.
					showwhat = 1;
					break;

				case REFRESH_DEPTS:
					// The adapter wraps mPdfOutlinesCount itself, so the expand and collapse edits
					// in the item listener appear after notifyDataSetChanged.
					treeViewAdapter = new TreeViewAdapter(
							GroupInfoActivity.this, R.layout.outline,
							mPdfOutlinesCount, 2);
					myListView.setAdapter(treeViewAdapter);
					break;

				// A positive arg2 is the new chat list id from createNewChat. It is kept in
				// listId, and the group is linked to it on the server; -1 from a failure is
				// ignored.
				case CREAT_CHAT:

					if (msg.arg2 > 0) {
						listId = msg.arg2;
						saveGroupInfo(group_id, listId + "");
					}

					break;
				case SAVE_GROUP:
					// saveGroupInfo sets obj to the API result and the text "1" means success.
					// After that, the group list is told to refresh and the chat screen opens for
					// listId as a type-2 chat.
					if (msg.obj != null && msg.obj.toString().equals("1")) {
						if (listId != 0) {
							Intent intent1 = new Intent();
							intent1.setAction("action.refreshGroupList_id");
							intent1.putExtra("list_id", listId);
							intent1.putExtra("chat_name", create_title);
							intent1.putExtra("type", 2);
							intent1.putExtra("colleague_group_id", group_id);
							sendBroadcast(intent1);

							Bundle data = new Bundle();
							data.putInt("messageId", listId);
							data.putString("chat_name", create_title);
							data.putInt("type", 2);
							
							Log.v("GroupInfoActivity-->handler-->case:SAVE_GROUP", "list_id="+ listId);
							
							data.putString("colleague_group_id", group_id);
							app.startActivity(GroupInfoActivity.this,
									WeiChatSendActivity.class, data);
							finish();

						}
					}
					break;

				// A positive arg2 carries the one-to-one chat's list id, and obj carries the
				// returned message model.
				case CREAT_CHAT_FOR_LIST:

					if (msg.arg2 > 0) {

						Bundle data = new Bundle();
						com.melbeno.sociax.modle.Message mmsg = (com.melbeno.sociax.modle.Message) msg.obj;
						data.putInt("messageId", msg.arg2);
						data.putString("showcall", "showchat");
						data.putString("data",mmsg.getData());
						data.putString("chat_name", mmsg.getTitle());

						// A gid of "0" or "null" marks a non-group chat. The other party is the
						// receiver when the current user sent the message, otherwise the sender.
						if (mmsg.getGid().equals("0")
								|| mmsg.getGid().equals("null")) {
							if (mmsg.getFromUid() == Thinksns.getMy().getUid()) {
								data.putString("colleague_id",
										String.valueOf(mmsg.getToUid()));
							} else {
								data.putString("colleague_id",
										String.valueOf(mmsg.getFromUid()));
							}
						} else {
							data.putString("colleague_group_id", mmsg.getGid());
						}

						
						// Put after the branch above, so the uid saved when the member was tapped
						// is the colleague_id the chat screen receives.
						data.putString("colleague_id", colleague_id);
						
						app.startActivity(GroupInfoActivity.this,
								WeiChatSendActivity.class, data);
						finish();
					}

					break;
				}

			}
		};

		img_finish.setOnClickListener(new View.OnClickListener() { // 群成员点击完成

					@Override
					public void onClick(View v) {
					
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_edit.getWindowToken(),0);
						
						// With showwhat 1 outside msg_to_all, the button only logs and submits
						// nothing.
						if(showwhat == 1 &&  !dowhat.equals("msg_to_all")){
							Log.v("XXXXXXXX", "这句不会被执行,如果被执行说明逻辑错误了");
							
						}
						else{
							// msg_to_all hands the checked members' uname and mobile to
							// MsgColleagueActivity as array text. Only when no member is checked
							// does the text stay exactly "[]".
							if(dowhat.equals("msg_to_all")){
								//动弹通知界面动弹通知群成员
								String memberjson="[";
								for(int i=0; i<memberlist.size();i++){
									if(memberlist.get(i).isVisible()){
										memberjson = memberjson+"{\"uname\":\""+memberlist.get(i).getUname()+"\""
												+",\"mobile\":\""+memberlist.get(i).getMobile()+"\""+"},";
									}
								}
								memberjson = memberjson+"]";
								if(memberjson.toString().equals("[]")){
									Toast.makeText(GroupInfoActivity.this, "您没有添加任何成员!", Toast.LENGTH_SHORT).show();
								}else{
									Intent intent = new Intent(GroupInfoActivity.this,MsgColleagueActivity.class); //跳转去给同事发通知界面
									intent.putExtra("memberjson", memberjson);
									startActivity(intent);
									finish();
								}
								return;
							}
							
							// Clearing the box runs the watcher's empty-query branch first, which
							// writes search checks back into transport_member_list before they are
							// collected below.
							search_edit.setText("");
							Log.v("已经选择成员",
									checkmemberadapter.getCheckMemberUids().size()
											+ "");
							
							if (!hasCheckedMember()) {
								Toast.makeText(GroupInfoActivity.this, "您没有选择任何成员",
										Toast.LENGTH_SHORT).show();
							} else {
								// Builds uids with a trailing comma, for example "12,34," for two
								// checked contacts.
								members = "";
								for (int i = 0; i < transport_member_list.size(); i++) {
									if (transport_member_list.get(i).isVisible)
										members = members
												+ transport_member_list.get(i)
														.getUSER_ID() + ",";
								}
								
								Log.v("",
										"http://203.0.113.10/shidao//index.php?app=api&mod=Shidao&act=addColleagueForGroup"
												+ "&colleague_group_id="
												+ group_id + "&colleague_uid=" + members);
								
								// Only addmember mode submits. "show" adds to the current group,
								// and if list_id is set it also updates the chat's member count
								// with flag "0". Any other style starts the create-group chain
								// with sendCreateGroupTask.
								if(dowhat.equals("addmember")){
									
									showProgressDialog();
									if(style.equals("show")){
										//其他界面进入
										new sendAddGroupMemberTask().execute(token, token_secret,
												group_id, members);
										
										if(!list_id.equals("0")){
											new sendSetMessageMember().execute(token, token_secret,
													"0", members, list_id);
										}
									}
									else {
										//创建跳转过来的
										if (canSubmit) {
											canSubmit = false;
										}
										new sendCreateGroupTask().execute(
												Thinksns.getMy().getToken(), Thinksns.getMy()
												.getSecretToken(), create_title);
									}
									
								}
							}
						}
						}
						
				});

		bt_dis_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		
		all_check_layout.setOnClickListener(new View.OnClickListener() { // 全选全不选的点击

			@Override
			public void onClick(View arg0) {					
				// Only views 1 and 3 change anything. In view 3 the hits change and the matching
				// memberlist entries are mirrored by uid, so the choice survives clearing the
				// search.
				if (all_check == true) { // 实现全不选
					if (showwhat == 1) { // 当前显示内容
						for (int i = 0; i < memberlist.size(); i++) {
							memberlist.get(i).setVisible(false);
							GroupMemberAdapter.isSelected.put(i, false);
						}
						groupadapter.notifyDataSetChanged();
					} else if (showwhat == 3) {
						for (int i = 0; i < searchGM_result_list.size(); i++) {
							searchGM_result_list.get(i).setVisible(false);
							for (int j = 0; j < memberlist.size(); j++) {
								if (memberlist
										.get(j)
										.getUid()
										.equals(searchGM_result_list.get(i)
												.getUid())) {
									memberlist.get(j).setVisible(false);
									GroupMemberAdapter.isSelected.put(i, false);
								}
							}
						}
						if (searchGM_result_list.size() != 0) {
							searchGM_member_adapter.notifyDataSetChanged();
						}
						groupadapter.notifyDataSetChanged();
					}

					// The label names the action of the next tap: after deselecting it reads 全选,
					// after selecting 全不选.
					all_check = false;
					all_check_tv.setText("全选");
					all_check_bx.setChecked(false);

				} else { // 实现全选
					if (showwhat == 1) { // 当前显示内容
						for (int i = 0; i < memberlist.size(); i++) {
							memberlist.get(i).setVisible(true);
							GroupMemberAdapter.isSelected.put(i, true);
						}
						groupadapter.notifyDataSetChanged();
					} else if (showwhat == 3) {
						for (int i = 0; i < searchGM_result_list.size(); i++) {
							searchGM_result_list.get(i).setVisible(true);
							for (int j = 0; j < memberlist.size(); j++) {
								if (memberlist
										.get(j)
										.getUid()
										.equals(searchGM_result_list.get(i)
												.getUid())) {
									memberlist.get(j).setVisible(true);
									GroupMemberAdapter.isSelected.put(i, true);
								}
							}
						}
						groupadapter.notifyDataSetChanged();
						if (searchGM_result_list.size() != 0) {
							searchGM_member_adapter.notifyDataSetChanged();
						}
					}

					all_check = true;
					all_check_tv.setText("全不选");
					all_check_bx.setChecked(true);
				}
			}
		});
		
		//返回按钮
		bt_back.setOnClickListener(new View.OnClickListener() { // 添加成员返回按钮的点击

					@Override
					public void onClick(View arg0) {
						// The keyboard is hidden before leaving; the overridden finish then
						// broadcasts the member count.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_edit.getWindowToken(),0);
						finish();
					}
				});
		
		
		//ListView点击监听
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表选择
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Each branch reads its data at position - 1, so row 1 maps to entry 0 of the
				// active list.
				Log.v("当前展示的是:", "showwhat=" + showwhat);
				switch (showwhat) {

				// In msg_to_all a tap toggles the member's checkbox. Otherwise, tapping anyone but
				// the current user opens a one-to-one chat through createNewChatForList and
				// CREAT_CHAT_FOR_LIST.
				case 1:
					// 展示的是群成员
					if(dowhat.equals("msg_to_all")){
						
						// 对成员单选按钮的处理
						GroupMemberAdapter.GroupViewHolder gholder = (GroupMemberAdapter.GroupViewHolder) view.getTag();
						gholder.ischecked.toggle();
						
						memberlist.get(position-1).setVisible(gholder.ischecked.isChecked());
						GroupMemberAdapter.isSelected.put(position-1, gholder.ischecked.isChecked());
					}
					else{
						if (!memberlist.get(position-1).getUid().equals(Thinksns.getMy().getUid()+""))
						{
							createNewChatForList(memberlist.get(position - 1).getUid()); // 开启会话
							// Stored for the CREAT_CHAT_FOR_LIST case, which reads it when the
							// worker thread's message arrives.
							colleague_id = memberlist.get(position - 1).getUid();
						}
					}
					
					break;

				// Same as case 1, but for a search hit. In msg_to_all the toggled state is copied
				// onto the memberlist entry with the same uid, so it is kept after the search is
				// cleared.
				case 3:
					// 搜索列表中的某一项选中
					if(dowhat.equals("msg_to_all")){
						GroupMemberAdapter.GroupViewHolder gholder = (GroupMemberAdapter.GroupViewHolder) view.getTag();
						gholder.ischecked.toggle();
						for(int i=0; i< memberlist.size(); i++){
							if(memberlist.get(i).getUid().equals(searchGM_result_list.get(position-1).getUid() )  ){
								memberlist.get(i).setVisible(gholder.ischecked.isChecked());
								GroupMemberAdapter.isSelected.put(position-1, gholder.ischecked.isChecked());
							}
						}
					}
					else{
						if (!searchGM_result_list.get(position - 1).getUid()
								.equals(Thinksns.getMy().getUid() + "")) { // 当前选择的是非自己身份
							createNewChatForList(searchGM_result_list.get(position - 1).getUid()); 
							colleague_id = searchGM_result_list.get(position - 1).getUid();
						}
						// 搜索的是自己，那么我自己的身份在群里面，不让聊天
					}
					
					break;

				// Contact checkbox: the flag goes into transport_member_list when no search is
				// active, otherwise into the search hit. Rows whose face is "001" are toggled on
				// screen but not recorded.
				case 2:
					// 对成员复选框的处理
					CheckMemberListAdapter.CheckViewHolder vHollder = (CheckMemberListAdapter.CheckViewHolder) view
							.getTag();
					vHollder.checkbox.toggle();
					if (search_result_list.size() == 0) {
						// 直接针对transport_member_list
						if (transport_member_list.get(position - 1).getFace().equals("001")){
							
						}
						else{
							checkmemberadapter.isSelected.put(position - 1,
									vHollder.checkbox.isChecked());
							transport_member_list.get(position - 1).isVisible = vHollder.checkbox
									.isChecked(); // 对界面 单选框加以设置
						}
					} else if (search_result_list.size() != 0) {
						
						if(search_result_list.get(position-1).getFace().equals("001")){
							
						}else{
							// 搜索结果不为空,在搜索结果中刷新checkmemberadapter
							search_member_adapter.isSelected.put(position - 1,
									vHollder.checkbox.isChecked());
							search_result_list.get(position - 1).isVisible = vHollder.checkbox
									.isChecked(); // 对界面 单选框加以设置
						}
					}

					search_member_adapter.notifyDataSetChanged();
					checkmemberadapter.notifyDataSetChanged();
					break;

				case 4:
					// Tree view without an active search: tapping a leaf checks or unchecks that
					// person, and tapping a branch expands or collapses it.
					if (search_result_list.size() == 0) {
						// 直接针对transport_member_list
						if (!mPdfOutlinesCount.get(position - 1).isMhasChild()) { // 选中的是叶子（某一个人）

							// The current user cannot be added, so the toast replaces the toggle.
							if (mPdfOutlinesCount.get(position - 1).getUSER_ID()
									.equals(Thinksns.getMy().getUid() + "")) {
								Toast.makeText(getApplicationContext(),
										"不能添加自己!", Toast.LENGTH_SHORT).show();
							} else {
								TreeViewAdapter.DeptsViewHolder holder = (TreeViewAdapter.DeptsViewHolder) view
										.getTag();
								holder.checkbox.toggle();
								TreeViewAdapter.isSelected.put(position - 1,
										holder.checkbox.isChecked());
								mPdfOutlinesCount.get(position - 1).setChecked(
										holder.checkbox.isChecked());
								// 将选中的人添加到transport_member_list中
								for (int i = 0; i < transport_member_list.size(); i++) {
									if (transport_member_list
											.get(i)
											.getUSER_ID()
											.equals(mPdfOutlinesCount.get(position - 1)
													.getUSER_ID())) {
										transport_member_list.get(i).setVisible(
												holder.checkbox.isChecked());
										Log.v("transport_member_list中被选择人员",
												transport_member_list.get(i).getUname());
									}
								}
								treeViewAdapter.notifyDataSetChanged();
								// Leaves the whole switch, so a toggled leaf never reaches the
								// expand/collapse code or the final notify.
								break;
							}
						}

						// Collapsing removes the run of rows right after the parent whose level is
						// deeper. For example, with a level-0 parent at index 2, level-1 rows at 3
						// and 4 and a level-0 row at 5, only rows 3 and 4 go.
						if (mPdfOutlinesCount.get(position - 1).isExpanded()) {
							//点父块
							mPdfOutlinesCount.get(position - 1).setExpanded(false);
							final TreeElement obj = mPdfOutlinesCount
									.get(position - 1);

							final ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
							for (int i = position; i < mPdfOutlinesCount.size()
									&& obj.getLevel() < mPdfOutlinesCount.get(i)
											.getLevel(); i++) {
								temp.add(mPdfOutlinesCount.get(i));
							}
							mPdfOutlinesCount.removeAll(temp);
							treeViewAdapter.notifyDataSetChanged();

						} else { // 子节点没有被展开过
							final TreeElement obj = mPdfOutlinesCount
									.get(position - 1);
							obj.setExpanded(true);

							int level = obj.getLevel();
							int nextLevel = level + 1;

							// Children are inserted at the same index in reverse, so they end up
							// in their original order. Inserting C, B, A at index 3 yields A, B, C
							// after the parent. The notify at the end of the case shows them.
							for (int i = obj.getChildList().size(); i > 0; i--) {
								TreeElement element = obj.getChildList().get(i - 1);
								element.setLevel(nextLevel);
								element.setExpanded(false);
								mPdfOutlinesCount.add(position, element);
							}

						}

					} else if (search_result_list.size() != 0) {
						// With an active contact search the rows are hits from
						// CheckMemberListAdapter, so the tap toggles that hit's check instead of a
						// tree node.
						if(!search_result_list.get(position-1).getFace().equals("001")){
							// 搜索结果不为空,在搜索结果中刷新checkmemberadapter
							CheckMemberListAdapter.CheckViewHolder vHollder1 = (CheckMemberListAdapter.CheckViewHolder) view
									.getTag();
							vHollder1.checkbox.toggle();
							CheckMemberListAdapter.isSelected.put(position - 1,
									vHollder1.checkbox.isChecked());
							search_result_list.get(position - 1).isVisible = vHollder1.checkbox
									.isChecked(); // 对界面 单选框加以设置
						}
					}
					treeViewAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem mi) { // 菜单点击
		// The menu action is chosen by the item's title text. Any title other than the two named
		// ones leads to the delete-group confirmation.
		if (mi.getTitle().toString().equals("添加成员")) {
			// 成员添加
			showwhat = 2; // 列出已经选择勾选的成员
		} else if (mi.getTitle().toString().equals("修改名称")) {
			inputTitleDialog();
		} else {
			alertOption("确认删除该群?", "delete", null);
		}

		return true;
	}
	
	protected void alertOption(String title, String type0,String uid) {

		// type and deleteuid are stored in fields because the positive-button listener runs later
		// and reads them from there.
		type = type0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		if (type.equals("deletemember")) {
			deleteuid = uid;
			builder.setMessage("确认删除群组成员:" + title + "?");
		} else
			builder.setMessage(title);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// "change" renames the group to grouptitle. "deletemember" removes deleteuid and
				// sends flag "1" to the member-count API, where adding sends "0".
				if (type.equals("change")) {
					new sendChangeGroupTitleTask().execute(token, token_secret,
							group_id, grouptitle);
				} else if (type.equals("deletemember")) {

					new sendDeleteGroupMemberTask().execute(token, token_secret,
							group_id, deleteuid);
					new sendSetMessageMember().execute(token, token_secret, "1",
							deleteuid,list_id); //发送删除成员减少会话数

				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void inputTitleDialog() {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入新的群名称");
		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				grouptitle = inputServer.getText().toString();
				// Input made only of spaces and newlines counts as empty. Valid text goes to a
				// second confirmation before anything is sent.
				if (grouptitle.equals("")
						|| grouptitle.replace(" ", "").replace("\n", "")
								.equals("")) {
					Toast.makeText(GroupInfoActivity.this,
							"提交失败:您输入的原因为空", Toast.LENGTH_SHORT).show();
				} else {
					alertOption("确认将群名字修改为:" + grouptitle + "?", "change",
							null);
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}
	
	public void showProgressDialog() {
		// The dialog is built once and kept in loadingdialog; setCancelable(false) stops the back
		// key from dismissing it.
		if (loadingdialog == null) {
			loadingdialog = new LoadingDialog(this);
			loadingdialog.setCancelable(false);
		} else {
			loadingdialog.show();
		}
	}
	
	private boolean hasCheckedMember() {
		// Returns true as soon as one contact has its flag set. An empty list returns false.
		for (Employee e : transport_member_list) {
			if (e.isVisible)
				return true;
		}
		return false;
	}
	
	public void dismissProgressDialog() {
		// Nothing is done while the activity is finishing, or when the dialog was never built or
		// is already hidden.
		if (!isFinishing()) {
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.cancel();
			}
		}
	}
	
	@Override  
    protected void onDestroy()  
    {  
        unregisterReceiver(mRefreshBroadcastReceiver);  
        super.onDestroy();  
    }
	
	/*
	 * 广播接受者
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
			public void onReceive(Context context, Intent intent) 
			{
				// The sender supplies "delete_uid". The current user's own uid is refused, and a
				// uid not in memberlist is ignored. Otherwise the first matching member's name is
				// shown for confirmation.
				if(intent.getAction().equals("action.deleteMember")){
					String deleteuid = intent.getStringExtra("delete_uid");
					if(deleteuid.equals(Thinksns.getMy().getUid()+""))
						Toast.makeText(GroupInfoActivity.this, "不能删除创建者", Toast.LENGTH_SHORT).show();
					else{
						for(int i=0; i< memberlist.size(); i++){
							if(  memberlist.get(i).getUid().equals(deleteuid)){
								alertOption(memberlist.get(i).getUname(), "deletemember",deleteuid);
								return;
							}
						}
					}
				}
			}
	};
	
	private void createNewChat(final String uid) { // 创建群会话

		// Runs off the main thread. On a positive list id it stores or updates the chat locally,
		// tells the group list to refresh, updates the member count and posts CREAT_CHAT. A null
		// result or a non-positive id posts -1, and a thrown exception posts nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					com.melbeno.sociax.modle.Message msg = new com.melbeno.sociax.modle.Message();
					com.melbeno.sociax.modle.Message resultMsg = app.getMessages().createNewGroupChat(msg, uid);
					if (resultMsg == null) {
						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();
					} else if (resultMsg.getListId() > 0) {
						Log.v("GroupInfoActivity-->createNewChat()-->resultMsg",resultMsg.toString());
						ChatListSqlhelper chatListSqlhelper = app.getMyMessageSql1();
						// Upsert: an existing chat-list row is updated, otherwise a new one is
						// added.
						if (chatListSqlhelper.hasChatList(resultMsg.getListId())) {
							chatListSqlhelper.updateChatList(resultMsg);
						} else {
							chatListSqlhelper.addMessage(resultMsg);
						}

						Intent intent1 = new Intent();
						intent1.setAction("action.refreshGroupList_id");
						int listid = resultMsg.getListId();
						intent1.putExtra("list_id", listid);
						intent1.putExtra("chat_name", create_title);
						intent1.putExtra("type", 2);
						intent1.putExtra("colleague_group_id", group_id);
						sendBroadcast(intent1);

						new sendSetMessageMember().execute(token, token_secret, "0",members,resultMsg.getListId()+""); 
				
						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT;
						osMsg.arg2 = resultMsg.getListId();
						osMsg.sendToTarget();
					} else {
						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT;
						osMsg.arg2 = -1;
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
	
	private void createNewChatForList(final String uid) { //创建单人会话

		// Same pattern for a one-to-one chat. The returned message model rides in obj so the
		// handler can read its gid, parties and title.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					com.melbeno.sociax.modle.Message msg = new com.melbeno.sociax.modle.Message();
					com.melbeno.sociax.modle.Message resultMsg = app.getMessages().createNew(msg, uid);

					if (resultMsg == null) {
						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT_FOR_LIST;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();

					} else if (resultMsg.getListId() > 0) {
						ChatListSqlhelper chatListSqlhelper = app.getMyMessageSql1();
						if (chatListSqlhelper.hasChatList(resultMsg.getListId())) {
							chatListSqlhelper.updateChatList(resultMsg);
						} else {
							chatListSqlhelper.addMessage(resultMsg);
						}

						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT_FOR_LIST;
						osMsg.arg2 = resultMsg.getListId();
						osMsg.obj = resultMsg;
						osMsg.sendToTarget();

					} else {
						Message osMsg = handler.obtainMessage();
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
	
	/**
	 * Links the group to the chat list on a worker thread and posts SAVE_GROUP, which opens the
	 * chat only when obj reads "1".
	 */
	public void saveGroupInfo(final String groupId, final String listId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// `arg2` holds 1 or -1, but on an exception `obj` stays unset, which the
				// SAVE_GROUP case treats as a failure.
				Message osMsg = handler.obtainMessage();
				try {
					osMsg.what = SAVE_GROUP;
					osMsg.obj = app.getMessages().createNewGroup(groupId, listId);
					osMsg.arg2 = 1;
				} catch (Exception e) {
					Log.e("", "save group info error" + e.toString());
					osMsg.arg2 = -1;
				}
				osMsg.sendToTarget();
			}
		}).start();
	}
	
	@Override
	public void finish() {

		// Overridden so that every way out, including the back button and the tasks' own finish
		// calls, broadcasts the member count as text; for example, five members send "5".
		Intent intent = new Intent();
		intent.setAction("action.refreshGroupMember");
		// 发送广播
		intent.putExtra("number", memberlist.size() + "");
		sendBroadcast(intent);
		
		super.finish();
	}

	//对树的树状列表进行初始化
	private void initTreeData() {
		// With no cached departments the tree is fetched from the server ("web"); otherwise the
		// cached copy is read ("local"). The task re-checks the cache itself.
		if (myDeptsSqlHelper.getMyDepts() == null) {
			new sendReadDeptsTask().execute(token, token_secret, "web");
		} else {
			new sendReadDeptsTask().execute(token, token_secret, "local");
		}
	}
	
	class sendAddGroupMemberTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;
			try {
				// Arguments are token, secret token, group id and the comma-joined uids. An
				// ApiException turns into false.
				o = Api.addColleagueGroupMember(arg0[0], arg0[1], arg0[2],arg0[3]);
			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}

			return o;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A String result is also shown as a toast before the success or failure message.
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			// A failed request (false) shows 添加失败. The activity finishes after any result, and
			// only after a successful add in "create" style does it go on to create the group
			// chat.
			if (result == null || result.equals(false))
				Toast.makeText(GroupInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			else {
				if(style.equals("create")){
					Toast.makeText(GroupInfoActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setAction("action.refreshGroup");
					sendBroadcast(intent1);
					// In create style this starts the group chat for the same uids, which leads to
					// CREAT_CHAT and SAVE_GROUP in the handler.
					createNewChat(members);
				}
				else
					Toast.makeText(GroupInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				
			}
			finish();
		}

	}
	
	class sendChangeGroupTitleTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;
			try {
				// Arguments are token, secret token, group id and the new title.
				o = Api.changeGroupTitle(arg0[0], arg0[1], arg0[2],arg0[3]);
			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}

			return o;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			if (result.equals(null) || result.equals(false))
				Toast.makeText(GroupInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(GroupInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
			}

			// After any result the member adapter is shown again, and the list is reloaded through
			// the handler's what=1 case so the screen reflects the server.
			myListView.setAdapter(groupadapter);
			new Thread() // 群成员列表
			{
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					try {
						msg.obj = app.getMessages().getGroupMember(group_id);
					} catch (ApiException e) {
						e.printStackTrace();
						msg.obj = "false";
					}
					handler.sendMessage(msg);

				}

			}.start();
		}

	}
	
	class sendCreateGroupTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;

			try {
				// Arguments are token, secret token and create_title. The reply is expected to be
				// JSON with "status" and "msg".
				o = Api.createColleagueGroup(arg0[0], arg0[1], arg0[2]); // 创建群组

			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}

			return o;
		}

		@Override
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);

			if (result.equals(null) || result.equals(false)
					|| result.equals("")
					|| result.equals("false")) {
				Toast.makeText(GroupInfoActivity.this, "创建失败:请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject data = new JSONObject(result.toString());

					// Status "0" is a rejection. Its message is shown, and canSubmit is reset so
					// the user can try again.
					if (data.get("status").toString().equals("0")) {
						Toast.makeText(GroupInfoActivity.this, "创建失败:" + data.getString("msg"), Toast.LENGTH_SHORT).show();
						canSubmit = true;
					} else {
						// 根据title获取group_id, 再调用addmember
						// 获取group_id=colleague_group_id
						new sendReadColleagueGroupTask().execute(Thinksns
								.getMy().getToken(), Thinksns.getMy()
								.getSecretToken());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					canSubmit = true;
				}
			}
		}
	}
	
	class sendDeleteGroupMemberTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;
			try {
				o = Api.deleteColleagueGroupMember(arg0[0], arg0[1],arg0[2],arg0[3]);
			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}

			return o;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			
			// Besides false, the text replies "false", "null" and "0" also count as failure.
			if (result.equals(null))
				Toast.makeText(GroupInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			else if(result.equals("false") || result.equals(false) || result.equals("null") || result.equals("0") )
				Toast.makeText(GroupInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			else {
				// Clearing the box triggers the watcher's empty-query branch, which restores the
				// unfiltered member list before the reload below.
				search_edit.setText("");
				Toast.makeText(GroupInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			}

			myListView.setAdapter(groupadapter);
			// The list is reloaded through the handler's what=1 case whether or not the delete
			// succeeded.
			new Thread() // 群成员列表
			{
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					try {
						msg.obj = app.getMessages().getGroupMember(group_id);
					} catch (ApiException e) {
						e.printStackTrace();
						msg.obj = "false";
					}
					handler.sendMessage(msg);

				}

			}.start();
		}

	}
	class sendReadColleagueGroupTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;

			try {
				// Arguments are token and secret token. The reply is JSON whose "my" array lists
				// the user's own groups.
				o = Api.readColleagueGroup(arg0[0], arg0[1]); // 读取群组列表

			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}

			return o;
		}

		@Override
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				Log.v("GroupInfoActivity", result.toString());
			}
			try {

				// The new group's id is found by matching `create_title` in the "my" list. Older
				// groups may share the title, so only the last match, the newest, gets the members.
				if (!result.equals("null")) {
					JSONObject results = new JSONObject((String) result);

					JSONArray my = results.getJSONArray("my");
					for (int i = my.length() - 1; i >= 0; i--) {
						JSONObject groupi = my.getJSONObject(i);
						Group grouphere = new Group(groupi,"");
						if (grouphere.getTitle().equals(create_title)){
							// The field is overwritten so that the member add, the chat broadcast
							// and saveGroupInfo all use the new group's id.
							group_id = grouphere.getColleague_group_id();
							new sendAddGroupMemberTask().execute(token, token_secret,
									group_id, members);
							
							if(!list_id.equals("0")){
								new sendSetMessageMember().execute(token, token_secret,
										"0", members, list_id);
							}
							break;
						}
					}
				} else{
					// The text "null" means no data came back, so the submit is released and the
					// user is asked to check the network.
					canSubmit = true;
					Toast.makeText(GroupInfoActivity.this, "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				canSubmit = true;
				Log.v("GroupInfoActivity-->sendReadColleagueGroupTask-->err",
						e.toString());
			}
		}
	}
	
	class sendReadDeptsTask extends AsyncTask<String, Void, Object> {
		/**
		 * Set to 1 when the data came from the server, so onPostExecute caches it; stays 0 for the
		 * local copy.
		 */
		int fromwhatdb = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;
			try {
				// The local copy is used only when it exists and "local" was requested; otherwise
				// the server is asked.
				if (myDeptsSqlHelper.getMyDepts() != null
						&& arg0[2].equals("local")) {
					o = myDeptsSqlHelper.getMyDepts();
				} else {
					fromwhatdb = 1;
					o = Api.readDepts(arg0[0], arg0[1]);
				}

			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}
			return o;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				Log.v("GroupInfoActivity", result.toString());
			}
			int i;
			int j = 0;
			if (result.equals("") || result.equals(null)
					|| result.equals("false") || result.equals(false)) {
				i = 0;
				Toast.makeText(GroupInfoActivity.this, "数据错误", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Server data is stored through addDepts, so the next initTreeData call finds a
				// cached copy and reads it locally.
				if (fromwhatdb == 1)
					myDeptsSqlHelper.addDepts(result.toString());

				try {
					mPdfOutlinesCount.clear();
					// Only the "child" array of the first top-level element becomes rows. For
					// example, [{"child":[d1,d2]}] yields two top-level rows.
					JSONArray reslut_all = new JSONArray(result.toString());
					JSONArray reslut_obj = new JSONObject(reslut_all.get(0)
							.toString()).getJSONArray("child");
					for (i = 0; i < reslut_obj.length(); i++) {
						JSONObject result_jsoni = reslut_obj.getJSONObject(i);
						TreeElement element = new TreeElement(result_jsoni);
						mPdfOutlinesCount.add(element);
					}
					// Reached only when parsing finishes, so arg1 is 1 on success and 0 on
					// failure. The handler rebuilds the tree adapter either way.
					j = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = REFRESH_DEPTS;
			msg.arg1 = j;
			handler.sendMessage(msg);
		}
	}
	
	class sendSetMessageMember extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o;
			try {
				// Arguments are token, secret token, a flag ("0" from the add paths, "1" from
				// member deletion), the uids and the chat list id.
				o = Api.setMessageNumber(arg0[0], arg0[1], arg0[2],arg0[3],arg0[4]);
			} catch (ApiException e) {
				o = false;
				e.printStackTrace();
			}

			return o;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only a String result is acted on, and it is shown as a toast; false from an
			// ApiException is silent.
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
		}

	}
}
