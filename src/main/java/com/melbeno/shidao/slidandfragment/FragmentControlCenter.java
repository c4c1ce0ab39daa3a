/*
 * Keeps one process-wide registry of FragmentModel objects keyed by string and built on demand by
 * the nested FragmentBuilder. Each typed getter looks up its key; if nothing is cached, it builds
 * the model through the matching builder method and stores it, so later calls get the same
 * fragment instance. The home model is the exception and is rebuilt on every call.
 * getFragmentModel and addFragmentModel work on the same map directly.
 */
package com.melbeno.shidao.slidandfragment;

import android.content.Context;

import com.melbeno.sociax.unit.CommonLog;
import com.melbeno.sociax.unit.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Fragment控制中心，全局统一控制
 *
 */
public class FragmentControlCenter {

    private Map<String, FragmentModel> mFragmentModelMaps = new HashMap<String, FragmentModel>();

    private static final CommonLog log = LogFactory.createLog();

    private Context mContext;

    private FragmentControlCenter(Context context) {
        this.mContext = context;
    }

    private static FragmentControlCenter instance = null;

    /**
     * The first caller's context is the one kept; later calls return the existing instance and
     * ignore their argument. Synchronization makes the null check and the creation happen once,
     * even when first calls run concurrently.
     */
    public static synchronized FragmentControlCenter getInstance(Context context) {
        if (instance == null) {
            instance = new FragmentControlCenter(context);
        }
        return instance;
    }

    /**
     * fragment内部建造类
     * 
     *
     */
    public static class FragmentBuilder {
        /**
         * These constants are the map keys used by the typed getters, and they are the values
         * getFragmentModel and addFragmentModel expect for those entries.
         */
        public static final String Home_FRAGMENT = "Home_FRAGMENT";

        public static final String System_Notice_FRAGMENT = "System_Notice_FRAGMENT";
        public static final String At_Me_FRAGMENT = "At_Me_FRAGMENT";
        public static final String Comment_FRAGMENT = "Comment_FRAGMENT";
        public static final String Digg_FRAGMENT = "Digg_FRAGMENT";

        //首页model，外部可复用
        public static FragmentModel getHomeFragmentModel() {
            HomeFragment homeFragment = new HomeFragment();
            //factory模式
            FragmentModel fragmentModel = new FragmentModel("主页", homeFragment);

            return fragmentModel;
        }

        /**
         * Like the other builder methods, this creates a new fragment on every call and wraps it
         * with a Chinese label; caching happens only in the outer getters.
         */
        public static FragmentModel getSystemNoticeFragmentModel() {
            SystemNoticeFragment sysNoticeFragment = new SystemNoticeFragment();
            //factory模式
            FragmentModel fragmentModel = new FragmentModel("系统通知", sysNoticeFragment);

            return fragmentModel;
        }

        public static FragmentModel getAtMeFragmentModel() {
            AtMeFragment atmeFragment = new AtMeFragment();
            //factory模式
            FragmentModel fragmentModel = new FragmentModel("提到我的", atmeFragment);

            return fragmentModel;
        }

        public static FragmentModel getCommentFragmentModel() {
            CommentLuFragment commentFragment = new CommentLuFragment();
            //factory模式
            FragmentModel fragmentModel = new FragmentModel("评论我的", commentFragment);

            return fragmentModel;
        }

        public static FragmentModel getDiggFragmentModel() {
            DiggFragment diggFragment = new DiggFragment();
            //factory模式
            FragmentModel fragmentModel = new FragmentModel("赞我的", diggFragment);

            return fragmentModel;
        }
    }

    public FragmentModel getHomeFragmentModel() {
        FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.Home_FRAGMENT);
        // 首页每次都重新创建
        fragmentModel = FragmentBuilder.getHomeFragmentModel();
        // Overwrites any earlier home entry, so getFragmentModel(Home_FRAGMENT) returns the newest
        // model and the map no longer holds the previous home fragment.
        mFragmentModelMaps.put(FragmentBuilder.Home_FRAGMENT, fragmentModel);
        return fragmentModel;
    }

    public FragmentModel getSystemNoticeFragmentModel() {

        FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.System_Notice_FRAGMENT);
        // Example: the first call finds null, builds a SystemNoticeFragment and stores it; a
        // second call finds that entry and returns the same model.
        if (fragmentModel == null) {
            fragmentModel = FragmentBuilder.getSystemNoticeFragmentModel();
            mFragmentModelMaps.put(FragmentBuilder.System_Notice_FRAGMENT, fragmentModel);
        }
        return fragmentModel;
    }

    public FragmentModel getAtMeFragmentModel() {
        FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.At_Me_FRAGMENT);
        if (fragmentModel == null) {
            fragmentModel = FragmentBuilder.getAtMeFragmentModel();
            mFragmentModelMaps.put(FragmentBuilder.At_Me_FRAGMENT, fragmentModel);
        }
        return fragmentModel;
    }

    public FragmentModel getCommentFragmentModel() {
        FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.Comment_FRAGMENT);
        if (fragmentModel == null) {
            fragmentModel = FragmentBuilder.getCommentFragmentModel();
            mFragmentModelMaps.put(FragmentBuilder.Comment_FRAGMENT, fragmentModel);
        }
        return fragmentModel;
    }

    public FragmentModel getDiggFragmentModel() {
        FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.Digg_FRAGMENT);
        if (fragmentModel == null) {
            fragmentModel = FragmentBuilder.getDiggFragmentModel();
            mFragmentModelMaps.put(FragmentBuilder.Digg_FRAGMENT, fragmentModel);
        }
        return fragmentModel;
    }

    /**
     * Returns null for a key that was never stored, including a builder key whose typed getter has
     * not been called yet.
     */
    public FragmentModel getFragmentModel(String className) {
        return mFragmentModelMaps.get(className);
    }

    /**
     * Storing under a key that already exists replaces its entry, so a model added under a builder
     * key is what that key's typed getter returns next.
     */
    public void addFragmentModel(String className, FragmentModel fmodel) {
        mFragmentModelMaps.put(className, fmodel);
    }
}
