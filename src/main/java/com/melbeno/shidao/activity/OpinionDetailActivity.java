/*
 * Shows one proposal's details and its processing history, and lets the user post an evaluation on
 * a history entry. onCreate reads the proposal number from the launching Intent, binds the views
 * and starts sendReadOpinionDetailTask. That task's onPostExecute fills the header and appends one
 * inflated row per history entry to opinion_list. Tapping a row's button stores that entry's
 * opinion_id and reveals the comment box, and submit_bt then runs sendCommentOpinionTask with that
 * id. After every comment attempt the rows are cleared and the detail task runs again.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionDetailActivity extends Activity implements OnClickListener {
	
	private TextView opinion_number;
	private TextView opinion_title;
	private TextView opinion_sumbit_time;
	
	private TextView status1_time;
	private TextView status1_name;
	private TextView status1_info;
	private TextView status1_comment;
	private Button   status1_sumbit;
	
	private TextView status2_time;
	private TextView status2_name;
	private TextView status2_info;
	private TextView status2_comment;
	private Button   status2_sumbit;
	
	private TextView status3_time;
	private TextView status3_name;
	private TextView status3_info;
	private TextView status3_comment;
	private Button   status3_sumbit;
	
	private RelativeLayout status_layout1;
	private RelativeLayout status_layout2;
	private RelativeLayout status_layout3;
	private LinearLayout opinion_list;
	/**
	 * Proposal number taken from the "number" Intent extra; it is the key for the first detail
	 * load and for every reload after a comment.
	 */
	private String number;
	private Boolean canSubmit;
	private EditText comment_edit;
	private Button submit_bt;
	private ImageView back_bt;
	private RelativeLayout comment_layout;
	/**
	 * Id of the history entry the next comment targets; a row button sets it before submit_bt
	 * sends it, and it stays null until one is pressed.
	 */
	private String opinion_id;
	private String opinion1_id;
	private String opinion2_id;
	private String opinion3_id;
	/**
	 * Status label of the history row being built; it is overwritten for each entry in the detail
	 * loop.
	 */
	private String nowstatus;
	private LayoutInflater mInflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		
		Intent mIntent = getIntent();
		// Read before setContentView; if the extra is missing, number is null and is passed to the
		// API as it is.
		number = mIntent.getStringExtra("number");
		setContentView(R.layout.opiniondetail);
		
		canSubmit = false;
		mInflater = LayoutInflater.from(this);
		opinion_list = (LinearLayout)(findViewById(R.id.opinion_list_layout));
		opinion_title = (TextView)(findViewById(R.id.opinion_title));
		opinion_number = (TextView)(findViewById(R.id.opinion_number));
		opinion_sumbit_time = (TextView)(findViewById(R.id.opinion_time));
		
		status1_time = (TextView)(findViewById(R.id.status1_time));
		status1_name = (TextView)(findViewById(R.id.status1_name));
		status1_info = (TextView)(findViewById(R.id.status1_info));
		status1_comment = (TextView)(findViewById(R.id.status1_comment));
		status1_sumbit = (Button)(findViewById(R.id.bt_status1_submit));
		
		status2_time = (TextView)(findViewById(R.id.status2_time));
		status2_name = (TextView)(findViewById(R.id.status2_name));
		status2_info = (TextView)(findViewById(R.id.status2_info));
		status2_comment = (TextView)(findViewById(R.id.status2_comment));
		status2_sumbit = (Button)(findViewById(R.id.bt_status2_submit));
		
		status3_time = (TextView)(findViewById(R.id.status3_time));
		status3_name = (TextView)(findViewById(R.id.status3_name));
		status3_info = (TextView)(findViewById(R.id.status3_info));
		status3_comment = (TextView)(findViewById(R.id.status3_comment));
		status3_sumbit = (Button)(findViewById(R.id.bt_status3_submit));
		
		submit_bt = (Button)findViewById(R.id.bt_submit);
		submit_bt.setBackgroundResource(R.drawable.icon_comment);
		comment_edit = (EditText)findViewById(R.id.submit_edit);
		back_bt = (ImageView)findViewById(R.id.back_img);
		status_layout1=(RelativeLayout)findViewById(R.id.status1);
		status_layout2 =(RelativeLayout)findViewById(R.id.status2);
		status_layout3 = (RelativeLayout)findViewById(R.id.status3);
		comment_layout = (RelativeLayout)findViewById(R.id.comment_layout);
		
		// The detail request runs off the main thread, so all the views above must be bound before
		// its onPostExecute touches them.
		sendReadOpinionDetailTask opiniondetail = new sendReadOpinionDetailTask();
			opiniondetail.execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),number);
		
		back_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpinionDetailActivity.this.finish();
			}
		});
		

			submit_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The blank check strips only spaces and newlines, so "  \n " is refused with
					// a toast, while text that passes is trimmed at both ends before it is sent.
					if(comment_edit.getText().toString().replace(" ", "").replace("\n", "").equals("")){
						Toast.makeText(OpinionDetailActivity.this,
								"您输入的信息为空", Toast.LENGTH_SHORT).show();
					}else{
						sendCommentOpinionTask commentTask = new sendCommentOpinionTask();
						commentTask.execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),opinion_id,comment_edit.getText().toString().trim());
					}
				}
			});
		
		status1_sumbit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("statu1_comment", "opinion_id="+opinion1_id);
				// The fixed status buttons copy opinion1_id, opinion2_id or opinion3_id into
				// opinion_id; rows added at run time set opinion_id from their view tag instead.
				opinion_id = opinion1_id;
				comment_layout.setVisibility(View.VISIBLE);
			}
		});
		status3_sumbit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("statu3_comment", "opinion_id="+opinion3_id);
				opinion_id = opinion3_id;
				comment_layout.setVisibility(View.VISIBLE);
			}
		});
		status2_sumbit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("statu2_comment", "opinion_id="+opinion2_id);
				opinion_id = opinion2_id;
				comment_layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {

	}
	
	class sendReadOpinionDetailTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... params) {
			// Starts as Boolean false so that a failed call, whose ApiException is only printed,
			// still hands a non-null result to onPostExecute.
			Object data = false;
			try {
				data = Api.readOpinionDetail(params[0], params[1], params[2]);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if (result instanceof String) {
				Log.v("OpinionDetailActivity", result.toString());
			}
			try {
				// The literal string "null" means there is nothing to show. A false result from a
				// failed call fails the String cast below, and the catch only logs it, so the
				// screen stays empty.
				if (!result.equals("null")) {
					JSONObject jsonobject = new JSONObject((String)result);
					opinion_number.setText("提案号："+jsonobject.get("number").toString());
					opinion_title.setText(""+jsonobject.get("title").toString());
					opinion_sumbit_time.setText("时间："+jsonobject.get("cTime").toString());
					
					// Each historyList entry becomes one inflated row appended to opinion_list;
					// rows accumulate, so the list must be cleared before this task runs again.
					JSONArray imgArray = jsonobject.getJSONArray("historyList");
					int arraylength=imgArray.length();
					if (arraylength!=0) {
						for (int i=0;i<arraylength;i++) {
							JSONObject mData = imgArray.getJSONObject(i);
							// Status "1" maps to 立案, "2" maps to 交办, and any other value maps to
							// 完成.
							nowstatus = mData.get("status").toString().equals("1")?"立案":mData.get("status").toString().equals("2")?"交办"
									:"完成";
							
							// Each row looks up the status1 ids inside its own inflated layout, so
							// it finds that row's views and not the activity-level status1 fields.
							View statusLayout = mInflater.inflate(R.layout.opinion_and_will_status, null);
							TextView mstatus_time = (TextView)(statusLayout.findViewById(R.id.status1_time));
							TextView mstatus_name = (TextView)(statusLayout.findViewById(R.id.status1_name));
							TextView mstatus_backup = (TextView)(statusLayout.findViewById(R.id.status1_info));
							TextView mstatus_comment = (TextView)(statusLayout.findViewById(R.id.status1_comment));
							Button mstatus_bt =(Button)(statusLayout.findViewById(R.id.bt_status1_submit)); 
							
							
							mstatus_time.setText(mData.get("cTime").toString());
							mstatus_name.setText(nowstatus);
							// A backup of "null" (how JSONObject renders JSON null) or of "" falls
							// back to a sentence built from the proposal title, the entry's time
							// and its status label.
							if (mData.get("backup").toString().equals("null")||mData.get("backup").toString().equals(null)||mData.get("backup").toString().equals("")) {
								mstatus_backup.setText("  您提交的提案："+"\""+jsonobject.get("title").toString()+"\""
										+ "已于"+mData.get("cTime").toString()+" "+nowstatus+"。");
							}else {
								mstatus_backup.setText( mData.get("backup").toString());
							}
							// An entry with no evaluation gets a visible button tagged with its
							// opinion_id; tapping it selects that entry and opens the comment box.
							// An evaluated entry shows its text and hides the button.
							if (mData.get("comment").toString().equals("")||mData.get("comment").toString().equals("null")||mData.get("comment").toString().equals(null)) {
								mstatus_comment.setHint("暂未评价");
								mstatus_bt.setVisibility(View.VISIBLE);
								mstatus_bt.setTag(mData.get("opinion_id").toString());
								mstatus_bt.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										opinion_id = (String)v.getTag();
										comment_layout.setVisibility(View.VISIBLE);
									}
								});
							}else {
								mstatus_comment.setText("评价："+mData.get("comment").toString());
								mstatus_bt.setVisibility(View.GONE);
							}
							opinion_list.addView(statusLayout);
						}
					}else {
						// An empty history adds no rows, so only the header fields are filled.
						return;
					}
				}
			} catch (Exception e) {
				Log.v("", e.toString());
			}
		}

	}

	class sendCommentOpinionTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... params) {
			// Same false default as the read task: a thrown ApiException yields false, which
			// onPostExecute treats as a failure.
			Object data = false;
			try {
				data = Api.commentOpinion(params[0], params[1], params[2],
						params[3]);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log.v("result=", result.toString());
			// Only a result whose string form is exactly "1" counts as success. Both outcomes hide
			// the box, clear the rows and reload, because the read task appends rows rather than
			// replacing them.
			if (result.toString().equals("1")) {
				Toast.makeText(OpinionDetailActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
				comment_layout.setVisibility(View.GONE);
				opinion_list.removeAllViews();
				sendReadOpinionDetailTask opiniondetail = new sendReadOpinionDetailTask();
				opiniondetail.execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),number);
			}else {
				Toast.makeText(OpinionDetailActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
				comment_layout.setVisibility(View.GONE);
				opinion_list.removeAllViews();
				sendReadOpinionDetailTask opiniondetail = new sendReadOpinionDetailTask();
				opiniondetail.execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),number);
			}
			
			// This cleanup runs after both outcomes: the input is emptied, a String result is also
			// shown through ToastUtil, and the keyboard is hidden using submit_bt's window token.
			comment_edit.setText("");
			canSubmit = false;
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(submit_bt.getWindowToken(),0);
		
		}
	}
	
}
