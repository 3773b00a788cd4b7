/*
 * Row of square dot indicators for a gallery. setPosition rebuilds the dots only when the count
 * changes and then marks one dot as selected.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 图集的圆点指示：count 个点，第 position 个为选中
 */
public class ImageAdGalleryDot extends LinearLayout {

	public ImageAdGalleryDot(Context context) {
		this(context, null);
	}

	public ImageAdGalleryDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setPosition(int position, int count) {
		// Reusing the existing dots when the count matches avoids re-adding views on every page
		// change.
		if (getChildCount() != count) {
			removeAllViews();
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.leftMargin = size / 2;
				addView(new View(getContext()), lp);
			}
		}
		for (int i = 0; i < count; i++) {
			View dot = getChildAt(i);
			// position is taken modulo count, so position 5 with 4 dots selects the second dot. A
			// count of 0 skips this loop entirely.
			dot.setSelected(i == position % count);
			dot.setBackgroundColor(dot.isSelected() ? 0xFFFF8800 : 0xFFCCCCCC);
		}
	}
}
