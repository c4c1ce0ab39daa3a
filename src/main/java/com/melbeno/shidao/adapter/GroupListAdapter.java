/*
 * Supplies rows for a list of Group items, each showing a title and an optional heading line.
 * setList must be called before the list view asks for rows, because count, item and view lookups
 * read grouplist directly. Rows are recycled through a GroupViewHolder stored as the view's tag,
 * and getGroupByList_id searches the same list by list id.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.Group;

import java.util.List;

import net.melbeno.sociax.android.R;

public class GroupListAdapter extends BaseAdapter {
	private List<Group> grouplist;
	private LayoutInflater mInflater;
	private Context mContext;

	public GroupListAdapter() {

	}

	public GroupListAdapter(Context context) {

		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public void setList(List<Group> list) {
		this.grouplist = list;
	}

	@Override
	public int getCount() {
		return grouplist.size();
	}

	@Override
	public Object getItem(int position) {
		return grouplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scans the whole list and returns the last group whose list id equals list_id, or null when
	 * none match; it logs the size and each id it checks.
	 */
	public Group getGroupByList_id(int list_id) {
		Group getgroup = null;

		Log.v("listid=", grouplist.size() + "");
		for (int i = 0; i < grouplist.size(); i++) {
			Log.v("listid=", grouplist.get(i).getListId() + "");
			if (grouplist.get(i).getListId() == list_id) {
				getgroup = grouplist.get(i);
			}
		}
		return getgroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.address_group_item, null);
			holder.showHead = (TextView) convertView.findViewById(R.id.showHead);
			holder.group_title = (TextView) convertView
					.findViewById(R.id.edit_group_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.group_title.setText(grouplist.get(position).getTitle());
		// Both branches set visibility because a recycled row may still carry the state of the
		// item it showed before; an empty heading string hides the heading view.
		if (grouplist.get(position).getShowHead().equals("")) {
			holder.showHead.setVisibility(View.GONE);
		} else {
			holder.showHead.setText(grouplist.get(position).getShowHead());
			holder.showHead.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class GroupViewHolder {
		public TextView showHead;
		public TextView group_title;
	}
}
