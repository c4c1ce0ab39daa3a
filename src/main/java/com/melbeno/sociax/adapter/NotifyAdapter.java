/*
 * Lists one kind of notice, chosen by isDigg at each load, paging by notice id. load sends the
 * request and turns the JSON-array reply into SystemNotify rows. The header asks for notices newer
 * than the first row, the footer for notices older than the last row, and refreshNew for the
 * newest. The list view given to the constructor lets the base adapter lock the footer while it
 * loads and set its more or no-more text.
 */
package com.melbeno.sociax.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.component.SystemNotifyList;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.exception.DataInvalidException;
import com.melbeno.sociax.exception.ListAreEmptyException;
import com.melbeno.sociax.exception.VerifyErrorException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.SystemNotify;
import com.melbeno.sociax.modle.User;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 系统通知 (isDigg 0) or 赞我的 (isDigg 1): the notices of one kind, newest first.
 */
public class NotifyAdapter extends SociaxListAdapter {
	/**
	 * Sent as isDigg on each load, so a change takes effect at the next load. It starts at 0.
	 */
	public int isDigg;

	public NotifyAdapter(Activity context, ListData<SociaxItem> list, SystemNotifyList listView) {
		super(context, list);
		// With listView set, doRefreshFooter can make the footer unclickable during a load, and
		// endAt can set its text.
		this.listView = listView;
	}

	/**
	 * Holds the title, body and time views of a row, kept as the row view's tag.
	 */
	static class NotifyHolder {
		TextView title;
		TextView body;
		TextView ctime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotifyHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notify_item, null);
			holder = new NotifyHolder();
			holder.title = (TextView) convertView.findViewById(R.id.notify_title);
			holder.body = (TextView) convertView.findViewById(R.id.notify_body);
			holder.ctime = (TextView) convertView.findViewById(R.id.notify_ctime);
			convertView.setTag(holder);
		} else {
			holder = (NotifyHolder) convertView.getTag();
		}
		SystemNotify notify = (SystemNotify) getItem(position);
		holder.title.setText(notify.getTitle());
		holder.body.setText(notify.getBody());
		holder.ctime.setText(TimeHelper.friendlyTime(notify.getCtime()));
		return convertView;
	}

	private ListData<SociaxItem> load(int sinceId, int maxId, int count) throws ApiException, DataInvalidException {
		User my = Thinksns.getMy();
		String reply = Api.getSystemNotify(my.getToken(), my.getSecretToken(), isDigg, sinceId, maxId, count);
		ListData<SociaxItem> items = new ListData<SociaxItem>();
		try {
			// The reply must parse as a JSON array; anything else, such as a JSON object, goes to
			// the catch below.
			JSONArray data = new JSONArray(reply);
			for (int i = 0; i < data.length(); i++) {
				items.add(new SystemNotify(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// One bad element discards the whole page, and the base adapter shows its error toast.
			throw new DataInvalidException(reply);
		}
		return items;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// If the first notice has id 88, this sends since_id 88 and max_id 0, which asks for newer
		// notices. An empty list sends 0, which means no bound.
		return load(obj == null ? 0 : ((SystemNotify) obj).getId(), 0, PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// If the last notice has id 40, this sends since_id 0 and max_id 40, which asks for older
		// notices.
		return load(0, obj == null ? 0 : ((SystemNotify) obj).getId(), PAGE_SIZE);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// Both bounds are 0, so this gives the newest notices, count of them; the base adapter
		// passes PAGE_SIZE.
		return load(0, 0, count);
	}
}
