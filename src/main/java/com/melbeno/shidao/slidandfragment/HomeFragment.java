package com.melbeno.shidao.slidandfragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melbeno.shidao.activity.ActivitiesActivity;
import com.melbeno.shidao.activity.AnnounceActivity;
import com.melbeno.shidao.activity.SelfGroupActivity;
import com.melbeno.shidao.activity.ShiDaoHomeActivity;
import com.melbeno.shidao.activity.TopicActivity;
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
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.db.MyReadNotifySqlHelper;
import com.melbeno.shidao.model.Activity;
import com.melbeno.shidao.model.Announce;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.Group;
import com.melbeno.shidao.model.News;
import com.melbeno.shidao.model.SelfGroup;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.shidao.unit.ImageDownloader;
import com.melbeno.shidao.unit.LetterlistViewForFriend;
import com.melbeno.sociax.adapter.SociaxListAdapter;
import com.melbeno.sociax.adapter.WeiboListAdapter;
import com.melbeno.sociax.component.SociaxList;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.service.MessageService;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

public class HomeFragment extends CommonFragment {
	private static final String TAG = "HomeFragment";
	private static final CommonLog log = LogFactory.createLog();

	private static final int SAVE_GROUP = 1102;
	private static final int GET_GROUP_MEMBER = 1103;
	private static final int CREAT_CHAT = 101;

	String[] strings;
	// 底部按钮
	private RadioGroup buttomButtonGroup;
	private RadioButton head_bt1;
	private RadioButton head_bt2;
	private RadioButton head_bt3;
	private RadioButton head_bt4;
	private RadioButton head_bt5;
	private FrameLayout top_bt_group;

	private Group groupl;
	private List<Group> grouplist;
	private LinearLayout home_searchlayout;
	private SelfGroup selfgroupl;
	private List<SelfGroup> selfgrouplist;
	private FrameLayout group_layout;
	private FrameLayout self_group_layout;
	private int listId;

	private TextView remind_message;
	private TextView remind_topic;

	/**
	 * Static, so the value is shared by every instance of this fragment and survives recreating
	 * it.
	 */
	private static boolean isTimer = false;
	/**
	 * Static page selector read by the item click listener; 1 is the page shown at start.
	 */
	private static int showwhat = 1;
	private int preshowwhat = 0;

	/**
	 * These are handler message codes and are only compared with one another.
	 */
	private static final int REFRESH_DEPTS = 19900616;
	private static final int REERESH_REMIND_MESSAGE = 1;
	private static final int REFRESH_ADDRESS = 0;

	HashMap<String, Integer> alphaIndex;
	TextView overlay;
	OverlayThread overlayThread;

	/**
	 * Hides the letter overlay. It is posted to run after a delay once a letter index has been
	 * shown.
	 */
	public class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	public int[] picture = {
			R.drawable.item1, R.drawable.item2, R.drawable.item3, R.drawable.item4};
	private int index = 0;

	Thinksns app;
	private ShiDaoHomeActivity ra;
	private SociaxListAdapter adapter;
	private WeiboListAdapter weiboAdapter;
	private ChatItemAdapter chatItemAdapter;

	public View picNewView;
	private TextView tv_pic_title;
	private View footer;
	private View gallaryview;

	private TabHost hometab;

	private View ContactsHeadView;

	private boolean employeeIsRefreshed;
	private List<Employee> employeelist;
	private WeiboList weibolist;
	private ActivityListAdapter activityAdapter;
	private List<Activity> activitylist;

	private ListData<SociaxItem> chatList;
	private SociaxList dataList;

	private RadioButton news;
	private RadioButton announce;
	private RadioButton addresslist;
	private RadioButton share;
	private RadioButton more;

	private boolean preMessageHasDeal;
	private boolean newsIsRefreshed;
	private boolean announceIsRefreshed;

	private boolean activityIsRefreshed;
	private boolean topicIsRefreshed;
	private boolean chatListIsRefreshed;
	private boolean deptsIsRefreshed;
	private boolean colleagueIsRereshed;

	private MyListView mylistview_home_contacts;

	// 字母表索引
	private LetterlistViewForFriend myletterview;
	private FrameLayout my_colleague_layout;
	private MyListView mlistview;
	private EmployeeListAdapter searchresult_adapter;
	private AutoCompleteTextView edit_seach;
	private ImageView upload_image;
	private MyDeptsSqlHeler myDeptsSqlHelper;
	Handler handler;
	private MyHandler myhandler;
	private WindowManager windowManager;

