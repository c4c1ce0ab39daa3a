/*
 * Publishes a new topic. The title and content are trimmed and must both be non-empty, with the
 * title checked first. sendCreateTopicTask posts token, secret token, title and content, then
 * reads the JSON reply. Status "1" broadcasts the topic-list refresh action, shows success and
 * closes the screen; any other status shows the server's info or a default failure text.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;

/**
 * 发布新主题。发布成功后发送TOPIC_HEADER_EFRESH广播，主题列表据此刷新。
 */
public class TopicCreateActivity extends Activity {
	private EditText topic_title;
	private EditText topic_content;
	private Button send_btn;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.topic_create);

		topic_title = (EditText) findViewById(R.id.topic_title);
		topic_content = (EditText) findViewById(R.id.topic_content);
		send_btn = (Button) findViewById(R.id.send_btn);
		back = (ImageView) findViewById(R.id.icon__back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = topic_title.getText().toString().trim();
				String content = topic_content.getText().toString().trim();
				// Whitespace-only input is empty after trimming and is rejected.
				if (title.equals("")) {
					Toast.makeText(TopicCreateActivity.this, "请输入主题标题", Toast.LENGTH_SHORT).show();
					return;
				}
				if (content.equals("")) {
					Toast.makeText(TopicCreateActivity.this, "请输入主题内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// The current user's tokens are read when the button is tapped.
				new sendCreateTopicTask().execute(Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken(),
						title, content);
			}
		});
	}

	class sendCreateTopicTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... arg0) {
			try {
				// token,secretToken,title,content
				return Api.addTopic(arg0[0], arg0[1], arg0[2], arg0[3]);
			} catch (ApiException e) {
				e.printStackTrace();
				// Boolean false, like the strings "false" and "null", counts as a failed request
				// in onPostExecute.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result.equals("false") || result.equals(false) || result.equals("null")) {
				Toast.makeText(TopicCreateActivity.this, "请求失败,请重新发送", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A parse error or a missing status key is only logged, and the screen stays open
				// with the text kept.
				JSONObject datajson = new JSONObject(result.toString());
				if (datajson.getString("status").equals("1")) {// status=1执行成功
					//通知刷新主题列表
					Intent intent = new Intent();
					// The broadcast goes out before the toast and finish.
					intent.setAction("com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH");
					sendBroadcast(intent);
					Toast.makeText(TopicCreateActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Falls back to the default failure text when the reply has no info.
					Toast.makeText(TopicCreateActivity.this, datajson.optString("info", "发布失败"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.v("TopicCreateActivity", "json解析出错");
			}
		}
	}
}
