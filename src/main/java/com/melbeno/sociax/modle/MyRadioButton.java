/*
 * A RadioButton that, while showOrNot is true, paints a red circular badge with value as white
 * text at its right edge, inside the right padding. Each setter invalidates, so the badge redraws
 * on the next frame.
 */
package com.melbeno.sociax.modle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A menu button with a red badge at its right end that shows a count of new items.
 */
public class MyRadioButton extends RadioButton {
	private boolean showOrNot;
	private int value;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowOrNot(boolean showOrNot) {
		this.showOrNot = showOrNot;
		invalidate();
	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showOrNot) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// A 10dp radius makes the badge 20dp wide; at density 2 the radius is 20 pixels.
		float radius = 10 * density;
		float cx = getWidth() - getPaddingRight() - radius;
		float cy = getHeight() / 2f;
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Moves the baseline by half of ascent plus descent so the digits centre on cy. With
		// ascent -11 and descent 3, the baseline sits 4 pixels below cy.
		canvas.drawText(String.valueOf(value), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
