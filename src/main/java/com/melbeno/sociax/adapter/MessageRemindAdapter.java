package com.melbeno.sociax.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.AsyncImageLoader;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.MessageRemind;
import com.melbeno.sociax.modle.NotifyItem;
import com.melbeno.sociax.modle.SociaxItem;

import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

public class MessageRemindAdapter extends SociaxListAdapter {
	static final int ATME_NOTIFY = 1, COMMENT_NOTIFY = 2;
	static final int MESSAGE_NOTIFY = 3;
	public NotificationManager notificationManager;
	MessageRemind messageRemind = null;
	Context context;

	/**
	 * The list is handed to the base adapter, and every later operation works on that shared list
	 * field.
	 */
	public MessageRemindAdapter(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public void deleteItem(int position) {
		// The list must be notified after a removal, or the list view keeps the old item count.
		list.remove(position);
		notifyDataSetChanged();
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mess_remind_item, null);
			viewHolder.typeImage = (ImageView) convertView
					.findViewById(R.id.mess_remind_icon);// 图标
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.mess_remind_type_name);// 类型名称
			viewHolder.numInfo = (TextView) convertView
					.findViewById(R.id.mess_remind_num_info);// 未读个数信息
			viewHolder.countNum = (TextView) convertView
					.findViewById(R.id.mess_remind_count_num);// 未读个数
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a NotifyItem, or this cast fails.
		NotifyItem notifyItem = (NotifyItem) getItem(position);
		viewHolder.typeName.setText(notifyItem.getName());
		// conversion sets the icon and returns the info text in one pass, so both always come from
		// the same type.
		viewHolder.numInfo.setText(conversion(notifyItem,
				viewHolder.typeImage));

		int count = notifyItem.getCount();
		// The badge is hidden for a count of zero or less. GONE also removes the space it takes
		// up.
		if (count > 0) {
			viewHolder.countNum.setVisibility(View.VISIBLE);
			viewHolder.countNum.setText(String.valueOf(count));
		} else {
			viewHolder.countNum.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The type string picks the icon and text. A type other than these six returns null and sets
	 * no icon. For example, a comment item with count 3 gives "您有3条评论".
	 */
	private String conversion(NotifyItem notifyItem, ImageView typeImage) {
		String stringInfo = null;
		if (notifyItem.getType().equals("notify"))// 通知
		{
			typeImage.setImageResource(R.drawable.notify_remind_icon);
			stringInfo = "有" + notifyItem.getCount() + "条系统通知";
		} else if (notifyItem.getType().equals("atme"))// 提到我的分享
		{
			typeImage.setImageResource(R.drawable.atme_remind);
			stringInfo = "有" + notifyItem.getCount() + "条提到我的分享";
		} else if (notifyItem.getType().equals("comment")) // 评论
		{
			typeImage.setImageResource(R.drawable.comment_remind);
			stringInfo = "您有" + notifyItem.getCount() + "条评论";
		} else if (notifyItem.getType().equals("new_folower")) {
			typeImage.setImageResource(R.drawable.fen_si);
			stringInfo = "您有" + notifyItem.getCount() + "位新粉丝";
		} else if (notifyItem.getType().equals("unread_message")) {
			typeImage.setImageResource(R.drawable.notity_remind);
			stringInfo = "您有" + notifyItem.getCount() + "条新私信";
		} else if (notifyItem.getType().equals("message")) {
			// Only private messages use a remote avatar and show the message content itself
			// instead of a count.
			loadImage(notifyItem.getFace(), typeImage);
			Log.d("Sociax", "remindAdapte ======>>>>" + notifyItem.getContent());
			stringInfo = notifyItem.getContent();
		}
		return stringInfo;
	}

	/**
	 * A cached drawable is shown at once. Otherwise the callback sets it later, and the method
	 * returns null.
	 */
	private Drawable loadImage(final String url, final ImageView imageView) {
		System.out.println("url" + url);
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});

		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}

		return cacheImage;
	}

	static class ViewHolder {
		private ImageView typeImage;
		private TextView typeName;
		private TextView numInfo;
		private TextView countNum;
		private LinearLayout siteItem;
	}

	/**
	 * This adapter fetches nothing itself. All three refresh methods return null, and data only
	 * comes in through changeNew.
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int sinceId)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	public void changeNew(List<SociaxItem> newList) {
		// The argument must really be a ListData, or this cast fails. The whole list is replaced,
		// not merged.
		list = (ListData<SociaxItem>) newList;
		notifyDataSetChanged();

	}

}
