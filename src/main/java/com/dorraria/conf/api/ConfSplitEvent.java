/*
 * Arranges the conference screen's three panes, which are the conference data container, the
 * remote video fragment and the local video fragment, into one of several split layouts, and lets
 * a double tap switch one pane to full screen and back. initSplit must run first: it loads the
 * display metrics that every size calculation reads, attaches this object as touch listener on the
 * three frames, and picks a split from the conference data event state before calling showSplit.
 * showSplit sets visibility and layout parameters for each split type, keeping panes at a 4:3
 * ratio through _VideoDetaWidth, and stores the type in mnSplitType so a later double tap can
 * restore it. The full-screen flag is shared between the touch path and doubleClkConfData, and the
 * touch timestamps belong to the touch path alone.
 */
package com.dorraria.conf.api;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.conf.activity.ConfWithDataActivity;
import com.dorraria.conf.fragment.LocalVideoFragment;
import com.dorraria.conf.fragment.RemoteVideoFragment;
import com.dorraria.im.util.MResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance is bound to one activity and looks up its views and fragments by resource name
 * through MResource at every use instead of caching them.
 */
public class ConfSplitEvent implements View.OnTouchListener {

    /**
     * Time of the first ACTION_DOWN of a pending double tap, or 0 when none is pending; msectTouch
     * holds the second down and is cleared right after use.
     */
    private long mFirtTouch = 0;
    private long msectTouch = 0;
    /**
     * Gap between the two downs in milliseconds, used only for the 500 ms test.
     */
    private long mDuration = 0;

    /**
     * True while a double tap or doubleClkConfData has put one pane in full screen; the next
     * toggle flips it back and re-applies mnSplitType.
     */
    private boolean mbFullScreen = false;

    /**
     * Last split type given to showSplit; onTouch reacts only for types 1 and 4, and leaving full
     * screen re-applies this value.
     */
    private int mnSplitType = 1;

    /**
     * Filled by initSplit; every width and height below is derived from it, so layout must not be
     * computed before initSplit has run.
     */
    private DisplayMetrics mmetrics = new DisplayMetrics();

    private TbGlabolApp mApp = null;
    private ConfWithDataActivity mContext = null;
    private Logger LOG = LoggerFactory.getLogger(ConfSplitEvent.class);

    public ConfSplitEvent(ConfWithDataActivity activty) {
        mContext = activty;
        mApp = TbGlabolApp.getInstance();
    }

    /**
     * Registers this object for touches on the local, remote and conference data frames;
     * _doubleTap tells them apart by view id.
     */
    private void _initListener() {
        mContext.findViewById(MResource.getIdByName(mContext.getApplicationContext(), "id",
                "frage_local_video")).setOnTouchListener(this);
        mContext.findViewById(
                MResource.getIdByName(mContext.getApplicationContext(), "id",
                        "frage_remote_video")).setOnTouchListener(this);
        mContext.findViewById(
                MResource.getIdByName(mContext.getApplicationContext(), "id",
                        "frage_conf_data")).setOnTouchListener(this);
    }

    public void initSplit() {
        // Screen size is loaded before any layout math, because every size below reads mmetrics.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mmetrics);

        _initListener();

        // 7 is the fallback when no test below matches, including video-only state with none of
        // the three stream checks true.
        int split = 7;
        // Data plus video is tested before video only, which comes before data only; inside the
        // video-only branch the split depends on which streams exist.
        if (mApp.mApiConference.getConfDataEvent()
                .showConfDataAndVideosData()) {
            split = 1;
        } else if (mApp.mApiConference.getConfDataEvent()
                .showNoConfDataVideosData()) {
            if (mApp.mApiConference.getConfDataEvent()
                    .hasRemoteAndLocalVideoData()) {
                split = 4;
            } else if (mApp.mApiConference.getConfDataEvent()
                    .hasRemoteAndNoLocalVideoData()) {
                split = 6;
            } else if (mApp.mApiConference.getConfDataEvent()
                    .hasLocalAndNoRemoteVideoData()) {
                split = 5;
            }
        } else if (mApp.mApiConference.getConfDataEvent().showConfData()) {
            split = 3;
        }
        showSplit(split);
    }

