/*
 * Composes a text message to one or more colleagues. Recipients arrive either as a "memberjson"
 * array extra or as single "mobile" and "name" extras. They are turned into a comma-joined mobile
 * string and a name list, and the name list is shown in edit_msgname. Sending needs content that
 * is not only spaces and newlines. It broadcasts "action.sendMessage" with the raw content, then
 * sendMsgColleagueTask posts the tokens, the mobiles and the content with spaces and newlines
 * removed via Api.msgColleague. The screen closes once the result arrives.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbeno.shidao.component.LoadingDialog;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群发消息
 */
public class MsgColleagueActivity extends Activity implements
		OnClickListener {
	private ImageView back;
	private EditText edit_msgname;
	private EditText edit_msgcontent;
	private Button bt_sendmsg;
	private LoadingDialog loadingdialog;
	/**
	 * Accumulated comma-separated recipient numbers sent as the third argument to
	 * Api.msgColleague.
	 */
	private String mobile="";
	private String content="";
	private String name="";
	private JSONArray memberjson=new JSONArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.send_message);
		Intent intent=getIntent();
		if(intent.hasExtra("memberjson")){
				try {
					memberjson=new JSONArray(intent.getStringExtra("memberjson"));
					for(int i=0;i<memberjson.length();i++){
						JSONObject jsoni=memberjson.getJSONObject(i);
						// Each member's mobile and uname get a trailing comma, which is trimmed
						// after the loop.
						mobile+=jsoni.getString("mobile")+",";
						// Adds a second comma after entries at index 0, 19, 38 and so on, e.g.
						// three members a, b, c build "a,,b,c," before trimming.
						if(i%19==0&&i!=memberjson.length()){
							mobile+=",";
						}
						name+=jsoni.getString("uname")+",";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v("mobile", mobile);
		}else{
			mobile=intent.getStringExtra("mobile");
			// The single-recipient name is padded with spaces and has no comma for the trim below
			// to cut.
			name=" "+intent.getStringExtra("name")+" ";
		}
		// Removes the final separator, so "a,,b,c," becomes "a,,b,c".
		if(mobile.contains(",")){
			mobile=mobile.substring(0, mobile.lastIndexOf(","));
		}
		if(name.contains(",")){
			name=name.substring(0, name.lastIndexOf(","));
		}
		back = (ImageView) findViewById(R.id.icon_back);
		edit_msgname = (EditText) findViewById(R.id.edit_msgname);
		edit_msgcontent = (EditText) findViewById(R.id.edit_msgcontent);
		bt_sendmsg = (Button) findViewById(R.id.bt_msgsend);
		edit_msgname.setText(name);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_sendmsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only spaces and newlines count as empty; tabs or other whitespace still count as
				// content.
				if (edit_msgcontent.getText().toString()
						.replace(" ", "").replace("\n", "")
						.equals("")) {
					Toast.makeText(MsgColleagueActivity.this, "您还没有输入任何信息", Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					// The broadcast carries the untrimmed text, while the API receives it with
					// spaces and newlines removed.
					Intent i = new Intent();
					i.setAction("action.sendMessage");
					i.putExtra("content", edit_msgcontent.getText().toString());
					sendBroadcast(i);
					new sendMsgColleagueTask()
							.execute(new String[] {
									Thinksns.getMy().getToken(),
									Thinksns.getMy().getSecretToken(), mobile,
									edit_msgcontent
											.getText()
											.toString()
											.replace(" ", "")
											.replace("\n",
													"") });
				}
			}

		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The first call only creates the dialog without showing it. The click handler calls this and
	 * onPreExecute calls it again, so the dialog appears on the second call.
	 */
	public void showProgressDialog() {
		if (loadingdialog == null) {
			loadingdialog = new LoadingDialog(this);
			loadingdialog.setLoadText("正在发送");
			loadingdialog.setCancelable(false);
		} else {
			loadingdialog.setLoadText("正在发送");
			loadingdialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Skips the cancel once the activity is finishing or no dialog exists yet.
		if (!isFinishing() && (loadingdialog != null))
			if (loadingdialog.isShowing()) {
				loadingdialog.cancel();
			}
	}
	class sendMsgColleagueTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(String... arg0) {
			Object result;
			try {
				// Returns the API result, or Boolean false on ApiException.
				result = Api.msgColleague(arg0[0],arg0[1], arg0[2], arg0[3]);
			} catch (ApiException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Any String result is toasted verbatim before the checks below.
			if (result instanceof String) {
				ToastUtil.shortToast(result.toString());
			}
			try {
				Log.v("result=", result.toString());
				// A literal "null" string is treated as an empty response; every path, including a
				// null result that throws on toString, closes the screen.
				if (result.equals("null")) {
					finish();
					dismissProgressDialog();
					Toast.makeText(MsgColleagueActivity.this, "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					if (result.equals("true"))
						{
							Toast.makeText(MsgColleagueActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
							dismissProgressDialog();
							finish();
						}
					else
					{
						Toast.makeText(MsgColleagueActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						finish();
						dismissProgressDialog();
					}

				}
			} catch (Exception e) {
				dismissProgressDialog();
				Log.v("err:", e.toString());
				finish();
				Toast.makeText(MsgColleagueActivity.this, "JSON数据解析错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
