/*
 * Shows four rows of the current conference's details in a ListView: topic, number, start date and
 * start time. onCreate takes the ConfInfo from the group chat manager. onViewCreated builds one
 * map per row, with the label under "ItemImage" and the value under "ItemTitle". A SimpleAdapter
 * binds those two keys to the meetinfo and meets views of each row.
 */
package com.dorraria.conf.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.conf.webservice.struct.ConfInfo;
import com.dorraria.im.util.MResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ConfInfoFragment extends Fragment {

	private TbGlabolApp mGlobalApp = null;
	/**
	 * A snapshot taken in onCreate; the rows are built from it once per view creation and are not
	 * refreshed while shown.
	 */
	private ConfInfo mConfInfo = null;

	public ConfInfoFragment() {
	}

	/**
	 * Factory used by ConfMenuMoreFragment for its first pager page; it sets no arguments.
	 */
	public static ConfInfoFragment newInstance() {
		ConfInfoFragment fragment = new ConfInfoFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGlobalApp = TbGlabolApp.getInstance();
		mConfInfo = mGlobalApp.getGroupChatMgr().getConfInfo();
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
										"fragment_conf_menu_more_conf_info"),
						container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> topicItem = new HashMap<String, String>();
		HashMap<String, String> idItem = new HashMap<String, String>();
		HashMap<String, String> dateItem = new HashMap<String, String>();
		HashMap<String, String> timeItem = new HashMap<String, String>();
		// Despite its name, the "ItemImage" key carries label text, which the adapter below writes
		// into the meetinfo view.
		topicItem.put("ItemImage", " 会议主题:");
		topicItem.put("ItemTitle", mConfInfo.meetingTopic);
		idItem.put("ItemImage", " 会议号码:");
		idItem.put("ItemTitle", mConfInfo.meetingId);
		Date date = new Date(0L);
		SimpleDateFormat dateFromat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// meetingStartTime is a string of seconds since the epoch, multiplied by 1000 into
		// milliseconds; for example "1000" gives 1,000,000 ms. A non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		date.setTime(Long.valueOf(mConfInfo.meetingStartTime) * 1000L);
		String strDate = dateFromat.format(date);
		dateItem.put("ItemImage", " 开始日期:");
		// The pattern always yields 19 characters, so indices 0 to 9 are exactly the yyyy-MM-dd
		// part.
		dateItem.put("ItemTitle", strDate.substring(0, 10));
		timeItem.put("ItemImage", " 开始时间");
		// Cutting at index 10 keeps the separating space, so the value reads " HH:mm:ss".
		timeItem.put("ItemTitle", strDate.substring(10, strDate.length()));
		// The order in which the maps are added is the row order on screen.
		listItem.add(topicItem);
		listItem.add(idItem);
		listItem.add(dateItem);
		listItem.add(timeItem);
		// The key array and the view-id array pair up by index: "ItemImage" goes to meetinfo and
		// "ItemTitle" goes to meets.
		SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(),
				listItem, MResource.getIdByName(getActivity()
						.getApplicationContext(), "layout",
						"listview_item_conf_menu_more_conf_info"),
				new String[] { "ItemImage", "ItemTitle" }, new int[] {
						MResource.getIdByName(getActivity()
								.getApplicationContext(), "id", "meetinfo"),
						MResource.getIdByName(getActivity()
								.getApplicationContext(), "id", "meets") });
		ListView listview = (ListView) view.findViewById(MResource.getIdByName(
				getActivity().getApplicationContext(), "id",
				"listview_conf_info"));
		listview.setAdapter(listItemAdapter);
	}
}
