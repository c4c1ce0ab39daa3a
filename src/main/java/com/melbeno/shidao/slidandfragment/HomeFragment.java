/*
 * Runs the app's home screen as one fragment that swaps pages in place: the static showwhat code
 * says which page is on screen, and the bottom and top radio buttons set it, bind the matching
 * adapter to mlistview or mylistview_home_contacts, and start loading. Each page keeps its own
 * list, adapter, next-page string and refreshed flag as fields; AsyncTasks call Api, parse the
 * JSON and write into those lists, then notify the adapter. Worker threads and a HandlerThread
 * report back through handler, resultHandler, groupresultHandler and myhandler, each keyed on
 * msg.what or msg.arg1. A Timer polls the chat inbox while the fragment is resumed, and a receiver
 * registered in onCreate turns broadcasts into badge counts and list reloads until onDestroy.
 * Views are built in onCreateView, so onActivityCreated and every listener depend on it having run
 * first.
 */
package com.melbeno.shidao.slidandfragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.activity.ActivitiesActivity;
import com.melbeno.shidao.activity.AnnounceActivity;
import com.melbeno.shidao.activity.GroupInfoActivity;
import com.melbeno.shidao.activity.NewsActivity;
import com.melbeno.shidao.activity.SelfGroupActivity;
import com.melbeno.shidao.activity.SelfGroupInfoActivity;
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
import com.melbeno.shidao.unit.OnImageDownload;
import com.melbeno.sociax.adapter.SociaxListAdapter;
import com.melbeno.sociax.adapter.WeiboListAdapter;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.component.SociaxList;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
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
import java.util.TimerTask;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsImageView;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list, adapter and paging string lives in a field of the fragment, so a task that finishes
 * after the user has switched pages still writes into the list it was started for, not into the
 * page now shown.
 */
public class HomeFragment extends CommonFragment {
	private static final String TAG = "HomeFragment";
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * These values match GroupResultHandler's GETGROUPMEMBER, SAVE_GROUP and CREATE_GROUPCHAT and
	 * the literal 101 in ResultHandler, but those handlers switch on their own constants and
	 * literals. Changing a value here alone does not change what they dispatch on.
	 */
	private static final int SAVE_GROUP = 1102;
	private static final int GET_GROUP_MEMBER = 1103;
	private static final int CREAT_CHAT = 101;

	/**
	 * Filled by doRefreshAddress: it has one slot per employee, and only the index where a new
	 * initial letter starts holds that letter, upper-cased. Every other slot stays null.
	 */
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
	/**
	 * Holds the chat list id that the CREATE_GROUPCHAT step returns, so that the later SAVE_GROUP
	 * step can store it on groupl and open the chat. Zero means no id has arrived yet.
	 */
	private int listId;

	private TextView remind_message;
	private TextView remind_topic;

	/**
	 * Static, so every instance shares it. The slideshow in NewsListAdapter.setGallery schedules
	 * its TimerTask only while this is false, and onCreateView clears it for each new view.
	 */
	private static boolean isTimer = false;
	/**
	 * Page code read by every click, refresh and footer handler: 1 news, 2 activities, 3
	 * announcements, 4 contacts, 5 chat list, 6 share feed, 7 more, 8 contact search results, 9
	 * department tree, 10 groups, 11 topics, 12 private address books. It is static, so all
	 * instances share one value.
	 */
	private static int showwhat = 1;
	/**
	 * The page that was showing when a search began. It is recorded only while showwhat is not 8,
	 * so that clearing the search box returns to page 4 or 9.
	 */
	private int preshowwhat = 0;

	/**
	 * Has the same value as the what that sendReadDeptsTask posts and that handler matches with a
	 * literal. Change both places together.
	 */
	private static final int REFRESH_DEPTS = 19900616;
	private static final int REERESH_REMIND_MESSAGE = 1;
	private static final int REFRESH_ADDRESS = 0;

	/**
	 * Maps an upper-cased initial letter to the index of the first employee with that initial.
	 * doRefreshAddress fills it, and the letter bar reads it to jump the contacts list.
	 */
	HashMap<String, Integer> alphaIndex;
	TextView overlay;
	OverlayThread overlayThread;

	/**
	 * Only a Runnable posted on handler, not a separate thread. The letter bar reposts it on each
	 * touch, so the overlay hides 1500 ms after the last letter touched.
	 */
	public class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	public int[] picture = {
			R.drawable.item1, R.drawable.item2, R.drawable.item3, R.drawable.item4};
	/**
	 * The gallery position the slideshow moves to next. NewsListAdapter's TimerTask writes it on
	 * the timer thread and the adapter's handler reads it when it selects that slide.
	 */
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

	/**
	 * Left at its default false and not reset in onCreateView, unlike the flags below it. The
	 * first visit to the contacts page sets it, so the local colleague load runs once per fragment
	 * object.
	 */
	private boolean employeeIsRefreshed;
	private List<Employee> employeelist;
	private WeiboList weibolist;
	private ActivityListAdapter activityAdapter;
	private List<Activity> activitylist;

	/**
	 * Backs chatItemAdapter. Code refills it with clear and addAll rather than assigning a new
	 * list, so the adapter keeps seeing the same object.
	 */
	private ListData<SociaxItem> chatList;
	private SociaxList dataList;

	private RadioButton news;
	private RadioButton announce;
	private RadioButton addresslist;
	private RadioButton share;
	private RadioButton more;

	/**
	 * Gate for the inbox poll: ResultHandler starts sendChatListTask only while this is true and
	 * clears it before the request. MyHandler case 2, a null inbox result and
	 * doRefreshRemindMessage type 1 set it true again, so at most one poll is in flight.
	 */
	private boolean preMessageHasDeal;
	/**
	 * For the paged lists (news, announcements, activities, topics) true means the last page is
	 * loaded or a footer load is running, and the footer then refuses to load. For the other pages
	 * true means the first load has already started.
	 */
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

	/**
	 * The department tree flattened into its visible rows. The depts tasks fill it with the top
	 * level; case 9 of the click listener inserts a node's children after it or removes them when
	 * it collapses.
	 */
	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();
	private TreeViewAdapter treeViewAdapter = null;

	private TextView upload_address;

	private MyReadNotifySqlHelper myReadNotifySqlHelper;

	/**
	 * Sum of getNewMsg over the chat rows. It is recomputed from zero on each inbox load and
	 * reduced when a chat row is opened.
	 */
	private int newMessageCount = 0;
	Timer timer = null;

	private MyColleagueSqlHelper myColleagueSqlHelper;

	private String clickType = "weiboNew";

	private TextView top_remind_share;
	public static final String DELETE_TOP_REMIND_SHARE = "home_fragmeng_delete_remind";

	private TextView group_edit;
	private ImageDownloader mDownloader;

	/**
	 * Read once when the fragment object is built; most tasks get these copies. The group tasks
	 * call Thinksns.getMy() again each time they start.
	 */
	String token = Thinksns.getMy().getToken();
	String secretToken = Thinksns.getMy().getSecretToken();

	/**
	 * Same number as READMESSAGE below. handler matches 2012 on msg.what to clear the share badge,
	 * while ResultHandler matches 2012 on msg.arg1 to poll the inbox, so which one runs depends on
	 * the field set and the handler targeted.
	 */
	public static final int REERESH_REMIND_SHARE = 2012;
	private static final int READMESSAGE = 2012;

	/**
	 * The next page to request, kept as a decimal string. A pull refresh resets it to "1", and
	 * each parsed page adds one, so "1" also means the first page has not been loaded yet.
	 */
	private String newspage;

	private String annpage;
	private String actpage;
	private String msgpage;
	private String topicpage;
	/**
	 * Shared by all four paged lists. It holds the totalPages of whichever response was parsed
	 * last and is read right after being set.
	 */
	private String totalpage;

	private String callname;
	private String callphone;
	private String calluunuser;

	/**
	 * Unread counts per kind. They start from MessageService's static fields in onCreateView, are
	 * replaced by the NOTIFY_ALL broadcast, and are zeroed when the matching page is opened and
	 * marked read.
	 */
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
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it lives for the
	 * fragment, not for the view.
	 */
	HideRefreshReceiver mReceiver;
	public static final String HIDE_EFRESH = "com.melbeno.shidao.slidandfragment.HideRefresh";
	public static final String DELETE_EFRESH = "com.melbeno.shidao.slidandfragment.DeleteRefresh";
	public static final String LOAD_HEADER_EFRESH = "com.melbeno.shidao.slidandfragment.HEADER_EFRESH";
	public static final String TOPIC_HEADER_EFRESH = "com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH";
	public static final String RELOAD_ALL = "com.melbeno.shidao.slidandfragment.RELOAD_ALL";
	public static final String NOTIFY_ALL = "com.melbeno.shidao.slidandfragment.NOTIFY_ALL";
	public static final String RESET_MESSAGE_COUNT = "com.melbeno.shidao.slidanfragment.RESET_MESSAGE_COUNT";
	/**
	 * Static page title pushed to the host with ra.changeTitle. The group-chat chain also uses it
	 * as the chat name in the SAVE_GROUP step, so it must still hold the tapped group's title when
	 * that step runs.
	 */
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
	/**
	 * The "count" field of the last paged response parsed, whatever list it came from.
	 */
	private int num;
	private View header;
	private List<Employee> searchresult_employeelist;

