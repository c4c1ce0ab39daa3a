/*
 * Drives the share feed and the post composer under Robolectric against StubServer. The share page
 * opens a feed of ten posts per page. A post written with a picked photo reaches the server's
 * store and shows at the top of the feed. Empty, over-long or refused posts are turned down with a
 * toast while the text stays. The helpers read rows straight from the feed's adapter, and setUp
 * signs in and clears earlier toasts before each test, so toast checks see only that test's
 * toasts.
 */
package net.melbeno.sociax.android.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melbeno.shidao.activity.ShareActivity;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.modle.User;

import java.io.File;
import java.nio.file.Files;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn();
		ShadowToast.reset();
	}

	private static int rows(WeiboList list) {
		// The adapter's count includes the list's footer views, so they are taken off to count
		// posts only.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(WeiboList list, int position) {
		// No view is given to reuse, so each call asks the adapter for a new row view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row of the feed whose text is this, or null. */
	private static View rowOf(WeiboList list, String content) {
		// Only post rows are scanned, and the first whose text matches is returned.
		for (int i = 0; i < rows(list); i++) {
			View row = row(list, i);
			if (text(row, R.id.weibo_content).equals(content)) {
				return row;
			}
		}
		return null;
	}

	private static WeiboList feed(Activity screen) throws Exception {
		final WeiboList list = screen.findViewById(R.id.weibo_app_list);
		// Ten rows is one full first page, which callers need loaded before they click or search.
		TestSupport.idleUntil(() -> rows(list) == 10);
		return list;
	}

	private static WeiboCreateActivity write(Intent intent, String words) {
		WeiboCreateActivity screen = Robolectric.buildActivity(WeiboCreateActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.weibo_create_content)).setText(words);
		return screen;
	}

	@Test
	public void sharePageOpensTheFeedOfAllPostsWithTheirPhotos() throws Exception {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// The new-share icon is expected to start the feed activity; its intent is then used to
		// build that activity as the system would.
		share.findViewById(R.id.icon_newshare).performClick();
		Intent started = shadowOf(share).getNextStartedActivity();
		assertEquals(WeiboAppActivity.class.getName(), started.getComponent().getClassName());

		WeiboAppActivity screen = Robolectric.buildActivity(WeiboAppActivity.class, started).setup().get();
		assertEquals("分享", text(screen.getWindow().getDecorView(), R.id.title_center));
		WeiboList list = feed(screen);
		View photoPost = rowOf(list, "部门团建");
		assertEquals("lisi", text(photoPost, R.id.weibo_uname));
		assertEquals(View.VISIBLE, photoPost.findViewById(R.id.weibo_image).getVisibility());

		// The footer loads the second page, taking the feed to twenty rows, where the post without
		// a photo is.
		list.getFooterView().performClick();
		TestSupport.idleUntil(() -> rows(list) == 20);
		View plainPost = rowOf(list, "本周值班安排");
		assertEquals("zhangsan", text(plainPost, R.id.weibo_uname));
		assertEquals(View.GONE, plainPost.findViewById(R.id.weibo_image).getVisibility());

		share.findViewById(R.id.icon__back).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void aPostWrittenWithAPhotoIsSentAndShowsAtTheTopOfTheFeed() throws Exception {
		WeiboAppActivity screen = Robolectric.buildActivity(WeiboAppActivity.class).setup().get();
		WeiboList list = feed(screen);
		screen.findViewById(R.id.title_right).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeiboCreateActivity.class.getName(), started.getComponent().getClassName());

		// nanoTime makes the text unique, so the lookup by content below finds this post and no
		// earlier one.
		String words = "新的分享 " + System.nanoTime();
		WeiboCreateActivity create = write(started, words);
		// The photo bytes come from the store's leaf.png record, Base64 with flags 0 (default),
		// and are written to a cache file that the picker result points at.
		byte[] png = Base64.decode(StubServer.store().find("weibo_photos", "name", "leaf.png").getString("png"), 0);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png);
		create.findViewById(R.id.weibo_create_pick).performClick();
		// The pick button is expected to start a GET_CONTENT chooser for a result; receiveResult
		// answers it with the file's Uri as a chooser would.
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(View.VISIBLE, create.findViewById(R.id.weibo_create_image).getVisibility());

		create.findViewById(R.id.weibo_create_send).performClick();
		// The wait ends when the composer finishes; the post is then checked in the store: written
		// by uid 1, with an image whose bytes equal the picked file's.
		TestSupport.idleUntil(() -> create.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		JSONObject post = StubServer.store().find("weibo_feeds", "content", words);
		assertEquals(1, post.getLong("uid"));
		String photo = StubServer.store().find("weibo_photos", "name", post.getString("image")).getString("png");
		assertArrayEquals(png, Base64.decode(photo, 0));

		// the feed brings the new post in above the ones it shows
		TestSupport.idleUntil(() -> rows(list) == 11);
		assertEquals(words, text(row(list, 0), R.id.weibo_content));
		assertEquals("zhangsan", text(row(list, 0), R.id.weibo_uname));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.weibo_image).getVisibility());
	}

	@Test
	public void aPostIsRefusedWhenEmptyTooLongOrNotTakenByTheServer() throws Exception {
		// The post count is taken first, so the end can show that no refused post reached the
		// store.
		int posts = StubServer.store().list("weibo_feeds").length();
		// An empty intent is enough here since the activity is built directly; whitespace-only
		// text is expected to count as empty.
		WeiboCreateActivity create = write(new Intent(), "  ");
		create.findViewById(R.id.weibo_create_send).performClick();
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());

		StringBuilder longText = new StringBuilder();
		// 201 characters, one over the limit of 200 the toast names.
		for (int i = 0; i < 201; i++) {
			longText.append('字');
		}
		((EditText) create.findViewById(R.id.weibo_create_content)).setText(longText);
		create.findViewById(R.id.weibo_create_send).performClick();
		assertEquals("分享内容不能超过200个字", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());

		// with a token the server does not know, its refusal is shown and the text stays
		User stale = new User(new JSONObject().put("uid", 1).put("oauth_token", "old").put("oauth_token_secret", "old"));
		Thinksns.setMy(stale);
		((EditText) create.findViewById(R.id.weibo_create_content)).setText("过期的登录");
		create.findViewById(R.id.weibo_create_send).performClick();
		// The send button is expected to be disabled while the request runs, so its return to
		// enabled marks the reply as handled.
		TestSupport.idleUntil(() -> create.findViewById(R.id.weibo_create_send).isEnabled());
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		assertEquals("过期的登录", text(create.getWindow().getDecorView(), R.id.weibo_create_content));
		assertEquals(posts, StubServer.store().list("weibo_feeds").length());
	}
}
