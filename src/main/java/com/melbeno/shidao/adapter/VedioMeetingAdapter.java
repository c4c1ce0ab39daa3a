/*
 * Lists the video meetings handed in through setList, one row per meeting using the view holder
 * pattern. Each row shows the topic, the host's display name, the planned time passed through
 * TimeHelper.friendlyTime, and an on or off label. Until setList is called the list is null and
 * getCount reports zero, so nothing is drawn.
 */
package com.melbeno.shidao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbeno.shidao.model.VedioMeeting;
import com.melbeno.sociax.unit.TimeHelper;

import java.util.List;

import net.melbeno.sociax.android.R;

/**
 * Rows of the video meeting list: topic, host, planned time, and whether the meeting is on
 * (status "2", the only one that can be joined).
 */
public class VedioMeetingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<VedioMeeting> list;

	public VedioMeetingAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setList(List<VedioMeeting> list) {
		this.list = list;
		// The given list is kept as is, and notifying makes the list view bind its rows again.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, which also keeps getItem from being called before
		// setList.
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vedio_meeting_item, null);
			holder.topic = (TextView) convertView.findViewById(R.id.vedio_meeting_topic);
			holder.host = (TextView) convertView.findViewById(R.id.vedio_meeting_host);
			holder.time = (TextView) convertView.findViewById(R.id.vedio_meeting_time);
			holder.status = (TextView) convertView.findViewById(R.id.vedio_meeting_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VedioMeeting meeting = list.get(position);
		holder.topic.setText(meeting.getMeeting_topic());
		holder.host.setText(meeting.getHost_displayname());
		// A null time is shown as empty text, so a recycled row does not keep the previous
		// meeting's time.
		holder.time.setText(meeting.getMeeting_plan_time() == null ? ""
				: TimeHelper.friendlyTime(meeting.getMeeting_plan_time()));
		// Comparing from the literal keeps a null status from throwing. Any status other than "2",
		// null included, shows as off.
		holder.status.setText("2".equals(meeting.getMeeting_status()) ? R.string.vedio_meeting_on
				: R.string.vedio_meeting_off);
		return convertView;
	}

	public final class ViewHolder {
		public TextView topic;
		public TextView host;
		public TextView time;
		public TextView status;
	}
}
