/*
 * Draws a bitmap, stretched to fill the view, on a background thread about every 100 ms while the
 * surface exists. surfaceCreated starts the thread and sets the run flag. surfaceDestroyed clears
 * the flag and interrupts the thread, and the loop then ends at its next flag check. SetBitmap
 * only swaps the shared reference, and the next tick draws it.
 */
package com.dorraria.base.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RemoteSurfaceView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	private SurfaceHolder mHolder;
	private Canvas mCanvas;
	/**
	 * Volatile so the render thread sees a change made by the UI thread.
	 */
	private volatile boolean flag = false;
	private Bitmap mShowBmp;
	private Thread t;
	private Paint p;
	float m_circle_r = 10;

	public RemoteSurfaceView(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		p = new Paint();
		p.setColor(Color.WHITE);
		setFocusable(true);
	}

	public RemoteSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		p = new Paint();
		p.setColor(Color.WHITE);
		setFocusable(true);
	}

	public void SetBitmap(Bitmap bmp) {
		mShowBmp = bmp;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is created when there is none or the last one has ended.
		if ((t == null) || (Thread.State.TERMINATED == t.getState())) {
			t = new Thread(this);
			t.setName("RemoteSurfaceView");
			flag = true;
			t.start();
		} else {
			if (!flag || t.isAlive()) {
				flag = true;
				t.start();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		flag = false;
		if (t != null) {
			t.interrupt();
			// Interrupt wakes a sleeping loop, which then sees the cleared flag and exits.
			t = null;
		}
	}

	/**
	 * Consumes every touch, so none reach views behind this one.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release stops the render loop, just as surface destruction does.
		surfaceDestroyed(mHolder);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void run() {
		while (flag) {
			try {
				// Sleep and draw both run under the holder lock, so each frame is drawn while that
				// lock is held.
				synchronized (mHolder) {
					Thread.sleep(100);
					Draw();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * lockCanvas can return null, and then the frame is skipped.
	 */
	protected void Draw() {
		mCanvas = mHolder.lockCanvas();
		if (mCanvas != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(10);
			paint.setStyle(Paint.Style.FILL);
			// The source rect is the whole bitmap and the destination is the whole view: a 320x240
			// bitmap in a 640x480 view is scaled by 2 on each axis.
			if (null != mShowBmp)
				mCanvas.drawBitmap(mShowBmp, new Rect(0, 0, mShowBmp.getWidth(),
								mShowBmp.getHeight()), new Rect(0, 0, getWidth(), getHeight()),
						paint);
			mHolder.unlockCanvasAndPost(mCanvas);

		}
	}

}
