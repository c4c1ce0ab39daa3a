/*
 * Base of the weiba post lists: getView draws each Posts row from a reused view holder, and
 * subclasses supply the three refresh methods. The addHeader override replaces the shown rows with
 * the header result instead of putting it on top.
 */
package com.melbeno.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Posts;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * The base of the lists of weiba posts: it draws the post rows (title, author, weiba, replies,
 * time). A header refresh loads the first page again, in place of the rows shown.
 */
public abstract class PostsListAdapter extends SociaxListAdapter {

	public PostsListAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	/**
	 * Holds a row's views, kept as the row view's tag so a reused row skips the lookups.
	 */
	static class PostHolder {
		TextView title;
		TextView uname;
		TextView weiba;
		TextView replyCount;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weiba_post_item, null);
			holder = new PostHolder();
			holder.title = (TextView) convertView.findViewById(R.id.post_title);
			holder.uname = (TextView) convertView.findViewById(R.id.post_uname);
			holder.weiba = (TextView) convertView.findViewById(R.id.post_weiba);
			holder.replyCount = (TextView) convertView.findViewById(R.id.post_reply_count);
			holder.time = (TextView) convertView.findViewById(R.id.post_time);
			convertView.setTag(holder);
		} else {
			holder = (PostHolder) convertView.getTag();
		}
		Posts posts = (Posts) getItem(position);
		holder.title.setText(posts.getTitle());
		// Expects each post to have an author; the author's user name is shown.
		holder.uname.setText(posts.getAuthor().getUserName());
		holder.weiba.setText(posts.getWeibaName());
		// The reply count is formatted into the weiba_post_replies string.
		holder.replyCount.setText(context.getString(R.string.weiba_post_replies, posts.getReplyCount()));
		holder.time.setText(TimeHelper.friendlyTime(posts.getPostTime()));
		return convertView;
	}

	@Override
	public void addHeader(ListData<SociaxItem> data) {
		// A null or empty header result keeps the rows shown; otherwise lastNum follows the new
		// count.
		if (data != null && data.size() > 0) {
			list.clear();
			list.addAll(data);
			lastNum = list.size();
			notifyDataSetChanged();
		}
	}
}