	// 列表项点击，按当前显示的页面分别处理（position 减去列表头）
	private AdapterView.OnItemClickListener mlistview_clicklistener = new AdapterView.OnItemClickListener() {
		// One listener serves both mlistview and mylistview_home_contacts, so which data was
		// tapped is chosen by showwhat, not by parent. Each case indexes its list with position -
		// 1.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (showwhat) {
			case 2: {
				Log.v("执行点击", "活动");
				Intent activityIntent = new Intent(getActivity(), ActivitiesActivity.class);
				// The list holds only activities, so row positions start one past index 0.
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
				// Offline, the tap offers a call or text through alertOption. Online, it opens or
				// creates a one-to-one chat unless the employee's face value is "001".
				Employee employee = employeelist.get(position - 1);
				if (!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()) {
					// For contacts the dial target passed is getVAS_USERID, while case 8 passes
					// the uum username with a fixed prefix; in both, the SMS button uses the
					// mobile number.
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
				// Only rows with a positive list id open. Opening one subtracts its unread count
				// from the total, zeroes the row and refreshes the badges before the chat screen
				// starts.
				Message mmsg = (Message) chatList.get(position - 1);
				if (mmsg.getListId() > 0) {
					Bundle data = new Bundle();
					data.putInt("messageId", mmsg.getListId());
					data.putInt("type", mmsg.getType());
					data.putString("data", mmsg.getData());
					data.putString("chat_name", mmsg.getTitle());
					// A gid of "0" or "null" marks a one-to-one chat. The other party is whichever
					// of the sender and receiver is not the current user.
					if (!mmsg.getGid().equals("0") && !mmsg.getGid().equals("null")) {
						data.putString("colleague_group_id", mmsg.getGid());
					} else if (mmsg.getFromUid() == Thinksns.getMy().getUid()) {
						data.putString("colleague_id", String.valueOf(mmsg.getToUid()));
					} else {
						data.putString("colleague_id", String.valueOf(mmsg.getFromUid()));
					}
					// Example: a total of 7 unread and a row holding 3 leaves 4. That value goes
					// into messageCount, the broadcast and the badge message below.
					newMessageCount = newMessageCount - ((Message) chatList.get(position - 1)).getNewMsg();
					messageCount = newMessageCount;
					((Message) chatList.get(position - 1)).setNewMsg(0);
					chatItemAdapter.notifyDataSetChanged();
					// The reset broadcast goes out only when some unread remain. A total that
					// drops to zero is shown only through the handler message that follows.
					if (messageCount > 0) {
						Intent intent = new Intent();
						intent.setAction(RESET_MESSAGE_COUNT);
						intent.putExtra("count", messageCount);
						getActivity().sendBroadcast(intent);
					}
					// what 1 with no obj makes handler skip the list reload and only redraw the
					// badge, since arg2 1 selects the chat badge type in doRefreshRemindMessage.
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
				// Search results come from searchresult_employeelist, which the search box's
				// TextWatcher fills when it switches to page 8.
				Employee employee = searchresult_employeelist.get(position - 1);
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
				// The tree rows are flattened, so position - 1 is the index of the tapped element
				// in mPdfOutlinesCount.
				TreeElement clicked = mPdfOutlinesCount.get(position - 1);
				// A leaf other than the current user opens a chat. A node with children, and the
				// user's own leaf, fall through to expanding or collapsing.
				if (!clicked.isMhasChild()
						&& !clicked.getUSER_ID().equals(Thinksns.getMy().getUid() + "")) {
					createNewChat(clicked.getUSER_ID());
					break;
				}
				if (clicked.isExpanded()) {
					// 收起：移除其后所有层级更深的节点
					clicked.setExpanded(false);
					// Collapse scans from index position, the row right after the tapped one,
					// while rows are deeper. Example: tapped level 1 at index 2, rows 3 and 4 at
					// level 2, row 5 at level 1, so rows 3 and 4 are removed.
					ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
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
				// Children get the parent's level plus one and start collapsed, so the adapter
				// indents them one step and a later tap on one expands it.
				int nextLevel = clicked.getLevel() + 1;
				// Inserting from the last child backwards, each at index position, leaves them in
				// their original order after the parent. Children a, b, c are inserted as c, then
				// b before c, then a, giving a, b, c.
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
				// Row 0 is the blank Group("") head that the group loaders put first; tapping it
				// asks for a name for a new group.
				if (position - 1 == 0) {
					inputTitleDialog();
					break;
				}
				groupl = grouplist.get(position - 1);
				// A group that already has a chat list id opens its chat at once. manage is 0 when
				// the current user created the group and 1 otherwise.
				if (groupl.getListId() != 0) {
					Bundle data = new Bundle();
					data.putInt("messageId", groupl.getListId());
					data.putInt("type", 2);
					data.putString("colleague_group_id", groupl.getColleague_group_id());
					data.putString("chat_name", groupl.getTitle() + "");
					data.putString("colleague_group_id", groupl.getColleague_group_id());
					data.putString("num_of_member", groupl.getNum_of_member());
					if (groupl.getUid().equals(Thinksns.getMy().getUid() + "")) {
						data.putInt("manage", 0);
					} else {
						data.putInt("manage", 1);
					}
					app.startActivity(getActivity(), WeiChatSendActivity.class, data);
					break;
				}
				// A group without a chat list starts the chain in GroupResultHandler: members,
				// then a new group chat, then saving the list id, then opening the chat. groupl
				// and title must not change until it ends.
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
				// Row 0 is the SelfGroup("") head that the private book loaders put first; tapping
				// it asks for a name.
				if (position - 1 == 0) {
					inputSelfTitleDialog();
					break;
				}
				selfgroupl = selfgrouplist.get(position - 1);
				Intent intent = new Intent(getActivity(), SelfGroupActivity.class);
				intent.putExtra("self_group_id", selfgroupl.getSelf_group_id());
				intent.putExtra("self_group_title", selfgroupl.getTitle());
				// Same ownership rule as groups: manage 0 when the current user created the book,
				// otherwise 1.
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

	/**
	 * Both handlers are created when the fragment object is built, so they bind to the looper of
	 * the thread that constructs the fragment.
	 */
	ResultHandler resultHandler = new ResultHandler();
	GroupResultHandler groupresultHandler = new GroupResultHandler();

	/**
	 * Runs before any view exists: it sets the paging strings, registers the broadcast receiver
	 * for the fragment's lifetime and starts MessageService, which supplies the unread counts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.e("HomeNoticeFragment onCreate");
		super.onCreate(savedInstanceState);
		newspage = "1";
		annpage = "1";
		actpage = "1";
		msgpage = "1";
		mReceiver = new HideRefreshReceiver();
		topicpage = "1";
		IntentFilter intentFilter = new IntentFilter(HIDE_EFRESH);
		intentFilter.addAction(DELETE_EFRESH);
		intentFilter.addAction(LOAD_HEADER_EFRESH);
		intentFilter.addAction(RELOAD_ALL);
		intentFilter.addAction(NOTIFY_ALL);
		intentFilter.addAction(TOPIC_HEADER_EFRESH);
		// These three actions are plain strings matched literally in HideRefreshReceiver, not
		// constants of this class.
		intentFilter.addAction("action.refreshGroup");
		intentFilter.addAction("action.refreshGroupList_id");
		intentFilter.addAction("action.refreshSelfGroup");
		intentFilter.addAction(DELETE_TOP_REMIND_SHARE);
		// The receiver is registered against the host activity. It must be unregistered from that
		// same activity when the fragment is destroyed.
		getActivity().registerReceiver(mReceiver, intentFilter);
		Intent intentService = new Intent(getActivity(), MessageService.class);
		getActivity().startService(intentService);

	}


	@Override
	public void onDestroyView() {
		// The slideshow's timer stops with its view, so it no longer moves a gallery that is gone.
		mNewsListAdapter.task.cancel();
		super.onDestroyView();
	}
	
	/**
	 * Rebuilt for each new view. It resets the static page state, creates every list and adapter,
	 * and wires the search box, letter bar, pull refresh and footer. ra is set only when the host
	 * is a ShiDaoHomeActivity, and later calls to ra assume that host.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		// Thinksns is the Application object; it supplies the message API, the chat list database
		// and the startActivity helper used throughout.
		app = (Thinksns) getActivity().getApplication();
		// title, showwhat and isTimer are static, so they are shared by all instances; a new view
		// starts on the news page, and its slideshow gets its own timer.
		title = "新闻";
		showwhat = 1;
		isTimer = false;
		/** 参数用来确定是否已加载过 每加载一次此变量就设为true */
		announceIsRefreshed = false;
		newsIsRefreshed = false;
		activityIsRefreshed = false;
		colleagueIsRereshed = false;
		groupIsRefreshed = false;
		chatListIsRefreshed = false;
		deptsIsRefreshed = false;
		preMessageHasDeal = true;
		topicIsRefreshed = false;
		selfGroupIsRefreshed = false;

		try {

			// The counts come from static fields on MessageService, so they reflect whatever the
			// service last stored.
			activityCount = MessageService.activity;
			announceCount = MessageService.announce;
			feedCount = MessageService.feed;

		} catch (Exception e) {
			e.printStackTrace();
		}

		view = inflater.inflate(R.layout.myshidao_home, null);
		top_bt_group = (FrameLayout) view.findViewById(R.id.bt_top_radio_group);
		remind_message = (TextView) view.findViewById(R.id.remind_newmessage);

		/** 动态添加footer视图 包含加载中和加载失败时使用 */
		footer = getLayoutInflater(savedInstanceState).inflate(
				R.layout.myshidao_footer, null);
		upload_image =(ImageView)view.findViewById(R.id.upload_image); 

		// The footer is shared by every page shown in mlistview. Its text shows the current page's
		// paging state, and its click handler branches on showwhat.
		footertext = (TextView) footer.findViewById(R.id.footer_view);

		/** 动态隐藏头部标题列表 */
		header = getLayoutInflater(savedInstanceState).inflate(
				R.layout.myshidao_header, null);
		header.setVisibility(View.GONE);
		mlistview = (MyListView) view.findViewById(R.id.mylistview_home);//home
		mylistview_home_contacts = (MyListView) view.findViewById(R.id.mylistview_home_contacts);
		
		// The footer is added before setAdapter because older Android versions accept footer views
		// only before an adapter is set.
		mlistview.addFooterView(footer);
		mlistview.setTextFilterEnabled(true);
		news = (RadioButton) view.findViewById(R.id.bartext_news);
		share = (RadioButton) view.findViewById(R.id.bartext_share);
		addresslist = (RadioButton) view.findViewById(R.id.bartext_addresslist);
		announce = (RadioButton) view.findViewById(R.id.bartext_announce);
		more = (RadioButton) view.findViewById(R.id.bartext_more);
		buttomButtonGroup = (RadioGroup) view.findViewById(R.id.main_radio);
		news.setPressed(true);
		news.setChecked(true);// 默认新闻选择

		/** 活动、公告等消息条数的提醒 */
		remindActivity = (TextView) view.findViewById(R.id.remind_newActivity);
		remindAnnounce = (TextView) view.findViewById(R.id.remind_newAnnounce);
		remindShare = (TextView) view.findViewById(R.id.buttom_shareremind);
		remind_address = (TextView) view.findViewById(R.id.remind_address);
		buttom_remindAnnounce = (TextView) view.findViewById(R.id.buttom_announceremind); //底部的公告提醒
		top_remind_share = (TextView) view.findViewById(R.id.top_remind_share); //顶部的分享提醒
		remind_topic = (TextView) view.findViewById(R.id.remind_topic);
		newslist = new ArrayList<News>();
		mNewsListAdapter = new NewsListAdapter(getActivity());
		// The adapter holds the newslist object itself; the news tasks append to or clear that
		// same list and then notify the adapter.
		mNewsListAdapter.setList(newslist);
		mlistview.setAdapter(mNewsListAdapter);//home 的listview与适配器
		
		mlistview.setOnItemClickListener(mlistview_clicklistener);
		
		mylistview_home_contacts.setOnItemClickListener(mlistview_clicklistener);

		// Each page's adapter is bound once to its list here. Loaders change these lists in place,
		// and code that assigns a new list, such as doRefreshAddress with employeelist, must call
		// setList again.
		announcelist = new ArrayList<Announce>();
		announceAdapter = new AnnounceListAdapter(getActivity());
		announceAdapter.setList(announcelist);

		/** 活动数据表 */
		activitylist = new ArrayList<Activity>();
		activityAdapter = new ActivityListAdapter(getActivity());
		activityAdapter.setList(activitylist);

		employeelist = new ArrayList<Employee>();
		// The adapter is given mlistview even though its rows are shown in
		// mylistview_home_contacts; searchEmployee on it filters whatever list setList last
		// supplied.
		employeeListAdapter = new EmployeeListAdapter(getActivity(), mlistview,getActivity());
		employeeListAdapter.setList(employeelist);
		myColleagueSqlHelper = new MyColleagueSqlHelper(getActivity());
		myDeptsSqlHelper = new MyDeptsSqlHeler(getActivity());
		/**地址簿 */
		ContactsHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_contacts_header, null);
		upload_address = (TextView) ContactsHeadView.findViewById(R.id.unpload_address);
		group_edit = (TextView)ContactsHeadView.findViewById(R.id.group_text);
		
		selfgrouplist = new ArrayList<SelfGroup>();
		selfgrouplistAdapter = new SelfGroupListAdapter(getActivity());
		selfgrouplistAdapter.setList(selfgrouplist);
		
		grouplist = new ArrayList<Group>();
		mGrouplistAdapter = new GroupListAdapter(getActivity());
		mGrouplistAdapter.setList(grouplist);	
		
		// Created here, on the thread that builds the view, so its work runs on that thread. what
		// 0 reloads contacts from the database (arg2 1 rebinds the adapter), 1 updates chat rows
		// and badges, 2012 clears the share badge, and 19900616 shows the department tree.
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {

				/** 用于接收msg.what为1 聊天数据和消息数量提醒 */
				switch (msg.what) {

				// Sent by MyHandler after a server sync and by sendReadColleagueTask on the local
				// path, so both routes rebuild the contacts and the letter index the same way.
				case 0:
					doRefreshAddress(msg.arg2);
					employeeListAdapter.notifyDataSetChanged();
					break;

				case 1:
					// Only MyHandler case 2 attaches the new rows as obj; the other senders leave
					// it null, which updates only the badge (arg1 count, arg2 badge type).
					if (msg.obj != null) {
						chatList.clear();// 清除原有数据
						chatList.addAll((ListData<SociaxItem>) msg.obj);// 获取内存数据
						chatItemAdapter.notifyDataSetChanged();
					}			
					doRefreshRemindMessage(msg.arg1, msg.arg2);
					break;
					
				// Sent by the receiver for DELETE_TOP_REMIND_SHARE: it hides the top share badge,
				// zeroes feedCount, marks shares read in MessageService and reloads the feed's
				// first items.
				case 2012:// 刷新页面时处理
					Log.v("HomeFragement", "执行了刷新");
					 top_remind_share.setVisibility(View.GONE);// 隐藏分享消息
		                feedCount = 0;
		                MessageService.doReadRemindShare();
		                 doRefreshHeader();
					break;
				// A new TreeViewAdapter is built over mPdfOutlinesCount each time, so expanded
				// flags stored in the elements carry over. msg.arg1 from sendReadDeptsTask is not
				// read here.
				case 19900616:
					// 显示部门树形列表
					treeViewAdapter = new TreeViewAdapter(
							getActivity(),  
							   R.layout.outline,
							mPdfOutlinesCount, 1);
					mylistview_home_contacts.setAdapter(treeViewAdapter);
					home_searchlayout.setVisibility(View.VISIBLE);
					mlistview.setVisibility(View.GONE);
					mylistview_home_contacts.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
			}

		};
		 
		
		// Starts empty for each view; doRefreshAddress fills it after the contacts load.
		alphaIndex = new HashMap<String, Integer>();
		// 自定义显示首字母对话框
		overlayThread = new OverlayThread();
		/** 首字母重叠显示View布局 */
		overlay = (TextView) getLayoutInflater(savedInstanceState).inflate(
				R.layout.overlay_layout, null);
		overlay.setBackgroundResource(R.drawable.over_lay_bg);
		overlay.setVisibility(View.INVISIBLE);
		// The flags keep the overlay from taking focus or touches while it is attached, so it
		// cannot block the list underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(
				getActivity().WINDOW_SERVICE);
		windowManager.addView(overlay, lp);

		/**索引栏*/
		myletterview = (LetterlistViewForFriend) view.findViewById(R.id.my_letterview);

		windowManager.removeView(overlay);
		// The window pans instead of resizing when the soft keyboard opens for the search box.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		/** 搜索框查询结果数据 */
		searchresult_employeelist = new ArrayList<Employee>();
		// A separate adapter for results, so that searching does not replace the full list held by
		// employeeListAdapter.
		searchresult_adapter = new EmployeeListAdapter(getActivity(), mlistview,getActivity());
		/** 搜索框布局 */
		home_searchlayout = (LinearLayout) view
				.findViewById(R.id.home_searchlayout);
		/** 搜索框 */
		edit_seach = (AutoCompleteTextView) view.findViewById(R.id.edit_searchkuang);
		// Cleared before the TextWatcher is attached below, so this does not trigger a search.
		edit_seach.setText("");
		/**更多列表 */
		more_list = (ScrollView) view.findViewById(R.id.morelist);
		/**带查看原文的分享*/
		weibolist = (WeiboList) view.findViewById(R.id.weiboList_home);
		//指定当前的fragment
		weibolist.setFragment(this);
		/** 聊天数据库 */
		chatList = new ListData<SociaxItem>();
		// The chat list is shown in mlistview through this adapter when showwhat becomes 5.
		chatItemAdapter = new ChatItemAdapter(getActivity());
		chatItemAdapter.setList(chatList);

		topiclist = new ArrayList<News>();
		topicListAdapter = new MyTopicAdapter(getActivity());
		topicListAdapter.setList(topiclist);
		
		head_bt1 = (RadioButton) view.findViewById(R.id.bt_my_colleague);
		head_bt2 = (RadioButton) view.findViewById(R.id.activities);
		head_bt3 = (RadioButton) view.findViewById(R.id.bt_group);
		head_bt4 = (RadioButton) view.findViewById(R.id.announce);
		head_bt5 = (RadioButton) view.findViewById(R.id.bt_self_group);
		group_layout = (FrameLayout) view.findViewById(R.id.group_layout);
		
		my_colleague_layout = (FrameLayout) view.findViewById(R.id.my_colleague_layout);
		
		self_group_layout = (FrameLayout) view.findViewById(R.id.self_group_layout);
		
		// Gives MyHandler its own looper, so the colleague and chat database rewrites it performs
		// run off the view's thread. It reports back to handler for anything that touches views. A
		// new thread is started for each view.
		HandlerThread handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		myhandler = new MyHandler(handlerThread.getLooper());

		/**索引条滑动事件 **/
		myletterview.setOnTouchingLetterChangedListener(new LetterlistViewForFriend.OnTouchingLetterChangedListener(){
					public void onTouchingLetterChanged(String s) {
						System.out.println(s);
						// alphaIndex.get returns null for a letter with no contacts; unboxing it
						// throws, the catch logs it, position stays -1 and the list does not move,
						// though the overlay still shows the letter.
						int position = -1;
						try {
							position = alphaIndex.get(s);// 有可能其中一个会找不到对应的key值
						} catch (Exception e) {
							log.e(e);
						}
						// alphaIndex counts the contacts only; the list's pull header comes before them.
						if (position != -1) {
							mylistview_home_contacts.setSelection(position + mylistview_home_contacts.getHeaderViewsCount());
						}
						// The overlay shows the touched letter; handler removes any pending hide
						// before posting a new one.
						overlay.setText(s);
						overlay.setVisibility(View.VISIBLE);
						handler.removeCallbacks(overlayThread);
						// 延迟消失
						handler.postDelayed(overlayThread, 1500);
						
	                }
					
				});
			/** 监听输入框状态 */
			edit_seach.addTextChangedListener(new TextWatcher() {
				// Runs on each edit. Non-empty text searches the contacts and switches to page 8
				// when anything matches; empty text returns to page 4 or 9 according to
				// preshowwhat.
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{

					String content = edit_seach.getText().toString().trim();

					// Not overwriting preshowwhat while already on page 8 keeps the page the
					// search started from across keystrokes. Example: on page 9, typing "l" then
					// "li" keeps 9, and clearing the box returns to the tree.
					if (showwhat != 8)
					{
						preshowwhat = showwhat;
					}

					if (!content.equals(""))// 搜索框中不能为空
					{
						
						// Contacts may not have been loaded yet when typing starts, so an empty
						// list is read from the database first.
						if(employeelist.size()==0)
						{
							employeelist = myColleagueSqlHelper.getAllMyColleague();
						}
						employeeListAdapter.setList(employeelist);
						
						// Only the contacts, tree and results pages run a search. Elsewhere the
						// results from the last search are reused.
						if(showwhat == 4||showwhat==9||showwhat==8)
						{
							searchresult_employeelist = employeeListAdapter
									.searchEmployee(content);
						}

						// A toast duration of 0 is Toast.LENGTH_SHORT. With no match the list and
						// showwhat stay as they were.
						if (searchresult_employeelist.isEmpty())
						{
							Toast.makeText(getActivity(), "没有搜索到相关联系人", 0).show();
						}
						else
						{
							searchresult_adapter.setList(searchresult_employeelist);
							searchresult_adapter.notifyDataSetChanged();
							showwhat = 8;

							mylistview_home_contacts.setAdapter(searchresult_adapter);
						}
					}
					else
					{

						// Any other earlier page leaves the adapter unchanged but still shows the
						// contacts list.
						if (preshowwhat == 4)
						{
							showwhat = 4;
							
							mylistview_home_contacts.setAdapter(employeeListAdapter);
						}
						else if (preshowwhat == 9)
						{
							showwhat = 9;
							mylistview_home_contacts.setAdapter(treeViewAdapter);
						}
						mylistview_home_contacts.setVisibility(View.VISIBLE);
						mlistview.setVisibility(View.GONE);
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				public void afterTextChanged(Editable s)
				{

				}
			});
			
			edit_seach.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// 回车时收起软键盘
					if(keyCode==KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);}
					// Returning false lets the key event continue to the text view after the
					// keyboard is hidden.
					return false;
				}
			

			});
			
		// The image button resyncs from the server only on page 4 (contacts) or page 9
		// (departments), each after a confirmation dialog; on other pages it does nothing.
		upload_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(showwhat==4)
				{
					inputMessageDialog("upload_address");//上传地址簿
				}
				if(showwhat==9)
				{
					inputMessageDialog("upload_depts");//上传分组名称
				}
				
			}
		});
		
		// A pull always loads the first page and replaces the list's contents; footer taps use the
		// tasks at the end of the class to append later pages.
		mlistview.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// 以下处理每次下拉刷新的网络请求，下拉刷新只加载第一页
				switch (showwhat) {
				case 1:
					/** 执行刷新时，分页为1资源为新闻 */
					newspage = "1";

					Log.v("执行刷新", "新闻");
					
					// On an ApiException the result becomes Boolean false; in onPostExecute the
					// cast to String then throws inside the try, and the catch still closes the
					// pull header.
					AsyncTask<String, Void, Object> async1 = new AsyncTask<String, Void, Object>() {

						protected Object doInBackground(String... arg0) {
							Object result = null;
							try {
								result = Api.readNews(arg0[0],arg0[1],arg0[2]);

							} catch (ApiException e) {
								e.printStackTrace();
								result = false;
							}
							return result;
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result instanceof String)// 返回值判定
								Log.v("HomeFragment", result.toString());
							try {
								// A body of "null" skips parsing, so the list keeps its old rows
								// and the footer text follows the existing flag.
								if (!result.equals("null")){
									JSONObject data = new JSONObject((String) result);
									HomeFragment.this.num = Integer.parseInt(data.get("count").toString());
									totalpage = data.get("totalPages").toString();
									if(totalpage.equals("1")||totalpage.equals("0"))
									{
										newsIsRefreshed = true;
									}
									
									newslist.clear();
									JSONArray listdata = data.getJSONArray("data");
									for (int i = 0, length = listdata.length(); i < length; i++) {
										JSONObject jsonObject = (JSONObject) listdata.get(i);
										News news = new News(jsonObject);
										// 置顶新闻不加入列表
										if(!news.getIsTop().equals("1"))
										{
											newslist.add(news);										
										}
									}
									// Paging check: after page 1 newspage is "2". If totalPages is
									// "1", then "2" equals "1" + 1 and the footer reads no more;
									// if totalPages is "3" it stays false and offers more.
									newspage = String.valueOf(Integer.parseInt(newspage)+1);
									if (newspage.equals(String.valueOf(Integer.parseInt(totalpage)+1))) {
										newsIsRefreshed = true;
									} else {
										newsIsRefreshed = false;
									}
									

								}
							}
							catch (Exception e) {
								// The catch closes the pull header early; onRefreshComplete is
								// also called after the footer update below, so it runs on both
								// paths.
								HomeFragment.this.mlistview.onRefreshComplete();
								Log.v("HomeFragment-->mlistView-->onRefresh()",e.toString());
							}
							if (newsIsRefreshed) {
								footertext.setText("没有更多数据");
							}
							else {
								footertext.setText("更多");
							}

							mNewsListAdapter.notifyDataSetChanged();
							
							mlistview.onRefreshComplete();
						}

					};
					async1.execute(new String[]{token, secretToken , newspage });
					break;
				case 2:
					/** 执行刷新时，分页为1资源为活动 */
					actpage = "1";
					Log.v("执行刷新", "活动");
					// Same flow as the news refresh for activities, except that the list is
					// cleared after "data" is read rather than before.
					AsyncTask<String, Void, Object> asyncact = new AsyncTask<String, Void, Object>() {
						@Override
						protected Object doInBackground(String... arg0) {
							Object result = null;
							try {
								result = Api.readActivity(arg0[0],arg0[1],arg0[2]);

							} catch (ApiException e) {
								e.printStackTrace();
								result = false;
							}
							return result;
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result instanceof String)
								Log.v("HomeFragment", result.toString());
							try {
								if (!result.equals("null")){
									JSONObject data = new JSONObject((String) result);
									num = Integer.parseInt(data.get("count").toString());
									totalpage = data.get("totalPages").toString();
									if(totalpage.equals("1")||totalpage.equals("0"))
									{
										activityIsRefreshed = true;
									}
									
									JSONArray listdata = data.getJSONArray("data");
									// Clearing only after the JSON has parsed keeps the old rows
									// when the body is not valid JSON.
									activitylist.clear();
									for (int i = 0, length = listdata.length(); i < length; i++) {
										JSONObject jsonObject = (JSONObject) listdata.get(i);
										Activity activity = new Activity(jsonObject);
										activitylist.add(activity);
									}
									actpage = String.valueOf(Integer.parseInt(actpage)+1);
									if (actpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))) {
										activityIsRefreshed = true;
									} else {
										activityIsRefreshed = false;
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
								mlistview.onRefreshComplete();
							}

							if (activityIsRefreshed) {
								footertext.setText("没有更多数据");
							}
							else {
								footertext.setText("更多");
							}
							activityAdapter.notifyDataSetChanged();
							mlistview.onRefreshComplete();
						}
					};
					asyncact.execute(new String[] { token, secretToken, actpage });

					break;
				case 3:
					/** 执行刷新时，分页为1资源为公告 */
					annpage = "1";
					Log.v("执行刷新", "公告");
					AsyncTask<String, Void, Object> asyncann = new AsyncTask<String, Void, Object>() {
						@Override
						protected Object doInBackground(String... arg0) {
							Object result = null;
							try {
								result = Api.readAnnounce(arg0[0],arg0[1],arg0[2]);

							} catch (ApiException e) {
								e.printStackTrace();
								result = false;
							}
							return result;
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result instanceof String)
								Log.v("HomeFragment", result.toString());
							try {
								if (!result.equals("null")){
									JSONObject data = new JSONObject((String) result);
									HomeFragment.this.num = Integer.parseInt(data.get("count").toString());
									totalpage = data.get("totalPages").toString();
									if(totalpage.equals("1")||totalpage.equals("0"))
									{
										announceIsRefreshed = true;
									}
									
									JSONArray listdata = data.getJSONArray("data");
									announcelist.clear();
									for (int i = 0, length = listdata.length(); i < length; i++) {
										JSONObject jsonObject = (JSONObject) listdata.get(i);
										Announce announce = new Announce(jsonObject);
										 announcelist.add(announce);
									}
									annpage = String.valueOf(Integer.parseInt(annpage)+1);
									if (annpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))) {
										announceIsRefreshed = true;
									} else {
										announceIsRefreshed = false;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mlistview.onRefreshComplete();
							}

							if (announceIsRefreshed) {
								footertext.setText("没有更多数据");
							} else {
								footertext.setText("更多");
							}
							announceAdapter.notifyDataSetChanged();
							mlistview.onRefreshComplete();
						}
					};
					asyncann.execute(new String[] { token, secretToken, annpage,});
					break;

				case 4:
					/** 执行刷新同步所有联系人 */

					Log.v("执行刷新", "联系人");
					
					// Replaces the pull header's tip text for this page; the sync may take a while
					// because the whole directory is rewritten.
					mlistview.tipsTextview.setText("正在同步联系人,请等待...");
					
					AsyncTask<String, Void, Object> asyncAddress = new AsyncTask<String, Void, Object>() {
						protected Object doInBackground(String... arg0) {
							Object result = null;
							try {
								result = Api.readColleague(arg0[0],arg0[1]);
							} catch (ApiException e) {
								e.printStackTrace();
								result = false;
							}
							return result;
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result instanceof String)// 返回值判定
								Log.v("HomeFragment", result.toString());
							// 处理网络数据
							try {
								if (!result.equals("null")) {
									JSONObject data = new JSONObject((String) result);
									// Both the list and the local colleague table are emptied
									// before the new data is written, so after a parse error the
									// table may hold only part of the directory.
									employeelist.clear();
									myColleagueSqlHelper.clearMyColleagueDatabase();
									// The response is keyed by capital letter. Keys other than A
									// to Z are ignored, and letters are processed in alphabetical
									// order.
									for (char letter = 'A'; letter <= 'Z'; letter++) {
										if (data.has("" + letter)) {
											// A letter-only Employee is added before that letter's
											// people, as a section row. In this path it goes only
											// into the in-memory list; MyHandler also writes such
											// rows to the database.
											employeelist.add(new Employee("" + letter));
											JSONArray listdata = data.getJSONArray("" + letter);
											for (int i = 0, length = listdata.length(); i < length; i++) {
												JSONObject jsonObject = (JSONObject) listdata
														.get(i);
												Employee employee = new Employee(jsonObject);
												myColleagueSqlHelper.addColleague(employee);
												employeelist.add(employee);
											}
										}
									}
								} else {
									Toast.makeText(getActivity(), "返回空数据,请检查网络", 0).show();
								}
							} catch (Exception e) {
								mlistview.onRefreshComplete();
								e.printStackTrace();
							}

							// The contacts page does not page, so the footer is blanked.
							footertext.setText("");

							employeeListAdapter.notifyDataSetChanged();
							mlistview.onRefreshComplete();
							// The count in the toast is read back from the database, so it
							// reflects what was stored, not the number received.
							List<Employee> result1 = myColleagueSqlHelper.getAllMyColleague();
							Toast.makeText(getActivity(), "同步联系人成功!本地数据库共" + result1.size() + "位联系人!", 0).show();
						}
					};
					asyncAddress.execute(new String[] { token, secretToken });
					break;
				case 5:
					/** 执行刷新时，分页为1资源为聊天 */
					msgpage = "1";
					Log.v("执行刷新", "聊天");
					// doInBackground narrows its return type to ListData, which is allowed because
					// the declared result type is Object. A failure leaves null, which only closes
					// the header.
					AsyncTask<String, Void, Object> asyncmsg = new AsyncTask<String, Void, Object>() {
						// 在doInBackground方法中不允许进行UI相关操作
						protected ListData<SociaxItem> doInBackground(String... arg0) {
							ListData<SociaxItem> result = null;
							try {
								result = app.getMessages().getNewinbox(1);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							return result;
						}

						// 处理完后台网络数据后执行
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);

							try {

								if ((ListData<SociaxItem>) result != null) {
									// 1.写入本地数据库
									ChatListSqlhelper mDBhelp = app
											.getMyMessageSql1();
									// 2.计算新消息数量
									newMessageCount = 0;
									// 3.清空原有的内存list
									chatList.clear();
									// 4.清空listview Adapter
									chatItemAdapter.notifyDataSetChanged();
									// 5.更新本地数据库
									int dbSize = mDBhelp.getMsgListSize();
									// The chat cache table is emptied before the fresh inbox is
									// written, so it mirrors the latest first page.
									if (dbSize > 0) {
										mDBhelp.clearCacheDB();
									}

									// Each message is stored and its unread count added to the
									// running total. Example: rows with 2, 0 and 5 unread give 7.
									for (SociaxItem msg : (ListData<SociaxItem>) result) {
										mDBhelp.addMessage((Message) msg);
										newMessageCount += ((Message) msg)
												.getNewMsg();
									}
									// No obj is attached, so handler only refreshes the chat
									// badge; the rows are loaded just below from the database.
									android.os.Message msg = new android.os.Message();
									msg.what = 1;
									msg.arg1 = newMessageCount;
									msg.arg2 = 1;
									handler.sendMessage(msg);

									// Rows are read back from the cache table, so the list shows
									// them in the order that table returns.
									ListData<SociaxItem> cl = mDBhelp
											.selectMessage();
									chatList.addAll(cl);
									// 最后:显示数据
									footertext.setText("更多");
									chatItemAdapter.notifyDataSetChanged();
									mlistview.onRefreshComplete();

								} else {
									mlistview.onRefreshComplete();
								}
							} catch (Exception e) {
								mlistview.onRefreshComplete();
								e.printStackTrace();
							}
						}
					};
					asyncmsg.execute(new String[] { token, secretToken, annpage});
					break;
				case 10:
					/** 执行刷新更新分组信息 */
					
					grouplist.clear();
					// Clearing and notifying before the request empties the group list on screen
					// while it loads.
					mGrouplistAdapter.notifyDataSetChanged();
					
					AsyncTask<String, Void, Object> asyncgroup = new AsyncTask<String, Void, Object>() {
						protected Object doInBackground(String... arg0) {
							Object result = null;
							try {
								result = Api.readColleagueGroup(arg0[0],arg0[1]);
							} catch (ApiException e) {
								e.printStackTrace();
								result = false;
							}
							return result;
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							// Logging result.toString() here requires a non-null result;
							// doInBackground returns a String or false.
							Log.v("group list result=", result.toString());
							// 处理网络数据
							try {
								if (!result.equals("null")){
									JSONObject data = new JSONObject((String) result);
									// A blank head Group goes first so that row 0 is the
									// create-group entry that case 10 of the click listener
									// handles.
									Group grouphead = new Group("");
									grouplist.add(grouphead);
									JSONArray listdata_1 = data.getJSONArray("my");
									Log.v("总数据数=", String.valueOf(listdata_1.length()));
									for (int i = 0, length = listdata_1.length(); i < length; i++) {
										JSONObject group_1 = listdata_1.getJSONObject(i);
										Group group;
										// Only the first group of each section gets a section
										// title, so the adapter can draw one heading per section.
										if(i==0)
										{
											 group = new Group(group_1,"我管理的群组");
										}
										else
										{
											 group = new Group(group_1,"");
										}					
										grouplist.add(group);
									}
									
									// Here a missing "join" key throws and skips the rest, leaving
									// the head and the "my" groups; sendReadColleagueGroupTask
									// checks the keys first.
									JSONArray listdata_2 = data.getJSONArray("join");
									Log.v("总数据数=", String.valueOf(listdata_2.length()));
									for (int i = 0, length = listdata_2.length(); i < length; i++) {
										JSONObject group_2 = listdata_2.getJSONObject(i);
										Group group;
										if(i==0)
										{
											 group = new Group(group_2,"我加入的群组");
										}
										else
										{
											 group = new Group(group_2,"");
										}
										grouplist.add(group);
									}
								} else {
									Toast.makeText(getActivity(), "返回空数据,请检查网络", 0).show();
								}
							} catch (Exception e) {
								mlistview.onRefreshComplete();
								Log.v("Err", e.toString());
							}
							Log.v("HomeFragment", result.toString());
							mGrouplistAdapter.notifyDataSetChanged();
							mlistview.onRefreshComplete();
							footertext.setText("");
						}
					};
					asyncgroup.execute(new String[] { Thinksns.getMy()
							.getToken(), Thinksns.getMy().getSecretToken() });

					break;
				case 11:
					/** 执行刷新时，分页为1资源为我的主题 */
					Log.v("执行刷新", "主题");
					// Topics keep their own page counter; this refresh does not change newspage or
					// the other pages' counters.
					topicpage = "1";
					AsyncTask<String, Void, Object> asynctopic = new AsyncTask<String, Void, Object>() {
						@Override
						protected Object doInBackground(String... arg0) {
							Object result = null;
							try {
								result = Api.readTopic(arg0[0],arg0[1],arg0[2]);

							} catch (ApiException e) {
								e.printStackTrace();
								result = false;
							}
							return result;
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result instanceof String)
								Log.v("HomeFragment", result.toString());
							try {
								if (!result.equals("null")){
									// Unlike the activity and announcement refreshes, topics are
									// cleared before parsing, so a bad body leaves the list empty.
									topiclist.clear();
									JSONObject data = new JSONObject((String) result);
									num = Integer.parseInt(data.get("count").toString());
									totalpage = data.get("totalPages").toString();
									if(totalpage.equals("1")||totalpage.equals("0"))
									{
										topicIsRefreshed = true;
									}
									JSONArray listdata = data.getJSONArray("data");
									for (int i = 0, length = listdata.length(); i < length; i++) {
										JSONObject jsonObject = (JSONObject) listdata.get(i);
										News news = new News(jsonObject);
										topiclist.add(news);
									}
									topicpage = String.valueOf(Integer.parseInt(topicpage)+1);
									if (topicpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))) {
										topicIsRefreshed = true;
									} else {
										topicIsRefreshed = false;
									}
									
								}
							} catch (Exception e) {
								log.v(e.toString());
							}
							if (topicIsRefreshed) {
								footertext.setText("没有更多数据");
							} else {
								footertext.setText("更多");
							}
							topicListAdapter.notifyDataSetChanged();
							mlistview.onRefreshComplete();

						}
					};
					asynctopic.execute(new String[] { token, secretToken,topicpage});
					break;
				case 12:
					/** 执行刷新更新个人群组 */					
						selfgrouplist.clear();
						// Emptied on screen before the request, then rebuilt with a head row in
						// onPostExecute.
						selfgrouplistAdapter.notifyDataSetChanged();
						
							AsyncTask<String, Void, Object> asyncselfgroup = new AsyncTask<String, Void, Object>() {
								protected Object doInBackground(String... arg0) {
									Object result = null;
									try {
										result = Api.readSelfGroup(arg0[0],arg0[1]);
									} catch (ApiException e) {
										e.printStackTrace();
										result = false;
									}
									return result;
								}

								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
									if (result instanceof String)
										Log.v("HomeFragment", result.toString());
									
									Log.v("result",result.toString());
									
									// The head row is added before parsing, so row 0 stays the
									// create entry even when the request fails.
									selfgrouplist.clear();
									SelfGroup grouphead = new SelfGroup("");
									selfgrouplist.add(grouphead);//添加头部
									
									try {
										// toString on a false result gives "false", which fails to
										// parse as an array; the catch logs it and only the head
										// row remains.
										if (!result.toString().equals("null")){
											JSONArray data = new JSONArray((String) result);
											if(data.equals(null)||data.length()==0)
												;
											else
											{	
													for (int i = 0, length = data.length(); i < length; i++) {
														JSONObject group_i = data.getJSONObject(i);
														SelfGroup group;
														
														if(i==0)
														{
															 group = new SelfGroup(group_i,"我的私群");
														}
														else
														{
															 group = new SelfGroup(group_i,"");
														}
														
														selfgrouplist.add(group);
													}
											}
										} else {
											Toast.makeText(getActivity(), "返回空数据,请检查网络", 0).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										Log.v("err",e.toString());
									}
									
									Log.v("group.size()=",selfgrouplist.size()+"");
									
									selfgrouplistAdapter.setList(selfgrouplist);
									
									selfgrouplistAdapter.notifyDataSetChanged();
									mlistview.onRefreshComplete();
									footertext.setText("");
								}
							};
							asyncselfgroup.execute(new String[] { Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken() });
							break;								
				default:
					break;
				}
			}
		});

		// 点击footer加载下一页
		footer.setOnClickListener(new View.OnClickListener() {
			// A footer tap loads the next page of the current paged list; other pages ignore it.
			public void onClick(View v) {
				switch (showwhat) {
				case 1:/** 资源展开新闻列表 */
					if (newsIsRefreshed) {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						// The flag is set before the task starts, so a second tap while loading
						// shows the no-more toast instead of a duplicate request; the task sets
						// the real value when it finishes.
						newsIsRefreshed = true;
						footertext.setText("正在加载...");
						new sendReadNewsTask().execute(new String[] { token,secretToken,newspage});
					}
					break;
				case 2:/** 资源展开活动列表 */
					if (activityIsRefreshed) {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						activityIsRefreshed = true;
						footertext.setText("正在加载...");//标志刷新
						new sendReadActivityTask().execute(new String[] { token,secretToken,actpage});//异步
					}
					break;
				case 3:/** 资源展开公告列表 */
					if (announceIsRefreshed) {
						Toast.makeText(getActivity(), "没有更多数据",  Toast.LENGTH_SHORT).show();
					} else {
						announceIsRefreshed = true;
						footertext.setText("正在加载...");//标志刷新
						new sendReadAnnounceTask().execute(new String[] { token,secretToken,annpage});//异步
					}
					break;
				case 11:/** 资源展开时我的主题 */
					if (topicIsRefreshed) {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						topicIsRefreshed = true;
						footertext.setText("正在加载...");
						new sendReadTopicTask().execute(new String[] { token,
								secretToken, topicpage });
					}
					break;
				default:
					break;
				}
			}
		});
		// Only a ShiDaoHomeActivity host sets ra. onActivityCreated and the button listeners call
		// ra without a check, so any other host needs ra set some other way.
		if (getActivity() instanceof ShiDaoHomeActivity) {
			ra = (ShiDaoHomeActivity) getActivity();
			ra.mTitleTextView.setText(getTitle());// 标题部分的
		}
		// Announces that the home view was created; the action string is matched outside this
		// class.
		Intent intent = new Intent();
		intent.setAction("654321MyOtherNotify");
		getActivity().sendBroadcast(intent);
		return view;
	}

	private CharSequence getTitle() {
		return title;
	}

	/**
	 * Runs after onCreateView, so views and adapters exist. It loads the share feed, requests the
	 * first news page and installs the bottom and top button listeners.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("HomeNoticeFragment onActivityCreated");

		setupViews();

		loadWeibo(false);

		ra.changeTitle(title);

		mlistview.setVisibility(View.VISIBLE);
		// The first news load runs while newsIsRefreshed is still false; the task sets it from the
		// page count when it finishes.
		new sendReadNewsTask().execute(new String[] { token, secretToken,
				newspage });

		news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The news page hides the top buttons and the search bar and puts the news adapter
				// back on mlistview.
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

				// A second request goes out only when page 1 has never been parsed and no load is
				// flagged; otherwise the footer text just mirrors the flag.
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
				// Opening contacts shows the top buttons labelled for contacts and selects
				// head_bt2, the full contact list.
				showwhat = 4;

				setOtherButtonUnchecked(addresslist);
				headButtonBackground(1);
				setHeadOtherButtonUnchecked(head_bt2);

				mlistview.setVisibility(View.GONE);

				remindActivity.setVisibility(View.GONE);
				remindAnnounce.setVisibility(View.GONE);
				top_remind_share.setVisibility(View.GONE);
				remind_topic.setVisibility(View.GONE);

				// Reposts the chat unread total so the contacts-page badge shows it at once.
				if (messageCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = messageCount;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				}

				top_bt_group.setVisibility(View.VISIBLE);
				mylistview_home_contacts.setVisibility(View.VISIBLE);

				// Type 0 makes the contacts-only top buttons visible: groups, colleagues and
				// private books.
				setOtherButtonShowType(0);
				employeeListAdapter.setList(employeelist);

				home_searchlayout.setVisibility(View.VISIBLE);

				weibolist.setVisibility(View.GONE);
				more_list.setVisibility(View.GONE);
				title = "通讯录";
				ra.changeTitle(title);
				// Departments load once per view. sendReadDeptsTask2 fills mPdfOutlinesCount
				// without showing the tree, so a later head_bt1 tap can show it without a request.
				if (!deptsIsRefreshed) {
					deptsIsRefreshed = true;
					try {
						// A null stored value means no department JSON has been cached yet, so the
						// task fetches from the server instead of reading the local copy.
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
				// "local" reads the colleague table when it has rows, and "1" asks
				// doRefreshAddress to rebind the adapter to the reloaded list.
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
				// Share uses weibolist rather than mlistview. The contacts-only top buttons are
				// hidden and head_bt2 and head_bt4 are relabelled for share and topics.
				showwhat = 6;

				setOtherButtonUnchecked(share);
				headButtonBackground(0);
				setHeadOtherButtonUnchecked(head_bt2);
				setOtherButtonShowType(1);

				// The feed view gets the host activity as its context on each visit.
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

				// Pending feed and topic counts go to doRefreshRemindMessage as types 4 and 5; on
				// page 6 they show as the top badges.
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

				// The announcement section opens on announcements (page 3), with head_bt2 labelled
				// for announcements and head_bt4 for activities.
				showwhat = 3;

				headButtonBackground(2);
				setOtherButtonUnchecked(announce);
				setHeadOtherButtonUnchecked(head_bt2);
				setOtherButtonShowType(1);

				// Activity counts go through handler as type 3 so the activities tab badge is set
				// after showwhat is 3.
				if (activityCount > 0) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					msg.arg1 = activityCount;
					msg.arg2 = 3;
					handler.sendMessage(msg);
				} else {
					remindActivity.setVisibility(View.GONE);
				}
				// The announcement count is posted and also applied directly; both calls set the
				// same badge.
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
				// A visible announcement badge means unread items: the count is zeroed,
				// MessageService marks them read, and paging restarts so page 1 is fetched fresh.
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
				// Page 1 is requested only when it has not been loaded; otherwise the cached list
				// is shown and the footer reflects the flag.
				if (!announceIsRefreshed && annpage.equals("1")) {

					footertext.setText("正在加载...");
					announceIsRefreshed = true;
					new sendReadAnnounceTask().execute(new String[] { token,
							secretToken, annpage });
				} else if (!announceIsRefreshed) {
					footertext.setText("更多");
				} else {
					footertext.setText("没有更多数据");
				}
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The more page is a static ScrollView; every list, the top buttons and the search
				// bar are hidden.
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

		// Must run after the views exist, since it attaches click listeners to head_bt1 through
		// head_bt5.
		initHeadButtonListener();
	}

	/**
	 * Nothing is set up here; onActivityCreated calls it before loading the feed.
	 */
	private void setupViews() {}

	/**
	 * Unregisters from getActivity(), the same activity it was registered with in onCreate, so the
	 * host must still be attached here.
	 */
	@Override
	public void onDestroy() {
		log.e("HomeNoticeFragment onDestroy");
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();

	}

	/**
	 * Each call builds a fresh adapter over an empty ListData and asks it to load the initial
	 * items, so any earlier feed rows are dropped.
	 */
	private void loadWeibo(boolean isLoadNew) {
		top_remind_share.setVisibility(View.GONE);

		ListData<SociaxItem> data = new ListData<SociaxItem>();

		weiboAdapter = new WeiboListAdapter(getActivity(), data, weibolist);

		weibolist.setAdapter(weiboAdapter, System.currentTimeMillis());
		weiboAdapter.loadInitData();
	}

	/**
	 * Called for DELETE_EFRESH; it removes the row whose index Thinksns.getDelIndex() returns.
	 */
	public void doDeleteRefresh() {
		weiboAdapter.deleteItem(Thinksns.getDelIndex());
		weiboAdapter.notifyDataSetChanged();
	}

	/**
	 * Called for HIDE_EFRESH; it hides the feed's pull header and clears the static
	 * WeiboList.isPullRefresh flag.
	 */
	public void doHideRefreshHeader() {
		if (weibolist != null) {
			weibolist.headerHiden();
			WeiboList.isPullRefresh = false;
		}
	}

	/**
	 * Called for LOAD_HEADER_EFRESH and for handler's 2012 message; it reloads the feed's newest
	 * items and scrolls to the top.
	 */
	public void doRefreshHeader() {
		if (weiboAdapter != null)
			weiboAdapter.doRefreshHeader();
		weibolist.setSelection(0);// 选中第一条
	}

	/**
	 * Reloads the newest feed items and scrolls to the top; weiboAdapter may be null before
	 * loadWeibo runs, which the check allows.
	 */
	public void doRefreshList() {
		if (weiboAdapter != null)
			weiboAdapter.refreshNewWeiboList();
		weibolist.setSelection(0);// 选中第一条
	}

	/**
	 * Reloads employeelist from the colleague table and indexes the first row of each initial for
	 * the letter bar. showonot 1 rebinds employeeListAdapter to the new list; otherwise the
	 * adapter keeps the list it had.
	 */
	public void doRefreshAddress(int showonot) {

		employeelist.clear();
		// getAllMyColleague gives a new list, so the clear above only empties the old object,
		// which the adapter may still hold.
		employeelist = myColleagueSqlHelper.getAllMyColleague();
		strings = new String[employeelist.size()];
		// record the first position of each initial letter
		for (int i = 0; i < employeelist.size(); i++) {

			// Each uname must be non-empty, since the first character is taken. Letters are
			// compared after upper-casing, so "anna" and "Amy" share "A".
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
			// Only the first row of each run of an initial is recorded. Example: "Anna", "Amy",
			// "Bob" give A at 0 and B at 2.
			if (!previewStr.equals(currentStr)) {
				alphaIndex.put(currentStr, i);
				strings[i] = currentStr;
			}
		}
		// Closes the dialog opened in sendReadColleagueTask.onPreExecute or by the depts tasks,
		// since both flows end here or in the handler.
		ra.dismissProgressDialog();
		if (showonot == 1)
			employeeListAdapter.setList(employeelist);
		upload_address.setText("刷新可重新同步本地联系人");
		employeeListAdapter.notifyDataSetChanged();

	}

	/**
	 * Runs on a new thread because the API call blocks. When the server returns a list id, the
	 * chat is saved locally and resultHandler is sent 101 to open it.
	 */
	private void createNewChat(final String uid) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Message msg = new Message();
					// The empty Message is the template that createNew fills in for the given uid.
					Message resultMsg = app.getMessages().createNew(msg, uid);

					if (resultMsg == null) {

						android.os.Message osMsg = resultHandler
								.obtainMessage();
						osMsg.what = 1;
						osMsg.arg1 = 101;
						osMsg.arg2 = -1;
					} else if (resultMsg.getListId() > 0) {
						// When the server omits the receiver, it is set from uid, which must
						// therefore parse as a long.
						if (resultMsg.getToUid() == null) {
							resultMsg.setToUid(Long.parseLong(uid));
						}

						ChatListSqlhelper chatListSqlhelper = app
								.getMyMessageSql1();

						// Updates the cached row when the chat already exists and inserts it
						// otherwise, so the chat list table keeps one row per list id.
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

	/**
	 * Returns a listener that opens ThinksnsImageView with the captured url when clicked.
	 */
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

	/**
	 * Builds a confirmation dialog. "upload_address" resyncs colleagues and "upload_depts" resyncs
	 * departments, both forced to the server with "web"; any other type only shows its text as the
	 * title and confirm does nothing.
	 */
	private void inputMessageDialog(final String type) {
		final String tp = type;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The TextView only shows a hint. Its input type and focus settings do not affect a view
		// that accepts no typing.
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

				// "web" skips the local tables, so the server copy overwrites them.
				if (tp.equals("upload_address")) {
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

	/**
	 * Runs on the Timer's thread; it only posts arg1 2012 to resultHandler, which does the poll on
	 * its own thread.
	 */
	class readMessageTask extends TimerTask {
		@Override
		public void run() {
			android.os.Message msg = new android.os.Message();
			// Keyed on arg1, not what, because ResultHandler switches on arg1.
			msg.arg1 = 2012;
			resultHandler.sendMessage(msg);
		}
	}

	/**
	 * Fetches inbox page 1 in the background and gives the rows to myhandler (arg1 2), which
	 * rewrites the cache table off the view thread. A null result reopens the poll gate at once.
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
			// A non-null list goes on to MyHandler case 2, which reopens the gate only after the
			// database work.
			if (result != null) {
				android.os.Message msg = new android.os.Message();
				msg.arg1 = 2;
				msg.obj = result;
				myhandler.sendMessage(msg);
			} else {
				preMessageHasDeal = true;
			}
		}
	}

	/**
	 * Shows or hides a badge for a count. type is 1 chat, 2 announcements, 3 activities, 4 shares
	 * or 5 topics, and the badge used also depends on the page showwhat is on.
	 */
	void doRefreshRemindMessage(int arg1, int type) {
		Log.v("doRefreshRemindMessage得到的结果", arg1 + "  " + type + " " + showwhat);
		// On the contacts family of pages (4, 5, 8, 9, 10) the chat count shows as a number; on
		// other pages only the remind_address marker shows.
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

		// Share and topic counts show as numbered top badges on pages 6 or 11; on any other page
		// only the bottom share marker appears.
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
		// The bottom announce marker is changed only while it is not visible: it shows for types 2
		// and 3 away from pages 2 and 3. Once shown it stays until the announce button hides it.
		if (buttom_remindAnnounce.getVisibility() != View.VISIBLE) {
			if ((type == 2 || type == 3) && !(showwhat == 2)
					&& !(showwhat == 3)) {
				buttom_remindAnnounce.setVisibility(View.VISIBLE);
			} else {
				buttom_remindAnnounce.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Stores the three values in fields because the dialog's listeners read them later. The dial
	 * button uses uum_user and the SMS button uses mobile.
	 */
	protected void alertOption(String mobile, String uum_user, String uname) {
		// Concatenation turns a null mobile into the text "null" instead of throwing.
		callphone = mobile + "";
		calluunuser = uum_user;
		callname = uname;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("给" + uname + "...");
		builder.setPositiveButton("拨打电话",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once and needs the CALL_PHONE permission, unlike
						// ACTION_DIAL.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
								+ calluunuser));
						startActivity(intent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("发送短信",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// smsto: with ACTION_SENDTO opens a messaging app addressed to the number.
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
		// Buttons are matched by view id; the one passed is checked and the other four are
		// unchecked.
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
		// Same rule for the five top buttons. Every one must be non-null, which holds once
		// onCreateView has run.
		RadioButton[] btList = { head_bt1, head_bt2, head_bt3, head_bt4, head_bt5 };
		for (int i = 0; i < 5; i++) {
			if (btList[i].getId() != bt.getId()) {
				btList[i].setChecked(false);
			} else {
				btList[i].setChecked(true);
			}
		}
	}

	/**
	 * Starts the inbox poll each time the fragment resumes, so onPause must cancel the timer
	 * before the next resume creates a new one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startMessageTimer();
		Intent intent = new Intent();
		intent.setAction("66654321MyOtherNotify");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here stops the poll while the fragment is not in front; onResume builds a new
		// Timer, since a cancelled one cannot be reused.
		stopMessageTimer();
		Intent intent = new Intent();
		intent.setAction("6654321MyOtherNotify");
		getActivity().sendBroadcast(intent);
	}

	private void startMessageTimer() {
		// 循环执行
		timer = new Timer();
		// First tick after 500 ms, then every 9000 ms at a fixed rate. The preMessageHasDeal gate
		// keeps ticks from stacking requests.
		timer.scheduleAtFixedRate(new readMessageTask(), 500, 9000);
	}

	private void stopMessageTimer() {
		timer.cancel();
	}

	/**
	 * The meaning of head_bt2 and head_bt4 depends on the section that showwhat is in, while
	 * head_bt1, head_bt3 and head_bt5 always open the tree, the groups and the private books.
	 */
	private void initHeadButtonListener() {
		head_bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setHeadOtherButtonUnchecked(head_bt1);
				myletterview.setVisibility(View.GONE);
				showwhat = 9;

				// With no rows yet, the tree is loaded and handler shows it when REFRESH_DEPTS
				// arrives; otherwise the cached rows get a new adapter at once.
				if (mPdfOutlinesCount.size() == 0) {
					initTreeData();
				} else {
					// A new adapter over the same list keeps each element's expanded state.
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

				// The current page decides which section this button belongs to: announcements,
				// contacts or share.
				if (showwhat == 2 || showwhat == 3) {
					showwhat = 3;
					// A visible announcement badge makes the page restart from page 1 after
					// marking the items read, as the bottom announce button does.
					if (remindAnnounce.getVisibility() == View.VISIBLE) {
						announceCount = 0;
						MessageService.doReadRemindAnnounce();
						announceIsRefreshed = false;
						annpage = "1";
						announcelist.clear();// 清除
						announceAdapter.notifyDataSetChanged();
					}
					mlistview.setAdapter(announceAdapter);
					if (!announceIsRefreshed && annpage.equals("1")) {
						announceIsRefreshed = true;
						footertext.setText("正在加载...");
						new sendReadAnnounceTask().execute(token, secretToken,
								annpage);
					}
				} else if ((showwhat == 4) || (showwhat == 8)
						|| (showwhat == 5) || (showwhat == 9)
						|| (showwhat == 10) || (showwhat == 12)) {
					// Any contacts-family page returns to the full list, clears the search text
					// and reposts the chat unread badge.
					showwhat = 4;
					title = "通讯录";
					ra.changeTitle(title);
					mlistview.setVisibility(View.GONE);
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
					// Fills the list from the database on first use so that the adapter has rows
					// before the sync task finishes.
					if (employeelist.size() == 0)
						employeelist = myColleagueSqlHelper.getAllMyColleague();
					employeeListAdapter.setList(employeelist);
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
		// Groups load once per view; later reloads come from a pull refresh or the
		// action.refreshGroup broadcast.
		head_bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setHeadOtherButtonUnchecked(head_bt3);

				// Setting the flag before the request stops repeated taps from starting more than
				// one group load.
				if (!groupIsRefreshed) {
					footertext.setText("正在加载...");
					groupIsRefreshed = true;
					new sendReadColleagueGroupTask().execute(Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken());
				} else {
					footertext.setText("");
				}

				myletterview.setVisibility(View.GONE);
				mlistview.setVisibility(View.VISIBLE);
				mlistview.setAdapter(mGrouplistAdapter);
				mylistview_home_contacts.setVisibility(View.GONE);
				home_searchlayout.setVisibility(View.GONE);
				showwhat = 10;
			}
		});
		// head_bt4 means activities in the announcement section, chat in contacts, and topics in
		// share.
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
					// A visible activity badge marks activities read and restarts paging, so page
					// 1 is fetched fresh.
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
					// The chat list loads once per view from here; after that the poll keeps it
					// current through MyHandler and handler.
					showwhat = 5;

					mlistview.setAdapter(chatItemAdapter);
					mylistview_home_contacts.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);
					// The first load goes through sendChatListTask and so reaches the same
					// database path as the poll.
					if (!chatListIsRefreshed) {
						chatListIsRefreshed = true;
						footertext.setText("正在加载...");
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
					// The first visit loads page 1 and marks topics read. Later visits reload page
					// 1 only when a topic count is pending; otherwise the cached list is shown.
					if (!topicIsRefreshed) {
						topicIsRefreshed = true;
						if (topicCount > 0) {
							topicCount = 0;
							MessageService.doReadRemindTopic();
						}
						footertext.setText("正在加载...");
						new sendReadTopicTask().execute(token, secretToken,
								topicpage);
					} else {
						// A pending count means new topics, so the list is cleared and paging
						// restarts at "1" before the request.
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
							// The cached topics are shown with a no-more footer even when more
							// pages exist; a pull or the footer is not offered as more here.
							topicCount = 0;
							mlistview.setAdapter(topicListAdapter);
							topicListAdapter.notifyDataSetChanged();
							footertext.setText("没有更多数据");
						}
					}
				}
			}
		});
		// Private books load once per view; a later pull refresh or the action.refreshSelfGroup
		// broadcast reloads them.
		head_bt5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setHeadOtherButtonUnchecked(head_bt5);

				// Setting the flag before the request stops repeated taps from starting more than
				// one load.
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
	/**
	 * 头部按钮处理函数
	 * 
	 * @param type
	 *            类型 0分享/主题 1全部/聊天 2公告/活动
	 */
	private void headButtonBackground(int type) {
		// 1 labels the contacts section (all, chat), 2 the announcement section (announcements,
		// activities), 0 the share section (share, topics); any other value changes nothing.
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
	}// 获取秘钥
	/**
	 * Loads the department tree into mPdfOutlinesCount through sendReadDeptsTask, which posts
	 * REFRESH_DEPTS to show it.
	 */
	private void initTreeData(){
		
		// A null cached value forces the server copy; otherwise the local JSON is parsed.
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
		// 0 shows the three contacts-only top buttons; any other value hides them.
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
		// Runs on a new thread. The result goes to groupresultHandler as GETGROUPMEMBER, with arg2
		// 1 on success or -1 on any exception.
		Thread th = new Thread(new Runnable() {
			public void run() {
				android.os.Message osMsg = groupresultHandler
						.obtainMessage();
				try {
					osMsg.arg1 = GroupResultHandler.GETGROUPMEMBER;
					osMsg.obj = app.getMessages()
							.getGroupMember(groupId);
					// obj holds whatever getGroupMember returned. GroupResultHandler passes its
					// toString to createNewGroupChat as the member ids.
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
		// Runs on a new thread. The new chat list is saved locally and its id sent as
		// CREATE_GROUPCHAT; a null result or a non-positive id sends -1.
		Thread th = new Thread(new Runnable() {
			public void run() {

				Message msg = new Message();
				
				Message resultMsg;
				try {
					resultMsg = app.getMessages()
							.createNewGroupChat(msg, uid);
					// Only a positive arg2 lets GroupResultHandler continue, so -1 ends the chain
					// without opening anything.
					if (resultMsg == null) {
						android.os.Message osMsg = groupresultHandler
								.obtainMessage();
						osMsg.what = 1;
						osMsg.arg1 = GroupResultHandler.CREATE_GROUPCHAT;
						osMsg.arg2 = -1;
						osMsg.sendToTarget();// 发送回调标识
					} else {
						// Same update-or-insert rule as createNewChat, keyed on the list id.
						if (resultMsg.getListId() > 0) {
							ChatListSqlhelper chatListSqlhelper = app
									.getMyMessageSql1();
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
		// Links the group id and the new chat list id on the server. arg2 is 1 when the call
		// returns and -1 when it throws; obj holds the server reply.
		Thread th = new Thread(new Runnable() {
			public void run() {

				android.os.Message osMsg = groupresultHandler
						.obtainMessage();
				try {
					osMsg.arg1 = GroupResultHandler.SAVE_GROUP;
					osMsg.obj = app.getMessages()
							.createNewGroup(groupId,
									listId);
					// arg2 is set only after the call returns, so a thrown exception leaves obj
					// unset and arg2 -1.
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

		/**
		 * The values in the group chain; messages carry them in arg1, while what is set to 1 and
		 * is not read.
		 */
		public final static int CREATE_GROUPCHAT = 101;
		public final static int SAVE_GROUP = 1102;
		public final static int GETGROUPMEMBER = 1103;

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Steps go GETGROUPMEMBER to CREATE_GROUPCHAT to SAVE_GROUP. Each step starts the next
			// thread, and the last opens the chat.
			switch (msg.arg1) {
			case GETGROUPMEMBER:// 获取群成员
				if (msg.arg2 > 0) {
					System.err.println("msg.obj.toString()"+msg.obj.toString());
					// The member ids travel as the text of obj; a failed fetch has arg2 -1 and
					// stops here.
					createNewGroupChat(msg.obj.toString());
				}
				break;
			case CREATE_GROUPCHAT:// 创建新的群聊天列表
				if (msg.arg2 > 0) {
					// The new id is kept in the listId field because the SAVE_GROUP message does
					// not carry it.
					listId = msg.arg2;// 获取到群聊租列表的id,
					// groupl must still be the group tapped in case 10; a tap on another group
					// during the chain changes which group is saved.
					saveGroupInfo(groupl.getColleague_group_id(), msg.arg2 + "");
				}
				break;
			case SAVE_GROUP:// 请求连接接口，添加群聊列
				// The link counts as saved only when the server replied "1"; then groupl gets the
				// list id, so the next tap opens the chat directly.
				if (msg.arg2 > 0 && msg.obj.toString().equals("1")) {
					if (listId!=0) {
						groupl.setListId(listId);
						Bundle data = new Bundle();
						data.putInt("messageId", listId);
						data.putString("chat_name", title);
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
			// onReceive is called on the main thread, so each branch may touch views. The checks
			// are separate ifs, and each intent matches only its own action.
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.HideRefresh")) {
				doHideRefreshHeader();
			}
			// These three actions come from other screens that change groups or private books.
			String action = intent.getAction();
			if (action.equals("action.refreshGroup")) {
				new sendReadColleagueGroupTask()
						.execute(new String[] { Thinksns.getMy().getToken(),
								Thinksns.getMy().getSecretToken() });
			} else if (action.equals("action.refreshSelfGroup")) {
				new sendReadSelfColleagueGroupTask()
						.execute(new String[] { token, secretToken });
			} else if (action.equals("action.refreshGroupList_id")) {
				// Updates the chat list id on every loaded group with the given group id, so that
				// case 10 opens the chat directly next time.
				String colleague_gid = "";
				int list_id = 0;
				if (intent.hasExtra("colleague_group_id")) {
					colleague_gid = intent.getStringExtra("colleague_group_id");
				}
				if (intent.hasExtra("list_id")) {
					int idid = intent.getIntExtra("list_id", 0);
					// A zero or missing extra leaves list_id at 0, which skips the update below.
					list_id = idid != 0 ? idid : list_id;

				}
				Log.v("GroupListActivity-->mRefreshBroadcastReceiver-->colleague_gid and list id" , colleague_gid+"list_id"+list_id+"");

				// A group id of "0" is skipped here, as is a missing list id.
				if (list_id != 0 && !colleague_gid.equals("0")) {
					// Every row with a matching id is updated, not only the first, so duplicate
					// group ids all get the new list id.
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

				// Clears the topics and reloads page 1 at once, without checking showwhat, so the
				// list is fresh whichever page is showing.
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

				// This action is only logged; the feed is not reloaded here.
				Log.v("Hragment-->HideRefreshReceiver", "刷新分享,暂时屏蔽");

			}
			if (intent.getAction().equals(
					"com.melbeno.shidao.slidandfragment.NOTIFY_ALL")) {
				// Counts replace the fields rather than adding to them, and a missing extra counts
				// as 0. Each positive count is posted through handler with its badge type.
				announceCount = intent.getIntExtra("announce", 0);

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

				// Acts only while the top share badge is visible; handler's 2012 branch then hides
				// it, marks shares read and refreshes the feed.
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

		/**
		 * Holds the caller's list itself; sendPicNewsTask fills the same galleryList and calls
		 * setList and notify.
		 */
		public ImageAdapter(Context context, List<News> list) {
			this.list = list;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			// A near-endless count lets the Gallery scroll both ways; getView maps each position
			// back to a real slide.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new view is inflated for each call. With no slides it returns an empty image view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			imageView = (ImageView) mInflater.inflate(
					R.layout.myshidao_new_pic_view, null);
			if (list.size() != 0) {
				// Position modulo the slide count picks the item. Example: 5 slides and position
				// 203 give slide 3.
				final News picNew = (News) getItem(position % list.size());
				
				
				// The downloader is a fragment field, created on first use and shared by every
				// slide.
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
									// The callback fills the imageView captured from this call,
									// not the view argument, and clears its tag once the bitmap
									// arrives.
									if (imageView != null) {
										imageView.setImageBitmap(bitmap);
										imageView.setTag("");
									}
								}
							});

				}

			}

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Gallery children need Gallery.LayoutParams; fill-parent makes each slide span the
			// gallery.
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
		// Asks for a private address book name and opens SelfGroupInfoActivity to add members when
		// the name is non-empty and not already used.
		final EditText inputServer = new EditText(getActivity());
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("输入创建的私人通讯录名称");

		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Spaces and newlines are removed before checking. Example: " my team\n" becomes
				// "myteam", and that is the title sent.
				String title = inputServer.getText().toString()
						.replace(" ", "").replace("\n", "");

				if (!title.equals("")
						&& !title.replace(" ", "").replace("\n", "").equals("")) {
					boolean cancreate = true;
					// Existing titles are stripped the same way before comparing; a match shows a
					// toast and blocks creation, while the loop keeps checking the rest.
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
		// Asks for a group name and opens GroupInfoActivity to add members. The name is sent as
		// typed; spaces are stripped only for the emptiness check, and no duplicate check is made.
		final EditText inputServer = new EditText(getActivity());
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("输入创建的群名称");

		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the private book dialog, a padded name such as " team " is kept with its
				// spaces.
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

	//arg1为1时同步联系人到本地数据库，为2时更新聊天列表
	class MyHandler extends Handler {
		/**
		 * The no-argument form binds to the constructing thread's looper; this class uses the
		 * looper form with the HandlerThread.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// arg1 1 stores a server colleague sync in the database and then asks handler to
			// rebuild the list; arg1 2 rewrites the chat cache and returns the rows with their
			// unread total.
			switch (msg.arg1) {
			case 1: {
				String result = msg.obj.toString();
				try {
					if (!result.equals("null")) {
						JSONObject data = new JSONObject(result);
						// The table is emptied first, so it ends up holding exactly the response,
						// with a section row per letter before that letter's people.
						myColleagueSqlHelper.clearMyColleagueDatabase();
						//按首字母A-Z分组保存联系人
						for (char ch = 'A'; ch <= 'Z'; ch++) {
							if (data.has(String.valueOf(ch))) {
								// Here the section rows are written to the database, so
								// getAllMyColleague returns them and doRefreshAddress indexes them
								// with the people.
								myColleagueSqlHelper.addColleague(new Employee(String.valueOf(ch)));
								JSONArray listdata = data.getJSONArray(String.valueOf(ch));
								int length = listdata.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonObject = (JSONObject) listdata.get(i);
									Employee employee = new Employee(jsonObject);
									myColleagueSqlHelper.addColleague(employee);
								}
							}
						}
					} else {
						Toast.makeText(getActivity(), "\u8fd4\u56de\u7a7a\u6570\u636e,\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					log.v(e.toString());
				}
				Toast.makeText(getActivity(), "\u540c\u6b65\u8054\u7cfb\u4eba\u6210\u529f!\u672c\u5730\u6570\u636e\u5e93\u5171"
						+ myColleagueSqlHelper.getAllMyColleague().size() + "\u4f4d\u8054\u7cfb\u4eba!", Toast.LENGTH_SHORT).show();
				// Passes on showornot so doRefreshAddress knows whether to rebind the adapter; the
				// view work runs on handler's thread.
				android.os.Message uimsg = new android.os.Message();
				uimsg.what = 0;
				uimsg.arg2 = msg.arg2;
				handler.sendMessage(uimsg);
				break;
			}
			case 2: {
				// Runs on the HandlerThread, so the cache rewrite does not block the screen.
				ChatListSqlhelper chatListSqlhelper = app.getMyMessageSql1();
				try {
					int dbSize = chatListSqlhelper.getMsgListSize();
					// Emptying the cache first makes it mirror the newest inbox page.
					if (dbSize > 0) {
						chatListSqlhelper.clearCacheDB();
					}
					newMessageCount = 0;
					// obj is the ListData from sendChatListTask; its unread counts are summed
					// while each row is stored.
					for (SociaxItem mesg : (ListData<SociaxItem>) msg.obj) {
						chatListSqlhelper.addMessage((Message) mesg);
						newMessageCount = newMessageCount + ((Message) mesg).getNewMsg();
					}
					ListData<SociaxItem> cl = chatListSqlhelper.selectMessage();
					Log.v("\u65b0\u7684\u672a\u8bfb\u804a\u5929\u6570", String.valueOf(newMessageCount));
					android.os.Message masg = new android.os.Message();
					masg.what = 1;
					masg.arg1 = newMessageCount;
					// messageCount follows the same total, so the contacts and chat badges use the
					// latest value.
					messageCount = newMessageCount;
					masg.arg2 = 1;
					masg.obj = cl;
					handler.sendMessage(masg);
					// Reopened only after the rows have been handed to handler, so the next timer
					// tick may start another poll.
					preMessageHasDeal = true;
				} catch (Exception e) {
					Log.v("HomeFragment-->MyHandler-->err", e.toString());
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Binds newslist rows; row 0 also hosts the picture slideshow, whose gallery, dots and title
	 * belong to the fragment's fields.
	 */
	private class NewsListAdapter extends BaseAdapter{
		//imageFetcher定义;
		 private static final String IMAGE_CACHE_DIR = "thumbs";	//指定缓存位置
		private int count;
		private List<News> list;
		Gallery mGallery;
		private ViewHolder mHolder;
		private String[] url;
		private int cur_posi = 0;
		//定时滚动到下一张
		TimerTask task = new TimerTask() {
			// Runs on the Timer thread: it reads the selected gallery position, adds one and posts
			// to the adapter's handler, which selects it on its own thread.
			public void run() {
				android.os.Message message= new android.os.Message();
				message.what=2;
				// index is a fragment field, so the position computed here is what the handler
				// selects.
				index=mGallery.getSelectedItemPosition();
				index++;
				handler.sendMessage(message);
			}
		};

		// 滚动下一张
				final Handler handler = new Handler() {
					// Created with the adapter in onCreateView, so it runs on that thread and may
					// call mGallery.setSelection.
					@Override
					public void handleMessage(final android.os.Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 2:
							mGallery.setSelection(index);
							break;
						default:
							break;
						}
					}
				};
		private Context mContext;
		private LayoutInflater mInflater;
		 public ImageFetcher mHeadImageFetcher; 
		
		public NewsListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			try {
				//初始化图片加载器
				ImageCache.ImageCacheParams cacheParams =new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
	        	// Caps the in-memory image cache at a quarter of the app's available memory.
	        	cacheParams.setMemCacheSizePercent(context, 0.25f);
	        	mHeadImageFetcher=new ImageFetcher(context, 1000);
	        	mHeadImageFetcher.setLoadingImage(R.drawable.news_is_loading);
	        	mHeadImageFetcher.addImageCache(cacheParams);
	        	// false lets pending image loads run instead of being cut short.
	        	mHeadImageFetcher.setExitTasksEarly(false);
			} catch (Exception e) {
				Log.v("Err",e.toString());
			}
		}

		/**
		 * Notifies right away, so binding a new list also redraws the rows.
		 */
		public void setList(List<News> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			//实例化容器
			mHolder = new ViewHolder();
			// A recycled row reuses the holder stored in its tag; the new holder made above is
			// then replaced.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_list_example, null);
				mHolder.layoutNewGroup = (LinearLayout) convertView.findViewById(R.id.rl_new_layout);
				mHolder.layoutViewGroup = (RelativeLayout) convertView.findViewById(R.id.gallary);
				mHolder.newsImage=(ImageView) convertView.findViewById(R.id.news_image);
				mHolder.newsTitle=(TextView) convertView.findViewById(R.id.news_title);
				mHolder.newsContent=(TextView) convertView.findViewById(R.id.news_content);
				mHolder.newsCreate=(TextView) convertView.findViewById(R.id.news_created);
				mHolder.newsIsTop=(TextView) convertView.findViewById(R.id.news_istop);
				mHolder.newsDigg=(TextView) convertView.findViewById(R.id.news_digg_info);
				mHolder.newsComment=(TextView) convertView.findViewById(R.id.news_comment_info);
				convertView.setTag(mHolder);
			} else {
				mHolder= (ViewHolder) convertView.getTag();
			}
			String url_temp = this.list.get(position).getNewsImage();
			mHolder.newsTitle.setText(this.list.get(position).getNewsTitle());
			mHolder.newsContent.setText(this.list.get(position).getNewsContent());
			int len_created=this.list.get(position).getCreated().length();
			// Dates longer than 16 characters keep their first 16. Example: a 19-character value
			// loses its last 3.
			mHolder.newsCreate.setText(len_created>16?this.list.get(position).getCreated().substring(0, 16):this.list.get(position).getCreated());
			// An empty image URL hides the thumbnail; any other shows the loading picture until
			// the fetcher fills it.
			if(this.list.get(position).getImageUrl().equals("")){
				//如果图片地址为空，则不显示
				mHolder.newsImage.setVisibility(View.GONE);
			}else{
				mHolder.newsImage.setVisibility(View.VISIBLE);
				mHolder.newsImage.setImageResource(R.drawable.news_is_loading);
			}
			// The tag is the part of the image path after the last "/". Example: "a/b/c.jpg" gives
			// "c.jpg"; with no "/", lastIndexOf is -1 and the whole string is kept.
			mHolder.newsImage.setTag(this.list.get(position).getNewsImage().substring(url_temp.lastIndexOf("/") + 1));
			if(this.list.get(position).getIsTop().equals("1"))
				mHolder.newsIsTop.setVisibility(View.VISIBLE);
			else
				mHolder.newsIsTop.setVisibility(View.GONE);
			//加载图片
			mHeadImageFetcher.loadImage(this.list.get(position).getImageUrl(), mHolder.newsImage);
			// Each time row 0 is bound, setGallery runs again, which starts a new picture request
			// and a new ImageAdapter.
			if(position==0){//第一行显示图片view，其余不显示及占位
				mHolder.layoutViewGroup.setVisibility(View.VISIBLE);
				//初始化幻灯片数据
				setGallery((View) mHolder.layoutViewGroup);
			}else{
				mHolder.layoutViewGroup.setVisibility(View.GONE);
			}
			// The listener captures this position, so a recycled row is given a new listener on
			// each bind.
			mHolder.layoutNewGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳到新闻详情页面
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					intent.putExtra("newsid", list.get(position).getNewsId());
					startActivity(intent);

				}
			});
			
			return convertView;
		}
		
		//首页设置幻灯片
		 private void setGallery(View picNewView) {
				// Rebinds the slideshow on every call; the slide data arrives later from
				// sendPicNewsTask, which fills galleryList and builds the dots.
				new sendPicNewsTask().execute(new String[] { token, secretToken });
				galleryRoot=(RelativeLayout) picNewView.findViewById(R.id.gallary);
				mGallery=(Gallery) picNewView.findViewById(R.id.gallery1);
				group =(ViewGroup) picNewView.findViewById(R.id.viewGroup);
				tv_pic_title=(TextView) picNewView.findViewById(R.id.tv_pic_title);
				//创建容器
				galleryList = new ArrayList<News>();
				//实例化适配器
				imageAdapter = new ImageAdapter(getActivity(), galleryList);
				// The adapter starts with an empty list, so no slide shows until sendPicNewsTask
				// fills galleryList.
				mGallery.setAdapter(imageAdapter);
				// Starting at 200 leaves room to swipe backwards on the endless count; the current
				// slide is 200 modulo the count.
				mGallery.setSelection(200);
				/**
				 * 设置幻灯片监听事件
				 */
				mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						/**
						 * 根据位置更新图片提示点
						 */
						if (smalldots != null) {
							// The focused dot is the selected position modulo the dot count.
							// Example: 4 slides and position 202 focus dot 2 and show slide 2's
							// title.
							for (int i = 0; i < smalldots.length; i++) {
								if(galleryList.size()!=0){
								if (position % smalldots.length == i) {
									smalldots[i].setBackgroundResource(R.drawable.page_indicator_focused);
									tv_pic_title.setText(galleryList.get(i).getNewsTitle());
								} else {
									smalldots[i].setBackgroundResource(R.drawable.page_indicator);
								}
								System.err.println("itemIndex"+ (position % smalldots.length));
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// smalldots has one entry per slide once sendPicNewsTask has run, so
						// position modulo its length indexes galleryList.
						if (smalldots != null && galleryList.size()!=0 ) {
							Intent intent = new Intent(getActivity(), NewsActivity.class);
							intent.putExtra("newsid", galleryList.get(position % smalldots.length).getNewsId());
							startActivity(intent);
							System.err.println("itemIndex");
						}
					}
				});
				
				// isTimer is static and reset with each new view, so each view's slideshow schedules
				// its task once.
				if(!isTimer){//未开启定时器,则开启，否则不开
					//动画监听
					Timer timer = new Timer();
					// Starts 3 s after setup and moves one slide every 5 s. The task belongs to
					// this adapter, so onDestroyView cancels the same one.
					timer.schedule(task, 3000, 5000);
					isTimer=true;
				}
			}

	}

	//101打开聊天页面，2012刷新聊天列表
	class ResultHandler extends Handler {
		/**
		 * arg1 101 opens the chat that createNewChat made, and arg1 2012 is the poll tick from
		 * readMessageTask.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 101:
				if (msg.arg2 > 0) {
					Bundle data = new Bundle();
					Message mmsg = (Message) msg.obj;
					data.putInt("messageId", msg.arg2);
					data.putString("showcall", "showchat");
					data.putString("data", mmsg.getData());
					data.putString("chat_name", mmsg.getTitle());
					// A real gid opens a group chat; otherwise the other party's uid is used, as
					// in case 5 of the click listener. Both branches send type 1.
					if (!mmsg.getGid().equals("0") && !mmsg.getGid().equals("null")) {
						//群聊
						data.putInt("type", 1);
						data.putString("colleague_group_id", mmsg.getGid());
					} else {
						//单聊，取对方的uid
						data.putInt("type", 1);
						if (mmsg.getFromUid() == Thinksns.getMy().getUid()) {
							data.putString("colleague_id", String.valueOf(mmsg.getToUid()));
						} else {
							data.putString("colleague_id", String.valueOf(mmsg.getFromUid()));
						}
					}
					app.startActivity(getActivity(), WeiChatSendActivity.class, data);
				}
				break;
			// A new inbox request starts only when the last one has been handled; it clears the
			// gate first, and MyHandler or a null result sets it again.
			case 2012:
				//上一次的数据处理完后再请求
				if (preMessageHasDeal) {
					preMessageHasDeal = false;
					new sendChatListTask().execute(new String[] { token, secretToken, annpage });
				}
				break;
			default:
				break;
			}
		}
	}
		
		/**
		 * Caches a news row's child views in its tag so that recycled rows skip the view lookups.
		 */
		private class ViewHolder {
			LinearLayout layoutNewGroup;
			RelativeLayout layoutViewGroup;
			ImageView newsImage;
			TextView newsTitle;
			TextView newsContent;
			TextView newsCreate;
			TextView newsIsTop;
			TextView newsDigg;
			TextView newsComment;
		}

	//创建群组任务
	class sendCreateSelfGroupTask extends AsyncTask<String, Void, Object> {
		/**
		 * Creates a private address book on the server from three arguments. Any result other than
		 * null, false, "" or "false" counts as success and reloads the books.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... params) {
			// Starts as false, so an ApiException reads as failure in onPostExecute.
			Object result = false;
			try {
				result = Api.createSelfGroup(params[0], params[1], params[2]);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (!result.equals(null) && !result.equals(false) && !result.equals("") && !result.equals("false")) {
				Toast.makeText(getActivity(), "\u521b\u5efa\u6210\u529f", Toast.LENGTH_SHORT).show();
				//创建成功后重新读取群组
				new sendReadSelfColleagueGroupTask().execute(new String[] { Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken() });
			} else {
				Toast.makeText(getActivity(), "\u521b\u5efa\u5931\u8d25:\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
			}
		}
	}
		
		//首页幻灯片数据加载任务
		class sendPicNewsTask extends AsyncTask <String, Void, Object>{
			/**
			 * Loads the slideshow pictures, refills galleryList in place and rebuilds one dot per
			 * slide, focusing the dot for the gallery's current position.
			 */
			ProgressDialog progressDialog;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Object doInBackground(String... params) {
				// Stays false on an ApiException; the String cast then throws inside the try, and
				// the catch leaves the old slides.
				Object result = false;
				try {
					result = Api.readPicNews(params[0], params[1],"");
				} catch (ApiException e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result instanceof String) {
					Log.v("HomeFragment", result.toString());
				}
				try {
					if (!result.equals("null")) {
						galleryList.clear();
						JSONObject data = new JSONObject((String) result);
						JSONArray listdata = data.getJSONArray("data");
						int length = listdata.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = (JSONObject) listdata.get(i);
							News news_object = new News(jsonObject);
							galleryList.add(news_object);
						}
						// Old dots are removed so that each load leaves one dot per slide.
						group.removeAllViews();
						// 动态创建图片提示点，数量为图片数量
						smalldots = new ImageView[galleryList.size()];
						// the slide that the gallery shows is its selected position modulo the count
						int selected = mNewsListAdapter.mGallery.getSelectedItemPosition();
						for (int i = 0; i < galleryList.size(); i++) {
							smalldot = new ImageView(getActivity());   //实例化容器
							// Each dot is 30 by 30 pixels with 20 pixels of padding on the left
							// and right.
							smalldot.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
							smalldot.setPadding(20, 0, 20, 0);
							smalldots[i] = smalldot;
							// Example: selected position 202 with 4 slides focuses dot 2 and shows
							// its title.
							if (i == selected % galleryList.size()) {
								smalldots[i]
										.setBackgroundResource(R.drawable.page_indicator_focused);
								tv_pic_title.setText(galleryList.get(i).getNewsTitle());
							} else {
								smalldots[i]
										.setBackgroundResource(R.drawable.page_indicator);
							}
							group.addView(smalldots[i]);	//添加进入group
						}
						//设置完数据通知adapter
						imageAdapter.setList(galleryList);
						// Notifying makes the Gallery request views again with the new list.
						imageAdapter.notifyDataSetChanged();//刷新Gallery
						System.err.println("galleryList size "+galleryList.size());
					}
					
					
				} catch (Exception e) {
					System.err.println("pic new adapter "+e.toString());
				}
			}
		}


    /**
     * Appends the next news page to newslist without clearing it, skips top news, advances
     * newspage and sets newsIsRefreshed from the page count.
     */
    class sendReadNewsTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;
        
        protected void onPreExecute() {
        }
        
        protected Object doInBackground(String... arg0) {

            // Starts as false, so a failed call reaches the String cast, which throws inside the
            // try and leaves the list as it was.
            Object result = false;
            
            try {
                result = Api.readNews(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }
        
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                   JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        newsIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        News news = new News(jsonObject);
                        // Rows with isTop "1" are left out, as on the refresh path, so both paths
                        // keep the same rows.
                        if(!news.getIsTop().equals("1"))
                        newslist.add(news);
                    }
                    // Example: loading page 2 of 2 makes newspage "3", which equals totalPages
                    // plus one, so the footer shows no more.
                    newspage = String.valueOf(Integer.parseInt(newspage)+1);
                    if (newspage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        newsIsRefreshed = true;
                    }
                    else{
                        newsIsRefreshed = false;
                    }
                }
            } catch (Exception e) {
                log.v(e.toString());

            }
            if(newsIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            mNewsListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same paging as sendReadNewsTask for topiclist and topicpage, without any top filter.
     */
    class sendReadTopicTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;

            try {
                result = Api.readTopic(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        topicIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        News news = new News(jsonObject);
                        topiclist.add(news);
                    }
                    // The page advances only after the whole page has parsed; an error leaves
                    // topicpage unchanged, and so does the flag the footer set before loading.
                    topicpage = String.valueOf(Integer.parseInt(topicpage)+1);
                    if (topicpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        topicIsRefreshed = true;
                    }
                    else{
                        topicIsRefreshed = false;
                    }
                }
            } catch (Exception e) {
                log.v(e.toString());

            }
            if(topicIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            topicListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same paging for activitylist and actpage. Errors are swallowed, leaving the flag as the
     * footer set it, which reads as no more.
     */
    class sendReadActivityTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;

            try {
                result = Api.readActivity(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        activityIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        Activity activity = new Activity(jsonObject);
                        activitylist.add(activity);
                    }
                    actpage = String.valueOf(Integer.parseInt(actpage)+1);
                    if (actpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        activityIsRefreshed = true;
                    }
                    else{
                        activityIsRefreshed = false;
                    }
                }

            } catch (Exception e) {
            }
            if(activityIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            activityAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same paging for announcelist and annpage; errors are swallowed the same way.
     */
    class sendReadAnnounceTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;

            try {
                result = Api.readAnnounce(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        announceIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        Announce announce = new Announce(jsonObject);
                        announcelist.add(announce);
                    }
                    // Example: annpage "1" with totalPages "4" becomes "2", which differs from
                    // "5", so more pages are offered.
                    annpage = String.valueOf(Integer.parseInt(annpage)+1);
                    if (annpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        announceIsRefreshed = true;
                    }
                    else{
                        announceIsRefreshed = false;
                    }

                }
            } catch (Exception e) {}
            if(announceIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            announceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds grouplist as a head row, then the "my" groups, then the "join" groups, each
     * section's first row carrying its heading. A "null" body only shows a toast.
     */
    class sendReadColleagueGroupTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                result =Api.readColleagueGroup(arg0[0], arg0[1]);
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            try {
                if(!result.equals("null")){
                    // The list is cleared only once the body is not "null", so a failed request
                    // keeps the previous groups.
                    grouplist.clear();
                    Group grouphead = new Group("");
                    grouplist.add(grouphead);
                    JSONObject data = new JSONObject((String) result);
                    // A "my" value of the text "null" is skipped; a missing key throws
                    // JSONException, which is caught and leaves only the head row.
                    if(!data.getString("my").equals(null)&&!data.getString("my").equals("null")){
                        JSONArray my = data.getJSONArray("my");
                        Log.v("总数据数=", String.valueOf(my.length()));
                        int length = my.length();
                        for(int i=0;i<length;i++){
                            JSONObject groupi = my.getJSONObject(i);
                            Group grouphere;
                            if(i==0){
                                grouphere = new Group(groupi,"我管理的群组");
                            }else{
                                grouphere = new Group(groupi,"");
                            }
                            grouplist.add(grouphere);
                        }
                        Log.v("总数据数=", String.valueOf(my.length()));
                    }
                    // getString throws when "join" is absent, so the catch leaves the head and the
                    // "my" groups.
                    if(!data.getString("join").equals(null)){
                        JSONArray join = data.getJSONArray("join");
                        int joinlen = join.length();
                        for(int i=0;i<joinlen;i++){
                            JSONObject groupi = join.getJSONObject(i);
                            Group grouphere;
                            if(i==0){
                                grouphere = new Group(groupi,"我加入的群组");
                            }else{
                                grouphere = new Group(groupi,"");
                            }
                            grouplist.add(grouphere);
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                Log.v("err",e.toString());
            }
            Log.v("group.size()=", String.valueOf(grouplist.size()));
            mGrouplistAdapter.setList(grouplist);
            mGrouplistAdapter.notifyDataSetChanged();
            footertext.setText("");
        }

    }

    /**
     * Rebuilds selfgrouplist as a head row followed by the books, the first one carrying the
     * section heading.
     */
    class sendReadSelfColleagueGroupTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                result =Api.readSelfGroup(arg0[0], arg0[1]);
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            Log.v("result", result.toString());
            // The head row is added before parsing, so row 0 stays the create entry whatever the
            // response.
            selfgrouplist.clear();
            SelfGroup grouphead = new SelfGroup("");
            selfgrouplist.add(grouphead);
            try {
                if(!result.toString().equals("null")){
                    JSONArray data = new JSONArray((String) result);

                    // An empty array adds nothing, leaving only the head row.
                    if(!data.equals(null)&&data.length()!=0){
                        int length = data.length();
                        for(int i=0;i<length;i++){
                            JSONObject groupi = data.getJSONObject(i);
                            SelfGroup grouphere;
                            if(i==0){
                                grouphere = new SelfGroup(groupi,"私人通讯录");
                            }else{
                                grouphere = new SelfGroup(groupi,"");
                            }
                            selfgrouplist.add(grouphere);
                        }
                    }

                }else{
                    Toast.makeText(getActivity(), "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                Log.v("err",e.toString());
            }
            Log.v("group.size()=", String.valueOf(selfgrouplist.size()));
            selfgrouplistAdapter.setList(selfgrouplist);
            selfgrouplistAdapter.notifyDataSetChanged();
            footertext.setText("");
        }

    }


    /**
     * Loads colleagues from the database or the server. params are token, secret, source ("local"
     * prefers the table) and "1" or "0" for whether the adapter is rebound.
     */
    class sendReadColleagueTask extends AsyncTask<String, Void, Object> {
        /**
         * Set to 1 when the server was asked, which routes the result to MyHandler for storing.
         */
        int fromwhatdb = 0;
        int showornot = 0;

        protected void onPreExecute() {
            // Opens the host's progress dialog; doRefreshAddress dismisses it when the list is
            // rebuilt.
            ra.showProgressDialog();
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                showornot = Integer.parseInt(arg0[3]);
                // The server is used when the table is empty or the caller did not ask for
                // "local".
                if(myColleagueSqlHelper.getAllMyColleague().size()==0||!arg0[2].equals("local")){
                    fromwhatdb = 1;
                    result =Api.readColleague(arg0[0], arg0[1]);
                }else{
                    // The local list returned here is not read afterwards; doRefreshAddress reads
                    // the table again itself.
                    result =myColleagueSqlHelper.getAllMyColleague();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            // Server JSON goes to the HandlerThread, which rewrites the table and then posts what
            // 0 to handler.
            if(fromwhatdb==1){
                android.os.Message msg = myhandler.obtainMessage();
                msg.arg1 = 1;
                msg.arg2 = showornot;
                msg.obj = result;
                msg.sendToTarget();

            }else {
                // The local path needs no write, so handler is asked directly to rebuild from the
                // table.
                android.os.Message uimsg = new android.os.Message();
                uimsg.what = 0;
                uimsg.arg2 = showornot;
                handler.sendMessage(uimsg);
            }
        }

    }

    /**
     * Loads department JSON like sendReadDeptsTask and fills mPdfOutlinesCount, but does not post
     * REFRESH_DEPTS, so the tree stays hidden until head_bt1 shows the cached rows.
     */
    class sendReadDeptsTask2 extends AsyncTask<String, Void, Object> {
        int fromwhatdb = 0;

        protected void onPreExecute() {
            ra.showProgressDialog();
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                // A null cache or any source other than "local" fetches from the server, and the
                // reply is cached below.
                if(myDeptsSqlHelper.getMyDepts()==null||!arg0[2].equals("local")){
                    fromwhatdb = 1;
                    result =Api.readDepts(arg0[0], arg0[1]);
                }else{
                    result =myDeptsSqlHelper.getMyDepts();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            // Empty text, "false" and Boolean false are treated as errors; a null result would
            // throw here instead.
            if(result.equals("")||result.equals(null)||result.equals("false")||result.equals(false)){
                Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
            }else{

                // Only server data is written back; an existing cache row is updated rather than
                // duplicated.
                if(fromwhatdb==1){
                    if(myDeptsSqlHelper.getMyDepts()==null){
                        myDeptsSqlHelper.addDepts(result.toString());
                    }else {
                        myDeptsSqlHelper.updateMyDepts(result.toString());
                    }
                }

                try{
                    mPdfOutlinesCount.clear();
                    JSONArray  reslut_all=new JSONArray(result.toString());
                    // Only the children of the first root become top-level rows. Example:
                    // [{"child":[a,b]}] gives two rows.
                    JSONObject reslut_obj  = new JSONObject(reslut_all.get(0).toString());
                    JSONArray reslut_obj2=reslut_obj.getJSONArray("child");
                    for (int i=0;i<reslut_obj2.length();i++){
                        JSONObject result_jsoni = reslut_obj2.getJSONObject(i);
                        TreeElement element = new TreeElement(result_jsoni);
                        mPdfOutlinesCount.add(element);
                    }
                    // On success it returns without dismissing the dialog; in the contacts flow it
                    // runs beside sendReadColleagueTask, whose path ends in doRefreshAddress,
                    // which dismisses it.
                    return;
                }catch (Exception e){
                    ra.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the department tree for head_bt1 and initTreeData, fills mPdfOutlinesCount, then posts
     * REFRESH_DEPTS so handler shows the tree and the dialog closes.
     */
    class sendReadDeptsTask extends AsyncTask<String, Void, Object> {
        int fromwhatdb = 0;

        protected void onPreExecute() {
            ra.showProgressDialog();
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                if(myDeptsSqlHelper.getMyDepts()==null||!arg0[2].equals("local")){
                    fromwhatdb = 1;
                    result =Api.readDepts(arg0[0], arg0[1]);
                }else{
                    result =myDeptsSqlHelper.getMyDepts();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Becomes true only when the whole tree has parsed; it sets arg1 of the message below.
            boolean dep_loaded = false;
            if (result instanceof String) {
                Log.v("HomeFragment", result.toString());
            }
            if(result.equals("")||result.equals(null)||result.equals("false")||result.equals(false)){
                Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
            }else{

                if(fromwhatdb==1){
                    if(myDeptsSqlHelper.getMyDepts()==null){
                        myDeptsSqlHelper.addDepts(result.toString());
                    }else {
                        myDeptsSqlHelper.updateMyDepts(result.toString());
                    }
                }

                try{
                    mPdfOutlinesCount.clear();
                    JSONArray  reslut_all=new JSONArray(result.toString());
                    JSONObject reslut_obj  = new JSONObject(reslut_all.get(0).toString());
                    JSONArray reslut_obj2=reslut_obj.getJSONArray("child");
                    for (int i=0;i<reslut_obj2.length();i++){
                        JSONObject result_jsoni = reslut_obj2.getJSONObject(i);
                        TreeElement element = new TreeElement(result_jsoni);
                        mPdfOutlinesCount.add(element);
                    }

                    dep_loaded = true;

                }catch (Exception e){
                    ra.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
            // The message is sent on every path, errors included, so handler always switches to
            // the tree view after this task.
            android.os.Message msg = new android.os.Message();
            msg.what = 19900616;
            if (dep_loaded) {
                msg.arg1 = 1;
            }else {
                msg.arg1 = 0;
            }
            handler.sendMessage(msg);
            // Dismissed on every path here, unlike sendReadDeptsTask2, so the dialog does not stay
            // open after a tree load.
            ra.dismissProgressDialog();
        }

    }

}
