package com.melbeno.shidao.slidandfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.melbeno.shidao.activity.NewsActivity;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.News;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.db.ChatListSqlhelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.chat.WeiChatSendActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends CommonFragment{
	private static final CommonLog log = LogFactory.createLog();
	private static boolean isTimer =false;//监听动画是否启动
	private String annpage;
	Thinksns app;
	private List<News> galleryList;
	private RelativeLayout galleryRoot;
	private ViewGroup group;
	Handler handler;
	private ImageAdapter imageAdapter;
	private MyColleagueSqlHelper myColleagueSqlHelper;
	private MyHandler myhandler;
	private RadioButton news;
	private List<News> newslist;
	TextView overlay;
	public View picNewView;
	private boolean preMessageHasDeal;
	private ImageView smalldot;
	private ImageView[] smalldots;
	private TextView tv_pic_title;
	private int index = 0;
	private int newMessageCount = 0;
	Timer timer = null;
	String token = Thinksns.getMy().getToken();
	String secretToken = Thinksns.getMy().getSecretToken();
	private int messageCount = 0;
	ResultHandler resultHandler = new ResultHandler();

	//arg1为1时同步联系人到本地数据库，为2时更新聊天列表
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 1: {
				String result = msg.obj.toString();
				try {
					// The contact list is replaced only when the reply is not the text "null", and
					// the table is cleared before the new rows are written.
					if (!result.equals("null")) {
						myColleagueSqlHelper.clearMyColleagueDatabase();
						JSONObject data = new JSONObject(result);
						//按首字母A-Z分组保存联系人
						for (char ch = 'A'; ch <= 'Z'; ch++) {
							if (data.has(String.valueOf(ch))) {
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
				// This count is shown whatever happened above, including after a failed parse, so
				// it reports the rows in the table rather than a confirmed sync.
				Toast.makeText(getActivity(), "\u540c\u6b65\u8054\u7cfb\u4eba\u6210\u529f!\u672c\u5730\u6570\u636e\u5e93\u5171"
						+ myColleagueSqlHelper.getAllMyColleague().size() + "\u4f4d\u8054\u7cfb\u4eba!", Toast.LENGTH_SHORT).show();
				android.os.Message uimsg = new android.os.Message();
				uimsg.what = 0;
				uimsg.arg2 = msg.arg2;
				handler.sendMessage(uimsg);
				break;
			}
			case 2: {
				ChatListSqlhelper chatListSqlhelper = app.getMyMessageSql1();
				try {
					int dbSize = chatListSqlhelper.getMsgListSize();
					// The cached chat list is emptied before refilling so the table holds only the
					// latest inbox, with no duplicates from earlier refreshes.
					if (dbSize > 0) {
						chatListSqlhelper.clearCacheDB();
					}
					// The unread total is rebuilt from zero on every refresh, summing each
					// conversation's new-message count, so it matches the list just written.
					newMessageCount = 0;
					for (SociaxItem mesg : (ListData<SociaxItem>) msg.obj) {
						chatListSqlhelper.addMessage((Message) mesg);
						newMessageCount = newMessageCount + ((Message) mesg).getNewMsg();
					}
					ListData<SociaxItem> cl = chatListSqlhelper.selectMessage();
					Log.v("\u65b0\u7684\u672a\u8bfb\u804a\u5929\u6570", String.valueOf(newMessageCount));
					android.os.Message masg = new android.os.Message();
					masg.what = 1;
					masg.arg1 = newMessageCount;
					messageCount = newMessageCount;
					masg.arg2 = 1;
					masg.obj = cl;
					handler.sendMessage(masg);
					// Lets the next timer tick request again; it is set only after a successful
					// pass, so an exception here keeps further refreshes from starting.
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
			public void run() {
				android.os.Message message= new android.os.Message();
				message.what=2;
				// Reads the current selection and steps one past it, so each tick advances exactly
				// one slide from wherever the user left the gallery.
				index=mGallery.getSelectedItemPosition();
				index++;
				handler.sendMessage(message);
			}
		};

		// 滚动下一张
				final Handler handler = new Handler() {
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
	        	// The image memory cache may use a quarter of the available memory.
	        	cacheParams.setMemCacheSizePercent(context, 0.25f);
	        	mHeadImageFetcher=new ImageFetcher(context, 1000);
	        	mHeadImageFetcher.setLoadingImage(R.drawable.news_is_loading);
	        	mHeadImageFetcher.addImageCache(cacheParams);
	        	mHeadImageFetcher.setExitTasksEarly(false);
			} catch (Exception e) {
				Log.v("Err",e.toString());
			}
		}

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
			// Shows at most the first 16 characters of the creation time; shorter values are shown
			// whole.
			mHolder.newsCreate.setText(len_created>16?this.list.get(position).getCreated().substring(0, 16):this.list.get(position).getCreated());
			// An empty image address hides the picture; otherwise the loading picture is shown
			// until the fetcher replaces it.
			if(this.list.get(position).getImageUrl().equals("")){
				//如果图片地址为空，则不显示
				mHolder.newsImage.setVisibility(View.GONE);
			}else{
				mHolder.newsImage.setVisibility(View.VISIBLE);
				mHolder.newsImage.setImageResource(R.drawable.news_is_loading);
			}
			// The tag is the last path segment of the image address, the text after the final
			// slash.
			mHolder.newsImage.setTag(this.list.get(position).getNewsImage().substring(url_temp.lastIndexOf("/") + 1));
			if(this.list.get(position).getIsTop().equals("1"))
				mHolder.newsIsTop.setVisibility(View.VISIBLE);
			else
				mHolder.newsIsTop.setVisibility(View.GONE);
			//加载图片
			mHeadImageFetcher.loadImage(this.list.get(position).getImageUrl(), mHolder.newsImage);
			// Only the first row carries the slideshow header; every other row hides it, so the
			// header scrolls with the list.
			if(position==0){//第一行显示图片view，其余不显示及占位
				mHolder.layoutViewGroup.setVisibility(View.VISIBLE);
				//初始化幻灯片数据
				setGallery((View) mHolder.layoutViewGroup);
			}else{
				mHolder.layoutViewGroup.setVisibility(View.GONE);
			}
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
				// The slideshow request goes out each time row 0 is rebound, and each call also
				// replaces galleryList and the adapter, so a late reply fills the newest list.
				new sendPicNewsTask().execute(new String[] { token, secretToken });
				galleryRoot=(RelativeLayout) picNewView.findViewById(R.id.gallary);
				mGallery=(Gallery) picNewView.findViewById(R.id.gallery1);
				group =(ViewGroup) picNewView.findViewById(R.id.viewGroup);
				tv_pic_title=(TextView) picNewView.findViewById(R.id.tv_pic_title);
				//创建容器
				galleryList = new ArrayList<News>();
				//实例化适配器
				imageAdapter = new ImageAdapter(getActivity(), galleryList);
				mGallery.setAdapter(imageAdapter);
				// Starts the gallery far from index 0 so it can scroll backward as well as
				// forward; items are mapped to a slide by position modulo the dot count, so 200
				// with 5 slides selects slide 0.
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
							for (int i = 0; i < smalldots.length; i++) {
								if(galleryList.size()!=0){
								// The gallery position grows without limit, so the focused dot is
								// the position modulo the dot count; with 4 dots, position 203
								// focuses dot 3.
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
						if (smalldots != null && galleryList.size()!=0 ) {
							Intent intent = new Intent(getActivity(), NewsActivity.class);
							// The clicked position is reduced the same way as the dots, so it
							// relies on smalldots having exactly one entry per item in
							// galleryList.
							intent.putExtra("newsid", galleryList.get(position % smalldots.length).getNewsId());
							startActivity(intent);
							System.err.println("itemIndex");
						}
					}
				});
				
				// isTimer is static, so it stays true for the whole process: once any instance has
				// scheduled the task, a recreated fragment or adapter never schedules its own.
				if(!isTimer){//未开启定时器,则开启，否则不开
					//动画监听
					Timer timer = new Timer();
					// First scroll after 3 seconds, then one every 5 seconds; the run method
					// executes on the timer thread and only hands the move to the main-thread
					// handler.
					timer.schedule(task, 3000, 5000);
					isTimer=true;
				}
			}

	}

	public class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	//101打开聊天页面，2012刷新聊天列表
	class ResultHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 101:
				// Only a positive message id opens the chat screen; zero or a negative value does
				// nothing.
				if (msg.arg2 > 0) {
					Bundle data = new Bundle();
					Message mmsg = (Message) msg.obj;
					data.putInt("messageId", msg.arg2);
					data.putString("showcall", "showchat");
					data.putString("data", mmsg.getData());
					data.putString("chat_name", mmsg.getTitle());
					// A group id other than "0" or the text "null" marks a group chat; otherwise
					// it is a one-to-one chat.
					if (!mmsg.getGid().equals("0") && !mmsg.getGid().equals("null")) {
						//群聊
						data.putInt("type", 1);
						data.putString("colleague_group_id", mmsg.getGid());
					} else {
						//单聊，取对方的uid
						data.putInt("type", 1);
						// For a one-to-one chat the other party is whichever side is not the
						// current user, so a message the user sent opens the chat with the
						// recipient.
						if (mmsg.getFromUid() == Thinksns.getMy().getUid()) {
							data.putString("colleague_id", String.valueOf(mmsg.getToUid()));
						} else {
							data.putString("colleague_id", String.valueOf(mmsg.getFromUid()));
						}
					}
					app.startActivity(getActivity(), WeiChatSendActivity.class, data);
				}
				break;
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

	//定时触发聊天列表刷新
	class readMessageTask extends TimerTask {
		@Override
		public void run() {
			android.os.Message msg = new android.os.Message();
			msg.arg1 = 2012;
			resultHandler.sendMessage(msg);
		}
	}

	//加载聊天列表任务
	class sendChatListTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			ListData<SociaxItem> newinbox;
			try {
				newinbox = app.getMessages().getNewinbox(1);
			} catch (Exception e) {
				e.printStackTrace();
				newinbox = null;
			}
			return newinbox;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A failed inbox read comes back as null and is skipped, so no refresh message is sent
			// for it.
			if (result != null) {
				android.os.Message msg = new android.os.Message();
				msg.arg1 = 2;
				msg.obj = result;
				myhandler.sendMessage(msg);
			}
		}
	}

	//创建群组任务
	class sendCreateSelfGroupTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... params) {
			// Starts as false so a thrown ApiException is reported to the user as a failed
			// creation.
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
			// The reply counts as success unless it is false, an empty string or the text "false".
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
			ProgressDialog progressDialog;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Object doInBackground(String... params) {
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
					ToastUtil.shortToast(result.toString());
				}
				try {
					// A reply equal to the text "null" leaves the previous slides and dots
					// untouched; any parse failure is only logged.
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
						group.removeAllViews();
						// 动态创建图片提示点，数量为图片数量
						smalldots = new ImageView[galleryList.size()];
						for (int i = 0; i < galleryList.size(); i++) {
							smalldot = new ImageView(getActivity());   //实例化容器
							smalldot.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
							smalldot.setPadding(20, 0, 20, 0);
							smalldots[i] = smalldot;
							if (i == 0) {
								//默认选中第一张图片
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
						imageAdapter.notifyDataSetChanged();//刷新Gallery
						System.err.println("galleryList size "+galleryList.size());
					}
					
					
				} catch (Exception e) {
					System.err.println("pic new adapter "+e.toString());
				}
			}
		}
}
