package com.melbeno.shidao.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbeno.shidao.BaseActivity;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;

/**
 * Requests a password reset for a phone number.
 */
public class ForgetPasswordActivity extends BaseActivity implements OnClickListener {
	private ImageView back;
	private Button submit;
	private EditText edit_phone;
	private Boolean cansend = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);
		submit = (Button)findViewById(R.id.bt_submit);
		edit_phone = (EditText)findViewById(R.id.edit_phone);
		back = (ImageView)findViewById(R.id.icon_back);
		submit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone = edit_phone.getText().toString().trim();
			    // cansend stops a second request while one is pending or after success. It is
			    // reset when the server replies that the number is unknown or the request fails.
			    if(cansend){
			    cansend = false;
			    new sendSubmitTask().execute(new String[] { phone });
			    }else{
			    	Toast.makeText(ForgetPasswordActivity.this, "已经发送短信到您手机,请查看信息", 0).show();
			    }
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
			progressDialog = ProgressDialog.show(ForgetPasswordActivity.this,
					"", getResources().getString(R.string.toast_loading), true);
		}
		@Override
		protected Object doInBackground(String... arg0) {
			Object o;
			try {
				o = Api.findBack(arg0[0]);
			} catch (ApiException e) {
				e.printStackTrace();
				// On an ApiException the result is Boolean false, which onPostExecute reports
				// as a failure and allows a retry.
				o = false;
			}
			return o;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The server's exact text for an unknown number is the only signal that allows a
			// retry, besides a failed request. Any other reply is treated as sent.
			if(Boolean.FALSE.equals(result)){
				cansend = true;
				Toast.makeText(ForgetPasswordActivity.this, "发送失败,请重试", 0).show();
			}else if(result.toString().equals("此号码不存在")){
				cansend = true;
				Toast.makeText(ForgetPasswordActivity.this, result.toString(), 0).show();		
			}else{
				finish();
				Toast.makeText(ForgetPasswordActivity.this, result.toString(), 0).show();		
			}
			// A String reply gets a second toast here, in addition to the one above.
			if(result instanceof String){
				ToastUtil.shortToast(result.toString());
			}
		}

	}
}
