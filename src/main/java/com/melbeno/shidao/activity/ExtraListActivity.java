/*
 * Lists attachments as tappable text rows. onCreate binds the views first, then parses the
 * "attachinfo" extra as a JSON array and adds one TextView per element, then wires the back icon.
 * initView must run before initIntentData because the rows are added to attachlist. Each row shows
 * the element's name with an icon chosen by its extension, and a tap opens its attachUrl with an
 * ACTION_VIEW intent.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melbeno.sociax.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraListActivity extends Activity implements OnClickListener{
   private LinearLayout attachlist;
   private ImageView icon_back;
   private String attachinfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.extra_list_activity);
		initView();
		initIntentData();
		initClickListener();
	}
	private void initClickListener() {
		icon_back.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				finish();		
			}
		});
		
	}
	private void initIntentData() {
		attachinfo = getIntent().getStringExtra("attachinfo");
		// The intent must carry "attachinfo", because Log.v rejects a null message.
		Log.v("ExtralistActivity-->onCreate()-->intent.getattachinfo", attachinfo);
		 JSONArray attachinfo_json;
		try {
			 attachinfo_json = new JSONArray(attachinfo);
		     // Rows are appended in array order; a JSONException on any element stops the loop, so
		     // earlier rows stay on screen and later ones are skipped.
		     for(int i=0;i<attachinfo_json.length();i++){
			 JSONObject jsoni = (JSONObject) attachinfo_json.get(i);
			 // tv is final so that the click listener below can read its tag.
			 final TextView tv = new TextView(ExtraListActivity.this);
			 tv.setTextSize(18);
			 tv.setGravity(Gravity.CENTER_VERTICAL);
			 tv.setText(jsoni.getString("name"));
			 // The URL is kept as the view's tag and turned into text with toString on click, so a
			 // non-string attachUrl is still usable.
			 tv.setTag(jsoni.get("attachUrl"));
			 tv.setTextColor(getResources().getColor(R.color.bluelink));
			 String end = jsoni.getString("extension");
			// Matching is exact and case-sensitive, so "JPG" or "pptx" fall through to the generic
			// other_attach icon.
			if (end.equals("jpg") || end.equals("jpeg")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jpg_48, 0, 0, 0);
			} else if (end.equals("doc") || end.equals("docx")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.word_48, 0, 0, 0);
			} else if (end.equals("png")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.png_48, 0, 0, 0);
			} else if (end.equals("pdf")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pdf_48, 0, 0, 0);
			} else if (end.equals("gif")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gif_48, 0, 0, 0);
			} else if (end.equals("xls") || end.equals("xlsx")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.excel_48, 0, 0, 0);
			} else if (end.equals("ppt")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ppt_48, 0, 0, 0);
			} else if (end.equals("txt")) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.txt_48, 0, 0, 0);
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.other_attach, 0, 0, 0);
			}
			tv.setPadding(10, 10, 10, 10);
			tv.setSingleLine(true);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // ACTION_VIEW hands the parsed URI to whichever installed app can view it.
					 Intent i = new Intent(
				      			Intent.ACTION_VIEW, 
				      			Uri.parse(tv.getTag().toString()));
				      	startActivity(i);
				}
			}); 
			attachlist.addView(tv); 
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		attachlist=(LinearLayout)findViewById(R.id.attachlist);
		icon_back=(ImageView)findViewById(R.id.icon_back);
	}
	/**
	 * Empty: no view in this class registers the activity itself as its listener.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

}
