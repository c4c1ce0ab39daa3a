/*
 * Shows one level of a tree of learning files and folders, fetched by folder id. Tapping a folder
 * opens another instance of this activity for that folder, and tapping a file opens
 * LearnPartDetailActivity. On start it requests the folder id from the "id" extra, or "0" when
 * that extra is absent, always with "1" as the fourth argument. The JSON reply is wrapped in a
 * LearnInfo together with the title from the "folderLevel" extra and added to the adapter.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbeno.shidao.adapter.LearnPartAdapter;
import com.melbeno.shidao.model.LearnInfo;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnPartActivity extends Activity implements View.OnClickListener {
	
	private ListView learnListview;
	private LearnPartAdapter learnPartAdapter;
	private List<Object> list;
	/** 当前等级名字*/
	private  String titleString="";
	
	
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.learn_part);
			list = new ArrayList<Object>();
			learnListview = (ListView) findViewById(R.id.learn_listview);

			learnPartAdapter = new LearnPartAdapter(LearnPartActivity.this);
			learnPartAdapter.setList(list);
			learnListview.setAdapter(learnPartAdapter);
			
			learnListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent();
					// Items are read from the adapter, not from list, because addList fills the
					// adapter with LearnInfo content.
					Object object = (Object) learnPartAdapter.getItem(position);
					i.putExtra("type", "");
					if(object instanceof LearnInfo.LearnFile){
						// Items whose id is 65530 are shown but do nothing when tapped; the same
						// check applies to folders.
						if(65530!=((LearnInfo.LearnFile)object).getId()){
							i.putExtra("id", ((LearnInfo.LearnFile)object).getId()+"");
							i.putExtra("title", ((LearnInfo.LearnFile)object).getName());
							i.setClass(LearnPartActivity.this, LearnPartDetailActivity.class);
							LearnPartActivity.this.startActivity(i);
						}
					}else if(object instanceof LearnInfo.LearnFolder){
						if(65530!=((LearnInfo.LearnFolder)object).getId()){
							i.putExtra("id", ((LearnInfo.LearnFolder)object).getId()+"");
							i.putExtra("title", ((LearnInfo.LearnFolder)object).getTitle());
							// The folder title becomes the child activity's folderLevel and so its
							// titleString.
							i.putExtra("folderLevel", ((LearnInfo.LearnFolder)object).getTitle());
							i.setClass(LearnPartActivity.this, LearnPartActivity.class);
							LearnPartActivity.this.startActivity(i);
						}
					}
					
				}
			});
			
			
			findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			/** 从前一个activity接收 标题 */
			if(getIntent().hasExtra("folderLevel")){
				titleString = getIntent().getStringExtra("folderLevel");
			}
			/** 从前一个activity接收 文件夹id */
			if(getIntent().hasExtra("id")){
			// The id extra is passed as a string; without it the request uses "0".
			new GetLearnInfo().execute(Thinksns.getMy().getToken(),
					Thinksns.getMy().getSecretToken(),
					getIntent().getStringExtra("id"),
					"1");
			}else{
				new GetLearnInfo().execute(Thinksns.getMy().getToken(),
						Thinksns.getMy().getSecretToken(),
						"0",
						"1");
			}
			
	}


	@Override
	public void onClick(View arg0) {
		
	}
	
	/**
	 * Fetches one folder's contents on a worker thread and adds them to the adapter on the UI
	 * thread.
	 */
	class GetLearnInfo extends AsyncTask<String, Void, Object>{

		@Override
		protected Object doInBackground(String... params) {
			// Any exception leaves the result null, and onPostExecute then adds nothing, so the
			// list stays empty.
			Object o = null;
			try {
				o = Api.getLearnInfo(params[0], params[1], params[2], params[3]);
			} catch (ApiException e) {
				// failures leave the result null
			} catch (Exception e) {
			}
			return o;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(null!=result){
				try {
					// The reply's toString is parsed as a JSON object; a JSONException is printed
					// and nothing is added.
					LearnInfo li = new LearnInfo(new JSONObject(result.toString()),titleString);
					learnPartAdapter.addList(li);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
