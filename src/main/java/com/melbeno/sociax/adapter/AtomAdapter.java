/*
 * Shows the posts that mention the signed-in user and fetches them in pages through Api.mentionsMe
 * with that user's token and secret token. refreshHeader, refreshFooter and refreshNew all go
 * through load, which passes the result to Weibo.list. The three differ only in which id bound and
 * which count they send. The inflater, mHeadImageFetcher and PAGE_SIZE come from
 * SociaxListAdapter.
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
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.modle.Weibo;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

/**
 * 提到我的: the posts that mention me.
 */
public class AtomAdapter extends SociaxListAdapter {

	public AtomAdapter(Activity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	static class WeiboHolder {
		ImageView face;
		TextView uname;
		TextView ctime;
		TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiboHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.atom_item, null);
			holder = new WeiboHolder();
			holder.face = (ImageView) convertView.findViewById(R.id.atom_face);
			holder.uname = (TextView) convertView.findViewById(R.id.atom_uname);
			holder.ctime = (TextView) convertView.findViewById(R.id.atom_ctime);
			holder.content = (TextView) convertView.findViewById(R.id.atom_content);
			convertView.setTag(holder);
		} else {
			holder = (WeiboHolder) convertView.getTag();
		}
		// Every item in this adapter's list must be a Weibo, or this cast throws.
		Weibo weibo = (Weibo) getItem(position);
		mHeadImageFetcher.loadImage(weibo.getUserface(), holder.face);
		holder.uname.setText(weibo.getUname());
		holder.ctime.setText(TimeHelper.friendlyTime(weibo.getCtime()));
		holder.content.setText(SociaxUIUtils.filterHtml(weibo.getContent()));
		return convertView;
	}

	/**
	 * The callers pass 0 for whichever bound they do not set, and also pass 0 when the given item
	 * is null.
	 */
	private ListData<SociaxItem> load(int sinceId, int maxId, int count) throws ApiException, DataInvalidException {
		User my = Thinksns.getMy();
		return Weibo.list(Api.mentionsMe(my.getToken(), my.getSecretToken(), sinceId, maxId, count));
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// For example, a post with id 120 gives load(120, 0, PAGE_SIZE), sending its id as the
		// since bound.
		return load(obj == null ? 0 : ((Weibo) obj).getWeiboId(), 0, PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// For example, a post with id 120 gives load(0, 120, PAGE_SIZE), sending its id as the max
		// bound.
		return load(0, obj == null ? 0 : ((Weibo) obj).getWeiboId(), PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// Neither bound is set, and the caller chooses how many posts to ask for.
		return load(0, 0, count);
	}
}
