/*
 * Binds a list of Activity records to rows of the activity_list_example layout, showing title,
 * modification time and content, and shows the pinned marker only when getIs_top() equals "1".
 * Call setList before the list view asks for a count, because the list field starts null and
 * getCount and getView read it directly.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.Activity;

import java.util.List;

import net.melbeno.sociax.android.R;

public class ActivityListAdapter extends BaseAdapter {
	
	private Context mContext; 
	private LayoutInflater mInflater;	
	private int cur_posi = 0;
	private List<Activity> list;
	private int count;
	
	public ActivityListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the caller's list by reference rather than copying it, then notifies observers so the
	 * list view redraws.
	 */
	public void setList(List<Activity> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();		
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	/**
	 * Reuses a recycled row through the holder stored in its tag. The marker's visibility is set
	 * on every call, so a reused row never keeps the previous record's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;	
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_list_example,null);
			holder.actIsTop = (TextView)convertView.findViewById(R.id.activity_is_top);
			holder.actTitle = (TextView)convertView.findViewById(R.id.activity_title);
			holder.actContent = (TextView)convertView.findViewById(R.id.activity_content);
			holder.actTime = (TextView)convertView.findViewById(R.id.activity_create);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.actTitle.setText(list.get(position).getTitle());	
		holder.actTime.setText(list.get(position).getMtime());
		holder.actContent.setText(list.get(position).getContent());
		if(list.get(position).getIs_top().equals("1")){
			holder.actIsTop.setVisibility(View.VISIBLE);
		}else{
			holder.actIsTop.setVisibility(View.GONE);			
		}
		return convertView;	
		
	}
	
	private class ViewHolder{
		public TextView actIsTop;
		public TextView actTitle;
		public TextView actContent;
		public TextView actTime;
	}

}
