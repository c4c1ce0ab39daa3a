/*
 * Renders one remote participant's video, identified by sUid, into a SurfaceView through the
 * conference manager. Playback starts only after both enableVideo and surfaceCreated have run, and
 * whichever runs second calls MediaStartPlayVideo. mbHasPlay records a started stream, so a later
 * start request becomes MediaUpdateRenderWindow instead. Surface callbacks leave playback alone
 * while sUid is still -1. Either surfaceDestroyed or disableVideo stops playback. Only
 * disableVideo also clears the enabled flag, so a stream stopped by surface loss restarts when a
 * new surface is created.
 */
package com.dorraria.conf.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.IDataHandle;
import com.dorraria.base.pdu.TBPduBase;
import com.dorraria.im.util.MResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteVideoFragment extends Fragment implements SurfaceHolder.Callback, IDataHandle
{
	private Logger LOG;
	private SurfaceView mSurfaceViewRemote = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * The value -1 means no participant is assigned; setUid replaces it.
	 */
	private short sUid	= -1;
	/**
	 * Layout value passed to every start and update call; set by setUid and by updateVideoWnd
	 * while playing.
	 */
	private int mLayoutType = 1;
	private boolean mbVideoEnable = false;
	/**
	 * True between MediaStartPlayVideo and MediaStopPlayVideo; decides between starting and
	 * updating.
	 */
	private boolean mbHasPlay = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LOG = LoggerFactory.getLogger(RemoteVideoFragment.class);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "fragment_conf_recv_video"), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mSurfaceViewRemote = (SurfaceView) view.findViewById(MResource.getIdByName(getActivity()
						.getApplicationContext(), "id", "view_recv_video"));
		// surfaceCreated may now come before or after enableVideo, and both orders lead to
		// playback.
		mSurfaceViewRemote.getHolder().addCallback(this);
		mSurfaceViewRemote.getHolder().setFormat(PixelFormat.TRANSLUCENT); // 让remote control surfaceview支持透明
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		LOG.debug("surfaceChanged,uid" + sUid);
		if (null != holder)
		{
			mSurfaceHolder = holder;
			// surfaceChanged only moves an already playing stream onto the holder's surface; it
			// never starts one.
			if (-1 != sUid)
			{
				if (mbHasPlay)
				{
					boolean ret = TbGlabolApp.getInstance().getTbConfMgr().MediaUpdateRenderWindow(sUid, holder.getSurface(), mLayoutType);
					LOG.debug("surfaceChanged,uid" + sUid + ",ret," + ret);
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		LOG.debug("surfaceCreated,uid" + sUid);
		if (null != holder)
		{
			mSurfaceHolder = holder;
			// If enableVideo has not run yet, the holder is only stored, and enableVideo starts
			// playback later with it.
			if (-1 != sUid && mbVideoEnable)
			{
				if (!mbHasPlay)
				{
					mbHasPlay = true;
					boolean bRet = TbGlabolApp.getInstance().getTbConfMgr().MediaStartPlayVideo(sUid, holder.getSurface(), 1, 1, mLayoutType);
					LOG.debug("surfaceCreated,uid" + sUid + ",ret:" + bRet);
				} else
				{
					boolean ret = TbGlabolApp.getInstance().getTbConfMgr().MediaUpdateRenderWindow(sUid, holder.getSurface(), mLayoutType);
					LOG.debug("surfaceCreated,update,uid" + sUid + ",ret," + ret);
				}
			}

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		LOG.debug("surfaceDestroyed,uid" + sUid);
		// Stops whenever a uid is set, but keeps mbVideoEnable, so the next surfaceCreated starts
		// playback again.
		if (-1 != sUid)
		{
			int nRet = TbGlabolApp.getInstance().getTbConfMgr().MediaStopPlayVideo(sUid);
			LOG.debug("surfaceDestroyed,uid" + sUid + ",ret:" + nRet);
			mSurfaceHolder = null;
			mbHasPlay = false;
		}
	}

	@Override
	public void handle(TBPduBase pdu)
	{

	}

	@Override
	public void handleEvent(int tag, int type, Object data)
	{
	}

	public void enableVideo()
	{
		LOG.debug("enableVideo,enter--uid" + sUid);
		// The flag is set before the surface checks, so when no surface exists yet, surfaceCreated
		// does the start instead.
		if (mbVideoEnable)
		{
			LOG.debug("enableVideo,mbVideoEnable--uid" + sUid);
		} else
		{
			mbVideoEnable = true;
			if (null == mSurfaceViewRemote)
			{
				LOG.debug("enableVideo,null == mSurfaceViewRemote--uid" + sUid);
			} else
			{
				mSurfaceViewRemote.setBackgroundColor(android.graphics.Color.TRANSPARENT);

				if(null == mSurfaceHolder)
				{
					LOG.debug("enableVideo--mSurfaceHolder  null,uid" + sUid);
				}
				else if (null == mSurfaceHolder.getSurface())
				{
					LOG.debug("enableVideo--mSurfaceHolder getSurface  null,uid" + sUid);
				}
				else
				{
					if (!mbHasPlay)
					{
						mbHasPlay = true;
						boolean bRet = TbGlabolApp.getInstance().getTbConfMgr().MediaStartPlayVideo(sUid, mSurfaceHolder.getSurface(), 1, 1, mLayoutType);
						LOG.debug("enableVideo,uid" + sUid + ",ret:" + bRet);
					} else
					{
						boolean bRet = TbGlabolApp.getInstance().getTbConfMgr().MediaUpdateRenderWindow(sUid, mSurfaceHolder.getSurface(), mLayoutType);
						LOG.debug("enableVideo--update,uid" + sUid + ",ret:" + bRet);
					}
					mbVideoEnable = true;
					LOG.debug("enableVideo,leave--uid" + sUid);
				}
			}
		}
	}

	public void updateVideoWnd(int nCount)
	{
		if(null == mSurfaceHolder)
		{
			LOG.debug("updateVideoWnd--mSurfaceHolder  null,uid" + sUid);
		}
		else
		{
			// When nothing is playing, nCount is dropped and mLayoutType is not changed.
			if (mbHasPlay)
			{
				mLayoutType = nCount;
				boolean bRet = TbGlabolApp.getInstance().getTbConfMgr().MediaUpdateRenderWindow(sUid, mSurfaceHolder.getSurface(), nCount);
				LOG.debug("updateVideoWnd,uid" + sUid + "ret:" + bRet);
			}
		}
	}

	public void disableVideo()
	{

		LOG.debug("disableVideo,enter,uid" + sUid);
		// Nothing to do when video is not enabled or the view was never created; the flag stays as
		// it is in both cases.
		if (!mbVideoEnable)
		{
			LOG.debug("disableVideo--mbVideoEnable,uid" + sUid);
		} else if (null == mSurfaceViewRemote)
		{
			LOG.debug("disableVideo--mSurfaceViewRemote  null,uid" + sUid);
		} else
		{

			mSurfaceViewRemote.setBackgroundResource(MResource.getIdByName(getActivity().getApplicationContext(), "drawable", "screen_bg"));
			if (mbHasPlay)
			{
				int nRet = TbGlabolApp.getInstance().getTbConfMgr().MediaStopPlayVideo(sUid);
				LOG.debug("disableVideo,uid" + sUid + "ret:" + nRet);
				mbHasPlay = false;
			}
			// Cleared here, unlike in surfaceDestroyed, so a recreated surface will not restart
			// playback.
			mbVideoEnable = false;
			LOG.debug("disableVideo,leave,uid" + sUid);
		}
	}


	/**
	 * Stores values only; the next start or update call uses them.
	 */
	public void setUid(short nUid,int nLayoyCount)
	{
		sUid = nUid;
		mLayoutType = nLayoyCount;
	}
	
	public short getUid()
	{
		return sUid;
	}

	/**
	 * GONE also frees the view's layout space.
	 */
	public void setVisible(boolean bShow)
	{
		if(null != mSurfaceViewRemote)
		mSurfaceViewRemote.setVisibility((bShow)?View.VISIBLE:View.GONE);
	}

}
