/*
 * Opens a user's photo wall by uid and checks that it shows one page of that user's photo posts,
 * loads their images, fetches the next page from its more footer, hides that footer when no more
 * is left, and opens the image viewer on a tap. A user without photos gets an empty wall with no
 * footer.
 */
package net.melbeno.sociax.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.pla.TSPhotoListView;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;
import net.melbeno.sociax.android.ThinksnsImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserWbPhotoListActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test opens the wall right away, so a user is signed in before every test.
		TestSupport.signIn();
	}

	/** Started by its intent with the uid, as the system would. */
	private static UserWbPhotoListActivity open(long uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWbPhotoListActivity.class);
		intent.putExtra("uid", uid);
		return Robolectric.buildActivity(UserWbPhotoListActivity.class, intent).setup().get();
	}

	/** The photo items of the wall, column by column. */
	private static List<View> items(View view, List<View> found) {
		// findViewById matches the view itself first, so this holds only for a caption view; its
		// parent is taken as the photo item and nothing under it is searched.
		if (view.findViewById(R.id.tv_wb_context) == view) {
			found.add((View) view.getParent());
		} else if (view instanceof ViewGroup) {
			// Children are searched depth first in their order, so items come out in the wall's
			// layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				items(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private static List<String> texts(TSPhotoListView wall) {
		List<String> texts = new ArrayList<String>();
		for (View item : items(wall, new ArrayList<View>())) {
			texts.add(((TextView) item.findViewById(R.id.tv_wb_context)).getText().toString());
		}
		return texts;
	}

	@Test
	public void aUsersPhotoWallShowsTheirPostsPhotosAPageAtATime() throws Exception {
		UserWbPhotoListActivity screen = open(2L);
		final TSPhotoListView wall = screen.findViewById(R.id.list);
		assertEquals("照片墙", ((TextView) screen.findViewById(R.id.title_center)).getText().toString());
		// The first page holds ten posts, so the wait ends once exactly ten captions are found.
		TestSupport.idleUntil(() -> texts(wall).size() == 10);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_loading).getVisibility());
		assertEquals("部门团建", texts(wall).get(0));
		// That post is expected only on the second page.
		assertTrue(!texts(wall).contains("春季运动会合影"));

		final ImageView photo = items(wall, new ArrayList<View>()).get(0).findViewById(R.id.photo);
		// The photo counts as loaded only once its drawable is a bitmap 40 pixels wide.
		TestSupport.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);

		View more = wall.findViewById(R.id.photo_list_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		// One more post arrives, eleven in all, after which the footer is expected to hide.
		more.performClick();
		TestSupport.idleUntil(() -> texts(wall).size() == 11);
		assertTrue(texts(wall).contains("春季运动会合影"));
		assertEquals(View.GONE, more.getVisibility());

		// Tapping a photo starts ThinksnsImageView; only the end of its "url" extra, the act and
		// name values, is checked.
		photo.performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ThinksnsImageView.class.getName(), viewer.getComponent().getClassName());
		assertTrue(viewer.getStringExtra("url").endsWith("act=photo&name=sand.png"));
	}

	@Test
	public void aUserWithoutPhotosHasAnEmptyWallThatLoadsNoMore() throws Exception {
		// This user has no photos, so the hidden loading layout is the only sign that the request
		// is done.
		UserWbPhotoListActivity screen = open(3L);
		TSPhotoListView wall = screen.findViewById(R.id.list);
		TestSupport.idleUntil(() -> screen.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals(0, texts(wall).size());
		assertEquals(View.GONE, wall.findViewById(R.id.photo_list_more).getVisibility());
	}
}
