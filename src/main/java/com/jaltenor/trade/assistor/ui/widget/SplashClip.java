/*
 * Draws the splash text and a centred row of dots, all sized from the view width, and lights the
 * dot at the current index. Both setters trigger a redraw.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动动画：应用名下方一排圆点，当前帧的圆点点亮
 */
public class SplashClip extends View {

	private int mNumClip = 1;
	private int mCurrentClip;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SplashClip(Context context) {
		super(context);
	}

	public SplashClip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumClip(int num) {
		mNumClip = num;
		invalidate();
	}

	public void setCurrentClip(int index) {
		mCurrentClip = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// All sizes scale from one twentieth of the width. A 400 px wide view gives a unit of 20,
		// so the title text is 40 px and each dot radius is 10 px.
		float unit = getWidth() / 20f;
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(unit * 2);
		canvas.drawText("魔游游", cx, cy - unit, mPaint);
		mPaint.setTextSize(unit);
		canvas.drawText("手机网游交易", cx, cy + unit, mPaint);
		// Dots are 2 units apart and centred on cx. With 3 dots and a unit of 20, left is cx - 40,
		// and the dots land at cx - 40, cx and cx + 40.
		float left = cx - (mNumClip - 1) * unit;
		for (int i = 0; i < mNumClip; i++) {
			// An index outside 0..mNumClip-1 leaves every dot dimmed.
			mPaint.setColor(i == mCurrentClip ? Color.WHITE : 0x66FFFFFF);
			canvas.drawCircle(left + i * 2 * unit, cy + 3 * unit, unit / 2, mPaint);
		}
	}
}
