/*
 * Shows the members of one self-defined group and lets the user act on them, or, when dowhat is
 * "addmember", shows a department tree of contacts with checkboxes for choosing the people to add.
 * onCreate reads the intent extras, builds the views and the handler, and then either starts
 * loading the tree or loads the members on a worker thread. Worker threads and AsyncTasks send
 * their results back through the handler, and the showwhat field records which adapter the list is
 * currently showing. Selection state lives in the isVisible flags of memberlist,
 * transport_member_list and search_result_list, and the search box copies those flags between the
 * lists. The finish button either builds a JSON recipient list for a bulk message, or runs a chain
 * of tasks that creates a group, looks up its id by title and then adds the chosen members.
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melbeno.shidao.model.SelfGroup;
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
import org.json.JSONObject;

/**
 * 自定义群组---查看/编辑群详情
 */

public class SelfGroupInfoActivity extends Activity implements OnClickListener{

	/**
	 * Created only in "addmember" mode, where onCreate reads all saved contacts from it.
	 */
	private MyColleagueSqlHelper myColleagueSqlHelper;// 常联系人sql

	/**
	 * Created on demand by showProgressDialog with cancel turned off, and closed again by
	 * dismissProgressDialog.
	 */
	private LoadingDialog loadingdialog;

	/**
	 * Starts empty, so initIntentData's concatenation leaves just the extra's value. The
	 * group-lookup tasks overwrite it with the id they find by title, and the create flow treats
	 * an empty value as "no group found".
	 */
	private String group_id=""; //本群的 id


	/**
	 * Set by alertOption for a "deletemember" action and read later by that dialog's confirm
	 * button, because the button listener has no other way to receive the uid.
	 */
	private String deleteuid;//需要删除的成员uid
	private long group_head_uid;

	private final int add_member = R.id.umeng_xp_dlCon;// 添加成员
	private final int exit_group = R.id.umeng_xp_photo;// 退出群组
	private final int delete_group = R.id.umeng_xp_size;// 删除群组

	/**
	 * Assigned in the instance initializer block further down, which runs before onCreate, so the
	 * receiver already exists when onCreate registers it.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver;// 广播刷新数据

	/**
	 * Built inside initListener. It must exist before onCreate starts the member-loading thread,
	 * because that thread posts its result through it, and this is why initListener runs before
	 * the thread is started.
	 */
	private Handler handler;// 自己写入线程的handler,不需要每次都new一个对象了

	private Thinksns app;// 获取自己的应用

	private ImageView bt_back,img_finish;// 返回键
	private Button bt_add, bt_dis_add;

	/**
	 * Comma-separated uids of the checked contacts, with a comma after each one (for example
	 * "12,34,"). The finish button builds it, and the add-member task and sendSetMessageMember
	 * send it to the server.
	 */
	private String members;// uid集合

	private TextView tv_group_title;

	/**
	 * Read once when the activity object is constructed, so both values belong to the user who was
	 * logged in at that moment.
	 */
	private String token = Thinksns.getMy().getToken();
	private String token_secret = Thinksns.getMy().getSecretToken();
	private LinearLayout add_layout;

	private TextView num_of_member;

	private SelfGroupMemberAdapter groupadapter;
	private TreeViewAdapter treeViewAdapter = null;// 树形结构adapter

