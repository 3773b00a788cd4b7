/*
 * Builds a bar of two equal-width text entries, each of which opens its activity when tapped, and
 * hangs two hidden count badges on the account entry. Both constructors run init, so the bar gets
 * the same entries whether it is built in code or from XML. The badge fields are public so other
 * code can set their text and call show or hide.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.ui.AccountOverviewActivity;
import com.jaltenor.trade.assistor.ui.HomeActivity;

/**
 * 底部导航栏：首页、我的账户；账户入口带未读消息和 IM 两个角标
 */
public class SlideNavigationBar extends LinearLayout {

	/** 数字角标 */
	public static class Badge extends TextView {

		/**
		 * A badge starts as GONE, so it takes no space in the account entry until show is called.
		 */
		public Badge(Context context, int color) {
			super(context);
			setTextColor(Color.WHITE);
			setTextSize(12);
			setBackgroundColor(color);
			setPadding(8, 0, 8, 0);
			setVisibility(GONE);
		}

		public void show() {
			setVisibility(VISIBLE);
		}

		public void hide() {
			setVisibility(GONE);
		}
	}

	public Badge mMessageBadge;
	public Badge mIMBadge;

	public SlideNavigationBar(Context context) {
		super(context);
		init(context);
	}

	public SlideNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(0xFF333333);
		entry(context, "首页", HomeActivity.class);
		// The account entry is kept so the badges can be added after its label, which places them
		// to its right in the horizontal entry.
		LinearLayout account = entry(context, "我的账户", AccountOverviewActivity.class);
		mMessageBadge = new Badge(context, 0xFFD9463B);
		account.addView(mMessageBadge);
		mIMBadge = new Badge(context, 0xFF2A7BD0);
		account.addView(mIMBadge);
	}

	private LinearLayout entry(final Context context, String text, final Class<? extends Activity> target) {
		LinearLayout entry = new LinearLayout(context);
		entry.setGravity(Gravity.CENTER);
		// Converts 12 dp to pixels for the top and bottom padding; at density 2.0 this gives 24
		// px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		entry.setPadding(0, pad, 0, pad);
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(Color.WHITE);
		label.setTextSize(16);
		entry.addView(label);
		entry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Compares the class of the context passed in, so tapping the entry for the
				// activity that already hosts this bar starts nothing.
				if (context.getClass() != target) {
					Intent intent = new Intent(context, target);
					// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward
					// and removes the activities above it, instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			}
		});
		// Zero width with weight 1 makes the entries split the bar's width evenly, into halves
		// here.
		addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return entry;
	}
}
