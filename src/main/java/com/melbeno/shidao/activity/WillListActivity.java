/*
 * Shows a paged list of Will items fetched through Api.readMyWill using the current user's token,
 * secret token and a page number kept as a string in willPage. Three paths start a load: the first
 * load in onCreate, a tap on the footer for the next page, and a "NEW_WILL_CREATED" broadcast that
 * restarts from page 1; all three go through sendReadMyWillTask. Pull-to-refresh runs its own
 * inline task that replaces the list. Every path shares willlist, willPage, totalpage and
 * willIsRefreshed, and updates the footer text from willIsRefreshed. Tapping a row opens
 * WillDetailActivity for that item's number.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.melbeno.shidao.adapter.WillListAdapter;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.component.MyListView.OnRefreshListener;
import com.melbeno.shidao.model.Will;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;

public class WillListActivity extends Activity implements OnClickListener {
	
	private ImageView bt_back,bt_new;
	private Button  bt_tian,bt_minyi, bt_new_will ;
	private TextView title;
	private MyListView willListview_withhead;
	private View footer;
	private int num;
	private WillListAdapter  willAdapter;
	private List<Will> willlist;
	private int lastitem = 0;
	private int firstitem = 0;
	private TextView footertext;
	/**
	 * When true, footer taps are refused with a "no more data" toast; it is set while a load is
	 * running and again once the last page is reached.
	 */
	private boolean willIsRefreshed = true;
	String totalpage;
	String willPage;
	
	@Override
	public void onClick(View v) {

	}
	

	private OnItemClickListener myItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(WillListActivity.this, WillDetailActivity.class);
			// Subtracts one so that list position 1 maps to willlist index 0, so this assumes one
			// row comes before the data.
			intent.putExtra("number", willlist.get(position-1).getNumber());
			startActivity(intent);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opinion_list);
		
		// Must be set before the first task runs, since the task reads it for the page parameter
		// and compares it with "1" to decide whether to clear the list.
		willPage = "1";
		
		/** 登记新建民意广播 */
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("NEW_WILL_CREATED");
		// The receiver is registered here and unregistered in onDestroy, so each created activity
		// holds exactly one registration.
		registerReceiver(mNewWillCreatedBroadcastReceiver, intentFilter);
			
		LayoutInflater mInflater = LayoutInflater.from(this);
		bt_back = (ImageView) findViewById(R.id.icon_back);
		bt_new = (ImageView) findViewById(R.id.icon_new);
		bt_tian = (Button) findViewById(R.id.button_tian);
		bt_minyi = (Button) findViewById(R.id.button_minyi);

		bt_tian.setBackgroundResource(R.drawable.bartext_on);
		bt_minyi.setBackgroundResource(R.drawable.bartext_off);
		title = (TextView) findViewById(R.id.proposal_title);
		title.setText("社情民意");

		footer = mInflater.inflate(R.layout.myshidao_footer, null);
		footertext=(TextView)footer.findViewById(R.id.footer_view);
		footertext.setText("正在加载...");
		footer.setVisibility(View.VISIBLE);
		bt_new.setVisibility(View.VISIBLE);
		
		willlist = new ArrayList<Will>();
		
		willAdapter = new WillListAdapter(this);
		willAdapter.setList(willlist);
		willListview_withhead = (MyListView) findViewById(R.id.proposal_listview_withhead);
		willListview_withhead.addFooterView(footer);
		willListview_withhead.setAdapter(willAdapter);
		willListview_withhead.setOnItemClickListener(myItemClick);
		
		// Blocks footer taps until the first page has arrived, so two loads cannot append the same
		// page twice.
		willIsRefreshed = true;

		new sendReadMyWillTask().execute(Thinksns.getMy().getToken(), 
				Thinksns.getMy().getSecretToken(), willPage);		
		
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (willIsRefreshed) {
					Toast.makeText(WillListActivity.this, "没有更多数据",
							Toast.LENGTH_SHORT).show();
				} else {
					// Set before starting the task so that further taps during the load are
					// refused.
					willIsRefreshed = true;
					footertext.setText("正在加载...");					
					new sendReadMyWillTask().execute(Thinksns.getMy().getToken(), 
							Thinksns.getMy().getSecretToken(), willPage);
				}
			}
		});
		
		willListview_withhead.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {	
				// The page is reset before execute, because the page parameter is read from
				// willPage when execute is called.
				willPage = "1";
				new AsyncTask<String, Void, Object>() {

					@Override
					protected Object doInBackground(String... params) {
						try {
							return Api.readMyWill(params[0], params[1], params[2]);
						} catch (Exception e) {
							e.printStackTrace();
							// A failed call returns Boolean false, which is not "null" and fails
							// the String cast below, so it ends in the catch and its toast.
							return false;
						}
					}

					protected void onPostExecute(Object result) {
						try {
							if (!result.equals("null")) {
								Log.v("willlist.size=", "" + willlist.size());
								JSONObject data = new JSONObject((String) result);

								totalpage = data.get("totalPages").toString();
								Log.v("total will pages=", totalpage);
								if (!totalpage.equals("0")) {
									if(totalpage.equals("1"))
										willIsRefreshed = true;

									JSONArray listdata = data
											.getJSONArray("data");
									int length = listdata.length();
									// The list is cleared only after a non-empty response parses,
									// so on a "null" response or a response with zero pages the
									// old rows stay.
									willlist.clear();
									for (int i = 0; i < length; i++) {
										JSONObject jsonObject = (JSONObject) listdata
												.get(i);
										Will will = new Will(jsonObject);
										willlist.add(will);
									}
									Log.v("willlist.size=", ""
											+ willlist.size());
									// After page 1, willPage becomes "2"; if totalPages is "1",
									// that equals 1+1, so willIsRefreshed becomes true and the
									// footer shows no more data.
									willPage = String.valueOf(Integer
											.parseInt(willPage) + 1);
									Log.v("willPage=", willPage);
									if (willPage.equals(String.valueOf(Integer
											.parseInt(totalpage) + 1))) {
										willIsRefreshed = true;
									} else {
										willIsRefreshed = false;
									}
									Log.v("willIsRereshed=", "" + willIsRefreshed);

								} else {
									willIsRefreshed = true;
								}
							}
							if (willIsRefreshed)
								footertext.setText("没有更多数据");
							else
								footertext.setText("更多");
						} catch (Exception e) {
							Toast.makeText(WillListActivity.this, "返回JSON数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
						willAdapter.notifyDataSetChanged();
						// Called on both success and failure so the pull-to-refresh header always
						// leaves its loading state.
						willListview_withhead.onRefreshComplete();
					}
				}.execute(Thinksns.getMy().getToken(), Thinksns.getMy()
						.getSecretToken(), willPage);

			
			}
		});	


		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						WillListActivity.this,
						NewWillActivity.class);
				startActivity(intent);
				
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 
		 * 注销广播
		 */
		unregisterReceiver(mNewWillCreatedBroadcastReceiver);
	}	
		
	//	 下面是发送读取民意请求
		class sendReadMyWillTask extends AsyncTask<String, Void, Object> {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(String... params) {
				try {
					return Api.readMyWill(params[0], params[1], params[2]);
				} catch (ApiException e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result instanceof String)
					Log.v("WillListActivity", result.toString());
				try {
					// A page-1 load (the first load or a broadcast reload) replaces the list, and
					// any later page is appended.
					if (willPage.equals("1")) {
						willlist.clear();
					}
					if (!result.equals("null")) {
						JSONObject data = new JSONObject((String) result);

						totalpage = data.get("totalPages").toString();
						Log.v("total opinion pages=", totalpage);
						if (!totalpage.equals("0")) {
							if (totalpage.equals("1")) {
								willIsRefreshed = true;
							}

							JSONArray listdata = data.getJSONArray("data");
							int length = listdata.length();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject = (JSONObject) listdata
										.get(i);
								Will will = new Will(jsonObject);
								willlist.add(will);
							}
							Log.v("willlist.size=", "" + willlist.size());
							// Example: with totalPages "3", loading page 3 sets willPage to "4",
							// which equals 3+1, so paging stops; after page 2 it is "3" and the
							// footer shows "更多".
							willPage = String.valueOf(Integer
									.parseInt(willPage) + 1);
							Log.v("willPage=", willPage);
							if (willPage.equals(String.valueOf(Integer
									.parseInt(totalpage) + 1))) {
								willIsRefreshed = true;
							} else {
								willIsRefreshed = false;
							}
						} else {
							willIsRefreshed = true;
						}
					} else {
						// On a "null" response neither willPage nor willIsRefreshed changes, so
						// the flag keeps the value set before the request, which is true on each
						// path that calls this task.
						Toast.makeText(WillListActivity.this, "返回数据为null",
								Toast.LENGTH_SHORT).show();
					}
					if (willIsRefreshed)
						footertext.setText("没有更多数据");
					else
						footertext.setText("更多");
					Log.v("willIsRereshed=", "" + willIsRefreshed);
				} catch (Exception e) {
					Toast.makeText(WillListActivity.this, "返回JSON数据解析失败",
							Toast.LENGTH_SHORT).show();
				}
				willAdapter.notifyDataSetChanged();

			}
		}
			
		//	注册广播接收器，实现刷新
		private BroadcastReceiver mNewWillCreatedBroadcastReceiver = new BroadcastReceiver() {		
				@Override
				public void onReceive(Context context, Intent intent) {					
					// On this broadcast the list is reloaded from page 1, so a newly created item
					// shows up without a manual refresh.
					if(intent.getAction().equals("NEW_WILL_CREATED"))
					{
						willPage = "1";
						willIsRefreshed = true;
						new sendReadMyWillTask().execute(Thinksns.getMy().getToken(), 
								Thinksns.getMy().getSecretToken(), willPage);
					}
				}		
		};	
	

}
