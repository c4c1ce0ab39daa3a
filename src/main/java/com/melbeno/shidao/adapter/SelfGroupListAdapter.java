/*
 * List adapter for private groups built on the address_group_item row. Each row shows the group
 * title, plus a header above it whenever showHead is non-empty. Rows are recycled through a
 * GroupViewHolder kept as the view's tag. setList only stores the list, so the caller handles any
 * redraw.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.SelfGroup;

import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * 私群(私人通讯录)列表,各行同群组列表:有 showHead 的行在上面显示分组标题。
 */
public class SelfGroupListAdapter extends BaseAdapter {
	private List<SelfGroup> grouplist;
	private LayoutInflater mInflater;

	public SelfGroupListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * No notifyDataSetChanged here, so when the list is already on screen the caller must call it
	 * after setList.
	 */
	public void setList(List<SelfGroup> list) {
		this.grouplist = list;
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so setList must be called before the adapter is
		// attached.
		return grouplist.size();
	}

	@Override
	public Object getItem(int position) {
		return grouplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.address_group_item, null);
			holder.showHead = (TextView) convertView.findViewById(R.id.showHead);
			holder.group_title = (TextView) convertView.findViewById(R.id.edit_group_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.group_title.setText(grouplist.get(position).getTitle());
		// Both branches set visibility because a recycled row may still show the other state.
		// showHead must not be null for this check.
		if (grouplist.get(position).getShowHead().equals("")) {
			holder.showHead.setVisibility(View.GONE);
		} else {
			holder.showHead.setText(grouplist.get(position).getShowHead());
			// Shown only when there is header text, such as the first row of a new section.
			holder.showHead.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class GroupViewHolder {
		public TextView showHead;
		public TextView group_title;
	}
}
