/*
 * Robolectric tests for NewsActivity, the news detail screen, and TopicActivity, which shares its
 * layout. open() starts the screen with only the newsid extra and waits until the title is filled.
 * html() and diggs() then compare what the WebView was given and the like list the server holds.
 * Likes are toggled on the screen and checked in both places, and tapped images are followed
 * through to ThinksnsImageView.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.ThinksnsImageView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn();
	}

	/** Opens a news item as the home screen's news list does: the extra newsid only. */
	private NewsActivity open(String newsid) throws Exception {
		Intent intent = new Intent().putExtra("newsid", newsid);
		final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		// The title is empty until the asynchronous load fills it, so a non-empty title marks the
		// detail as shown.
		TestSupport.idleUntil(() -> text(activity, R.id.news_title).length() > 0);
		return activity;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String html(NewsActivity activity) {
		// Reads the HTML of the last loadDataWithBaseURL call recorded by the WebView's shadow.
		return shadowOf((WebView) activity.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL().data;
	}

	private static JSONArray diggs(String newsid) throws Exception {
		// Returns the stored digg_uids array of the news record; the third test edits this array
		// to change which likes the server holds.
		return StubServer.store().find("news", "news_id", newsid).getJSONArray("digg_uids");
	}

	@Test
	public void opensANewsItemWithTitleDateContentAndLikes() throws Exception {
		NewsActivity activity = open("1");
		assertEquals("新闻详情", text(activity, R.id.title));
		assertEquals("市政协召开十一届三次常委会议", text(activity, R.id.news_title));
		assertEquals("2014-05-06 09:30", text(activity, R.id.news_create));
		assertTrue(html(activity).contains("会议审议通过了常委会工作报告。"));
		assertEquals("赞(2)", text(activity, R.id.news_digg));
		assertEquals("赞", text(activity, R.id.text_digg));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.news_webview).getVisibility());
		// news mode: the font button shows, the delete button does not
		assertEquals(View.VISIBLE, activity.findViewById(R.id.group_right_btn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.text_more).getVisibility());
	}

	@Test
	public void likesAndUnlikesANewsItem() throws Exception {
		final NewsActivity activity = open("2");
		assertEquals("赞(1)", text(activity, R.id.news_digg));

		activity.findViewById(R.id.text_digg).performClick();
		// The like request is asynchronous; the counter turns to the liked form and rises from 1
		// to 2 once the reply arrives.
		TestSupport.idleUntil(() -> text(activity, R.id.news_digg).equals("已赞(2)"));
		assertEquals("已赞", text(activity, R.id.text_digg));
		assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
		// The new uid is appended after the one already there, giving [2,1].
		assertEquals("[2,1]", diggs("2").toString());

		activity.findViewById(R.id.text_digg).performClick();
		TestSupport.idleUntil(() -> text(activity, R.id.news_digg).equals("赞(1)"));
		assertEquals("赞", text(activity, R.id.text_digg));
		assertEquals("取消赞成功", ShadowToast.getTextOfLatestToast());
		// Unliking removes only the signed-in user's uid, leaving [2].
		assertEquals("[2]", diggs("2").toString());
	}

	@Test
	public void anAlreadyLikedItemOpensLikedAndARefusedLikeKeepsTheCount() throws Exception {
		final NewsActivity activity = open("3");
		assertEquals("已赞(1)", text(activity, R.id.news_digg));
		// the like was taken back on another device meanwhile: the server refuses the unlike with its reason
		diggs("3").remove(0);
		activity.findViewById(R.id.text_digg).performClick();
		// The refusal arrives as a toast carrying the server's reason, so the test waits for that
		// toast rather than for a label change.
		TestSupport.idleUntil(() -> "您还没有赞过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已赞(1)", text(activity, R.id.news_digg));
		// Puts the removed uid back so the record again matches its opening state.
		diggs("3").put(1);
	}

	@Test
	public void opensAnImageOfTheContentFullScreen() throws Exception {
		NewsActivity activity = open("1");
		WebView web = (WebView) activity.findViewById(R.id.news_webview);
		// once the page is loaded its script sends a tapped image as imagelistner:<address>
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		String src = "http://203.0.113.10/shidao//index.php?app=api&mod=News&act=picture&name=meeting.png";
		assertTrue(html(activity).contains(src));
		// The address is Uri.encode'd the way the page sends it; a true result means the client
		// consumed the imagelistner: scheme instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "imagelistner:" + Uri.encode(src)));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThinksnsImageView.class.getName(), started.getComponent().getClassName());
		// The viewer receives the decoded address, equal to the one in the HTML.
		assertEquals(src, started.getStringExtra("url"));

		final ThinksnsImageView viewer = Robolectric.buildActivity(ThinksnsImageView.class, started).setup().get();
		// The viewer fetches the image asynchronously, so the test waits until the ImageView holds
		// a drawable.
		TestSupport.idleUntil(() -> ((ImageView) viewer.findViewById(R.id.image_view)).getDrawable() != null);
		BitmapDrawable image = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image_view)).getDrawable();
		// 40 by 30 are the pixel dimensions of the picture the server returns for this address.
		assertEquals(40, image.getBitmap().getWidth());
		assertEquals(30, image.getBitmap().getHeight());
	}

	@Test
	public void topicScreenHandsTappedImagesToTheViewer() throws Exception {
		Intent intent = new Intent().putExtra("newsid", "11").putExtra("title", "主题详情");
		final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> text(activity, R.id.news_title).length() > 0);
		// TopicActivity registers its bridge under the name imagelistner instead of catching a URL
		// scheme.
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.news_webview)).getJavascriptInterface("imagelistner");
		assertNotNull(bridge);
		// since API 17 a page may call only the annotated methods of a bridge
		assertTrue(bridge.getClass().getMethod("openImage", String.class)
				.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		// The method is invoked by reflection because the bridge's type is not visible to the
		// test, just as the page's script reaches it.
		bridge.getClass().getMethod("openImage", String.class).invoke(bridge, "http://pic.example/a.png");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThinksnsImageView.class.getName(), started.getComponent().getClassName());
		assertEquals("http://pic.example/a.png", started.getStringExtra("url"));
	}
}
