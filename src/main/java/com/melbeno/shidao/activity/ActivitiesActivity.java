/*
 * Shows the details of one school activity and lets the user record whether they will attend.
 * onCreate wires the views and starts sendReadActivityDetailTask for the id from the "activityid"
 * extra; that task renders the HTML content in the WebView, refills the joinuser_list shared with
 * JoinUserAdapter and sets the footer buttons from the server's join status. The footer buttons
 * and the reason dialog run sendJoinActivityTask, which posts status 0 (join) or 1 (decline with a
 * reason) and then re-runs the detail task. canSetStatus is cleared before each request and set
 * again only when a detail load ends.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbeno.shidao.model.JoinUser;
import com.melbeno.shidao.unit.ImageDownloader;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.gimgutil.ImageCache;
import com.melbeno.sociax.gimgutil.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONObject;

/*
校务活动窗口
 */
public class ActivitiesActivity extends Activity implements View.OnClickListener
{

    private TextView activity_title,activity_joinmenber,actdetail_name,actdetail_time;
    /**
     * Join status: 0 means joining and 1 means declining. It starts at 0, is overwritten from
     * joinStatus when the server reports hasJoin, and is set by the footer actions before each
     * request.
     */
    private int status;
    private Uri uri;
    /**
     * True only when the last parsed detail had hasAttach equal to "true"; that is what reveals
     * the extra icon.
     */
    private Boolean hasAttach = false;
    /**
     * reason is the decline text sent with status 1 and is empty for status 0; id is the activity
     * id taken from the launching intent.
     */
    private String reason, id,activity_create;
    /**
     * Length of joinUsers from the last successful parse. It keeps its previous value when parsing
     * fails and is shown on the members tab button.
     */
    private int num_of_join = 0;
    /**
     * JSON text of the attachInfo array, passed to ExtraListActivity under "attachinfo"; it stays
     * empty until a detail with attachments is parsed.
     */
    private String attachinfo_string = "";

