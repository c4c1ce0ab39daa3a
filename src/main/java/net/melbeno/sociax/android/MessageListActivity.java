/*
 * Shows one of two reminder lists picked by the intent's "remindType" extra: "atme" fills a
 * WeiboList through AtomAdapter, and "comment" fills a CommentMyList through CommentMyListAdapter.
 * The matching list is made visible and the other is hidden. The chosen list and adapter are
 * stored in dataList and adapter, which showData, getListView and the refresh callbacks then use.
 * For any other type, neither loader runs and both fields stay null.
 */
package net.melbeno.sociax.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.melbeno.sociax.adapter.AtomAdapter;
import com.melbeno.sociax.adapter.CommentMyListAdapter;
import com.melbeno.sociax.adapter.SociaxListAdapter;
import com.melbeno.sociax.component.CommentMyList;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.component.SociaxList;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.listener.OnTouchListListener;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

/**
 * @className: MessageListActivity
 * @Description: 消息列表：提到我的、评论我的
 */
public class MessageListActivity extends ThinksnsAbscractActivity {

    private Thinksns app;
    private WeiboList atomList;
    private AtomAdapter atomAdapter;
    private String messageType;
    //評論的listview
    private CommentMyList commentList;
    private CommentMyListAdapter commentAdapter;
    /**
     * The active adapter, whichever of atomAdapter or commentAdapter was loaded, so the refresh
     * callbacks need no type check.
     */
    private SociaxListAdapter adapter;
    /**
     * 當前List對象的緩存
     */
    private SociaxList dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Thinksns) this.getApplicationContext();
        messageType = getIntentData().getString("remindType");//传过来的，若当前为提到我的，则为atme
        
        atomList = (WeiboList)findViewById(R.id.ml_atom_list);
        commentList = (CommentMyList)findViewById(R.id.ml_comment_list);
        // remindType must be present: equals on a null type throws a NullPointerException.
        if(messageType.equals("atme")){//提到我的
        	loadAtme(true);
        	atomList.setVisibility(View.VISIBLE);//显示LISTVIEW
        	commentList.setVisibility(View.GONE);
        }else if(messageType.equals("comment")){//评论我的
        	loadComment(true);
        	atomList.setVisibility(View.GONE);
        	commentList.setVisibility(View.VISIBLE);
        }
        
    }
    
    private void loadAtme(boolean isLoadNew){
    	ListData<SociaxItem> data = new ListData<SociaxItem>();
        ListData<SociaxItem> tempAtMeDatas = app.getAtMeSql().getAtMeList();        
        // The cached rows from the local database are used only when isLoadNew is false and the
        // cache is not empty; both calls in onCreate pass true, so the adapter always starts empty
        // and loads from loadInitData.
        if(tempAtMeDatas.size()==0 || isLoadNew ){
        	atomAdapter = new AtomAdapter(this,data);
        }else{
        	atomAdapter = new AtomAdapter(this,tempAtMeDatas);
        }
         
    	atomList.setAdapter(atomAdapter, System.currentTimeMillis(), this); 
    	
        // Assigned before showData, which scrolls dataList.
        dataList = atomList;
        
        atomAdapter.loadInitData();
        adapter = atomAdapter;
        showData();
    }
    
    private void loadComment(boolean isLoadNew){
    	ListData<SociaxItem> data2 = new ListData<SociaxItem>();
        // Same rule as loadAtme, using the cached comment rows.
        ListData<SociaxItem> tempAtMeDatas2 = app.getMyCommentSql().getDBCommentList();
        if(tempAtMeDatas2.size()==0 || isLoadNew ){
        	commentAdapter = new CommentMyListAdapter(this,data2);
        }else{
        	commentAdapter = new CommentMyListAdapter(this,tempAtMeDatas2);
        }
         
        commentList.setAdapter(commentAdapter, System.currentTimeMillis(), this); 
        dataList = commentList;
        commentAdapter.loadInitData();
        adapter = commentAdapter;
        showData();
    }

    private void showData() {
        // 定位到指定列表
        int position = 0;

        Bundle temp = getIntent().getExtras();

        if (temp != null) {
            // A missing "position" key gives 0, so the list opens at its first item.
            position = temp.getInt("position");
        }

        // Puts the item at that index 20 pixels from the list's top.
        dataList.setSelectionFromTop(position, 20);

    }
    
	@Override
	public void refreshHeader() {
		// adapter is null when remindType matched neither known type.
		if(adapter!=null) {
			adapter.doRefreshHeader();
		}
        Log.d("ThinksnsAbscractActivity", "refreshHeader...."+adapter);
	}

	@Override
	public void refreshFooter() {
		adapter.doRefreshFooter();
	}

    String converTypeName(String type) {
        // Maps "notify", "atme" and "comment" to fixed titles; any other type gets the default
        // list title.
        return type.equals("notify") ? "\u7cfb\u7edf\u901a\u77e5"
                : type.equals("atme") ? "\u63d0\u5230\u6211\u7684"
                : type.equals("comment") ? "\u8bc4\u8bba\u6211\u7684"
                : "\u6d88\u606f\u5217\u8868";
    }

	@Override
	public OnTouchListListener getListView() {
		return dataList;
	}

	@Override
	public String getTitleCenter() {
		// Reads the extra again rather than using messageType.
		String type = getIntentData().getString("remindType");
        return converTypeName(type);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.message_list;
	}
}
