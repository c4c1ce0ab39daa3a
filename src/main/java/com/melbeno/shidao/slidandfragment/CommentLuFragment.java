/*
 * Shows comments addressed to the user: it inflates a list view and, once the activity is created,
 * attaches a CommentMyListAdapter over an empty ListData and loads its first data.
 */
package com.melbeno.shidao.slidandfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbeno.sociax.adapter.CommentMyListAdapter;
import com.melbeno.sociax.adapter.SociaxListAdapter;
import com.melbeno.sociax.component.CommentMyList;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import net.melbeno.sociax.android.R;

/**
 * 评论我的
 *
 */
public class CommentLuFragment extends CommonFragment {
    private static final CommonLog log = LogFactory.createLog();

    /**
     * Both fields are public and stay null until onCreateView and onActivityCreated have run.
     */
    public CommentMyList commentList;
    public SociaxListAdapter commentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        log.e("CommentFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.notify_comment_main, null);
        commentList = (CommentMyList) view.findViewById(R.id.ml_comment_list);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadComment();
    }

    private void setupViews() {

    }

    private void loadComment() {

        ListData<SociaxItem> list = new ListData<SociaxItem>();
        commentAdapter = new CommentMyListAdapter(getActivity(), list);
        // The list receives the adapter, the current time in milliseconds and the activity in a
        // single call.
        commentList.setAdapter(commentAdapter, System.currentTimeMillis(), getActivity());
        // listView is assigned before loadInitData here, so the adapter already holds the list
        // when the initial load starts.
        commentAdapter.listView = commentList;
        commentAdapter.loadInitData();
    }


    @Override
    public void onDestroy() {
        log.e("CommentFragment onDestroy");
        super.onDestroy();
    }

}
