package com.melbeno.sociax.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * The base of the adapters of chat messages: its rows are Messages, drawn through a MessageItem.
 */
public abstract class MessageInboxListAdapter extends SociaxListAdapter {
	private static final String IMAGE_CACHE_DIR = "thumbs";

	public MessageInboxListAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	@Override
	public Message getItem(int position) {
		// This narrows the type so that callers get a Message without a cast. A row that is not a
		// Message throws ClassCastException here.
		return (Message) super.getItem(position);
	}

	/** Loads faces and image thumbnails at the header size, through a memory cache. */
	public void initHeadImageFetcher() {
		// This replaces the face fetcher that the base class made. The new one is sized to
		// header_width_hight, uses its own "thumbs" cache, and has a memory cache set to 0.25.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(context, 0.25f);
		mHeadImageFetcher = new ImageFetcher(context,
				context.getResources().getDimensionPixelSize(R.dimen.header_width_hight));
		// This is a different placeholder from the base class's sociax_face_default.
		mHeadImageFetcher.setLoadingImage(R.drawable.header);
		mHeadImageFetcher.addImageCache(cacheParams);
		// Queued image loads are allowed to run to the end rather than being dropped.
		mHeadImageFetcher.setExitTasksEarly(false);
	}

	/** The views of one message row; type is "to" for my messages and "from" for the others'. */
	public static class MessageItem {
		public String type;
		public ImageView userheader;
		public ImageView msgstatus;
		public ImageView contentImage;
		public TextView time;
		public TextView content;
	}
}
