/*
 * Renders a feed of News posts: author avatar and name, title, body, an optional picture, like and
 * comment counts, source, a pinned marker and a shortened time. Two ImageFetchers share one cache
 * setup and differ only in their loading image, one for post pictures and one for avatars. setList
 * swaps the backing list and refreshes the view, and rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.shidao.model.News;
import com.melbeno.shidao.unit.ImageDownloader;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.unit.SociaxUIUtils;

import java.util.List;

import net.melbeno.sociax.android.R;

public class MyTopicAdapter extends BaseAdapter {

	private Context mContext;
	private List<News> list;
	private LayoutInflater inflater;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mHeadImageFetcher;
	private ImageDownloader mImageDownloader;
	private static final String IMAGE_CACHE_DIR = "thumbs";

	public MyTopicAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		// Setup errors are only logged, leaving the fetchers as far as they were built; both use
		// the same thumbs cache parameters.
		try {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					mContext, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(mContext, 0.25f);
			mImageFetcher = new ImageFetcher(mContext, 100);
			mImageFetcher
					.setLoadingImage(R.drawable.news_is_loading);
			mImageFetcher.addImageCache(cacheParams);
			mImageFetcher.setExitTasksEarly(false);

			mHeadImageFetcher = new ImageFetcher(mContext, 100);
			mHeadImageFetcher
					.setLoadingImage(R.drawable.header);
			mHeadImageFetcher.addImageCache(cacheParams);
			mHeadImageFetcher.setExitTasksEarly(false);

		} catch (Exception e) {
			Log.v("Err", e.toString());
		}
	}

	public void setList(List<News> list) {
		this.list = list;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_list_example, null);
			mHolder.header = (ImageView) convertView
					.findViewById(R.id.user_header);
			mHolder.newsImage = (ImageView) convertView
					.findViewById(R.id.content_img);
			mHolder.newsTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			mHolder.username = (TextView) convertView
					.findViewById(R.id.user_name);
			mHolder.newsContent = (TextView) convertView
					.findViewById(R.id.weibo_content);
			mHolder.newsCreate = (TextView) convertView.findViewById(R.id.ctime);
			mHolder.newsIsTop = (TextView) convertView.findViewById(R.id.istop);
			mHolder.newsDigg = (TextView) convertView
					.findViewById(R.id.wb_digg_num);
			mHolder.newsComment = (TextView) convertView
					.findViewById(R.id.comment_count);
			mHolder.newsFrom = (TextView) convertView
					.findViewById(R.id.weibo_from);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.username.setText(list.get(position).getUser().getUserName());
		mHolder.newsTitle.setText(list.get(position).getNewsTitle());
		mHolder.newsContent.setText(list.get(position).getNewsContent());
		// A digg flag of "1" switches the label to the liked form, with the count in brackets,
		// e.g. a count of 5 shows "赞(5)" when not liked.
		if (list.get(position).getDigg_Arr().equals("1"))
			mHolder.newsDigg.setText("已赞("+list.get(position).getDigg_count()+")");
		else
			mHolder.newsDigg.setText("赞("+list.get(position).getDigg_count()+")");
		mHolder.newsFrom.setText(SociaxUIUtils.getFromString(list.get(position).getFrom()));
		mHolder.newsComment.setText("评论("+list.get(position).getComment()+")");
		// Times longer than 16 characters are cut to their first 16, so a 19-character timestamp
		// loses its last three; shorter strings are shown as they are.
		int len = list.get(position).getCreated().length();
		mHolder.newsCreate.setText(len>16?list.get(position).getCreated().substring(0,16):list.get(position).getCreated());
		// The picture is hidden when its URL is empty or its last path segment is nopic1.jpg;
		// otherwise the view is made visible and given the loading drawable before the fetch, so a
		// recycled row does not keep the previous post's picture meanwhile.
		if (list.get(position).getImageUrl().equals("")||list.get(position).getImageUrl().substring(list.get(position).getImageUrl().lastIndexOf("/")+1).equals("nopic1.jpg")) {
			mHolder.newsImage.setVisibility(View.GONE);
		} else {
			mHolder.newsImage.setVisibility(View.VISIBLE);
			mHolder.newsImage.setImageResource(R.drawable.news_is_loading);
			mImageFetcher.loadImage(list.get(position).getImageUrl(), mHolder.newsImage);
		}

		// Visibility is set in both cases so a recycled row drops the pinned marker of the item it
		// showed before.
		if(list.get(position).getIsTop().equals("1"))
			mHolder.newsIsTop.setVisibility(View.VISIBLE);
		else
			mHolder.newsIsTop.setVisibility(View.GONE);
		// The avatar is fetched for every row with no placeholder check, unlike the post picture.
		mHeadImageFetcher
				.loadImage(list.get(position).getUserface(), mHolder.header);
		return convertView;
	}

	private class ViewHolder {
		ImageView header;
		ImageView newsImage;
		TextView newsTitle;
		TextView username;
		TextView newsContent;
		TextView newsCreate;
		TextView newsIsTop;
		TextView newsDigg;
		TextView newsFrom;
		TextView newsComment;
	}	
}
