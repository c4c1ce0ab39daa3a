package com.melbeno.shidao.slidandfragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.melbeno.shidao.activity.GroupInfoActivity;
import com.melbeno.shidao.activity.SelfGroupInfoActivity;
import com.melbeno.shidao.adapter.MyTopicAdapter;
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Group;
import com.melbeno.shidao.model.News;
import com.melbeno.shidao.model.SelfGroup;
import com.melbeno.shidao.unit.ImageDownloader;
import com.melbeno.shidao.unit.OnImageDownload;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.Message;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

/**
 * 主页碎片
 * 
 */
public class HomeFragment extends CommonFragment {
	Thinksns app;

	public static String title;
	private Group groupl;
	private FrameLayout group_layout;// 群组按钮
	private FrameLayout my_colleague_layout;// 同事按钮
	private FrameLayout self_group_layout;// 私人通讯录按钮

	private List<News> topiclist;
	private RadioButton head_bt2;
	private RadioButton head_bt4;
	private TextView footertext;
	
	private TextView top_remind_share;
	private int announceCount = 0;
	private int activityCount = 0;
	private int feedCount = 0;
	private int topicCount = 0;

	private ImageDownloader mDownloader;

	private MyTopicAdapter topicListAdapter;
	private boolean topicIsRefreshed;

	private List<Group> grouplist;

	private List<SelfGroup> selfgrouplist;

	private String topicpage;

	Handler handler;
	private MyDeptsSqlHeler myDeptsSqlHelper;
	private int listId;
	GroupResultHandler groupresultHandler = new GroupResultHandler();
	/**
	 * 头部按钮处理函数
	 * 
	 * @param type
	 *            类型 0分享/主题 1全部/聊天 2公告/活动
	 */
	private void headButtonBackground(int type) {
		// Any type other than 0, 1 or 2 leaves both labels unchanged.
		if (type == 1) {
			head_bt2.setText("全部");
			head_bt4.setText("聊天");
		} else if (type == 2) {
			head_bt2.setText("公告");
			head_bt4.setText("活动");
		} else if (type == 0) {
			head_bt2.setText("分享");
			head_bt4.setText("主题");
		}
	}
	/**
	 * These are read once, when the fragment is constructed, so a later change of login is not
	 * seen by code that uses these fields.
	 */
	String token = Thinksns.getMy().getToken();// 获取令牌
	String secretToken = Thinksns.getMy().getSecretToken();// 获取秘钥
	private void initTreeData(){
		
		// With no departments stored locally the task is told to load from the web; otherwise it
		// reads the local copy.
		if(this.myDeptsSqlHelper.getMyDepts()==null){
			new sendReadDeptsTask().execute(new String[]{token, secretToken,"web"});
		}else{
			new sendReadDeptsTask().execute(new String[]{token, secretToken,"local"});
		}
	}
	
	/*
	 * 设置其他按钮的显示状态
	 */
	public void setOtherButtonShowType(int type) {
		// Type 0 shows all three buttons; any other value hides them.
		if (type == 0) {
			this.group_layout.setVisibility(View.VISIBLE);
			this.my_colleague_layout.setVisibility(View.VISIBLE);
			this.self_group_layout.setVisibility(View.VISIBLE);
		} else {
			this.group_layout.setVisibility(View.GONE);
			this.my_colleague_layout.setVisibility(View.GONE);
			this.self_group_layout.setVisibility(View.GONE);
		}
	}



	/**
	 * 获取群成员
	 * 
	 * @param groupId
	 */
	public void getGroupMembe(final String groupId) {
		Thread th = new Thread(new Runnable() {
			public void run() {
				android.os.Message osMsg = groupresultHandler
						.obtainMessage();
				try {
					osMsg.arg1 = GroupResultHandler.GETGROUPMEMBER;
					// The result is sent even when the call throws; arg2 is then -1 and obj stays
					// unset, which the handler checks before touching obj.
					osMsg.obj = app.getMessages()
							.getGroupMember(groupId);
					osMsg.arg2 = 1;
				} catch (Exception e) {
					e.printStackTrace();
					
					osMsg.arg2 = -1;
				}
				osMsg.sendToTarget();// 发送回调标识
			}
		});
		th.start();

	}


