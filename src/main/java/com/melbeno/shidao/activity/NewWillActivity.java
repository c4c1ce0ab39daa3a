/*
 * Form for submitting a new public-opinion entry with a title and content. Submit checks that both
 * fields are non-empty, then uses the canSend flag so only one request runs at a time. It then
 * runs sendAddWillTask with the user's tokens and the cleaned text. onPostExecute turns the API
 * result into message 1 or 2 for the handler. Success sends a NEW_WILL_CREATED broadcast and
 * closes the screen, while failure shows a toast and allows another submit.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

// 新建民意
public class NewWillActivity extends Activity implements OnClickListener
{
	private ImageView back;
	private EditText will_title;
	private EditText will_content;
	private Button bt_submit;
	/**
	 * Cleared when a request starts and set back only by the failure message, because on success
	 * the activity finishes.
	 */
	private boolean canSend = true;
	Handler handler;

	@Override
	public void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.new_will);

		bt_submit = (Button) findViewById(R.id.will_submit);
		will_title=(EditText) findViewById(R.id.new_will_title);
		will_content=(EditText) findViewById(R.id.new_will_content);
		
		back=(ImageView) findViewById(R.id.icon_back);
		back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				NewWillActivity.this.finish();
			}
		});
		bt_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The check runs on the raw text, so a title of only spaces passes here but is
				// sent empty after the spaces are stripped.
				if(!will_title.getText().toString().equals("")&& !will_content.getText().toString().equals(""))
				{
					if (canSend)
					{
						canSend = false;
						// All spaces are removed from the title; the content also loses newlines,
						// so "a b\nc" is sent as "abc".
						new NewWillActivity.sendAddWillTask().execute(new String[] { Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken(),will_title
								.getText().toString().replace(" ",""),will_content.getText().toString().replace(" ","").replace("\n","")});
					}
					else
					{
						Toast.makeText(NewWillActivity.this, "正在连接,请稍后...",
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(NewWillActivity.this, "民意标题或者内容不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		});


		// Created in onCreate, before any click can start the task, so onPostExecute always finds
		// it set.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					// 发送民意成功,并退出该activity
					Intent intent = new Intent();
					intent.setAction("NEW_WILL_CREATED");
					NewWillActivity.this.sendBroadcast(intent);
					NewWillActivity.this.finish();
					break;
				case 2:
					// 发送失败
					Toast.makeText(NewWillActivity.this, "提交失败,请重新尝试",
							Toast.LENGTH_SHORT).show();
					canSend = true;
					break;
				}
			}
		};
	}

	class sendAddWillTask extends AsyncTask<String, Void, Object>
	{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... param)
		{
			// Stays Boolean false if Api.addWill throws, and that value is then treated as a
			// failure in onPostExecute.
			Object result = false;
			try
			{
				result = Api.addWill(param[0], param[1], param[2],param[3]);
			}
			catch (ApiException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Any String reply is shown to the user, whether it later counts as success or
			// failure.
			if(result instanceof String){
				ToastUtil.shortToast(result.toString());
			}
			Message msg = new Message();
			msg.obj = result.toString();

			// Only Boolean false or the text "false" count as failure; any other reply, including
			// an error string, is handled as success.
			if ((result.toString() == null) || (result.equals(false))
					|| ("false".equals(result.toString())))
			{
				msg.what = 2;
			}
			else
			{
				msg.what = 1;
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v)
	{
	}
}
