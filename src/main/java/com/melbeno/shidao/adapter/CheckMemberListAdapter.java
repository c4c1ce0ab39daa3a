/*
 * Shows Employee records as member rows in one of two styles: style 1 with a checkbox and face per
 * row, style 2 with a speak checkbox and a delete button. Selection state lives in the static
 * isSelected map keyed by row position. The constructors and setList seed it from each employee's
 * isVisible flag, and the collecting getters read it back. Because the map is static, every
 * instance of this adapter shares it, and keys past the current list size keep whatever an earlier
 * list wrote. The row whose USER_ID matches the logged-in user is hidden.
 */
package com.melbeno.shidao.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.unit.ImageDownloader;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

public class CheckMemberListAdapter extends BaseAdapter{
	
	private Context context; 
	private LayoutInflater mInflater;
	private List<Employee> list = new ArrayList<Employee>();
	private int style = 1;
	private int delete_position;

	private List<Employee> returnlist;
	/**
	 * Maps row position to a checked flag. getView and the getters unbox these values, so every
	 * index below list.size() needs an entry, or unboxing a missing one throws.
	 */
	public static Map<Integer,Boolean> isSelected = new HashMap<Integer, Boolean>();
	
	public ImageFetcher mHeadImageFetcher;
	private Activity activity;
	private MyListView mylistview;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private ImageDownloader mImageDownloader;
	
	public CheckMemberListAdapter(){
		
	}
	
	/**
	 * Copies each isVisible flag into isSelected by index, then sets up a 100-pixel avatar
	 * fetcher. A failure there is only logged, which leaves mHeadImageFetcher null.
	 */
	public CheckMemberListAdapter(Context context,List<Employee> list,int style){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.style = style;
		for (int i=0; i<list.size(); i++) {
			isSelected.put(i, list.get(i).isVisible);
		}
		try{
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(context, 0.25f);
			mHeadImageFetcher = new ImageFetcher(context, 100);
			mHeadImageFetcher.setLoadingImage(R.drawable.news_is_loading);
			mHeadImageFetcher.addImageCache(cacheParams);
			mHeadImageFetcher.setExitTasksEarly(false);
		}catch(Exception e){
			Log.v("Err", e.toString());
		}
		this.notifyDataSetChanged();
		
	}
	/**
	 * Same setup as the three-argument constructor, and it also keeps the activity and list view.
	 */
	public CheckMemberListAdapter(Context context,List<Employee> list,int style,Activity activity,MyListView mylistview){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.style = style;
		this.activity = activity;
		this.mylistview = mylistview;
		for (int i=0; i<list.size(); i++) {
			isSelected.put(i, list.get(i).isVisible);
		}
		try{
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(context, 0.25f);
			mHeadImageFetcher = new ImageFetcher(context, 100);
			mHeadImageFetcher.setLoadingImage(R.drawable.news_is_loading);
			mHeadImageFetcher.addImageCache(cacheParams);
			mHeadImageFetcher.setExitTasksEarly(false);
		}catch(Exception e){
			Log.v("Err", e.toString());
		}
		this.notifyDataSetChanged();
		
	}
	