	/**
	 * 创建新的群聊天
	 * 
	 * @param uid
	 */
	private void createNewGroupChat(final String uid) {
		Thread th = new Thread(new Runnable() {
			public void run() {

				Message msg = new Message();
				
				Message resultMsg;
				try {
					resultMsg = app.getMessages()
							.createNewGroupChat(msg, uid);
					if (resultMsg == null) {
						android.os.Message osMsg = groupresultHandler
								.obtainMessage();
						osMsg.what = 1;
						osMsg.arg1 = GroupResultHandler.CREATE_GROUPCHAT;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();// 发送回调标识
					} else {
						// Only a positive list id counts as a created chat; zero or below is
						// reported the same way as a null result.
						if (resultMsg.getListId() > 0) {
							ChatListSqlhelper chatListSqlhelper = app
									.getMyMessageSql1();
							// The local chat list is updated when it exists and added otherwise,
							// so the same list id is never stored twice.
							if (chatListSqlhelper.hasChatList(resultMsg
									.getListId())) {
								chatListSqlhelper
										.updateChatList(resultMsg);// 有此聊天列表，更新该聊天列表
							} else {
								chatListSqlhelper.addMessage(resultMsg);
							}
							android.os.Message osMsg = groupresultHandler
									.obtainMessage();
							osMsg.what = 1;
							osMsg.arg1 = GroupResultHandler.CREATE_GROUPCHAT;
							// The new list id travels in arg2, which the handler also reads as the
							// success flag, so it must stay positive.
							osMsg.arg2 = resultMsg.getListId();
							
							osMsg.sendToTarget();// 发送回调标识

						} else {
							android.os.Message osMsg = groupresultHandler
									.obtainMessage();
							osMsg.what = 1;
							osMsg.arg1 = GroupResultHandler.CREATE_GROUPCHAT;
							osMsg.arg2 = -1;
							osMsg.sendToTarget();// 发送回调标识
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
		});
		th.start();
	}
	
	/**
	 * 请求链接接口，添加群聊列表id，
	 */
	public void saveGroupInfo(final String groupId, final String listId) {
		Thread th = new Thread(new Runnable() {
			public void run() {

				android.os.Message osMsg = groupresultHandler
						.obtainMessage();
				try {
					osMsg.arg1 = GroupResultHandler.SAVE_GROUP;
					osMsg.obj = app.getMessages()
							.createNewGroup(groupId,
									listId);
					osMsg.arg2 = 1;
				} catch (Exception e) {

					e.printStackTrace();
					osMsg.arg2 = -1;
				}
				osMsg.sendToTarget();// 发送回调标识
			}
		});
		th.start();

	}
	/**
	 * 群组处理类
	 */
	class GroupResultHandler extends Handler {

		public final static int CREATE_GROUPCHAT = 101;
		public final static int SAVE_GROUP = 1102;
		public final static int GETGROUPMEMBER = 1103;

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Results are told apart by arg1, not by what; arg2 carries the outcome, where a value
			// above zero means success and -1 means failure.
			switch (msg.arg1) {
			case GETGROUPMEMBER:// 获取群成员
				// Group member lookup is the first step of a chain: members, then a new group
				// chat, then saving the chat list id on the group, then opening the chat screen.
				if (msg.arg2 > 0) {
					System.err.println("msg.obj.toString()"+msg.obj.toString());
					createNewGroupChat(msg.obj.toString());
				}
				break;
			case CREATE_GROUPCHAT:// 创建新的群聊天列表
				if (msg.arg2 > 0) {
					// The list id is kept in a field because the SAVE_GROUP result that arrives
					// later only carries the server reply, not the id.
					listId = msg.arg2;// 获取到群聊租列表的id,
					// This step relies on groupl having been set before the chain starts; it is
					// read here without a null check.
					saveGroupInfo(groupl.getColleague_group_id(), msg.arg2 + "");
				}
				break;
			case SAVE_GROUP:// 请求连接接口，添加群聊列
				// Only a reply whose text is exactly "1" counts as a saved group; any other reply
				// stops the chain without opening the chat.
				if (msg.arg2 > 0 && msg.obj.toString().equals("1")) {
					// A list id of 0 means none was received, so the chat screen is not opened.
					if (listId!=0) {
						Bundle data = new Bundle();
						data.putInt("messageId", listId);
						data.putString("chat_name", title);
						// Type 2 is the value this screen passes for a group chat.
						data.putInt("type", 2);
						data.putString("num_of_member",
								groupl.getNum_of_member());
						Log.v("GroupListActivity.class-->ResultHandler-->SAVE_GROUP", listId+"");
						app.startActivity(getActivity(),
								WeiChatSendActivity.class, data);
					}
				}
				break;
			}
		}

	}

	/**
	 * 广播接收器
	 */
	class HideRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver serves several actions; every check runs in turn, so an intent must
			// carry an action or the first comparison throws.
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.HideRefresh")) {
				doHideRefreshHeader();
			}
			String action = intent.getAction();
			if (action.equals("action.refreshGroup")) {
				new sendReadColleagueGroupTask()
						.execute(new String[] { Thinksns.getMy().getToken(),
								Thinksns.getMy().getSecretToken() });
			} else if (action.equals("action.refreshSelfGroup")) {
				new sendReadSelfColleagueGroupTask()
						.execute(new String[] { token, secretToken });
			} else if (action.equals("action.refreshGroupList_id")) {
				String colleague_gid = "";
				int list_id = 0;
				if (intent.hasExtra("colleague_group_id")) {
					colleague_gid = intent.getStringExtra("colleague_group_id");
				}
				if (intent.hasExtra("list_id")) {
					int idid = intent.getIntExtra("list_id", 0);
					// A list id of 0 in the extra is ignored and leaves the default of 0.
					list_id = idid != 0 ? idid : list_id;

				}
				Log.v("GroupListActivity-->mRefreshBroadcastReceiver-->colleague_gid and list id" , colleague_gid+"list_id"+list_id+"");

				// Group ids ending in "0" are skipped here, as is a missing list id.
				if (list_id != 0 && !colleague_gid.endsWith("0")) {
					// Every matching group gets the id; the scan does not stop at the first match.
					for (int i = 0; i < grouplist.size(); i++) {
						if (grouplist.get(i).getColleague_group_id()
								.equals(colleague_gid)) {
							grouplist.get(i).setListId(list_id);
							Log.v("GroupListActivity-->mRefreshBroadcastReceiver-->grouplist.get(i).getTittle()" , grouplist.get(i).getTitle());
						}
					}
				}
			}
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.DeleteRefresh")) {
				doDeleteRefresh();
			}
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.HEADER_EFRESH")) {// 刷新主页

				doRefreshHeader();

			}
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH")) {// 刷新主题

