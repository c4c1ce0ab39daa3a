/*
 * Collects a pre-registration form (name, sex, company, job, mobile, email) and sends it to
 * Api.preRegist on a background AsyncTask, but only while the agreement checkbox is ticked. The
 * checkbox can be ticked by hand, or set by an "action.agree" or "action.disagree" broadcast; the
 * receiver for these is registered in onCreate and unregistered in onDestroy. The radio group
 * listener keeps the sex field current, and the submit handler reads it. A String reply from the
 * server is shown as a toast, and every reply is logged.
 */
package com.melbeno.shidao.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.BaseActivity;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;

public class PreregistActivity extends BaseActivity implements OnClickListener{

    private Button submit;
    private EditText edit_name,edit_company,edit_mobile,edit_job,edit_email;
    private RadioGroup rg_sex;
    private RadioButton male,female;
    /**
     * The form's own choice. It starts as "1", matching the male button, until the radio group
     * reports a change.
     */
    private String sex="1";
    private CheckBox is_read;
    private TextView read_agreement;
    private static boolean isread = false;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.preregist);
            
            submit=(Button) findViewById(R.id.bt_submit);
            edit_name=(EditText) findViewById(R.id.edit_name);
            edit_company=(EditText) findViewById(R.id.edit_company);
            edit_mobile=(EditText) findViewById(R.id.edit_mobile);
            edit_job=(EditText) findViewById(R.id.edit_job);
            edit_email=(EditText) findViewById(R.id.edit_email);
            rg_sex=(RadioGroup) findViewById(R.id.rg_sex);
            male=(RadioButton) findViewById(R.id.rg_sex_1);
            female=(RadioButton) findViewById(R.id.rg_sex_2);
            is_read = (CheckBox) findViewById(R.id.check_isread);
            read_agreement = (TextView) findViewById(R.id.text_read);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.agree");
            intentFilter.addAction("action.disagree");
            // This registration is undone in onDestroy. The receiver calls is_read.setChecked, so
            // it is registered only after that view is bound above.
            registerReceiver(mAgreementBroadcastReceiver, intentFilter);
            rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override  
                public void onCheckedChanged(RadioGroup group, int checkedId) {  
                    // These are two separate checks rather than else-if. The ids differ, so at
                    // most one matches. A checkedId of -1, meaning the group was cleared, leaves
                    // sex unchanged.
                    if (checkedId == male.getId()) {
                    	sex = "1";
                    }  
                    if (checkedId == female.getId()) {  
                    	sex = "2";
                    }       
                }                
               });
            read_agreement.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent(PreregistActivity.this,AgreementActivity.class);
    				startActivity(intent);
    			}
    		});
            submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox is the only gate. The fields are trimmed and sent as they are,
					// so a blank field goes out as an empty string.
					if(is_read.isChecked()){  
						String name = edit_name.getText().toString().trim();
						String company = edit_company.getText().toString().trim();
						String mobile = edit_mobile.getText().toString().trim();
						String job = edit_job.getText().toString().trim();
						String email = edit_email.getText().toString().trim();
						// Argument order matters: doInBackground passes params[0..5] by position
						// to Api.preRegist, so the order here is name, sex, company, job, mobile,
						// email.
						new sendSubmitTask().execute(name,sex,company,job,mobile,email);
	                } 
					else{  
						// Shown when the agreement box is unticked. The message says registration
						// cannot be submitted without agreeing to the terms of service.
						Toast.makeText(PreregistActivity.this, "对不起,您未同意服务条款,不能提交注册!", Toast.LENGTH_SHORT).show();
	                
	                }
				}
			});
        }
        /**
         * The body is empty. Each view's clicks go to its own anonymous listener set in onCreate.
         */
        @Override
        public void onClick(View v) {
            
        }
        class sendSubmitTask extends AsyncTask<String,Void,Object>{
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground. The dialog is indeterminate and is
                // closed in onPostExecute.
                progressDialog=ProgressDialog.show(PreregistActivity.this, "", getResources()
                        .getString(R.string.toast_loading), true);
            }

            @Override
            protected Object doInBackground(String... params) {
                // Starts as Boolean false, so if an ApiException is thrown, false is the result
                // instead of the exception crossing threads.
                Object result=false;
                try {
                    result=Api.preRegist(params[0],params[1],params[2],params[3],params[4],params[5]);
                } catch (ApiException e) {
                    e.printStackTrace();
                }

                
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Whatever came back is logged as text. After a failed call the message reads
                // with "false" appended.
                Log.d("PreregistActivity", "注册返回信息:"+result);
                // Only String replies reach the user. False from a failed call, or any other type,
                // produces no toast.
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
                // The filter admits only these two actions, so exactly one branch runs for each
                // broadcast.
                if(action.equals("action.agree")){
                	is_read.setChecked(true);
                	
                } 
                if(action.equals("action.disagree")){
                	is_read.setChecked(false);
                	
                }
            }};
            
    		@Override  
            protected void onDestroy() {  
            	super.onDestroy();  
    		    // Pairs with registerReceiver in onCreate, so the receiver does not outlive this
    		    // activity.
    		    unregisterReceiver(mAgreementBroadcastReceiver);  
            } 
}
