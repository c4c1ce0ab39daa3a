/*
 * Shows a user's weibo photos in a paged list and loads each page off the UI thread. onCreate and
 * onLoadMore post a GET_PHOTOS message with the next page number to a TaskHandler that runs on a
 * Worker thread's looper. That handler calls the statuses API and posts the result to
 * ResultHandler on the main thread, marked SUCCESS or FAIL. ResultHandler appends the items to
 * PhotoAdapter and hides the loading view. The uid is not carried in the message; it travels
 * through the shared field msg_arg1.
 */
package net.melbeno.sociax.android.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.component.LoadingView;
import com.melbeno.sociax.concurrent.Worker;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.StringItem;
import com.melbeno.sociax.pla.ScaleImageView;
import com.melbeno.sociax.pla.TSPhotoListView;
import com.melbeno.sociax.unit.SociaxUIUtils;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;
import net.melbeno.sociax.android.ThinksnsImageView;

/**
 * <p><b>功能描述：</b>微博照片列表</p>
 */
public class UserWbPhotoListActivity extends ThinksnsAbscractActivity implements TSPhotoListView.TSPhotoListViewListener {

	private final static int SUCCESS = 1;
	private final static int FAIL = 2;
	private final static int GET_PHOTOS = 3;
	private long uid;
	private Thinksns app;
	private LoadingView loadingView;
	private ResultHandler resultHandler;
	private TaskHandler taskHandler;
	private View footView;
	/**
	 * Starts at 0 and is pre-incremented before each request, so the pages requested go 1, 2, 3
	 * and so on.
	 */
	private int currentPage = 0;// 当前微博列表中的页码
	/**
	 * Page size sent to the API; addItemLast also compares each returned batch against it.
	 */
	private int pageCount = 10;
	private ImageFetcher mContentImageFetcher;
	private TSPhotoListView mPhotoListView = null;
	private PhotoAdapter mPhotoAdapter = null;
	/**
	 * Written on the UI thread just before each request and read on the worker thread as the uid
	 * to fetch.
	 */
	private long msg_arg1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPhotoListView = (TSPhotoListView) findViewById(R.id.list);
		this.mPhotoListView.setTSPhotoListViewListener(this);
		loadingView = (LoadingView) findViewById(R.id.layout_loading);
		footView = View.inflate(this, R.layout.loading_bottom, null);
		initImageFetcher();
		// Falls back to the logged-in user's uid when the intent carries no "uid".
		uid = getIntentData().containsKey("uid") ? getIntentData().getLong("uid") : Thinksns.getMy().getUid();
		this.app = (Thinksns) getApplication();
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		// 数据读取线程
		Worker thread = new Worker(app, "Loading UserInfo");
		// Bound to the worker's looper, so the network call in TaskHandler never runs on the UI
		// thread.
		taskHandler = new TaskHandler(thread.getLooper(), this);
		// Built here on the main thread with no looper argument, so it binds to the main looper
		// and may touch views.
		resultHandler = new ResultHandler();
		mPhotoAdapter = new PhotoAdapter(UserWbPhotoListActivity.this, list);
		mPhotoListView.setAdapter(mPhotoAdapter);
		// 请求第一页照片
		Message msg = taskHandler.obtainMessage();
		msg.what = GET_PHOTOS;
		this.msg_arg1 = this.uid;
		// The first request asks for page 1.
		msg.arg2 = ++currentPage;
		msg.sendToTarget();
		// Stays visible until ResultHandler hides it after the first response, whether it
		// succeeded or failed.
		this.loadingView.show(this.mPhotoListView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public String getTitleCenter() {
		return new StringBuilder(String.valueOf(getString(R.string.photo))).append(getString(R.string.photo_2)).toString();
	}

	@Override
	protected CustomTitle setCustomTitle() {
		LeftAndRightTitle righttitle = new LeftAndRightTitle(this);
		return righttitle;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_wb_photo;
	}

	@SuppressLint("HandlerLeak")
	class ResultHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case GET_PHOTOS:
					// A success with a null list only shows a toast. A failure turns off load-more
					// instead.
					if (msg.arg1 == UserWbPhotoListActivity.SUCCESS) {
						if (null == (ListData<SociaxItem>) msg.obj) {
							Toast.makeText(UserWbPhotoListActivity.this, "获取数据出错", Toast.LENGTH_SHORT).show();
						} else {
							UserWbPhotoListActivity.this.mPhotoAdapter.addItemLast((ListData<SociaxItem>) msg.obj);
						}
					} else {
						mPhotoListView.setIsCanLoadMore(false);
					}
					// 取消加载状态
					loadingView.hide(mPhotoListView);
					break;
			}
		}
	}

	class TaskHandler extends Handler {
		Context context;

		public TaskHandler(Looper mLooper, Context mContext) {
			super(mLooper);
			this.context = mContext;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case GET_PHOTOS:
					Message resultMsg = resultHandler.obtainMessage();
					resultMsg.what = msg.what;
					try {
						// Arguments are the uid from msg_arg1, the page size and the page number
						// carried in arg2.
						ListData<SociaxItem> notifys = app.getStatuses().getWeiboPhoto(UserWbPhotoListActivity.this.msg_arg1,
								UserWbPhotoListActivity.this.pageCount, msg.arg2);
						resultMsg.obj = notifys;
						resultMsg.arg1 = UserWbPhotoListActivity.SUCCESS;

					} catch (ApiException e) {
						// Only ApiException is turned into FAIL, and obj stays null in that case.
						resultMsg.arg1 = UserWbPhotoListActivity.FAIL;
					}
					// Delivered to ResultHandler on the main thread.
					resultMsg.sendToTarget();
					break;
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		Log.d("Tag", "load more ... ");
		Message msg = taskHandler.obtainMessage();
		msg.what = GET_PHOTOS;
		// Same request as in onCreate, for the page after the last one asked for.
		this.msg_arg1 = this.uid;
		msg.arg2 = ++currentPage;
		msg.sendToTarget();
	}

	private class PhotoAdapter extends BaseAdapter {
		private Context mContext;
		private ListData<SociaxItem> mList;

		private PhotoAdapter(Context context, ListData<SociaxItem> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Load-more stays on only for a full page. With pageCount 10, a batch of 10 keeps it on,
		 * while a batch of 7 turns it off because no more pages are expected.
		 */
		public void addItemLast(ListData<SociaxItem> list) {
			// 返回满一页时才允许继续加载
			if (list.size() >= pageCount) {
				mPhotoListView.setIsCanLoadMore(true);
			} else {
				mPhotoListView.setIsCanLoadMore(false);
			}
			this.mList.addAll(list);
			mPhotoAdapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoVierHolder pHolder;
			// Row views are recycled, and the holder in the tag saves repeated findViewById calls.
			if (convertView == null) {
				pHolder = new PhotoVierHolder();
				convertView = View.inflate(this.mContext, R.layout.photo_item, null);

				pHolder.textView = (TextView) convertView.findViewById(R.id.tv_wb_context);

				pHolder.imageView = (ScaleImageView) convertView.findViewById(R.id.photo);

				convertView.setTag(pHolder);

			} else {
				pHolder = (PhotoVierHolder) convertView.getTag();
			}

			// Rows are cast to StringItem: the name, with HTML filtered out, becomes the caption
			// and the url is used for the image.
			final StringItem item = (StringItem) getItem(position);

			pHolder.textView.setText(SociaxUIUtils.filterHtml(item.getName()));

			// Loads the image asynchronously, showing bg_loading until it arrives.
			mContentImageFetcher.loadImage(item.getUrl(), pHolder.imageView);
			pHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Thinksns app = (Thinksns) getApplicationContext();

					// Puts the clicked url under "url" in the getIntentData bundle and opens
					// ThinksnsImageView with that same bundle.
					getIntentData().putSerializable("url", item.getUrl());
					app.startActivity(UserWbPhotoListActivity.this, ThinksnsImageView.class, getIntentData());
				}
			});

			return convertView;
		}
	}

	public void initImageFetcher() {
		// Requested image size, passed to ImageFetcher.
		int contentImageSize = 240;

		ImageCache.ImageCacheParams contentCacheParams = new ImageCache.ImageCacheParams(this, "cthumbs");

		// Gives the "cthumbs" cache a quarter of the memory-cache budget.
		contentCacheParams.setMemCacheSizePercent(this, 0.25f);

		mContentImageFetcher = new ImageFetcher(this, contentImageSize);
		mContentImageFetcher.setLoadingImage(R.drawable.bg_loading);
		mContentImageFetcher.addImageCache(contentCacheParams);
		mContentImageFetcher.setExitTasksEarly(false);
	}

	static class PhotoVierHolder {
		private ScaleImageView imageView;
		private TextView textView;
	}

}