				// The topic list is emptied and paging starts again from page "1" before the
				// reload, so old topics do not mix with the fresh page.
				topiclist.clear();
				topicListAdapter.notifyDataSetChanged();
				topicpage = "1";
				footertext.setText("正在加载...");
				topicIsRefreshed = false;// 是否更新过的标识
				new sendReadTopicTask().execute(new String[] { token,
						secretToken, topicpage});

			}
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.RELOAD_ALL")) {// 刷新主页

				Log.v("Hragment-->HideRefreshReceiver", "刷新分享,暂时屏蔽");

			}
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.NOTIFY_ALL")) {
				announceCount = intent.getIntExtra("announce", 0);

				// Each nonzero count posts its own message; arg2 says which badge it is for: 2
				// announcements, 3 activities, 4 feed, 5 topics.
				if (announceCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = announceCount;
					msg.arg2 = 2;
					handler.sendMessage(msg);
				}

				activityCount = intent.getIntExtra("activity", 0);
				if (activityCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = activityCount;
					msg.arg2 = 3;
					handler.sendMessage(msg);
				}
				feedCount = intent.getIntExtra("feed", 0);
				if (feedCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = feedCount;
					msg.arg2 = 4;
					handler.sendMessage(msg);
				}

				topicCount = intent.getIntExtra("topic", 0);
				if (topicCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = topicCount;
					msg.arg2 = 5;
					handler.sendMessage(msg);
				}
				Log.v("HomeFragment-->HideRefreshReceiver", announceCount+"  "+activityCount+"  "+feedCount);
			}
			if (intent.getAction().equals(
					"home_fragmeng_delete_remind")) {// 删除聊天消息刷新广播

				// The clear message is posted only while the share reminder is showing.
				if (top_remind_share.getVisibility() == View.VISIBLE) {
				android.os.Message message = new android.os.Message();
				message.what = 2012;
				handler.sendMessage(message);
				}
			}

		}
	}
	/**
	 * 图片加图适配器
	 * 
	 */
	class ImageAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<News> list;

		public ImageAdapter(Context context, List<News> list) {
			this.list = list;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			// Reports an effectively endless count so the Gallery can scroll without end; getView
			// wraps the position with modulo over the real list size, so position 7 with 3 news
			// items shows item 1.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A fresh view is inflated for every position and convertView is never reused.
			imageView = (ImageView) mInflater.inflate(
					R.layout.myshidao_new_pic_view, null);
			// An empty list would make the modulo divide by zero, so the view is returned with no
			// image bound when there are no news items.
			if (list.size() != 0) {
				// getItem must only receive a wrapped index; the raw position would run past the
				// list because getCount is not its real size.
				final News picNew = (News) getItem(position % list.size());
				
				
				// The downloader is created lazily and then shared by the whole fragment, not by
				// one adapter instance.
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}

				if (mDownloader != null) {
					mDownloader.imageDownload(picNew.getImageUrl(),
							imageView, "/wz", getActivity(),

							new OnImageDownload() {
								@Override
								public void onDownloadSucc(Bitmap bitmap,
										String c_url, ImageView mimageView) {
									if (imageView != null) {
										imageView.setImageBitmap(bitmap);
										imageView.setTag("");
									}
								}
							});

				}

			}

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));

			return imageView;
		}

		public List<News> getList() {
			return list;
		}

		public void setList(List<News> list) {
			this.list = list;
		}

	}

	/**
	 * 私人通讯录
	 */

	private void inputSelfTitleDialog() {// 对话框用于输入私人通讯录名称
		final EditText inputServer = new EditText(getActivity());
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("输入创建的私人通讯录名称");

		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Spaces and line breaks are removed before use, so "a b" and "ab" count as the
				// same name.
				String title = inputServer.getText().toString()
						.replace(" ", "").replace("\n", "");

				if (!title.equals("")
						&& !title.replace(" ", "").replace("\n", "").equals("")) {
					boolean cancreate = true;
					// Stored names are stripped the same way before comparing, so a duplicate is
					// found even when only spacing differs.
					for (int i = 0; i < selfgrouplist.size(); i++) {
						if (selfgrouplist
								.get(i)
								.getTitle()
								.replace(" ", "").replace("\n", "")
								.equals(title)) {
							Toast.makeText(getActivity(), "创建失败:该私人通讯录已存在",
									Toast.LENGTH_SHORT).show();
							cancreate = false;
						}

					}
					// Creation goes ahead only if no existing address book matched; every match
					// shows its own toast.
					if (cancreate) {
						// 跳转到群人员信息编辑页面：创建
						Intent intent = new Intent(getActivity(),
								SelfGroupInfoActivity.class);
						intent.putExtra("create_title", title);
						intent.putExtra("style", "create");
						intent.putExtra("dowhat", "addmember");
						startActivity(intent);
					}
				} else {
					Toast.makeText(getActivity(), "创建失败:您输入的名称为空",
							Toast.LENGTH_SHORT).show();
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
	
	
	private void inputTitleDialog() {// 对话框用于输入群名称
		final EditText inputServer = new EditText(getActivity());
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("输入创建的群名称");

		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the address book dialog, the group name is passed on unstripped and is
				// not checked for duplicates; only an empty or blank name is refused.
				String title = inputServer.getText().toString();
				if (!title.equals("")
						&& !title.replace(" ", "").replace("\n", "").equals("")) {

						// 跳转到群人员信息编辑页面：创建
						Intent intent = new Intent(getActivity(),
								GroupInfoActivity.class);
						intent.putExtra("create_title", title);
						intent.putExtra("style", "create");
						intent.putExtra("dowhat", "addmember");
						startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "创建失败:您输入的名称为空",
							Toast.LENGTH_SHORT).show();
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
}
