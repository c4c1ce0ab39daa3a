/*
 * Shows the members of a private group in one of three row modes chosen at construction: plain,
 * with a delete icon, or with a checkbox. setList replaces the rows and seeds the static
 * isSelected map from each user's isVisible flag, keyed by row position. getView reads that map
 * back only in checkbox mode. A tap on a delete icon only sends a broadcast carrying the member's
 * uid and leaves the list unchanged here. Head pictures load through an ImageFetcher whose memory
 * cache is set up in the constructor, and searchSelfGroupMember filters the current rows without
 * changing them.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melbeno.sociax.android.R;

/**
 * 私群成员列表。style 1 只显示,style 2 带删除按钮(广播 action.deleteSelfMember,附 delete_uid),
 * style 3 带多选框,勾选情况按行号记在 isSelected 中。
 */
public class SelfGroupMemberAdapter extends BaseAdapter {
	private List<User> list = new ArrayList<User>();
	private Context mContext;
	private LayoutInflater mInflater;
	private int style;
	/**
	 * Because this map is static, every instance of the adapter shares it, and other classes can
	 * read or change the checks through it by row position.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	public ImageFetcher mHeadImageFetcher;
	private static final String IMAGE_CACHE_DIR = "thumbs";

	public SelfGroupMemberAdapter(Context context, int style) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.style = style;
		try {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					mContext, IMAGE_CACHE_DIR);
			// Sets the memory cache's share to 0.25, a quarter.
			cacheParams.setMemCacheSizePercent(mContext, 0.25f);
			mHeadImageFetcher = new ImageFetcher(mContext, 100);
			mHeadImageFetcher.setLoadingImage(R.drawable.header);
			mHeadImageFetcher.addImageCache(cacheParams);
			mHeadImageFetcher.setExitTasksEarly(false);
		} catch (Exception e) {
			Log.v("Err", e.toString());
		}
	}

	public void setList(List<User> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			// The checks are seeded by position. For example, three users whose isVisible values
			// are true, false and true give {0: true, 1: false, 2: true}.
			isSelected.put(i, list.get(i).isVisible());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.group_member_item, null);
			holder.employee_name = (TextView) convertView.findViewById(R.id.group_uname);
			holder.employee_phone = (TextView) convertView.findViewById(R.id.group_mobile);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete_groupmember);
			holder.employee_face = (ImageView) convertView.findViewById(R.id.group_member_head);
			holder.ischecked = (CheckBox) convertView.findViewById(R.id.group_member_checkde);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		// The uid is kept as a String tag on the delete icon so the click listener reads it from
		// the clicked view. It is re-set on every bind because row views are recycled.
		holder.delete.setTag(user.getUid() + "");
		holder.delete.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
		if (style == 3) {
			holder.ischecked.setVisibility(View.VISIBLE);
			// The box shows the map's value for this row. Toggling it on screen writes nothing
			// back into isSelected here.
			holder.ischecked.setChecked(isSelected.get(position));
		} else {
			holder.ischecked.setVisibility(View.GONE);
		}
		// Each bind sets a new listener, replacing the one left from the row's earlier use.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("action.deleteSelfMember");
				intent.putExtra("delete_uid", v.getTag().toString());
				mContext.sendBroadcast(intent);
			}
		});
		holder.employee_name.setText(user.getUserName());
		holder.employee_phone.setText(user.getUserPhone());
		// 没有头像(空或 small.jpg)的用默认头像
		String face = user.getUserface();
		// When the path has no "/", lastIndexOf gives -1, so the +1 makes the whole string the
		// part compared with "small.jpg".
		if (face.equals("") || face.substring(face.lastIndexOf("/") + 1).equals("small.jpg")) {
			holder.employee_face.setImageResource(R.drawable.header);
		} else {
			mHeadImageFetcher.loadImage(face, holder.employee_face);
		}
		return convertView;
	}

	/**
	 * 名字、登录名或手机号中含有 content 的成员
	 */
	public List<User> searchSelfGroupMember(String content) {
		List<User> resultlist = new ArrayList<User>();
		for (int i = 0; i < list.size(); i++) {
			User user = list.get(i);
			// The match is case-sensitive contains(), so an empty content matches every member.
			if (user.getUserName().contains(content) || user.getUum_uname().contains(content)
					|| user.getUserPhone().contains(content)) {
				resultlist.add(user);
			}
		}
		return resultlist;
	}

	public class GroupViewHolder {
		public ImageView employee_face;
		public TextView employee_name;
		public TextView employee_phone;
		public ImageView delete;
		public CheckBox ischecked;
	}
}
