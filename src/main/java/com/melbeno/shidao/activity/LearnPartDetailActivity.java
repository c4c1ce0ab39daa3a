/*
 * Shows the details of one learning item. onCreate binds the views and, only when the launching
 * intent carries an "id" extra, starts GetLearnInfo with the current user's token, secret token
 * and that id. GetLearnInfo calls Api.getLearnDetail off the UI thread. Back on the UI thread it
 * parses the JSON, fills the name, time and description views, and adds one clickable row per
 * attachment that has a URL. Without the extra, or when the fetch yields nothing, the views keep
 * whatever the layout gives them.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.unit.SociaxUIUtils;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnPartDetailActivity extends Activity implements View.OnClickListener{

    private TextView name;
    private TextView time;
    private TextView des;
    /**
     * Container that receives one TextView row per linkable attachment, built in
     * GetLearnInfo.onPostExecute.
     */
    private LinearLayout attach;
    private TextView user;
    private TextView learnTitle;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.learn_part_detail);
        name=(TextView) findViewById(R.id.tv_name);
        time=(TextView) findViewById(R.id.tv_time);
        des=(TextView) findViewById(R.id.tv_des);
        attach=(LinearLayout) findViewById(R.id.tv_attach);
        findViewById(R.id.icon_back).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // The detail request is only issued for an explicit id; the parameter order must match
        // GetLearnInfo's use of params[0..2].
        if(this.getIntent().hasExtra("id")){
            new GetLearnInfo().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),this.getIntent().getStringExtra("id"));
        }
    }

    @Override
    public void onClick(View arg0) {

    }
    /**
     * Expects params as token, secret token, item id, in that order, passed straight to
     * Api.getLearnDetail.
     */
    class GetLearnInfo extends AsyncTask<String, Void, Object>{

        @Override
        protected Object doInBackground(String... params) {
            // Any exception from the API leaves obj null, which onPostExecute treats as "nothing
            // to show".
            Object obj=null;
            try {
                obj=Api.getLearnDetail(params[0], params[1], params[2]);
            } catch (ApiException e) {
            }catch(Exception e){

            }
            return obj;
        }
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if(result!=null){
                try{
                    // The API result is re-parsed from its string form, so any object whose
                    // toString is a JSON object works here.
                    JSONObject jo=new JSONObject(result.toString());
                    // Strips everything from the last dot on, e.g. "report.v2.pdf" becomes
                    // "report.v2"; a name without a dot is shown unchanged.
                    if(jo.getString("name").contains(".")){
                        name.setText(jo.getString("name").substring(0, jo.getString("name").lastIndexOf(".")));
                    }else{
                        name.setText(jo.getString("name"));
                    }

                    time.setText(jo.getString("ctime"));
                    // HTML is filtered out before display, then autolinking and LinkMovementMethod
                    // make URLs, emails and phone numbers in the text tappable.
                    des.setText(SociaxUIUtils.filterHtml(jo.getString("des")));
                    des.setAutoLinkMask(Linkify.ALL);
                    des.setMovementMethod( LinkMovementMethod.getInstance());
                    name.setVisibility(View.VISIBLE);
                    time.setVisibility(View.VISIBLE);
                    des.setVisibility(View.VISIBLE);
                    // Attachments have their own try so that a missing or malformed "attach" array
                    // only hides the attachment area, not the fields already filled above.
                    try{
                        JSONArray ja=jo.getJSONArray("attach");
                        for(int i=0;i<ja.length();i++){
                            final TextView tv=new TextView(LearnPartDetailActivity.this);
                            tv.setTextSize(16);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            JSONObject ajo=ja.getJSONObject(i);
                            tv.setText(ajo.getString("name"));

                            // Attachments with an empty URL are skipped entirely, so the number of
                            // rows can be smaller than the array length.
                            if(!TextUtils.isEmpty(ajo.getString("attach_url"))&&ajo.getString("attach_url")!=null){
                                // The URL is kept in the tag so the click listener below can read
                                // it when tapped.
                                tv.setTag(ajo.getString("attach_url"));
                                tv.setTextColor(getResources().getColor(R.color.bluelink));
                                String end=ajo.getString("extension");
                                // Extensions are compared exactly, so "JPG" or "Pdf" fall through
                                // to the generic other_attach icon.
                                if(end.equals("jpg")||end.equals("jpeg")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jpg_48, 0, 0, 0);
                                }else if(end.equals("doc")||end.equals("docx")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.word_48, 0, 0, 0);
                                }else if(end.equals("png")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.png_48, 0, 0, 0);
                                }else if(end.equals("pdf")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pdf_48, 0, 0, 0);
                                }else if(end.equals("gif")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gif_48, 0, 0, 0);
                                }else if(end.equals("xls")||end.equals("xlsx")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.excel_48, 0, 0, 0);
                                }else if(end.equals("ppt")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ppt_48, 0, 0, 0);
                                }else if(end.equals("txt")){
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.txt_48, 0, 0, 0);
                                }else{
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.other_attach, 0, 0, 0);
                                }

                                tv.setOnClickListener(new OnClickListener(){

                                    @Override
                                    public void onClick(View v) {
                                        // Hands the stored URL to whatever app handles ACTION_VIEW
                                        // for it, such as a browser or document viewer.
                                        Intent i=new Intent("android.intent.action.VIEW",Uri.parse(tv.getTag().toString()));
                                        startActivity(i);
                                    }

                                });
                                attach.addView(tv);

                            }
                        }

                    }catch(Exception e){
                        // Any failure in the loop hides the whole attach layout, including rows
                        // already added for earlier items.
                        System.err.println("add attach "+e.toString());
                        attach.setVisibility(View.GONE);
                    }
                }catch(JSONException e){
                    // A missing "name", "ctime" or "des" key lands here, and the remaining steps
                    // of the update are skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
