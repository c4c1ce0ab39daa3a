/*
 * Drives a two-section expandable list: section 0 lists groups by title and section 1 lists
 * employees by name, with section headers taken from the outside array. setList supplies both
 * lists and must come before the view asks for children, since child counts and views read them
 * directly. Section header views are built in code by getGenericView, and child rows are inflated
 * from layouts without recycling.
 */
package com.melbeno.shidao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.Group;

import java.util.List;

import net.melbeno.sociax.android.R;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Its length fixes the number of sections, and each index selects the backing list used in
	 * getChild, getChildrenCount and getChildView.
	 */
	public String[] outside ={"群组","通讯录"};
	private List<Group> grouplist;
	private List<Employee> employeelist;
	private LayoutInflater mInflater;
	private Context mContext;
	private int clickposition;

	public MyExpandableListAdapter(Context context){
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setList(List<Group> grouList,List<Employee> employList){
		this.grouplist = grouList;
		this.employeelist= employList;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object view;
		// Any section other than 0 reads from the employee list.
		if(groupPosition==0){
		   view= grouplist.get(childPosition);
		}else{
			view=employeelist.get(childPosition);
		}
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so a recycled view with the
		// other section's layout is never reused by mistake; for employees only the name is filled
		// in.
		if(groupPosition==0){
			GroupViewHolder holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.address_group_item, null);
			holder.group_title=(TextView)convertView.findViewById(R.id.edit_group_title);
			holder.group_title.setText(grouplist.get(childPosition).getTitle());
		}else if(groupPosition==1){
			EmployeeViewHolder holder = new EmployeeViewHolder();
			convertView = mInflater.inflate(R.layout.employee_list_example, null);
			holder.employee_face =(ImageView)convertView.findViewById(R.id.employee_face);
			holder.employee_name=(TextView)convertView.findViewById(R.id.employee_name);
			holder.moreinfo=(LinearLayout)convertView.findViewById(R.id.employee_moreinfo);
			holder.employee_name.setText(employeelist.get(childPosition).getUname());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size=0;
		if(groupPosition==0){
			size=grouplist.size();
		}else{
			size=employeelist.size();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return outside[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return outside.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so ids change when items move.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Header views are never recycled; the section name is written into a freshly built
		// TextView each time.
		TextView textView = getGenericView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@SuppressLint("ResourceAsColor")
	public TextView getGenericView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					TextView textView = new TextView(mContext);
					textView.setBackgroundColor(R.color.red);
					textView.setTextSize(20);
					textView.setLayoutParams(lp);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(36, 0, 0, 0);
					return textView;
	}
	
	public final class EmployeeViewHolder{
		public ImageView employee_face;
		public TextView employee_name;
		public LinearLayout moreinfo;
	}
	
	public final class GroupViewHolder{
		public TextView group_title;
	}
	
}
