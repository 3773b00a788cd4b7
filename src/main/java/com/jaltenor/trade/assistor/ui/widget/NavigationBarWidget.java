/*
 * Top navigation bar built in code: a back button, a weighted title, a hidden search field and a
 * right-side button, in one horizontal row. setCustomStyle sets up an ordinary screen and
 * setHomeStyle sets up the home screen. changeHomeStyle then switches between the title and the
 * search field, whose search method starts a game search.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.ui.GameActvity;

/**
 * 顶部导航栏：左侧返回、中间标题（首页时可换成搜索框）、右侧按钮
 */
public class NavigationBarWidget extends LinearLayout {

	/** 导航栏的搜索框：search() 用输入的关键字打开游戏列表 */
	public static class AutoEditTextView extends EditText {

		public AutoEditTextView(Context context) {
			super(context);
		}

		public void search() {
			Intent intent = new Intent(getContext(), GameActvity.class);
			// The keyword is trimmed, so surrounding spaces are dropped. An empty field still
			// opens the search screen, with an empty keyword.
			intent.putExtra("keyword", getText().toString().trim());
			getContext().startActivity(intent);
		}
	}

	private TextView mBack;
	private TextView mTitle;
	private TextView mRight;
	private AutoEditTextView mAutoEditTextView;

	public NavigationBarWidget(Context context) {
		super(context);
		init(context);
	}

	public NavigationBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setBackgroundResource(R.drawable.bg_navigationbar);
		setGravity(Gravity.CENTER_VERTICAL);
		// The minimum height is five times the 10dp padding, which is 50dp or 100px at density
		// 2.0.
		setMinimumHeight(pad * 5);
		// Children are added in the order back, title, search field, right button, which sets
		// their left-to-right positions.
		mBack = button(context, "返回", pad);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(20);
		mTitle.setGravity(Gravity.CENTER);
		// The title and the search field both take width 0 with weight 1, so whichever one is
		// visible fills the space between the buttons.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mAutoEditTextView = new AutoEditTextView(context);
		mAutoEditTextView.setHint("搜索游戏");
		mAutoEditTextView.setSingleLine(true);
		mAutoEditTextView.setBackgroundColor(Color.WHITE);
		mAutoEditTextView.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(pad, 0, 0, 0);
		addView(mAutoEditTextView, lp);
		mRight = button(context, "搜索", pad);
	}

	private TextView button(Context context, String text, int pad) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setTextSize(16);
		b.setPadding(pad, pad, pad, pad);
		// Buttons start hidden; the style methods decide which ones appear.
		b.setVisibility(GONE);
		addView(b);
		return b;
	}

	/** 普通界面：标题和返回按钮（listener 为 null 时不显示返回） */
	public void setCustomStyle(String title, View.OnClickListener backListener) {
		mTitle.setText(title);
		mTitle.setVisibility(VISIBLE);
		mAutoEditTextView.setVisibility(GONE);
		// The right button is hidden here, so switching away from the home style also removes its
		// search entry point.
		mRight.setVisibility(GONE);
		mBack.setOnClickListener(backListener);
		mBack.setVisibility(backListener == null ? GONE : VISIBLE);
	}

	public void setDynamicSettingTitle(String title) {
		mTitle.setText(title);
	}

	/** 首页：应用名和右侧的搜索按钮 */
	public void setHomeStyle(View.OnClickListener searchListener) {
		mTitle.setText("魔游游");
		mBack.setVisibility(GONE);
		mRight.setOnClickListener(searchListener);
		mRight.setVisibility(VISIBLE);
		// The back button is hidden here, but any listener set earlier stays attached. The method
		// ends by showing the title rather than the search field.
		changeHomeStyle(true);
	}

	/** true：显示标题；false：显示搜索框 */
	public void changeHomeStyle(boolean home) {
		mTitle.setVisibility(home ? VISIBLE : GONE);
		mAutoEditTextView.setVisibility(home ? GONE : VISIBLE);
		if (!home) {
			// Focus moves to the search field when it appears, so typing goes there.
			mAutoEditTextView.requestFocus();
		}
	}

	public AutoEditTextView getmAutoEditTextView() {
		return mAutoEditTextView;
	}
}
