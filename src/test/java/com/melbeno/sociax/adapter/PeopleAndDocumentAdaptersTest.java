/*
 * Tests the document, people-search, reminder and app-grid adapters by placing each in the test
 * host screen and reading the row views they build. Adapters shown with host.show load their first
 * page from the stub server, so those tests wait on getCount before reading rows. The reminder
 * adapter is fed through changeNew and the grid through setList, with no load. setUp keeps the
 * session user in me, so a test that swaps in another session can restore it.
 */
package com.melbeno.sociax.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.MobileApp;
import com.melbeno.sociax.modle.NotifyItem;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.modle.User;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeopleAndDocumentAdaptersTest {
	private AdapterHost host;
	/**
	 * Session user returned by signIn, kept so a test that replaces the session can restore it.
	 */
	private User me;

	@Before
	public void setUp() throws Exception {
		me = TestSupport.signIn();
		ShadowToast.reset();
		// A fresh host per test, so no adapter from an earlier test is attached to its list.
		host = Robolectric.buildActivity(AdapterHost.class).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		// Reads which drawable resource the image was created from, so icons are compared by
		// resource id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void documentsShowTheIconOfTheirType() throws Exception {
		final DocumentListAdapter adapter = new DocumentListAdapter(host, new ListData<SociaxItem>());
		host.show(adapter);
		TestSupport.idleUntil(() -> adapter.getCount() == 5);
		String[] names = { "年终总结", "年度预算", "会议纪要", "员工手册", "值班说明" };
		// The last two documents both map to the pdf icon.
		int[] icons = { R.drawable.ppt, R.drawable.excel, R.drawable.word, R.drawable.pdf, R.drawable.pdf };
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i, null, host.list);
			assertEquals(names[i], text(row, R.id.document_name));
			assertEquals(icons[i], image(row, R.id.document_type));
		}
	}

	@Test
	public void documentsRefusedToAStaleSessionShowTheLoadFailure() throws Exception {
		// A user whose tokens the server refuses; set as the session, it makes the document load
		// fail.
		User stale = new User(new JSONObject().put("uid", 1).put("oauth_token", "old").put("oauth_token_secret", "old"));
		Thinksns.setMy(stale);
		try {
			DocumentListAdapter adapter = new DocumentListAdapter(host, new ListData<SociaxItem>());
			host.show(adapter);
			TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals(0, adapter.getCount());
		} finally {
			// Restores the session user even when an assertion fails, so later code does not run
			// with the stale tokens.
			Thinksns.setMy(me);
		}
	}

	/** The names the adapter shows once its first page is in. */
	private String[] found(final FindUserListAdapter adapter, int count) throws Exception {
		// Loads the first page, waits for count rows, then reads each username from a freshly
		// built row.
		host.show(adapter);
		TestSupport.idleUntil(() -> adapter.getCount() == count);
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = text(adapter.getView(i, null, host.list), R.id.username);
		}
		return names;
	}

	private FindUserListAdapter search(String kind, String value) {
		// The trailing 2 goes with a kind and value pair; the nearby search below passes 1 with a
		// latitude and longitude instead.
		return new FindUserListAdapter(host, new ListData<SociaxItem>(), new String[] { kind, value }, 2);
	}

	@Test
	public void peopleAreFoundByEachSearchKind() throws Exception {
		FindUserListAdapter near = new FindUserListAdapter(host, new ListData<SociaxItem>(),
				new String[] { "39.910", "116.400" }, 1);
		assertEquals("[lisi, wangwu, zhaoliu]", java.util.Arrays.toString(found(near, 3)));
		View lisi = near.getView(0, null, host.list);
		// Each row shows a sex icon and one of the verification marks, with the other marks gone.
		assertEquals(R.drawable.find_woman, image(lisi, R.id.im_sex));
		assertEquals(View.VISIBLE, visibility(lisi, R.id.tv_post_v));
		assertEquals(View.GONE, visibility(lisi, R.id.tv_post_c_v));
		assertEquals("粉丝 3", text(lisi, R.id.tv_follwer));
		assertEquals("宣传干事", text(lisi, R.id.tv_official));
		View wangwu = near.getView(1, null, host.list);
		assertEquals(R.drawable.find_man, image(wangwu, R.id.im_sex));
		assertEquals(View.VISIBLE, visibility(wangwu, R.id.tv_post_c_v));
		assertEquals(View.VISIBLE, visibility(near.getView(2, null, host.list), R.id.tv_post_d));

		FindUserListAdapter area = search("area", "北京");
		assertEquals("[lisi, zhaoliu]", java.util.Arrays.toString(found(area, 2)));
		assertEquals("热爱生活", text(area.getView(1, null, host.list), R.id.tv_official));

		// the category searches show the verification in place of the intro
		FindUserListAdapter category = search("user_category", "教师");
		assertEquals("[lisi, zhaoliu]", java.util.Arrays.toString(found(category, 2)));
		assertEquals("北京四中语文教师", text(category.getView(0, null, host.list), R.id.tv_official));
		assertEquals(View.GONE, visibility(category.getView(1, null, host.list), R.id.tv_official));
		FindUserListAdapter verified = search("verify_category", "个人认证");
		assertEquals("[lisi, sunqi]", java.util.Arrays.toString(found(verified, 2)));
		assertEquals("中山医院医生", text(verified.getView(1, null, host.list), R.id.tv_official));

		// An empty kind and the adapter built with no search arguments both return the same two
		// people.
		assertEquals("[lisi, zhaoliu]", java.util.Arrays.toString(found(search("", "摄影"), 2)));
		assertEquals("[lisi, zhaoliu]", java.util.Arrays.toString(
				found(new FindUserListAdapter(host, new ListData<SociaxItem>()), 2)));

		// a short page is the last: the footer tells so
		assertEquals("没有更多了", ((TextView) host.list.getFooterView()).getText().toString());
	}

	@Test
	public void remindSummaryShowsWhatChangeNewFeedsIt() throws Exception {
		MessageRemindAdapter adapter = new MessageRemindAdapter(host, new ListData<SociaxItem>());
		// The adapter is attached without loading, so its rows come only from changeNew.
		host.list.setAdapter(adapter, System.currentTimeMillis(), host);
		String[] items = { "{type:'notify',name:'系统通知',count:2}", "{type:'atme',name:'提到我的',count:0}",
				"{type:'comment',name:'评论',count:3}", "{type:'new_folower',name:'粉丝',count:1}",
				"{type:'unread_message',name:'私信',count:4}",
				"{type:'message',name:'lisi',count:1,face:'',content:'晚上一起吃饭'}" };
		ListData<SociaxItem> summary = new ListData<SociaxItem>();
		for (String item : items) {
			summary.add(new NotifyItem(new JSONObject(item)));
		}
		adapter.changeNew(summary);
		// The list counts its footer rows too, so they are subtracted to leave the six summary
		// items.
		assertEquals(6, host.list.getAdapter().getCount() - host.list.getFooterViewsCount());
		String[] infos = { "有2条系统通知", "有0条提到我的分享", "您有3条评论", "您有1位新粉丝", "您有4条新私信", "晚上一起吃饭" };
		// Five icons for the first five kinds; the loop skips the icon check for the message row.
		int[] icons = { R.drawable.notify_remind_icon, R.drawable.atme_remind, R.drawable.comment_remind,
				R.drawable.fen_si, R.drawable.notity_remind };
		for (int i = 0; i < infos.length; i++) {
			View row = adapter.getView(i, null, host.list);
			assertEquals(infos[i], text(row, R.id.mess_remind_num_info));
			if (i < icons.length) {
				assertEquals(icons[i], image(row, R.id.mess_remind_icon));
			}
		}
		View notify = adapter.getView(0, null, host.list);
		assertEquals("系统通知", text(notify, R.id.mess_remind_type_name));
		assertEquals("2", text(notify, R.id.mess_remind_count_num));
		// A count of zero hides the count badge.
		assertEquals(View.GONE, visibility(adapter.getView(1, null, host.list), R.id.mess_remind_count_num));
		assertEquals("lisi", text(adapter.getView(5, null, host.list), R.id.mess_remind_type_name));

		// Deleting position 0 shifts the rest up, leaving five rows with the mentions row first.
		adapter.deleteItem(0);
		assertEquals("有0条提到我的分享", text(adapter.getView(0, null, host.list), R.id.mess_remind_num_info));
		assertEquals(5, adapter.getCount());
	}

	@Test
	public void appGridShowsEachAppWithItsLocalIcon() throws Exception {
		GridAdapter adapter = new GridAdapter(host);
		// Loads the app list through the API with the session's tokens, page 1 of up to 20.
		adapter.setList(MobileApp.list(Api.getMobileApps(me.getToken(), me.getSecretToken(), 1, 20)));
		GridView grid = new GridView(host);
		grid.setAdapter(adapter);
		// Twelve apps in all; only the first ten are checked.
		assertEquals(12, grid.getAdapter().getCount());
		int[] icons = { R.drawable.im_chenkin, R.drawable.weibo_news_normal, R.drawable.my_info_normal,
				R.drawable.my_chat_normal, R.drawable.app_center_normal, R.drawable.im_find_normal,
				R.drawable.im_myfirend_normal, R.drawable.im_channel, R.drawable.im_weiba,
				R.drawable.weibo_news_normal };
		String[] names = { "签到", "新鲜事", "我的资料", "聊天", "应用中心", "找人", "我的好友", "频道", "微吧", "任务" };
		for (int i = 0; i < names.length; i++) {
			View cell = adapter.getView(i, null, grid);
			assertEquals(names[i], text(cell, R.id.text_app_name));
			// The app name is the assertion message, so a failure names the app whose icon
			// differs.
			assertEquals(names[i], icons[i], image(cell, R.id.img_app_image));
		}
	}
}
