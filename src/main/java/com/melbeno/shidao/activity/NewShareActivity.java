/*
 * A post-composing screen whose controls are placeholders. Back closes the activity. Each of the
 * other five controls only shows a short toast that the feature is not available, tagged with its
 * own location code, so nothing is ever posted. All handling is done by anonymous listeners set up
 * in onCreate.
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

public class NewShareActivity extends Activity implements OnClickListener
{
	//返回
	private ImageView back;
	//添加讨论内容
	private Button post;
	//添加图片
	private ImageView camera;
	//@某人
	private ImageView at;
	//添加话题
	private ImageView topic;
	//添加表情
	private ImageView face;
	@Override
	public void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.newshare);
		back=(ImageView) findViewById(R.id.icon__back);
		post=(Button) findViewById(R.id.post);
		camera=(ImageView) findViewById(R.id.camera);
		at=(ImageView) findViewById(R.id.at);
		topic=(ImageView) findViewById(R.id.topic);
		face=(ImageView) findViewById(R.id.face);
		back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				NewShareActivity.this.finish();
			}
		});
		post.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each control's toast carries a different location code (11, 28, 29, 30, 31),
				// which tells the messages apart.
				Toast.makeText(NewShareActivity.this, "此功能模块未开放:代码定位11",Toast.LENGTH_SHORT).show();
			}
		});
		camera.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Toast.makeText(NewShareActivity.this, "此功能模块未开放:代码定位28",Toast.LENGTH_SHORT).show();
			}
		});
		at.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Toast.makeText(NewShareActivity.this, "此功能模块未开放:代码定位29",Toast.LENGTH_SHORT).show();
			}
		});
		topic.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Toast.makeText(NewShareActivity.this, "此功能模块未开放:代码定位30",Toast.LENGTH_SHORT).show();
			}
		});
		face.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Toast.makeText(NewShareActivity.this, "此功能模块未开放:代码定位31",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Empty; every control is wired with its own listener in onCreate instead.
	 */
	@Override
	public void onClick(View v)
	{
	}
}
