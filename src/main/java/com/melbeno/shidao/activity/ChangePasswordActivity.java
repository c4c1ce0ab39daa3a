/*
 * Lets the signed-in user change their password. A submit click reads the old, new and
 * confirmation fields and adds the stored user's token, secret token and name. It hands all six
 * strings to an AsyncTask, which shows a blocking progress dialog and calls Api.changePassword off
 * the UI thread. The task then parses the reply as JSON and shows either a success toast or the
 * server's cause, and the activity finishes after each reply.
 */
package com.melbeno.shidao.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.BaseActivity;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements OnClickListener {
	private ImageView back;
	private Button submit;
	private Boolean cansend = true;
	private TextView pwd_old,pwd_new,pwd_confirm;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);
		submit = (Button)findViewById(R.id.bt_submit);
		back = (ImageView)findViewById(R.id.icon_back);
		pwd_old = (TextView)findViewById(R.id.pwd_old_edit);
		pwd_new = (TextView)findViewById(R.id.pwd_new_edit);
		pwd_confirm = (TextView)findViewById(R.id.pwd_confirm_edit);
		pwd_old.requestFocus();
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   // Each value is trimmed before sending, so " abc " reaches the server as "abc".
				   String old_pwd = pwd_old.getText().toString().trim();
				   String new_pwd = pwd_new.getText().toString().trim();
				   String con_pwd = pwd_confirm.getText().toString().trim();
					User user = Thinksns.getMy();
				   // Order matters: doInBackground passes indexes 0 to 5 positionally as token,
				   // secret token, user name, old, new and confirmation.
				   new sendSubmitTask().execute(new String[] { user.getToken(),
							user.getSecretToken(),
							Thinksns.getMy().getUum_uname(),old_pwd,new_pwd,con_pwd });
			}
		});
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}


	
	@Override
	public void onClick(View arg0) {
		

	}
	class sendSubmitTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate with an empty title, and it stays up until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(ChangePasswordActivity.this,
					"", getResources().getString(R.string.toast_loading), true);
		}
		@Override
		protected Object doInBackground(String... arg0) {
			// On an ApiException the result is Boolean false rather than a String. That reaches
			// onPostExecute, where the cast to String fails and the catch shows a failure toast.
			Object o;
			try {
				o = Api.changePassword(arg0[0], arg0[1],arg0[2],arg0[3],arg0[4],arg0[5]);
			} catch (ApiException e) {
				e.printStackTrace();
				o = false;
			}
			return o;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		   // The result is logged before the String cast, so a Boolean false result is logged as
		   // "false".
		   Log.v("result=",result.toString());
			try{
			JSONObject jsresult = new JSONObject((String) result);
			// A reply without a "body" key shows no toast but still reaches finish below.
			if(jsresult.has("body")){
				JSONObject body = (JSONObject) jsresult.getJSONObject("body");
				// Success is tested on the text form of result, so a numeric 1 and a string "1"
				// both count.
				if(body.get("result").toString().equals("1")){
					Toast.makeText(ChangePasswordActivity.this, "修改成功", 0).show();
				}else{
					// Any other result shows the server's cause field verbatim; a missing cause
					// makes get throw JSONException, which lands in the generic failure toast.
					Toast.makeText(ChangePasswordActivity.this, body.get("cause").toString(), 0).show();
				}
			}
			}catch(Exception e){
				// This catches the ClassCastException from a non-String result as well as JSON
				// parse errors.
				Log.v("err", e.toString());
				Toast.makeText(ChangePasswordActivity.this, "修改失败", 0).show();
			}
			// Reached after success, server failure and caught exceptions, so the screen closes
			// once the task returns.
			finish();	
		}

	}
}
