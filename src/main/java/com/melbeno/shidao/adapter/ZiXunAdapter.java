/*
 * Feeds a ListView with consultation entries, filling each row with the user name, the raw time
 * string and a content line. The content line shows the entry's idea text when there is one, and
 * otherwise falls back to the comment, cut to start at its full-width colon. Rows are recycled
 * through a ViewHolder tag, and setList must be called before the adapter is used.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.ZiXun;

import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * 咨询列表适配器
 */
public class ZiXunAdapter extends BaseAdapter {
	 private Context mContext;
	 private LayoutInflater mInflater;
	 private int cur_posi=0;
	 private int count;
	private List<ZiXun> list;
	
	 public ZiXunAdapter(Context context) {  
         mContext = context; 
         mInflater = LayoutInflater.from(context);
     }
	 
	 public void setList(List<ZiXun> list){
		 this.list=list;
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
			convertView=mInflater.inflate(R.layout.zixun_list_item, null);
			holder.zixun_uname = (TextView)convertView.findViewById(R.id.zixun_uname);
			holder.zixun_time = (TextView)convertView.findViewById(R.id.zixun_ctime); 
			holder.zixun_content = (TextView)convertView.findViewById(R.id.zixun_content_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.zixun_uname.setText(list.get(position).getUname());
		holder.zixun_time.setText(list.get(position).getcTime());
		holder.zixun_content.setText(list.get(position).getComment());
		//如果返回的结果里没有心得内容，就显示咨询内容
		if(list.get(position).getIdea().toString().replace(" ", "").equals(null)||list.get(position).getIdea().toString().replace(" ", "").equals("null")||list.get(position).getIdea().toString().replace(" ", "").equals("")){
			Log.v("咨询的内容为", list.get(position).getComment());
			if(list.get(position).getComment().contains("：")){
				// substring starts at the colon itself, so the comment "A：B" shows as the prefix
				// followed by "：B".
				holder.zixun_content.setText("您的咨询"+list.get(position).getComment().substring(list.get(position).getComment().indexOf("：")));
			}else{
 			holder.zixun_content.setText(list.get(position).getComment());
			}
		}else{
			// Replaces the comment text set above with the idea.
			holder.zixun_content.setText(list.get(position).getIdea());
		}
		return convertView;
	}
	
	  //构造一个存放布局视图的ViewHolder
    private class ViewHolder{
        public TextView zixun_uname,zixun_time,zixun_content;
    }

    

}
