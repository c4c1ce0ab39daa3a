/*
 * Builds the navigation side panel: a radio group whose checked button asks the hosting
 * ShiDaoHomeActivity to show the matching FragmentModel from FragmentControlCenter, plus badge
 * counts and the three newest system notices. Two worker threads fetch data through Api.run and
 * post the raw response to NotifyHandler, tagged NOTIFY_ALL or NOTIFY_SYSTEM. The handler parses
 * it as a JSON array and updates the views. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, re-runs the badge fetch whenever its action arrives. Views must be
 * bound in onCreateView before onActivityCreated creates the handler and starts both fetches.
 */
package com.melbeno.shidao.slidandfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.activity.ShiDaoHomeActivity;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.MyRadioButton;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.SystemNotify;
import com.melbeno.sociax.net.Get;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;
import com.melbeno.sociax.unit.TimeHelper;

import net.melbeno.sociax.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Looked up for the host activity in onCreate; each tab handler asks it for the FragmentModel
	 * to switch to.
	 */
	private FragmentControlCenter mControlCenter;
	private View mView;
	private RadioGroup m_radioGroup;
	private TextView text_user, textView1, textView2, textView3,
			textView1_time, textView2_time, textView3_time;

	/**
	 * Badge buttons for the four counted tabs. setShowOrNot shows or hides the badge and setValue
	 * gives it a number.
	 */
	private MyRadioButton radio1, radio2, radio3, radio4;

	private MyNaviNotifyReceiver receiver;
	/**
	 * Message codes that tell NotifyHandler how to read the response: badge counts or the system
	 * notice list.
	 */
	private final int NOTIFY_ALL = 0;
	private final int NOTIFY_SYSTEM = 1;
	/**
	 * Must exist before getNotify or getNotifyAll run, since both worker threads call
	 * obtainMessage on it.
	 */
	NotifyHandler notifyHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.e("NavigationFragment onCreate");
		this.mControlCenter = FragmentControlCenter.getInstance(getActivity());

		// 刷新时注册广播 更新小红点
		receiver = new MyNaviNotifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("123456MyNotifyReceiver");
		// Registered on the activity, so onDestroy must unregister from the same activity. A
		// broadcast with this action refreshes the badges.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it the activity would keep a receiver
		// that points at this fragment.
		getActivity().unregisterReceiver(receiver);
		log.e("NavigationFragment onDestroy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("NavigationFragment onCreateView");
		// The inflated layout also holds the radio group, which setupViews looks up later through
		// mView.
		mView = inflater.inflate(R.layout.navitation_channel_layout, null);
		text_user = (TextView) mView.findViewById(R.id.text_user);
		textView1 = (TextView) mView.findViewById(R.id.textView1);
		textView2 = (TextView) mView.findViewById(R.id.textView2);
		textView3 = (TextView) mView.findViewById(R.id.textView3);
		textView1_time = (TextView) mView.findViewById(R.id.textView1_time);
		textView2_time = (TextView) mView.findViewById(R.id.textView2_time);
		textView3_time = (TextView) mView.findViewById(R.id.textView3_time);
		radio1 = (MyRadioButton) mView.findViewById(R.id.rb_SystemNotice);
		radio2 = (MyRadioButton) mView.findViewById(R.id.rb_AtMe);
		radio3 = (MyRadioButton) mView.findViewById(R.id.rb_Comment);
		radio4 = (MyRadioButton) mView.findViewById(R.id.rb_Digg);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("NavigationFragment onActivityCreated");
		// Relies on mView and the text views bound in onCreateView.
		setupViews();
		// A Handler built without a Looper binds to the current thread, here the main thread.
		// Worker threads can therefore post results that touch views.
		notifyHandler = new NotifyHandler();
		// 获取最新的系统通知
		getNotify();
		// 显示小红点
		getNotifyAll();
	}

	private void setupViews() {

		m_radioGroup = (RadioGroup) mView.findViewById(R.id.nav_radiogroup);
		((RadioButton) m_radioGroup.getChildAt(0)).toggle();

		text_user.setText("示例机构");
		m_radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For the four badge tabs the badge is hidden first, so opening a tab clears its count
		// until the next refresh.
		switch (checkedId) {
		case R.id.rb_Home:
			goHomeFragment();
			break;
		case R.id.rb_SystemNotice:
			radio1.setShowOrNot(false);
			goSystemNoticeFragment();
			break;

		case R.id.rb_AtMe:
			radio2.setShowOrNot(false);
			goAtMeFragment();
			break;
		case R.id.rb_Comment:
			radio3.setShowOrNot(false);
			goCommentFragment();
			break;
		case R.id.rb_Digg:
			radio4.setShowOrNot(false);
			goDiggFragment();
			break;

		default:
			break;
		}
	}

	private void goHomeFragment() {

		// getActivity is null once the fragment is detached. The instanceof check means a host
		// other than ShiDaoHomeActivity ignores the selection.
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter.getHomeFragmentModel();

			if (getActivity() instanceof ShiDaoHomeActivity) {
				ShiDaoHomeActivity ra = (ShiDaoHomeActivity) getActivity();
				ra.switchContent(fragmentModel);
			}
		}
	}

	public void goSystemNoticeFragment() {

		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getSystemNoticeFragmentModel();

			if (getActivity() instanceof ShiDaoHomeActivity) {
				ShiDaoHomeActivity ra = (ShiDaoHomeActivity) getActivity();
				ra.switchContent(fragmentModel);

			}

		}
	}

	private void goAtMeFragment() {

		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter.getAtMeFragmentModel();

			if (getActivity() instanceof ShiDaoHomeActivity) {

				ShiDaoHomeActivity ra = (ShiDaoHomeActivity) getActivity();
				ra.switchContent(fragmentModel);

			}

		}
	}

	private void goCommentFragment() {

		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getCommentFragmentModel();

			if (getActivity() instanceof ShiDaoHomeActivity) {

				ShiDaoHomeActivity ra = (ShiDaoHomeActivity) getActivity();
				ra.switchContent(fragmentModel);

			}

		}
	}

	public void goDiggFragment() {

		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter.getDiggFragmentModel();

			if (getActivity() instanceof ShiDaoHomeActivity) {

				ShiDaoHomeActivity ra = (ShiDaoHomeActivity) getActivity();
				ra.switchContent(fragmentModel);

			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Only the add-content button reacts, with a short toast. Other ids fall through to
		// default.
		case R.id.ib_add_content:
			Toast.makeText(getActivity(), "更多精彩应用,敬请期待!!!",
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

	}

	private void getNotifyAll() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Errors from the request are only printed; the message is still sent so the
				// handler runs for every fetch.
				Message msg = notifyHandler.obtainMessage();
				msg.what = NOTIFY_ALL;
				Uri.Builder uri = Api.createUrlBuild("Notifytion",
						"get_notify_by_count");
				Get get = new Get();
				get.setUri(uri);

				try {
					msg.obj = Api.run(get);
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.sendToTarget();

			}

		}).start();

	}

	private void getNotify() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = notifyHandler.obtainMessage();
				msg.what = NOTIFY_SYSTEM;
				Uri.Builder uri = Api.createUrlBuild("Notifytion",
						"get_system_notify");
				Get get = new Get();
				get.setUri(uri);
				// Asks for three notices, which matches the three text rows the NOTIFY_SYSTEM
				// branch fills. The handler ignores items past index 2.
				get.append("count", 3);
				get.append("isDigg", 2);
				get.append("noSetRead", 0);
				get.append("since_id", 1);

				try {
					msg.obj = Api.run(get);
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.sendToTarget();

			}

		}).start();
	}

	class NotifyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				// A reply equal to the text "null" skips parsing. Anything else must parse as a
				// JSON array; otherwise the exception is caught and printed below and no view
				// changes.
				if (!msg.obj.equals("null")) {

					JSONArray data = new JSONArray(msg.obj.toString());
					int length = data.length();
					// Filled only by the NOTIFY_SYSTEM branch.
					ListData<SociaxItem> list = new ListData<SociaxItem>();

					switch (msg.what) {
					case NOTIFY_ALL:

						// Each element's type selects a button: notify is radio1, atme is radio2,
						// comment is radio3 and new_folower is radio4. For example
						// {"type":"atme","count":"4"} shows 4 on radio2, while a count of 0 hides
						// that badge. Unknown types are skipped.
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							if (jsonObject.getString("type") != null) {
								// 系统通知的数量
								if (jsonObject.getString("type").equals(
										"notify")) {
									// The count arrives as a string. Non-numeric text throws, and
									// the outer catch ends the loop, leaving later badges
									// unchanged.
									int count = Integer.parseInt(jsonObject
											.getString("count"));
									if (count != 0) {
										radio1.setShowOrNot(true);
										radio1.setValue(count);
									} else
										radio1.setShowOrNot(false);
								}

								// @ 我的数量
								else if (jsonObject.getString("type").equals(
										"atme")) {
									int count = Integer.parseInt(jsonObject
											.getString("count"));
									if (count != 0) {
										radio2.setShowOrNot(true);
										radio2.setValue(count);
									} else
										radio2.setShowOrNot(false);

								}
								// 评论 的数量
								else if (jsonObject.getString("type").equals(
										"comment")) {
									int count = Integer.parseInt(jsonObject
											.getString("count"));
									if (count != 0) {
										radio3.setShowOrNot(true);
										radio3.setValue(count);
									} else
										radio3.setShowOrNot(false);
								}
								// 新粉丝 的数量
								else if (jsonObject.getString("type").equals(
										"new_folower")) {
									int count = Integer.parseInt(jsonObject
											.getString("count"));
									if (count != 0) {
										radio4.setShowOrNot(true);
										radio4.setValue(count);
									} else
										radio4.setShowOrNot(false);
								}
							}

						}
						break;
					case NOTIFY_SYSTEM:

						// Items 0, 1 and 2 fill rows one to three, make the title visible and show
						// ctime as a friendly time. Rows without an item keep their layout state.
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							SystemNotify systemNotify = new SystemNotify(
									jsonObject);
							list.add(systemNotify);
							if (i == 0) {
								textView1.setText(systemNotify.getTitle());
								textView1.setVisibility(View.VISIBLE);
								textView1_time.setText(TimeHelper
										.friendlyTime(systemNotify.getCtime()));
							} else if (i == 1) {
								textView2.setText(systemNotify.getTitle());
								textView2.setVisibility(View.VISIBLE);
								textView2_time.setText(TimeHelper
										.friendlyTime(systemNotify.getCtime()));
							} else if (i == 2) {
								textView3.setText(systemNotify.getTitle());
								textView3.setVisibility(View.VISIBLE);
								textView3_time.setText(TimeHelper
										.friendlyTime(systemNotify.getCtime()));
							}

						}
						break;

					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 接收广播后刷新小红点
	class MyNaviNotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled; it starts a new badge fetch on a worker thread.
			if (intent.getAction().equals("123456MyNotifyReceiver"))
				getNotifyAll();
		}
	}
}
