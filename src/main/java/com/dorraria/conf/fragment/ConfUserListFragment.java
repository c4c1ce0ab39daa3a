/*
 * Lists the conference participants, each with a name and an icon for role or media state.
 * onViewCreated registers for event type 118, copies the user list from the conference API into
 * mlistUsers, and attaches a CUserlistAdapter built on that same list. Each 118 event refills the
 * list in place and notifies the adapter. onDestroyView removes the handler, drops the adapter and
 * empties the list.
 */
package com.dorraria.conf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.conf.api.struct.TbMobileUserInfo;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.pdu.IDataHandle;
import com.dorraria.base.pdu.TBPduBase;
import com.dorraria.im.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ConfUserListFragment extends Fragment implements IDataHandle {
	private ListView mlvConfUsers;
	private TbGlabolApp mApp = null;
	private CUserlistAdapter madapterConfUsers = null;
	/**
	 * A single list instance for the fragment's life, shared with the adapter. Updates use clear
	 * and addAll, never reassignment, so the adapter always sees the current contents.
	 */
	private List<TbMobileUserInfo> mlistUsers = new ArrayList<TbMobileUserInfo>();

	public ConfUserListFragment() {

	}

	public static ConfUserListFragment newInstance() {
		ConfUserListFragment fragment = new ConfUserListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = TbGlabolApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(
						MResource
								.getIdByName(
										getActivity().getApplicationContext(),
										"layout",
										"fragment_conf_menu_more_conf_userlist"),
						container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registered here and removed in onDestroyView, so 118 events arrive only while the view
		// exists.
		CDataManager.getInstance().SetEventHandler(118, this);
		super.onViewCreated(view, savedInstanceState);
		mlvConfUsers = (ListView) view
				.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "conf_info_lv_userlist"));

		// Clearing first keeps a second view creation from duplicating users already copied.
		mlistUsers.clear();
		mlistUsers.addAll(this.mApp.mApiConference.getConfUserListEvent()
				.getConfUserList());

		madapterConfUsers = new CUserlistAdapter(getActivity(), mlistUsers);
		mlvConfUsers.setAdapter(madapterConfUsers);
	}

	@Override
	public void onDestroyView() {
		// The handler is removed before the adapter is dropped, so handleEvent cannot run between
		// the two steps with a half-torn-down state.
		CDataManager.getInstance().RemoveEventHandler(118, this);
		super.onDestroyView();
		if (madapterConfUsers != null) {
			// With the adapter null, the guard in handleEvent ignores any 118 event that still
			// arrives.
			madapterConfUsers = null;
		}
		mlistUsers.clear();
	}

	/**
	 * Row adapter. The count and getItem read the fragment's mlistUsers, while getView reads
	 * mlist. Both refer to the same object, because the constructor and setList are only ever
	 * given mlistUsers.
	 */
	private class CUserlistAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<TbMobileUserInfo> mlist;

		public CUserlistAdapter(Context context, List<TbMobileUserInfo> list) {
			mlist = list;
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * handleEvent calls this with mlistUsers, so the reference does not change. It only
		 * restates what the adapter already holds.
		 */
		public void setList(List<TbMobileUserInfo> list) {
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlistUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mlistUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable across list refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// View holder pattern: child views are looked up once, when a row is inflated, and
			// stored in the row's tag. A recycled row reuses its holder instead of calling
			// findViewById again.
			if (convertView == null) {
				convertView = mInflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout",
						"listview_item_conf_menu_more_conf_userlist"), null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
								"iv_lv_item_conf_userlist_user_name"));
				viewHolder.ivUserIcon = (ImageView) convertView
						.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
								"iv_lv_item_conf_userlist_user_icon"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TbMobileUserInfo info = mlist.get(position);
			viewHolder.tvName.setText(info.szUsername);
			// Icon precedence: host wins over presenter, and presenter wins over media state.
			// Every path sets both the text and an icon, so a recycled row never keeps the
			// previous user's icon.
			if (info.IsHost()) {
				viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable",
						"ic_list_state_host"));
			} else if (info.IsPresenter()) {
				viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable",
						"ic_list_state_presenter"));
			} else {
				// This branch runs when at least one permission is missing. Video permission alone
				// gives the video icon if video is enabled, otherwise blank. Audio permission
				// alone gives the microphone icon if audio is enabled, otherwise blank. No
				// permission gives blank.
				if (!info.hasAudioPermission() || !info.hasVideoPermission()) {
					if (info.hasVideoPermission()) {
						if (info.isVideoEnable()) {
							viewHolder.ivUserIcon
									.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(),
											"drawable", "ic_list_state_video"));
						} else {
							viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(),
									"drawable", "ic_list_state_blank"));
						}
					} else {
						if (info.hasAudioPermission()) {
							if (info.isAudioEnable()) {
								viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(),
												"drawable",
												"ic_list_state_microphone"));
							} else {
								viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(),
												"drawable",
												"ic_list_state_blank"));
							}
						} else {
							viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(),
									"drawable", "ic_list_state_blank"));
						}
					}
				} else {
					// Both permissions are present. Both enabled gives the combined mv icon, only
					// video gives the video icon, only audio gives the microphone icon, and
					// neither gives blank.
					if (info.isVideoEnable() && info.isAudioEnable()) {
						viewHolder.ivUserIcon
								.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable",
										"ic_list_state_mv"));
					} else if (info.isVideoEnable()) {
						viewHolder.ivUserIcon
								.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable",
										"ic_list_state_video"));
					} else if (info.isAudioEnable()) {
						viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable",
								"ic_list_state_microphone"));
					} else {
						viewHolder.ivUserIcon.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable",
								"ic_list_state_blank"));
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the two child views of one row, stored as the row's tag by getView.
	 */
	private class ViewHolder {
		public TextView tvName;
		public ImageView ivUserIcon;
	}

	@Override
	public void handle(TBPduBase pdu) {
	}

	@Override
	public void handleEvent(int eventType, int nEventNum, Object eventData) {
		if (118 == eventType) {
			// 人员列表notify event
			if (this.mlvConfUsers != null && this.madapterConfUsers != null) {
				this.mlistUsers.clear();
				this.mlistUsers.addAll(this.mApp.mApiConference
						.getConfUserListEvent().getConfUserList());
				this.madapterConfUsers.setList(mlistUsers);
				// Only the list contents changed, so one notify is enough to redraw every visible
				// row from mlistUsers.
				this.madapterConfUsers.notifyDataSetChanged();
			}

		}
	}
}
