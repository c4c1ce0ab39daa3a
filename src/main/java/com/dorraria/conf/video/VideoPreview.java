package com.dorraria.conf.video;

import android.hardware.Camera;

import com.dorraria.base.app.TbGlabolApp;

/**
 * Takes the local camera's preview frames: hands each to the media engine to be encoded and
 * sent, then gives its buffer back to the camera for the next frame.
 */
public class VideoPreview implements Camera.PreviewCallback {

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null) {
			return;
		}
		// The engine call must finish with the buffer before it goes back, because the camera may
		// then overwrite it.
		TbGlabolApp.getInstance().getTbConfMgr().MediaInputCaptureVideoData(data, data.length);
		if (camera != null) {
			// With buffered preview callbacks the camera fills only buffers that are given back.
			// Keeping this one would stop frames once all buffers are used.
			camera.addCallbackBuffer(data);
		}
	}
}
