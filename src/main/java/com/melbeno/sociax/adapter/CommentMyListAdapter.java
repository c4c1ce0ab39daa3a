/*
 * Shows the comments made on the signed-in user's posts and pages them by comment id. getView
 * fills a reused row with the commenter's face, name, friendly time, HTML-filtered text and a
 * source line. The three refresh methods run on the base adapter's Worker, and each goes through
 * load. load takes the server reply from loadComments and parses it with Comment.list. A subclass
 * changes which comments are listed by overriding loadComments, and changes the line under each
 * row by overriding getSource.
 */
package com.melbeno.sociax.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.Comment;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

/**
 * 评论我的: the comments made on my posts.
 */
public class CommentMyListAdapter extends SociaxListAdapter {

	public CommentMyListAdapter(Activity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	/**
	 * Holds the row's views, found once when the row is inflated and kept as the view's tag, so a
	 * reused row skips the findViewById lookups.
	 */
	static class CommentHolder {
		ImageView face;
		TextView uname;
		TextView ctime;
		TextView content;
		TextView source;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated; otherwise its tag
		// already holds the holder made at inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_my_item, null);
			holder = new CommentHolder();
			holder.face = (ImageView) convertView.findViewById(R.id.comment_face);
			holder.uname = (TextView) convertView.findViewById(R.id.comment_uname);
			holder.ctime = (TextView) convertView.findViewById(R.id.comment_ctime);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.source = (TextView) convertView.findViewById(R.id.comment_source);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		Comment comment = (Comment) getItem(position);
		// Faces load through the base adapter's fetcher at face size, which shows the default face
		// until the picture arrives.
		mHeadImageFetcher.loadImage(comment.getUserface(), holder.face);
		holder.uname.setText(comment.getUname());
		holder.ctime.setText(TimeHelper.friendlyTime(comment.getCtime()));
		holder.content.setText(SociaxUIUtils.filterHtml(comment.getContent()));
		// getSource is the hook for the line under the comment; CommentSendByMeAdapter overrides
		// it.
		holder.source.setText(getSource(comment));
		return convertView;
	}

	/** The line under a comment that tells the post it is on. */
	protected String getSource(Comment comment) {
		return context.getString(R.string.comment_on_my_post, SociaxUIUtils.filterHtml(comment.getFeedContent()));
	}

	/** The reply of the server with the comments this list shows. */
	protected String loadComments(User my, int sinceId, int maxId, int count) throws ApiException {
		return Api.commentsToMe(my.getToken(), my.getSecretToken(), sinceId, maxId, count);
	}

	private ListData<SociaxItem> load(int sinceId, int maxId, int count) throws ApiException, DataInvalidException {
		// Runs on the Worker thread as the signed-in user; a parse failure surfaces as
		// DataInvalidException, which the base adapter turns into an error toast.
		return Comment.list(loadComments(Thinksns.getMy(), sinceId, maxId, count));
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The first row's id bounds the request from below: if the first row has id 57, this sends
		// since_id 57, max_id 0 and count 10, which asks for newer comments. With an empty list,
		// obj is null and 0 removes the bound.
		return load(obj == null ? 0 : ((Comment) obj).getCommentId(), 0, PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The last row's id bounds the request from above: if the last row has id 31, this sends
		// since_id 0 and max_id 31, which asks for the next older page.
		return load(0, obj == null ? 0 : ((Comment) obj).getCommentId(), PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// Neither end is bounded, so this gives the newest comments; the base adapter passes
		// PAGE_SIZE (10) as count.
		return load(0, 0, count);
	}
}
