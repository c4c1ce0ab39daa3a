/*
 * Shows the signed-in user's yearly duty record as a horizontally scrolling grid. onCreate starts
 * a worker thread that launches sendReadMyPerformTask with the user's token pair. The task calls
 * Api.readMyPerform, then turns the JSON arrays into itemList, with a header entry first. It then
 * sends message 1 to MyHandler, which sizes the grid to one 170-pixel column per entry and
 * installs MyListAdapter, or shows a no-data text. itemList is state shared by the task, the
 * handler and the adapter, and the adapter must only be created after the task has filled the
 * list.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melbeno.shidao.model.Perform;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;

//我的履职
public class MyPerformActivity extends Activity implements OnClickListener
{
	private GridView gridView;
	/**
	 * Status text under the grid; it is hidden once data arrives, or gets the no-data message
	 * instead.
	 */
	private TextView footerview;
	/**
	 * Column data for the grid. Index 0 is always the label entry, and each later entry is one
	 * year; it stays null until onPostExecute parses a reply.
	 */
	private List<Perform> itemList;
	private MyHandler handler;
	private LayoutInflater headerinflater;
	private View header;
	private MyListAdapter adapter;
	/**
	 * Container the grid scrolls inside; the handler makes it visible only when there is at least
	 * one year to show.
	 */
	private HorizontalScrollView mScrollView;
	//返回
	private ImageView back;
	//开幕会议
	private TableRow meeting_begin;
	//闭幕会议
	private TableRow meeting_end;
	//大会发言
	private TableRow meeting_speak;
	//常委会议
	private TableRow meeting_standing;
	private TableRow years;
	//优秀委员
	private TableRow meeting_member;

	@Override
	public void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_perform);
		headerinflater = LayoutInflater.from(this);
		footerview = (TextView) findViewById(R.id.footer_view);
		mScrollView = (HorizontalScrollView) findViewById(R.id.myperform_scroll_view);
		header = (LinearLayout) headerinflater.inflate(R.layout.myperform_item, null);
		gridView = (GridView) findViewById(R.id.gridView);
		handler = new MyHandler();
		new Thread()
		{
			public void run()
			{
				// The two tokens become param[0] and param[1] of doInBackground.
				new MyPerformActivity.sendReadMyPerformTask().execute(new String[] { Thinksns.getMy().getToken(), Thinksns.getMy().getSecretToken() });
			}
		}.start();
		back = (ImageView) findViewById(R.id.icon_back);
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MyPerformActivity.this.finish();
			}
		});
	}

	/**
	 * Caches the six cell views of one column so a recycled view skips the findViewById lookups.
	 */
	private class PerformHolder
	{
		private TextView year;
		private TextView meeting_begin;
		private TextView meeting_end;
		private TextView meeting_speak;
		private TextView meeting_standing;
		private TextView elite_member;
	}

	private class MyListAdapter extends BaseAdapter
	{
		private final String TAG = "MyListAdapter";

		private LayoutInflater mInflater;

		private final Context context;

		public MyListAdapter(Context context)
		{
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return itemList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each grid item is one column of the layout, because the handler sets the column
			// count to the list size.
			Perform item = itemList.get(position);
			PerformHolder cellHolder;

			if (convertView == null)
			{
				cellHolder = new PerformHolder();
				convertView = mInflater.inflate(R.layout.myperform_item, null);
				cellHolder.year = (TextView) convertView.findViewById(R.id.year_perform);
				cellHolder.meeting_begin = (TextView) convertView.findViewById(R.id.meeting_begin_perform);
				cellHolder.meeting_end = (TextView) convertView.findViewById(R.id.meeting_end_perform);
				cellHolder.meeting_speak = (TextView) convertView.findViewById(R.id.meeting_speak_perform);
				cellHolder.meeting_standing = (TextView) convertView.findViewById(R.id.meeting_standing_perform);
				cellHolder.elite_member = (TextView) convertView.findViewById(R.id.elite_member_perform);
				convertView.setTag(cellHolder);

			}
			else
			{
				cellHolder = (PerformHolder) convertView.getTag();
			}
			// Position 0 is the label column built in onPostExecute, so it gets the title
			// background while year columns get the plain one.
			if (position == 0)
			{
				cellHolder.year.setBackgroundResource(R.drawable.gard_title_bg);
			}
			else
			{
				cellHolder.year.setBackgroundResource(R.drawable.myperform_bgcolor);
			}
			cellHolder.year.setText(item.getYear());
			cellHolder.meeting_begin.setText(item.getMeeting_begin());
			cellHolder.meeting_end.setText(item.getMeeting_end());
			cellHolder.meeting_speak.setText(item.getMeeting_speak());
			cellHolder.meeting_standing.setText(item.getMeeting_standing());
			cellHolder.elite_member.setText(item.getElite_member());
			
			return convertView;
		}
	}

	class sendReadMyPerformTask extends AsyncTask<String, Void, Object>
	{
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected Object doInBackground(String... param)
		{
			// Stays Boolean false when the API call throws, so onPostExecute receives a non-String
			// value.
			Object result = false;
			try
			{
				result = Api.readMyPerform(param[0], param[1]);

			}
			catch (ApiException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			if (result instanceof String)
			{
			}

			// A false result passes this check but fails the String cast inside the try. itemList
			// is then not replaced, and the handler still runs on whatever list exists.
			if (!result.equals(""))
			{
				try
				{
					JSONObject data = new JSONObject((String) result);
					itemList = new ArrayList<Perform>();
					// Label entry whose text fills the first column. The empty year and these
					// titles follow the same argument order as the data rows below.
					Perform headofperform = new Perform("", "开幕会议", "大会发言", "闭幕会议", "常委会议", "优秀委员");
					itemList.add(headofperform);
					JSONArray year = data.getJSONArray("year");
					JSONArray meeting_begin = data.getJSONArray("meeting_begin");
					JSONArray meeting_speak = data.getJSONArray("meeting_speak");
					JSONArray meeting_end = data.getJSONArray("meeting_end");
					JSONArray elite_member = data.getJSONArray("elite_member");
					// Each year index is read from every array, so all arrays are expected to be
					// at least as long as year. If a shorter one throws, the rows added so far are
					// kept, because the exception is caught after the loop.
					for (int i = 0; i < year.length(); i++)
					{
						Perform performhere = new Perform(year.get(i).toString(), meeting_begin.get(i).toString(), meeting_speak.get(i).toString(), meeting_end
								.get(i).toString(), "", elite_member.get(i).toString());
						itemList.add(performhere);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Sent even when parsing failed, so the handler decides between showing the grid
				// and showing the no-data text.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Log.v("itemList,size()", String.valueOf(itemList == null ? 0 : itemList.size()));
				// A size of 1 means only the label column exists and no year was parsed, which
				// counts as no data, the same as a null list.
				if ((itemList != null && itemList.size() != 1)) 
				{
					// Total width is 170 pixels per column, matching setColumnWidth below; for
					// example, two years plus the label give 3 columns and a width of 510.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170 * itemList.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
					gridView.setLayoutParams(params);
					gridView.setColumnWidth(170);
					gridView.setHorizontalSpacing(0);
					gridView.setStretchMode(GridView.NO_STRETCH);
					gridView.setNumColumns(itemList.size());
					adapter = new MyListAdapter(MyPerformActivity.this);
					gridView.setAdapter(adapter);
					footerview.setVisibility(View.GONE);
					mScrollView.setVisibility(View.VISIBLE);
				}
				else
				{
					footerview.setText("没有更多数据");
				}
			}
		}
	}

	/**
	 * Empty; the only active click handler is the back button's own listener.
	 */
	@Override
	public void onClick(View v)
	{
	}
}
