/*
 * Shows the detail of one submitted item, keyed by the "number" intent extra, and lets the user
 * post a consultation or an evaluation on it. onCreate binds the views and starts
 * sendReadWillDetailTask. That task's onPostExecute fills one of two layouts: the consultation
 * list when the overall status is "1", otherwise the outcome panels. While doing so it records
 * will_id, the opinion ids, comment_status and nowstatus in fields that the click listeners and
 * dialog() read later. A confirmed dialog starts sendCommentWillTask, which reports the outcome
 * and starts a fresh read so the screen shows the new comment.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.melbeno.shidao.adapter.ZiXunAdapter;
import com.melbeno.shidao.model.ZiXun;
import com.melbeno.shidao.unit.Utility;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;

public class WillDetailActivity extends Activity implements
View.OnClickListener {

	private TextView opinion_title;
	private TextView opinion_number;
	private TextView opinion_sumbit_time;
	
	private TextView status1_time;
	private TextView status1_name;
	private TextView status1_info;
	private TextView status1_comment;
	private Button status1_sumbit;
	
	private TextView status2_time;
	private TextView status2_name;
	private TextView status2_info;
	private TextView status2_comment;
	private Button status2_sumbit;
	
	private TextView status3_time;
	private TextView status3_name;
	private TextView status3_info;
	private TextView status3_comment;
	private Button status3_sumbit;
	
	private Button submit_bt;
	private EditText comment_edit;
	private RelativeLayout comment_layout;
	private ImageView back_bt;
	private RelativeLayout status_layout1;
	private RelativeLayout status_layout2;
	private RelativeLayout status_layout3;
	
	//咨询信息控件
	private LinearLayout about_opinion;
	private LinearLayout zixun;
	private TextView zixun_title;
	private TextView zixun_content;
	private RelativeLayout status1_right;
	private RelativeLayout status2_right;
	private RelativeLayout status3_right;
	private ListView zixun_listview;
	/**
	 * The adapter holds this same list instance; the read task clears and refills it in place and
	 * then calls notifyDataSetChanged, so the field must not be reassigned.
	 */
	private List<ZiXun> zixunlist;
	private ZiXunAdapter zixunadapter;
	
	/**
	 * Item key used by every detail read, including the reload after each posted comment.
	 */
	private String number;
	
	/**
	 * Filled by the read task: opinion2_id from the history entry mapped to "留作参考", opinion3_id
	 * from the one mapped to "录用". The status buttons copy them into will_id.
	 */
	private String opinion1_id;
	private String opinion2_id;
	private String opinion3_id;
	/**
	 * Starts as "草稿", so posts use consultation wording until a read in the non-consultation
	 * branch overwrites it with the mapping of the last history entry.
	 */
	private String nowstatus="草稿";
	
	/**
	 * Target id for the next comment post, set either by a status button or by the consultation
	 * branch of the read task.
	 */
	private String will_id;
	
	private Boolean canSubmit;
	
	/**
	 * Sent as the last argument of Api.commentWill: "1" for consultation, "2" or "3" for the
	 * matching outcome panel.
	 */
	private String comment_status="";
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getStringExtra yields null when the extra is absent, and that null is passed to the read
		// task unchanged.
		number=getIntent().getStringExtra("number");
		canSubmit=false;
		this.setContentView(R.layout.willdetail);
		opinion_title=(TextView)findViewById(R.id.opinion_title);
		opinion_number=(TextView)findViewById(R.id.opinion_number);
		opinion_sumbit_time =(TextView)findViewById(R.id.opinion_time);
		
		status1_time=(TextView)findViewById(R.id.status1_time);
		status1_name =(TextView)findViewById(R.id.status1_name);
		status1_info=(TextView)findViewById(R.id.status1_info);
		status1_comment=(TextView)findViewById(R.id.status1_comment);
		status1_sumbit=(Button)findViewById(R.id.bt_status1_submit);
		
		status2_time=(TextView)findViewById(R.id.status2_time);
		status2_name =(TextView)findViewById(R.id.status2_name);
		status2_info=(TextView)findViewById(R.id.status2_info);
		status2_comment=(TextView)findViewById(R.id.status2_comment);
		status2_sumbit=(Button)findViewById(R.id.bt_status2_submit);

		status3_time=(TextView)findViewById(R.id.status3_time);
		status3_name =(TextView)findViewById(R.id.status3_name);
		status3_info=(TextView)findViewById(R.id.status3_info);
		status3_comment=(TextView)findViewById(R.id.status3_comment);
		status3_sumbit=(Button)findViewById(R.id.bt_status3_submit);		
		
		submit_bt=(Button)findViewById(R.id.bt_submit);
		comment_edit=(EditText)findViewById(R.id.submit_edit);
		back_bt=(ImageView)findViewById(R.id.back_img);
		status_layout1=(RelativeLayout)findViewById(R.id.status1);
		status_layout2=(RelativeLayout)findViewById(R.id.status2);
		status_layout3=(RelativeLayout)findViewById(R.id.status3);
		comment_layout=(RelativeLayout)findViewById(R.id.comment_layout);
		
		about_opinion=(LinearLayout)findViewById(R.id.about_opinion);
		zixun=(LinearLayout)findViewById(R.id.zixun);
		zixun_title=(TextView)findViewById(R.id.zixun_title);
		zixun_content=(TextView)findViewById(R.id.zixun_content);
		status1_right=(RelativeLayout)findViewById(R.id.status1_right_layout);
		status2_right=(RelativeLayout)findViewById(R.id.status2_right_layout);
		status3_right=(RelativeLayout)findViewById(R.id.status3_right_layout);
		
	    zixun_listview =(ListView)findViewById(R.id.zixun_listview);
		zixunlist=new ArrayList<ZiXun>();
		zixunadapter=new ZiXunAdapter(this);
		zixunadapter.setList(zixunlist);
		zixun_listview.setAdapter(zixunadapter);
		
		
		
		// The argument order (token, secret token, number) must match params[0..2] in
		// sendReadWillDetailTask.doInBackground.
		new sendReadWillDetailTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),number);
		
		
		back_bt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		
		submit_bt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
			
					// Only spaces and newlines are stripped before the emptiness test, so "  \n "
					// is rejected while a lone tab passes on to dialog().
					if(comment_edit.getText().toString().replace(" ", "").replace("\n", "").equals("")){
						Toast.makeText(WillDetailActivity.this, "您输入的信息为空", Toast.LENGTH_SHORT).show();
					}else{
						dialog();
						}
			}
		});
		//appraise提交按钮
		status1_sumbit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.v("statu1_comment", "opinion_id="+opinion1_id);
				will_id=opinion1_id;
				comment_status="1";
				comment_edit.setFocusableInTouchMode(true);
				comment_layout.setVisibility(View.VISIBLE);		
				}
		});
		
		status3_sumbit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.v("statu3_comment", "opinion_id="+opinion3_id);
				will_id=opinion3_id;
				comment_status="3";
				comment_edit.setFocusableInTouchMode(true);
				comment_layout.setVisibility(View.VISIBLE);		
				}
		});
		status2_sumbit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Panel 2 belongs to the "留作参考" outcome, so this button targets opinion2_id with
				// status "2"; it only reveals the input row and does not send anything.
				comment_status="2";
				will_id=opinion2_id;
				comment_edit.setFocusableInTouchMode(true);
				comment_layout.setVisibility(View.VISIBLE);		
				}
		});
		
		
		
	}

	public void onClick(View v) {
	}
	
	
	/**
	 * Builds a confirmation dialog showing the trimmed text; nothing is sent unless the positive
	 * button is pressed.
	 */
	protected void dialog(){ 

	    

	    AlertDialog.Builder builder =new AlertDialog.Builder(this);

	    builder.setTitle("是否确认发送：");

	    builder.setMessage("您输入的内容为："+comment_edit.getText().toString().trim()+"?");

	    builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {

	     public void onClick(DialogInterface dialog, int which) {	      
	     	
	      // The prefix written into the comment depends on nowstatus. The read task later cuts the
	      // stored comment at the full-width colon, so the "：" in these prefixes must be kept.
	      if(nowstatus.equals("草稿")){
		      // Argument order matches params[0..4] in sendCommentWillTask: token, secret token,
		      // will_id, prefixed text, comment_status.
		      new sendCommentWillTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),will_id,Thinksns.getMy().getUserName()+"的咨询："+comment_edit.getText().toString().trim(),comment_status);
		  }else{
			  new sendCommentWillTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),will_id,Thinksns.getMy().getUserName()+"的评价："+comment_edit.getText().toString().trim(),comment_status);
		  }
	     }

	    });

	    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

	     public void onClick(DialogInterface dialog, int which) {

	      dialog.dismiss();

	     }

	    });

	    builder.create().show();

	   }
	
	//comment提交
	class sendCommentWillTask extends AsyncTask<String, Void, Object>{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

		}
		@Override
		protected Object doInBackground(String... params) {
			
			// Stays Boolean false when the Api call throws; onPostExecute maps that value to
			// failure.
			Object result = false;
			try {
				result = Api.commentWill(params[0], params[1], params[2],params[3],params[4]);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			Log.v("WillDetailActivity-->sendCommentWillTask-->result", result.toString());
			int resultToInt = 1;
			try{
				// Any reply that is not an integer falls back to 1 and is reported as success; the
				// Boolean false returned when the request throws, or a parsed value of zero or
				// less, counts as failure.
				resultToInt = Integer.parseInt(result.toString());
			}catch(Exception e){
				resultToInt = (result instanceof Boolean) ? 0 : 1;
				e.printStackTrace();
			}
			// Draft mode leaves the input row visible after sending. The other mode hides the row
			// and makes the field non-focusable again, on failure as well as on success.
			if (resultToInt > 0)
			{
				if(nowstatus.equals("草稿")){
					Toast.makeText(WillDetailActivity.this, "咨询成功！", Toast.LENGTH_SHORT).show();
				}
				else{
					comment_layout.setVisibility(View.GONE);			
					comment_edit.setFocusableInTouchMode(false);
					Toast.makeText(WillDetailActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
				}
				// The keyboard is dismissed only on success.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//强制隐藏键盘  
				imm.hideSoftInputFromWindow(submit_bt.getWindowToken(),0);  
				
			}else {
				if(nowstatus.equals("草稿")){
					Toast.makeText(WillDetailActivity.this, "咨询失败！", Toast.LENGTH_SHORT).show();	
					}
				else{
					comment_layout.setVisibility(View.GONE);
					comment_edit.setFocusableInTouchMode(false);
					Toast.makeText(WillDetailActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
			// The input is cleared whatever the outcome, and the detail is reread so a new comment
			// or status shows up.
			comment_edit.setText("");
			new sendReadWillDetailTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),number);
		}
	}
	
	
	//read
	class sendReadWillDetailTask extends AsyncTask<String, Void, Object>{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

		}
		@Override
		protected Object doInBackground(String... params) {
			
			// Stays Boolean false if readWillDetail throws.
			Object result = false;
			try {
				result = Api.readWillDetail(params[0], params[1],params[2]);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			
			if(result instanceof String)
				Log.v("WillDetailActivity", result.toString());
			
				// Every exception below is swallowed by an empty catch, so a missing key or a bad
				// shape leaves the views partly updated without any message.
				try{
				// A Boolean false passes this check, and the (String) cast then throws
				// ClassCastException, which the catch absorbs, leaving the screen unchanged.
				if(!result.equals("null")){
				JSONObject data = new JSONObject((String) result);
				
				opinion_number.setText("编号：\t"+data.get("number").toString());
				opinion_title.setText(""+data.get("title").toString());
				opinion_sumbit_time.setText("时间：\t"+data.get("cTime").toString());			
				
				String statusall=data.get("status").toString();
				JSONArray listdata=data.getJSONArray("historyList");
	
				int length=listdata.length();
				// Overall status "1" selects the consultation layout; any other value fills the
				// outcome panels.
				if(statusall.equals("1")){//表示用户咨询时话
					zixunlist.clear();
					// The first history entry supplies the header. An empty historyList makes
					// getJSONObject(0) throw, and the catch ends the update.
					JSONObject status=listdata.getJSONObject(0);
						// Both an empty title and the literal text "null" are shown as "暂无".
						if(status.get("title").toString().equals("")||status.get("title").toString().equals("null")||status.get("title").toString().equals(null))
							zixun_title.setText("标题：\t暂无");
						else
							zixun_title.setText("标题：\t"+status.get("title").toString());
						if(status.get("content").toString().equals("")||status.get("content").toString().equals(null)||status.get("content").toString().equals("null"))
							zixun_content.setText("内容：\t暂无");
						else
							zixun_content.setText("内容：\t"+status.get("content").toString());
					
					// Every entry, including the first, goes into the list, so the header text
					// also appears as the first row.
					for(int i=0;i<length;i++){
						JSONObject historylisti =listdata.getJSONObject(i);
						ZiXun zixunhere=new ZiXun(historylisti);
						zixunlist.add(zixunhere);				
					}
					zixunadapter.notifyDataSetChanged();
					zixun.setVisibility(View.VISIBLE);
					// Pointing will_id at the first entry lets the submit button post a
					// consultation without tapping a status button first.
					will_id =status.get("will_id").toString();
					comment_status="1";
					zixun_listview.setVisibility(View.VISIBLE);
					submit_bt.setBackgroundResource(R.drawable.icon_zixunbt_bg);
					comment_layout.setVisibility(View.VISIBLE);
					// Runs after the list has been refilled and made visible.
					Utility.setListViewHeightBasedOnChildren(zixun_listview);
					
				}else{
				
				for(int i=0;i<length;i++){
					submit_bt.setBackgroundResource(R.drawable.icon_comment);
					JSONObject status=listdata.getJSONObject(i);
					// Status "1" maps to "草稿", "2" to "录用", and anything else to "留作参考". Since
					// nowstatus is overwritten on each pass, it ends as the last entry's mapping,
					// which then steers dialog() and the post-result toasts.
					nowstatus=status.get("status").toString().equals("1")?"草稿":(status.get("status").toString().equals("2")?"录用":"留作参考");
					
					// A "留作参考" entry fills panel 2; if several entries map here, the last one
					// wins.
					if(nowstatus.equals("留作参考")){
						status2_time.setText(status.get("cTime").toString());		
						status2_name.setText(nowstatus);
						status2_info.setText("  您提交的民意:\""+data.get("title").toString()+"\"已于"+status.get("cTime").toString()+" 被"+nowstatus+"。");
						opinion2_id=status.get("will_id").toString();
						// An empty comment, the text "null" or "创建" counts as not yet evaluated,
						// which shows the hint and the evaluate button.
						if(status.get("comment").toString().equals("")||status.get("comment").toString().equals(null)||status.get("comment").toString().equals("null")||status.get("comment").toString().equals("创建")){
							status2_comment.setHint("暂未评价");
							status2_sumbit.setVisibility(View.VISIBLE);
						}else{
							// The displayed text starts at the full-width colon. For example,
							// "某某的评价：很好" gives "：很好", shown as "您的评价：很好". A comment without "："
							// makes indexOf return -1, so substring throws and the catch stops the
							// update.
							status2_comment.setText("您的评价"+status.get("comment").toString().substring(status.get("comment").toString().indexOf("：")));	
							status2_sumbit.setVisibility(View.GONE);
						}
						status_layout2.setVisibility(View.VISIBLE);
					}
					// A "录用" entry fills panel 3, following the same rules as panel 2.
					if(nowstatus.equals("录用")){
						status3_time.setText(status.get("cTime").toString());		
						status3_name.setText(nowstatus);
						status3_info.setText("  您提交的民意:\""+data.get("title").toString()+"\"已于"+status.get("cTime").toString()+" 被"+nowstatus+"。");
						opinion3_id=status.get("will_id").toString();
						if(status.get("comment").toString().equals("")||status.get("comment").toString().equals(null)||status.get("comment").toString().equals("null")||status.get("comment").toString().equals("创建")){
							status3_comment.setHint("暂未评价");
							status3_sumbit.setVisibility(View.VISIBLE);
							}
						else{
							status3_comment.setText("您的评价"+status.get("comment").toString().substring(status.get("comment").toString().indexOf("：")));
							status3_sumbit.setVisibility(View.GONE);
							}
						status_layout3.setVisibility(View.VISIBLE);
					}
					// Runs once per entry, so the outcome area appears whenever historyList is
					// non-empty.
					about_opinion.setVisibility(View.VISIBLE);
				}		
			}
			}
			}catch(Exception e){
				
			}
			
		}
	}
	
}
