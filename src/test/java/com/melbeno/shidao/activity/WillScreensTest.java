/*
 * Tests the will screens against the stub server: the list of the user's wills, the detail screen
 * in its consult and appraise states, and the new-will form. openList and openDetail build a
 * screen from a plain intent. They then wait until the rows or the number field are filled, since
 * the data arrives after setup. send types a text and confirms the dialog, leaving the caller to
 * wait for the server's answer. Checks read both what the screen shows and what the stub server
 * stored.
 */
package com.melbeno.shidao.activity;

import static com.melbeno.shidao.activity.OpinionScreensTest.column;
import static com.melbeno.shidao.activity.OpinionScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.TestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import stubserver.StubServer;

/** Wills (社情民意): the list, the detail, consulting and appraising, a new will. */
@RunWith(RobolectricTestRunner.class)
public class WillScreensTest {

	/**
	 * Builds the list screen with a plain intent and waits until the title column has exactly rows
	 * entries. The caller gets the screen once its first page is in.
	 */
	static ActivityController<WillListActivity> openList(final int rows) throws Exception {
		// as ShiDaoHomeActivity.will starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WillListActivity.class);
		ActivityController<WillListActivity> controller = Robolectric.buildActivity(WillListActivity.class, intent).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.proposal_listview_withhead);
		TestSupport.idleUntil(() -> column(list, R.id.title_textview).size() == rows);
		return controller;
	}

	@Test
	public void listsMyWills() throws Exception {
		TestSupport.signIn();
		WillListActivity activity = openList(3).get();
		ListView list = (ListView) activity.findViewById(R.id.proposal_listview_withhead);
		assertEquals("社情民意", ((TextView) activity.findViewById(R.id.proposal_title)).getText().toString());
		assertEquals(Arrays.asList("社区养老服务站开放时间", "路灯夜间不亮", "菜市场周边停车难"), column(list, R.id.title_textview));
		assertEquals(Arrays.asList("草稿", "留作参考", "录用"), column(list, R.id.status_textview));
		// The time is formatted in the default time zone, so the expected text is built from the
		// same instant with the same pattern rather than written out.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1394100000000L)),
				column(list, R.id.opinion_time_textview).get(0));
		// All three wills fit on one page, so the footer already says there is no more data.
		assertEquals("没有更多数据", ((TextView) activity.findViewById(R.id.footer_view)).getText().toString());

		// Tapping the third row starts the detail screen with that will's number in the number
		// extra.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WillDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("MY2014002", started.getStringExtra("number"));
	}

	static WillDetailActivity openDetail(String number) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WillDetailActivity.class).putExtra("number", number);
		final WillDetailActivity activity = Robolectric.buildActivity(WillDetailActivity.class, intent).setup().get();
		// The number field fills only when the server's answer is in, so a non-empty number marks
		// the screen as loaded.
		TestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.opinion_number)).getText().length() > 0);
		return activity;
	}

	static String shown(WillDetailActivity activity, int id) {
		// Reads the text of a view found under the activity's content root, through the helper
		// shared with the opinion tests.
		return text(activity.findViewById(android.R.id.content), id);
	}

	/** Types the text, sends it and confirms the dialog. */
	static void send(WillDetailActivity activity, String text) {
		((EditText) activity.findViewById(R.id.submit_edit)).setText(text);
		activity.findViewById(R.id.bt_submit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog echoes the trimmed text, so a trailing space in the input does not
		// appear in it.
		assertEquals("您输入的内容为：" + text.trim() + "?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void willDetailShowsItsAppraisedHistory() throws Exception {
		TestSupport.signIn();
		WillDetailActivity activity = openDetail("MY2014002");
		assertEquals("编号：\tMY2014002", shown(activity, R.id.opinion_number));
		assertEquals("路灯夜间不亮", shown(activity, R.id.opinion_title));
		// MY2014002 is in the second status and already appraised. The consult panel is hidden,
		// the second status panel shows, and its appraise button is gone because a comment exists.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.about_opinion).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.zixun).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.status2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.status3).getVisibility());
		assertEquals("留作参考", shown(activity, R.id.status2_name));
		assertEquals("  您提交的民意:\"路灯夜间不亮\"已于2014-03-15 11:00 被留作参考。", shown(activity, R.id.status2_info));
		assertEquals("您的评价：处理及时", shown(activity, R.id.status2_comment));
		assertEquals(View.GONE, activity.findViewById(R.id.bt_status2_submit).getVisibility());
	}

	@Test
	public void consultsOnAWillUnderConsultation() throws Exception {
		TestSupport.signIn();
		final WillDetailActivity activity = openDetail("MY2014003");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.zixun).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_layout).getVisibility());
		assertEquals("标题：\t社区养老服务站开放时间", shown(activity, R.id.zixun_title));
		assertEquals("内容：\t希望周末也能开放。", shown(activity, R.id.zixun_content));
		final ListView rows = (ListView) activity.findViewById(R.id.zixun_listview);
		assertEquals(Arrays.asList("创建", "已转街道办研究"), column(rows, R.id.zixun_content_info));

		// The text ends in a space; the stored comment below has none, so the trimmed text is what
		// gets sent.
		send(activity, "能否延长到晚上八点 ");
		// Waits until the success toast has shown and the history list holds a third row.
		TestSupport.idleUntil(() -> ShadowToast.showedToast("咨询成功！") && rows.getAdapter().getCount() == 3);
		JSONArray history = StubServer.store().find("wills", "number", "MY2014003").getJSONArray("historyList");
		// The server stores the consult under the user's name, while the screen shows the same
		// entry as the user's own consult.
		assertEquals("zhangsan的咨询：能否延长到晚上八点", history.getJSONObject(2).getString("comment"));
		// Waits again, this time on the column the assertions read, before checking the new row.
		TestSupport.idleUntil(() -> column(rows, R.id.zixun_content_info).size() == 3);
		assertEquals("您的咨询：能否延长到晚上八点", column(rows, R.id.zixun_content_info).get(2));
		assertEquals("zhangsan", column(rows, R.id.zixun_uname).get(2));
	}

	@Test
	public void appraisesAnAdoptedWill() throws Exception {
		TestSupport.signIn();
		final WillDetailActivity activity = openDetail("MY2014001");
		assertEquals("录用", shown(activity, R.id.status3_name));
		assertEquals("暂未评价", shown(activity, R.id.status3_comment));
		// On an adopted will with no appraisal yet, the appraise button opens the comment box.
		activity.findViewById(R.id.bt_status3_submit).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_layout).getVisibility());

		// an empty text is refused before any dialog
		activity.findViewById(R.id.bt_submit).performClick();
		assertTrue(ShadowToast.showedToast("您输入的信息为空"));
		// No dialog at all, so the empty check runs before the confirm dialog is built.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		send(activity, "落实得很好");
		TestSupport.idleUntil(() -> ShadowToast.showedToast("评价成功！")
				&& shown(activity, R.id.status3_comment).equals("您的评价：落实得很好"));
		// After the appraisal, the button and the comment box are hidden. The server holds the
		// comment as the second history entry.
		assertEquals(View.GONE, activity.findViewById(R.id.bt_status3_submit).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.comment_layout).getVisibility());
		assertEquals("zhangsan的评价：落实得很好", StubServer.store().find("wills", "number", "MY2014001")
				.getJSONArray("historyList").getJSONObject(1).getString("comment"));
	}

	@Test
	public void submitsANewWill() throws Exception {
		// lisi, so that zhangsan's list stays as the other tests read it
		TestSupport.signIn("lisi", "234567");
		WillListActivity listActivity = openList(1).get();
		final ListView list = (ListView) listActivity.findViewById(R.id.proposal_listview_withhead);
		listActivity.findViewById(R.id.icon_new).performClick();
		Intent started = shadowOf(listActivity).getNextStartedActivity();
		assertEquals(NewWillActivity.class.getName(), started.getComponent().getClassName());
		final NewWillActivity activity = Robolectric.buildActivity(NewWillActivity.class, started).setup().get();
		EditText title = (EditText) activity.findViewById(R.id.new_will_title);
		EditText content = (EditText) activity.findViewById(R.id.new_will_content);
		View submit = activity.findViewById(R.id.will_submit);
		// Count of stored wills before any submit. It proves the refused attempts add nothing, and
		// it is the index the new will lands at.
		int wills = StubServer.store().list("wills").length();

		content.setText("希望 多装\n几把");
		// Content alone fails the screen's own check and shows a toast.
		submit.performClick();
		assertTrue(ShadowToast.showedToast("民意标题或者内容不能为空!"));
		// a title of spaces passes the screen's check but is sent empty, and the server refuses it
		title.setText("   ");
		submit.performClick();
		TestSupport.idleUntil(() -> ShadowToast.showedToast("提交失败,请重新尝试"));
		assertEquals(wills, StubServer.store().list("wills").length());

		title.setText("公园 长椅不够");
		submit.performClick();
		TestSupport.idleUntil(() -> activity.isFinishing());
		// The server stores the content with its spaces and newline taken out; the title is
		// treated the same way, as the list below shows.
		assertEquals("希望多装几把", StubServer.store().list("wills").getJSONObject(wills).getJSONArray("historyList")
				.getJSONObject(0).getString("content"));
		// the list reloads on the broadcast, the new will first
		TestSupport.idleUntil(() -> column(list, R.id.title_textview).size() == 2);
		assertEquals(Arrays.asList("公园长椅不够", "公园厕所太少"), column(list, R.id.title_textview));
		assertEquals("草稿", column(list, R.id.status_textview).get(0));
	}
}
