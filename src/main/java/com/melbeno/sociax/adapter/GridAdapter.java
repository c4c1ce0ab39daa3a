package com.melbeno.sociax.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.gimgutil.AsyncImageLoader;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.MobileApp;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.R;

public class GridAdapter extends BaseAdapter {

	private Context context;
	private ListData<SociaxItem> mobileAppList;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * The inflater is created in setList, not here, so setList must be called before the grid
	 * first asks for a view.
	 */
	public GridAdapter(Context context) {
		this.context = context;

	}

	public void setList(ListData<SociaxItem> list) {

		this.mobileAppList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mobileAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mobileAppList.get(position);
	}

	/**
	 * The id is the position, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public class GridHolder {
		public TextView appName;
		public MobileApp mApp;
		ImageView appImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		MobileApp mApp;

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.main_grid_item_text_image, null);
			holder = new GridHolder();
			holder.appName = (TextView) convertView
					.findViewById(R.id.text_app_name);
			holder.appImage = (ImageView) convertView
					.findViewById(R.id.img_app_image);
			convertView.setTag(holder);

		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// Every item in the list must be a MobileApp, or this cast fails.
		mApp = (MobileApp) mobileAppList.get(position);
		if (mApp != null) {
			holder.mApp = mApp;
			// Concatenation turns a null name into the text "null" instead of failing.
			holder.appName.setText(mApp.getAppName() + "");
			if (mApp.getAppIconUrl() != null) {
				loadImage(mApp.getAppIconUrl(), holder.appImage);
			} else {
				holder.appImage.setImageResource(getLocalIcon(mApp));
			}
		}
		return convertView;
	}

	/**
	 * A cached drawable is shown at once. Otherwise the callback sets the image when it arrives,
	 * and the method returns null.
	 */
	private Drawable loadImage(final String url, final ImageView imageView) {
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

	/**
	 * 
	 * Method Description：根据不同的应用名，获取相应的图标
	 * 
	 * @param mApp
	 * @return
	 */

	private int getLocalIcon(MobileApp mApp) {
		// Any name that matches none of the cases below keeps this default icon.
		int iconID = R.drawable.weibo_news_normal;// 默认图片即为“新鲜事”
		// An icon id of 0 means none was given, so the icon is picked by comparing the name with
		// the localized strings.
		if (mApp.getAppIconId() == 0) {// 未指定图标ID，按应用名选择本地图标
			String appName = mApp.getAppName() == null ? "" : mApp.getAppName();
			if (appName.equals(context.getString(R.string.friendnews))) {// 新鲜事
				iconID = R.drawable.weibo_news_normal;

			} else if (appName.equals(context.getString(R.string.myinfo))) {
				iconID = R.drawable.my_info_normal;
			} else if (appName.equals(context.getString(R.string.chat))) {
				iconID = R.drawable.my_chat_normal;
			} else if (appName.equals(context.getString(R.string.appcenter))) {
				iconID = R.drawable.app_center_normal;
			} else if (appName.equals(context.getString(R.string.find_firend))) {
				iconID = R.drawable.im_find_normal;
			} else if (appName.equals(context.getString(R.string.myfirend))) {
				iconID = R.drawable.im_myfirend_normal;
			} else if (appName.equals(context.getString(R.string.channel))) {
				iconID = R.drawable.im_channel;
			} else if (appName.equals(context.getString(R.string.weiba))) {
				iconID = R.drawable.im_weiba;
			}else if (appName.equals(context.getString(R.string.checkin))) {
				iconID = R.drawable.im_chenkin;
			}else if (appName.equals(context.getString(R.string.xp_apps_title))) {
				iconID = R.drawable.app_center_normal;
			}

		} else {// 使用应用自带的图标ID
			iconID = mApp.getAppIconId();
		}
		return iconID;
	}
}