 private WebView mWebView;
    private Button bt_join_number, bt_activity_content,act_footer_leftbt,act_footer_rightbt;
    /**
     * Gate for the join button and the decline dialog: false while a request or refresh is
     * pending, and true after a detail load finishes.
     */
    private Boolean canSetStatus;
    private ImageView back, extra;
    private LinearLayout act_footer_layout;
    private ListView act_join_list;
    /**
     * The adapter holds this same instance. The detail task clears and refills it in place and
     * then notifies the adapter, so a replacement list would have to be handed over through
     * setList.
     */
    private List<JoinUser> joinuser_list;
    private JoinUserAdapter joinuser_adapter;





    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activitiesdetail);
        id = getIntent().getStringExtra("activityid");

        act_footer_leftbt = (Button) findViewById(R.id.button_join);
        act_footer_rightbt = (Button) findViewById(R.id.button_notjoin);
        act_footer_layout=(LinearLayout)findViewById(R.id.act_footer_layout);
        act_join_list = (ListView) findViewById(R.id.act_joinnum_list);

      mWebView=(WebView)findViewById(R.id.activity_web_view);
        bt_activity_content= (Button) findViewById(R.id.button_activities_info);
        bt_join_number = (Button) findViewById(R.id.button_joinmembers);
        back = (ImageView) findViewById(R.id.icon_back);
        extra = (ImageView) findViewById(R.id.icon_extra);
        activity_title = (TextView) findViewById(R.id.activity_title);
        activity_joinmenber = (TextView) findViewById(R.id.activity_joinmember);

        actdetail_name=(TextView)findViewById(R.id.actdetail_name);
      actdetail_time=(TextView)findViewById(R.id.actdetail_time);
        bt_join_number.setBackgroundResource(R.drawable.bartext_off);
        bt_activity_content.setBackgroundResource(R.drawable.bartext_on);
        // JavaScript stays off, so scripts inside the server-supplied HTML content are not run.
        mWebView.getSettings().setJavaScriptEnabled(false);
        // 0 is the fully transparent ARGB color, so the layout background shows through behind the
        // page.
        mWebView.setBackgroundColor(0);//background color of webview
        WebSettings webSettings=mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置成单栏布局
        activity_joinmenber.setVisibility(View.GONE);
        extra.setVisibility(View.GONE);
        // The list and adapter must exist before the detail task starts, because its onPostExecute
        // fills this list and notifies this adapter.
        joinuser_list=new ArrayList<JoinUser>();
        joinuser_adapter=new JoinUserAdapter(this);
        joinuser_adapter.setList(joinuser_list);
        act_join_list.setAdapter(joinuser_adapter);

        // Blocks the footer actions until the first detail load has completed and set this back to
        // true.
        canSetStatus = false;

        // The arguments are token, secret token and activity id, which doInBackground reads in
        // that order as url[0..2].
        new sendReadActivityDetailTask()
                .execute(Thinksns.getMy().getToken(),
                        Thinksns.getMy().getSecretToken(), id
                );

        // Join button: sends status 0 with an empty reason. While a request or refresh is still
        // pending, it only shows a wait toast.
        act_footer_leftbt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (canSetStatus)
                {
                    canSetStatus = false;
                    status = 0;
                    reason = "";
                    new sendJoinActivityTask()
                            .execute(Thinksns.getMy().getToken(),
                                    Thinksns.getMy().getSecretToken(), id,
                                    String.valueOf(status), reason);
                } else
                {
                    Toast.makeText(ActivitiesActivity.this, "正在发送请求,请稍等...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        act_footer_rightbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offers the opposite of the current status. At 0 (joining) it opens the reason
                // dialog to decline. At 1 (declined) it posts status 0 at once; for example, after
                // the server reports joinStatus 1, a tap here clears reason and sends the join.
                switch (status) {
                    case 0:
                        if (canSetStatus) {

                            inputTitleDialog();
                        }
                        else
                        {
                            Toast.makeText(ActivitiesActivity.this, "正在发送请求,请稍等...",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:

                        canSetStatus = false;
                        status = 0;
                        reason = "";
                        new sendJoinActivityTask()
                                .execute(Thinksns.getMy().getToken(),
                                        Thinksns.getMy().getSecretToken(), id,
                                        String.valueOf(status), reason);
                        break;
                }
            }
        });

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
                // Opens the attachment list with the attachInfo JSON text that the detail task
                // collected.
                Intent it = new Intent(ActivitiesActivity.this,
                        ExtraListActivity.class);
                it.putExtra("attachinfo", attachinfo_string);
                startActivity(it);
            }
        });

        // The two tabs only swap visibility between the WebView and the member list; no data is
        // reloaded.
        bt_join_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bt_activity_content.setBackgroundResource(R.drawable.bartext_off);
                bt_join_number.setBackgroundResource(R.drawable.bartext_on);
                mWebView.setVisibility(View.GONE);
                act_join_list.setVisibility(View.VISIBLE);
            }
        });

        bt_activity_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    bt_join_number.setBackgroundResource(R.drawable.bartext_off);
                    bt_activity_content.setBackgroundResource(R.drawable.bartext_on);
                mWebView.setVisibility(View.VISIBLE);
                act_join_list.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Left empty because every button in this screen uses its own anonymous listener.
     */
    public void onClick(View view)
    {

    }

    /**
     * Binds JoinUser rows (name and avatar) from the list given to setList. getCount reads that
     * list directly, so setList must be called before the ListView asks for rows.
     */
    public class JoinUserAdapter extends BaseAdapter
    {

        private LayoutInflater mInflater;
        private Context mContext;
        private List<JoinUser> list;
        private static final String IMAGE_CACHE_DIR = "thumbs";
        private ImageDownloader mImageDownloader;
        public ImageFetcher mHeadImageFetcher;

        public JoinUserAdapter(Context context)
        {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            try
            {
                // Avatars load through an ImageFetcher backed by an ImageCache in the "thumbs"
                // directory, with the memory-cache share set to 0.25. Any exception here is only
                // logged, which leaves mHeadImageFetcher null.
                ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
                        IMAGE_CACHE_DIR);

                cacheParams.setMemCacheSizePercent(context, .25f);
                mHeadImageFetcher = new ImageFetcher(context, 100);
                mHeadImageFetcher.setLoadingImage(R.drawable.news_is_loading);
                mHeadImageFetcher.addImageCache(cacheParams);
                mHeadImageFetcher.setExitTasksEarly(false);
            }
            catch (Exception e)
            {
                Log.v("Err", e.toString());
            }
        }

        public void setList(List<JoinUser> list)
        {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled through a ViewHolder kept in the row's tag, and only freshly
            // inflated rows get an avatar tag.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.joinuser_list_example,
                        null);

                holder.joinuser_name = (TextView) convertView
                        .findViewById(R.id.joinuser_name);

                holder.joinuser_face = (ImageView) convertView
                        .findViewById(R.id.joinuserface);

                // The avatar tag is the text after the last "/" of the face URL; for example,
                // "a/b/face.jpg" gives "face.jpg". With no "/", lastIndexOf returns -1 and the
                // whole URL is used.
                holder.joinuser_face.setTag(list
                        .get(position)
                        .getFaceurl()
                        .substring(list.get(position).getFaceurl()
                                .lastIndexOf("/") + 1));
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.joinuser_name.setText(list.get(position).getUname());
            if (mImageDownloader == null)
            {
                mImageDownloader = new ImageDownloader();
            }

            com.baidu.android.common.logging.Log.v("face", list.get(position).getFaceurl());
            // Rows with an empty face URL skip loading. Otherwise loadImage fills the view
            // asynchronously and shows the loading drawable set in the constructor until then.
            if (!list.get(position).getFaceurl().equals(""))
            {

                mHeadImageFetcher.loadImage(
                        list.get(position).getFaceurl(),
                        holder.joinuser_face
                );
            }

            return convertView;
        }

        private class ViewHolder
        {
            public TextView joinuser_name;
            public ImageView joinuser_face;
        }
    }


    /**
     * Posts the join decision off the UI thread. The execute arguments are token, secret token,
     * activity id, status string and reason, matching url[0..4].
     */
    class sendJoinActivityTask extends AsyncTask<String, Void, Object>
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
                o = Api.joinActivity(url[0], url[1], url[2], url[3], url[4]);

            } catch (ApiException e)
            {
                e.printStackTrace();
                // An ApiException is turned into Boolean false, so a failed call reaches
                // onPostExecute as a value rather than an exception.
                o = false;
            }
            return o;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            com.baidu.android.common.logging.Log.v("result=", result.toString());
            if (result instanceof String)
            {
                canSetStatus = false;
            }
            // Details are re-read after every request, whether it succeeded or failed. That
            // refresh sets canSetStatus back to true and updates the footer from the server's
            // joinStatus.
            new sendReadActivityDetailTask().execute(Thinksns.getMy()
                            .getToken(), Thinksns.getMy().getSecretToken(), id
            );
            // Shows the raw result text first; for example, "false" after an ApiException.
            ToastUtil.shortToast(result.toString());
            // This toast is shown only when the request did not fail with a false result.
            if (!Boolean.FALSE.equals(result))
            {
                Toast.makeText(ActivitiesActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
            }
            joinuser_adapter.notifyDataSetChanged();
        }

    }

    /**
     * Asks for a decline reason. Confirming with content sends status 1 with that reason;
     * cancelling only closes the dialog and leaves canSetStatus unchanged.
     */
    private void inputTitleDialog()
    {
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ActivitiesActivity.this);
        builder.setTitle("输入不参加的原因");
        builder.setView(inputServer);
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        reason = inputServer.getText().toString();
                        // Only spaces and newlines are stripped for the emptiness check. For
                        // example, "  \n " is rejected with a toast and nothing is sent, while any
                        // other character counts as content.
                        if (reason.equals("")
                                || reason.replace(" ", "").replace("\n", "")
                                .equals(""))
                        {
                            Toast.makeText(ActivitiesActivity.this, "内容不能为空!",
                                    Toast.LENGTH_SHORT).show();
                        } else
                        {
                            canSetStatus = false;
                            status = 1;
                            new sendJoinActivityTask()
                                    .execute(Thinksns.getMy().getToken(),
                                            Thinksns.getMy().getSecretToken(), id,
                                            String.valueOf(status), reason);
                        }
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Fetches the activity details off the UI thread using token, secret token and activity id,
     * then parses the JSON string and updates the views on the main thread.
     */
    class sendReadActivityDetailTask extends AsyncTask<String, Void, Object>
    {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... url)
        {
            Object o;
            try
            {
                o = Api.readActivityDetail(url[0], url[1], url[2]);

            } catch (ApiException e)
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
            String numlist = "";

            if (result instanceof String)
            {
                Log.v("ActivitiesActivity", result.toString());
            }

            try
            {
                // A literal "null" response skips parsing. A false result from a failed call
                // passes this test but fails the (String) cast; the catch below logs that, and the
                // views keep their previous content.
                if (!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    String s=data.get("content").toString();
                    // The content is wrapped in a div and loaded as UTF-8 HTML with no base URL.
                    mWebView.loadDataWithBaseURL(null,
                            "<div background=\"\">"+s+"<div\\>","text/html", "utf-8", null);

                    // Clearing before the loop makes each refresh replace the member list instead
                    // of appending to it. If a field lookup after this point throws, the list is
                    // left empty.
                    joinuser_list.clear();
                    actdetail_time.setText((String)data.get("mtime").toString());
                    actdetail_name.setText("发布人:" + data.get("uname").toString());
                    activity_title.setText((String) data.get("title"));
                    // The value is compared as text, so only a JSON true or the string "true"
                    // enables attachments.
                    hasAttach = data.get("hasAttach").toString()
                            .equals("true");
                    if (hasAttach)
                    {
                        JSONArray attachInfo = data
                                .getJSONArray("attachInfo");
                        attachinfo_string = attachInfo.toString();
                        com.baidu.android.common.logging.Log.v(
                                "ActivitiesActivity-->sendReadAnnounceDetailTask()-->onPostExecute-->attachinfo_string",
                                attachinfo_string);
                        if (attachinfo_string.equals("") || attachinfo_string.equals(null)){
                            extra.setClickable(false);
                        }
                        extra.setVisibility(View.VISIBLE);
                    }


                    // When the user has already answered, the left button is disabled and greyed,
                    // status comes from joinStatus, the left label shows the recorded choice and
                    // the right one offers the opposite. Otherwise both buttons are made
                    // clickable.
                    if (data.get("hasJoin").toString().equals("true"))
                    {
                        com.baidu.android.common.logging.Log.v("hasJoin=",data.get("hasJoin").toString());
                        act_footer_leftbt.setClickable(false);
                        act_footer_rightbt.setClickable(true);
                        act_footer_leftbt.setBackgroundResource(R.drawable.act_graybg);
                        // A non-numeric joinStatus throws NumberFormatException, which is caught
                        // below; the member list then stays empty.
                        status = Integer.parseInt(data.get("joinStatus")
                                .toString());
                        com.baidu.android.common.logging.Log.v("Status=", String.valueOf(status));
                        if (status == 0)
                        {
                            act_footer_leftbt.setText("已确认参加");
                            act_footer_rightbt.setText("不参加");
                        }
                        else
                        {
                            act_footer_leftbt.setText("已确认不参加");
                            act_footer_rightbt.setText("参加");
                        }
                    } else
                    {
                        act_footer_leftbt.setClickable(true);
                        act_footer_rightbt.setClickable(true);
                    }
                    // Each joinUsers entry becomes a JoinUser, and num_of_join is the array
                    // length; for example, three entries give the tab label "(3)".
                    JSONArray joinnum = data.getJSONArray("joinUsers");
                    num_of_join=joinnum.length();
                    com.baidu.android.common.logging.Log.v("参加人数",(new StringBuilder(String.valueOf(num_of_join))).append("joinnum.length").append(joinnum.length()).toString());
                    for(int i=0;i<joinnum.length();i++)
                    {
                        JSONObject user_json=joinnum.getJSONObject(i);
                        JoinUser user = new JoinUser(user_json);
                        joinuser_list.add(user);
                    }
                    com.baidu.android.common.logging.Log.v("", String.valueOf(joinuser_list.size()));

                }
            } catch (Exception e)
            {
                com.baidu.android.common.logging.Log.v("err:", e.toString());
            }

            // This tail runs whether or not parsing succeeded. It clears the hidden member text
            // (numlist is still empty), relabels the members tab, sets canSetStatus to true so the
            // footer actions work again, and shows the content and footer.
            activity_joinmenber.setText(numlist);
            bt_join_number.setText("参加人员"
                    + "(" + num_of_join + ")");
            canSetStatus = true;
            mWebView.setVisibility(View.VISIBLE);
            act_footer_layout.setVisibility(View.VISIBLE);
            joinuser_adapter.notifyDataSetChanged();
        }


    }


}