	// 新公告数目
	private TextView remindAnnounce;

	private GroupListAdapter mGrouplistAdapter;
	private SelfGroupListAdapter selfgrouplistAdapter;

	private boolean groupIsRefreshed = false;
	private boolean selfGroupIsRefreshed;
	private ScrollView more_list;

	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();
	private TreeViewAdapter treeViewAdapter = null;

	private TextView upload_address;

	private MyReadNotifySqlHelper myReadNotifySqlHelper;

	private int newMessageCount = 0;
	Timer timer = null;

	private MyColleagueSqlHelper myColleagueSqlHelper;

	private String clickType = "weiboNew";

	private TextView top_remind_share;
	public static final String DELETE_TOP_REMIND_SHARE = "home_fragmeng_delete_remind";

	private TextView group_edit;
	private ImageDownloader mDownloader;

	/**
	 * These are read once, when the fragment object is built. A token that changes later is not
	 * picked up here.
	 */
	String token = Thinksns.getMy().getToken();
	String secretToken = Thinksns.getMy().getSecretToken();

	public static final int REERESH_REMIND_SHARE = 2012;
	private static final int READMESSAGE = 2012;

	private String newspage;

	private String annpage;
	private String actpage;
	private String msgpage;
	private String topicpage;
	private String totalpage;

	private String callname;
	private String callphone;
	private String calluunuser;

	private int announceCount = 0;
	private int activityCount = 0;
	private int feedCount = 0;
	private int messageCount = 0;
	private int topicCount = 0;
	private ImageView smalldot;
	private ImageView[] imageViews;
	private ImageView[] smalldots;
	private RelativeLayout galleryRoot;
	private ViewGroup guide;
	private ViewGroup group;
	private int gallerySize;
	private List<News> galleryList;

	private TextView[] txt_titles;

	private TextView footertext;

	private ImageAdapter imageAdapter;
	private View mNewsFeed;
	private NewsListAdapter mNewsListAdapter;
	HideRefreshReceiver mReceiver;
	public static final String HIDE_EFRESH = "com.melbeno.shidao.slidandfragment.HideRefresh";
	public static final String DELETE_EFRESH = "com.melbeno.shidao.slidandfragment.DeleteRefresh";
	public static final String LOAD_HEADER_EFRESH = "com.melbeno.shidao.slidandfragment.HEADER_EFRESH";
	public static final String TOPIC_HEADER_EFRESH = "com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH";
	public static final String RELOAD_ALL = "com.melbeno.shidao.slidandfragment.RELOAD_ALL";
	public static final String NOTIFY_ALL = "com.melbeno.shidao.slidandfragment.NOTIFY_ALL";
	public static final String RESET_MESSAGE_COUNT = "com.melbeno.shidao.slidanfragment.RESET_MESSAGE_COUNT";
	public static String title;
	private List<News> newslist;
	private List<News> topiclist;
	private List<Announce> announcelist;
	private AnnounceListAdapter announceAdapter;
	private TextView buttom_remindAnnounce;
	private TextView remindActivity;
	private TextView remindShare;
	private TextView remind_address;
	private MyTopicAdapter topicListAdapter;
	private EmployeeListAdapter employeeListAdapter;
	private int num;
	private View header;
	private List<Employee> searchresult_employeelist;

