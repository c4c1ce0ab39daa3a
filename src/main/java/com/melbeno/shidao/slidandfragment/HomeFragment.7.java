package com.melbeno.shidao.slidandfragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.melbeno.shidao.activity.ShiDaoHomeActivity;
import com.melbeno.shidao.adapter.ActivityListAdapter;
import com.melbeno.shidao.adapter.AnnounceListAdapter;
import com.melbeno.shidao.adapter.GroupListAdapter;
import com.melbeno.shidao.adapter.MyTopicAdapter;
import com.melbeno.shidao.adapter.SelfGroupListAdapter;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Activity;
import com.melbeno.shidao.model.Announce;
import com.melbeno.shidao.model.Group;
import com.melbeno.shidao.model.News;
import com.melbeno.shidao.model.SelfGroup;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.shidao.unit.ToastUtil;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends CommonFragment{
    private ShiDaoHomeActivity ra;
    private static final CommonLog log = LogFactory.createLog();
    private List<News> newslist;
    private List<News> topiclist;

    private List<Activity> activitylist;
    private List<Announce> announcelist;
    private  List<Group> grouplist;

    private List<SelfGroup> selfgrouplist;
    private GroupListAdapter mGrouplistAdapter;

    private SelfGroupListAdapter selfgrouplistAdapter;

    private ActivityListAdapter activityAdapter;
    private AnnounceListAdapter announceAdapter;
    private NewsListAdapter mNewsListAdapter;
    private MyTopicAdapter topicListAdapter;
    private MyColleagueSqlHelper myColleagueSqlHelper;
    private MyDeptsSqlHeler myDeptsSqlHelper;
    private MyHandler myhandler;
    Handler handler;
    private RadioButton announce;
    private RadioButton news;
    private TextView footertext;
    private boolean newsIsRefreshed;
    private boolean topicIsRefreshed;
    /**
     * Each "...IsRefreshed" flag is true once its list has reached its last page. The footer then
     * reads "没有更多数据" instead of "更多".
     */
    private boolean announceIsRefreshed;
    private boolean activityIsRefreshed;
    /**
     * Holds the "count" field of whichever paged task finished last. Every task overwrites it.
     */
    private int num;
    private String newspage;
    /**
     * Shared by all four paged tasks, so it only describes the most recent response. Each task
     * compares its own page counter against it right after writing it.
     */
    private String totalpage;
    private String topicpage;
    private String actpage;
    private String annpage;

    // Department tree elements filled by the depts tasks
    private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();


    /**
     * Loads one page of news into newslist and advances newspage. Arguments are passed straight to
     * Api.readNews in order, so callers must supply at least three strings.
     */
    class sendReadNewsTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;
        
        protected void onPreExecute() {
        }
        
        protected Object doInBackground(String... arg0) {

            // Stays Boolean false when the API call throws. The later cast to String then fails
            // and is absorbed by the catch, leaving the list unchanged.
            Object result = false;
            
            try {
                result = Api.readNews(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }
        
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Any String result, including a full JSON page, is shown as a toast before it is
            // parsed.
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                   JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    // A total of "0" or "1" means there is only a single page, so paging is
                    // finished as soon as this page arrives.
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        newsIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        News news = new News(jsonObject);
                        // Items whose isTop is "1" are skipped, so pinned news never enters
                        // newslist.
                        if(!news.getIsTop().equals("1"))
                        newslist.add(news);
                    }
                    // newspage must hold an integer string. It advances only after the whole page
                    // has been parsed, so a parse failure leaves it unchanged and the same page is
                    // requested again.
                    newspage = String.valueOf(Integer.parseInt(newspage)+1);
                    // Paging is done once the counter passes the total. For example, with
                    // totalPages "3", loading page 3 moves the counter to "4", which equals 3+1,
                    // and the flag becomes true.
                    if (newspage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        newsIsRefreshed = true;
                    }
                    else{
                        newsIsRefreshed = false;
                    }
                }
            } catch (Exception e) {
                log.v(e.toString());

            }
            if(newsIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            // Runs even when parsing failed, so the footer and list always reflect the current
            // state.
            mNewsListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same paging scheme as the news task but for topics. There is no isTop filter here; every
     * item is added.
     */
    class sendReadTopicTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;

            try {
                result = Api.readTopic(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        topicIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        News news = new News(jsonObject);
                        topiclist.add(news);
                    }
                    // Advances topicpage only on a successful parse. It is compared with
                    // totalPages+1, as in the news task.
                    topicpage = String.valueOf(Integer.parseInt(topicpage)+1);
                    if (topicpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        topicIsRefreshed = true;
                    }
                    else{
                        topicIsRefreshed = false;
                    }
                }
            } catch (Exception e) {
                log.v(e.toString());

            }
            if(topicIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            topicListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Pages activities into activitylist using actpage. Parse errors are swallowed silently, with
     * no log.
     */
    class sendReadActivityTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;

            try {
                result = Api.readActivity(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        activityIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        Activity activity = new Activity(jsonObject);
                        activitylist.add(activity);
                    }
                    // Same rule as the other paged tasks: after page N of N, actpage becomes N+1
                    // and paging stops.
                    actpage = String.valueOf(Integer.parseInt(actpage)+1);
                    if (actpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        activityIsRefreshed = true;
                    }
                    else{
                        activityIsRefreshed = false;
                    }
                }

            } catch (Exception e) {
            }
            if(activityIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            activityAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Pages announcements into announcelist using annpage, following the same end-of-paging rule.
     */
    class sendReadAnnounceTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;

            try {
                result = Api.readAnnounce(arg0[0],arg0[1],arg0[2]);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            try {
                if(!result.equals("null"))
                {
                    JSONObject data = new JSONObject((String) result);
                    num = Integer.parseInt(data.get("count").toString());
                    totalpage = data.get("totalPages").toString();
                    if(totalpage.equals("1")||totalpage.equals("0")){
                        announceIsRefreshed = true;
                    }
                    JSONArray listdata = data.getJSONArray("data");
                    int length = listdata.length();
                    for(int i=0;i<length;i++){
                        JSONObject jsonObject = (JSONObject) listdata.get(i);
                        Announce announce = new Announce(jsonObject);
                        announcelist.add(announce);
                    }
                    annpage = String.valueOf(Integer.parseInt(annpage)+1);
                    if (annpage.equals(String.valueOf(Integer.parseInt(totalpage)+1))){
                        announceIsRefreshed = true;
                    }
                    else{
                        announceIsRefreshed = false;
                    }

                }
            } catch (Exception e) {}
            if(announceIsRefreshed){
                footertext.setText("没有更多数据");
            }else{
                footertext.setText("更多");
            }

            announceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds grouplist from scratch. Row 0 is always an empty header Group, and each section's
     * first item carries the section title.
     */
    class sendReadColleagueGroupTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                result =Api.readColleagueGroup(arg0[0], arg0[1]);
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            try {
                if(!result.equals("null")){
                    // Clearing before the header is added means repeated loads never duplicate
                    // rows.
                    grouplist.clear();
                    Group grouphead = new Group("");
                    grouplist.add(grouphead);
                    JSONObject data = new JSONObject((String) result);
                    // The server may send the literal string "null" for an empty "my" section. In
                    // that case the section is skipped.
                    if(!data.getString("my").equals(null)&&!data.getString("my").equals("null")){
                        JSONArray my = data.getJSONArray("my");
                        Log.v("总数据数=", String.valueOf(my.length()));
                        int length = my.length();
                        for(int i=0;i<length;i++){
                            JSONObject groupi = my.getJSONObject(i);
                            Group grouphere;
                            // Only the first group in a section gets the title, so the adapter can
                            // render a section heading above it.
                            if(i==0){
                                grouphere = new Group(groupi,"我管理的群组");
                            }else{
                                grouphere = new Group(groupi,"");
                            }
                            grouplist.add(grouphere);
                        }
                        Log.v("总数据数=", String.valueOf(my.length()));
                    }
                    // Unlike the "my" section, a literal "null" here reaches getJSONArray and
                    // throws. The groups already added from "my" are kept.
                    if(!data.getString("join").equals(null)){
                        JSONArray join = data.getJSONArray("join");
                        int joinlen = join.length();
                        for(int i=0;i<joinlen;i++){
                            JSONObject groupi = join.getJSONObject(i);
                            Group grouphere;
                            if(i==0){
                                grouphere = new Group(groupi,"我加入的群组");
                            }else{
                                grouphere = new Group(groupi,"");
                            }
                            grouplist.add(grouphere);
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                Log.v("err",e.toString());
            }
            Log.v("group.size()=", String.valueOf(grouplist.size()));
            // Also runs after errors, so the adapter ends up with at least the header row.
            mGrouplistAdapter.setList(grouplist);
            mGrouplistAdapter.notifyDataSetChanged();
            footertext.setText("");
        }

    }

    /**
     * Rebuilds selfgrouplist from a top-level JSON array. Row 0 is an empty header, and the first
     * entry is titled "私人通讯录".
     */
    class sendReadSelfColleagueGroupTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                result =Api.readSelfGroup(arg0[0], arg0[1]);
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            Log.v("result", result.toString());
            // Cleared and given its header before parsing, so a failed parse still leaves exactly
            // the header row.
            selfgrouplist.clear();
            SelfGroup grouphead = new SelfGroup("");
            selfgrouplist.add(grouphead);
            try {
                if(!result.toString().equals("null")){
                    JSONArray data = new JSONArray((String) result);

                    if(!data.equals(null)&&data.length()!=0){
                        int length = data.length();
                        for(int i=0;i<length;i++){
                            JSONObject groupi = data.getJSONObject(i);
                            SelfGroup grouphere;
                            if(i==0){
                                grouphere = new SelfGroup(groupi,"私人通讯录");
                            }else{
                                grouphere = new SelfGroup(groupi,"");
                            }
                            selfgrouplist.add(grouphere);
                        }
                    }

                }else{
                    Toast.makeText(getActivity(), "返回空数据,请检查网络", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                Log.v("err",e.toString());
            }
            Log.v("group.size()=", String.valueOf(selfgrouplist.size()));
            selfgrouplistAdapter.setList(selfgrouplist);
            selfgrouplistAdapter.notifyDataSetChanged();
            footertext.setText("");
        }

    }


    /**
     * Arguments are: two request parameters, a source flag where "local" prefers the database, and
     * an integer string that is forwarded as arg2. The remote call is used when the local
     * colleague table is empty.
     */
    class sendReadColleagueTask extends AsyncTask<String, Void, Object> {
        int fromwhatdb = 0;
        int showornot = 0;

        protected void onPreExecute() {
            ra.showProgressDialog();
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                showornot = Integer.parseInt(arg0[3]);
                // A non-"local" flag always forces a network read, even if cached rows exist.
                if(myColleagueSqlHelper.getAllMyColleague().size()==0||!arg0[2].equals("local")){
                    fromwhatdb = 1;
                    result =Api.readColleague(arg0[0], arg0[1]);
                }else{
                    result =myColleagueSqlHelper.getAllMyColleague();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            // Network results go to myhandler with arg1=1 and the data in obj. Local reads send
            // only what=0 to handler, which must reload from the database itself.
            if(fromwhatdb==1){
                android.os.Message msg = myhandler.obtainMessage();
                msg.arg1 = 1;
                msg.arg2 = showornot;
                msg.obj = result;
                msg.sendToTarget();

            }else {
                android.os.Message uimsg = new android.os.Message();
                uimsg.what = 0;
                uimsg.arg2 = showornot;
                handler.sendMessage(uimsg);
            }
        }

    }

    /**
     * Like sendReadDeptsTask, it caches network results and fills mPdfOutlinesCount. It sends no
     * handler message, and it dismisses the progress dialog only when parsing fails.
     */
    class sendReadDeptsTask2 extends AsyncTask<String, Void, Object> {
        int fromwhatdb = 0;

        protected void onPreExecute() {
            ra.showProgressDialog();
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                // Uses the cached departments unless none are stored or the flag is not "local".
                if(myDeptsSqlHelper.getMyDepts()==null||!arg0[2].equals("local")){
                    fromwhatdb = 1;
                    result =Api.readDepts(arg0[0], arg0[1]);
                }else{
                    result =myDeptsSqlHelper.getMyDepts();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            // The Boolean false check catches the default value left when the API call threw.
            if(result.equals("")||result.equals(null)||result.equals("false")||result.equals(false)){
                Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
            }else{

                if(fromwhatdb==1){
                    // Inserts the first time and updates afterwards, so only one cached depts
                    // record is kept.
                    if(myDeptsSqlHelper.getMyDepts()==null){
                        myDeptsSqlHelper.addDepts(result.toString());
                    }else {
                        myDeptsSqlHelper.updateMyDepts(result.toString());
                    }
                }

                try{
                    mPdfOutlinesCount.clear();
                    // Expects an array whose first element has a "child" array. Only those
                    // children become the top-level tree elements.
                    JSONArray  reslut_all=new JSONArray(result.toString());
                    JSONObject reslut_obj  = new JSONObject(reslut_all.get(0).toString());
                    JSONArray reslut_obj2=reslut_obj.getJSONArray("child");
                    for (int i=0;i<reslut_obj2.length();i++){
                        JSONObject result_jsoni = reslut_obj2.getJSONObject(i);
                        TreeElement element = new TreeElement(result_jsoni);
                        mPdfOutlinesCount.add(element);
                    }
                    // Returning here skips nothing after the try. This task leaves the dialog
                    // shown on success.
                    return;
                }catch (Exception e){
                    ra.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads departments from cache or network, refreshes the cache on a network read, and rebuilds
     * mPdfOutlinesCount. It always reports to handler with what=19900616.
     */
    class sendReadDeptsTask extends AsyncTask<String, Void, Object> {
        int fromwhatdb = 0;

        protected void onPreExecute() {
            ra.showProgressDialog();
        }

        protected Object doInBackground(String... arg0) {

            Object result = false;
            try {
                if(myDeptsSqlHelper.getMyDepts()==null||!arg0[2].equals("local")){
                    fromwhatdb = 1;
                    result =Api.readDepts(arg0[0], arg0[1]);
                }else{
                    result =myDeptsSqlHelper.getMyDepts();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Becomes true only when the tree parsed completely. It is reported as arg1 so the
            // receiver can tell success (1) from failure (0).
            boolean dep_loaded = false;
            if (result instanceof String) {
                ToastUtil.shortToast(result.toString());
            }
            if(result.equals("")||result.equals(null)||result.equals("false")||result.equals(false)){
                Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
            }else{

                // Only network results are written back, so a local read never rewrites the cache
                // with its own content.
                if(fromwhatdb==1){
                    if(myDeptsSqlHelper.getMyDepts()==null){
                        myDeptsSqlHelper.addDepts(result.toString());
                    }else {
                        myDeptsSqlHelper.updateMyDepts(result.toString());
                    }
                }

                try{
                    // Cleared first, so if parsing fails partway the list may hold only part of
                    // the tree, and dep_loaded stays false.
                    mPdfOutlinesCount.clear();
                    JSONArray  reslut_all=new JSONArray(result.toString());
                    JSONObject reslut_obj  = new JSONObject(reslut_all.get(0).toString());
                    JSONArray reslut_obj2=reslut_obj.getJSONArray("child");
                    for (int i=0;i<reslut_obj2.length();i++){
                        JSONObject result_jsoni = reslut_obj2.getJSONObject(i);
                        TreeElement element = new TreeElement(result_jsoni);
                        mPdfOutlinesCount.add(element);
                    }

                    dep_loaded = true;

                }catch (Exception e){
                    ra.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
            // Sent on every path, including the "数据错误" case, so the receiver always learns the
            // outcome.
            android.os.Message msg = new android.os.Message();
            msg.what = 19900616;
            if (dep_loaded) {
                msg.arg1 = 1;
            }else {
                msg.arg1 = 0;
            }
            handler.sendMessage(msg);
            // Dismissing again after the catch path is harmless and ensures the dialog closes on
            // every outcome.
            ra.dismissProgressDialog();
        }

    }

}
