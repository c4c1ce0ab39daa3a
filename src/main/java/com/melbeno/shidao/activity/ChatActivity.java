/*
 * Shows a chat detail screen whose back icon closes it. The call, message, voice and add controls
 * each only show a short toast carrying a distinct code number. No chat data is loaded or sent.
 * The activity-level onClick is empty, so all handling lives in the anonymous listeners set in
 * onCreate.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import net.melbeno.sociax.android.R;

public class ChatActivity extends Activity implements OnClickListener {
   private ImageView back,yuyin_icon,add_icon;
   private Button call;
   private Button message;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chatdetail);
		back = (ImageView)findViewById(R.id.icon__back);
		call = (Button)findViewById(R.id.button_call);
		message =(Button)findViewById(R.id.button_message);
		yuyin_icon = (ImageView)findViewById(R.id.yuyin_icon);
		add_icon = (ImageView)findViewById(R.id.add_icon);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trailing code tells which control was tapped: 02 call, 03 message, 04 voice
				// and 05 add.
				Toast.makeText(ChatActivity.this, "此功能模块未开放:代码定位02", Toast.LENGTH_SHORT).show();
			}
		});
		
		message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ChatActivity.this, "此功能模块未开放:代码定位03", Toast.LENGTH_SHORT).show();
			}
		});
		
		yuyin_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ChatActivity.this, "此功能模块未开放:代码定位04", Toast.LENGTH_SHORT).show();
			}
		});
		add_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ChatActivity.this, "此功能模块未开放:代码定位05", Toast.LENGTH_SHORT).show();
			}
		});		
	}
	/**
	 * Receives no clicks from onCreate, which gives every control its own anonymous listener.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