	/**
	 * Copied from alertOption's actiontype and compared by the confirm button. A field is used
	 * because the button listener runs after alertOption has returned.
	 */
	private String type;// 是修改群名称,删除成员,还是删除群
	/**
	 * Group members parsed from the server. Click handlers index it with position-1, and the
	 * select-all bar and the bulk-message JSON read each member's isVisible flag.
	 */
	private List<User> memberlist;
	private List<Group> grouplist;
	private MyListView myListView;
	/**
	 * search_result_list holds the contacts matching the current query. transport_member_list is
	 * the full contact list, and its isVisible flags are the selection the finish button sends.
	 */
	private List<Employee> search_result_list ,transport_member_list;
	private List<User> searchSM_result_list;
	private EditText search_edit;
	private LinearLayout searchlayout;
	private CheckMemberListAdapter search_member_adapter;
	private SelfGroupMemberAdapter searchSM_member_adapter;
	private CheckMemberListAdapter checkmemberadapter;
	private String colleague_id;
	/**
	 * List id of a newly created group chat, set when a CREAT_CHAT message arrives. SAVE_GROUP
	 * only opens the chat when this is not zero.
	 */
	private int listId;
	private int showwhat = 1; // 当前列表显示内容:1==群成员,2==联系人勾选列表,3==群成员搜索结果,4==树形结构
	/**
	 * Flattened rows of the department tree as currently shown. Expanding a node inserts its
	 * children right after it, and collapsing removes the deeper-level rows that follow it.
	 */
	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();// 树形结构用list
	private MyDeptsSqlHeler myDeptsSqlHelper;// 部门sql
	private List<Employee> list = new ArrayList<Employee>();
	private String grouptitle="";
	private String dowhat="";//表明当前状态,deletemember为删除群成员,showmember为查看群成员,msg_to_all为群发消息页面,addmember为创建群的添加成员页面
	/**
	 * Handler message codes. The member-list result uses what=1, and REFRESH_DEPTS is one more
	 * code that differs from all the others.
	 */
	private final int SAVE_GROUP=4;
	private final int CREAT_CHAT=3;
	private final int CREAT_CHAT_FOR_LIST=5;
	private final static int REFRESH_DEPTS=19900616;
	/**
	 * Any value other than "show" makes the finish button create a new group first. "create" also
	 * changes which broadcast finish() sends and how a finished add-member task ends.
	 */
	private String style="show";//根据这个来判断是查看信息,还是创建群
	private String create_title="";//创建的群名称
	/**
	 * Chat-list id passed in through the intent. sendReadColleagueGroupTask skips updating message
	 * members while it is still "0", and the delete path sends it with the removed uid.
	 */
	private String list_id="0";
	private int dotype=0;
	/**
	 * 判断当前是否全选了
	 */
	private boolean all_check=true;
	/**
	 * Controls for the select-all bar, which is shown only in "msg_to_all" mode. all_check starts
	 * true, so the first tap clears every check and after that each tap flips between selecting
	 * and clearing.
	 */
	private LinearLayout  all_check_layout;
	private CheckBox all_check_bx;
	private TextView all_check_tv;
	/**
	 * Blocks a second group-creation chain while one is running. Each failure path in the create
	 * tasks sets it back to true so that the user can try again.
	 */
	private boolean canSubmit=true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_info_detail);
		// Must run first, because dowhat, style and group_id decide every later branch, including
		// the one just below.
		initIntentData();
		initView();
		initListener();
		// 注册广播刷新UI
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.deleteSelfMember");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// In "addmember" mode no adapter is attached yet; the list gets its tree adapter when
		// REFRESH_DEPTS arrives after initTreeData's task finishes.
		if(dowhat.equals("addmember")){
			img_finish.setVisibility(View.VISIBLE);
			showwhat=4;
			searchlayout.setVisibility(View.VISIBLE);
			tv_group_title.setText("联系人");
			myColleagueSqlHelper=new MyColleagueSqlHelper(this);
			list=myColleagueSqlHelper.getAllMyColleague();
			// transport_member_list and list are now the same object, so a checked flag set
			// through either is seen through both.
			transport_member_list=list;
			checkmemberadapter =new CheckMemberListAdapter(this, transport_member_list, 1,this,myListView);
			initTreeData();
		}else{
			img_finish.setVisibility(View.GONE);
			// Every other mode loads the members off the UI thread. An ApiException turns the
			// result into the string "false", which handler case 1 shows as a failure toast.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					try {
						msg.obj = Api.readSelfGroupMember(token, token_secret,group_id);// 获取群成员
						Log.v("群组信息", msg.obj.toString());
					} catch (ApiException e) {
						e.printStackTrace();
						msg.obj = "false";
					}
					handler.sendMessage(msg);
				};
			}.start();
		}

	}

	/**
	 * 获取意图传递过来的数据
	 */
	private void initIntentData() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("group_id")) {
			// Java string concatenation turns a null extra into the text "null", so group_id is
			// never null here.
			group_id=group_id+intent.getStringExtra("group_id");
		}
		if (intent.hasExtra("dowhat")) {
			this.dowhat = intent.getStringExtra("dowhat");
		}
		if (intent.hasExtra("style")) {
			this.style = intent.getStringExtra("style");
		}
		if (intent.hasExtra("create_title")) {
			this.create_title = intent.getStringExtra("create_title");
		}
		if (intent.hasExtra("list_id")) {
			this.list_id = intent.getStringExtra("list_id");
		}
	}

	/**
	 * 初始化控件
	 */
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
		add_layout = (LinearLayout) findViewById(R.id.add_group_layout);
		searchlayout = (LinearLayout) findViewById(R.id.search_layout);
		search_edit = (EditText) this.findViewById(R.id.edit_searchkuang);		
		search_result_list=new ArrayList<Employee>();
		transport_member_list=new ArrayList<Employee>();
		// Bound to the initial empty search list; the search listener later swaps in each new
		// result list with setList.
		search_member_adapter = new CheckMemberListAdapter(this, search_result_list, 1,this,myListView);
		searchSM_result_list=new ArrayList<User>();
		myDeptsSqlHelper=new MyDeptsSqlHeler(this);
		all_check_layout = (LinearLayout) findViewById(R.id.all_check);
		all_check_bx = (CheckBox) findViewById(R.id.all_check_bx);
		all_check_tv = (TextView) findViewById(R.id.all_check_tv);
	}

	/**
	 * 初始化按钮事件
	 */
	private void initListener() {
		// 搜索动态改变监听
		search_edit.addTextChangedListener(new TextWatcher() {

					// Runs on every edit. An empty box restores the list that was shown before the
					// search, and any other text filters either the group members or the contacts,
					// depending on showwhat and dowhat.
					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						// All spaces are removed before matching, so typing "a b" searches for
						// "ab", and a box that holds only spaces counts as empty.
						String content = search_edit.getText().toString().replace(" ", "").trim();
						if (content.equals("")) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									search_edit.getWindowToken(), 0);
							// 恢复上次列表
							if (showwhat == 1 || (showwhat == 3 && !dowhat.equals("addmember"))) {
								//请空数据
								search_result_list.clear();
								groupadapter.setList(memberlist);
								myListView.setAdapter(groupadapter);
								groupadapter.notifyDataSetChanged();
								showwhat=1;
							}else {
								// Before the contact search results are thrown away, each hit's
								// check state is copied back onto the contact with the same
								// USER_ID, so ticks made while searching are kept. Contacts whose
								// face is "001" are skipped.
								if(search_result_list.size()==0){
								}else{
									Log.v("之前搜索结果不为空,search_result_list.size=,",""+search_result_list.size());
									for(int i=0;i<search_result_list.size();i++){
										for(int k=0;k<transport_member_list.size();k++){
											if(!(transport_member_list.get(k).getFace()).equals("001")){
												if(transport_member_list.get(k).getUSER_ID().equals(search_result_list.get(i).getUSER_ID())){
													transport_member_list.get(k).isVisible=search_result_list.get(i).isVisible;
													Log.v("之前搜索结果中用户名为,",search_result_list.get(i).getUname()+",勾选情况为:"+search_result_list.get(i).isVisible);
												}
											}
										}
									}
								}
								search_result_list.clear();
								Log.v("清理掉search_result_list,", "这里");
								checkmemberadapter.setList(transport_member_list);
								myListView.setAdapter(treeViewAdapter);
								// Rebuilds the tree's check marks from the contact list: it
								// collects the checked uids and then marks each tree leaf with a
								// matching USER_ID. isSelected is keyed by the leaf's index in
								// getAllMyChild's list.
								List<String> checkeduids=new ArrayList<String>();
						    	for(int i=0;i<transport_member_list.size();i++){
						    		if(transport_member_list.get(i).isVisible()){
						    			checkeduids.add(transport_member_list.get(i).getUSER_ID());
						    		}
						    	}
						    	//遍历树形结构集合,把符合条件的,改为选中状态
						    	List<TreeElement> transportTree=new  ArrayList<TreeElement>();
						    	if(treeViewAdapter!=null){
						    		transportTree=treeViewAdapter.getAllMyChild(mPdfOutlinesCount);
						    	}
						    	for(int i=0;i<transportTree.size();i++){
						    		for(int k=0;k<checkeduids.size();k++){
						    			if(checkeduids.get(k).toString().equals(transportTree.get(i).getUSER_ID().toString())){
						    				transportTree.get(i).setChecked(true);
						    				treeViewAdapter.isSelected.put(i, true);
						    			}
						    		}
						    	}
								if(treeViewAdapter!=null){
									treeViewAdapter.notifyDataSetChanged();
								}
								checkmemberadapter.notifyDataSetChanged();
							}
							// 开始查找
						} else {
							// In member-search mode the adapter type follows the same mapping as
							// handler case 1: 1 for "addmember" or "showmember", 3 for
							// "msg_to_all", and 2 for anything else.
							if (showwhat == 1 || (showwhat == 3 && !dowhat.equals("add_member"))) {
							if (groupadapter.searchSelfGroupMember(content).size() == 0) {
								Toast.makeText(SelfGroupInfoActivity.this,
										"没有搜索到相关成员", Toast.LENGTH_SHORT).show();
								showwhat = 1;
								myListView.setAdapter(groupadapter);
							} else {
								Log.v("有搜索到成员,先进行同步", "\n");
								searchSM_result_list = groupadapter
										.searchSelfGroupMember(content);
								if(dowhat.equals("addmember") || dowhat.equals("showmember")){
									searchSM_member_adapter = new SelfGroupMemberAdapter(SelfGroupInfoActivity.this,1);
								}else if(dowhat.equals("msg_to_all")){
									searchSM_member_adapter = new SelfGroupMemberAdapter(SelfGroupInfoActivity.this,3);
								}else{
									searchSM_member_adapter = new SelfGroupMemberAdapter(SelfGroupInfoActivity.this,2);
								}
								showwhat = 3;
								searchSM_member_adapter.setList(searchSM_result_list);
								myListView.setAdapter(searchSM_member_adapter);
							}
							}else{
							//遍历transport_member_list,是不是有该搜索值
							if(checkmemberadapter.searchEmployee(content).size()==0){
								Toast.makeText(SelfGroupInfoActivity.this, "没有搜索到相关联系人,请同步联系人", Toast.LENGTH_SHORT).show();
								Log.v("没搜索到成员,不做修改", "\n\n\n");
							}else{
								//将变化的数据同步到transport_member_list中
								Log.v("有搜索到成员,先进行同步", "\n");
								if(search_result_list.size()==0){
								}else{
									Log.v("之前搜索结果不为空,size为",search_result_list.size()+"");
									for(int i=0;i<search_result_list.size();i++){
										for(int k=0;k<transport_member_list.size();k++){
											if(transport_member_list.get(k).getUSER_ID().equals(search_result_list.get(i).getUSER_ID()) ){
												if(!transport_member_list.get(k).getUSER_ID().equals("001")){
													transport_member_list.get(k).isVisible=search_result_list.get(i).isVisible;
													Log.v("", search_result_list.get(i).getUname()+" 在搜索列表中,修改transport.isVisible="+transport_member_list.get(k).isVisible+" search_result_list.isVisibe="+search_result_list.get(i).isVisible);
												}
											}
										}
									}
								}
								search_result_list.clear();
								Log.v("清理掉search_result_list,", "\n");
								search_result_list=checkmemberadapter.searchEmployee(content);
								Log.v("重新搜索设置search_result_list,", "\n");
								
								for(int i=0;i<transport_member_list.size();i++){
									if(transport_member_list.get(i).isVisible){
										Log.v("transport_list中勾选了:", transport_member_list.get(i).getUname());
										for(int k=0;k<search_result_list.size();k++){
											if(!(search_result_list.get(k).getFace()).equals("001")){
												if(search_result_list.get(k).getUSER_ID().equals(transport_member_list.get(i).getUSER_ID())){
													Log.v("新搜索结果中存在该用户", "");
													search_result_list.get(k).isVisible=true;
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
					public void beforeTextChanged(CharSequence arg0,
							int arg1, int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});

		// 处理http请求要用到
		handler = new Handler() {
			// Receives every background result on the UI thread. Group-chat creation runs
			// CREAT_CHAT, then saveGroupInfo, then SAVE_GROUP, which opens the chat. A one-to-one
			// chat uses CREAT_CHAT_FOR_LIST, member loading uses what=1, and the loaded department
			// tree uses REFRESH_DEPTS.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SAVE_GROUP:
					// Continues only if the server returned "1" and CREAT_CHAT has already stored
					// a list id. It then broadcasts the new chat's id, title and type 2 so the
					// chat list refreshes, and opens the chat screen with the same values.
					if (msg.obj.toString().equals("1") && listId!=0) {// 判断状态是否成功(服务器端的)
						Intent refreshIntent = new Intent();
						refreshIntent.setAction("action.refreshGroupList_id");
						refreshIntent.putExtra("list_id",listId);
						refreshIntent.putExtra("chat_name",create_title);
						refreshIntent.putExtra("type",2);
						refreshIntent.putExtra("colleague_group_id", group_id);
						sendBroadcast(refreshIntent);
						Bundle data = new Bundle();
						data.putInt("messageId",listId);
						data.putString("chat_name",create_title);
						data.putInt("type",2);
                        Log.v("SelfGroupInfoActivity-->handler-->case:SAVE_GROUP", "list_id="+listId);
						data.putString("colleague_group_id", group_id);
						app.startActivity(SelfGroupInfoActivity.this, WeiChatSendActivity.class,
									data);
						finish();
					}
					break;
				case CREAT_CHAT://跳转到发送消息页面
					// A positive arg2 is the new chat's list id and -1 means creation failed.
					// saveGroupInfo links the group to this chat and answers later with
					// SAVE_GROUP.
					if (msg.arg2 > 0) {
						listId = msg.arg2;
						saveGroupInfo(group_id,listId+"");//同时保存群详情到本地数据库,和chat_list绑定
					}
					break;
				case CREAT_CHAT_FOR_LIST://跳转到发送消息页面
					if (msg.arg2 > 0) {
						Bundle data = new Bundle();
						com.melbeno.sociax.modle.Message mmsg =(com.melbeno.sociax.modle.Message)msg.obj;
						data.putInt("messageId",msg.arg2);
						data.putString("showcall", "showchat" );
						data.putString("data",mmsg.getData());
						data.putString("chat_name",mmsg.getTitle());
						// A gid of "0" or "null" marks a one-to-one chat, so the other party is
						// the recipient when the current user sent the message and the sender
						// otherwise. Any other gid is passed on as the group id.
						if(mmsg.getGid().equals("0") || mmsg.getGid().equals("null")){
		            		if(mmsg.getFromUid()==Thinksns.getMy().getUid()){
		            			data.putString("colleague_id", String.valueOf(mmsg.getToUid()));
		            		}else{
		            			data.putString("colleague_id", String.valueOf(mmsg.getFromUid()));
		            		}
		            	}else{
		            		data.putString("colleague_group_id", mmsg.getGid());
		            	}
						// Written after the branch above under the same key, so the chat screen
						// receives the uid saved by the click that started this chat.
						data.putString("colleague_id", colleague_id);
						app.startActivity(SelfGroupInfoActivity.this, WeiChatSendActivity.class,data);
						finish();
					}
					break;
				case 1:
					// In delete mode the current user is left out of the list, so the creator
					// cannot be picked for removal. The text "null" means the group has no members
					// and empties the list.
					if(dowhat.equals("deletemember")){
						String result=msg.obj.toString();
						if (result.equals("false")) {
							Toast.makeText(SelfGroupInfoActivity.this,
									"请求成员列表失败", Toast.LENGTH_SHORT).show();
						}else{
							if (result.equals(null) || result.equals("null")) {
								Toast.makeText(SelfGroupInfoActivity.this, "群成员为空",
										Toast.LENGTH_SHORT).show();
								memberlist.clear();
								groupadapter.notifyDataSetChanged();
							}else{
								// A parse error is only logged. Members read before the error stay
								// in the list, because the list was cleared before parsing began.
								try {
									JSONArray userdata=new JSONArray(result.toString());
									memberlist.clear();
									for(int i=0;i<userdata.length();i++){
										User jsoni=new User(
												userdata.getJSONObject(i).getJSONObject("userinfo"));
												if (jsoni.getUid() == Thinksns
														.getMy().getUid()) {
													if(dowhat.equals("msg_to_all")){
														jsoni.setUserName(jsoni.getUserName()+"(创建者)");
													}else{
														continue;
													}
												}
												memberlist.add(jsoni);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Shows the count in parentheses, for example "(5)" for five
								// members.
								num_of_member.setText("(" + memberlist.size()
										+ ")");
								groupadapter = new SelfGroupMemberAdapter(SelfGroupInfoActivity.this,2);// 创建adapter
								groupadapter.setList(memberlist);
								myListView.setAdapter(groupadapter);
								groupadapter.notifyDataSetChanged();
							}
						} 
					}else if(dowhat.equals("showmember")){
						// View mode keeps every member, the current user included, and uses
						// adapter type 1.
						String result=msg.obj.toString();
						if (result.equals("false")) {
							Toast.makeText(SelfGroupInfoActivity.this,
									"请求成员列表失败", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONArray userdata=new JSONArray(result.toString());
								memberlist.clear();
								for(int i=0;i<userdata.length();i++){
									User jsoni=new User(
											userdata.getJSONObject(i).getJSONObject("userinfo"));
											if (jsoni.getUid() == Thinksns
													.getMy().getUid() && dowhat.equals("msg_to_all")) {
												jsoni.setUserName(jsoni.getUserName()+"(创建者)");
											}
											memberlist.add(jsoni);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							num_of_member.setText("(" + memberlist.size()
									+ ")");
							groupadapter = new SelfGroupMemberAdapter(SelfGroupInfoActivity.this,1);// 创建adapter
							groupadapter.setList(memberlist); 
							myListView.setAdapter(groupadapter);
							groupadapter.notifyDataSetChanged();
										} 
					}else if(dowhat.equals("msg_to_all")){
						// Bulk-message mode adds "(创建者)" to the current user's name, uses the
						// checkbox adapter type 3, and shows the select-all bar and the finish
						// button.
						String result=msg.obj.toString();
						if (result.equals("false")) {
							Toast.makeText(SelfGroupInfoActivity.this,
									"请求成员列表失败", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONArray userdata=new JSONArray(result.toString());
								memberlist.clear();
								for(int i=0;i<userdata.length();i++){
									User jsoni=new User(
											userdata.getJSONObject(i).getJSONObject("userinfo"));
											if (jsoni.getUid() == Thinksns
													.getMy().getUid() && dowhat.equals("msg_to_all")) {
													jsoni.setUserName(jsoni.getUserName()+"(创建者)");
											}
											memberlist.add(jsoni);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							num_of_member.setText("(" + memberlist.size()
									+ ")");
							groupadapter = new SelfGroupMemberAdapter(SelfGroupInfoActivity.this,3);// 创建adapter
							groupadapter.setList(memberlist); 
							myListView.setAdapter(groupadapter);
							all_check_layout.setVisibility(View.VISIBLE);
							img_finish.setVisibility(View.VISIBLE);
							groupadapter.notifyDataSetChanged();
										} 
					}
					// Every what=1 result, success or failure, leaves the activity in plain
					// member-list mode.
					showwhat = 1;
					break;
					case REFRESH_DEPTS:
						// Called from sendReadDeptsTask on success and on failure alike. The tree
						// adapter reads mPdfOutlinesCount directly, and arg1 is not read here.
						treeViewAdapter = new TreeViewAdapter(SelfGroupInfoActivity.this,R.layout.outline,mPdfOutlinesCount,2);			
						myListView.setAdapter(treeViewAdapter);
						break;
				}
			}
		};
		
		img_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
				// Acts in bulk-message mode, or in any mode that is not the plain member list.
				// From the plain member list in other modes it only writes a log line.
				if(showwhat!=1 || dowhat.equals("msg_to_all")){
										if(dowhat.equals("msg_to_all")){
											//转到群发消息页面,需要带用户名和手机号
											String memberjson="[";
											// Builds the recipient JSON by joining strings: each
											// checked member adds an object followed by a comma.
											// Two checked members give "[{…},{…},]", and no
											// checked members give exactly "[]", which the next
											// check rejects.
											for(int i=0;i<memberlist.size();i++){
												if(memberlist.get(i).isVisible()){
													memberjson+="{\"uname\":\""+memberlist.get(i).getUserName()+"\",\"mobile\":\""+memberlist.get(i).getUserPhone()+"\"},";
												}
											}
											memberjson+="]";
											
											if(memberjson.toString().equals("[]")){
												Toast.makeText(SelfGroupInfoActivity.this, "您没有添加任何成员!", Toast.LENGTH_SHORT).show();
											}else{
												Intent intent = new Intent();
												intent=new Intent(SelfGroupInfoActivity.this,MsgColleagueActivity.class);
												//传递字符串参数
												intent.putExtra("memberjson", memberjson);
												SelfGroupInfoActivity.this.startActivity(intent);
												finish();
											}
										}else{
					    					//根据勾选情况,添加群成员
					    					search_edit.setText("");
											// Clearing the search box just above fires
											// onTextChanged's empty branch, which copies any
											// search-time ticks back into transport_member_list
											// before the loop below reads them.
											Log.v("已经选择成员", checkmemberadapter.getCheckMemberUids().size()+"");
					    					if(transport_member_list.size()!=0){
					    						members="";
					    					int num_of_member = 0;
					    					// Gathers every checked contact into members and
					    					// counts them. With none checked the user gets a toast
					    					// and nothing is sent.
					    					for (int j = 0; j < transport_member_list.size(); j++) {
				    							if (transport_member_list.get(j).isVisible) {
				    							
				    								members+=transport_member_list.get(j).getUSER_ID();
				    								members+=",";
			    									num_of_member++;
				    							}
					    					}
					    					if (num_of_member == 0) {
												Toast.makeText(getApplicationContext(), "您还没有添加任何成员!",Toast.LENGTH_SHORT).show();
											}else{
					    						if(dowhat.equals("addmember")){
					    						// Only "addmember" mode sends anything. "show" style
					    						// adds the members to the existing group_id, and any
					    						// other style first creates a group titled
					    						// create_title.
					    						showProgressDialog();
					    						//如果是查看页面添加的人员,调用sendAddSelfGroupMemberTask
					    						if(style.equals("show")){
					    							//群已经创建,添加成员
													new sendAddSelfGroupMemberTask().execute(
																	new String[] { token,token_secret,group_id,members });
					    						}else{
					    							//创建群
					    							if(canSubmit){
				    								// Cleared before the create chain starts; the create
				    								// tasks set it back on failure. A second tap in the
				    								// meantime does nothing.
				    								canSubmit=false;
					    							new sendCreateSelfGroupTask().execute(
				    										new String[] { Thinksns.getMy().getToken(),
				    												Thinksns.getMy().getSecretToken(),create_title});
					    							}
					    						}
					    					}
											}
										}else{
											Toast.makeText(SelfGroupInfoActivity.this, "您没有选择任何成员", Toast.LENGTH_SHORT).show();
										}
									}
								}else{
									Log.v("XXXXXXXX", "这句不会被执行,如果被执行说明逻辑错误了");
								}
			}
		});

		bt_dis_add.setOnClickListener(new OnClickListener() {// 取消添加

					@Override
					public void onClick(View arg0) {
					}
				});

		
		// 全选
		all_check_layout.setOnClickListener(new OnClickListener() {
			
			// Flips between clearing and selecting all. On the plain list it changes every member,
			// and on search results it changes only the members whose uid matches a hit. The label
			// then names the next action: "全选" after clearing and "全不选" after selecting.
			@Override
			public void onClick(View arg0) {
				if(all_check){	
					if(showwhat==1 ){
						//请空所有用户
						for(int i =0;i<memberlist.size();i++){
							memberlist.get(i).setVisible(false);
							SelfGroupMemberAdapter.isSelected.put(i, false);
						}
						groupadapter.notifyDataSetChanged();
					}else if(showwhat==3){
						//搜索结果中的全选
						for(int i=0;i<searchSM_result_list.size();i++){
							searchSM_result_list.get(i).setVisible(false);
							for(int k=0;k<memberlist.size();k++){
								if(memberlist.get(k).getUid()==searchSM_result_list.get(i).getUid()){
									memberlist.get(k).setVisible(false);
									// The shared isSelected map is keyed by the search-result
									// index i, the index the search adapter uses, not by k.
									SelfGroupMemberAdapter.isSelected.put(i, false);
								}
							}
						}
						if(searchSM_result_list.size()!=0){
							searchSM_member_adapter.notifyDataSetChanged();
						}
						//group和 searchadapter的同步问题
						groupadapter.notifyDataSetChanged();
					}
					all_check=false;
					all_check_tv.setText("全选");
					all_check_bx.setChecked(false);
				}else{
					if(showwhat==1){
						//全选所有群成员
						for(int i =0;i<memberlist.size();i++){
							memberlist.get(i).setVisible(true);
							SelfGroupMemberAdapter.isSelected.put(i, true);
						}
						groupadapter.notifyDataSetChanged();
					}else if(showwhat==3){
						//搜索结果中的全选
						for(int i=0;i<searchSM_result_list.size();i++){
							searchSM_result_list.get(i).setVisible(true);
							for(int k=0;k<memberlist.size();k++){
								if(memberlist.get(k).getUid()==searchSM_result_list.get(i).getUid()){
									memberlist.get(k).setVisible(true);
									SelfGroupMemberAdapter.isSelected.put(i, true);
								}
							}
						}
						//group和 searchadapter的同步问题
						groupadapter.notifyDataSetChanged();
						if(searchSM_result_list.size()!=0){
							searchSM_member_adapter.notifyDataSetChanged();
						}
					}
					all_check=true;
					all_check_tv.setText("全不选");
					all_check_bx.setChecked(true);
				}
			}
		});
		
		// The keyboard is hidden before finish(), and the overridden finish() still sends its
		// refresh broadcast.
		bt_back.setOnClickListener(new OnClickListener() { // 返回键

					public void onClick(View arg0) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
						finish();
					}
				});
		
		
		myListView.setOnItemClickListener(new OnItemClickListener() {

			// Positions are shifted by one: row 0 is treated as outside the data lists, so
			// position N maps to index N-1.
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Log.v("当前展示的是:", "showwhat="+showwhat);
				switch (showwhat) {
				case 1:
					// In bulk-message mode a tap toggles the row's checkbox and mirrors the result
					// into memberlist and the shared isSelected map. In other modes tapping anyone
					// except yourself opens a one-to-one chat through createNewChatForList.
					if(dowhat.equals("msg_to_all")){
						SelfGroupMemberAdapter.GroupViewHolder gholder = (SelfGroupMemberAdapter.GroupViewHolder) view
		                        .getTag();
						gholder.ischecked.toggle();
						memberlist.get(position-1).setVisible(gholder.ischecked.isChecked());
						SelfGroupMemberAdapter.isSelected.put(position - 1, gholder.ischecked.isChecked());
					}else{			
									if (memberlist.get(position-1).getUid() != Thinksns
											.getMy().getUid()) {
										//创建与他的常联系人对话
										createNewChatForList(memberlist.get(position-1).getUid()+"");
										colleague_id=memberlist.get(position-1).getUid()+"";
									}
							}
					break;
				case 2:
					CheckMemberListAdapter.CheckViewHolder v_holder = (CheckMemberListAdapter.CheckViewHolder) view
	                        .getTag();
			        // 改变CheckBox的状态
					v_holder.checkbox.toggle();					
					// 将CheckBox的选中状况记录下来
					if(search_result_list.size()==0){
						//说明搜索结果为空,就修改transport_member_list
						if(!(transport_member_list.get(position-1).getFace()).equals("001")){
						checkmemberadapter.isSelected.put(position - 1, v_holder.checkbox.isChecked());
						transport_member_list.get(position-1).isVisible=v_holder.checkbox.isChecked();
						}
					}else{
						if (!(search_result_list.get(position-1).getFace()).equals("001")) {
							checkmemberadapter.isSelected.put(position - 1, v_holder.checkbox.isChecked());
							search_result_list.get(position-1).isVisible=v_holder.checkbox.isChecked();
							}
					}
			        search_member_adapter.notifyDataSetChanged();
			        checkmemberadapter.notifyDataSetChanged();
					break;
				case 3:
					// Search hits are copies, so the tick is carried to the member with the same
					// uid in memberlist, which is the list the finish button reads.
					if(dowhat.equals("msg_to_all")){
						SelfGroupMemberAdapter.GroupViewHolder g_holder = (SelfGroupMemberAdapter.GroupViewHolder) view
		                        .getTag();
						g_holder.ischecked.toggle();
						for(int j=0;j<memberlist.size();j++){
							if(memberlist.get(j).getUid()==searchSM_result_list.get(position - 1).getUid()){
								memberlist.get(j).setVisible(g_holder.ischecked.isChecked());
								SelfGroupMemberAdapter.isSelected.put(position - 1, g_holder.ischecked.isChecked());
							}
						}
					}else{
									if (searchSM_result_list.get(position-1).getUid() != Thinksns
											.getMy().getUid()) {
										//创建与他的常联系人对话
										createNewChatForList(searchSM_result_list.get(position-1).getUid()+"");
										colleague_id=searchSM_result_list.get(position-1).getUid()+"";
									}
							}
					break;
				case 4:
					if(search_result_list.size()==0){
						// Nodes with children expand or collapse, and only leaves can be checked.
						if(mPdfOutlinesCount.get(position - 1).isMhasChild()){//有子节点,进行展开,收缩操作
							if(mPdfOutlinesCount.get(position - 1).isExpanded()){
				    			  //当前的节点是展开状态,进行收缩操作
				    			mPdfOutlinesCount.get(position - 1).setExpanded(false);
				    			// Collapsing removes the rows after the node while their level is
				    			// deeper than the node's. For example, with the node at level 1,
				    			// two level-2 rows and then a level-1 row, only the two level-2
				    			// rows are removed.
				    			TreeElement element = mPdfOutlinesCount.get(position - 1);  
						        ArrayList<TreeElement> temp = new ArrayList<TreeElement>();  
						        //比当前节点大的要移除
						        for(int j = position; j < mPdfOutlinesCount.size() && element.getLevel() < mPdfOutlinesCount.get(j).getLevel(); j++){  
						            temp.add(mPdfOutlinesCount.get(j));  
						        }  
						        mPdfOutlinesCount.removeAll(temp);  
								treeViewAdapter.notifyDataSetChanged();    	   
				    }else{		    	  	   
					    	  //当前节点是关闭状态,执行展开操作
					    	  TreeElement obj=mPdfOutlinesCount.get(position - 1);
					    	  obj.setExpanded(true);//设置为为展开状态
					    		  //将子元素添加进去
					    		  int level = obj.getLevel();
					   		   level++;//设置子类的level  
					   		   List<TreeElement> sublist=obj.getChildList();
					   		   // Children are inserted at the same index from the last one back to
					   		   // the first, so they end up directly under the node in their
					   		   // original order. Each one is one level deeper and starts
					   		   // collapsed.
					   		   for(int i =sublist.size(); i>0; i--){  
					   			   TreeElement e = sublist.get(i-1);  
					   			   e.setLevel(level);  
					   			   e.setExpanded(false);//设置为关闭状态
					   			   mPdfOutlinesCount.add(position,e);  
					   		   }
					    }
						}else{ //只有叶节点才能添加
							// Tapping your own leaf shows a toast, and the break leaves the whole
							// switch, so the checkbox and the lists stay unchanged.
							if(mPdfOutlinesCount.get(position - 1).getUSER_ID().equals(Thinksns.getMy().getUid()+"")){
								Toast.makeText(SelfGroupInfoActivity.this, "不能添加自己!", Toast.LENGTH_SHORT).show();
								break;
							}
							TreeViewAdapter.DeptsViewHolder holder = (TreeViewAdapter.DeptsViewHolder) view
									.getTag();
							// 改变CheckBox的状态
							holder.checkbox.toggle();
							// 将CheckBox的选中状况记录下来
							TreeViewAdapter.isSelected.put(position - 1, holder.checkbox.isChecked());
							mPdfOutlinesCount.get(position - 1).setChecked(holder.checkbox.isChecked());
							//同步到transport_member_list中
							for(int j=0;j<transport_member_list.size();j++){
								if(transport_member_list.get(j).getUSER_ID().equals(mPdfOutlinesCount.get(position - 1).getUSER_ID())){
									transport_member_list.get(j).setVisible(holder.checkbox.isChecked());
									Log.v("transport_member_list中被选择人员", transport_member_list.get(j).getUname());
								}
							}
						}
					}else{
						if (!(search_result_list.get(position-1).getFace()).equals("001")) {
							CheckMemberListAdapter.CheckViewHolder vHollder = (CheckMemberListAdapter.CheckViewHolder) view
	                        .getTag();
			        // 改变CheckBox的状态
					vHollder.checkbox.toggle();					
					// 将CheckBox的选中状况记录下来
					checkmemberadapter.isSelected.put(position - 1, vHollder.checkbox.isChecked());
					search_result_list.get(position-1).isVisible=vHollder.checkbox.isChecked();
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
	public boolean onOptionsItemSelected(MenuItem mi) {

		// Menu items are matched by their title text. Any title other than the two tested opens a
		// delete-group confirmation with action type "delete".
		if (mi.getTitle().toString().equals("添加成员")) {
			//添加成员采用的是和搜索添加一样的页面
			showwhat = 2;
		} else if (mi.getTitle().toString().equals("修改名称")) {
			inputTitleDialog();
		} else {
			alertOption("确认删除该群?","delete",null);
		}
		return true;
	}

	/**
	 * 选项卡对话框
	 * 
	 * @param title
	 *            是标题的文字
	 * @param actiontype
	 *            区分是删除群,删除群成员还是修改群名称
	 */
	protected void alertOption(String title,String actiontype,String uid) {
		// type and deleteuid are stored in fields because the confirm button's listener runs after
		// this method has returned.
		type=actiontype;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		if(type.equals("deletemember")){
			deleteuid=uid;
			builder.setMessage("确认删除群组成员:"+title+"?");
		}else{
			builder.setMessage(title);
		}
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Only "change" and "deletemember" start server calls. For "deletemember" the
				// member removal and the message-member update are both started at once, and
				// nothing orders them.
				if (type.equals("change")) {
					// 修改群标题
					new sendChangeGroupTitleTask().execute(new String[] { token,token_secret,group_id,grouptitle });
				} else if (type.equals("deletemember")) {
					// 删除群成员
					new sendDeleteSelfGroupMemberTask().execute(
							new String[] { token, token_secret,group_id,deleteuid });
					// Flag "1" and the removed uid are sent with list_id, so the chat identified
					// by list_id drops this member.
					new sendSetMessageMember()
					.execute(
							new String[] { token, token_secret ,"1",deleteuid,list_id });
				}
				arg0.dismiss();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 啥都不做
				arg0.dismiss();
			}

		});
		builder.create().show();
	}

	/**
	 * 修改群名称的输入对话框
	 */
	private void inputTitleDialog() {
		// The entered name goes into grouptitle. Text made only of spaces and newlines is
		// rejected, and anything else goes to a second confirmation through alertOption with type
		// "change".
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入新的群名称");
		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				grouptitle = inputServer.getText().toString();
				if (grouptitle.equals("") || grouptitle.replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(SelfGroupInfoActivity.this, "提交失败:您输入的原因为空",Toast.LENGTH_SHORT).show();
				} else {
					alertOption("确认将群名字修改为:"+grouptitle+"?","change",null);
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}

		});
		builder.show();
	}

	public void showProgressDialog() {
		// 显示获取内容的圈圈进度条
		if (loadingdialog == null) {// 创建对话框
			// Cancel is turned off, so the user cannot close the dialog while a submit chain is
			// running.
			loadingdialog = new LoadingDialog(this);
			loadingdialog.setCancelable(false);
		} else {
			loadingdialog.show();
		}
	}

	/**
	 * Does nothing once the activity is finishing or if no dialog was ever created, and cancels
	 * only a dialog that is showing.
	 */
	public void dismissProgressDialog() {

		// 结束圈圈进度条
		if (!isFinishing() && loadingdialog != null) {
			if (loadingdialog.isShowing()) {
				loadingdialog.cancel();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate. Each created activity registers once and
		// unregisters once.
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	// 广播接收刷新页面
	{
		// Reacts to "action.deleteSelfMember": it looks up the uid from "delete_uid" in memberlist
		// and asks to confirm removing that person. Your own uid gets a toast instead, and a uid
		// that is not in the list is ignored.
		mRefreshBroadcastReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action.deleteSelfMember")) {
					String deleteuid = intent.getStringExtra("delete_uid");
					Log.v("测试", "接受到广播" + deleteuid);
					if (!deleteuid.equals(Thinksns.getMy().getUid() + "")) {
						for (int i = 0; i < memberlist.size(); i++) {
							Log.v("测试", "接受到广播" + memberlist.get(i).getUid());
							if ((memberlist.get(i).getUid() + "").equals(deleteuid)) {
								alertOption(memberlist.get(i).getUserName(),"deletemember", deleteuid);
								break;
							}
						}
					} else {
						Toast.makeText(SelfGroupInfoActivity.this, "不能删除创建者", Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
	};

	/**
	 * 创建新的与自定义群成员的对话 登陆成功后创建新的对话
	 */
	private void createNewChat(final String uid) {
		// Creates a group chat on a worker thread. On success it saves the returned message into
		// the chat-list database, updating an existing row for that list id or adding a new one,
		// broadcasts a list refresh, sends the chosen members to the chat with flag "0", and posts
		// CREAT_CHAT with the list id. A null result or an id of zero or less posts -1, and
		// exceptions are only logged, so no message is posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					com.melbeno.sociax.modle.Message msg = new com.melbeno.sociax.modle.Message();
					com.melbeno.sociax.modle.Message resultMsg = app
							.getMessages().createNewGroupChat(msg, uid+"");
					if (resultMsg == null) {
						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();
					} else {
						if (resultMsg.getListId() > 0) {
							Log.v("SelfGroupInfoActivity-->createNewChat()-->resultMsg", resultMsg.toString());
							ChatListSqlhelper chatListSqlhelper = app
									.getMyMessageSql1();
							if (chatListSqlhelper.hasChatList(resultMsg
									.getListId())) {
								chatListSqlhelper.updateChatList(resultMsg);
							} else {
								chatListSqlhelper.addMessage(resultMsg);
							}
							
							//传递list_id设置为X区组的信息
							//发送广播让 上一个页面显示出来
							Intent refreshIntent = new Intent();
							refreshIntent.setAction("action.refreshGroupList_id");
							int listid=resultMsg.getListId();
							refreshIntent.putExtra("list_id",listid);
							refreshIntent.putExtra("chat_name",create_title);
							refreshIntent.putExtra("type",2);
							refreshIntent.putExtra("colleague_group_id", group_id);
							sendBroadcast(refreshIntent);
							new sendSetMessageMember()
							.execute(
									new String[] { token, token_secret ,"0",members,resultMsg.getListId()+"" });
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
	 * 创建新的与常群成员的对话 登陆成功后创建新的对话
	 */
	private void createNewChatForList(final String uid) {
		// Same flow for a one-to-one chat with uid, without the broadcast or the member update.
		// The returned message rides in obj so that CREAT_CHAT_FOR_LIST can read its title, data
		// and ids.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					com.melbeno.sociax.modle.Message msg = new com.melbeno.sociax.modle.Message();
					com.melbeno.sociax.modle.Message resultMsg = app
							.getMessages().createNew(msg, uid+"");
					if (resultMsg == null) {
						Message osMsg = handler.obtainMessage();
						osMsg.arg1 = 1;
						osMsg.what = CREAT_CHAT_FOR_LIST;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();
					} else {
						if (resultMsg.getListId() > 0) {
							ChatListSqlhelper chatListSqlhelper = app
									.getMyMessageSql1();
							if (chatListSqlhelper.hasChatList(resultMsg
									.getListId())) {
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
	 * Links groupId to the chat listId on a worker thread and posts SAVE_GROUP with the server
	 * reply in obj. arg2 is 1 on success and -1 on an exception.
	 */
	public void saveGroupInfo(final String groupId, final String listId) {
		new Thread(new Runnable() {
			public void run() {
				Message osMsg = handler.obtainMessage();
				try {
					osMsg.what = SAVE_GROUP;
					osMsg.obj = app.getMessages().createNewGroup(groupId, listId);
					osMsg.arg2 = 1;
				} catch (Exception e) {
					Log.e("", "save group info error"+e.toString());
					osMsg.arg2 = -1;
				}
				osMsg.sendToTarget();
			}
		}).start();
	}
	
	//选择完成员后,添加群完成
	@Override
	public void finish() {
		// Every finish, including the ones made by tasks and by the back button, sends a refresh
		// broadcast first. Create style refreshes the group list, and the other styles report the
		// current member count as text.
		if(style.equals("create")){
			// 刷新群组页面的数据
			Intent intent = new Intent();
			intent.setAction("action.refreshSelfGroup");
			sendBroadcast(intent);
		}else{
			// 刷新群组页面的数据
			Intent intent = new Intent();
			intent.setAction("action.refreshGroupMember");
			intent.putExtra("number", ""+memberlist.size());
			sendBroadcast(intent);
		}
		super.finish();
	}

	/**
	 * Renames the group; the arguments are token, secret, group id and new title. After the result
	 * toast it reloads the members into handler case 1, so the list is rebuilt whether or not the
	 * rename worked.
	 */
	class sendChangeGroupTitleTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				o = Api.changeGroupTitle(arg0[0], arg0[1],arg0[2], arg0[3]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			// A false result from a failed request shows "提交失败"; any other result shows
			// "提交成功".
			if (result.equals(null) || result.equals(false)) {
				Toast.makeText(SelfGroupInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SelfGroupInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
			}
			myListView.setAdapter(groupadapter);
			// handler自己发送，获取群组详情
			new Thread() {
				public void run() {
					Message msg = new Message();
		            msg.what = 1;
		             try {
		            	 msg.obj=app.getMessages().getGroupMember(group_id);
		             } catch (ApiException e) {
		            	 e.printStackTrace();
		            	 msg.obj="false";
		             }
		             handler.sendMessage(msg);
				};
			}.start();
		}

	}

	/**
	 * Creates a colleague group from token, secret and title. Status "0" in the reply shows the
	 * server's msg; any other status reads the colleague groups to find the new id by title.
	 */
	class sendCreateGroupTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				o = Api.createColleagueGroup(arg0[0], arg0[1], arg0[2]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result.equals(null) || result.equals(false) || result.equals("") || result.equals("false")) {
				Toast.makeText(SelfGroupInfoActivity.this, "创建失败:请检查网络",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject data = new JSONObject(result.toString());
					if (data.get("status").toString().equals("0")) {
						Toast.makeText(SelfGroupInfoActivity.this, "创建失败:"+data.getString("msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						//创建成功,读取群列表获取群id
						new sendReadColleagueGroupTask()
						.execute(
								new String[] { Thinksns.getMy().getToken(),
										Thinksns.getMy().getSecretToken() });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Removes one member; the arguments are token, secret, group id and uid. "false", false,
	 * "null" and "0" count as failure. Success clears the search box, and in either case the
	 * member list is reloaded from the server.
	 */
	class sendDeleteSelfGroupMemberTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				o = Api.deleteSelfGroupMember(arg0[0], arg0[1], arg0[2],arg0[3]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			if (result.equals(null) || result.equals("false") || result.equals(false) || result.equals("null") || result.equals("0")) {
				Toast.makeText(SelfGroupInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			} else {
				search_edit.setText("");
				Toast.makeText(SelfGroupInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			}
			myListView.setAdapter(groupadapter);
			// handler自己发送，获取群组详情
			new Thread() {
				public void run() {
					Message msg = new Message();
		            msg.what = 1;
		             try {
		            	 msg.obj=Api.readSelfGroupMember(token, token_secret, group_id);
		             } catch (ApiException e) {
		            	 e.printStackTrace();
		            	 msg.obj="false";
		             }
		             handler.sendMessage(msg);
				};
			}.start();
		}

	}

	/**
	 * Adds the comma-separated uids to the group. In create style the reply is not checked: it
	 * opens SelfGroupActivity for the new group and finishes. Otherwise false or "-1" means
	 * failure, and success broadcasts a member refresh before finishing.
	 */
	class sendAddSelfGroupMemberTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				o = Api.addSelfGroupMember(arg0[0], arg0[1], arg0[2], arg0[3]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			if (style.equals("create")) {
				Intent intent = new Intent(SelfGroupInfoActivity.this,SelfGroupActivity.class);
				intent.putExtra("self_group_id", group_id);
				intent.putExtra("self_group_title", create_title);
				startActivity(intent);
				Toast.makeText(SelfGroupInfoActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
			if (result.equals(null) || result.equals(false) || result.toString().equals("-1") ) {
				Toast.makeText(SelfGroupInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SelfGroupInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				Intent intent = new Intent();
				intent.setAction("selfgroupty_refresh_member");
				sendBroadcast(intent);
			}
			finish();
				}
		}

	}
	
	/**
	 * Reads the colleague groups and takes the id of the group whose title matches create_title. A
	 * parse error is only logged, and group_id then keeps its old value.
	 */
	class sendReadColleagueGroupTask extends AsyncTask<String, Void, Object> {
		
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				o = Api.readColleagueGroup(arg0[0], arg0[1]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				Log.v("SelfGroupInfoActivity", result.toString());
			}
			try {
				if (result.equals("null")) {
					Toast.makeText(SelfGroupInfoActivity.this, "返回空数据,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject my_jsonObject = new JSONObject((String) result);
					JSONArray my = my_jsonObject.getJSONArray("my");

					for (int i = my.length() - 1; i >= 0; i--) {
						JSONObject groupi = my.getJSONObject(i);
						Group grouphere = new Group(groupi, "");
						if(grouphere.getTitle().equals(
								create_title)){
							// The group is matched by title against create_title; older groups may
							// share it, so only the last matching entry in "my", the newest, is taken.
							group_id = grouphere.getColleague_group_id();
									//设置消息会员更新
									if(!list_id.equals("0")){
									// Adds the selected members to the chat list_id with flag "0",
									// but only when the intent supplied a chat id.
									new sendSetMessageMember()
									.execute(
											new String[] { token, token_secret ,"0",members,list_id });
									}
							break;
						}
					}
				}
			} catch (Exception e) {
				Log.v("SelfGroupInfoActivity-->sendReadColleagueGroupTask-->err", e.toString());
			}
		}

	}
	
	/**
	 * Second step of the create chain: it finds the new group's id by title. The array is scanned
	 * forward and every match overwrites group_id, so the last match wins. When an id is found it
	 * adds the members, and otherwise it resets canSubmit and finishes.
	 */
	class sendReadSelfColleagueGroupTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				o = Api.readSelfGroup(arg0[0], arg0[1]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof String) {
				Log.v("SelfGroupInfoActivity", result.toString());
			}
			Log.v("result", result.toString());
			try {
				if (result.toString().equals("null")) {
					canSubmit=true;
					Toast.makeText(SelfGroupInfoActivity.this, "返回空数据,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					
					JSONArray data = new JSONArray((String)result);
					if(data.equals(null) || data.length()==0){
						//返回的数据是空的
					}else{
					int length = data.length();
					
					for (int i = 0; i < length; i++) {
						JSONObject groupi = data.getJSONObject(i);
						SelfGroup grouphere = new SelfGroup(groupi, "");
						if(grouphere.getTitle().equals(
								create_title)){
							group_id = grouphere.getSelf_group_id();
						}
					}
					}

				}
				if(group_id==""){
					Toast.makeText(SelfGroupInfoActivity.this, "创建失败,请检查网络",
							Toast.LENGTH_SHORT).show();
					canSubmit=true;
					finish();
				}else{
					
					//创建群组成功,接着添加群成员
					new sendAddSelfGroupMemberTask().execute(
                                        new String[] { token,token_secret,group_id,members });
					
				}
				
			} catch (JSONException e) {
				canSubmit=true;
				e.printStackTrace();
			} catch (Exception e) {
				canSubmit=true;
				Log.v("err", e.toString());
			}
		}

	}
	/**
	 * First step of the create chain: it creates a group titled create_title. Failure markers
	 * re-enable submitting, and success goes on to sendReadSelfColleagueGroupTask, which finds the
	 * id and then adds the members.
	 */
	class sendCreateSelfGroupTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {

				o = Api.createSelfGroup(arg0[0], arg0[1], arg0[2]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result.equals(null) || result.equals(false) || result.equals("") || result.equals("false")) {
				Toast.makeText(SelfGroupInfoActivity.this, "创建失败:请检查网络",
						Toast.LENGTH_SHORT).show();
				canSubmit=true;
			} else {
				new sendReadSelfColleagueGroupTask()
				.execute(
						new String[] { Thinksns.getMy().getToken(),
								Thinksns.getMy().getSecretToken() });
			}
		}

	}
	
	/**
	 * tree处理函数
	 */

	class sendReadDeptsTask extends AsyncTask<String, Void, Object> {

		/**
		 * Set to 1 when the tree came from the server, so onPostExecute saves it into the local
		 * department cache.
		 */
		int fromwhatdb=0;//判断是否从网络获取的数据,1为网络
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object o = false;
			try {
				// A third argument of "local" reads the cached tree, unless the cache is empty, in
				// which case the server is asked just as for "web".
				if(myDeptsSqlHelper.getMyDepts()==null || !arg0[2].equals("local")){
					fromwhatdb=1;
					o = Api.readDepts(arg0[0], arg0[1]);
				}else{
					o=myDeptsSqlHelper.getMyDepts();
					}
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			int tag=0;
			if (result instanceof String) {
				Log.v("SelfGroupInfoActivity", result.toString());
			}
			if(result.equals("")||result.equals(null)||result.equals("false")|| result.equals(false)){
				 Toast.makeText(SelfGroupInfoActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
			}else{
				if(fromwhatdb==1){
					myDeptsSqlHelper.addDepts(result.toString());
				}
				try {
					// Only the "child" array of the first top-level element becomes the root rows;
					// each child object becomes one collapsed-level TreeElement.
					mPdfOutlinesCount.clear();
					 JSONArray reslut_all=new JSONArray(result.toString());
					 JSONArray reslut_obj=new JSONObject(reslut_all.get(0).toString()).getJSONArray("child");
					 for (int i = 0; i < reslut_obj.length(); i++) {
					  JSONObject result_jsoni=reslut_obj.getJSONObject(i);
					  TreeElement element=new TreeElement(result_jsoni);
					  mPdfOutlinesCount.add(element);
					}
					tag=1;
				} catch (Exception e) {	
					e.printStackTrace();
				}
			}
					// REFRESH_DEPTS is posted on success and on failure, with arg1 1 only when
					// parsing succeeded, so the tree adapter is always built.
					Message msg=new Message();
					msg.what=REFRESH_DEPTS;
					msg.arg1=tag;
					handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取树形结构,并展示
	 */
	private void initTreeData() {
		// Chooses "web" when no departments are cached and "local" otherwise; the task checks the
		// cache again before deciding.
		if(myDeptsSqlHelper.getMyDepts()==null){
			new sendReadDeptsTask().execute(
					new String[] { token, token_secret,"web" });
		}else{
		new sendReadDeptsTask().execute(
				new String[] { token, token_secret,"local" });
		}  
	}
	
	/**
	 * Updates who belongs to a chat list. The arguments are token, secret, a flag, comma-separated
	 * uids and the list id; the shown callers send "0" when adding members and "1" when removing
	 * one. A String reply is shown as a toast.
	 */
	class sendSetMessageMember extends AsyncTask<String, Void, Object> {
		
	 	ProgressDialog progressDialog;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Object doInBackground(String... arg0) {
				Object o=false;
				try {
					o = Api.setMessageNumber(arg0[0],arg0[1],arg0[2],arg0[3],arg0[4]);
				} catch (ApiException e) {
					e.printStackTrace();
					o=false;
				}
				return o;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result instanceof String) {
					ToastUtil.shortToast(result.toString());
				}
			}
				
	 	
		}

}
