/*
 * Robolectric tests for MyPerformActivity, a performance table with one grid column per year, and
 * for the learning folders browsed through LearnPartActivity and LearnPartDetailActivity. The
 * text() helper comes from OpinionScreensTest, so empty views compare by their hint. column()
 * reads one grid column, openLearn() waits for a set number of rows, names() reads each row, and
 * tap() clicks a row and returns the intent it started. Folder taps are followed into new screens
 * built from those intents.
 */
package com.melbeno.shidao.activity;

import static com.melbeno.shidao.activity.OpinionScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My performance table (我的履职) and the learning folders (学习园地). */
@RunWith(RobolectricTestRunner.class)
public class PerformAndLearningTest {

	/** One column of the performance table: year, opening, closing, speeches, standing, elite. */
	static List<String> column(GridView grid, int i) {
		// Each grid child is one column; column 0 holds the headings and the rest hold one year
		// each.
		View cell = grid.getChildAt(i);
		List<String> texts = new ArrayList<String>();
		// The six views are read in a fixed order, so a heading and its figure share the same
		// index in every column.
		for (int id : new int[] { R.id.year_perform, R.id.meeting_begin_perform, R.id.meeting_end_perform,
				R.id.meeting_speak_perform, R.id.meeting_standing_perform, R.id.elite_member_perform }) {
			texts.add(((TextView) cell.findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void showsMyPerformanceByYear() throws Exception {
		TestSupport.signIn();
		// as ShiDaoHomeActivity.carrera starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPerformActivity.class);
		MyPerformActivity activity = Robolectric.buildActivity(MyPerformActivity.class, intent).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Three children means the heading column plus two years have been laid out.
		TestSupport.idleUntil(() -> grid.getChildCount() == 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myperform_scroll_view).getVisibility());
		// The footer stays hidden while there are records to show.
		assertEquals(View.GONE, activity.findViewById(R.id.footer_view).getVisibility());
		// each heading stands over its own figures
		assertEquals(Arrays.asList("", "开幕会议", "闭幕会议", "大会发言", "常委会议", "优秀委员"), column(grid, 0));
		// The standing-committee cell is empty in both years.
		assertEquals(Arrays.asList("2012", "1", "1", "2", "", "否"), column(grid, 1));
		assertEquals(Arrays.asList("2013", "1", "0", "4", "", "是"), column(grid, 2));

		// a member with no records is told so
		TestSupport.signIn("wangwu", "345678");
		final MyPerformActivity none = Robolectric.buildActivity(MyPerformActivity.class, intent).setup().get();
		// With no records the footer carries the no-more-data message instead of the grid.
		TestSupport.idleUntil(() -> "没有更多数据".equals(text(none.findViewById(android.R.id.content), R.id.footer_view)));
	}

	static LearnPartActivity openLearn(Intent intent, final int rows) throws Exception {
		final LearnPartActivity activity = Robolectric.buildActivity(LearnPartActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.learn_listview);
		// Waits until exactly the expected number of rows are laid out, so names() reads a
		// complete list.
		TestSupport.idleUntil(() -> list.getChildCount() == rows);
		return activity;
	}

	/** The shown name of each row: a folder's title or a file's name. */
	static List<String> names(LearnPartActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.learn_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row shows either the folder layout or the file layout; the folder part's
			// visibility decides which name view to read.
			boolean folder = row.findViewById(R.id.ll_folder).getVisibility() == View.VISIBLE;
			names.add(text(row, folder ? R.id.tv_folder_name : R.id.tv_file_name));
		}
		return names;
	}

	static Intent tap(LearnPartActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.learn_listview);
		// Clicks with id 0; getNextStartedActivity returns null when the click started nothing.
		list.performItemClick(list.getChildAt(position), position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void browsesLearningFoldersIntoASubFolder() throws Exception {
		TestSupport.signIn();
		// as ShiDaoHomeActivity.learnPart starts it: the top folder
		LearnPartActivity top = openLearn(new Intent(RuntimeEnvironment.getApplication(), LearnPartActivity.class), 3);
		assertEquals(Arrays.asList("政策法规", "履职培训", "学习园地使用说明"), names(top));
		assertEquals("如何查阅学习资料", text(((ListView) top.findViewById(R.id.learn_listview)).getChildAt(2), R.id.tv_file_des));

		Intent sub = tap(top, 0);
		// A folder opens another LearnPartActivity carrying the folder id and its title as
		// folderLevel.
		assertEquals(LearnPartActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("1", sub.getStringExtra("id"));
		assertEquals("政策法规", sub.getStringExtra("folderLevel"));
		LearnPartActivity level = openLearn(sub, 3);
		// the level's name heads the list, and a tap on it opens nothing
		assertEquals(Arrays.asList("政策法规", "地方条例", "政协章程"), names(level));
		// Null because the heading row starts nothing.
		assertNull(tap(level, 0));
		assertEquals("3", tap(level, 1).getStringExtra("id"));
		// A file opens LearnPartDetailActivity with the file id.
		Intent file = tap(level, 2);
		assertEquals(LearnPartDetailActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("12", file.getStringExtra("id"));

		// an empty folder shows nothing and says so
		LearnPartActivity empty = Robolectric.buildActivity(LearnPartActivity.class, tap(top, 1)).setup().get();
		TestSupport.idleUntil(() -> ShadowToast.showedToast("暂无数据"));
		// The adapter count, not the child count, shows that nothing was loaded.
		assertEquals(0, ((ListView) empty.findViewById(R.id.learn_listview)).getAdapter().getCount());
	}

	@Test
	public void opensALearningItemWithItsAttachments() throws Exception {
		TestSupport.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnPartDetailActivity.class)
				.putExtra("id", "12").putExtra("title", "政协章程.pdf").putExtra("type", "");
		LearnPartDetailActivity activity = Robolectric.buildActivity(LearnPartDetailActivity.class, intent).setup().get();
		final ViewGroup attach = (ViewGroup) activity.findViewById(R.id.tv_attach);
		// Attachments are added after an asynchronous load; the first child marks it done.
		TestSupport.idleUntil(() -> attach.getChildCount() > 0);
		View page = activity.findViewById(android.R.id.content);
		assertEquals("政协章程", text(page, R.id.tv_name));
		assertEquals("2014-02-21 10:00", text(page, R.id.tv_time));
		assertEquals("章程全文", text(page, R.id.tv_des));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_des).getVisibility());
		// the attachment without an address is left out
		assertEquals(2, attach.getChildCount());
		TextView pdf = (TextView) attach.getChildAt(0);
		assertEquals("政协章程.pdf", pdf.getText().toString());
		assertEquals("章程解读.docx", ((TextView) attach.getChildAt(1)).getText().toString());
		pdf.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only the end of the address is checked; the beginning is the server base.
		assertTrue(view.getDataString().endsWith("/data/upload/zc.pdf"));
	}
}
