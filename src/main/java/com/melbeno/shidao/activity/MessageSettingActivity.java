/*
 * Lets the user switch four notice types (system, comment, atme, digg) on and off, where a checked
 * box is stored as 0 and an unchecked one as 1. sendReadUserPrivacyTask loads the server values
 * into both presetting and newsetting and unchecks the boxes whose value is 1. Every checkbox
 * change updates newsetting at its index and sends that single index straight away through
 * setUserPrivacyTask. The save button compares the two arrays. If they differ it asks for
 * confirmation and resends each changed index; otherwise it closes the screen.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;

public class MessageSettingActivity extends Activity implements OnClickListener {
	
	private ImageView icon_back;
	private CheckBox system_notice_checkbox;
	private CheckBox comment_notice_checkbox;
	private CheckBox atme_notice_checkbox;
	private CheckBox digg_notice_checkbox;
	private TextView footertext;
	private ImageView savechange;
	
	/**
	 * Tokens are read once when the activity object is constructed and reused for every request
	 * this screen makes.
	 */
	private String token = Thinksns.getMy().getToken();
	private String token_secret = Thinksns.getMy().getSecretToken();
	/**
	 * Server-loaded values in the order system, comment, atme, digg; index i is sent to the server
	 * as the string "i".
	 */
	private int[] presetting = new int[4];
	/**
	 * Current values in the same index order as presetting, changed by the checkbox listeners.
	 */
	private int[] newsetting = new int[4];
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.message_setting);
		
		icon_back = (ImageView)findViewById(R.id.icon_back);
		system_notice_checkbox = (CheckBox)findViewById(R.id.system_notice_checkbox);
		comment_notice_checkbox = (CheckBox)findViewById(R.id.comment_notice_checkbox);
		atme_notice_checkbox = (CheckBox)findViewById(R.id.atme_notice_checkbox);
		digg_notice_checkbox = (CheckBox)findViewById(R.id.digg_notice_checkbox);
		savechange = (ImageView)findViewById(R.id.save_setting);

		
		// The listeners below are attached before this task's onPostExecute can run, so its
		// setChecked calls go through them.
		new sendReadUserPrivacyTask().execute(new String[]{token,token_secret});
		
		system_notice_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Log.v("System_notic", String.valueOf(arg1));
				// Maps checked to 0 and unchecked to 1, the same encoding onPostExecute reads back
				// from the server.
				newsetting[0] = arg1?0:1;
				// Each toggle is sent immediately; the save button only resends indexes that still
				// differ from presetting.
				new setUserPrivacyTask().execute(new String[]{token,token_secret,"0",String.valueOf(newsetting[0])});
			}
			
		});
		
		comment_notice_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Log.v("comment_notic", String.valueOf(arg1));
				newsetting[1] = arg1?0:1;
				new setUserPrivacyTask().execute(new String[]{token,token_secret,"1",String.valueOf(newsetting[1])});
			}
			
		});
		
		atme_notice_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Log.v("atme_notic", String.valueOf(arg1));
				newsetting[2] = arg1?0:1;
				new setUserPrivacyTask().execute(new String[]{token,token_secret,"2",String.valueOf(newsetting[2])});
			}
			
		});
		
		digg_notice_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Log.v("digg_notic", String.valueOf(arg1));
				newsetting[3] = arg1?0:1;
				new setUserPrivacyTask().execute(new String[]{token,token_secret,"3",String.valueOf(newsetting[3])});
			}
			
		});
		
		savechange.setOnClickListener(new OnClickListener() {	

			@Override
			public void onClick(View arg0) {
				// Scans all four indexes; a single mismatch is enough to ask for confirmation.
				boolean isdifferent = false;
				for(int i=0;i<=3;i++){
					if(newsetting[i]!=presetting[i]){
						isdifferent = true;
						break;
					}
				}
				if(isdifferent){
					setChange();
				}else{
					MessageSettingActivity.this.finish();
				}
			}
			
		});
		
		icon_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MessageSettingActivity.this.finish();							
			}
		});
	}
	/**
	 * Shows a confirm or cancel dialog; confirming sends one setUserPrivacyTask per changed index.
	 * presetting is left unchanged and the activity stays open.
	 */
	protected void setChange() {
        AlertDialog.Builder  exitbuilder = new  AlertDialog.Builder(MessageSettingActivity.this);
        exitbuilder.setTitle( "提示" );
        exitbuilder.setMessage( "确认修改消息设置" );
        exitbuilder.setPositiveButton( "确认" , new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
        		Log.v("presetting=",presetting.toString());
        		Log.v("newSetting=",newsetting.toString());
        		// Index i and newsetting[i] become the type and value arguments of
        		// setUserPrivacyTask.
        		for(int i=0;i<=3;i++){
        			if(newsetting[i]!=presetting[i]){
        				try {
        					Thread.sleep(1);
        					new setUserPrivacyTask().execute(new String[]{token,token_secret,String.valueOf(i),String.valueOf(newsetting[i])});
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        				}
        				
        			}
        		}
        		dialog.dismiss();
            }

        });
        exitbuilder.setNegativeButton("取消" , new  DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
             	dialog.dismiss();
    		}
    	});
        exitbuilder.create().show();
	}
	@Override
	public void onClick(View arg0){
		
	}
	class sendReadUserPrivacyTask extends AsyncTask<String, Void, Object>{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(String... arg0){
			Object result;
			try{
				result = Api.getUserPrivacy(arg0[0],arg0[1]);
			}catch(ApiException e){
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result){
			super.onPostExecute(result);
			// Skips both an empty string and the false sentinel from doInBackground.
			if(!result.toString().equals("")&&!result.equals(false)){
				try{
					// A non-String result throws here and, like any missing key or non-numeric
					// value, is only logged by the catch below.
					JSONObject data = new JSONObject((String)result);
					// Both arrays start equal, so the save button sees no change until the user
					// toggles a box.
					presetting[0] = newsetting[0] = Integer.parseInt(data.get("system_notice").toString());
					presetting[1] = newsetting[1] = Integer.parseInt(data.get("comment_notice").toString());
					presetting[2] = newsetting[2] = Integer.parseInt(data.get("atme_notice").toString());
					presetting[3] = newsetting[3] = Integer.parseInt(data.get("digg_notice").toString());

					// Only unchecking is done; setChecked calls the change listener only when the
					// state actually changes.
					if(presetting[0]==1)
						system_notice_checkbox.setChecked(false);
					if(presetting[1]==1)
						comment_notice_checkbox.setChecked(false);
					if(presetting[2]==1)
						atme_notice_checkbox.setChecked(false);
					if(presetting[3]==1)
						digg_notice_checkbox.setChecked(false);
					Log.v("presetting=",presetting.toString());
					Log.v("newSetting=",newsetting.toString());
				}catch(Exception e){
					Log.v("err:", e.toString());
				}

			}
		}
	}
	
	class setUserPrivacyTask extends AsyncTask<String, Void, Object>{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(String... arg0){
			Object result;
			try{
				// Arguments are token, secret token, notice index and the new 0 or 1 value.
				result = Api.setUserPrivacy(arg0[0],arg0[1], arg0[2], arg0[3]);
			}catch(ApiException e){
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result){
			super.onPostExecute(result);
			// The result is only logged; a failed request (false) is not shown to the user.
			Log.v("请求返回值:", result.toString());
		}
	}
}
