package com.melbeno.sociax.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.sociax.component.SociaxList;
import com.melbeno.sociax.concurrent.Worker;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.gimgutil.ImageFetcher;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

/**
 * The base of the paging list adapters. The first page, the newer rows at the header and the
 * next page at the footer are fetched on the adapter's Worker by the subclass's refresh
 * methods, and the rows they give are put into the list on the main thread.
 */
public abstract class SociaxListAdapter extends BaseAdapter {
	/** The number of rows a page holds. */
	protected static final int PAGE_SIZE = 10;
	/**
	 * These are the what codes of the messages. Both LoadHandler and UIHandler read them, and the
	 * reply to a load keeps the same code.
	 */
	private static final int LOAD_NEW = 0;
	private static final int LOAD_HEADER = 1;
	private static final int LOAD_FOOTER = 2;

	protected Context context;
	protected LayoutInflater inflater;
	protected ListData<SociaxItem> list;
	protected Worker thread;
	protected ImageFetcher mHeadImageFetcher;
	/** The footer while a footer load runs: not clickable until it ends. */
	protected View refresh;
	/** The number of rows after the last load. */
	protected int lastNum;
	/** Whether the last footer load brought rows. */
	public boolean hasRefreshFootData;
	/** Hides the toast that tells that the footer found no more rows. */
	public boolean isHideFootToast;
	/** Whether the last page was shorter than a full one: the footer has no next page to ask for. */
	public boolean lastPage;
	public SociaxList listView;

	/**
	 * loadHandler runs on the Worker's looper and uiHandler on the main looper. The refresh
	 * methods run on the Worker. All changes to list and to views happen on the main thread.
	 */
	private final Handler loadHandler;
	private final Handler uiHandler = new UIHandler();

	public SociaxListAdapter(Context context, ListData<SociaxItem> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// The application context must be a Thinksns, or this cast throws. Each adapter has its
		// own Worker.
		this.thread = new Worker((Thinksns) context.getApplicationContext(), "list data");
		this.loadHandler = new LoadHandler(thread.getLooper());
		// This is the default face fetcher. MessageInboxListAdapter.initHeadImageFetcher replaces
		// it.
		mHeadImageFetcher = new ImageFetcher(context,
				context.getResources().getDimensionPixelSize(R.dimen.sociax_face_size));
		mHeadImageFetcher.setLoadingImage(R.drawable.sociax_face_default);
	}

	public abstract ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	public abstract ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	public abstract ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

	public ListData<SociaxItem> refreshNew(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		return null;
	}

	public ListData<SociaxItem> searchNew(String key) throws ApiException {
		return null;
	}

	public Object refresState(int id) throws ApiException {
		return null;
	}

	/** Loads the first page in place of the rows shown. */
	public void loadInitData() {
		loadHandler.obtainMessage(LOAD_NEW).sendToTarget();
	}

	/** Loads the first page again, after a row has changed. */
	public void doUpdataList() {
		loadHandler.obtainMessage(LOAD_NEW).sendToTarget();
	}

	/** Loads the rows newer than the first one. */
	public void doRefreshHeader() {
		// The first row is read here on the caller's thread and carried in the message, so the
		// Worker never reads list. null means the list is empty.
		loadHandler.obtainMessage(LOAD_HEADER, list.isEmpty() ? null : list.get(0)).sendToTarget();
	}

	/** Loads the page after the last row; nothing while a footer load runs. */
	public void doRefreshFooter() {
		// While a footer load runs, the footer stays unclickable and further calls return here.
		// Without a list view there is no footer, so every call sends a load.
		if (refresh != null && !refresh.isClickable()) {
			return;
		}
		refresh = listView == null ? null : listView.getFooterView();
		if (refresh != null) {
			refresh.setClickable(false);
		}
		// The last row is carried as the bound for the older page. It is null when the list is
		// empty.
		loadHandler.obtainMessage(LOAD_FOOTER, list.isEmpty() ? null : list.get(list.size() - 1)).sendToTarget();
	}

	/** Puts newer rows above the ones shown. */
	public void addHeader(ListData<SociaxItem> data) {
		if (data != null && data.size() > 0) {
			// Newer rows go to the top, in the order of the reply.
			list.addAll(0, data);
			lastNum = list.size();
			notifyDataSetChanged();
		}
	}

	/** Puts the next page under the rows shown, or tells that there is none. */
	public void addFooter(ListData<SociaxItem> data) {
		// A null reply counts the same as an empty one.
		hasRefreshFootData = data != null && data.size() > 0;
		if (hasRefreshFootData) {
			list.addAll(data);
			lastNum = list.size();
			notifyDataSetChanged();
		} else if (!isHideFootToast) {
			Toast.makeText(context, R.string.sociax_list_no_more, Toast.LENGTH_SHORT).show();
		}
	}

	/** Marks whether the page was the last one, as the footer shows it. */
	private void endAt(ListData<SociaxItem> page) {
		// A page shorter than PAGE_SIZE marks the end. For example, 7 rows (fewer than 10) sets
		// lastPage, and the footer then reads sociax_list_no_more. A null page, as from a failed
		// parse, also marks the end. The footer view must be a TextView.
		lastPage = page == null || page.size() < PAGE_SIZE;
		if (listView != null && listView.getFooterView() != null) {
			((TextView) listView.getFooterView()).setText(lastPage ? R.string.sociax_list_no_more : R.string.sociax_list_more);
		}
	}

	public void deleteItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SociaxItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever rows are inserted or deleted.
		return position;
	}

	/** Runs the refresh methods on the Worker and hands their rows to the main thread. */
	private class LoadHandler extends Handler {
		LoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reply keeps the load's what, so UIHandler knows which load it answers.
			Message reply = uiHandler.obtainMessage(msg.what);
			try {
				if (msg.what == LOAD_HEADER) {
					reply.obj = refreshHeader((SociaxItem) msg.obj);
				} else if (msg.what == LOAD_FOOTER) {
					reply.obj = refreshFooter((SociaxItem) msg.obj);
				} else {
					// LOAD_NEW, and any other code, loads a full first page.
					reply.obj = refreshNew(PAGE_SIZE);
				}
			} catch (ListAreEmptyException e) {
				// An empty list counts as success with no rows.
				reply.obj = new ListData<SociaxItem>();
			} catch (VerifyErrorException e) {
				// arg1 1 marks a failure, and obj stays null.
				reply.arg1 = 1;
			} catch (ApiException e) {
				reply.arg1 = 1;
			} catch (DataInvalidException e) {
				reply.arg1 = 1;
			}
			// The reply is always sent, even after a failure, so the footer is made clickable
			// again.
			uiHandler.sendMessage(reply);
		}
	}

	private class UIHandler extends Handler {
		UIHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The footer is made clickable again before the failure check, so a failed footer load
			// can be retried.
			if (msg.what == LOAD_FOOTER && refresh != null) {
				refresh.setClickable(true);
			}
			if (msg.arg1 == 1) {
				Toast.makeText(context, R.string.sociax_list_error, Toast.LENGTH_SHORT).show();
				return;
			}
			ListData<SociaxItem> data = (ListData<SociaxItem>) msg.obj;
			if (msg.what == LOAD_HEADER) {
				addHeader(data);
			} else if (msg.what == LOAD_FOOTER) {
				addFooter(data);
				endAt(data);
			} else if (data != null) {
				list.clear();
				list.addAll(data);
				lastNum = list.size();
				notifyDataSetChanged();
				// Only first-page and footer loads set lastPage; header loads do not.
				endAt(data);
			}
		}
	}
}
