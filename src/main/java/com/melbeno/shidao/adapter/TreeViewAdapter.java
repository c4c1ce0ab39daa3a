/*
 * Turns a tree of TreeElement nodes into list rows, drawing each row from its node alone: the
 * name, the level as left padding, and for departments an expanded or collapsed icon. The
 * constructor keeps the caller's list object itself rather than a copy, so inserts and removals
 * the caller makes show up after notifyDataSetChanged. getAllMyChild collects the people
 * depth-first from any set of nodes, apart from what is shown.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.shidao.model.TreeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.melbeno.sociax.android.R;

/**
 * 部门树列表。list 是当前展开出来的各行,展开和收起由调用者在 list 中插入或移除子节点。
 * style 1 只显示,style 2 在人(叶子)前显示勾选框,勾选状态取自节点的 isChecked。
 */
public class TreeViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private int layoutId;
	/**
	 * This is the same list object the caller mutates to expand and collapse nodes.
	 */
	private ArrayList<TreeElement> list;
	private int style;
	/**
	 * 调用者记下的勾选情况,键是行号或 getAllMyChild 中的序号
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public TreeViewAdapter(Context context, int layoutId, ArrayList<TreeElement> list, int style) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.list = list;
		this.style = style;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 树中所有的人(各层叶子),不论是否展开
	 */
	public ArrayList<TreeElement> getAllMyChild(ArrayList<TreeElement> elements) {
		ArrayList<TreeElement> all = new ArrayList<TreeElement>();
		for (TreeElement element : elements) {
			if (element.isMhasChild()) {
				// The child list is wrapped in a new ArrayList only because this method takes an
				// ArrayList.
				all.addAll(getAllMyChild(new ArrayList<TreeElement>(element.getChildList())));
			} else {
				all.add(element);
			}
		}
		return all;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeptsViewHolder holder;
		if (convertView == null) {
			holder = new DeptsViewHolder();
			convertView = mInflater.inflate(layoutId, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.outline_icon);
			holder.name = (TextView) convertView.findViewById(R.id.outline_name);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.outline_check);
			convertView.setTag(holder);
		} else {
			holder = (DeptsViewHolder) convertView.getTag();
		}
		TreeElement element = list.get(position);
		holder.name.setText(element.getUname());
		// The indent is 20dp per level, cut to whole pixels before multiplying. For example, at
		// density 1.5 it is 30px per level, so level 2 gets 60px.
		int indent = (int) (20 * mContext.getResources().getDisplayMetrics().density) * element.getLevel();
		// The left padding is set on every bind so a recycled row loses its old indent, and the
		// other three paddings are kept.
		convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		if (element.isMhasChild()) {
			holder.icon.setImageResource(element.isExpanded() ? R.drawable.tree_expanded : R.drawable.tree_collapsed);
			// Departments never show a checkbox, in any style.
			holder.checkbox.setVisibility(View.GONE);
		} else {
			holder.icon.setImageResource(R.drawable.header);
			holder.checkbox.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
			// The checked state is set on every bind, even when the box is hidden, so a recycled
			// row does not keep the previous node's state.
			holder.checkbox.setChecked(element.isChecked());
		}
		return convertView;
	}

	public class DeptsViewHolder {
		public ImageView icon;
		public TextView name;
		public CheckBox checkbox;
	}
}
