/*
 * Shows the user's colleague groups in a pull-to-refresh list and opens a group chat for the
 * tapped group, creating that chat first when the group has none. Group data comes from
 * Api.readColleagueGroup as a JSON string with "my" and "join" arrays, which are parsed into
 * grouplist, the list that backs the adapter. For a group with no list id, a chain of worker
 * threads posts results to ResultHandler, with arg1 as the step code and arg2 as the status:
 * member fetch, then chat creation, then saving the group-to-chat link, then launching
 * WeiChatSendActivity. The fields group, title and listId carry the tapped group between these
 * steps. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads the
 * list or patches a group's list id.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbeno.shidao.adapter.GroupListAdapter;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.model.Group;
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

public class GroupListActivity extends Activity implements View.OnClickListener{
	
	private GroupListAdapter mGrouplistAdapter;
	private MyListView mlistview;
	private List<Group> grouplist;
	private Thinksns app;
	private ImageView back;
	private ImageView created_group;
	/**
	 * Chat list id from the CREAT_CHAT step; it stays 0 until then, and SAVE_GROUP opens a chat
	 * only when it is non-zero.
	 */
	private int listId;
	/**
	 * The most recently tapped group; the handler steps read it after the worker threads finish,
	 * so a second tap before the chain completes replaces the group they act on.
	 */
	private Group group;
	/**
	 * Name of the tapped group, used as chat_name when SAVE_GROUP opens the new chat.
	 */
	private String title;
	/**
	 * Step codes carried in Message.arg1; arg2 holds 1, or a list id, on success and -1 on
	 * failure.
	 */
	private static final int CREAT_CHAT = 101;
	private static final int SAVE_GROUP = 102;
	private static final int GET_GROUP_MEMBER = 103;
	private static final int GET_GROUP_LIST = 104;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	ResultHandler resultHandler = new ResultHandler();
	private int creatNewGroup;
	/**
	 * Guards the initial load so onCreate starts it only once for this instance.
	 */
	private boolean groupIsRefreshed = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (Thinksns)getApplication();
		this.setContentView(R.layout.group_activity_list);
		mlistview = (MyListView) findViewById(R.id.mylistview_group);
		grouplist = new ArrayList<Group>();
		mGrouplistAdapter =  new GroupListAdapter(this);
		mGrouplistAdapter.setList(grouplist);
		mlistview.setAdapter(mGrouplistAdapter);
		back = (ImageView) findViewById(R.id.back_img);
		created_group = (ImageView) findViewById(R.id.created_group);
		
		// Both actions share one receiver, which onDestroy must unregister to match this call.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refreshGroup");
		filter.addAction("action.refreshGroupList_id");
	    this.registerReceiver(mRefreshBroadcastReceiver, filter);
		
		created_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				inputTitleDialog();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		if(!groupIsRefreshed){
			groupIsRefreshed = true;
				new sendReadColleagueGroupTask().execute(Thinksns
						.getMy().getToken(), Thinksns
						.getMy().getSecretToken());
		}
		mlistview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// The list is emptied at once, but the adapter is notified only in onPostExecute,
				// after the new groups are appended.
				grouplist.clear();
				new AsyncTask<String, Void, Object>() {
					@Override
					protected Object doInBackground(String... arg0) {
						// On ApiException the result stays Boolean false; false is not equal to
						// "null", so the String cast below throws and the generic catch leaves the
						// list empty.
						Object result = false;
						try {
							result = Api.readColleagueGroup(arg0[0], arg0[1]);
						} catch (ApiException e) {
							e.printStackTrace();
						}
						return result;
					}
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						boolean isString = result instanceof String;
						Log.v("group list result=", result.toString());
						try {
							// A server reply of the literal text "null" is treated as an empty
							// reply and reported in a toast.
							if(!result.equals("null")){
							JSONObject data = new JSONObject((String) result);

							JSONArray my = data.getJSONArray("my");
							Log.v("总数据数=", String.valueOf(my.length()));
							
							int length = my.length();
							for (int i = 0; i < length; i++) {
								JSONObject groupi = my.getJSONObject(i);
								Group grouphere;
								// Only the first entry of each array carries a section label;
								// three managed groups give the labels "我管理的群组", "", "".
								if(i==0){
									grouphere = new Group(groupi,"我管理的群组");
								}else{
									grouphere = new Group(groupi,"");
								}
								grouplist.add(grouphere);
							}
							JSONArray join = data.getJSONArray("join");
							Log.v("总数据数=", String.valueOf(my.length()));
							
							int joinlen = join.length();
							for (int i = 0; i < joinlen; i++) {
								JSONObject groupi = join.getJSONObject(i);
								Group grouphere;
								if(i==0){
									grouphere = new Group(groupi,"我加入的群组");
								}else{
									grouphere = new Group(groupi,"");
								}
								grouplist.add(grouphere);
							}
							}else{
								Toast.makeText(GroupListActivity.this, "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.v("Err", e.toString());
						}
						Log.v("GroupListActivity", result.toString());
						// Runs after the try/catch, so the refresh indicator stops even when
						// parsing fails.
						mGrouplistAdapter.notifyDataSetChanged();
						mlistview.onRefreshComplete();
					}
					
				}.execute(Thinksns.getMy()
						.getToken(), Thinksns.getMy().getSecretToken());
			}
		});

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				 
				
				// The clicked position is taken as one past the grouplist index, so position 1
				// maps to the first group.
				group=grouplist.get(position-1);
				
				// the group already has a chat list: open it directly
				if(group.getListId()!=0){
					Bundle data = new Bundle();
					data.putInt("messageId", group.getListId());
					data.putInt("type", 2);
					data.putString("colleague_group_id",group.getColleague_group_id());
					data.putString("chat_name", group.getTitle()+"");
					data.putString("colleague_group_id", group.getColleague_group_id());
					data.putString("num_of_member", group.getNum_of_member());
					// manage is 0 when the group's uid equals the current user's uid and 1
					// otherwise.
					if (group.getUid().equals(Thinksns.getMy().getUid()+"")) {
						data.putInt("manage", 0);
						}else{
							data.putInt("manage", 1);
						}
					app.startActivity(GroupListActivity.this,WeiChatSendActivity.class,data);
				}
				else
				{
					// Stored for SAVE_GROUP, which runs after the member and chat steps finish.
					title = group.getTitle()+"";
					getGroupMembe(group.getColleague_group_id());
				}
			}
		});
	}

	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Loads groups on a worker thread and posts the raw result with arg1 GET_GROUP_LIST; any
	 * exception sets arg2 to -1 and leaves obj null.
	 */
	private void getGroupList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Message msg = resultHandler.obtainMessage();
				try {
					msg.arg1 = GET_GROUP_LIST;
					Object result = Api.readColleagueGroup(
							Thinksns.getMy().getToken(),
							Thinksns.getMy().getSecretToken());
					msg.obj = result;
					msg.arg2 = 1;
				} catch (Exception e) {
					msg.arg2 = -1;
				}
				msg.sendToTarget();
			}
		}).start();
		
	}
	
	/**
	 * Creates a group chat for the given member string; a positive list id is written to the local
	 * chat-list database and posted in arg2, while a null message or a non-positive id posts -1.
	 * The three checked exceptions are only printed, so no message is posted and the chain stops.
	 */
	private void createNewChat(final String uid) {
		new Thread(new Runnable() {
		public void run() {
			com.melbeno.sociax.modle.Message message = null;
			try {
				message = new com.melbeno.sociax.modle.Message();
				message = app.getMessages().createNewGroupChat(message, uid);
				Message msg;
				if (message == null) {
					msg = resultHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = CREAT_CHAT;
					msg.arg2 = -1;
					msg.sendToTarget();
				} else if (message.getListId() > 0) {
					ChatListSqlhelper msh = app.getMyMessageSql1();
					// Updates an existing row for this list id instead of adding a second one.
					if (msh.hasChatList(message.getListId())) {
						msh.updateChatList(message);
					} else {
						msh.addMessage(message);
					}
					msg = resultHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = CREAT_CHAT;
					msg.arg2 = message.getListId();
					msg.sendToTarget();
				} else {
					msg = resultHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = CREAT_CHAT;
					msg.arg2 = -1;
					msg.sendToTarget();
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
	 * First step of the chain; on success the handler passes obj.toString() to createNewChat as
	 * its uid argument.
	 */
	public void getGroupMembe(final String groupId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message osMsg = resultHandler.obtainMessage();
				try {
					osMsg.arg1 = GET_GROUP_MEMBER;
					Object result = app
							.getMessages().getGroupMember(groupId);
					osMsg.obj = result;
					osMsg.arg2 = 1;
				} catch (Exception e) {
					e.printStackTrace();
					osMsg.arg2 = -1;
				}
				osMsg.sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Links the group id to the new list id on the server; the handler treats a reply of "1" as
	 * success.
	 */
	public void saveGroupInfo(final String gid,final String listID){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message osMsg = resultHandler.obtainMessage();
				try {
					osMsg.arg1 = SAVE_GROUP;
					Object result = app.getMessages().createNewGroup(gid, listID);
					osMsg.obj = result;
					osMsg.arg2 = 1;
				} catch (Exception e) {
					e.printStackTrace();
					osMsg.arg2 = -1;
				}
				osMsg.sendToTarget();
			}
		}).start();
	}
	
	private void inputTitleDialog() {
		   final EditText inputServer = new EditText(GroupListActivity.this);
		   inputServer.setFocusable(true);
		    AlertDialog.Builder builder = new AlertDialog.Builder(GroupListActivity.this);
		    builder.setTitle("输入创建的群名称");
		    builder.setView(inputServer);
		    builder.setPositiveButton("确认", 
		        new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	String title = inputServer.getText().toString();
		        	// Only spaces and newlines are stripped, so a name made only of those is
		        	// rejected with a toast.
		        	if(title.equals("")||title.replace(" ","").replace("\n", "").equals("")){
		        		Toast.makeText(GroupListActivity.this, "创建失败:您输入的标题为空" ,Toast.LENGTH_SHORT).show();
		        	}else{
		        	
						// Opens GroupInfoActivity in create mode with the typed name; no group is
						// created in this activity.
						Intent intent = new Intent(GroupListActivity.this, GroupInfoActivity.class);
						intent.putExtra("create_title", title);
						intent.putExtra("style", "create");
						intent.putExtra("dowhat", "addmember");
						startActivity(intent);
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

	/**
	 * Same parsing as the pull-to-refresh path, but it clears the list only after a non-"null"
	 * reply and then re-attaches the adapter to the list view.
	 */
	class sendReadColleagueGroupTask extends AsyncTask<String, Void, Object> {

		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
		};
		@Override
		protected Object doInBackground(String... arg0) {
			// A failed call returns Boolean false, which makes the String cast throw; the generic
			// catch logs it and the old groups stay cleared or untouched as reached.
			Object result = false;

			try {
				result = Api.readColleagueGroup(arg0[0], arg0[1]);
				
				
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			boolean isString = result instanceof String;
			if (isString) {
				Log.v("GroupListActivity", result.toString());
			}
			try {
				if(!result.equals("null")){
				// Clearing inside this branch keeps the previous groups on screen when the reply
				// is "null".
				grouplist.clear();
				JSONObject data = new JSONObject((String) result);

				JSONArray my = data.getJSONArray("my");
				Log.v("总数据数=", String.valueOf(my.length()));
				
				int length = my.length();
				for (int i = 0; i < length; i++) {
					JSONObject groupi = my.getJSONObject(i);
					Group grouphere;
					if(i==0){
						grouphere = new Group(groupi,"我管理的群组");
					}else{
						grouphere = new Group(groupi,"");
					}
					grouplist.add(grouphere);
				}
				JSONArray join = data.getJSONArray("join");
				Log.v("总数据数=", String.valueOf(my.length()));
				
				int joinlen = join.length();
				for (int i = 0; i < joinlen; i++) {
					JSONObject groupi = join.getJSONObject(i);
					Group grouphere;
					if(i==0){
						grouphere = new Group(groupi,"我加入的群组");
					}else{
						grouphere = new Group(groupi,"");
					}
					grouplist.add(grouphere);
				}
				}else{
					Toast.makeText(GroupListActivity.this, "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.v("err", e.toString());
			}
				Log.v("group.size()=", grouplist.size()+"");
				mGrouplistAdapter.setList(grouplist);
				mlistview.setAdapter(mGrouplistAdapter);
				mGrouplistAdapter.notifyDataSetChanged();
		}
	}
	
	
	class ResultHandler extends Handler {
		public void handleMessage(android.os.Message msg) { 
			super.handleMessage(msg);
			// Dispatches on the step code in arg1; arg2 greater than 0 means the step succeeded.
			switch (msg.arg1) {
			
			case CREAT_CHAT:
				if (msg.arg2 > 0) {
					// Stored so SAVE_GROUP can open the chat; the save uses the group tapped last.
					listId = msg.arg2;
					saveGroupInfo(group.getColleague_group_id(), msg.arg2+"");
				}
				break;
			case SAVE_GROUP:
					// Opens the chat only if the save reply is "1" and a list id exists; setListId
					// makes the next tap on this group open the chat directly.
					if (msg.arg2 > 0 && msg.obj.toString().equals("1")) {
						if(listId!=0){
							group.setListId(listId);
							Bundle data = new Bundle();
							data.putInt("messageId", listId);
							data.putString("chat_name", title+"");
							data.putInt("type", 2);
							data.putString("num_of_member", group.getNum_of_member());
						Log.v("GroupListActivity.class-->ResultHandler-->SAVE_GROUP", listId+"");
						app.startActivity(GroupListActivity.this,WeiChatSendActivity.class,data);
						}
					}
				
				break;
			case GET_GROUP_MEMBER:
				if(msg.arg2>0){
					System.err.println("msg.obj.toString()"+msg.obj.toString());
					// The member result is passed on as a string, which createNewChat sends as its
					// uid.
					createNewChat(msg.obj.toString());
					
				}
				break;
			}
		}
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Reloads the whole list through the same task as the first load.
			if (action.equals("action.refreshGroup")) {
				 new sendReadColleagueGroupTask().execute(Thinksns
							.getMy().getToken(), Thinksns
							.getMy().getSecretToken());
			}
			
			if(action.equals("action.refreshGroupList_id")){
				// Defaults stay in place when an extra is missing, so a missing list_id leads to
				// no change below.
				String colleague_gid ="";
				int list_id =0;
				if (intent.hasExtra("colleague_group_id")) {
					
					colleague_gid = intent.getStringExtra("colleague_group_id");
				}
				if (intent.hasExtra("list_id")) {
					int idid = intent.getIntExtra("list_id", 0);
					if(idid!=0){
						list_id = idid;
					}
				}
				
				Log.v("GroupListActivity-->mRefreshBroadcastReceiver-->colleague_gid and list id", colleague_gid+"list_id"+list_id);
				
				// A zero list id, or a group id equal to "0", is ignored.
				if(list_id==0||colleague_gid.equals("0")){
					
				}else{
					// Updates every group whose id matches, only in memory and without notifying
					// the adapter, so a later tap on that group opens its chat directly.
					for (int i = 0; i < grouplist.size(); i++) {
						if (grouplist.get(i).getColleague_group_id().equals(colleague_gid)) {
							grouplist.get(i).setListId(list_id);
							Log.v("GroupListActivity-->mRefreshBroadcastReceiver-->grouplist.get(i).getTittle()", grouplist.get(i).getTitle());
						}
					}
				}
			}
		}
	};
	@Override
    protected void onDestroy() {
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
    }
}
