/*
 * Drives self-registration in two steps. First the code button validates the phone number and asks
 * Api.getVerifyCode for a verification code. Then the submit button sends username, password,
 * phone and code to Api.selfRegist. Both calls run in AsyncTasks that show an indeterminate
 * progress dialog and write the raw reply back into an input field. Submission is gated by the
 * agreement checkbox, which "action.agree" and "action.disagree" broadcasts can also set; the
 * receiver for these lives from onCreate to onDestroy.
 */
package com.melbeno.shidao.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.BaseActivity;
import com.melbeno.shidao.unit.CheckPhoneNum;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;

public class SelfregistActivity extends BaseActivity implements OnClickListener{

    private Button submit;
    private Button bt_code;
    private EditText edit_newuser,edit_password,edit_phone,edit_code;
    private String mPhoneNum,mPhoneVerifyNum;
    private CheckBox is_read;
    private TextView text_read;
    /**
     * Static, so one value is shared by every instance and outlives the activity. The receiver
     * writes it together with the checkbox state.
     */
    private static boolean isread = false;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.selfregist);
            
            submit=(Button) findViewById(R.id.bt_submit);
            bt_code=(Button) findViewById(R.id.code);
            edit_phone=(EditText) findViewById(R.id.edit_input_phone);
            edit_code=(EditText) findViewById(R.id.edit_code);
            edit_newuser=(EditText) findViewById(R.id.edit_newuser);
            edit_password=(EditText) findViewById(R.id.edit_password);
            is_read=(CheckBox) findViewById(R.id.check_isread);
            text_read=(TextView) findViewById(R.id.text_read);
            submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox is the only gate. The fields are trimmed and sent as they are,
					// and nothing here requires a code to have been requested first.
					if(is_read.isChecked()){  
						String newuser = edit_newuser.getText().toString().trim();
						String newpassword = edit_password.getText().toString().trim();
						String code = edit_code.getText().toString().trim();
						String phone = edit_phone.getText().toString().trim();
						// Order matters: sendSubmitTask passes params[0..3] by position to
						// Api.selfRegist as user, password, phone, code.
						new sendSubmitTask().execute(newuser,newpassword,phone,code);
	                } 
					else{  
						Toast.makeText(SelfregistActivity.this, "对不起,您未同意服务条款,不能提交注册!", Toast.LENGTH_SHORT).show();
	                
	                }
				}
			});
            text_read.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent(SelfregistActivity.this,AgreementActivity.class);
    				startActivity(intent);
    			}
    		});
            
            bt_code.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendVerifyCode();
				}
			});
            
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.agree");
            intentFilter.addAction("action.disagree");
            // Registered last in onCreate, after is_read is bound, because onReceive calls
            // is_read.setChecked.
            registerReceiver(mAgreementBroadcastReceiver, intentFilter);
        }
        
        /**
         * The body is empty. The buttons and the agreement text use their own anonymous listeners
         * from onCreate.
         */
        @Override
        public void onClick(View v) {
            
        }
        private void sendVerifyCode(){
            // The number is stored in a field as well as passed to the task, so the last number
            // entered stays on the activity.
            mPhoneNum = edit_phone.getText().toString().trim();
            // An invalid number starts no task and shows no message, so the button press simply
            // does nothing.
            if(CheckPhoneNum.isPhoneNumberValid(mPhoneNum)){
                new getVerifyCodeTask().execute(mPhoneNum);
            }
        }
        
        class getVerifyCodeTask extends AsyncTask<String,Void,Object>{
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog=ProgressDialog.show(SelfregistActivity.this, "", getResources()
                        .getString(R.string.toast_loading), true);
            }

            @Override
            protected Object doInBackground(String... params) {
                // Defaults to Boolean false, which stays in place if an ApiException is thrown.
                Object result=false;
                try {
                    result=Api.getVerifyCode(params[0]);
                } catch (ApiException e) {
                    e.printStackTrace();
                }

                
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // The reply replaces whatever the user typed in the code field. For example, a
                // failed call leaves the field reading the prefix followed by false.
                edit_code.setText("发送验证码返回信息:"+result.toString());
               
                
            }
            
        }
        
        class sendSubmitTask extends AsyncTask<String,Void,Object>{
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog=ProgressDialog.show(SelfregistActivity.this, "", getResources()
                        .getString(R.string.toast_loading), true);
            }

            @Override
            protected Object doInBackground(String... params) {
                // Same pattern as the code task: the result stays false unless Api.selfRegist
                // returns normally.
                Object result=false;
                try {
                    result=Api.selfRegist(params[0],params[1],params[2],params[3]);
                } catch (ApiException e) {
                    e.printStackTrace();
                }

                
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // The raw reply overwrites the username field, so a failed attempt leaves the
                // prefix plus false there instead of the name that was typed.
                edit_newuser.setText("注册返回信息:"+result);
                // Only a String reply is toasted; false gives no toast.
                if(result instanceof String){
                    ToastUtil.shortToast(result.toString());
                }
                
            }
            
        }
        
        
        // Keeps the checkbox in sync with the choice made on the agreement screen
        private BroadcastReceiver mAgreementBroadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                String action= intent.getAction();
                // Only these two actions pass the filter, so isread and the checkbox are always
                // set together to the same value.
                if(action.equals("action.agree")){
                	isread=true;
                	is_read.setChecked(true);
                	
                } 
                if(action.equals("action.disagree")){
                	isread=false;
                	is_read.setChecked(false);
                	
                }
            }};
            
            @Override  
            protected void onDestroy() {  
            	super.onDestroy();  
                   // Undoes the registration made in onCreate.
                   unregisterReceiver(mAgreementBroadcastReceiver);  
                }
}
