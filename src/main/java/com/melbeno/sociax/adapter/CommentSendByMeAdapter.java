/*
 * Lists the comments the signed-in user made, reusing CommentMyListAdapter's rows, paging and
 * parsing. It changes only the server call and the source line, which also names the author of the
 * commented post.
 */
package com.melbeno.sociax.adapter;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.Comment;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.unit.SociaxUIUtils;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * 我发出的评论: the comments I made, each with the post it is on.
 */
public class CommentSendByMeAdapter extends CommentMyListAdapter {

	public CommentSendByMeAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	protected String getSource(Comment comment) {
		// Unlike the parent's line, the string also carries the post author's name, because these
		// comments are on other people's posts.
		return context.getString(R.string.comment_on_post_of, comment.getFeedUname(),
				SociaxUIUtils.filterHtml(comment.getFeedContent()));
	}

	@Override
	protected String loadComments(User my, int sinceId, int maxId, int count) throws ApiException {
		// Same since_id/max_id/count bounds as the parent's call; only the server action differs.
		return Api.commentsByMe(my.getToken(), my.getSecretToken(), sinceId, maxId, count);
	}
}
