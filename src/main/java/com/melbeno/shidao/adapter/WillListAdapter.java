/*
 * Feeds a ListView with opinion-box entries: setList stores the caller's list and asks the view to
 * refresh, and for each visible row getView inflates or recycles a row layout and fills in its
 * status, title and formatted creation time. A ViewHolder tagged onto each row caches the three
 * text views, so recycled rows skip the lookups. setList must be called before the adapter is
 * used, because getCount and getView read the list directly.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.Will;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * 意见箱列表适配器
 */
public class WillListAdapter extends BaseAdapter {
	 private Context mContext;
	 private LayoutInflater mInflater;
	 private int cur_posi=0;
	 private int count;
	private List<Will> list;
	SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	 public WillListAdapter(Context context) {  
         mContext = context; 
         mInflater = LayoutInflater.from(context);
     }
	 
	 public void setList(List<Will> list){
		 this.list=list;
		 // Makes the attached list view call getCount and getView again for the new data.
		 this.notifyDataSetChanged();
	 }
	 
	 /**
	  * 获取项目数量
	  */
	@Override
	public int getCount() {
		return list.size();
	}
	
	
	/**
	 * 获取指定位置的项目
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	
	  /**
     * 获取项目id，固定返回0
     */
	@Override
	public long getItemId(int position) {
		return 0;
	}


	  /**
     * 生成可重用视图，绑定数据显示到界面上
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.opinion_list_example, null);
			holder.actStatus = (TextView)convertView.findViewById(R.id.status_textview);
			holder.actTitle = (TextView)convertView.findViewById(R.id.title_textview); 
			holder.actTime = (TextView)convertView.findViewById(R.id.opinion_time_textview);
			// The tag lets the else branch below fetch the same holder when this row comes back as
			// convertView.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.actTitle.setText(list.get(position).getTitle());
		holder.actStatus.setText(list.get(position).getStatus());
		// getcTime holds seconds as a decimal string, and multiplying by 1000 gives the
		// milliseconds Date expects, so "90" becomes 90000 ms; the shared format then renders it
		// in the device time zone, and a non-numeric value makes parseLong throw.
		holder.actTime.setText(sdf.format(new Date(Long.parseLong(list.get(position).getcTime())*1000))); 
		return convertView;
	}
	
	  //构造一个存放布局视图的ViewHolder
    public final class ViewHolder{
        public TextView actStatus,actTitle,actTime;
    }
    

}
