package com.dorraria.conf.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.pdu.IDataHandle;

/**
 * What the conference shows: the shared data (its kind and its latest picture) and whether the
 * local and the remote video run. A new picture is announced with event 107; a change of what
 * there is to show sends the split that fits it as event 109 (EVENT_CONF_SPLIT_CHANGED).
 */
public class ConfDataEvent {
	/**
	 * One picture is kept per data kind and read through these fields; a new picture of a kind
	 * replaces the old one.
	 */
	public Bitmap mbmpWhiteBorad = null;
	public Bitmap mbmpDeskShare = null;
	public Bitmap mbmpAppShare = null;

	/** 0: no data, 1: application share, 2: desktop share, 3: whiteboard. */
	private int mnConfDataState = 0;
	private boolean mbLocalVideo = false;
	private boolean mbRemoteVideo = false;
	private TbGlabolApp mGlobalApp = null;

	public ConfDataEvent(TbGlabolApp globalApp) {
		mGlobalApp = globalApp;
	}

	public int getConfDateState() {
		return mnConfDataState;
	}

	/**
	 * Always sends a split, even when the kind has not changed.
	 */
	public void OnRecvConfDataType(int dataType) {
		mnConfDataState = dataType;
		_splitChanged();
	}

	/** Keeps the picture of the data kind it belongs to; that kind becomes the one shown. */
	public void onRecvConfData(int type, int size, byte[] buf) {
		// A buffer that does not decode gives null, and that null replaces the kept picture of its
		// kind.
		Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, size);
		if (type == 3) {
			mbmpWhiteBorad = bmp;
		} else if (type == 2) {
			mbmpDeskShare = bmp;
		} else if (type == 1) {
			mbmpAppShare = bmp;
		}
		// The split is sent again only when the kind changes, but event 107 follows every picture.
		// Any type other than 1–3 stores no picture yet still becomes the state.
		if (mnConfDataState != type) {
			mnConfDataState = type;
			_splitChanged();
		}
		CDataManager.getInstance().SendEvent(107);
	}

	public void OnRecvLocalVideoStatusChanged(boolean bVideo) {
		// Only a real change of the video sends a new split.
		if (mbLocalVideo != bVideo) {
			mbLocalVideo = bVideo;
			_splitChanged();
		}
	}

	public void OnRecvRemoteVideoStatusChanged(boolean bVideo) {
		if (mbRemoteVideo != bVideo) {
			mbRemoteVideo = bVideo;
			_splitChanged();
		}
	}

	/**
	 * Clears everything and sends no split or event.
	 */
	public void OnRecvLeaveConf() {
		mnConfDataState = 0;
		mbLocalVideo = false;
		mbRemoteVideo = false;
		mbmpWhiteBorad = null;
		mbmpDeskShare = null;
		mbmpAppShare = null;
	}

	public boolean showConfDataAndVideosData() {
		return mnConfDataState != 0 && (mbLocalVideo || mbRemoteVideo);
	}

	public boolean showNoConfDataVideosData() {
		return mnConfDataState == 0 && (mbLocalVideo || mbRemoteVideo);
	}

	public boolean hasRemoteAndLocalVideoData() {
		return mbRemoteVideo && mbLocalVideo;
	}

	public boolean hasRemoteAndNoLocalVideoData() {
		return mbRemoteVideo && !mbLocalVideo;
	}

	public boolean hasLocalAndNoRemoteVideoData() {
		return mbLocalVideo && !mbRemoteVideo;
	}

	public boolean showConfData() {
		return mnConfDataState != 0 && !mbLocalVideo && !mbRemoteVideo;
	}

	/** The split for what there is now, chosen as ConfSplitEvent.initSplit chooses it. */
	private void _splitChanged() {
		// 7 means nothing to show, 1 data with video, 4 both videos, 6 remote only, 5 local only,
		// 3 data only. One of the three video cases always matches, so 7 comes only when there is
		// neither data nor video.
		int split = 7;
		if (showConfDataAndVideosData()) {
			split = 1;
		} else if (showNoConfDataVideosData()) {
			if (hasRemoteAndLocalVideoData()) {
				split = 4;
			} else if (hasRemoteAndNoLocalVideoData()) {
				split = 6;
			} else if (hasLocalAndNoRemoteVideoData()) {
				split = 5;
			}
		} else if (showConfData()) {
			split = 3;
		}
		CDataManager.getInstance().SendEvent(IDataHandle.EVENT_CONF_SPLIT_CHANGED, split);
	}
}
