package com.jeremyfeinstein.slidingmenu.lib.first;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for the SlidingMenu library's view, which no registry serves: a menu behind an
 * activity's content, on its left or right side. Shown, the menu takes the width but for the
 * behind offset, where a strip of the content stays in sight, with the shadow at its edge; a tap
 * on that strip brings the content back while sliding is enabled. It has one menu and no
 * swiping: showMenu, showContent and toggle move it at once, so the fade and the scroll scale,
 * which act while the menu slides, are only kept.
 */
public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private int mMode = LEFT;
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable = null;
	private float mFadeDegree = 0.33f;
	private float mBehindScrollScale = 0.33f;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.GONE);
		_layoutBehind();
	}

	/**
	 * Puts the menu under the activity: SLIDING_CONTENT takes the views of its content,
	 * SLIDING_WINDOW the whole window below the decor (title and action bar too).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		// A slide style other than SLIDING_WINDOW is taken as SLIDING_CONTENT, and a second attach
		// is not refused; the SlidingMenu library throws in both cases.
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			mAbove.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, mBehind, false));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Any mode but RIGHT is laid out as LEFT here, while the library throws for a mode it does
		// not know.
		mMode = mode;
		_layoutBehind();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		_layoutBehind();
	}

	public void setBehindOffsetRes(int res) {
		setBehindOffset(getResources().getDimensionPixelSize(res));
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setShadowDrawable(int res) {
		mShadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		// The mode is only kept: no touch on the content ever opens the menu here.
		mTouchModeAbove = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		_placeAbove();
	}

	/** This replacement has one menu, so it is the one shown. */
	public void showSecondaryMenu() {
		showMenu();
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.setVisibility(View.GONE);
		_placeAbove();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		_placeAbove();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return _inContentStrip(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!_inContentStrip(ev)) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			int edge = mMode == RIGHT ? mBehindOffset : getWidth() - mBehindOffset;
			int left = mMode == RIGHT ? edge : edge - mShadowWidth;
			mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	private boolean _inContentStrip(MotionEvent ev) {
		if (!mMenuShowing || !mSlidingEnabled) {
			return false;
		}
		return mMode == RIGHT ? ev.getX() < mBehindOffset : ev.getX() > getWidth() - mBehindOffset;
	}

	private void _layoutBehind() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mMode == RIGHT) {
			params.gravity = Gravity.RIGHT;
			params.leftMargin = mBehindOffset;
		} else {
			params.gravity = Gravity.LEFT;
			params.rightMargin = mBehindOffset;
		}
		mBehind.setLayoutParams(params);
		_placeAbove();
	}

	private void _placeAbove() {
		float shift = mMenuShowing ? getWidth() - mBehindOffset : 0;
		mAbove.setTranslationX(mMode == RIGHT ? -shift : shift);
		invalidate();
	}
}
