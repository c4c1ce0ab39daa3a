/*
 * Shows conversation entries from a ListData of SociaxItem in inbox rows: sender name, avatar, a
 * friendly timestamp, highlighted content and an unread-count badge. The constructor sets up an
 * ImageFetcher, with a cache using the "thumbs" directory and a memory share of 0.25, and getView
 * uses it to load sender avatars. getView casts each item to Message, so the list given to setList
 * must hold Message items. That list must be set before the list view asks for a count.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.exception.TimeIsOutFriendly;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.Message;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.SociaxUIUtils;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;

public class ChatItemAdapter extends BaseAdapter{

	private Context mContext;
	private ListData<SociaxItem> list;
	private LayoutInflater mInflater;
	
	private static final String IMAGE_CACHE_DIR = "thumbs";
	public ImageFetcher mHeadImageFetcher;
	
	public ChatItemAdapter(Context context){
		this.mContext = context;
		
		mInflater = LayoutInflater.from(mContext);
		initHeadImageFetcher();
	}
	
	public void setList(ListData<SociaxItem> list){
		this.list = list;
		this.notifyDataSetChanged();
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
		
		MessageItem messageItem;
		if (convertView == null) {
			messageItem = new MessageItem();
			convertView = mInflater.inflate(R.layout.inbox, null);
			messageItem.userheader = (ImageView) convertView.findViewById(R.id.user_message_header);
			messageItem.username = (TextView) convertView.findViewById(R.id.user_name);
			messageItem.time = (TextView) convertView.findViewById(R.id.message_ctime);
			messageItem.content = (TextView) convertView.findViewById(R.id.message_content);
			messageItem.count = (TextView) convertView.findViewById(R.id.notice_count);
			convertView.setTag(messageItem);
		} else {
			messageItem = (MessageItem) convertView.getTag();
		}
		
		Message message = (Message)getItem(position);
		// The badge shows the unread count only when it is above zero. INVISIBLE rather than GONE
		// keeps the badge's space, so the row layout doesn't shift between rows.
		if(message.getNewMsg() > 0){
			messageItem.count.setText(""+message.getNewMsg());
			messageItem.count.setVisibility(View.VISIBLE);
		}else{
			messageItem.count.setVisibility(View.INVISIBLE);
		}
		
		// Type 2 entries show the fen_si drawable and load nothing. Other types first show the
		// default header, and the fetcher replaces it with the sender's face once loaded.
		if(message.getType() == 2){
			messageItem.userheader.setImageResource(R.drawable.fen_si);
		}else{
			messageItem.userheader.setImageResource(R.drawable.header);
			mHeadImageFetcher.loadImage(message.getFromFace(), messageItem.userheader);
		}	
		
		// friendlyTime formats the modification time; if it throws TimeIsOutFriendly, the row
		// shows the raw creation time string instead.
		try {
			messageItem.time.setText(TimeHelper.friendlyTime(message.getMtime()));
		} catch (TimeIsOutFriendly e) {
			messageItem.time.setText(message.getCtime());
			Log.d("chatitem adapter" + "TimeIsOutFriendly", message.getCtime());
		}
		messageItem.username.setText(message.getFromUname());		
		// Binding a row also writes the sender name into the Message as its info title, so getView
		// changes the item itself.
		message.setInfoTitle(message.getFromUname());
		// The content is wrapped in a SpannableString so highlightContent can add spans to it
		// before it is set on the TextView.
		SpannableString span = new SpannableString(message.getContent());
		SociaxUIUtils.highlightContent(mContext, span); 
		messageItem.content.setText(span);
		
		return convertView;
	}
	
	public void initHeadImageFetcher() {
		// The fetcher sizes avatars by the header_width_hight dimension in pixels and shows the
		// header drawable while loading; setExitTasksEarly(false) lets queued loads run.
		int headImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.header_width_hight);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(mContext, 0.25f);
		mHeadImageFetcher = new ImageFetcher(mContext, headImageSize);
		mHeadImageFetcher.setLoadingImage(R.drawable.header);
		mHeadImageFetcher.addImageCache(cacheParams);
		mHeadImageFetcher.setExitTasksEarly(false);
	}
	
	/**
	 * Row holder; getView fills only username, time, userheader, content and count.
	 */
	public class MessageItem {
		TextView username;
		TextView time;
		ImageView userheader;
		TextView content;
		TextView count;
		ImageView msgstatus;
		ImageView contentImage;
		public String type;
	}
}
