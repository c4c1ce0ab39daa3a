/*
 * Lists the user's own proposals page by page in a MyListView, with pull-to-refresh and a
 * clickable footer that loads more. opinionPage holds the next page to request as a decimal
 * string. Each successful load appends Opinion objects to opinionlist, advances opinionPage, and
 * sets opinionIsRefreshed once the page after the last one is reached. A footer click runs
 * sendReadMyOpinionTask for the next page, a refresh restarts at page 1 and replaces the rows, and
 * tapping a row opens OpinionDetailActivity with that proposal's number.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.melbeno.shidao.adapter.OpinionListAdapter;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.component.MyListView.OnRefreshListener;
import com.melbeno.shidao.model.Opinion;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionListActivity extends Activity implements OnClickListener{
	private ImageView bt_back;
	private ImageView bt_new;
	private Button bt_tian;
	private Button bt_minyi;
	private int lastitem = 0;
	private int firstitem = 0;
	/**
	 * True when no further page may be requested. The footer also sets it before a load, so
	 * repeated taps during loading show a toast instead of starting a second request.
	 */
	private boolean opinionIsRefreshed = true;
	
	private MyListView opinionListview_withhead;
	private OpinionListAdapter opinionAdapter;
	private List<Opinion> opinionlist;
	private View footer;
	/**
	 * Next page to request, kept as a string and parsed to an int each time it advances.
	 */
	private String opinionPage;
	private String totalpage;
	private TextView footertext;
	
	private int num;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏

		setContentView(R.layout.opinion_list);
		
		opinionPage = "1";
		totalpage = "1";
		LayoutInflater mInflater = LayoutInflater.from(this);
		bt_back = (ImageView)findViewById(R.id.icon_back);
		bt_new = (ImageView)findViewById(R.id.icon_new);
		bt_tian = (Button)findViewById(R.id.button_tian);
		bt_minyi = (Button)findViewById(R.id.button_minyi);
		footer = mInflater.inflate(R.layout.myshidao_footer, null);
		footertext = (TextView) footer.findViewById(R.id.footer_view);
		footertext.setText("正在加载...");
		footer.setVisibility(View.VISIBLE);
		bt_tian.setBackgroundResource(R.drawable.bartext_on);
		bt_minyi.setBackgroundResource(R.drawable.bartext_off);
		
		opinionlist = new ArrayList<Opinion>();
		// The adapter shares opinionlist, so appending to or clearing the list and then calling
		// notifyDataSetChanged updates the rows.
		opinionAdapter = new OpinionListAdapter(OpinionListActivity.this, 1);
		opinionAdapter.setList(opinionlist);
		opinionListview_withhead = (MyListView)findViewById(R.id.proposal_listview_withhead);
		opinionListview_withhead.addFooterView(footer);
		opinionListview_withhead.setAdapter(opinionAdapter);
		opinionListview_withhead.setOnItemClickListener(myItemClick);
		
		sendReadMyOpinionTask opinionTask = new sendReadMyOpinionTask();
		opinionTask.execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),opinionPage);

		/**
		 * 刷新listview
		 */
		opinionListview_withhead
				.setonRefreshListener(new OnRefreshListener() {

					public void onRefresh() {
						// Refresh restarts paging at page 1; opinionPage is read again when
						// execute is called below, so the request is for "1".
						opinionPage = "1";
						new AsyncTask<String, Void, Object>() {
							@Override
							protected Object doInBackground(String... params) {
								Object data = false;
								try {
									data = Api.readMyOpinion(params[0], params[1],
											params[2]);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return data;
							}

							@Override
							protected void onPostExecute(Object result) {
								try {
									if (!result.equals("null")) {
										// The old rows are dropped before parsing as soon as any
										// response other than the string "null" arrives.
										opinionlist.clear();
										JSONObject mJSONObject = new JSONObject((String) result);
										num = Integer.parseInt(mJSONObject.get("count")
												.toString());
										totalpage = mJSONObject.get("totalPages").toString();
										Log.v("totalpage=", String.valueOf(totalpage));
										if(totalpage.equals("1")){
											opinionIsRefreshed = true;
										}
										JSONArray imgArray = mJSONObject.getJSONArray("data");
										int arraylength = imgArray.length();
										for (int j = 0; j < arraylength; j++) {
											JSONObject mData = (JSONObject) imgArray.get(j);
											Opinion opinion = new Opinion(mData);
											opinionlist.add(opinion);
										}
										
										// Example: with totalPages "3", loading page 1 makes
										// opinionPage "2", which differs from "4", so more pages
										// remain; after page 3 it becomes "4" and paging stops.
										opinionPage = String.valueOf(Integer
												.parseInt(opinionPage) + 1);
										if (opinionPage.equals(String.valueOf(Integer
												.parseInt(totalpage) + 1))) {
											opinionIsRefreshed = true;
										} else {
											opinionIsRefreshed = false;
										}
									}
									if (opinionIsRefreshed) {
										footertext.setText("没有更多数据");
									} else {
										footertext.setText("更多");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The adapter is notified and onRefreshComplete is called even
								// when parsing throws, so the refresh indicator always ends.
								opinionAdapter.notifyDataSetChanged();
								opinionListview_withhead.onRefreshComplete();
							}
						}.execute(Thinksns.getMy().getToken(),
								Thinksns.getMy().getSecretToken(), opinionPage);
					}
				});
			/**
			 * 点击footer
			 */
			footer.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (opinionIsRefreshed) {
						Toast.makeText(OpinionListActivity.this, "没有更多数据",
								Toast.LENGTH_SHORT).show();
					} else {
						// Setting the flag before the request blocks a second load until
						// onPostExecute decides whether pages remain.
						opinionIsRefreshed = true;
						footertext.setText("正在加载...");
						sendReadMyOpinionTask opinionTask = new sendReadMyOpinionTask();
						opinionTask.execute(Thinksns.getMy().getToken(),
								Thinksns.getMy().getSecretToken(), opinionPage);
					}
				}
			});
		
		//返回按钮
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OpinionListActivity.this.finish();
			}
		});
		
		//发布提案
		bt_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OpinionListActivity.this, "此功能暂未开放：代码定位50", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
		private OnItemClickListener myItemClick = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(OpinionListActivity.this,OpinionDetailActivity.class);
				// List position 1 maps to the first opinion, so the position is reduced by one
				// before indexing opinionlist.
				mIntent.putExtra("number", opinionlist.get(position - 1).getNumber());
				startActivity(mIntent);
			}
		};
		
		class sendReadMyOpinionTask extends AsyncTask<String, Void, Object> {
			ProgressDialog progressDialog;
			
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(String... params) {
				// Defaults to false. If an ApiException leaves that value, the String cast in
				// onPostExecute throws and is caught, opinionIsRefreshed stays true and the footer
				// keeps its loading text.
				Object data = false;
				try {
					data = Api.readMyOpinion(params[0], params[1], params[2]);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				if (result instanceof String) {
					Log.v("OpinionListActivity", result.toString());
				}
				try {
					if (!result.equals("null")) {
						JSONObject mJSONObject = new JSONObject((String)result);
						num = Integer.parseInt(mJSONObject.get("count").toString());
						totalpage = mJSONObject.get("totalPages").toString();
						// A totalPages of "0" adds no rows and marks paging finished; otherwise
						// the rows are appended after those already shown.
						if (!totalpage.equals("0")) {
							if(totalpage.equals("1")){
								opinionIsRefreshed = true;
							}
							JSONArray imgArray = mJSONObject.getJSONArray("data");
							int arraylength=imgArray.length();
							for (int j=0;j<arraylength;j++) {
								JSONObject mData = (JSONObject) imgArray.get(j);
								Opinion opinion = new Opinion(mData);
								opinionlist.add(opinion);
							}
							opinionPage = String.valueOf(Integer.parseInt(opinionPage)+1);
							if (opinionPage.equals(String.valueOf(Integer.parseInt(totalpage)+1))) {
								opinionIsRefreshed = true;
							} else {
								opinionIsRefreshed = false;
							}
						}else {
							opinionIsRefreshed = true;
						}
						
						opinionAdapter.notifyDataSetChanged();
						// The footer text follows the flag: the no-more-data label when paging is
						// done, the tappable "更多" label otherwise.
						if (opinionIsRefreshed) {
							footertext.setText("没有更多数据");
						} else {
							footertext.setText("更多");
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


			public void onClick(View v) {
			}
}
