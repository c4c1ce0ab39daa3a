/*
 * Shows the detail of a news item or a topic, which the caller picks through the "title" extra,
 * and lets the user digg it, comment on it, delete it and change its text size. onCreate wires the
 * views and starts sendReadNewsDetailTask, whose onPostExecute renders the HTML into the WebView,
 * fills the date, title and digg count, and in topic mode also loads comments and shows the action
 * bar. The digg and delete tasks reuse the id and the shared hasDigg and digg_count fields, and a
 * REFRESH broadcast clears the comments and reruns the detail task. When a page finishes loading,
 * MyWebViewClient injects script that turns each image tap into a special URL, which it intercepts
 * to open the image viewer.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.adapter.NewsCommentAdapter;
import com.melbeno.shidao.model.NewsComment;
import com.melbeno.shidao.unit.Utility;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻/主题详情页，新闻与主题共用此Activity。
 * intent中的newsid为新闻或主题的ID，title为"主题详情"时按主题显示。
 */
public class NewsActivity extends Activity implements View.OnClickListener{
	/**
	 * Broadcasting an intent with this action makes mRefreshBroadcastReceiver clear the comments
	 * and refetch the detail; the receiver is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	public static String REFRESH = "NEWSACTIVITY.REFRESH";

	/**
	 * Header text captured after the intent's title is applied; when it equals "主题详情" the page
	 * runs in topic mode, which adds the cover image, parses comments and shows the digg, comment
	 * and delete bar.
	 */
	private String toptitle;
	private TextView title;
	private TextView news_content;
	private TextView news_create;
	private TextView news_title;
	private TextView news_digg;
	private WebSettings  webSettings;
	private WebView newsWebView;
	private ImageView back;
	private String id;//新闻的ID
	private TextView textSize;
	private LinearLayout diggLayout;
	private TextView textNewsComment;
	private TextView text_comment, text_digg,text_more;
	private ListView comment_lv;
	private NewsCommentAdapter comment_adapter;
	private View footer;
	/**
	 * Mirrors the server's digg flag from the detail response; sendDiggNewsTask reads it to choose
	 * between removing and adding the digg, then flips it on success.
	 */
	private boolean hasDigg;
	/**
	 * Kept as text and moved by one on each successful digg change, e.g. "5" with hasDigg false
	 * becomes "6".
	 */
	private String digg_count = "0";
	private List<NewsComment> comment_list;

	private FrameLayout frame_layout;//添加布局
	private PopupWindow pop;//弹窗
	private TextView tv3,tv4,tv5,tv6,tv7;
	/**
	 * 1 while the font popup is showing, 0 otherwise; each click handler checks it so pop is
	 * dismissed before the handler acts.
	 */
	private int state = 0; 
	/**
	 * Ranges over 1 to 5, matching SMALLEST through LARGEST, and is set from the WebView's current
	 * text size at the end of onCreate.
	 */
	private int fontSize = 3;

