/*
 * Shows all share posts, newest first, each with an optional photo, and pages them by post id.
 * Faces load through the base adapter's face fetcher, and photos through a second fetcher with its
 * own cache. getView shows the photo view only when a post has an image. The header asks for posts
 * newer than the first row, the footer for posts older than the last row, and refreshNew for the
 * newest, all through load and Weibo.list.
 */
package com.melbeno.sociax.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.constant.AppConstant;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.modle.Weibo;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

/**
 * 分享: all the share posts, newest first, with their photos.
 */
public class WeiboListAdapter extends SociaxListAdapter {
	/**
	 * Loads post photos at 240 px into the content image cache, apart from the faces.
	 */
	private ImageFetcher mContentImageFetcher;

	public WeiboListAdapter(Activity context, ListData<SociaxItem> list, WeiboList weiboList) {
		super(context, list);
		// Lets the base adapter lock the footer during a load and set its more or no-more text.
		this.listView = weiboList;
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context,
				AppConstant.CONTET_IMAGE_CACHE_DIR);
		// 240 is the size the fetcher loads photos at, in pixels.
		mContentImageFetcher = new ImageFetcher(context, 240);
		mContentImageFetcher.addImageCache(params);
	}

	static class WeiboHolder {
		ImageView face;
		TextView uname;
		TextView ctime;
		TextView content;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiboHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weibo_list_item, null);
			holder = new WeiboHolder();
			holder.face = (ImageView) convertView.findViewById(R.id.weibo_face);
			holder.uname = (TextView) convertView.findViewById(R.id.weibo_uname);
			holder.ctime = (TextView) convertView.findViewById(R.id.weibo_ctime);
			holder.content = (TextView) convertView.findViewById(R.id.weibo_content);
			holder.image = (ImageView) convertView.findViewById(R.id.weibo_image);
			convertView.setTag(holder);
		} else {
			holder = (WeiboHolder) convertView.getTag();
		}
		Weibo weibo = (Weibo) getItem(position);
		mHeadImageFetcher.loadImage(weibo.getUserface(), holder.face);
		holder.uname.setText(weibo.getUname());
		holder.ctime.setText(TimeHelper.friendlyTime(weibo.getCtime()));
		holder.content.setText(SociaxUIUtils.filterHtml(weibo.getContent()));
		// A row is reused, so its photo view must be shown or hidden for every post; otherwise a
		// post without a photo could keep the previous one.
		if (SociaxUIUtils.hasText(weibo.getImage())) {
			holder.image.setVisibility(View.VISIBLE);
			mContentImageFetcher.loadImage(weibo.getImage(), holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** Loads the newest page in place of the posts shown. */
	public void refreshNewWeiboList() {
		// Goes through the Worker like every load; the newest page replaces the rows shown.
		loadInitData();
	}

	private ListData<SociaxItem> load(int sinceId, int maxId, int count) throws ApiException, DataInvalidException {
		User my = Thinksns.getMy();
		// Reads the public timeline as the signed-in user; Weibo.list parses the reply.
		return Weibo.list(Api.publicTimeline(my.getToken(), my.getSecretToken(), sinceId, maxId, count));
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// If the first post has id 120, this sends since_id 120 and max_id 0, which asks for newer
		// posts. An empty list sends 0, which means no bound.
		return load(obj == null ? 0 : ((Weibo) obj).getWeiboId(), 0, PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// If the last post has id 95, this sends since_id 0 and max_id 95, which asks for the next
		// older page.
		return load(0, obj == null ? 0 : ((Weibo) obj).getWeiboId(), PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// No bounds, so this gives the newest posts; the base adapter passes PAGE_SIZE (10).
		return load(0, 0, count);
	}
}
