/*
 * Posts a comment on a topic, or a reply to a comment when the starting intent carries a non-zero
 * commentId. For a reply, the target's name is shown as the hint and added in front of the text.
 * sendCommentTask sends token, secret token, topic id, content, comment id and user id, all as
 * strings, and then reads the JSON reply. Status "1" broadcasts NewsActivity.REFRESH and closes
 * the screen; any other status shows the server's info.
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
 * 评论主题或回复评论。
 * intent中的topic_id为主题ID；回复评论时另有commentId、uid、username。
 * 评论成功后发送NEWSACTIVITY.REFRESH广播，详情页据此刷新评论。
 */
public class TopicCommentActivity extends Activity {
	private EditText comment_content;
	private Button send_btn;
	private ImageView back;
	private String topic_id;//主题ID
	private int commentId;//被回复的评论ID，0为直接评论
	private long uid;//被回复的用户
	private String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.topic_comment);

		comment_content = (EditText) findViewById(R.id.comment_content);
		send_btn = (Button) findViewById(R.id.send_btn);
		back = (ImageView) findViewById(R.id.icon__back);

		Intent intent = this.getIntent();
		topic_id = intent.getStringExtra("topic_id");
		// Missing extras default to 0, so a plain topic comment needs only topic_id.
		commentId = intent.getIntExtra("commentId", 0);
		uid = intent.getLongExtra("uid", 0);
		username = intent.getStringExtra("username");
		if (commentId != 0) {
			comment_content.setHint("回复" + username);
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = comment_content.getText().toString().trim();
				// Checked after trimming, so input of only whitespace is rejected.
				if (content.equals("")) {
					Toast.makeText(TopicCommentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				if (commentId != 0) {
					// Replying to user abc with "ok" sends "回复@abc：ok".
					content = "回复@" + username + "：" + content;
				}
				// Numbers go as strings, so a direct comment sends "0" for both commentId and uid.
				new sendCommentTask().execute(Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken(),
						topic_id, content, commentId + "", uid + "");
			}
		});
	}

	class sendCommentTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... arg0) {
			try {
				// token,secretToken,topic_id,content,commentId,uid
				return Api.commentTopic(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5]);
			} catch (ApiException e) {
				e.printStackTrace();
				// Boolean false, like the strings "false" and "null", is treated in onPostExecute
				// as a failed request.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result.equals("false") || result.equals(false) || result.equals("null")) {
				Toast.makeText(TopicCommentActivity.this, "请求失败,请重新发送", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A parse error or a missing status key falls to the catch below, which only logs,
				// and the screen stays open.
				JSONObject datajson = new JSONObject(result.toString());
				if (datajson.getString("status").equals("1")) {// status=1执行成功
					Toast.makeText(TopicCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					//通知详情页刷新评论
					Intent intent = new Intent();
					intent.setAction(NewsActivity.REFRESH);
					sendBroadcast(intent);
					finish();
				} else {
					// Shows the default failure text when the reply has no info.
					Toast.makeText(TopicCommentActivity.this, datajson.optString("info", "评论失败"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.v("TopicCommentActivity", "json解析出错");
			}
		}
	}
}