	private LayoutInflater mInflater;

	Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);


		this.setContentView(R.layout.newsdetail);
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH);
		// Registered before any other setup so that a refresh sent while this screen is alive
		// reaches it; it is unregistered in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver, filter);

		title = (TextView)findViewById(R.id.title);
		news_content = (TextView) findViewById(R.id.news_content);
		news_create = (TextView) findViewById(R.id.news_create);
		news_title = (TextView) findViewById(R.id.news_title);

		newsWebView = (WebView) findViewById(R.id.news_webview);
		textSize = (TextView) findViewById(R.id.textSize);
		newsWebView.setBackgroundColor(0);//去除白色背景
		
		// 初始化控件
		diggLayout = (LinearLayout) findViewById(R.id.digg_layout);
		news_digg = (TextView) findViewById(R.id.news_digg);
		textNewsComment = (TextView) findViewById(R.id.news_comment);
		comment_list = new ArrayList<NewsComment>();
		comment_adapter = new NewsCommentAdapter(this);

		comment_lv = (ListView) findViewById(R.id.comment_lv);

		back=(ImageView) this.findViewById(R.id.icon__back);
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);//添加页面

		text_comment = (TextView) findViewById(R.id.text_comment);
		text_digg = (TextView) findViewById(R.id.text_digg);
		text_more = (TextView) findViewById(R.id.text_more);
		hasDigg = false;
		//从列表传递过来的参数
		Intent intent = this.getIntent();
		// Passed as the third argument to the detail, digg and delete tasks and as "topic_id" to
		// the comment screen.
		id = intent.getStringExtra("newsid");
		if(intent.hasExtra("title")) {
			title.setText(intent.getStringExtra("title"));
		}
		//新闻详情时显示右边快捷功能键
		if(title.getText().equals("新闻详情")){
			// Visibility value 0 is View.VISIBLE.
			findViewById(R.id.group_right_btn).setVisibility(0);
		}
		// The adapter receives comment_list before any data arrives; the detail task later clears
		// and refills this same list object and then calls notifyDataSetChanged.
		comment_adapter.setList(comment_list);
		comment_lv.setAdapter(comment_adapter);
		//标题用于区分新闻和主题
		toptitle=title.getText().toString();

		// 设置webview排版并启用JS
		webSettings = newsWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript must be on for the javascript: URL run in addImageClickListner to take
		// effect.
		webSettings.setJavaScriptEnabled(true);

		newsWebView.setWebViewClient(new MyWebViewClient());

		// Arguments are the user's token, secret token and the item id; every field on the screen
		// is filled in that task's onPostExecute.
		new sendReadNewsDetailTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),id);

		/*添加返回按钮监听器*/
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (state==1) {
					state = 0;
					pop.dismiss();// 隐藏
				}
				finish();
			}
		});
		/*供新闻赞、评论、更多使用*/
		text_digg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fourth argument carries hasDigg as text, but doInBackground reads the
				// hasDigg field itself to pick between removing and adding the digg.
				new sendDiggNewsTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),
						id,hasDigg+"");				
				if (state==1) {
					state = 0;
					pop.dismiss();// 隐藏
				}
			}
		});
		
		text_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// send_type 1 together with topic_id opens the comment screen for posting on this
				// item.
				Intent intent = new Intent(NewsActivity.this,TopicCommentActivity.class);
				intent.putExtra("topic_id", id);
				intent.putExtra("send_type", 1);
				startActivity(intent);
				if (state==1) {
					state = 0;
					pop.dismiss();// 隐藏
				}
			}
		});
		
		text_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				showDialog();
				if (state==1) {
					state = 0;
					pop.dismiss();// 隐藏
				}				
			}
		});
		
		comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (state==1) {
					state = 0;
					pop.dismiss();// 隐藏
				}

				Intent intent = new Intent(NewsActivity.this,TopicCommentActivity.class);
				intent.putExtra("topic_id", id);
				intent.putExtra("send_type", 1);
				// The comment id arrives as a string and is parsed here, so a non-numeric id
				// throws NumberFormatException inside this click handler.
				intent.putExtra("commentId",Integer.parseInt(comment_list.get(arg2).getComment_id()));
				intent.putExtra("uid", comment_list.get(arg2).getUser().getUid());
				intent.putExtra("username", comment_list.get(arg2).getUser().getUserName());
				startActivity(intent);
			}
		});
		
		//根据当前字体初始化fontSize
		if(this.webSettings.getTextSize() == WebSettings.TextSize.SMALLEST  ) {
			fontSize = 1;
		}else if(this.webSettings.getTextSize() == WebSettings.TextSize.SMALLER ) {
			fontSize = 2;
		}else if(this.webSettings.getTextSize() == WebSettings.TextSize.NORMAL  ) {
			fontSize = 3;
		}else if(this.webSettings.getTextSize() == WebSettings.TextSize.LARGER ) {
			fontSize = 4;
		}else if(this.webSettings.getTextSize() == WebSettings.TextSize.LARGEST  ) {
			fontSize = 5;
		}

		//右上角字体菜单
		findViewById(R.id.group_right_btn).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The button toggles: with the popup open, a click only dismisses it.
						if (state==1) {
							state = 0;
							pop.dismiss();// 隐藏
						} else   if (state==0) {
							LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.mypopup_memu, null);
							// -2 is LayoutParams.WRAP_CONTENT, so the popup sizes itself to the
							// inflated layout.
							pop = new PopupWindow(layout, -2, -2);
							pop.showAsDropDown(findViewById(R.id.group_right_btn));
							state = 1;
							//layout和pop中的控件初始化
							tv3 = (TextView)layout.findViewById(R.id.autoupdate);        
							tv4 = (TextView)layout.findViewById(R.id.about);  
							tv5 = (TextView)layout.findViewById(R.id.search);  
							tv6 = (TextView)layout.findViewById(R.id.exit);  
							tv7 = (TextView)layout.findViewById(R.id.msg_to_all);		    
							//设置字体选项的文字
							tv3.setText("小号字体");
							tv4.setText("中号字体");
							tv5.setText("大号字体");
							tv6.setVisibility(View.GONE);
							tv7.setVisibility(View.GONE);

							tv3.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									// Each choice sets the size directly and closes the popup;
									// fontSize is not changed here, so the textSize button keeps
									// cycling from its own value.
									webSettings.setTextSize(WebSettings.TextSize.SMALLER);
									state = 0;
									pop.dismiss();// 隐藏
								}
							});
							tv4.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									webSettings.setTextSize(WebSettings.TextSize.NORMAL);
									state = 0;
									pop.dismiss();// 隐藏
								}
							});
							tv5.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									webSettings.setTextSize(WebSettings.TextSize.LARGER);
									state = 0;
									pop.dismiss();// 隐藏
								}
							});
						}
					}
				});

		//主题详情内容的字体调整，默认中等字体为3
		textSize.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Increments first and wraps anything above 4 back to 2; starting from 3 the taps
				// give 4 (T大), then 2 (T小), then 3 (T中), then 4 again.
				fontSize = fontSize +1;
				if (state==1) {
					state = 0;
					pop.dismiss();// 隐藏
				}
				if(fontSize >4 ) {
					fontSize = 2;
				}
				switch( fontSize) {
					case 1:	
						textSize.setText("T最小");
						webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
						break;
					case 2:	
						textSize.setText("T小");
						webSettings.setTextSize(WebSettings.TextSize.SMALLER);
						break;
					case 3:
						textSize.setText("T中");
						webSettings.setTextSize(WebSettings.TextSize.NORMAL);
						break;
					case 4:
						textSize.setText("T大");
						webSettings.setTextSize(WebSettings.TextSize.LARGER);
						break;
					case 5:
						textSize.setText("T最大");
						webSettings.setTextSize(WebSettings.TextSize.LARGEST);
						break;
				}
			}
		});
	}	

	//界面点击事件
	@Override
	public void onClick(View v) {
		// Tapping anywhere routed to this listener only closes the font popup if it is open.
		if (state==1) {
			state = 0;
			pop.dismiss();// 隐藏
		}
	}

	/**
	 *  js通信接口
	 */	
	public class JavascriptInterface {
		private Context context;
		public JavascriptInterface(Context context) {
			this.context = context;
			Log.v("NewsActivity-->JavascriptInterface","create interface");
		}

		public void openImage(String img) {
			Log.v("NewsActivity-->JavascriptInterface-->openImage()",img);
			System.out.println(img);
			Intent intent = new Intent();
			intent.setClass(NewsActivity.this, ThinksnsImageView.class);
			intent.putExtra("url",img);
			NewsActivity.this.startActivity(intent);
		}
	}

	/**
	 * WebView客户端，页面加载完成后为图片添加点击事件
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The script encodes the image source with encodeURIComponent, so the remainder after
			// the prefix is decoded, e.g. "imagelistner:a%2Fb.jpg" yields "a/b.jpg"; returning
			// true keeps the WebView from navigating.
			if (url != null && url.startsWith(IMAGE_URL_PREFIX)) {
				new JavascriptInterface(getApplication()).openImage(Uri.decode(url.substring(IMAGE_URL_PREFIX.length())));
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override  
		public void onPageFinished(WebView view, String url) {  

			view.getSettings().setJavaScriptEnabled(true);  
			super.onPageFinished(view, url); 
			Log.v("NewsActivity-->MyWebViewClient","finished MyWebViewClient");
			// Handlers can be attached only after the page has finished, since the img nodes exist
			// only then.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
			Log.v("NewsActivity-->MyWebViewClient","create MyWebViewClient");
		}


		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(NewsActivity.REFRESH)) {
				// Old comments are cleared and the adapter notified before the refetch, so stale
				// rows vanish while the new detail loads.
				comment_list.clear();
				comment_adapter.notifyDataSetChanged();
				new sendReadNewsDetailTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),id);
			}
		}

	};

	@Override 
	protected void onDestroy() {
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	};
	@Override
	public void openOptionsMenu() {

		super.openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 0, 1 and 2 are the ones matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "字体偏小");

		menu.add(1, 1, 0, "字体适中");

		menu.add(2, 2, 0, "字体偏大");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case 0:
				webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 1:
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 2:
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
				break;
		}

		// Returns true for every item, including ids outside 0 to 2.
		return true;

	}

	/**
	 * Deletes the topic; the arguments are token, secret token and topic id, and an ApiException
	 * is turned into Boolean false.
	 */
	class sendDeleteTopicTask extends AsyncTask<String,Void,Object>{
		ProgressDialog progressDialog ;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			try {
				// token,secretToken,topic_id
				return Api.deleteTopic(arg0[0], arg0[1], arg0[2]);
			} catch (ApiException e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A failed call shows up as Boolean false from doInBackground; the strings "false" and
			// "null" from the API are handled as failures too.
			if(result.equals("false") || result.equals(false) || result.equals(null) || result.equals("null") ){
				Toast.makeText(NewsActivity.this,"请求失败,请重新发送",Toast.LENGTH_SHORT).show();
				return ;
			}
			try {
				Log.v("data",result.toString());
				// Success requires the exact text "1" including its quotes, i.e. a JSON string
				// literal; the screen then broadcasts the topic list refresh action and closes
				// itself.
				if(result.toString().equals("\"1\"")) {// status=1执行成功				
					//通知刷新列表
					Intent intent = new Intent();
					intent.setAction("com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH");
					sendBroadcast(intent);					
					Toast.makeText(NewsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();					
					finish();
				}else { // status=0;
					Toast.makeText(NewsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.v("NewsActivity-->sendDeleteTopic-->Exception",e.toString());
			}
		}
	}

	class sendDiggNewsTask extends AsyncTask<String,Void,Object>{
		ProgressDialog progressDialog ;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... arg0) {
			try {
				// hasDigg is read on the background thread when the task runs, not when the click
				// happened.
				if(hasDigg){// 当前已赞，则取消赞
					return Api.diggdelNews(arg0[0], arg0[1], arg0[2]);
				}else{
					return Api.diggaddNews(arg0[0], arg0[1], arg0[2]);
				}
			} catch (ApiException e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result.equals("false") || result.equals(false) || result.equals(null) || result.equals("null") ){
				Toast.makeText(NewsActivity.this,"请求失败,请重新发送",Toast.LENGTH_SHORT).show();
				return ;
			}
			try {
				// The reply must be a JSON object with "status"; on "1" the digg flag and count
				// flip, otherwise "info" is shown if present, and any parse error is only logged.
				JSONObject datajson = new JSONObject(result.toString());
				if(datajson.getString("status").equals("1")) {// status=1执行成功
					if(hasDigg) {// 赞--》 取消赞
						Toast.makeText(NewsActivity.this, "取消赞成功", Toast.LENGTH_SHORT).show();
						hasDigg = false;
						text_digg.setText("赞");

						// Example: digg_count "6" while digged becomes "5" and the label reads
						// "赞(5)".
						digg_count = (Integer.parseInt(digg_count)-1) + "";
						news_digg.setText("赞("+digg_count+")");
					}else{// 取消赞 --》赞
						hasDigg = true;

						digg_count = (Integer.parseInt(digg_count)+1) + "";
						Toast.makeText(NewsActivity.this, "赞成功", Toast.LENGTH_SHORT).show();
						text_digg.setText("已赞");
						news_digg.setText("已赞("+digg_count+")");
					}
				}else { // status=0;
					if(datajson.has("info")){
						Toast.makeText(NewsActivity.this, datajson.getString("info"), Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				Log.v("NewsActivity" ,"json解析出错");
			}
		}
	}  

	/**
	 * Asks for confirmation before deleting; only the positive button starts sendDeleteTopicTask
	 * with the current id.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage("确定要删除此主题吗?");  
		builder.setTitle("提示");  
		builder.setPositiveButton("确认", 
				new android.content.DialogInterface.OnClickListener() {  
			@Override
			public void onClick( 
					DialogInterface dialog, int which) {
				new sendDeleteTopicTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),id);
				dialog.dismiss();  
			}  
		});  
		builder.setNegativeButton("取消",  
				new android.content.DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
			}  
		});  
		builder.create().show();
	}  

	/*
	* 供新闻详情和主题详情使用
	*/
	private String news_uid = "";
	class sendReadNewsDetailTask extends AsyncTask<String,Void,Object>{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Object doInBackground(String... arg0) {
			try {
				return Api.readNewsDetail(arg0[0],arg0[1],arg0[2]);
			} catch (ApiException e) {
				e.printStackTrace();
				return false;
			}
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result instanceof String){
				Log.v("NewsActivity", result.toString());
			}
			try {

				// The text "null" means there is no detail, and rendering is skipped, but the
				// visibility block after the try still runs.
				if (!result.equals("null")) {//返回的不是空
					comment_list.clear();
					JSONObject data = new JSONObject((String)result);
					StringBuilder newsdetail = new StringBuilder();
					newsdetail.append(data.get("news_content").toString());

					// In topic mode a cover image is appended as an img tag after the content,
					// unless the cover name is blank once spaces are removed or "from" is "0".
					if(data.has("img_cover") && toptitle.equals("主题详情")) {

						Log.v("img_cver",data.getString("img_cover"));									    	
						if(data.getString("img_cover").replaceAll(" ", "").equals("") || data.getString("img_cover").equals(null) || data.getString("from").equals("0")){
							newsWebView.loadDataWithBaseURL(null,newsdetail.toString(), "text/html", "utf-8", null);
						}else{  
							StringBuilder imgTurl = new StringBuilder();
							// The img source is a fixed server path followed by "/data/upload/"
							// and the cover file name.
							imgTurl.append(
									"<img src=\"http://").append("203.0.113.7/shidao/")
									.append("/data/upload/").append(data.getString("img_cover")).append("\">"); 
							newsWebView.loadDataWithBaseURL(null,newsdetail.toString()+imgTurl.toString(), "text/html", "utf-8", null);
						}   			    
					}else{
						newsWebView.loadDataWithBaseURL(null,newsdetail.toString(), "text/html", "utf-8", null);
					}
					// Dates longer than 16 characters are cut to their first 16, e.g. a
					// 19-character timestamp loses its last three characters.
					int len = ((String)data.get("created")).length();
					news_create.setText(len>16?((String)data.get("created")).substring(0,16):(String)data.get("created"));
					news_title.setText((String)data.get("news_title"));
					digg_count = data.getString("digg_count");
					// A diggArr of "1" means the current user has already dugg this item, which
					// sets hasDigg and the "已赞" labels.
					if(data.getString("diggArr").equals("1")) {
						hasDigg = true;
						text_digg.setText("已赞");
						news_digg.setText("已赞("+data.getString("digg_count")+")");
						
					}
					else {
						hasDigg = false;
						text_digg.setText("赞");
						news_digg.setText("赞("+data.getString("digg_count")+")");
					}
					//发布者uid
					news_uid = data.getString("uid");

					if(toptitle.equals("主题详情")){

						// Each element of the "data" array becomes a NewsComment, and the comment
						// count comes from the separate "count" field.
						JSONArray jsComment = data.getJSONArray("data");
						if(jsComment.length()>0){
							for(int i=0;i<jsComment.length();i++){
								NewsComment commentI = new NewsComment(jsComment.getJSONObject(i));
								comment_list.add(commentI);
							}
						}
						//添加评论数目
						textNewsComment.setText("评论("+data.getString("count")+")");
						
						textSize.setVisibility(View.VISIBLE);
						
						comment_adapter.notifyDataSetChanged();

						Utility.setListViewHeightBasedOnChildren(comment_lv);

					}


				}

			} catch (Exception e) {
				// Any failure, such as a missing key, bad JSON or a Boolean false result failing
				// the String cast, is printed and the previous content stays.
				e.printStackTrace();
			}
			//判断是否为主题页面显示功能按钮
			if(toptitle.equals("主题详情")){					
				if (news_uid.equals(Thinksns.getMy().getUid()+"")){
					text_more.setVisibility(View.VISIBLE);			
				}else{
					text_more.setVisibility(View.GONE);
				}  
				diggLayout.setVisibility(View.VISIBLE);
				comment_lv.setVisibility(View.VISIBLE);
				frame_layout.setVisibility(View.VISIBLE);
				// Hidden in both branches, overriding the VISIBLE set during comment loading.
				textSize.setVisibility(View.GONE);
			}else{
				textSize.setVisibility(View.GONE);
			}
			newsWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by the injected script and shouldOverrideUrlLoading; the two must agree for image
	 * taps to be caught.
	 */
	private static final String IMAGE_URL_PREFIX = "imagelistner:";

	/*
     * 为网页中的图片添加点击事件
     */
	private void addImageClickListner() {
		//这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在点击时跳转到imagelistner:地址，由WebViewClient拦截后调用openImage函数
		Log.v("NewsActivity-->addImageCliclListner","create ");
		// The injected function sets onclick on every img present at that moment, sending the page
		// to the prefix plus the encoded image source.
		newsWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.location.href=\"" + IMAGE_URL_PREFIX + "\"+encodeURIComponent(this.src);      }  }})()");
		Log.v("NewsActivity-->addImageCliclListner","create finished");
	}
}