    public void showSplit(int split) {
        // Height available to the panes is the display height minus the content view's top offset,
        // for example 800 minus 80 gives 720.
        int itopen = mContext.getWindow()
                .findViewById(android.R.id.content).getTop();
        int ihFull = mmetrics.heightPixels - itopen;
        int iwFull = mmetrics.widthPixels;

        // Stored before any layout so onTouch and the full-screen restore see the current type.
        mnSplitType = split;

        LOG.debug("_showSplit,split," + split);

        // Both fragments are flagged visible first; cases that show only one pane hide the others
        // afterwards, so every case starts from the same fragment state.
        _setAllVideoShow();

        switch (mnSplitType) {
            // conference data beside remote and local video
            case 1: {
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setVisibility(View.VISIBLE);

                // Conference data takes five eighths of the width and video the rest; for 1280x720
                // that is 800 and 480.
                int iwConf = iwFull * 5 / 8;
                int iwVideo = iwFull - iwConf;

                // Largest 4:3 box in 800x720 is 800x600, centred with margins of 0 left and right
                // and 60 above and below.
                float idetaWConf = _VideoDetaWidth(iwConf, ihFull);
                int iUseWConf = (int) (idetaWConf);
                int iUseHConf = (int) (3.0f * idetaWConf / 4.0f);
                int iFillWC = (iwConf - iUseWConf) / 2;
                int iFillHC = (ihFull - iUseHConf) / 2;
                LinearLayout.LayoutParams lyoutParaConf = new LinearLayout.LayoutParams(
                        iUseWConf, iUseHConf);
                lyoutParaConf.setMargins(iFillWC, iFillHC, iFillWC, iFillHC);

                // Each video is fitted into half the data pane's height: _VideoDetaWidth(480, 300)
                // gives 400x300, so the side margins are 40 and iFillHV is 0.
                float idetaWVideo = _VideoDetaWidth(iwVideo, iUseHConf / 2);
                int iUseWVideo = (int) (idetaWVideo);
                int iUseHVideo = iUseWVideo * 3 / 4;
                int iFillWV = (iwVideo - iUseWVideo) / 2;
                // Gap between the two stacked videos; remote keeps the data pane's top margin and
                // local its bottom margin, so the stack matches the data pane, 60+300+0+300+60 =
                // 720.
                int iFillHV = iUseHConf / 2 - iUseHVideo;
                RelativeLayout.LayoutParams lyoutParaVideo1 = new RelativeLayout.LayoutParams(
                        iUseWVideo, iUseHVideo);
                lyoutParaVideo1.setMargins(iFillWV, iFillHC, iFillWV,
                        iFillHV);

                RelativeLayout.LayoutParams lyoutParaVideo2 = new RelativeLayout.LayoutParams(
                        iUseWVideo, iUseHVideo);
                lyoutParaVideo2.setMargins(iFillWV, iFillHV, iFillWV,
                        iFillHC);
                // Places the local frame directly under the remote one inside the RelativeLayout.
                lyoutParaVideo2.addRule(RelativeLayout.BELOW,
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video"));

                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setLayoutParams(
                        lyoutParaVideo1);

                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setLayoutParams(
                        lyoutParaVideo2);

                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setLayoutParams(lyoutParaConf);
            }
            break;
            // remote video full screen with local video as a small overlay
            case 4: {
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setVisibility(View.GONE);

                // Sizing uses half the width: for 1280x720, _VideoDetaWidth(640, 720) gives
                // 640x480, and the overlay is half of each side, 320x240.
                int iwVideo = iwFull / 2;
                float idetaWV = _VideoDetaWidth(iwVideo, ihFull);
                int iUseWV = (int) (idetaWV);
                int iUseHV = (int) (3.0f * idetaWV / 4.0f);

                // Remote video fills the largest centred 4:3 box of the whole area.
                _makeVideoFragFullScreen(MResource.getIdByName(
                        mContext.getApplicationContext(), "id",
                        "frage_remote_video"));

                int iHalfW = iUseWV / 2;
                int iHalfH = iUseHV / 2;
                RelativeLayout.LayoutParams lyoutParaV = new RelativeLayout.LayoutParams(
                        iHalfW, iHalfH);
                // The overlay is pinned to the bottom-left corner of its parent.
                lyoutParaV.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lyoutParaV.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setLayoutParams(
                        lyoutParaV);
                // Raised above the full-screen remote frame so the overlay is drawn on top.
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).bringToFront();
            }
            break;
            // conference data only, video container hidden
            case 3: {
                // Hides both video frames and the video container, then gives the data container
                // the full 4:3 box.
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setVisibility(
                        View.GONE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setVisibility(
                        View.GONE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).setVisibility(
                        View.GONE);
                _makeFullScreen(MResource.getIdByName(
                        mContext.getApplicationContext(), "id",
                        "fragment_container_conf_data"));
                // Besides the frames being GONE, the fragments' own visibility flags are cleared
                // too.
                _setLocalHide();
                _setRemoteHide();
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setVisibility(View.VISIBLE);
            }
            break;
            // conference data only, video container left as is
            case 7: {
                // Same as case 3, except fragment_container_video keeps whatever visibility it
                // already had.
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setVisibility(
                        View.GONE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setVisibility(
                        View.GONE);
                _makeFullScreen(MResource.getIdByName(
                        mContext.getApplicationContext(), "id",
                        "fragment_container_conf_data"));
                _setLocalHide();
                _setRemoteHide();
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setVisibility(View.VISIBLE);
            }
            break;
            // remote video only
            case 6: {
                // Only the remote frame and its container stay; remote fills the 4:3 box and the
                // local fragment is flagged hidden.
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setVisibility(View.GONE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setVisibility(
                        View.GONE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).setVisibility(
                        View.VISIBLE);

                _makeVideoFragFullScreen(MResource.getIdByName(
                        mContext.getApplicationContext(), "id",
                        "frage_remote_video"));
                _setLocalHide();
                // Brings the video container above its siblings so the full-screen remote frame is
                // not covered.
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).bringToFront();
            }
            break;
            // local video only
            case 5: {
                // Mirror of case 6 with local and remote swapped.
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")).setVisibility(
                        View.GONE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).setVisibility(
                        View.VISIBLE);
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_conf_data"))
                        .setVisibility(View.GONE);

                _makeVideoFragFullScreen(MResource.getIdByName(
                        mContext.getApplicationContext(), "id",
                        "frage_local_video"));
                _setRemoteHide();
                mContext.findViewById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "fragment_container_video")).bringToFront();
            }
            break;
            // Any other type only resets fragment visibility and changes no frame.
            default:
                break;
        }
        // Event 107 is posted through CDataManager after every split, including unrecognised
        // types.
        CDataManager.getInstance().SendEvent(107);
    }

    /**
     * Centres the largest 4:3 box of the available area in the view using LinearLayout margins;
     * for 1280x720 the box is 960x720 with 160 on each side and 0 above and below.
     */
    private void _makeFullScreen(int id) {
        int itopen = mContext.getWindow()
                .findViewById(android.R.id.content).getTop();
        int ihFull = mmetrics.heightPixels - itopen;
        int iwFull = mmetrics.widthPixels;
        float idetaW = _VideoDetaWidth(iwFull, ihFull);
        int iUseW = (int) (idetaW);
        int iUseH = (int) (3.0f * idetaW / 4.0f);
        int iFillW = (iwFull - iUseW) / 2;
        int iFillH = (ihFull - iUseH) / 2;
        LinearLayout.LayoutParams lyoutPara = new LinearLayout.LayoutParams(
                iUseW, iUseH);
        lyoutPara.setMargins(iFillW, iFillH, iFillW, iFillH);
        mContext.findViewById(id).setLayoutParams(lyoutPara);
    }

    /**
     * Same sizing as _makeFullScreen, but with RelativeLayout parameters, the kind this class uses
     * for the video frames.
     */
    private void _makeVideoFragFullScreen(int id) {
        int itopen = mContext.getWindow()
                .findViewById(android.R.id.content).getTop();
        int ihFull = mmetrics.heightPixels - itopen;
        int iwFull = mmetrics.widthPixels;
        float idetaW = _VideoDetaWidth(iwFull, ihFull);
        int iUseW = (int) (idetaW);
        int iUseH = (int) (3.0f * idetaW / 4.0f);
        int iFillW = (iwFull - iUseW) / 2;
        int iFillH = (ihFull - iUseH) / 2;
        RelativeLayout.LayoutParams lyoutPara = new RelativeLayout.LayoutParams(
                iUseW, iUseH);
        lyoutPara.setMargins(iFillW, iFillH, iFillW, iFillH);
        mContext.findViewById(id).setLayoutParams(lyoutPara);
    }

    // largest 4:3 width that fits into the given area
    private float _VideoDetaWidth(float iwidthOriginal, float iheightOriginal) {
        // An area wider than 4:3 is limited by height, e.g. 1280x720 gives 960; a narrower one is
        // limited by width, e.g. 600x720 gives 600. Callers take the height as three quarters of
        // the result, 720 and 450 here.
        float fdetaWidth = 0;
        if (iwidthOriginal * 3.0f / 4.0f >= iheightOriginal) {
            fdetaWidth = iheightOriginal * 4.0f / 3.0f;
        } else {
            fdetaWidth = iwidthOriginal;
        }
        return fdetaWidth;
    }

    /**
     * Returns true for every touch, so the frames consume all their events; only split types 1 and
     * 4 feed the double-tap detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mnSplitType == 4
                || mnSplitType == 1) {
            _doubleTap(event, v.getId());
        }
        return true;
    }

    /**
     * Both fragments are found by their container ids and flagged visible; the casts assume those
     * containers hold LocalVideoFragment and RemoteVideoFragment.
     */
    private void _setAllVideoShow() {
        LocalVideoFragment localVideo = ((LocalVideoFragment) mContext
                .getSupportFragmentManager()
                .findFragmentById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")));
        localVideo.setVisible(true);

        RemoteVideoFragment remoteVideo = ((RemoteVideoFragment) mContext
                .getSupportFragmentManager()
                .findFragmentById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")));
        remoteVideo.setVisible(true);
    }

    private void _setLocalHide() {
        LocalVideoFragment localVideo = ((LocalVideoFragment) mContext
                .getSupportFragmentManager()
                .findFragmentById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_local_video")));
        localVideo.setVisible(false);
    }

    private void _setRemoteHide() {
        RemoteVideoFragment remoteVideo = ((RemoteVideoFragment) mContext
                .getSupportFragmentManager()
                .findFragmentById(
                        MResource.getIdByName(mContext.getApplicationContext(),
                                "id", "frage_remote_video")));
        remoteVideo.setVisible(false);
    }

    // two touches within 500 ms toggle full screen for the touched view
    private void _doubleTap(MotionEvent event, int id) {
        // Only ACTION_DOWN is timed; ACTION_UP is ignored, so the gap runs from one press to the
        // next.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mFirtTouch == 0) {
                    mFirtTouch = System.currentTimeMillis();
                } else if (msectTouch == 0) {
                    msectTouch = System.currentTimeMillis();
                    // Second down: measure the gap, then clear both stamps so the next down starts
                    // a new pair.
                    mDuration = msectTouch - mFirtTouch;

                    mFirtTouch = 0;
                    msectTouch = 0;

                    // A gap of 1 to 499 ms counts as a double tap, e.g. 320 ms toggles full
                    // screen, while 700 ms makes this down the new first touch.
                    if (mDuration > 0 && mDuration < 500) {
                        RemoteVideoFragment remoteVideo = (RemoteVideoFragment) mContext
                                .getSupportFragmentManager().findFragmentById(
                                        MResource.getIdByName(
                                                mContext.getApplicationContext(),
                                                "id", "frage_remote_video"));
                        LocalVideoFragment localVideo = (LocalVideoFragment) mContext
                                .getSupportFragmentManager().findFragmentById(
                                        MResource.getIdByName(
                                                mContext.getApplicationContext(),
                                                "id", "frage_local_video"));

                        mbFullScreen = !mbFullScreen;

                        // Both fragments are flagged visible before a branch hides the one it does
                        // not show.
                        remoteVideo.setVisible(true);
                        localVideo.setVisible(true);

                        // Leaving full screen re-applies the stored split, which resets visibility
                        // and sizes.
                        if (mbFullScreen == false) {
                            showSplit(mnSplitType);
                        } else {
                            if (id == MResource.getIdByName(
                                    mContext.getApplicationContext(), "id",
                                    "frage_conf_data")) {

                            } else if (id == MResource.getIdByName(
                                    mContext.getApplicationContext(), "id",
                                    "frage_remote_video")) {
                                // Remote goes full screen: the data container and local frame are
                                // hidden and the local fragment is flagged hidden.
                                mContext.findViewById(
                                        MResource.getIdByName(mContext.getApplicationContext(), "id", "fragment_container_conf_data")).setVisibility(View.GONE);

                                mContext.findViewById(
                                        MResource.getIdByName(mContext.getApplicationContext(), "id", "frage_local_video")).setVisibility(View.GONE);

                                mContext.findViewById(
                                        MResource.getIdByName(mContext.getApplicationContext(), "id", "frage_remote_video")).setVisibility(View.VISIBLE);

                                _setLocalHide();
                                _makeVideoFragFullScreen(MResource.getIdByName(mContext.getApplicationContext(), "id", "frage_remote_video"));
                            } else if (id == MResource.getIdByName(mContext.getApplicationContext(), "id", "frage_local_video")) {
                                // Local goes full screen, mirroring the remote branch.
                                mContext.findViewById(
                                        MResource.getIdByName(mContext.getApplicationContext(), "id", "fragment_container_conf_data")).setVisibility(View.GONE);

                                mContext.findViewById(
                                        MResource.getIdByName(mContext.getApplicationContext(), "id", "frage_local_video")).setVisibility(View.VISIBLE);

                                mContext.findViewById(
                                        MResource.getIdByName(mContext.getApplicationContext(), "id", "frage_remote_video")).setVisibility(
                                        View.GONE);

                                _setRemoteHide();
                                _makeVideoFragFullScreen(MResource.getIdByName(mContext.getApplicationContext(), "id",
                                        "frage_local_video"));
                            }
                        }
                    } else {
                        mFirtTouch = System.currentTimeMillis();
                        msectTouch = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    /**
     * Toggles the conference data pane between full screen and the stored split, sharing
     * mbFullScreen with the double-tap path, so a double tap after entering here leaves full
     * screen.
     */
    public void doubleClkConfData() {
        mbFullScreen = !mbFullScreen;
        if (mbFullScreen == false) {
            showSplit(mnSplitType);
        } else {
            // Entering hides both video frames and gives the data container the full 4:3 box;
            // fragment_container_video keeps its visibility.
            mContext.findViewById(
                    MResource.getIdByName(mContext.getApplicationContext(),
                            "id", "frage_local_video")).setVisibility(View.GONE);
            mContext.findViewById(
                    MResource.getIdByName(mContext.getApplicationContext(),
                            "id", "frage_remote_video")).setVisibility(View.GONE);

            _makeFullScreen(MResource.getIdByName(
                    mContext.getApplicationContext(), "id",
                    "fragment_container_conf_data"));
            mContext.findViewById(
                    MResource.getIdByName(mContext.getApplicationContext(),
                            "id", "fragment_container_conf_data"))
                    .setVisibility(View.VISIBLE);
            // Posted here only on entering; the exit path gets event 107 from showSplit.
            CDataManager.getInstance().SendEvent(107);
        }
    }
}
