package com.melbeno.shidao.slidandfragment;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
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
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Activity;
import com.melbeno.shidao.model.Announce;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.Group;
import com.melbeno.shidao.model.News;
import com.melbeno.shidao.model.SelfGroup;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.shidao.unit.LetterlistViewForFriend;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.service.MessageService;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块。
 * 通过变量showwhat和preshowwhat的值判断当前显示哪个列表。
 */
public class HomeFragment extends CommonFragment {
	private static final CommonLog log = LogFactory.createLog();

	/** 下面点击选择后，传递的参数为showwhat用以控制加载相应的ListView */
	private static int showwhat = 1;
	/**
	 * Mode to return to when the search box is cleared; never set to 8.
	 */
	private int preshowwhat = 0;
	public static  String title;
	
	/** 页码 */
	private String totalpage, newspage, annpage,actpage,topicpage,msgpage;
	
	/** 定义为粗体标签类型 用以区分是否选择的是此项 */
	private RadioButton head_bt1, head_bt2, head_bt3,head_bt4,head_bt5,news, more, addresslist, share ,announce;
	
	/** 包含粗体选项标签的FrameLayout */
	private FrameLayout group_layout ,top_bt_group,self_group_layout;
	
	/**定义提醒控件提醒消息*/
	private TextView remind_message;
	
	/** 用户加载地址簿时，在列表头部显示的内容 */
	private View ContactsHeadView;
	
	private boolean preMessageHasDeal;// 消息是否处理过

	/** 底部导航按钮组 */
	private RadioGroup buttomButtonGroup;

	/** 拖动字母索引时弹出的首字母提示 */
	TextView overlay;

	/** 各类提醒的TextView */
	private TextView remindActivity, remindAnnounce,  remindShare,remind_address,buttom_remindAnnounce,
	top_remind_share,remind_topic;

	 private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();
	 private int num;
	 private TreeViewAdapter treeViewAdapter =null;

	private int newMessageCount = 0;
	/** 字母导航,搜索框布局 */
	private LinearLayout home_searchlayout;
	private View header;

	/** 后台服务启动后获得的令牌 */
	String token = Thinksns.getMy().getToken();
	String secretToken = Thinksns.getMy().getSecretToken();

	private EmployeeListAdapter employeeListAdapter;

	private NewsListAdapter mNewsListAdapter;
	private SelfGroupListAdapter selfgrouplistAdapter;
	private GroupListAdapter mGrouplistAdapter;
	private AnnounceListAdapter announceAdapter;	
	 private List<Announce> announcelist;
	
	 private List<News> newslist;

	/** 聊天列表适配器 */
	private ChatItemAdapter chatItemAdapter;
	private ListData<SociaxItem> chatList;
	/** 列表底部的footer */
	private View footer;
	/** footer显示内容 */
	private TextView footertext;
	private TextView upload_address;
	private ImageView upload_image;

	private TextView group_edit;//上传分组
	
	private boolean groupIsRefreshed = false;

	private List<Activity> activitylist;
	private ActivityListAdapter activityAdapter;
	private WeiboList weibolist;
	
	private List<Employee> employeelist;
	private List<Group> grouplist;
	
	private List<SelfGroup> selfgrouplist;
	
	/**我的专题*/
	private List<News> topiclist;
	private MyTopicAdapter topicListAdapter;
	/** 带下拉刷新的主列表 */
	private MyListView  mlistview;
    private MyListView mylistview_home_contacts;//联系人列表
    
	private boolean announceIsRefreshed;
	private boolean newsIsRefreshed;
	private boolean activityIsRefreshed;
	private boolean colleagueIsRereshed;
	private boolean chatListIsRefreshed;
	private boolean deptsIsRefreshed;
	private boolean topicIsRefreshed;
	private boolean selfGroupIsRefreshed;

	/**分组隐藏 展示*/
	private FrameLayout my_colleague_layout;
	
	/** 地址簿首字母索引分组 */
	private LetterlistViewForFriend myletterview;
	HashMap<String, Integer> alphaIndex;

	/** 在这里需要通过handler更新UI的操作 */
	Handler handler;
	private MyHandler myhandler;
	/** 首字母对话框内容 */
	OverlayThread overlayThread;
	/** 根据输入框变化来动态变化搜索框显示内容 */
	private AutoCompleteTextView edit_seach;
	 private EmployeeListAdapter    searchresult_adapter;
	private List<Employee>         searchresult_employeelist;

	/** 更多页面 */
	private ScrollView more_list;
	/** 应用实例 */
	Thinksns app;
	private MyColleagueSqlHelper myColleagueSqlHelper;
	private MyDeptsSqlHeler myDeptsSqlHelper;

