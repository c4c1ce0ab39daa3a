/*
 * Binds each weiba item to a list row showing its name, cached icon, fan and post counts, intro
 * and a follow toggle. A click on the toggle posts the item and the clicked view to SendHandle,
 * which runs on the inherited thread's looper, calls the weiba API's create or destroy, and hands
 * the outcome to UIHandler. UIHandler updates the item's follow state, the local weiba table and
 * the button, then shows a toast. refreshNew reloads the list and rewrites the local cache table;
 * refreshFooter fetches the next page by advancing pageCount.
 */
package com.melbeno.sociax.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.sociax.db.WeibaSqlHelper;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.AsyncImageLoader;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.Weiba;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * 微吧列表适配器
 */
public class WeibaListAdapter extends SociaxListAdapter {
	/**
	 * refreshNew resets this to 1 and refreshFooter pre-increments it, so the first footer load
	 * asks for page 2, the next for page 3.
	 */
	private int pageCount = 1; //当前页码
	/**
	 * Field initializers run after the super constructor, so this reads the context the superclass
	 * has already stored.
	 */
	private Thinksns app = (Thinksns) this.context.getApplicationContext();
	private CommonLog mcCommonLog = LogFactory.createLog();
	/**
	 * Stored as the row's tag so a recycled row skips the findViewById lookups; getView fills
	 * neither position, isFollow nor reLayout.
	 */
	public static class WeibaHolder{
		
