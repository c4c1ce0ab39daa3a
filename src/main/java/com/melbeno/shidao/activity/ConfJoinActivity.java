/*
 * Collects a meeting id and password and asks the group chat manager from TbGlabolApp to join a
 * video conference with them. onCreate copies the launch intent's extras into fields, then builds
 * the layout in _initialize. The join button passes the field contents at click time, together
 * with fixed connection arguments and the signed-in user's name. Any exception from that call is
 * reported with a toast and the screen stays open.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import com.dorraria.base.app.TbGlabolApp;

import java.util.HashMap;
import java.util.Map;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

public class ConfJoinActivity extends Activity {
    private ImageView back;
	private String type,meeting_topic,host_displayname,meeting_plan_time,meetingid,meetingpwd;
	private EditText meeting_id,meeting_pwd;
	private TableRow tb1,tb2,tb3,tb4;
	Map<String, Integer> mParmMap = new HashMap<String, Integer>();
	
	/**
	 * Because handleMessage is empty, any message posted to this handler is discarded.
	 */
	private Handler mConfSink = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	
	/** UI Creating  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which _initialize calls at the end
		// of onCreate, or the no-title flag cannot take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The intent must carry "type", because _initialize calls equals on it.
		type = intent.getStringExtra("type");
		meeting_topic=intent.getStringExtra("meetingTopic");
		host_displayname=intent.getStringExtra("meetingHost");
		meeting_plan_time=intent.getStringExtra("meetingTime");
		meetingid=intent.getStringExtra("meetingId");
		meetingpwd=intent.getStringExtra("meetingPwd");
        
		
		_initialize();
	}

	/**
	 * Notification that the device configuration has changed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** UI Destroyed */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mParmMap.clear();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 界面初始化
	 */
	private void _initialize() {
	
		setContentView(R.layout.im_meeting_info_);

		meeting_id=(EditText)findViewById(R.id.edit_display_name);
		meeting_pwd=(EditText)findViewById(R.id.edit_password);
		tb1=(TableRow)findViewById(R.id.tbrow5);
		tb2=(TableRow)findViewById(R.id.tbrow6);
		back=(ImageView)findViewById(R.id.icon_back);
		// a "meeting" join comes with its id and password filled in
		if(type.equals("meeting")){
			// Only the two table rows are hidden; the prefilled values are still read back from
			// the EditTexts in doJoinMeeting.
			tb1.setVisibility(View.GONE);
			tb2.setVisibility(View.GONE);
			meeting_id.setText(meetingid);
			meeting_pwd.setText(meetingpwd);
		}

		Button btnJoin = (Button)findViewById(R.id.btn_join_conf);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 按钮监听
		btnJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				doJoinMeeting();
			}
		});
	}

	void doJoinMeeting() {
		try {
			// Id and password are read from the edit fields at click time, so edits made after
			// prefilling are used; the remaining arguments are fixed literals passed positionally.
			TbGlabolApp.getInstance().getGroupChatMgr().tb_joinconf( ConfJoinActivity.this ,"203.0.113.10","444","2","10","sitename",Thinksns.getMy().getUserName(),"",meeting_id.getText().toString(),meeting_pwd.getText().toString(),"1366616040","临时加入的会议");					
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the join call ends here with a short toast, and the activity
			// stays open so the user can try again.
			Toast.makeText(this, "视频会议加载失败！", 0).show();
		}
	}
}
