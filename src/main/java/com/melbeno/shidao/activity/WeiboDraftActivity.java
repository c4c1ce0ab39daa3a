/*
 * Lists locally stored post drafts, loading them from a SQLite helper on a background task each
 * time the window gains focus. The first load hands the shared list to the adapter and attaches
 * it; later loads refill that same list and only notify the adapter. Tapping a draft opens the
 * compose screen with the draft's text, image path and id, and remembers the row. When that screen
 * returns OK with an id, the matching record and row are deleted. A long press offers deleting one
 * draft or clearing all of them.
 */
package com.melbeno.shidao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.melbeno.shidao.adapter.WeiboDraftListAdapter;
import com.melbeno.sociax.component.CustomTitle;
import com.melbeno.sociax.component.LeftAndRightTitle;
import com.melbeno.sociax.db.WeiboDraftSqlHelper;
import com.melbeno.sociax.modle.WeiboDraft;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.ThinksnsAbscractActivity;
import net.melbeno.sociax.android.weibo.WeiboCreateActivity;

public class WeiboDraftActivity extends ThinksnsAbscractActivity {
	private ListView draftList; //列表
	private WeiboDraftListAdapter adapter;
    private List<WeiboDraft> list; //微博草稿
    /**
     * Stays true until the first successful load attaches the adapter, so later reloads skip
     * re-attaching it.
     */
    private boolean isFirstLogin=true;
    /**
     * Row index of the most recently tapped draft, used when the compose screen returns.
     */
    private int mDeletePosition=0;
    private static final int WEIBO_DRAFT_REQUEST=8911;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list=new ArrayList<WeiboDraft>();
		draftList = (ListView) findViewById(R.id.draft_listview);
		adapter = new WeiboDraftListAdapter(this);
		draftList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WeiboDraft weiboDraft=(WeiboDraft) draftList.getItemAtPosition(arg2);
				Bundle b=new Bundle();
				b.putString("text", weiboDraft.getContent());
				b.putString("type", "draft");
				b.putString("imagepath", weiboDraft.getImagepath());
				b.putInt("id", weiboDraft.getId());
				Intent intent = new Intent(WeiboDraftActivity.this, WeiboCreateActivity.class);
				intent.putExtras(b);
				// The result Intent carries only the id, so the row position must be kept here.
				mDeletePosition=arg2;
				startActivityForResult(intent, WEIBO_DRAFT_REQUEST);
			}
		});
		
		draftList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				WeiboDraft weiboDraft=(WeiboDraft) draftList.getItemAtPosition(arg2);
				setItemClickListener(weiboDraft, arg2);
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
			
		});
	}

    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	 if(hasFocus){
    		 // Runs on every focus gain, so returning from the compose screen shows the current
    		 // database contents.
    		 new GetDraftWeiboTask().execute(null,null,null);
    	 }
    }
    
    
    
    //两个选项的点击事件设置
    private void setItemClickListener(final WeiboDraft weiboDraft,final int position) {
		String[] items = { "删除草稿", "清空草稿箱" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes follow the items array: 0 deletes this draft, 1 clears every draft from
				// the database and the adapter.
				if(which==0){
					deleteWeiboItem(weiboDraft.getId(), position);
				}else if(which==1){
					WeiboDraftSqlHelper sql=new WeiboDraftSqlHelper(WeiboDraftActivity.this);
					sql.clearWeiboDraft();
					sql.close();
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
		dialog.create().show();
	}

    public void deleteWeiboItem(int weiboDraftID,int position){
    	WeiboDraftSqlHelper sql=new WeiboDraftSqlHelper(this);
		// The database record is removed first, then the adapter row, so both stay in step until
		// the next reload.
		sql.delWeiboDraft(weiboDraftID);
		sql.close();
		adapter.deletItem(position);
		adapter.notifyDataSetChanged();
    }
    
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
			case WEIBO_DRAFT_REQUEST:
				// A missing "id" extra falls back to 0. Example: tapping row 3 whose draft id is
				// 42, then the editor returning OK with id 42, calls deleteWeiboItem(42, 3).
				if(data!=null){
				int id=data.getIntExtra("id", 0);
				deleteWeiboItem(id, mDeletePosition);
				}
				break;

			default:
				break;
			}
    	}
    }
    @Override
    public String getTitleCenter() {
    	return "草稿箱";
    }
    @Override
    protected CustomTitle setCustomTitle() {
    	return new LeftAndRightTitle(WeiboDraftActivity.this);
    }
    @Override
    protected int getLayoutId() {
    	return R.layout.weibo_draft;
    }
    @Override
    public int getRightRes() {
    	return 0;
    }
    @Override
    public OnClickListener getRightListener() {
    	return null;
    }


    class GetDraftWeiboTask extends AsyncTask<String , Void, Object>{

		@Override
		protected Object doInBackground(String ... params) {
			WeiboDraftSqlHelper sql=new WeiboDraftSqlHelper(WeiboDraftActivity.this);
			// Uses a local list so the shared field is touched only in onPostExecute on the UI
			// thread.
			List<WeiboDraft> list=sql.getAllWeiboDraft();
			sql.close();
			return list;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves the shown list unchanged.
			if(result!=null){
				// The list is refilled in place rather than replaced, so the adapter keeps working
				// with the same instance it was given on the first load.
				list.clear();
				list.addAll((List<WeiboDraft>) result);
				if(isFirstLogin){
					adapter.setList(list);
					draftList.setAdapter(adapter);
					isFirstLogin=false;
				}
				adapter.notifyDataSetChanged();
			}
		}
		
    }
    
    
}
