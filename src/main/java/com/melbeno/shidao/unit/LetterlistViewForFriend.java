/*
 * Draws 26 letters evenly down its height and maps each touch's Y position to one of them. The
 * listener is told only when the touched letter changes. chosen holds the highlighted index while
 * a finger is down. Lifting or cancelling the touch clears it and redraws without a highlight, and
 * every touch event is consumed.
 */
package com.melbeno.shidao.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the contacts: the letters A to Z one under another; touching or sliding
 * over it tells the letter under the finger.
 */
public class LetterlistViewForFriend extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterlistViewForFriend(Context context) {
		super(context);
	}

	public LetterlistViewForFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		// The text size is 80% of the smaller of the cell height and the view width. For example,
		// a height of 520 and a width of 40 give a cell of 20 and a size of min(16, 32) = 16.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
			// The baseline sits 80% of the way down each cell. For example, with a cell of 20 the
			// first letter is drawn at y = 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y = 130 on a height of 520 gives 6.5, which truncates to 6, the letter "G".
		// A finger dragged above or below the view is clamped to "A" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		// Lifting the finger clears the highlight without calling the listener, even if the finger
		// ended on another letter.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
		} else if (index != chosen) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		return true;
	}
}
