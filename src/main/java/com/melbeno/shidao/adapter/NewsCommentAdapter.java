/*
 * List adapter for a topic's comments. setList swaps in a new list and asks the list view to
 * redraw. getView inflates newscomment_item only for rows that are not recycled and caches the
 * three text views in a ViewHolder stored as the row's tag. Each row shows the commenter's name,
 * the time and the content.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.NewsComment;

import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * 主题评论列表适配器
 */
public class NewsCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NewsComment> list;

	public NewsCommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list itself, so later changes to it appear only after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<NewsComment> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取项目数量
	 */
	@Override
	public int getCount() {
		// The count comes straight from the list, so setList must be called before the adapter is
		// attached.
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
		// Every row has id 0.
		return 0;
	}

	/**
	 * 生成可重用视图，显示评论者、时间和内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout params are not applied.
			convertView = mInflater.inflate(R.layout.newscomment_item, null);
			holder.comment_uname = (TextView) convertView.findViewById(R.id.comment_uname);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no findViewById lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		NewsComment comment = list.get(position);
		// Each comment needs a user for its name to be read.
		holder.comment_uname.setText(comment.getUser().getUserName());
		holder.comment_time.setText(comment.getCtime());
		holder.comment_content.setText(comment.getContent());
		return convertView;
	}

	//构造一个存放布局视图的ViewHolder
	private class ViewHolder {
		public TextView comment_uname, comment_time, comment_content;
	}
}
