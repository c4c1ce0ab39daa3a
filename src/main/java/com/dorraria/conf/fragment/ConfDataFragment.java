/*
 * Shows the conference's shared content (whiteboard, desktop share, app share, or a default
 * background) in a GestureImageView. onCreate registers the fragment with CDataManager for event
 * type 107, gets the ConfDataEvent from the app's conference API, and decodes the default bitmap
 * once. Each 107 event reads the current state from that ConfDataEvent and puts the matching
 * bitmap into the view. onDestroy removes the handler, then recycles the default bitmap.
 */
package com.dorraria.conf.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.control.gestureview.GestureImageView;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.pdu.IDataHandle;
import com.dorraria.base.pdu.TBPduBase;
import com.dorraria.conf.api.ConfDataEvent;
import com.dorraria.im.util.BitmapUtil;
import com.dorraria.im.util.MResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfDataFragment extends Fragment implements IDataHandle{

	private GestureImageView mimgViewRemote = null;
	/**
	 * Default background, owned by this fragment: decoded once in onCreate, recycled and nulled in
	 * onDestroy, and shown only while the data state is 0.
	 */
	private Bitmap mDefultBmp = null;
	private TbGlabolApp mApp = null;
	private ConfDataEvent mConfDataEvent = null;
	private Logger LOG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so the handler stays registered for the
		// whole fragment lifetime, not just while the view exists.
		CDataManager.getInstance().SetEventHandler(107, this);
		mApp = TbGlabolApp.getInstance();
		LOG = LoggerFactory.getLogger(ConfDataFragment.class);
		mConfDataEvent = mApp.mApiConference.getConfDataEvent();
		if (mDefultBmp == null) {
			// The resource id is looked up by name through MResource, with 480 and 240 passed as
			// the requested width and height; the null check means the bitmap is never decoded
			// twice for one instance.
			mDefultBmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(),
					MResource.getIdByName(getActivity()
							.getApplicationContext(), "drawable",
							"meeting_default_bg"), 480, 240);		
		}
	}
	
	@Override
	public void onDestroy() {
		// The handler is removed before the bitmap is recycled, so no later 107 event can reach
		// handleEvent once the bitmap is gone.
		CDataManager.getInstance().RemoveEventHandler(107, this);
		super.onDestroy();
		
		// The isRecycled guard avoids recycling twice. Setting the field to null makes the state-0
		// branch in handleEvent skip it.
		if (mDefultBmp != null && !mDefultBmp.isRecycled()) {
			mDefultBmp.recycle();
			mDefultBmp = null;
		}
		
		mConfDataEvent = null;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(MResource.getIdByName(getActivity()
						.getApplicationContext(), "layout",
						"fragment_conf_conf_data"), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mimgViewRemote = (GestureImageView) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
								"view_conf_data"));
	}

	@Override
	public void handle(TBPduBase pdu) {
	}

	@Override
	public void handleEvent(int eventType, int nEventNum, Object eventData) {
		if (107 == eventType) {			
			// setInitScale runs on every 107 event, before the state is checked, even when no
			// bitmap ends up being replaced.
			mimgViewRemote.setInitScale();
			LOG.debug("handleEvent---mnConfDataState:" + mConfDataEvent.getConfDateState());
			// 3: whiteboard, 2: desktop share, 1: app share, 0: no data
			if (mConfDataEvent.getConfDateState() == 3) {
				// A null bitmap for the current state leaves whatever image was shown before; the
				// same holds for the other three branches.
				if (mConfDataEvent.mbmpWhiteBorad != null) {
					mimgViewRemote.setImageBitmap(mConfDataEvent.mbmpWhiteBorad);
					mimgViewRemote.invalidate();
				}
			}else if(mConfDataEvent.getConfDateState() == 2){
				if (mConfDataEvent.mbmpDeskShare != null) {
					mimgViewRemote.setImageBitmap(mConfDataEvent.mbmpDeskShare);	
					mimgViewRemote.invalidate();
				}				
			}else if(mConfDataEvent.getConfDateState() == 1){
				if (mConfDataEvent.mbmpAppShare != null) {
					mimgViewRemote.setImageBitmap(mConfDataEvent.mbmpAppShare);
					mimgViewRemote.invalidate();
				}
			} else if (mConfDataEvent.getConfDateState() == 0) {
				// The default image is set only while it is still usable, so an event arriving
				// after onDestroy does not show a recycled bitmap.
				if (mDefultBmp != null && !mDefultBmp.isRecycled()) {
					mimgViewRemote.setImageBitmap(mDefultBmp);
					mimgViewRemote.invalidate();
				}
			}
		}
	}
}
