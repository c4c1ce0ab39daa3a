package com.dorraria.conf.api;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.tb.conf.api.struct.CapVideoConfigure;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.pdu.IDataHandle;
import com.dorraria.base.pdu.TBPduBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relays the conference events of CDataManager to the conference screen while it lives: the
 * audio service bound (117, which starts the join), the conference closed (105), a new split of
 * the views (109), and a new video bit rate (119), which goes to the encoder. It also starts the
 * sending of the microphone's sound when the server allows it.
 */
public class ConfEventHandle implements IDataHandle {

	public interface IConfUI {
		void ConfUI_switchConforPstn();

		void ConfUI_showConf();

		void ConfUI_leaveConf(int reason, short conf_seqid);

		void ConfUI_switchBtnState(boolean bVoip);

		void ConfUI_audioServiceConnectSuc();

		void ConfUI_changeVoipVoice();

		void ConfUI_splitChange(int splitType);

		void ConfUI_fragDoubleClk();
	}

	/** The conference's audio: the codec the join asks for and the data port of its sound. */
	private static final int AUDIO_CODEC = 8;
	private static final int AUDIO_PORT = 10002;
	private static final int AUDIO_SAMPLE_RATE = 8000;
	/**
	 * Registration and removal share this list. A type added to handleEvent must also be added
	 * here, or it is never delivered.
	 */
	private static final int[] EVENTS = { EVENT_CONF_AUDIO_SERVICE_CONNECT_SUC, EVENT_CONF_LEAVAE_CONF,
			EVENT_CONF_SPLIT_CHANGED, EVENT_CONF_VIDEO_BITRATE };

	private IConfUI mConfUI = null;
	private TbGlabolApp mGlobalApp = null;
	private Logger LOG = LoggerFactory.getLogger(ConfEventHandle.class);

	public ConfEventHandle(IConfUI confUI, TbGlabolApp globalApp) {
		mConfUI = confUI;
		mGlobalApp = globalApp;
	}

	/**
	 * Call from the activity's creation and pair it with destroyActivity, or the handler stays
	 * registered after the screen is gone.
	 */
	public void createActivity(Activity activity) {
		for (int event : EVENTS) {
			CDataManager.getInstance().SetEventHandler(event, this);
		}
	}

	/**
	 * Removes exactly the handlers that createActivity set.
	 */
	public void destroyActivity() {
		for (int event : EVENTS) {
			CDataManager.getInstance().RemoveEventHandler(event, this);
		}
	}

	public void captureAudio() {
		// Minimum sizes in bytes for 8 kHz mono 16-bit PCM, one for playback and one for
		// recording; they are passed on unchecked.
		int nPlayBack = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		int nRecording = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The codec and port are the conference audio's; the return code is only logged.
		int nRet = mGlobalApp.mApiConference.getAudioEvent().getTbVoeMgr()
				.StartRecord(AUDIO_CODEC, AUDIO_PORT, nPlayBack, nRecording);
		LOG.debug("captureAudio,StartRecord,ret," + nRet);
	}

	@Override
	public void handleEvent(int type, int param, Object obj) {
		if (type == EVENT_CONF_AUDIO_SERVICE_CONNECT_SUC) {
			mConfUI.ConfUI_audioServiceConnectSuc();
		} else if (type == EVENT_CONF_LEAVAE_CONF) {
			// obj must be a Short, the conference sequence id; it is unboxed here, so null would
			// throw.
			mConfUI.ConfUI_leaveConf(param, (Short) obj);
		} else if (type == EVENT_CONF_SPLIT_CHANGED) {
			mConfUI.ConfUI_splitChange(param);
		} else if (type == EVENT_CONF_VIDEO_BITRATE) {
			// The rate comes from the capture configuration, not from param, and the whole
			// configuration is applied to the encoder again.
			CapVideoConfigure config = mGlobalApp.mApiConference.getCapVideoConfig();
			boolean bRet = mGlobalApp.getTbConfMgr().TbMedia_UpdateEncodeParam(config.nVideoId, config.nWidth,
					config.nHeight, config.nFPS, config.nBitRate, config.StreamType, config.CodecType);
			LOG.debug("UpdateEncodeParam,bitrate," + config.nBitRate + ",ret," + bRet);
		}
	}

	@Override
	public void handle(TBPduBase pdu) {
	}
}