	/**
	 * Reseeds isSelected for indexes of the new list; entries at indexes past its size stay from
	 * before.
	 */
	public void setList(List<Employee> list){
		this.list = list;
		for (int i=0; i<list.size(); i++) {
			isSelected.put(i, list.get(i).isVisible);
		}		
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Employee getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int positionhere = position;
		// A new holder is made on every call, but a recycled row replaces it with its tagged
		// holder, so only a fresh inflation uses it.
		CheckViewHolder holder = new CheckViewHolder();
		if (mImageDownloader == null) {
			mImageDownloader = new ImageDownloader();
		}
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.checkmember_item,null);
			holder.uname = (TextView) convertView.findViewById(R.id.checked_uname);
			holder.uid = (TextView) convertView.findViewById(R.id.checked_uid);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.member_checked);
			holder.speakcheck = (CheckBox) convertView.findViewById(R.id.speak_type);
			holder.delete_checkmember = (ImageView) convertView.findViewById(R.id.delete_checkmember);
			holder.member_face = (ImageView) convertView.findViewById(R.id.employee_face);
			holder.mobile = (TextView) convertView.findViewById(R.id.checked_mobile);
			convertView.setTag(holder);
		}else{
			holder = (CheckViewHolder)convertView.getTag();
		}
		// A username equal to "001" hides the mobile field; any other value shows it.
		if(list.get(position).getUum_username().equals("001")){
			holder.mobile.setVisibility(View.GONE);
		}else{
			holder.mobile.setVisibility(View.VISIBLE);
		}
		holder.mobile.setText(list.get(position).getUum_username());
		holder.uname.setText(list.get(position).getUname());
		holder.uid.setText(list.get(position).getUSER_ID());
		if(style==1){
			// In style 1, a face of "001" gives the row the address_bg_zimu background and hides
			// the face and checkbox. Other rows clear the background to 0, so a recycled row
			// doesn't keep it.
			if(list.get(position).getFace().equals("001")){
				convertView.setBackgroundResource(R.drawable.address_bg_zimu);
				holder.member_face.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.GONE);
			}else{
				holder.member_face.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(0);
				holder.checkbox.setVisibility(View.VISIBLE);
				// The last path segment of the face URL picks the image. "small.jpg" shows the
				// default header with no load, and any other segment becomes the view's tag and is
				// fetched. For example, "a/b/small.jpg" yields "small.jpg".
				if(list.get(position).getFace().substring(list.get(position).getFace().lastIndexOf("/")+1).equals("small.jpg")){
					holder.member_face.setTag("small.jpg");
					holder.member_face.setImageResource(R.drawable.header);
				}else{
					holder.member_face.setTag(
							list.get(position).getFace().substring(list.get(position).getFace().lastIndexOf("/")+1));
					// These logs show activity and mylistview, which only the five-argument
					// constructor sets; otherwise they log null.
					Log.v("activity", String.valueOf(activity));
					Log.v("", String.valueOf(mylistview));
					mHeadImageFetcher.loadImage(list.get(position).getFace(), holder.member_face);
				}
			}
			holder.delete_checkmember.setVisibility(View.GONE);
			// The checkbox is set from isSelected; this method attaches no listener that writes a
			// change back to the map.
			holder.checkbox.setChecked(isSelected.get(position));
		}

		// Style 2 sets the speak checkbox from the same isSelected map and always fetches the
		// face, without style 1's "001" or "small.jpg" checks.
		if(style==2){
			holder.speakcheck.setVisibility(View.VISIBLE);
			holder.delete_checkmember.setVisibility(View.VISIBLE);
			holder.speakcheck.setChecked(isSelected.get(position));
			mHeadImageFetcher.loadImage(list.get(position).getFace(), holder.member_face);
			holder.delete_checkmember.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Removing by position shifts the later keys of isSelected down, so selections
					// after this row stay with their employees.
					list.remove(positionhere);
					for (int i = positionhere; i < list.size(); i++) {
						isSelected.put(i, isSelected.get(i + 1));
					}
					// After the shift, the old last key equals the new list size, so removing it
					// drops the duplicate. For example, deleting row 1 of four moves keys 2 and 3
					// to 1 and 2 and removes key 3.
					isSelected.remove(list.size());
					CheckMemberListAdapter.this.notifyDataSetChanged();
					
				}
			});
		}

		// The uid is turned into a string to compare with USER_ID; the hidden row still counts in
		// getCount and keeps its position.
		if(list.get(position).getUSER_ID().equals(Thinksns.getMy().getUid()+"")){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class CheckViewHolder{
		
		public TextView uname;
		public int positionhere;
		public TextView uid;
		public TextView mobile;
		public ImageView delete_checkmember;
		public CheckBox speakcheck;
		public CheckBox checkbox;
		public ImageView member_face;
	}

	// 获得被选中的人的uid
	public List<String> getCheckMemberUids() {
		// Collects USER_IDs, in list order, at indexes whose isSelected value is true.
		List<String> listhere = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if ((isSelected.get(i) == true)) {
				listhere.add((String) list.get(i).getUSER_ID());
			}
		}
		return listhere;
	}

	// 只是获得被选中的人的信息
	public List<Employee> getCheckMember() {
		List<Employee> listhere = new ArrayList<Employee>();
		for (int i = 0; i < list.size(); i++) {
			if ((isSelected.get(i) == true)) {
				listhere.add((Employee) list.get(i));
			}
		}
		return listhere;
	}

	// 获得可以即时讨论的人的信息
	public List<Employee> getSpeakMember() {
		// Returns employees whose isSelected value is false; getNotSpeakMember returns the rest.
		List<Employee> listhere = new ArrayList<Employee>();
		for (int i = 0; i < list.size(); i++) {
			if ((isSelected.get(i) == false)) {
				listhere.add((Employee) list.get(i));
			}
		}
		return listhere;
	}

	// 获得不可以即时讨论的人的信息
	public List<Employee> getNotSpeakMember() {
		List<Employee> listhere = new ArrayList<Employee>();

		for (int i = 0; i < list.size(); i++) {
			if ((isSelected.get(i) == true)) {
				listhere.add((Employee) list.get(i));
			}
		}
		return listhere;
	}

	/**
	 * Overridden only to make the call synchronized on this adapter.
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public List<Employee> searchEmployee(String content){
		// Case-sensitive substring match on name or username. It returns a new list in list order
		// and leaves the adapter's list and view unchanged.
		List<Employee> resultlist = new ArrayList<Employee>();
		for(int i=0;i<=list.size()-1;i++){
			if(this.getItem(i).getUname().contains(content)||this.getItem(i).getUum_username().contains(content)){
				resultlist.add(list.get(i));
				Log.v("result", this.getItem(i).getUname());
			}
				
		}
		return resultlist;
	}

}
