/*
 * Robolectric tests for the opinion screens: OpinionListActivity pages through a list and
 * refreshes it, and OpinionDetailActivity shows an opinion's history and takes an appraisal of one
 * entry. column() reads one field from each shown list row, touch() dispatches synthetic touches
 * for the pull-down, and openDetail(), entry() and text() read the detail's history. text() is
 * static so PerformAndLearningTest can reuse it.
 */
package com.melbeno.shidao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Opinions (提案): the list, the detail with its history, appraising an entry. */
@RunWith(RobolectricTestRunner.class)
public class OpinionScreensTest {

	/** The texts of the view with this id in each shown row of the list (header and footer have none). */
	static List<String> column(ListView list, int id) {
		// getChildCount counts only the rows currently laid out, so on a long list this returns
		// what is on screen, not every item.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(id);
			// The header and footer lack the looked-up view and are skipped here.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds a single-pointer event at x 50 with equal down and event times and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	@Test
	public void listsMyOpinionsPageByPageAndRefreshes() throws Exception {
		TestSupport.signIn();
		// as ShiDaoHomeActivity.proposal starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionListActivity.class).putExtra("proposal", 0);
		OpinionListActivity activity = Robolectric.buildActivity(OpinionListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.proposal_listview_withhead);
		final TextView footer = (TextView) activity.findViewById(R.id.footer_view);
		// The footer reads 更多 while more pages remain; it changes once the last page has loaded.
		TestSupport.idleUntil(() -> footer.getText().toString().equals("更多"));
		// The first page holds three opinions.
		assertEquals(3, column(list, R.id.title_textview).size());
		assertEquals("关于增设社区公交线路的提案", column(list, R.id.title_textview).get(0));
		assertEquals("完成", column(list, R.id.status_textview).get(0));
		assertEquals("2014-03-02 09:30", column(list, R.id.opinion_time_textview).get(0));

		// the footer loads page 2 of 2, the last
		((View) footer.getParent()).performClick();
		TestSupport.idleUntil(() -> footer.getText().toString().equals("没有更多数据"));
		assertEquals(4, column(list, R.id.title_textview).size());
		assertEquals("关于老旧小区加装电梯的提案", column(list, R.id.title_textview).get(3));
		((View) footer.getParent()).performClick();
		// Past the last page a click only toasts and loads nothing.
		assertTrue(ShadowToast.showedToast("没有更多数据"));

		// a pull down from the top starts again from page 1
		touch(list, MotionEvent.ACTION_DOWN, 5);
		// Twelve moves in 50-pixel steps from y 5 to 600 drag far enough to trigger the refresh.
		for (int y = 50; y <= 600; y += 50) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 600);
		TestSupport.idleUntil(() -> footer.getText().toString().equals("更多"));
		// The refresh drops page 2 and shows the first three again.
		assertEquals(3, column(list, R.id.title_textview).size());

		// a row opens its detail by number; row 1 is the first opinion, after the header
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpinionDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("TA2014002", started.getStringExtra("number"));
	}

	static OpinionDetailActivity openDetail(String number) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity.class).putExtra("number", number);
		final OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
		// The history entries are added after an asynchronous load; a non-empty layout marks it
		// done.
		TestSupport.idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.opinion_list_layout)).getChildCount() > 0);
		return activity;
	}

	static View entry(OpinionDetailActivity activity, int i) {
		return ((ViewGroup) activity.findViewById(R.id.opinion_list_layout)).getChildAt(i);
	}

	static String text(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		// Falls back to the hint when the view is empty, so a placeholder compares like text;
		// String.valueOf yields "null" when there is no hint either.
		return text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
	}

	@Test
	public void opinionDetailShowsItsHistory() throws Exception {
		TestSupport.signIn();
		OpinionDetailActivity activity = openDetail("TA2014001");
		assertEquals("提案号：TA2014001", text(activity.findViewById(android.R.id.content), R.id.opinion_number));
		assertEquals("关于增设社区公交线路的提案", text(activity.findViewById(android.R.id.content), R.id.opinion_title));
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.opinion_list_layout)).getChildCount());

		View first = entry(activity, 0);
		assertEquals("立案", text(first, R.id.status1_name));
		assertEquals("  您提交的提案：\"关于增设社区公交线路的提案\"已于2014-03-02 09:30 立案。", text(first, R.id.status1_info));
		assertEquals("暂未评价", text(first, R.id.status1_comment));
		// The appraise button shows only on entries that have no comment yet.
		assertEquals(View.VISIBLE, first.findViewById(R.id.bt_status1_submit).getVisibility());
		assertEquals("交办", text(entry(activity, 1), R.id.status1_name));
		assertEquals("已交市交通运输局办理", text(entry(activity, 1), R.id.status1_info));
		View last = entry(activity, 2);
		assertEquals("完成", text(last, R.id.status1_name));
		assertEquals("评价：满意", text(last, R.id.status1_comment));
		// An entry that already has a comment shows it in place of the button.
		assertEquals(View.GONE, last.findViewById(R.id.bt_status1_submit).getVisibility());
	}

	@Test
	public void appraisesAnOpinionEntry() throws Exception {
		TestSupport.signIn();
		final OpinionDetailActivity activity = openDetail("TA2014003");
		EditText edit = (EditText) activity.findViewById(R.id.submit_edit);
		Button submit = (Button) activity.findViewById(R.id.bt_submit);
		View comments = activity.findViewById(R.id.comment_layout);
		// The comment panel stays hidden until an entry's appraise button is tapped.
		assertEquals(View.GONE, comments.getVisibility());

		entry(activity, 1).findViewById(R.id.bt_status1_submit).performClick();
		assertEquals(View.VISIBLE, comments.getVisibility());
		// nothing but spaces and newlines is refused, and nothing is sent
		edit.setText("  \n ");
		submit.performClick();
		assertTrue(ShadowToast.showedToast("您输入的信息为空"));
		// The stored history entry is read once here and checked again after the real send below.
		JSONObject stored = StubServer.store().find("opinions", "number", "TA2014003").getJSONArray("historyList")
				.getJSONObject(1);
		assertEquals("", stored.getString("comment"));

		edit.setText(" 办理很及时 ");
		submit.performClick();
		// Waits for both the success toast and the reload, which rebuilds the layout with this
		// opinion's two entries.
		TestSupport.idleUntil(() -> ShadowToast.showedToast("评价成功！")
				&& ((ViewGroup) activity.findViewById(R.id.opinion_list_layout)).getChildCount() == 2);
		// The stored comment has its surrounding spaces trimmed.
		assertEquals("办理很及时", stored.getString("comment"));
		assertEquals(View.GONE, comments.getVisibility());
		// the reload shows the comment in place of the button, once
		assertEquals("评价：办理很及时", text(entry(activity, 1), R.id.status1_comment));
		assertEquals(View.GONE, entry(activity, 1).findViewById(R.id.bt_status1_submit).getVisibility());
		// The other entry keeps its button, since only the appraised one has a comment.
		assertEquals(View.VISIBLE, entry(activity, 0).findViewById(R.id.bt_status1_submit).getVisibility());
	}
}
