/*
 * Shows the details of one announcement. onCreate reads the id from the "announcesid" extra, sets
 * up the views and starts sendReadAnnounceDetailTask with the user's token, secret token and that
 * id. The task fetches the detail off the UI thread, then on the main thread loads its HTML
 * content into the WebView, fills title, author and time, and reveals the extra icon when
 * attachments exist. That icon opens ExtraListActivity with the attachment JSON.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
公告详情窗口
 */
public class AnnounceActivity extends Activity implements View.OnClickListener
{

    private Button buttonjoin, buttonnotjoin;
    private TextView anndetail_name, anndetail_time;
   private  WebView mWebView;
    private TextView announce_title;
    private Uri uri;
    private ImageView back,extra;
    private Boolean hasAttach = false;
    /**
     * JSON text of attachInfo. It stays empty until a detail with attachments is parsed and is
     * passed to ExtraListActivity under "attachinfo".
     */
    private String attachinfo_string="";



    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.announcedetail);

        String id = getIntent().getStringExtra("announcesid");

        back=(ImageView)findViewById(R.id.icon__back);
        extra=(ImageView)findViewById(R.id.icon_extra);
        mWebView=(WebView)findViewById(R.id.announce_web_view);
        // 0 is the fully transparent ARGB color, so the layout background shows behind the page.
        mWebView.setBackgroundColor(0);//background color of webview
        WebSettings webSettings=mWebView.getSettings();
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置成单栏布局
        extra.setVisibility(View.GONE);
        anndetail_name=(TextView)findViewById(R.id.anndetail_name);
        announce_title = (TextView) findViewById(R.id.announce_title);
        anndetail_time=(TextView)findViewById(R.id.anndetail_time);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        extra.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent it = new Intent(AnnounceActivity.this,
                        ExtraListActivity.class);
                it.putExtra("attachinfo", attachinfo_string);
                startActivity(it);
            }
        });
        new sendReadAnnounceDetailTask()
                .execute(Thinksns.getMy().getToken(),
                        Thinksns.getMy().getSecretToken(), id);

    }


    /**
     * Left empty because the back and extra icons use their own anonymous listeners.
     */
    public void onClick(View v)
    {
    }

    /**
     * Reads url[0..2] as token, secret token and announcement id; an ApiException becomes Boolean
     * false.
     */
    class sendReadAnnounceDetailTask extends AsyncTask<String, Void, Object>
    {
        ProgressDialog progressDialog;

        protected void onPreExecute()
        {
        }

        @Override
        protected Object doInBackground(String... url)
        {
            Object o;
            try
                {
                    o = Api.readAnnounceDetail(url[0], url[1], url[2]);

                }
            catch (ApiException e)
                {
                    e.printStackTrace();
                    o = false;
                }
            return o;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            if (result instanceof String)
            {
                Log.v("AnnounceActivity-->sendReadAnnounceDetailTask()-->onPostExecute", "result received");
            }

            try
                {
                    // A literal "null" string skips parsing. A false result fails the (String)
                    // cast and is caught by the generic handler, which leaves the views unchanged.
                    if (!result.equals("null"))
                    {
                        JSONObject data = new JSONObject((String) result);
                        String s=data.get("content").toString();
                        // The content is loaded as UTF-8 HTML with no base URL.
                        mWebView.loadDataWithBaseURL(null,
                                ""+s,"text/html", "utf-8", null);
                        // mtime and title are cast to String, so a non-string JSON value throws
                        // ClassCastException here. That is caught below, and the fields after it
                        // stay unset.
                        anndetail_time.setText((String) data.get("mtime"));
                        anndetail_name.setText("发布人:"+data.get("uname").toString());


                        announce_title
                                .setText((String) data.get("title"));
                        // The value is compared as text, so only a JSON true or the string "true"
                        // counts as having attachments.
                        hasAttach = data.get("hasAttach").toString()
                                .equals("true");
                        if (hasAttach)
                        {
                            JSONArray attachInfo = data
                                    .getJSONArray("attachInfo");
                            attachinfo_string = attachInfo.toString();
                            Log.v(
                                    "AnnounceActivity-->sendReadAnnounceDetailTask()-->onPostExecute-->attachinfo_string",
                                    attachinfo_string);
                            if (attachinfo_string.equals("")
                                    || attachinfo_string.equals(null)) {
                                extra.setClickable(false);
                            }
                            extra.setVisibility(View.VISIBLE);
                        }
                    }
                }
            catch (JSONException e)
                {
                    e.printStackTrace();
                }
            catch (Exception e)
                {
                    e.printStackTrace();
                }

            // If parsing failed before hasAttach was assigned, it keeps its earlier value, which
            // starts as false, so the icon appears only after a parse that found attachments.
            if (hasAttach)
            {
                extra.setVisibility(View.VISIBLE);
            }
            // The WebView is made visible in every outcome, even when nothing was loaded.
            mWebView.setVisibility(View.VISIBLE);


        }


    }


}
