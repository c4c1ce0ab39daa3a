/*
 * Binds group members to rows that show name, username and avatar, with a delete button or
 * checkbox chosen by the style given at construction: 2 shows delete, 3 shows a checkbox and hides
 * delete, others show neither. A delete click removes nothing here; it sends the
 * action.deleteMember broadcast carrying the member's uid. Checkbox state lives in the static
 * isSelected map, keyed by row position and filled by setList. Avatars load through an
 * ImageFetcher with a disk and memory cache.
 */
package com.melbeno.shidao.adapter;

import android.app.Activity;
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
import android.widget.Toast;

import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.model.GroupMember;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melbeno.sociax.android.R;

public class GroupMemberAdapter extends BaseAdapter {
	private List<GroupMember> list;
	private Context mContext;
	private LayoutInflater mInflater;
	private int style;
	private boolean all_selected = true;
	/**
	 * Static, so every adapter instance reads and writes the same map; keys are row positions, not
	 * uids, and setList overwrites positions 0 to size-1 without removing higher ones.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	public ImageFetcher mHeadImageFetcher;
	private Activity activity;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private MyListView myListView;

	public GroupMemberAdapter(Context context, int style, MyListView listview,Activity activity) {

		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.style = style;
		this.myListView=listview;
		this.activity=activity;
		
		// Failures in cache or fetcher setup are only logged, so construction still completes;
		// rows show the header drawable while an avatar loads.
		try {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					mContext, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(mContext, 0.25f);
			mHeadImageFetcher = new ImageFetcher(mContext, 100);
			mHeadImageFetcher
					.setLoadingImage(R.drawable.header);
			mHeadImageFetcher.addImageCache(cacheParams);
			mHeadImageFetcher.setExitTasksEarly(false);
		} catch (Exception e) {
			Log.v("Err", e.toString());
		}
	

	}

	public void setList(List<GroupMember> list) {
		this.list = list;
		notifyDataSetChanged();
		// Seeds each row's checked state from the member's isVisible flag, so a member at index 2
		// with isVisible true starts checked.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, list.get(i).isVisible);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupMember getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = new GroupViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_member_item, null);
			holder.employee_name = (TextView) convertView
					.findViewById(R.id.group_uname);
			holder.employee_phone = (TextView) convertView
					.findViewById(R.id.group_mobile);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.delete_groupmember);
			holder.employee_face = (ImageView) convertView
					.findViewById(R.id.group_member_head);
			holder.ischecked=(CheckBox)convertView
					.findViewById(R.id.group_member_checkde);
			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// 查看删除人员信息
		if (style == 2) {
			// The uid stored as the tag is what the click listener below sends; hidden buttons
			// carry the placeholder tag instead.
			holder.delete.setTag(list.get(position).getUid());
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setTag("001");
			holder.delete.setVisibility(View.GONE);
		}
		
		//设置多选
		if(style==3){
			holder.ischecked.setVisibility(View.VISIBLE);
			// Reads the checked state by position, so the map must hold an entry for every row
			// setList supplied.
			holder.ischecked.setChecked((isSelected.get(position)));
			holder.delete.setVisibility(View.GONE);
		}

		holder.employee_name.setText(list.get(position).getUname());
		// 删除事件
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the list holds one member the click only shows a toast; any larger list
				// sends the broadcast, whose delete_uid is the tag as a string, e.g. uid 42
				// becomes "42".
				if (list.size() == 1) {
					Toast.makeText(mContext, "成员人数不能少于2个!",
							Toast.LENGTH_SHORT).show();

				} else {
					Intent intent = new Intent();
					intent.setAction("action.deleteMember");
					intent.putExtra("delete_uid", v.getTag().toString());
					mContext.sendBroadcast(intent);
				}
			}
		});

		holder.employee_phone.setText(list.get(position).getUum_username());
		// The last path segment of the avatar URL picks the branch: "001" or "small.jpg" show the
		// bundled header drawable without fetching, and anything else becomes the tag and is
		// loaded asynchronously, e.g. .../face/abc.jpg tags the view "abc.jpg".
		if (list
				.get(position)
				.getFaceurl()
				.substring(
						list.get(position).getFaceurl()
								.lastIndexOf("/") + 1).equals("001")) {
			// 没有头像的用户
			holder.employee_face.setImageResource(R.drawable.header);
			holder.employee_face.setTag("001");
		} else if (list
				.get(position)
				.getFaceurl()
				.substring(
						list.get(position).getFaceurl()
								.lastIndexOf("/") + 1).equals("small.jpg")) {
			// 没有头像加载
			holder.employee_face.setTag("small.jpg");
			holder.employee_face.setImageResource(R.drawable.header);
		} else {
			// 根据标记异步加载图片
			holder.employee_face.setTag(list
					.get(position)
					.getFaceurl()
					.substring(
							list.get(position).getFaceurl()
									.lastIndexOf("/") + 1));
			mHeadImageFetcher.loadImage(list.get(position).getFaceurl(),
					holder.employee_face);
		}

		return convertView;
	}

	/**
	 * 
	 * @param content
	 * @return 联系人
	 */
	public List<GroupMember> searchGroupMember(String content) {
		// Returns a new list of members whose name, login_salt or username contains content as a
		// case-sensitive substring; an empty string matches every member.
		List<GroupMember> resultlist = new ArrayList<GroupMember>();
		int i = 0;
		for (i = 0; i <= list.size() - 1; i++) {
			if (getItem(i).getUname().contains(content)
					|| getItem(i).getLogin_salt().contains(content)
					|| getItem(i).getUum_username().contains(content)) {
				resultlist.add(list.get(i));
				Log.v("result", getItem(i).getUname());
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
