/*
 * Lets the user choose the capture video bitrate with three radio buttons: SD is 128, MD is 256
 * and HD is 512. onViewCreated reads nBitRate from the conference API's capture video config and
 * checks the matching button. It then attaches a listener that writes the chosen value back into
 * that same config object and sends event 119 through CDataManager.
 */
package com.dorraria.conf.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.im.util.MResource;

public class ConfSetConfParmFragment extends Fragment {

	private RadioButton mrbSD;
	private RadioButton mrbHD;
	private RadioButton mrbMD;
	private TbGlabolApp mApp = null;

	public ConfSetConfParmFragment() {
	}

	public static ConfSetConfParmFragment newInstance() {
		ConfSetConfParmFragment fragment = new ConfSetConfParmFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = TbGlabolApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				MResource.getIdByName(getActivity()
						.getApplicationContext(), "layout",
						"fragment_conf_menu_more_conf_parm"), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mrbSD = (RadioButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
						"conf_parm_rb_sd"));
		mrbMD = (RadioButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
						"conf_parm_rb_md"));
		mrbHD = (RadioButton) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
						"conf_parm_rb_hd"));

		// Any value other than 128, 256 or 512 leaves all three buttons unchecked.
		switch (mApp.mApiConference.getCapVideoConfig().nBitRate) {
		case 128:
			mrbSD.setChecked(true);
			break;
		case 256:
			mrbMD.setChecked(true);
			break;
		case 512:
			mrbHD.setChecked(true);
			break;

		default:
			break;
		}

		RadioGroup rgRate = (RadioGroup) view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id",
						"conf_parm_rg_bitrate"));
		// The listener is attached only after the initial setChecked, so showing the stored value
		// does not write it back or send event 119.
		rgRate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Matches by view id. If none matches, nBitRate stays unchanged but event 119 is
				// still sent. Note that HD (512) is checked before MD (256) here.
				if (checkedId == mrbSD.getId()) {
					mApp.mApiConference.getCapVideoConfig().nBitRate = 128;
				} else if (checkedId == mrbHD.getId()) {
					mApp.mApiConference.getCapVideoConfig().nBitRate = 512;
				} else if (checkedId == mrbMD.getId()) {
					mApp.mApiConference.getCapVideoConfig().nBitRate = 256;
				}

				// Sent after every change of selection. The new value travels only through the
				// shared config object, not as event data.
				CDataManager.getInstance().SendEvent(119);
			}
		});
	}

}
