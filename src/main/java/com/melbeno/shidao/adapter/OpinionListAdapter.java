/*
 * List adapter for proposals. setList swaps in a new list and redraws. Each row shows a title, a
 * status and a creation time, read from the Opinion at that position. Recycled rows reuse the text
 * views cached in a ViewHolder stored as the row's tag.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.Opinion;

import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * 提案列表适配器
 */
public class OpinionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Opinion> list;

	/** type 1 为我的提案，各类型的行相同 */
	public OpinionListAdapter(Context context, int type) {
		// The type argument is not stored.
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<Opinion> list){
		this.list=list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so setList must come before the adapter is
		// attached.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			// Inflated without a parent, so root layout params from the layout are dropped.
			convertView=mInflater.inflate(R.layout.opinion_list_example, null);
			holder.actStatus = (TextView)convertView.findViewById(R.id.status_textview);
			holder.actTitle = (TextView)convertView.findViewById(R.id.title_textview);
			holder.actTime = (TextView)convertView.findViewById(R.id.opinion_time_textview);
			convertView.setTag(holder);
		}else{
			// A recycled row keeps the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is read fresh from the list, so a recycled row shows the item at its new
		// position.
		holder.actTitle.setText(list.get(position).getTitle());
		holder.actStatus.setText(list.get(position).getStatus());
		holder.actTime.setText(list.get(position).getcTime());
		return convertView;
	}

	private final class ViewHolder{
		public TextView actStatus,actTitle,actTime;
	}
}
