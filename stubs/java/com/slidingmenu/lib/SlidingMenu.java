// Stands in for com.slidingmenu.lib.SlidingMenu, the sliding-menu container the app was built with
// (not the jfeinstein10 library). Small working replacement with only the members OrderActivity
// calls: a content view and a right menu laid over it; toggleRightMenu shows or hides the menu.
// It has no swipe gestures, so the menu opens only through toggleRightMenu.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private final SlidingContent mContent;
	private View mRightMenu;

	public SlidingMenu(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = new SlidingContent(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SlidingContent getContentView() {
		return mContent;
	}

	/** The menu lies over the content at full size, hidden; its own left padding keeps the content visible. */
	public void setRightMenu(View menu) {
		if (mRightMenu != null) {
			removeView(mRightMenu);
		}
		mRightMenu = menu;
		menu.setVisibility(View.GONE);
		// a tap beside the agents (the uncovered content or the menu's blank part) closes it
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleRightMenu();
			}
		});
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Kept for the caller; the menu's width comes from its left padding. */
	public void setRightMenuWidth(int width) {
	}

	/** Swipe opening is not part of this replacement, so these flags change nothing. */
	public void setLeftMenuEnable(boolean enable) {
	}

	public void setRightMenuEnable(boolean enable) {
	}

	public void toggleRightMenu() {
		if (mRightMenu != null) {
			mRightMenu.setVisibility(mRightMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** The content frame; its move listener receives the touches on the content (null: none). */
	public static class SlidingContent extends FrameLayout {

		public SlidingContent(Context context) {
			super(context);
		}

		public void setMoveListener(View.OnTouchListener listener) {
			setOnTouchListener(listener);
		}
	}
}