		int position;
		TextView followCount;//粉丝数量
		TextView postCount;//帖子数量
		ImageView weibaIcon;//微吧头像
		TextView weibaIntro;//介绍
		TextView weibaName;//微吧名称
		TextView followState;//是否已经关注此微吧	
		ImageView isFollow;//是否已关注此微吧
		RelativeLayout reLayout;//整体的布局
	}
	private AsyncImageLoader asyncImageLoader3 = new AsyncImageLoader();
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private static final String CONTET_IMAGE_CACHE_DIR = "cthumbs";
	/**
	 * Receives follow and unfollow requests on the inherited thread's looper; its results are
	 * forwarded to uiHandler.
	 */
	private SendHandle sendHandle;
	/**
	 * Used as msg.what by both SendHandle and UIHandler, so both must keep the same values.
	 */
	private static final int FOLLOW_WEIBA = 1;
	private static final int UNFOLLOW_WEIBA = 2;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * adapter; its handleMessage touches views.
	 */
	UIHandler uiHandler = new UIHandler();
	public WeibaListAdapter(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		// Any exception in this setup is only logged, so construction always completes.
		try {
			int mImageThumbSize = context.getResources().getDimensionPixelSize(
					R.dimen.header_width_hight);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					context, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(context, 0.25f); // Set memory
																// cache to 25%
																// of app memory
					mHeadImageFetcher = new ImageFetcher(context, mImageThumbSize);
					mHeadImageFetcher.setLoadingImage(R.drawable.weiba_d);
					mHeadImageFetcher.addImageCache(cacheParams);
					mHeadImageFetcher.setExitTasksEarly(false);
					// 关注/取消关注请求在后台线程的 Looper 上处理
					sendHandle = new SendHandle(thread.getLooper(),context);
		} catch (Exception e) {
			mcCommonLog.e(e.toString());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeibaHolder weibaHolder;
		// Inflate and look up the views only when there is no recycled row to reuse.
		if (convertView == null) {
			 weibaHolder = new WeibaHolder();
			convertView = inflater.inflate(R.layout.weba_item, null);
			//将这些View找到
			weibaHolder.weibaName = (TextView) convertView.findViewById(R.id.tv_weiba_name);
			weibaHolder.weibaIcon = (ImageView) convertView.findViewById(R.id.iv_weiba_icon);
			weibaHolder.postCount = (TextView) convertView.findViewById(R.id.tv_weiba_pcount);
			weibaHolder.followCount = (TextView) convertView.findViewById(R.id.tv_weiba_fcount);
			weibaHolder.weibaIntro = (TextView) convertView.findViewById(R.id.tv_weiba_intro);
			weibaHolder.followState = (TextView) convertView.findViewById(R.id.tv_weiba_follow);	
			convertView.setTag(weibaHolder);
		}
		else{
			weibaHolder = (WeibaHolder) convertView.getTag();
		}
		//对于每一条item设置自己的数据
		final Weiba weiba = (Weiba) this.getItem(position);
		weibaHolder.weibaName.setText(weiba.getWeibaName());
		//加载微吧头像
	        mHeadImageFetcher.loadImage(weiba.getWeibaIcon(), weibaHolder.weibaIcon);
		weibaHolder.followCount.setText("粉丝数:" + weiba.getFollowCount());
		weibaHolder.postCount.setText("帖子数:"+weiba.getThreadCount());
		weibaHolder.weibaIntro.setText(weiba.getIntro());

		// A state of 1 shows the unfollow label; any other value shows the follow label.
		if(weiba.getFollowstate() == 1)
		{
			weibaHolder.followState.setText(R.string.delfollow);
			weibaHolder.followState.setBackgroundResource(R.drawable.minus_follow_list);
		}
		else
		{
			weibaHolder.followState.setText(R.string.addfollow);
			weibaHolder.followState.setBackgroundResource(R.drawable.plus_follow_list);
		}
		// A new listener on each bind makes it capture the current item; it reads the state at
		// click time, sending FOLLOW_WEIBA only for 0 and UNFOLLOW_WEIBA for any other value.
		weibaHolder.followState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg;
				Object[] o;
				if(weiba.getFollowstate() == 0)
				{
					// Both the item and the clicked view travel with the request so UIHandler can
					// update them once the call returns.
					o = new Object[] {weiba, v };
					msg =  sendHandle.obtainMessage();
					msg.what = FOLLOW_WEIBA;
					msg.obj = o;
					sendHandle.sendMessage(msg);
				}
				else
				{
					o = new Object[] {weiba, v };
					msg =  sendHandle.obtainMessage();
					msg.what = UNFOLLOW_WEIBA;
					msg.obj = o;
					sendHandle.sendMessage(msg);
				}
			}
		});
		return convertView;
	}
	
	class SendHandle extends Handler {

		public Context context;

		public SendHandle(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result message is always sent; an unknown what leaves uiMsg.what at 0, which
			// matches no UIHandler case, so the default failure text is shown.
			Message uiMsg = uiHandler.obtainMessage();
			Object[] o = (Object[]) msg.obj;
			Weiba weiba = (Weiba) o[0];
			switch (msg.what) {
			case FOLLOW_WEIBA:
				uiMsg.what = FOLLOW_WEIBA;
				// On success arg1 is 1 and obj is the original array; on false or ApiException
				// arg1 is 0 and obj is an error text.
				try {
					if (thread.getApp().getWeibaApi()
							.create(weiba.getWeibaId())) {
						uiMsg.arg1 = 1;
						uiMsg.obj = o;
					} else {
						uiMsg.arg1 = 0;
						uiMsg.obj = "操作失败";
					}
				} catch (ApiException e) {
					uiMsg.arg1 = 0;
					uiMsg.obj = e.getMessage();
					e.printStackTrace();
				}
				break;
			case UNFOLLOW_WEIBA:
				uiMsg.what = UNFOLLOW_WEIBA;
				try {
					if (thread.getApp().getWeibaApi()
							.destroy(weiba.getWeibaId())) {
						uiMsg.arg1 = 1;
						uiMsg.obj = o;
					} else {
						uiMsg.arg1 = 0;
						uiMsg.obj = "操作失败";
					}
				} catch (ApiException e) {
					uiMsg.arg1 = 0;
					uiMsg.obj = e.getMessage();
				}
				break;
			default:
				break;
			}
			// Hands the result to the handler bound to the adapter's construction thread.
			uiHandler.sendMessage(uiMsg);
		}

	}
	
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shown when arg1 is 0 and obj is null.
			String info = "操作失败";
			Object[] o;
			// Stays true on every path, so each message ends in a toast.
			boolean showFlag = true;
			switch (msg.what) {
			case FOLLOW_WEIBA:
				// Only on success are the item, the local table and the button brought into the
				// followed state.
				if(msg.arg1 == 1){
				o = (Object[]) msg.obj;
				Weiba weiba  = (Weiba)o[0];
				final TextView tv = (TextView) o[1];
				info = "关注成功";
				weiba.setFollowstate(1);
				app.getWeibaSql().updatefollowState(weiba.getWeibaId(),1);
				tv.setBackgroundResource(R.drawable.minus_follow_list);
				tv.setText(R.string.delfollow);
				}
				else if (msg.arg1 == 0 && msg.obj != null)
					info = msg.obj.toString();
				break;
			case UNFOLLOW_WEIBA:
				if(msg.arg1 == 1){
					o = (Object[]) msg.obj;
					Weiba weiba  = (Weiba)o[0];
					final TextView tv = (TextView) o[1];
					info = "取消成功";
					weiba.setFollowstate(0);
					app.getWeibaSql().updatefollowState(weiba.getWeibaId(),0);
					tv.setBackgroundResource(R.drawable.plus_follow_list);
					tv.setText(R.string.addfollow);
					}
					else if (msg.arg1 == 0 && msg.obj != null)
						info = msg.obj.toString();
				break;
			}
			if (showFlag)
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// Ignores obj and reloads the whole list through refreshNew.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// A null anchor returns null without a request.
		if (obj == null)
			return null;

		ListData<SociaxItem> temp = null;
			// 更新微吧列表
			temp = thread
					.getApp()
					.getWeibaApi()
					.getWeibasFooter((Weiba) obj, ++pageCount,
							20);
		return temp;
	}

   
	@Override
	public ListData<SociaxItem> refreshNew(int max)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> temp = null;
		// 更新微吧列表
		temp = thread.getApp().getWeibaApi().getWeibas();
		// Reset so the next footer load asks for page 2.
		pageCount = 1;
		Thinksns app = (Thinksns) context.getApplicationContext();
		WeibaSqlHelper weibaSqlHelper = app.getWeibaSql();
		// An empty result leaves the local table untouched; otherwise the table is cleared and
		// refilled from this response.
		if (temp.size() > 0) {
			int size = weibaSqlHelper.getDBWeibaSize();
			if(size > 0)
			{
				weibaSqlHelper.clearCacheDB();
			}
			for (int i = 0; i < temp.size(); i++) {
				//本地库中没有的微吧才加入
				if(!weibaSqlHelper.hasWeiba((Weiba)temp.get(i)))
					weibaSqlHelper.addWeiba((Weiba)temp.get(i));
			}
		}
		return temp;
	}

	@Override
	public void addHeader(ListData<SociaxItem> list) {
		// A null or empty list keeps the current rows; otherwise all rows are replaced.
		if (list != null && list.size() > 0) {
			hasRefreshFootData = true;
			this.list.clear();
			this.list.addAll(list);
			// Records the new row count, for example 20 after a 20-item reload.
			lastNum = this.list.size(); // 判断有无最后一页。
			notifyDataSetChanged();
		}
	}
	
	private Drawable loadImage(String url,
			final ImageView imageView) {
		// Returns a drawable only when already cached; otherwise the callback sets the image once
		// loading finishes.
		Drawable cacheImage = asyncImageLoader3.loadDrawable(
				url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}

					@Override
					public Drawable returnImageLoaded(Drawable imageDrawable) {
						return imageDrawable;
					}
				});

		// A non-null result is applied at once so the row does not wait for the callback.
		if (null != cacheImage) {
			imageView.setImageDrawable(cacheImage);
		}
		return cacheImage;
	}

}
