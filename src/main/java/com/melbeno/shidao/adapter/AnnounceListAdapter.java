/*
 * Binds Announce records to rows using the same activity_list_example layout and view ids as the
 * activity list, so both lists look alike. Each row shows title, content and modification time,
 * and the top marker appears only when getIs_top() equals "1". Call setList before the view
 * queries the adapter, because the list field starts null and getCount reads it directly.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.Announce;

import java.util.List;

import net.melbeno.sociax.android.R;

public class AnnounceListAdapter extends BaseAdapter {
	
	private Context mContext; 
	private LayoutInflater mInflater;
	private int cur_posi = 0;
	private List<Announce> list;
	private int count;
	
	public AnnounceListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show after the
	 * next notifyDataSetChanged.
	 */
	public void setList(List<Announce> list){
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
	 * The holder is built only when no recycled row is given; otherwise it is read back from the
	 * tag. Visibility is set in both branches so a reused row drops the last record's marker
	 * setting.
	 */
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_list_example,null);
			holder.annouceIsTop = (TextView)convertView.findViewById(R.id.activity_is_top);
			holder.annouceTitle = (TextView)convertView.findViewById(R.id.activity_title);
			holder.announceContent = (TextView)convertView.findViewById(R.id.activity_content);
			holder.announceTime = (TextView)convertView.findViewById(R.id.activity_create);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.annouceTitle.setText(list.get(position).getTitle());
		holder.announceContent.setText(list.get(position).getContent());
		holder.announceTime.setText(list.get(position).getMtime());
		if(list.get(position).getIs_top().equals("1")){
			holder.annouceIsTop.setVisibility(View.VISIBLE);
		}else{
			holder.annouceIsTop.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds the four TextViews found once per inflated row, so findViewById is not repeated on
	 * each bind.
	 */
	public final class ViewHolder{
	    public TextView annouceIsTop;
	    public TextView annouceTitle;
	    public TextView announceContent;
	    public TextView announceTime;
	}

}
