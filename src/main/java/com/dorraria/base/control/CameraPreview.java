/*
 * Shows a live camera preview on a SurfaceView and keeps the camera in step with the surface's
 * life cycle. Two flags, one for an open camera and one for a ready surface, decide when preview
 * starts. openCamera starts it at once if the surface is ready, otherwise surfaceChanged starts it
 * later. changCamera stops preview and then either switches camera id or applies a new size.
 * _startCamera sets the display orientation from the camera's mounting angle and the screen
 * rotation, sets the preview size and tells the callback before starting. The callback is also
 * told each time preview stops.
 */
package com.dorraria.base.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraPreview extends SurfaceView implements
		android.view.SurfaceHolder.Callback {
	/**
	 * Values for changCamera's changeField: 0x01 switches the camera and 0x03 changes the preview
	 * size.
	 */
	public static final byte CHANGEFIELD_CAMERA = 0x01;
	public static final byte CHANGEFIELD_RESULATION = 0x03;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	public Camera getCamera() {
		return mCamera;
	}

	private boolean mPreviewRunning = false;
	private ICameraPreview mCallback;
	private int mPreviewWidth = 320;
	private int mPreviewHeight = 240;
	/**
	 * Starts at the CAMERA_FACING_FRONT constant, which openCamera compares with the index
	 * FindFrontCamera returns.
	 */
	private int mCurrentId = CameraInfo.CAMERA_FACING_FRONT;
	private Activity mCurrentActivity;
	private boolean mbOpenCamera = false;
	private boolean mbSurfaceCreate = false;
	private Logger LOG = LoggerFactory.getLogger(CameraPreview.class);

	public CameraPreview(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Does nothing while the open flag is set. A failed open leaves mCamera null and the flag
	 * false.
	 */
	public void openCamera() {
		LOG.debug("openCamera,enter");
		if (!mbOpenCamera) {
			int frontCamerId = FindFrontCamera();
			if (-1 == frontCamerId || frontCamerId != mCurrentId) {
				try {
					// Camera.open() with no argument opens the first back-facing camera.
					// mCurrentId is not updated in this branch.
					mCamera = Camera.open(); // 打开后置摄像头
				} catch (Exception e) {
					mCamera = null;
					LOG.debug("openCamera failed: " + e.getMessage());
					return;
				}
			} else {
				mCurrentId = frontCamerId;
				try {
					mCamera = Camera.open(frontCamerId);
				} catch (RuntimeException e) {
					mCamera = null;
					return;
				}
			}

			if (mHolder != null) {
				if (null != mHolder.getSurface()) {
					if (mbSurfaceCreate) {
						_startCamera();
					}

					// The open flag is set only when the holder has a surface, so a call made
					// without one opens the camera but leaves the flag false.
					mbOpenCamera = true;
					LOG.debug("openCamera,leave");
				}
			}

		}
	}

	public void changeCamera() {
		_startCamera();
	}

	public void closeCamera() {
		_releaseCamera();
		mbOpenCamera = false;
	}

	public void setActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("", "surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("", "surfaceDestroyed");
		mbSurfaceCreate = false;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mHolder != null) {
			if (null != mHolder.getSurface()) {
				mbSurfaceCreate = true;
				if (mbOpenCamera) {
					changeCamera();
				}
			}
		}
	}
	
	/**
	 * Returns the index of the first front-facing camera, or -1 if there is none. FindBackCamera
	 * does the same for the back-facing one.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public int FindFrontCamera() {
		CameraInfo cameraInfo = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
				return camIdx;
		}

		return -1;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public int FindBackCamera() {
		CameraInfo cameraInfo = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK)
				return camIdx;
		}

		return -1;
	}

	/**
	 * Preview is stopped first for every changeField. nFps is not read, and an unknown field
	 * leaves preview stopped.
	 */
	public void changCamera(byte changeField, int nWidth, int nHeight, int nFps) {
		LOG.debug("changCamera,enter");
		_stopCamera();
		switch (changeField) {
		case CHANGEFIELD_CAMERA: {
			_releaseCamera();
			// Toggles between ids 0 and 1: 0 becomes 1, and any other id becomes 0.
			if (mCurrentId == 0) {
				mCurrentId = 1;
			} else {
				mCurrentId = 0;
			}
			try {
				mCamera = Camera.open(mCurrentId);
			} catch (Exception e) {
				mCamera = null;
			}
			if (null != mCamera) {
				_startCamera();
			}
			break;
		}
		// The new size is stored before restarting, so later starts also use it.
		case CHANGEFIELD_RESULATION: {
			mPreviewWidth = nWidth;
			mPreviewHeight = nHeight;
			_startCamera();
			break;
		}
		default:
			break;
		}
		LOG.debug("changCamera,leave");
	}

	private void _releaseCamera() {
		LOG.debug("_releaseCamera,enter");
		if (null != mCamera) {
			// Preview is stopped first so the callback is told before release.
			if (mPreviewRunning == true) {
				_stopCamera();
			}
			mCamera.release();
			mCamera = null;
			LOG.debug("_releaseCamera,leave");
		}
	}

	private void _stopCamera() {
		LOG.debug("_stopCamera,enter");
		if (null != mCamera) {
			mCamera.stopPreview();
			if (mCallback != null) {
				mCallback.OnStopCamerPreview();
			}
			mPreviewRunning = false;
			LOG.debug("_stopCamera,leave");
		}
	}

	/**
	 * Does nothing when no camera is open. If preview is running, it is stopped and the callback
	 * is told before the new settings are applied.
	 */
	private void _startCamera() {
		LOG.debug("_startCamera,enter");
		if (null != mCamera) {
			if (mPreviewRunning == true) {
				mCamera.stopPreview();
				if (mCallback != null) {
					mCallback.OnStopCamerPreview();
				}
			}

			Parameters p = mCamera.getParameters();

			// 根据相机信息和屏幕旋转计算预览方向
			int degrees = getDisplayRotation(mCurrentActivity);
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			// Orientation is computed from the info of mCurrentId, or camera 0 when that id does
			// not exist.
			android.hardware.Camera.getCameraInfo(
					mCurrentId < Camera.getNumberOfCameras() ? mCurrentId : 0, info);
			int result;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front cameras are mirrored. With orientation 270 and degrees 90: (270+90)%360 =
				// 0, then (360-0)%360 = 0.
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				// With a back camera at orientation 90 and degrees 0: (90-0+360)%360 = 90. Adding
				// 360 keeps the result from going negative.
				result = (info.orientation - degrees + 360) % 360;
			}
			mCamera.setDisplayOrientation(result);

			p.setPreviewSize(mPreviewWidth, mPreviewHeight);
			mCamera.setParameters(p);

			try {
				// A failure here releases the camera, so later starts do nothing until the camera
				// is opened again.
				mCamera.setPreviewDisplay(mHolder);
			} catch (Exception ex) {
				LOG.debug("Error starting camera preview: " + ex.getMessage());
				mCamera.release();
				mCamera = null;
				mPreviewRunning = false;
				return;
			}

			if (mCallback != null) {
				mCallback.OnCamerPreview();
			}
			mCamera.startPreview();
			mPreviewRunning = true;
			LOG.debug("_startCamera,leave");
		}
	}

	/**
	 * Maps the display's Surface.ROTATION_* value to degrees. It returns 0 below API 8, and the
	 * activity must not be null on API 8 or later.
	 */
	public static int getDisplayRotation(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			int rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			switch (rotation) {

			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
			}
		}
		return 0;
	}

	public void setCallBack(ICameraPreview callback) {
		mCallback = callback;
	}

	public static interface ICameraPreview {
		public void OnCamerPreview();

		public void OnStopCamerPreview();
	}
}