	/** 窗口首字母管理器 */
	private WindowManager windowManager;
	private ShiDaoHomeActivity ra;
	private int announceCount = 0, activityCount = 0, feedCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		app = (Thinksns) getActivity().getApplication();
		// title is static, so it is shared by all instances.
		title = "新闻";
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

			// The unread counts are copied from MessageService's static fields when the view is
			// created and are changed later only by this fragment.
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

		footertext = (TextView) footer.findViewById(R.id.footer_view);

		/** 动态隐藏头部标题列表 */
		header = getLayoutInflater(savedInstanceState).inflate(
				R.layout.myshidao_header, null);
		header.setVisibility(View.GONE);
		mlistview = (MyListView) view.findViewById(R.id.mylistview_home);//home
		mylistview_home_contacts = (MyListView) view.findViewById(R.id.mylistview_home_contacts);
		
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
		mNewsListAdapter.setList(newslist);
		mlistview.setAdapter(mNewsListAdapter);//home 的listview与适配器
		
		mlistview.setOnItemClickListener(mlistview_clicklistener);
		
		mylistview_home_contacts.setOnItemClickListener(mlistview_clicklistener);

		announcelist = new ArrayList<Announce>();
		announceAdapter = new AnnounceListAdapter(getActivity());
		announceAdapter.setList(announcelist);

		/** 活动数据表 */
		activitylist = new ArrayList<Activity>();
		activityAdapter = new ActivityListAdapter(getActivity());
		activityAdapter.setList(activitylist);

		employeelist = new ArrayList<Employee>();
		// The search adapter below is also bound to mlistview, though search results are shown in
		// the contacts list.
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
		
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {

				/** 用于接收msg.what为1 聊天数据和消息数量提醒 */
				switch (msg.what) {

				// arg2 is handed to doRefreshAddress before the employee adapter is redrawn.
				case 0:
					doRefreshAddress(msg.arg2);
					employeeListAdapter.notifyDataSetChanged();
					break;

				// arg1 carries the unread chat count and arg2 a flag for doRefreshRemindMessage.
				// The chat list is replaced only when obj is non-null.
				case 1:
					if (msg.obj != null) {
						chatList.clear();// 清除原有数据
						chatList.addAll((ListData<SociaxItem>) msg.obj);// 获取内存数据
						chatItemAdapter.notifyDataSetChanged();
					}			
					doRefreshRemindMessage(msg.arg1, msg.arg2);
					break;
					
				// 2012 is sent when the page is refreshed: it hides the top share badge, resets
				// the local share count and marks share reminders read before rebuilding the
				// header.
				case 2012:// 刷新页面时处理
					Log.v("HomeFragement", "执行了刷新");
					 top_remind_share.setVisibility(View.GONE);// 隐藏分享消息
		                feedCount = 0;
		                MessageService.doReadRemindShare();
		                 doRefreshHeader();
					break;
				// This code swaps the main list for the department tree built from
				// mPdfOutlinesCount and shows the search bar. The tree adapter is created only
				// here, so mode 9 searches that restore it depend on this message having arrived.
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
		 
		
		alphaIndex = new HashMap<String, Integer>();
		// 自定义显示首字母对话框
		overlayThread = new OverlayThread();
		/** 首字母重叠显示View布局 */
		overlay = (TextView) getLayoutInflater(savedInstanceState).inflate(
				R.layout.overlay_layout, null);
		overlay.setBackgroundResource(R.drawable.over_lay_bg);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window can be neither focused nor touched, so input goes on to the letter
		// bar under it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(
				getActivity().WINDOW_SERVICE);
		// The overlay is added to the window and removed again right away, so it is not attached
		// afterwards; setting its text later changes nothing on screen until it is added again.
		windowManager.addView(overlay, lp);

		/**索引栏*/
		myletterview = (LetterlistViewForFriend) view.findViewById(R.id.my_letterview);

		windowManager.removeView(overlay);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		/** 搜索框查询结果数据 */
		searchresult_employeelist = new ArrayList<Employee>();
		searchresult_adapter = new EmployeeListAdapter(getActivity(), mlistview,getActivity());
		/** 搜索框布局 */
		home_searchlayout = (LinearLayout) view
				.findViewById(R.id.home_searchlayout);
		/** 搜索框 */
		edit_seach = (AutoCompleteTextView) view.findViewById(R.id.edit_searchkuang);
		edit_seach.setText("");
		/**更多列表 */
		more_list = (ScrollView) view.findViewById(R.id.morelist);
		/**带查看原文的分享*/
		weibolist = (WeiboList) view.findViewById(R.id.weiboList_home);
		//指定当前的fragment
		weibolist.setFragment(this);
		/** 聊天数据库 */
		chatList = new ListData<SociaxItem>();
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
		
		// This background looper is started on every view creation and never quit in this class.
		HandlerThread handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		myhandler = new MyHandler(handlerThread.getLooper());

		/**索引条滑动事件 **/
		myletterview.setOnTouchingLetterChangedListener(new LetterlistViewForFriend.OnTouchingLetterChangedListener(){
					public void onTouchingLetterChanged(String s) {
						System.out.println(s);
						int position = -1;
						try {
							// alphaIndex.get returns null for a letter with no entry, and the
							// unboxing then throws; the catch keeps position at -1 so the list
							// does not scroll.
							position = alphaIndex.get(s);// 有可能其中一个会找不到对应的key值
						} catch (Exception e) {
							log.e(e);
						}
						if (position != -1) {
							mylistview_home_contacts.setSelection(position);
						}
						overlay.setText(s);
						overlay.setVisibility(View.VISIBLE);
						handler.removeCallbacks(overlayThread);
						// 延迟消失
						handler.postDelayed(overlayThread, 1500);
						
	                }
					
				});
			/** 监听输入框状态 */
			edit_seach.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{

					String content = edit_seach.getText().toString().trim();

					// preshowwhat keeps the last non-search mode (8 is the search-result mode), so
					// clearing the box can return to the contact list (4) or the department tree
					// (9).
					if (showwhat != 8)
					{
						preshowwhat = showwhat;
					}

					if (!content.equals(""))// 搜索框中不能为空
					{
						
						// Employees are loaded from the local colleague table only when the
						// in-memory list is empty, so a search works before any network sync.
						if(employeelist.size()==0)
						{
							employeelist = myColleagueSqlHelper.getAllMyColleague();
						}
						employeeListAdapter.setList(employeelist);
						
						// A new search runs only in the contact (4), tree (9) or search (8) modes;
						// in other modes the previous result list is reused.
						if(showwhat == 4||showwhat==9||showwhat==8)
						{
							searchresult_employeelist = employeeListAdapter
									.searchEmployee(content);
						}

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

						// When the box is cleared, only modes 4 and 9 restore their adapter; any
						// other earlier mode keeps the search adapter on the contact list.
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
					// getCurrentFocus() is used for the window token, so a missing focus view
					// would throw here. Returning false lets the Enter key still reach the text
					// view.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);}
					return false;
				}
			

			});
			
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
		
