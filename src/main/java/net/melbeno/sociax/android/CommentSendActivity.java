/*
 * Lists the comments the current user has sent. onCreate binds a CommentSendByMeAdapter, which
 * starts with an empty ListData, to the CommentMyList and calls loadInitData to fill it. Pulling
 * from the list header calls refreshHeader, which hands the reload to the adapter.
 */
package net.melbeno.sociax.android;

import android.os.Bundle;

import com.melbeno.sociax.adapter.CommentSendByMeAdapter;
import com.melbeno.sociax.component.CommentMyList;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.listener.OnTouchListListener;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

/**
 * @Title: CommentSendActivity
 * @Description: 我发出的评论页面
 */
public class CommentSendActivity extends ThinksnsAbscractActivity {

	// 评论适配器
	private static CommentSendByMeAdapter commentSendByMeAdapter;
	// 评论列表
	private static CommentMyList commenSendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		ListData<SociaxItem> data = new ListData<SociaxItem>();
		commentSendByMeAdapter = new CommentSendByMeAdapter(this, data);

		// The list must be found in initView before the adapter is attached here; the current time
		// is passed as a timestamp.
		commenSendList.setAdapter(commentSendByMeAdapter, System.currentTimeMillis(), this);
		commentSendByMeAdapter.loadInitData();

	}

	private void initView() {
		commenSendList = (CommentMyList) findViewById(R.id.comment_send_list);
	}

	@Override
	public String getTitleCenter() {
		return getString(R.string.weibo_more_my_commend);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.comment_send;
	}

	@Override
	public OnTouchListListener getListView() {
		return commenSendList;
	}

	@Override
	public void refreshHeader() {
		// Footer refresh is not overridden here, so paging stays with the parent activity.
		commentSendByMeAdapter.doRefreshHeader();

	}

}
