/*
 * Draws a light grey rule under each text line, then lets TextView draw the text as usual.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView 在每一行文字下面画一条横线
 */
public class UnderlineTextView extends TextView {
	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();

	public UnderlineTextView(Context context) {
		this(context, null);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFCCCCCC);
		mPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		for (int i = 0; i < count; i++) {
			// getLineBounds fills mRect with the line's box and returns its baseline; the rule is
			// drawn 3 px below that baseline.
			int baseline = getLineBounds(i, mRect);
			canvas.drawLine(mRect.left, baseline + 3, mRect.right, baseline + 3, mPaint);
		}
		// Drawing the rules first keeps the text painted on top of them.
		super.onDraw(canvas);
	}
}