		mlistview.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// 以下处理每次下拉刷新的网络请求，下拉刷新只加载第一页
				switch (showwhat) {
				case 1:
					/** 执行刷新时，分页为1资源为新闻 */
					newspage = "1";

					Log.v("执行刷新", "新闻");
					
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
							// Any String result is toasted, including a successful JSON body.
							if (result instanceof String)// 返回值判定
								ToastUtil.shortToast(result.toString());
							try {
								// The API calls return false on ApiException, and a non-String
								// result makes the String cast below throw; the catch then only
								// ends the refresh animation, leaving the old list contents in
								// place.
								if (!result.equals("null")){
									JSONObject data = new JSONObject((String) result);
									HomeFragment.this.num = Integer.parseInt(data.get("count").toString());
									totalpage = data.get("totalPages").toString();
									// A total of 0 or 1 pages means there is nothing beyond the
									// first page, so the list is marked exhausted at once.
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
									// The page counter moves one ahead of the page just read, so
									// the next footer load asks for the following page. Example:
									// after a refresh newspage goes from "1" to "2"; with
									// totalPages "1" it equals "2", so the list is marked
									// exhausted.
									newspage = String.valueOf(Integer.parseInt(newspage)+1);
									if (newspage.equals(String.valueOf(Integer.parseInt(totalpage)+1))) {
										newsIsRefreshed = true;
									} else {
										newsIsRefreshed = false;
									}
									

								}
							}
							catch (Exception e) {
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
								ToastUtil.shortToast(result.toString());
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
								ToastUtil.shortToast(result.toString());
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
					
					// Contact sync has no paging; the whole address book comes back in one
					// response keyed by initial letter.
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
								ToastUtil.shortToast(result.toString());
							// 处理网络数据
							try {
								if (!result.equals("null")) {
									employeelist.clear();
									myColleagueSqlHelper.clearMyColleagueDatabase();
									JSONObject data = new JSONObject((String) result);
									// Only keys 'A' to 'Z' are read, in alphabetical order; a key
									// outside that range is ignored. Each letter present first
									// adds a header Employee built from the letter, then that
									// letter's people. The local colleague table is cleared above,
									// so after this loop it holds only the people from this
									// response.
									for (char letter = 'A'; letter <= 'Z'; letter++) {
										if (data.has("" + letter)) {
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

							footertext.setText("");

							employeeListAdapter.notifyDataSetChanged();
							mlistview.onRefreshComplete();
							// The count shown comes from the database, not the in-memory list, so
							// it excludes the letter header rows; it is shown even when the sync
							// failed.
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
									// The cached message table is emptied only when it already has
									// rows, then refilled from the fresh inbox so the cache
									// matches the server.
									if (dbSize > 0) {
										mDBhelp.clearCacheDB();
									}

									for (SociaxItem msg : (ListData<SociaxItem>) result) {
										mDBhelp.addMessage((Message) msg);
										newMessageCount += ((Message) msg)
												.getNewMsg();
									}
									// Sent after the messages are stored so case 1 of handler can
									// update the unread reminders. The message's obj is null, so
									// that case keeps the chat list as it is; it is rebuilt from
									// the database just below.
									android.os.Message msg = new android.os.Message();
									msg.what = 1;
									msg.arg1 = newMessageCount;
									msg.arg2 = 1;
									handler.sendMessage(msg);

									ListData<SociaxItem> cl = mDBhelp
											.selectMessage();
									chatList.addAll(cl);
									// 最后:显示数据
									footertext.setText("更多");
									chatItemAdapter.notifyDataSetChanged();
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
							Log.v("group list result=", result.toString());
							// 处理网络数据
							try {
								if (!result.equals("null")){
									JSONObject data = new JSONObject((String) result);
									// A Group built with an empty string is added first as the
									// list head. The first entry of the "my" array and of the
									// "join" array carries the section title, so each title
									// appears once even if the array is empty in the other
									// section.
									Group grouphead = new Group("");
									grouplist.add(grouphead);
									JSONArray listdata_1 = data.getJSONArray("my");
									Log.v("总数据数=", String.valueOf(listdata_1.length()));
									for (int i = 0, length = listdata_1.length(); i < length; i++) {
										JSONObject group_1 = listdata_1.getJSONObject(i);
										Group group;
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
							// result.toString() is called outside the try, so a null result ends
							// this step with an exception before the adapter update.
							ToastUtil.shortToast(result.toString());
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
								ToastUtil.shortToast(result.toString());
							try {
								if (!result.equals("null")){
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
										ToastUtil.shortToast(result.toString());
									
									Log.v("result",result.toString());
									
									// The head row is added before parsing, so even a failed or
									// empty response leaves one row in the private-group list.
									selfgrouplist.clear();
									SelfGroup grouphead = new SelfGroup("");
									selfgrouplist.add(grouphead);//添加头部
									
									try {
										if (!result.toString().equals("null")){
											JSONArray data = new JSONArray((String) result);
											// An empty array is accepted and leaves only the head
											// row.
											if(data.equals(null)||data.length()==0)
												;
											else
											{	
													for (int i = 0, length = data.length(); i < length; i++) {
														JSONObject group_i = data.getJSONObject(i);
														SelfGroup group;
														
														// Only the first private group carries the section
														// title; the rest take an empty title.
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
			public void onClick(View v) {
				// Footer taps load the next page only for news (1), activity (2), announce (3) and
				// topic (11); other modes ignore the tap. The matching "IsRefreshed" flag is set
				// to true before the task starts, so a second tap during loading only shows "no
				// more data" rather than starting a duplicate request for the same page.
				switch (showwhat) {
				case 1:/** 资源展开新闻列表 */
					if (newsIsRefreshed) {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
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
		// The title is pushed into the host activity's title bar only when the host is a
		// ShiDaoHomeActivity; any other host keeps its own title.
		if (getActivity() instanceof ShiDaoHomeActivity) {
			ra = (ShiDaoHomeActivity) getActivity();
			ra.mTitleTextView.setText(getTitle());// 标题部分的
		}
		Intent intent = new Intent();
		// A broadcast with this action is sent once per view creation, after all listeners are
		// wired, so any receiver that reacts to it finds the fragment's views ready.
		intent.setAction("654321MyOtherNotify");
		getActivity().sendBroadcast(intent);
		return view;
	}

/**
 * Runnable posted to handler 1500 ms after each letter touch on the index bar; hides the floating
 * letter overlay. The touch listener removes any pending instance before reposting, so only the
 * last touch's timer fires.
 */
public class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
		}
	}
}
