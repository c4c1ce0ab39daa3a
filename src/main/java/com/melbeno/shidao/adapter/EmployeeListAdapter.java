/*
 * Shows Employee records in employee_list_example rows with face, name and username. A row whose
 * face is exactly "001" gets the address_bg_zimu background, a size-14 name, and no face or phone.
 * Avatars come from an ImageFetcher set up in the constructor, and a face ending in "small.jpg"
 * shows the default header instead. setList must run first, since the list field starts null.
 */
package com.melbeno.shidao.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.unit.ImageDownloader;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;

public class EmployeeListAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Employee> list;
	private LayoutInflater mInflater;
	public ImageFetcher mHeadImageFetcher;
	private Activity activity;
	private MyListView mylistview;
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private ImageDownloader mImageDownloader;
	
	public EmployeeListAdapter(Context context,MyListView mylistview,Activity activity){
		mContext = context;
		this.mylistview = mylistview;
		this.activity = activity;
		mInflater = LayoutInflater.from(mContext);
		// Setup failures are only logged, which leaves mHeadImageFetcher null.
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
	}
	
	public void setList(List<Employee> list){
		this.list  = list;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on each call; for a recycled row it is replaced by the tagged one.
		ViewHolder holder = new ViewHolder();
		if (mImageDownloader == null) {
			mImageDownloader = new ImageDownloader();
		}
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.employee_list_example, null);
			holder.employee_face = (ImageView) convertView.findViewById(R.id.employee_face);
			holder.employee_phone = (TextView) convertView.findViewById(R.id.employee_phone);
			holder.employee_name = (TextView) convertView.findViewById(R.id.employee_name);
			holder.moreinfo = (LinearLayout) convertView.findViewById(R.id.employee_moreinfo);
			holder.nowinfo = (RelativeLayout) convertView.findViewById(R.id.nowinfo_emp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	// The image choice uses the text after the last slash. A face of "001" has no slash, so
	// lastIndexOf gives -1 and the substring is the whole string; that case and "small.jpg" get
	// the header drawable. Any other segment, such as "b.jpg" from "a/b.jpg", becomes the tag and
	// is fetched.
	if(list.get(position).getFace().substring(list.get(position).getFace().lastIndexOf("/")+1).equals("001")){
		holder.employee_face.setImageResource(R.drawable.header);
		holder.employee_face.setTag("001");
	}else{
		if(list.get(position).getFace().substring(list.get(position).getFace().lastIndexOf("/")+1).equals("small.jpg")){
			holder.employee_face.setTag("small.jpg");
			holder.employee_face.setImageResource(R.drawable.header);
		}else{
			holder.employee_face.setTag(list.get(position).getFace().substring(list.get(position).getFace().lastIndexOf("/")+1));
			mHeadImageFetcher.loadImage(list.get(position).getFace(),holder.employee_face);
		}
	}
		holder.employee_name.setText(list.get(position).getUname());
		holder.employee_phone.setText(list.get(position).getUum_username());
		// This check compares the whole face string, so only an exact "001" switches layout. The
		// name is size 14 there and 20 on other rows, and the background is reset to 0 so recycled
		// rows lose the letter background.
		if(list.get(position).getFace().equals("001")){
			holder.employee_face.setVisibility(View.GONE);
			holder.employee_phone.setVisibility(View.GONE);
			holder.employee_name.setTextSize(14f);
			convertView.setBackgroundResource(R.drawable.address_bg_zimu);
		}else{
			holder.employee_face.setVisibility(View.VISIBLE);
			holder.employee_phone.setVisibility(View.VISIBLE);
			holder.employee_name.setTextSize(20f);
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}

	private class ViewHolder{
		public LinearLayout moreinfo;
		public RelativeLayout nowinfo;
		public ImageView employee_face;
		public TextView employee_name;
		public TextView employee_phone;
		
		
	}
	/**
	 * Case-sensitive match on name or username, with matches returned in list order. It calls
	 * notifyDataSetChanged even though the adapter's own list is unchanged.
	 */
	public List<Employee> searchEmployee(String content){
		List<Employee> resultlist = new ArrayList<Employee>();
		for(int i=0;i<=list.size()-1;i++){
			if(this.getItem(i).getUname().contains(content)||this.getItem(i).getUum_username().contains(content)){
				resultlist.add(this.getItem(i));
				com.baidu.android.common.logging.Log.v("result", this.getItem(i).getUname());
				
			}
				
		}
		this.notifyDataSetChanged();
		return resultlist;	
		
	} 
	}
