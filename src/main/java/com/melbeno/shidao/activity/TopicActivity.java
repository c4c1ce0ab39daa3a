/*
 * Shows one topic or news item: it fetches the body HTML, title, creation time, like count and
 * comments from the server, renders the body in a WebView and lists the comments below it.
 * onCreate binds the views, reads the item id from the "newsid" extra and starts
 * sendReadNewsDetailTask; a REFRESH broadcast clears the comments and runs the same task again.
 * The state field and the pop popup are shared by the click handlers, and each handler closes an
 * open popup first. Liking flips through sendDiggNewsTask using hasDigg and digg_count, and the
 * author can delete through a confirm dialog that runs sendDeleteTopicTask, which broadcasts an
 * action and closes the screen.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.adapter.NewsCommentAdapter;
import com.melbeno.shidao.model.NewsComment;
import com.melbeno.shidao.unit.Utility;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;
import net.melbeno.sociax.android.ThinksnsImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 这是我的主题详情的Activity<br>
 * <p>
 *
 */
public class TopicActivity extends Activity implements View.OnClickListener{
    private TextView news_content, news_create, news_title, title;

    /**
     * Broadcast action that reloads the detail and comments; the receiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    public static String REFRESH = "NEWSACTIVITY.REFRESH";
    private WebView newsWebView;
    private WebSettings webSettings;
    private TextView textSize;
    private LinearLayout digg_layout;
    private TextView tv_digg, tv_comment;
    private ListView comment_lv;
    private NewsCommentAdapter comment_adapter;
    private List<NewsComment> comment_list;
    private LayoutInflater mInflater;
    private FrameLayout frame_layout;
    private TextView text_comment, text_digg, text_more;
    /**
     * Whether the current user has liked the item; set from the server's "diggArr" value and
     * flipped after each successful like or unlike, and sendDiggNewsTask reads it to choose
     * between adding and removing the like.
     */
    private boolean hasDigg;
    /**
     * Like count kept as text and parsed to int on every toggle, e.g. "5" becomes "6" after a like
     * and "4" after an unlike.
     */
    private String digg_count = "0";
    private ImageView back;
    private View footer;
    /**
     * Item id from the "newsid" extra; it is the third parameter of every API call here and the
     * "topic_id" extra passed to the comment screen.
     */
    private String id;
    Handler mHandler = new Handler();
    /**
     * Author uid from the server; compared with the current user's uid to show the delete entry,
     * and stays empty if the fetch fails.
     */
    private String news_uid = "";

    /**
     * Title text captured after the intent is applied; "主题详情" turns on comments, likes and the
     * cover image, and "新闻详情" shows the font menu button.
     */
    private String toptitle;

