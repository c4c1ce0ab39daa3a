/*
 * Lists the mobile apps, paging by page number rather than by item id. The page field records the
 * last page loaded. refreshNew resets it to 1, and refreshFooter asks for the following page. A
 * header refresh reloads page 1, and the addHeader override puts those rows in place of the shown
 * ones, so they are not shown twice.
 */
package com.melbeno.sociax.adapter;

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
import com.melbeno.sociax.modle.MobileApp;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;

/**
 * The mobile apps, a page at a time.
 */
public class MobileAppAdapter extends SociaxListAdapter {
	/** The last page loaded, from 1. */
	private int page = 1;

	public MobileAppAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	/**
	 * Holds the icon and name views of a row, kept as the row view's tag for reuse.
	 */
	static class AppHolder {
		ImageView icon;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_app_item, null);
			holder = new AppHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.mobile_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.mobile_app_name);
			convertView.setTag(holder);
		} else {
			holder = (AppHolder) convertView.getTag();
		}
		MobileApp app = (MobileApp) getItem(position);
		// Icons go through the base adapter's face-size fetcher, so they share its size and
		// loading image.
		mHeadImageFetcher.loadImage(app.getAppIconUrl(), holder.icon);
		holder.name.setText(app.getAppName());
		return convertView;
	}

	private ListData<SociaxItem> load(int page) throws ApiException, DataInvalidException {
		User my = Thinksns.getMy();
		// page counts from 1, with PAGE_SIZE (10) apps a page.
		return MobileApp.list(Api.getMobileApps(my.getToken(), my.getSecretToken(), page, PAGE_SIZE));
	}

	/** The header loads the first page again, in place of the rows shown. */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// The header ignores obj, since pages are numbered and not bounded by an item.
		return refreshNew(PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// Asks for the page after the last one loaded: if page is 3, this asks for page 4.
		ListData<SociaxItem> data = load(page + 1);
		// page advances only when rows came back. An empty reply leaves it at 3, so the next
		// footer asks for page 4 again.
		if (data.size() > 0) {
			page++;
		}
		return data;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// page is reset only after load returns, so a failed request keeps the old value.
		ListData<SociaxItem> data = load(1);
		page = 1;
		return data;
	}

	@Override
	public void addHeader(ListData<SociaxItem> data) {
		// A null or empty reply keeps the rows shown instead of clearing them.
		if (data != null && data.size() > 0) {
			list.clear();
			list.addAll(data);
			lastNum = list.size();
			notifyDataSetChanged();
		}
	}
}
