/*
 * Shows the local camera preview during a conference and starts or stops outgoing video capture
 * when CDataManager delivers events under tag 102. The fragment registers for that tag in onCreate
 * and unregisters in onDestroy. handleEvent sets mbVideoEnbale, which onResume and onPause read to
 * decide whether to reopen or close the camera across lifecycle changes. Once CameraPreview
 * reports a running preview, frames go through a callback buffer to a VideoPreview. The code makes
 * the camera-switch button visible only when a front camera exists and capture starts, and a
 * one-second delayed handler message debounces its clicks.
 */
package com.dorraria.conf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tb.conf.api.struct.CapVideoConfigure;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.control.CameraPreview;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.pdu.IDataHandle;
import com.dorraria.base.pdu.TBPduBase;
import com.dorraria.conf.video.VideoPreview;
import com.dorraria.im.util.MResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalVideoFragment extends Fragment implements	CameraPreview.ICameraPreview, IDataHandle
{
	/**
	 * Created in onCreate, so no callback before onCreate may log.
	 */
	private Logger LOG;
	private CameraPreview mPreview;
	private VideoPreview mVideoPreview	   = null;
	private View mbtnSwitchCamera = null;
	private TbGlabolApp mApp = null;
	/**
	 * Cleared in onCreateView when no front camera is found; every later show or hide of the
	 * switch button checks it first.
	 */
	private boolean mbhasFrontCamera = true;
	/**
	 * True from event type 1 until type 2; types 3 and 4 open or close the camera without changing
	 * it.
	 */
	private boolean mbVideoEnbale = false;

	private Handler mhandlerLocalVideo = null;
	/**
	 * Set by a switch click and cleared by handler message 1 one second later; clicks in between
	 * are only logged.
	 */
	private boolean mbVideoChanged = false;

	public LocalVideoFragment()
	{
		// Handler(Callback) binds to the looper of the thread that constructs the fragment, so the
		// delayed message runs there.
		mhandlerLocalVideo = new Handler(new LocalVideoHandlerCallback());
	}
	
	private class LocalVideoHandlerCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Returning false for any other what value lets the Handler fall back to its own
			// handleMessage.
			boolean breturn = true;
			if (1 == msg.what) {
				mbVideoChanged = false;
			} else {
				breturn = false;
			}
			return breturn;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registration happens before any view exists, so handleEvent can run while mPreview is
		// still null; the null checks below cover that.
		CDataManager.getInstance().SetEventHandler(102, this);
		mApp = TbGlabolApp.getInstance();
		LOG = LoggerFactory.getLogger(LocalVideoFragment.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				MResource.getIdByName(getActivity().getApplicationContext(), "layout","fragment_conf_local_video"), container,
				false);
		mPreview = (CameraPreview) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "view_local_video"));
		mPreview.setActivity(getActivity());
		mbtnSwitchCamera = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "btn_change_camera"));
		// A result of -1 means no front camera: the button is hidden and never gets a click
		// listener.
		if (-1 == mPreview.FindFrontCamera())
		{
			mbtnSwitchCamera.setVisibility(View.INVISIBLE);
			mbhasFrontCamera = false;
		}
		else
		{
			mbtnSwitchCamera.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mbVideoChanged)
					{
						LOG.debug("video has changed");
					} else
					{
						mbVideoChanged = true;
						if (null != mPreview)
						{
							mPreview.changCamera((byte)1, 0, 0, 0);
						}
						// Message 1 arrives after 1000 ms and clears mbVideoChanged, which allows
						// the next switch.
						mhandlerLocalVideo.sendEmptyMessageDelayed(1, 1000);
					}
				}
			});
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Without this callback, OnCamerPreview and OnStopCamerPreview would never run and no
		// frames would reach VideoPreview.
		mPreview.setCallBack(this);
		// The VideoPreview survives view recreation and is dropped only in onDestroy.
		if (mVideoPreview == null)
		{
			mVideoPreview = new VideoPreview();
		}
		
		if (null != mPreview)
		{
			mPreview.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(),"drawable", "screen_bg"));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (mbVideoEnbale && null != mPreview)
		{
			mPreview.openCamera();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (mbVideoEnbale && null != mPreview)
		{
			mPreview.closeCamera();
		}
	}

	@Override
	public void OnCamerPreview()
	{
		// With setPreviewCallbackWithBuffer, the camera delivers frames only into buffers queued
		// by addCallbackBuffer, so the buffer is queued before the callback is attached.
		mPreview.getCamera().addCallbackBuffer(mApp.mApiConference.getCallbackBuffer());
		mPreview.getCamera().setPreviewCallbackWithBuffer(mVideoPreview);
	}

	@Override
	public void OnStopCamerPreview()
	{
		// Detaching the callback stops frames from reaching VideoPreview once the preview stops.
		mPreview.getCamera().setPreviewCallbackWithBuffer(null);
	}

	@Override
	public void onDestroy()
	{
		LOG.debug("onDestroy");
		super.onDestroy();
		if (mPreview != null)
		{
			mPreview.closeCamera();
		}
		// Unregistering stops CDataManager from calling a destroyed fragment.
		CDataManager.getInstance().RemoveEventHandler(102, this);
		mVideoPreview = null;
		LOG.debug("onDestroy,end");
	}

	@Override
	public void handle(TBPduBase pdu)
	{

	}

	@Override
	public void handleEvent(int tag, int type, Object data)
	{
		LOG.debug("handleEvent,arg," + type);
		// Types under tag 102: 1 starts capture, 2 stops capture and restores the idle look, 3 and
		// 4 only open or close the camera, and 5 and 6 restart capture with new settings. Any
		// other tag or type is ignored.
		if (102 == tag)
		{
			if (1 == type)
			{
				mbVideoEnbale = true;
				_captrueVideo();
			} else if (2 == type)
			{
				mbVideoEnbale = false;
				if (null != mPreview)
				{
					mPreview.closeCamera();
				}
				boolean bRet = mApp.getTbConfMgr().MediaStopCaptrueVideo(mApp.mApiConference.getCapVideoConfig().nVideoId);
				LOG.debug("handleEvent---stop video bRet:" + bRet);

				if (null != mPreview)
				{
					mPreview.setBackgroundResource(MResource
							.getIdByName(getActivity().getApplicationContext(), "drawable", "screen_bg"));
				}

				if (mbhasFrontCamera && null != mbtnSwitchCamera)
				{
					mbtnSwitchCamera.setVisibility(View.INVISIBLE);
				}
			} else if (3 == type)
			{
				if (null != mPreview)
				{
					mPreview.openCamera();
				}
			} else if (4 == type)
			{
				if (null != mPreview)
				{
					mPreview.closeCamera();
				}
			} else if (5 == type)
			{
				if (mbVideoEnbale)
				{
					// Acts only while capture is enabled: it stops the current stream, writes
					// 160x120, bitrate 64 and id 2 into the returned config, fetches the config
					// again and starts capture with its fields.
					CapVideoConfigure config = mApp.mApiConference.getCapVideoConfig();
					boolean bRet = mApp.getTbConfMgr().MediaStopCaptrueVideo(config.nVideoId);
					LOG.debug("handleEvent---stop video 5 bRet:" + bRet);

					config.nBitRate = 64;
					config.nWidth = 160;
					config.nHeight = 120;
					config.nVideoId = 2;

					config = mApp.mApiConference.getCapVideoConfig();
					bRet = mApp.getTbConfMgr().MediaCaptureVideo(config.nVideoId, config.nWidth,
							config.nHeight, config.nFPS, config.nBitRate, config.StreamType, config.CodecType);
					LOG.debug("handleEvent---5 capture video result:" + bRet);
				}
			} else if (6 == type)
			{
				if (mbVideoEnbale)
				{
					CapVideoConfigure config = mApp.mApiConference.getCapVideoConfig();
					boolean bRet = mApp.getTbConfMgr().MediaStopCaptrueVideo(config.nVideoId);
					LOG.debug("handleEvent---stop video 6 bRet:" + bRet);

					// Same sequence as type 5, with 320x240, bitrate 128 and id 1.
					config.nBitRate = 128;
					config.nWidth = 320;
					config.nHeight = 240;
					config.nVideoId = 1;

					config = mApp.mApiConference.getCapVideoConfig();
					bRet = mApp.getTbConfMgr().MediaCaptureVideo(config.nVideoId, config.nWidth,
							config.nHeight, config.nFPS, config.nBitRate, config.StreamType, config.CodecType);
					LOG.debug("handleEvent---6 capture video result:" + bRet);
				}
			}
		}
	}

	private void _captrueVideo()
	{
		LOG.debug("_captrueVideo");
		// The camera is opened before MediaCaptureVideo is called, and the placeholder background
		// is cleared afterward so the live preview shows through.
		if (null != mPreview)
		{
			mPreview.openCamera();
		}
		CapVideoConfigure config = mApp.mApiConference.getCapVideoConfig();
		boolean bRet = mApp.getTbConfMgr().MediaCaptureVideo(config.nVideoId, config.nWidth,
				config.nHeight, config.nFPS, config.nBitRate, config.StreamType, config.CodecType);
		LOG.debug("_captrueVideo---capture video result:" + bRet);
		if (null != mPreview)
		{
			mPreview.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}

		if (mbhasFrontCamera && null != mbtnSwitchCamera)
		{
			mbtnSwitchCamera.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * GONE, rather than INVISIBLE, also frees the preview's layout space.
	 */
	public void setVisible(boolean bShow)
	{
		if (null != mPreview)
		{
			mPreview.setVisibility((bShow) ? View.VISIBLE : View.GONE);
		}
	}
}