    /**
     * 0 means the font popup is closed and 1 means it is open; pop is null until the popup is
     * first opened, so every dismiss is guarded by state == 1.
     */
    private int state=0;
    private PopupWindow pop;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mytopicdetail);
        // Registered before any fetch so a refresh can arrive at any time while the screen lives;
        // onDestroy undoes this.
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH);
        registerReceiver(mRefreshBroadcastReceiver, filter);
        title = (TextView) findViewById(R.id.title);
        news_content = (TextView) findViewById(R.id.news_content);
        news_create = (TextView) findViewById(R.id.news_create);
        news_title = (TextView) findViewById(R.id.news_title);
        newsWebView = (WebView) findViewById(R.id.news_webview);
        textSize = (TextView) findViewById(R.id.textSize);
        // Fully transparent, so the layout's background shows behind the page.
        newsWebView.setBackgroundColor(0x00000000);
        digg_layout = (LinearLayout) findViewById(R.id.digg_layout);
        tv_digg = (TextView) findViewById(R.id.news_digg);
        tv_comment = (TextView) findViewById(R.id.news_comment);
        comment_list = new ArrayList<NewsComment>();
        comment_adapter = new NewsCommentAdapter(this);
        comment_lv = (ListView) findViewById(R.id.comment_lv);
        back = (ImageView) findViewById(R.id.icon__back);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        text_comment = (TextView) findViewById(R.id.text_comment);
        text_digg = (TextView) findViewById(R.id.text_digg);
        text_more = (TextView) findViewById(R.id.text_more);
        hasDigg = false;

        Intent intent = getIntent();
        id = intent.getStringExtra("newsid");
        // The title is replaced only when the extra is present; otherwise the layout's own text
        // stays, and that text decides the mode checks that follow.
        if (intent.hasExtra("title")) {
            title.setText(intent.getStringExtra("title"));

        }
        if (title.getText().equals("新闻详情")) {
            findViewById(R.id.group_right_btn).setVisibility(View.VISIBLE);
        }
        // The adapter holds this same list instance, so the tasks change comment_list and then
        // call notifyDataSetChanged.
        comment_adapter.setList(comment_list);
        comment_lv.setAdapter(comment_adapter);
        toptitle = title.getText().toString();
        webSettings = newsWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // Exposes JavascriptInterface to page scripts under the name "imagelistner", which the
        // script in addImageClickListner calls; JavaScript is enabled on the line above for this.
        newsWebView.addJavascriptInterface(new JavascriptInterface(getApplication()), "imagelistner");
        newsWebView.setWebViewClient(new MyWebViewClient());

        // Parameters are token, secret token and item id, read as params[0..2] in doInBackground.
        new sendReadNewsDetailTask().execute(Thinksns.getMy().getToken(),
                Thinksns.getMy().getSecretToken(), id);
        // The popup is closed before finishing so it is not left attached to a closing window.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(state==1){
                    state=0;
                    pop.dismiss();
                }
                finish();
            }
        });
        text_digg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fourth parameter carries hasDigg as text, but doInBackground reads the
                // hasDigg field itself.
                new sendDiggNewsTask().execute(Thinksns.getMy().getToken(),
                        Thinksns.getMy().getSecretToken(), id, hasDigg
                        + "");
                if(state==1){
                    state=0;
                    pop.dismiss();
                }

            }
        });
        text_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the list-item handler below, no commentId, uid or username extra is
                // passed here.
                Intent intent = new Intent(TopicActivity.this, TopicCommentActivity.class);
                intent.putExtra("topic_id", id);
                intent.putExtra("send_type",1);
                startActivity(intent);
                if(state==1){
                    state=0;
                    pop.dismiss();
                }
            }
        });
        text_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // text_more is made visible only when the current user is the author, so only the
                // author reaches this dialog.
                showDialog();
                if(state==1){
                    state=0;
                    pop.dismiss();
                }
            }
        });
        comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if(state==1){
                    state=0;
                    pop.dismiss();
                }
                Intent intent = new Intent(TopicActivity.this, TopicCommentActivity.class);
                intent.putExtra("topic_id", id);
                intent.putExtra("send_type", 1);
                // position indexes comment_list directly; comment_id is parsed as an int, so a
                // non-numeric id throws NumberFormatException here.
                intent.putExtra("commentId", Integer.parseInt(comment_list.get(position).getComment_id()));
                intent.putExtra("uid", comment_list.get(position).getUser().getUid());
                intent.putExtra("username", comment_list.get(position).getUser().getUserName());
                startActivity(intent);

            }

        });


        // Maps the WebView's current size to the 1..5 scale used by the textSize button; if none
        // matches, fontSize keeps its initial 3.
        if (webSettings.getTextSize() == WebSettings.TextSize.SMALLEST) {
            fontSize = 1;

        }else if(webSettings.getTextSize() == WebSettings.TextSize.SMALLER){
            fontSize = 2;
        }else if(webSettings.getTextSize() == WebSettings.TextSize.NORMAL){
            fontSize = 3;
        }else if(webSettings.getTextSize() == WebSettings.TextSize.LARGER){
            fontSize = 4;
        }else if(webSettings.getTextSize() == WebSettings.TextSize.LARGEST){
            fontSize = 5;
        }

        findViewById(R.id.group_right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the button a second time closes the popup rather than opening another.
                if (state == 1) {
                    state = 0;
                    pop.dismiss();
                } else if (state == 0) {
                    // A new popup is inflated on each open from the shared menu layout; three
                    // entries are relabelled as font sizes and the other two are hidden.
                    LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.mypopup_memu, null);
                    pop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    pop.showAsDropDown(findViewById(R.id.group_right_btn));
                    state = 1;
                    tv3 = (TextView) layout.findViewById(R.id.autoupdate);
                    tv4 = (TextView) layout.findViewById(R.id.about);
                    tv5 = (TextView) layout.findViewById(R.id.search);
                    tv6 = (TextView) layout.findViewById(R.id.exit);
                    tv7 = (TextView) layout.findViewById(R.id.msg_to_all);
                    tv3.setText("小号字体");
                    tv4.setText("中号字体");
                    tv5.setText("大号字体");
                    tv6.setVisibility(View.GONE);
                    tv7.setVisibility(View.GONE);
                    tv3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each choice sets the WebView size directly and closes the popup;
                            // fontSize is not changed, so the textSize button continues from its
                            // own counter.
                            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
                            state = 0;
                            pop.dismiss();
                        }
                    });
                    tv4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                            state = 0;
                            pop.dismiss();
                        }
                    });
                    tv5.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            webSettings.setTextSize(WebSettings.TextSize.LARGER);
                            state = 0;
                            pop.dismiss();
                        }
                    });
                }

            }
        });
        textSize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Increment, then wrap anything above 4 back to 2: from 3, successive taps give 4,
                // 2, 3, 4, so cases 1 and 5 are not reached from this handler.
                fontSize ++;
                if(state==1){
                    state=0;
                    pop.dismiss();
                }

                if(fontSize>4){
                    fontSize = 2;
                }
                switch(fontSize){
                    case 1:
                        textSize.setText("T最小");
                        webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 2:
                        textSize.setText("T小");
                        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 3:
                        textSize.setText("T中");
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 4:
                        textSize.setText("T大");
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 5:
                        textSize.setText("T最大");
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                }
            }
        });

    }
    /**
     * Counter on the 1..5 scale matching WebSettings.TextSize SMALLEST to LARGEST, set in onCreate
     * from the WebView's current size.
     */
    private int  fontSize =3;

    /**
     * 关闭已弹出的字体菜单
     */
    @Override
    public void onClick(View view) {
        // The guard matters because pop stays null until the popup has been opened once.
        if(state==1){
            state=0;
            pop.dismiss();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The default returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is turned on again for each page so the injected image script can run.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            Log.v("TopicActivity-->MyWebViewClient", "finished MyWebViewClient");
            // Injected after load because the img elements must already be in the page for the
            // script to find them.
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            Log.v("TopicActivity-->MyWebViewClient", "create MyWebViewClient");
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }
    //js通信接口
    public class JavascriptInterface{

        /**
         * Stored, but openImage builds its intent from the enclosing activity instead.
         */
        private Context context;
        public JavascriptInterface(Context context){
            this.context = context;
            Log.v("TopicActivity-->JavascriptInterface", "create interface");
        }

        /**
         * Without this annotation, the method is hidden from page scripts on API 17 and later.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img){
            Log.v("TopicActivity-->JavascriptInterface-->openImage()", img);
            System.out.println(img);
            // Called by the WebView from page script, off the UI thread; it opens
            // ThinksnsImageView with the tapped image's src as the "url" extra.
            Intent intent = new Intent();
            intent.setClass(TopicActivity.this, ThinksnsImageView.class);
            intent.putExtra("url", img);
            startActivity(intent);
        }
    }
    /***
     * 所有的img上添加鼠标点击事件
     */
    private void addImageClickListner() {
        Log.v("TopicActivity-->addImageCliclListner", "create ");
        // The script sets onclick on each img to pass this.src to openImage through the
        // "imagelistner" name; it runs on every page finish, and assigning onclick replaces any
        // earlier handler instead of adding another.
        newsWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()  " +
                "    {          window.imagelistner.openImage(this.src);  " +
                "    }  }" +
                "})()");
        Log.v("TopicActivity-->addImageCliclListner", "create finished");

    }


    /**
     * 结束时注销刷新广播接收器
     */
    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(REFRESH)) {
                // The list is emptied and redrawn at once so old comments disappear while the new
                // fetch runs; onPostExecute clears it again before filling it.
                comment_list.clear();// 清空原有数据
                comment_adapter.notifyDataSetChanged();
                new sendReadNewsDetailTask().execute(Thinksns.getMy()
                        .getToken(), Thinksns.getMy().getSecretToken(), id);
            }
        }
    };

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }


    /**
     * 创建菜单，用于改变字体大小
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each of the three items has its own group and item id 0, 1 or 2, and
        // onOptionsItemSelected switches on the item id.
        menu.add(0, 0, 0, "字体偏小");
        menu.add(1, 1, 0, "字体适中");
        menu.add(2, 2, 0, "字体偏大");
        return true;
    }

    /**
     * 菜单选择事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the item id field for the rest of the method.
        int id = item.getItemId();
        switch (id) {
            case 0:
                webSettings.setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 1:
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 2:
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
                break;

        }
        return true;
    }
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("确定要删除此主题吗?");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The delete request is sent with the item id, and the dialog closes at once; the
                // outcome is shown later by sendDeleteTopicTask.
                new sendDeleteTopicTask().execute(Thinksns.getMy().getToken(),Thinksns.getMy().getSecretToken(),id);
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     *
     * 我的新闻详情，获取新闻数据AsyncTask
     */
    class sendReadNewsDetailTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            // Starts as Boolean false, so a failed API call yields false instead of a String.
            Object result = false;
            try {
                result = Api.readNewsDetail(params[0], params[1], params[2]);
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if(result instanceof String){
                Log.v("TopicActivity", result.toString());
            }
            try {
                // The text "null" means there is no data; a Boolean false passes this check, fails
                // the String cast below and lands in the catch, after which the mode block further
                // down still runs.
                if (!result.equals("null")) {
                    comment_list.clear();
                    JSONObject data = new JSONObject((String) result);
                    StringBuilder newsdetail = new StringBuilder();
                    newsdetail.append(data.get("news_content").toString());
                    // The cover image is appended only in topic mode, only when img_cover is
                    // non-blank and "from" is not "0"; its URL is a fixed server upload path
                    // followed by the cover value.
                    if (data.has("img_cover") && toptitle.equals("主题详情")) {
                        Log.v("img_cver", data.getString("img_cover") + "XXXXXX");
                        if (data.getString("img_cover").replaceAll(" ", "").equals("") || data.getString("img_cover")==null||data.getString("from").equals("0")) {
                            // With a null base URL, relative links in the body have no server to
                            // resolve against.
                            newsWebView.loadDataWithBaseURL(null, newsdetail.toString(), "text/html", "utf-8", null);
                        } else {
                            newsWebView.loadDataWithBaseURL(null, newsdetail.toString()+"<img src=\"http://"
                                    + "203.0.113.1/shidao/" + "/data/upload/" + data.getString("img_cover") + "\">",
                                    "text/html", "utf-8", null);
                        }
                    } else {
                        newsWebView.loadDataWithBaseURL(null, newsdetail.toString(), "text/html", "utf-8", null);

                    }

                    // A 19-character value keeps its first 16 characters; values of 16 or fewer
                    // are shown whole.
                    int len = ((String) data.get("created")).length();
                    news_create.setText(len > 16 ? ((String) data.get("created")).substring(0, 16)
                            : (String) data.get("created"));
                    news_title.setText((String) data.get("news_title"));

                    digg_count = data.getString("digg_count");
                    // "1" means the current user has already liked this item, which sets the
                    // button label and the add-or-remove choice for the next tap.
                    if (data.getString("diggArr").equals("1")) {
                        hasDigg = true;
                        text_digg.setText("已赞");
                        tv_digg.setText("已赞(" + data.getString("digg_count") + ")");
                    } else {
                        hasDigg = false;
                        text_digg.setText("赞");
                        tv_digg.setText("赞(" + data.getString("digg_count") + ")");
                    }

                    // Read before the comments are parsed, so the author check below still works
                    // if comment parsing throws.
                    news_uid = data.getString("uid");
                    if (toptitle.equals("主题详情")) {

                        // Comments are loaded only in topic mode; each object in the "data" array
                        // becomes a NewsComment, while the header shows the server's "count"
                        // value, not the list size.
                        JSONArray jsComment = data.getJSONArray("data");
                        if (jsComment.length() > 0) {
                            for (int i = 0; i < jsComment.length(); i++) {
                                NewsComment commentI = new NewsComment(jsComment.getJSONObject(i));
                                comment_list.add(commentI);
                            }
                        }
                        tv_comment.setText("评论(" + data.getString("count") + ")");

                        textSize.setVisibility(View.VISIBLE);
                        comment_adapter.notifyDataSetChanged();
                        // Called after notifyDataSetChanged so it sees the new items.
                        Utility.setListViewHeightBasedOnChildren(comment_lv);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whatever the parse outcome; news_uid is compared as text, so the delete entry
            // appears only on an exact match with the current uid.
            if (toptitle.equals("主题详情")) {

                if (news_uid.equals(Thinksns.getMy().getUid() + "")) {
                    text_more.setVisibility(View.VISIBLE);
                } else {
                    text_more.setVisibility(View.GONE);
                }
                digg_layout.setVisibility(View.VISIBLE);
                comment_lv.setVisibility(View.VISIBLE);
                frame_layout.setVisibility(View.VISIBLE);
                textSize.setVisibility(View.GONE);
            } else {
                textSize.setVisibility(View.GONE);
            }
            // The web view is shown even when the fetch or the parse failed.
            newsWebView.setVisibility(View.VISIBLE);

        }
    }



    /**
     *
     * 我的新闻详情，赞新闻AsyncTask
     */
    class sendDiggNewsTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            // Boolean false is returned when the API call throws.
            Object result = false;
            try {
                // Reads the hasDigg field at run time: if the item is already liked, the like is
                // removed; otherwise one is added.
                if (hasDigg) {
                    result = Api.diggdelNews(params[0], params[1], params[2]);
                } else {
                    result = Api.diggaddNews(params[0], params[1], params[2]);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject datajson;
            // Rejects Boolean false and the texts "false" and "null" before trying to parse the
            // reply as JSON.
            if (!result.equals("false") && !result.equals(false) && !result.equals(null)
                    && !result.equals("null")) {
                try {
                    datajson = new JSONObject(result.toString());
                    // Status "1" means success; the local state and count are flipped without
                    // fetching again, e.g. liked with "5" becomes unliked with "4".
                    if (datajson.getString("status").equals("1")) {

                        if (hasDigg) {
                            Toast.makeText(TopicActivity.this, "取消赞成功", Toast.LENGTH_SHORT).show();
                            hasDigg = false;
                            text_digg.setText("赞");
                            digg_count = (Integer.parseInt(digg_count) - 1) + "";
                            tv_digg.setText("赞(" + digg_count + ")");
                        } else {
                            hasDigg = true;
                            digg_count = (Integer.parseInt(digg_count) + 1) + "";
                            Toast.makeText(TopicActivity.this, "赞成功", Toast.LENGTH_SHORT).show();
                            text_digg.setText("已赞");
                            tv_digg.setText("已赞(" + digg_count + ")");
                        }
                    } else {
                        // For any other status, the server's "info" text is shown when present;
                        // otherwise nothing is shown.
                        if(datajson.has("info"))
                            Toast.makeText(TopicActivity.this, datajson.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so the user sees no message in this case.
                    Log.v("TopicActivity", "json解析出错");
                }

            } else {
                Toast.makeText(TopicActivity.this, "请求失败,请重新发送", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     *
     * 删除主题
     * */
    class sendDeleteTopicTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            Object result = false;
            try {
                result = Api.deleteTopic(params[0], params[1], params[2]);
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (!result.equals("false") && !result.equals(false) && !result.equals(null)
                    && !result.equals("null")) {
                try {
                    Log.v("data", result.toString());
                    // Success only when the reply is exactly "1" including its double quotes, i.e.
                    // a JSON string literal; any other reply shows the failure toast.
                    if (result.toString().equals("\"1\"")) {
                        Intent intent = new Intent();
                        // This action is broadcast before the screen closes, so any receiver
                        // registered for it is told of the deletion.
                        intent.setAction("com.melbeno.shidao.slidandfragment.TOPIC_HEADER_EFRESH");

                        sendBroadcast(intent);
                        Toast.makeText(TopicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(TopicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.v("TopicActivity-->sendDeleteTopic-->Exception", e.toString());
                }
            } else {
                Toast.makeText(TopicActivity.this, "请求失败,请重新发送", Toast.LENGTH_SHORT).show();
            }

        }


    }
}