	// 列表项点击，按当前显示的页面分别处理（position 减去列表头）
	private AdapterView.OnItemClickListener mlistview_clicklistener = new AdapterView.OnItemClickListener() {
		// The list has one header row at position 0, so every branch maps a click to its data item
		// with position - 1. The branch is chosen by the static showwhat, which holds the page
		// currently shown.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (showwhat) {
			case 2: {
				Log.v("执行点击", "活动");
				Intent activityIntent = new Intent(getActivity(), ActivitiesActivity.class);
				activityIntent.putExtra("activityid", activitylist.get(position - 1).getId());
				startActivity(activityIntent);
				if (remindActivity.getVisibility() == View.VISIBLE) {
					remindActivity.setVisibility(View.GONE);
				}
				break;
			}
			case 3: {
				Log.v("执行点击", "公告");
				Intent announceIntent = new Intent(getActivity(), AnnounceActivity.class);
				announceIntent.putExtra("announcesid", announcelist.get(position - 1).getId());
				startActivity(announceIntent);
				if (remindAnnounce.getVisibility() == View.VISIBLE) {
					remindAnnounce.setVisibility(View.GONE);
				}
				break;
			}
			case 4: {
				Log.v("执行点击", "联系人");
				Employee employee = employeelist.get(position - 1);
				// With no network, the user is given the contact options instead of a chat.
				if (!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()) {
					alertOption(employee.getMobile(), employee.getVAS_USERID(), employee.getUname());
					break;
				}
				if (!employee.getFace().equals("001")) {
					createNewChat(employee.getUSER_ID());
				}
				break;
			}
			case 5: {
				Log.v("执行点击", "聊天");
				Message mmsg = (Message) chatList.get(position - 1);
				// Only entries with a positive list id open the chat screen. Clicking any other
				// entry does nothing.
				if (mmsg.getListId() > 0) {
					Bundle data = new Bundle();
					data.putInt("messageId", mmsg.getListId());
					data.putInt("type", mmsg.getType());
					data.putString("data", mmsg.getData());
					data.putString("chat_name", mmsg.getTitle());
					// A gid of "0" or the text "null" means the chat has no colleague group. It is
					// then handled as a one-to-one chat.
					if (!mmsg.getGid().equals("0") && !mmsg.getGid().equals("null")) {
						data.putString("colleague_group_id", mmsg.getGid());
					} else if (mmsg.getFromUid() == Thinksns.getMy().getUid()) {
						data.putString("colleague_id", String.valueOf(mmsg.getToUid()));
					} else {
						data.putString("colleague_id", String.valueOf(mmsg.getFromUid()));
					}
					// This chat's unread count is taken off the running total and then set to
					// zero, so the total and the list badge agree. For example, a total of 7 with
					// 3 unread here leaves 4.
					newMessageCount = newMessageCount - ((Message) chatList.get(position - 1)).getNewMsg();
					messageCount = newMessageCount;
					((Message) chatList.get(position - 1)).setNewMsg(0);
					chatItemAdapter.notifyDataSetChanged();
					// The reset broadcast goes out only while unread messages remain. The handler
					// message below is sent either way, carrying the new total in arg1.
					if (messageCount > 0) {
						Intent intent = new Intent();
						intent.setAction(RESET_MESSAGE_COUNT);
						intent.putExtra("count", messageCount);
						getActivity().sendBroadcast(intent);
					}
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = newMessageCount;
					msg.arg2 = 1;
					handler.sendMessage(msg);
					app.startActivity(getActivity(), WeiChatSendActivity.class, data);
				}
				break;
			}
			case 8: {
				Log.v("执行点击", "搜索列表");
				Employee employee = searchresult_employeelist.get(position - 1);
				// Same as the contacts page, but the id passed to alertOption is built from a
				// fixed prefix and the user name.
				if (!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()) {
					alertOption(employee.getMobile(), "951651" + employee.getUum_username(),
							employee.getUname());
					break;
				}
				if (!employee.getFace().equals("001")) {
					createNewChat(employee.getUSER_ID());
				}
				break;
			}
			case 9: {
				Log.v("执行点击", "类别架构");
				TreeElement clicked = mPdfOutlinesCount.get(position - 1);
				// A leaf that is not the current user opens a chat at once. A leaf for the current
				// user falls through to the expand/collapse logic below.
				if (!clicked.isMhasChild()
						&& !clicked.getUSER_ID().equals(Thinksns.getMy().getUid() + "")) {
					createNewChat(clicked.getUSER_ID());
					break;
				}
				if (clicked.isExpanded()) {
					// 收起：移除其后所有层级更深的节点
					clicked.setExpanded(false);
					ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
					// The clicked node sits at index position - 1, so the scan starts just after
					// it. It collects the run of following nodes with a deeper level and stops at
					// the first node at the same or a shallower level. That run is the expanded
					// subtree, at any depth.
					for (int i = position; i < mPdfOutlinesCount.size()
							&& clicked.getLevel() < mPdfOutlinesCount.get(i).getLevel(); i++) {
						temp.add(mPdfOutlinesCount.get(i));
					}
					mPdfOutlinesCount.removeAll(temp);
					treeViewAdapter.notifyDataSetChanged();
					break;
				}
				// 展开：把子节点插到当前节点之后
				clicked.setExpanded(true);
				// Each child is given its parent's level plus one and starts collapsed. The
				// indentation and the collapse scan above both rely on these levels.
				int nextLevel = clicked.getLevel() + 1;
				// Children are inserted one by one at the same index, last child first, so each
				// insert pushes the earlier ones down. They end up in their own order right after
				// the clicked node. For children A, B, C this inserts C, then B, then A, giving A,
				// B, C.
				for (int i = clicked.getChildList().size(); i > 0; i--) {
					TreeElement element = (TreeElement) clicked.getChildList().get(i - 1);
					element.setLevel(nextLevel);
					element.setExpanded(false);
					mPdfOutlinesCount.add(position, element);
				}
				treeViewAdapter.notifyDataSetChanged();
				break;
			}
			case 10:
				// The first item in the group list is a create entry and opens the title dialog
				// instead of a group.
				if (position - 1 == 0) {
					inputTitleDialog();
					break;
				}
				groupl = grouplist.get(position - 1);
				// A group with a list id opens its existing chat. Otherwise the static title is
				// stored first, and then the group's members are requested.
				if (groupl.getListId() != 0) {
					Bundle data = new Bundle();
					data.putInt("messageId", groupl.getListId());
					data.putInt("type", 2);
					data.putString("colleague_group_id", groupl.getColleague_group_id());
					data.putString("chat_name", groupl.getTitle() + "");
					data.putString("colleague_group_id", groupl.getColleague_group_id());
					data.putString("num_of_member", groupl.getNum_of_member());
					// manage is 0 when the current user owns the group and 1 otherwise. The
					// self-group branch below uses the same rule.
					if (groupl.getUid().equals(Thinksns.getMy().getUid() + "")) {
						data.putInt("manage", 0);
					} else {
						data.putInt("manage", 1);
					}
					app.startActivity(getActivity(), WeiChatSendActivity.class, data);
					break;
				}
				title = groupl.getTitle() + "";
				getGroupMembe(groupl.getColleague_group_id());
				break;
			case 11: {
				Log.v("执行点击", "主题");
				Intent topicIntent = new Intent(getActivity(), TopicActivity.class);
				topicIntent.putExtra("newsid", topiclist.get(position - 1).getNewsId());
				topicIntent.putExtra("title", "主题详情");
				startActivity(topicIntent);
				remind_topic.setVisibility(View.GONE);
				break;
			}
			case 12: {
				// As with groups, the first self-group item opens the create dialog.
				if (position - 1 == 0) {
					inputSelfTitleDialog();
					break;
				}
				selfgroupl = selfgrouplist.get(position - 1);
				Intent intent = new Intent(getActivity(), SelfGroupActivity.class);
				intent.putExtra("self_group_id", selfgroupl.getSelf_group_id());
				intent.putExtra("self_group_title", selfgroupl.getTitle());
				if (selfgrouplist.get(position - 1).getUid().equals(Thinksns.getMy().getUid() + "")) {
					intent.putExtra("manage", 0);
				} else {
					intent.putExtra("manage", 1);
				}
				getActivity().startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	ResultHandler resultHandler = new ResultHandler();
	GroupResultHandler groupresultHandler = new GroupResultHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.e("HomeNoticeFragment onCreate");
		super.onCreate(savedInstanceState);
		// The paging values are strings and always start on page "1" each time the fragment is
		// created.
		newspage = "1";
		annpage = "1";
		actpage = "1";
		msgpage = "1";
		mReceiver = new HideRefreshReceiver();
		topicpage = "1";
		// One receiver handles every refresh, reload and remind action listed here. An action
		// missing from this filter never reaches it.
		IntentFilter intentFilter = new IntentFilter(HIDE_EFRESH);
		intentFilter.addAction(DELETE_EFRESH);
		intentFilter.addAction(LOAD_HEADER_EFRESH);
		intentFilter.addAction(RELOAD_ALL);
		intentFilter.addAction(NOTIFY_ALL);
		intentFilter.addAction(TOPIC_HEADER_EFRESH);
		intentFilter.addAction("action.refreshGroup");
		intentFilter.addAction("action.refreshGroupList_id");
		intentFilter.addAction("action.refreshSelfGroup");
		intentFilter.addAction(DELETE_TOP_REMIND_SHARE);
		// The receiver is registered against the host activity. It must be unregistered from that
		// same activity before the view goes away.
		getActivity().registerReceiver(mReceiver, intentFilter);
		Intent intentService = new Intent(getActivity(), MessageService.class);
		// Starting the message service again while it is already running does not create a second
		// copy. Android only delivers it another start command.
		getActivity().startService(intentService);

	}


	@Override
	public void onDestroyView() {
		// Unregisters before the parent tears the view down. Broadcasts arriving after this point
		// are not delivered to this receiver.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

}
