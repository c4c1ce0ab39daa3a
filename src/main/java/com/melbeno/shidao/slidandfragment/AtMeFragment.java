/*
 * Shows the list of items that mention the user: the view is inflated in onCreateView, and the
 * list is wired to an adapter and loaded once the activity exists.
 */
package com.melbeno.shidao.slidandfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbeno.sociax.adapter.AtomAdapter;
import com.melbeno.sociax.component.WeiboList;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;
import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import net.melbeno.sociax.android.R;

/**
 * 提到我的
 *
 */
public class AtMeFragment extends CommonFragment {
    private static final CommonLog log = LogFactory.createLog();

    private WeiboList atomList;
    private AtomAdapter atomAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.e("AtMeFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.e("AtMeFragment onCreateView");
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied; atomList must be found here because loadAtme uses it later, from
        // onActivityCreated.
        View view = inflater.inflate(R.layout.notify_at_main, null);
        atomList = (WeiboList) view.findViewById(R.id.ml_atom_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.e("AtMeFragment onActivityCreated");
        loadAtme();
    }

    private void setupViews() {

    }

    /**
     * Starts from an empty ListData and lets AtomAdapter fill it through loadInitData; the list
     * gets the activity as its context before the adapter is attached, and the adapter's listView
     * is assigned only after the initial load call.
     */
    private void loadAtme() {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        atomAdapter = new AtomAdapter(this.getActivity(), list);
        atomList.setContext(this.getActivity());
        atomList.setAdapter(atomAdapter);
        atomAdapter.loadInitData();
        atomAdapter.listView = atomList;
    }

    @Override
    public void onDestroy() {
        log.e("AtMeFragment onDestroy");
        super.onDestroy();
    }
}
