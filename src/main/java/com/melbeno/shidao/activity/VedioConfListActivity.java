/*
 * Lists the video meetings of the current user's company and lets the user join one. onCreate
 * builds an XML query and a background thread posts it with the user's OAuth tokens through
 * sendPost. The JSON body of the reply goes to a UI-thread Handler, which fills vedioMeetingList
 * and the adapter or shows the no-meeting panel. Tapping a meeting whose status is "2" runs
 * doStep2, which requests a user sequence id and then joins through the group chat manager.
 * select_meeting1 links the tap to that later join, so it must be set before the reply arrives.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraria.base.app.TbGlabolApp;
import com.melbeno.shidao.adapter.VedioMeetingAdapter;
import com.melbeno.shidao.model.VedioMeeting;
import com.melbeno.sociax.unit.SociaxUIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VedioConfListActivity extends Activity implements OnClickListener {
	private View footer; // 底部

	/**
	 * Shown in place of the list when the query returns an empty body, a count of "0" or a result
	 * of "0".
	 */
	private RelativeLayout no_meeting;
	/**
	 * Opens ConfJoinActivity with type "linshi" instead of joining a listed meeting.
	 */
	private TextView linshi_huiyi;

	private ListView vedioMeetingListView;
	/**
	 * The same list is handed to the adapter, so an item-click position indexes it directly.
	 */
	private List<VedioMeeting> vedioMeetingList;
	private VedioMeetingAdapter vedioMeetingAdapter;
	/**
	 * Sent with every request as the url and post form fields, next to the XML.
	 */
	private static final String HOST = "192.168.1.86";
	private static final String PORT= "9091";
	/**
	 * Built in onCreate before the request thread starts, and read by that thread.
	 */
	private String xml = "";
	String soapRequestData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
			+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
			+ "xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
			+ this.xml + "  </soap12:Body></soap12:Envelope>";

	private Handler handler;

	/**
	 * Last tapped meeting; the doStep2 reply callback and doJoinMeeting read its id, password and
	 * topic from it.
	 */
	private VedioMeeting select_meeting1;
	private VedioMeeting select_meeting;

	/**
	 * Header of the sequence-id request, left open after the user element; doStep2 appends the
	 * body and the closing message tag.
	 */
	private	String step2="<message><user><serialid>-220547445</serialid><mobilecode>951656001</mobilecode><type>pda</type><command>OAQueryUserSequenceIdReq</command><isresult>0</isresult><business>XN</business></user>";

	private Handler mConfSink = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a current user there are no company ids or tokens to send, so the activity
		// closes before any layout is set.
		if(Thinksns.getMy() != null){
			try {
				// Each id goes through xmlText, so markup characters cannot break the message; a
				// null id is sent as the text "null".
				xml = "<message><user><serialid>123</serialid><mobilecode>123</mobilecode><type>pda</type><command>OAQueryMeetingReq</command><isresult>0</isresult><business>XN</business></user><body><userBossId>"+ xmlText(Thinksns.getMy().getBOSS_COMPANY_ID()) +"</userBossId><companyId>"+xmlText(Thinksns.getMy().getCOMPANY_ID())+"</companyId></body></message>";
			} catch (NullPointerException e) {
				e.printStackTrace();
				this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.finish();
			return;
		}

		LayoutInflater mInflater = LayoutInflater.from(this);
		setContentView(R.layout.vedio_conference_list);

		linshi_huiyi = (TextView) findViewById(R.id.linshi);

		ImageView back = (ImageView) findViewById(R.id.icon_back);
		no_meeting = (RelativeLayout) findViewById(R.id.nomeeting);
		vedioMeetingListView = (ListView) findViewById(R.id.vedio_list_view);
		vedioMeetingList = new ArrayList<VedioMeeting>();
		vedioMeetingAdapter = new VedioMeetingAdapter(VedioConfListActivity.this);

		footer = mInflater.inflate(R.layout.myshidao_footer, null);// 加载底部布局

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VedioConfListActivity.this.finish();
			}
		});

		linshi_huiyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VedioConfListActivity.this, ConfJoinActivity.class);
				intent.putExtra("type","linshi");
				VedioConfListActivity.this.startActivity(intent);
			}
		});

		// Created on the UI thread so list and toast updates run there: what 0 carries the query
		// result, 1 a network failure, 2 text appended to allmsg.
		handler = new Handler() {

			String allmsg = "";

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Reached when the body was empty or "null", and also after a JSON error in
					// the thread, because the Message then keeps what 0 and obj "".
					if(msg.obj.toString().equals("")){
						vedioMeetingListView.setVisibility(View.GONE);
						no_meeting.setVisibility(View.VISIBLE);
						break;
					}
					try {
						JSONObject body = new JSONObject(msg.obj.toString());
						// A "result" field marks an error reply: "0" shows the cause and hides the
						// list, while any other value only shows the cause.
						if(body.has("result")){
							if(((String)body.get("result")).equals("0")){
								Toast.makeText(VedioConfListActivity.this, ""+body.get("cause").toString(), 0).show();
								vedioMeetingListView.setVisibility(View.GONE);
								no_meeting.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(VedioConfListActivity.this, ""+body.get("cause").toString(), 0).show();
							}
						}else{
							String count = (String)body.get("count");
							if(count.equals("0")){
								vedioMeetingListView.setVisibility(View.GONE);
								no_meeting.setVisibility(View.VISIBLE);
								vedioMeetingListView.removeFooterView(footer); // 清除底部被添加的view
							}
							else if(count.equals("1")){
								no_meeting.setVisibility(View.GONE);
								// With count "1" the item is a single object rather than an array,
								// e.g. {"count":"1","items":{"item":{...}}}, so it is read with
								// getJSONObject.
								JSONObject items = body.getJSONObject("items");
								JSONObject item = items.getJSONObject("item");
								VedioMeeting mt = new VedioMeeting(item);
								vedioMeetingList.add(mt);
								vedioMeetingListView.setVisibility(View.VISIBLE);
								vedioMeetingAdapter.setList(vedioMeetingList);
								vedioMeetingListView.setAdapter(vedioMeetingAdapter);
								vedioMeetingListView.setOnItemClickListener(myItemClick);
								vedioMeetingListView.removeFooterView(footer); // 清除底部被添加的view
							}
							else{
								no_meeting.setVisibility(View.GONE);
								JSONObject items = body.getJSONObject("items");
								// Any other count reads item as an array; a count of "3" with
								// three entries appends three VedioMeeting objects.
								JSONArray item = items.getJSONArray("item");
								int len = item.length();
								for (int i = 0; i < len; i++) {
									JSONObject meeting = (JSONObject) item.get(i);
									VedioMeeting mt = new VedioMeeting(meeting);
									vedioMeetingList.add(mt);
									Log.v("", mt.toString());
								}
								vedioMeetingListView.setVisibility(View.VISIBLE);
								vedioMeetingAdapter.setList(vedioMeetingList);
								vedioMeetingListView.setAdapter(vedioMeetingAdapter);
								vedioMeetingListView.setOnItemClickListener(myItemClick);
								vedioMeetingListView.removeFooterView(footer); // 清除底部被添加的view
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(VedioConfListActivity.this, "网络连接失败", 0).show();
					break;
				case 2:
					allmsg += "通过socket返回的数据 " + msg.obj + "\n";
					break;
				}
				// Runs after every message, whichever branch handled it.
				Log.v("10.allmsg=", allmsg.toString());
			}

		};

		// 请求会议列表
		new Thread(new Runnable() {
			public void run() {
				// A new Message has what 0, so the list branch runs unless the failure branch sets
				// 1; obj starts as "" to mean no meetings.
				Message msg = new Message();
				msg.obj = "";
				String s1="";
				Log.v("url=", "http://203.0.113.10/shidao//index.php?app=api&mod=Integrated&act=getInfoBySocket&url=" + HOST + "&post=" + PORT +  "&xml=" + xml);
				// formValue URL-encodes the XML and tokens for the form body, while the log line
				// above prints the XML unencoded.
				s1 = sendPost("http://203.0.113.10/shidao//index.php?app=api&mod=Integrated&act=getInfoBySocket", "url=" + HOST + "&post=" + PORT +  "&xml=" + formValue(xml) + "&oauth_token=" + formValue(Thinksns.getMy().getToken()) + "&oauth_token_secret=" + formValue(Thinksns.getMy().getSecretToken())); //调用发送POST请求方法
				// These reply strings, including the "" that sendPost returns after an exception,
				// are all treated as a network failure.
				if(!(s1.equals("null")) && !(s1.equals("false")) && !(s1.equals("")) && !(s1.equals(false)) && !(s1.equals("could not connect socket"))){
					try {
						Log.v("s1=",s1);
						JSONObject meetinglist = new JSONObject(SociaxUIUtils.filterHtml(s1));
						// An empty or "null" body leaves obj as "", so the handler shows the
						// no-meeting panel; otherwise the body object itself is passed on.
						if (meetinglist.get("body").equals("") || meetinglist.get("body").equals("null")) {
							msg.obj = "";
						} else {
							msg.obj = meetinglist.getJSONObject("body");
							msg.what = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					msg.obj = "false";
					msg.what = 1;
				}
				// The thread only sends the message; all view changes happen in the handler.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 会议列表的点击事件
	 */

	private OnItemClickListener myItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			// Kept in a field because the join happens later, in the callback of doStep2's
			// request.
			select_meeting1 = vedioMeetingList.get(position);
			// 只有指定状态2下面的会议才能够点击.
			if (select_meeting1.getMeeting_status().equals("2")) {
				doStep2(vedioMeetingList.get(position).getMeeting_id().toString(),vedioMeetingList.get(position).getMeeting_pwd());
			} else {
				Toast.makeText(getApplicationContext(), "会议还没开始或已经结束！", 1000).show();
			}
		}

	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Http Post 方式请求数据
	 */
	public static String sendPost(String url, String param) {
		// Returns the response lines joined together; an exception while connecting, writing or
		// reading is printed and leaves whatever was read so far, usually "".
		PrintWriter out = null;
		BufferedReader in = null; //BufferedReader类包装一个输入流
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection(); //创建一个URLConnection对象
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*"); //设置通用请求属性，"accept"这里设置和所有类型
			conn.setRequestProperty("connection", "Keep-Alive"); //设置Connection的特性，在这里设置为"Keep-Alive"
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)"); //设置User-Agent请求属性，通过这个可以知道用户浏览器代理的类型
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true); //设置发送POST请求
			conn.setDoInput(true); //设置接受POST请求
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream()); //创建一个输出流(方法：返回输出流以从中写入数据)
			// 发送请求参数
			out.print(param); //将请求的参数写入输出流中
			// flush输出流的缓冲
			out.flush(); //刷新缓冲区
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// readLine drops line terminators, so a reply spread over several lines arrives as one
			// string, which JSON parsing still accepts.
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送POST 请求出现异常！" + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// A failure while closing discards the response, so callers see "" and report a
				// network error.
				result = "";
			}
		}
		return result;
	}



	/**
	 * Asks the server for the user's sequence id for the given meeting, then joins the meeting
	 * once the reply is back on the UI thread.
	 */
	public void doStep2(String meeting_id,String meeting_pwd) {

		// memberId and memberName come from the current user; all four values are escaped with
		// xmlText.
		final String	step2xml = step2+"<body><meetingId>"+xmlText(meeting_id)+"</meetingId><meetingPwd>"+xmlText(meeting_pwd)+"</meetingPwd><memberId>"+xmlText(Thinksns.getMy().getVasid())+"</memberId><memberName>"+xmlText(Thinksns.getMy().getUserName())+"</memberName></body></message>";

		// 请求在后台线程发送, 结果回到界面线程处理
		new Thread(new Runnable() {
			public void run() {
				Log.v("Step2 URL", "http://203.0.113.10/shidao//index.php?app=api&mod=Integrated&act=getInfoBySocket&url=" + HOST + "&post=" + PORT +  "&xml=" + step2xml);
				// Same endpoint and form layout as the meeting query; only the XML differs.
				final String s2 = VedioConfListActivity.sendPost("http://203.0.113.10/shidao//index.php?app=api&mod=Integrated&act=getInfoBySocket", "url=" + HOST + "&post=" + PORT +  "&xml=" + formValue(step2xml)  + "&oauth_token=" + formValue(Thinksns.getMy().getToken()) + "&oauth_token_secret=" + formValue(Thinksns.getMy().getSecretToken()));
				Log.v("VedioConfListActivity-->s2=", s2);

				// The reply is parsed, and any toast shown, on the UI thread, and tb_joinconf is
				// passed this activity.
				runOnUiThread(new Runnable() {
					public void run() {
						if((s2.equals("null")) || (s2.equals("false")) || (s2.equals(""))||(s2.equals(false))||(s2.equals("could not connect socket"))){
							Toast.makeText(VedioConfListActivity.this, "网络错误", 0).show();
						}else{
							try {
								// Expects {"body":{"userSequenceId":...}}; a non-JSON reply or a
								// missing key throws and shows the join-failed toast.
								JSONObject info_s2 = new JSONObject(s2);
								JSONObject body_s2 = info_s2.getJSONObject("body");
								String sequenceid = body_s2.getString("userSequenceId");
								// Meeting id, password and topic are read from select_meeting1
								// when the reply arrives, not from doStep2's arguments.
								TbGlabolApp.getInstance().getGroupChatMgr().tb_joinconf(VedioConfListActivity.this, "203.0.113.20", "444", sequenceid, "10", "sitename", Thinksns.getMy().getUserName(), "", select_meeting1.getMeeting_id().toString(), select_meeting1.getMeeting_pwd().toString(), "1366616040",select_meeting1.getMeeting_topic());
							} catch (Exception e) {
								Toast.makeText(VedioConfListActivity.this,"加会失败",0).show();
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}

	private static String xmlText(Object value) {
		// String.valueOf turns null into "null"; htmlEncode then escapes characters such as <, >
		// and & so the value is safe as XML text.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private static String formValue(Object value) {
		try {
			// Encodes a form value, e.g. "<a b>" becomes "%3Ca+b%3E"; if UTF-8 were unsupported
			// the raw value would be sent.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Joins select_meeting1 with an already obtained sequence id, passing the meeting's planned
	 * time where the doStep2 callback passes "".
	 */
	void doJoinMeeting(String SequenceId) {
		TbGlabolApp.getInstance().getGroupChatMgr()
				.tb_joinconf(this, "203.0.113.20", "444", SequenceId, "10", "sitename", Thinksns.getMy().getUserName(), select_meeting1.getMeeting_plan_time(), select_meeting1.getMeeting_id().toString(), select_meeting1.getMeeting_pwd().toString(), "1366616040", "Kira的会议");
	}

}
