/*
 * Sets or changes the payment password, choosing the screen from the "hasPayPwd" intent extra.
 * When it is true, a two-page ViewPager holds an old-password view and a phone-verification view,
 * with tab labels and a cursor image above them. When it is false, the phone-verification view
 * alone fills the screen; that view gets the "safeNum" extra either way. Tab clicks move the
 * pager, and the pager's page-selected callback slides the cursor and recolours the tabs, with
 * mCurrIndex tracking the page the cursor is on.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.adapter.ViewPageAdapter;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.MemberPayPwdOldPwdView;
import com.jaltenor.trade.assistor.ui.widget.MemberPayPwdPhoneView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明  ：修改支付密码
 */ 
public class MemberPayPwdModifyActivity extends BaseActivity {
	private ImageView mBarCursor;
	private TextView mTabMemberModifyOldPwBar;//原密码修改页签
	private TextView mTabMemberModifyPhoneBar;//手机验证修改页签
	private ViewPager mViewPageBody;
	/**
	 * Left margin that centres the cursor image within a half-screen tab; set by initImageView.
	 */
	private int mOffset = 0;// 动画图片偏移量
	private int mBmpWidth;// 动画图片宽度
	/**
	 * The page the cursor was last moved to. onPageSelected uses it as the start of the slide and
	 * then updates it.
	 */
	private int mCurrIndex = 0;// 当前页卡编号
	private ViewPageAdapter mViewAdapter;
	private List<View> mListViews;
	private View mView;
	private Context mContext;
	private boolean hasPayPwd;//是否已设置支付密码
	private MemberPayPwdOldPwdView mMemberPayPwdOldPwdView;
	private MemberPayPwdPhoneView mMemberPayPwdPhoneView;

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mContext=this;
		// A missing extra counts as false, which gives the add-password screen with only the phone
		// view. In that case initView and setEvent never run, so the tab and pager fields stay
		// null.
		hasPayPwd=getIntent().getBooleanExtra("hasPayPwd", false);
		if(hasPayPwd){
			mView = View.inflate(getApplicationContext(), R.layout.member_paypwd_modify_activity, null);
			initView();
			setEvent();
			return mView;
		}else{
			mMemberPayPwdPhoneView=new MemberPayPwdPhoneView(mContext,getIntent().getStringExtra("safeNum"));
			return mMemberPayPwdPhoneView;
		}
	}

	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		String title;
		// The title follows the same flag: change when a password exists, add otherwise.
		if(hasPayPwd)title="修改支付密码";
		else title="添加支付密码";
		getNavigationBarWidget().setCustomStyle(title,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
	}

	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in the first half of the screen; for example, with a 1080-pixel width
		// and mBmpWidth at 0, mOffset is (540 - 0) / 2 = 270.
		mOffset = (screenW / 2-mBmpWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mBarCursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initView() {
		mBarCursor = (ImageView) mView.findViewById(R.id.ivMemberModifyCursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The cursor is made half the screen wide, which is one tab's width with two tabs.
		mBarCursor.getLayoutParams().width=screenW/2;
		// initImageView must run before TabOnPageChangeListener is created below, because that
		// listener computes its step from mOffset when it is constructed.
		initImageView();

		mTabMemberModifyOldPwBar = (TextView) mView.findViewById(R.id.TabMemberModifyOldPwBar);
		mTabMemberModifyPhoneBar = (TextView) mView.findViewById(R.id.TabMemberModifyPhoneBar);

		mViewPageBody = (ViewPager) mView.findViewById(R.id.vpMemberModifyWithDraw);

		mMemberPayPwdOldPwdView=new MemberPayPwdOldPwdView(mContext);
		mMemberPayPwdPhoneView=new MemberPayPwdPhoneView(mContext,getIntent().getStringExtra("safeNum"));
		
		mListViews = new ArrayList<View>();
		mListViews.add(mMemberPayPwdOldPwdView);
		mListViews.add(mMemberPayPwdPhoneView);

		mViewAdapter = new ViewPageAdapter(mListViews);
		mViewPageBody.setAdapter(mViewAdapter);
		// Every page selection, whether by swipe or by tab click, goes through
		// TabOnPageChangeListener.
		mViewPageBody.setOnPageChangeListener(new TabOnPageChangeListener());
	}

	private void setEvent() {
		mTabMemberModifyOldPwBar.setOnClickListener(new ScrollTabOnClickListener(0));
		mTabMemberModifyPhoneBar.setOnClickListener(new ScrollTabOnClickListener(1));
	}

	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between adjacent tab positions, fixed when the listener is built; with mOffset
		 * 270 and mBmpWidth 0 it is 540, half of a 1080-pixel screen.
		 */
		int one = mOffset * 2 + mBmpWidth;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
				case 0:
					if (mCurrIndex == 1) {
						// Each animation runs from the previous tab's x position to the new one's;
						// for example, moving from page 0 to page 1 slides from 0 to one.
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (mCurrIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (mCurrIndex == 0) {
						animation = new TranslateAnimation(0, one, 0, 0);
					} else if (mCurrIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
			}
			mCurrIndex = position;
			// setFillAfter keeps the cursor at its end position after the 300 ms slide instead of
			// snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mBarCursor.startAnimation(animation);
			// The tabs are recoloured after mCurrIndex is updated, so the highlighted tab matches
			// the page now shown.
			tabAction(mCurrIndex);
		}
	}

	private void tabAction(int position) {
		// Both tabs turn gray first, then only the selected one is set to white.
		resetTabColors();
		switch (position) {
			case 0:
				highlightOldPwdTab();
				break;
			case 1:
				highlightPhoneTab();
				break;
		}
	}


	/**
	 * 高亮手机验证页签
	 */
	private void highlightPhoneTab() {
		mTabMemberModifyPhoneBar.setTextColor(Color.WHITE);
	}

	/**
	 * 高亮原密码页签
	 */
	private void highlightOldPwdTab() {
		mTabMemberModifyOldPwBar.setTextColor(Color.WHITE);
	}
	
	/**
	 * 重置页签文字颜色
	 */
	private void resetTabColors() {
		int gray = getResources().getColor(R.color.gray_titlebar);
		mTabMemberModifyPhoneBar.setTextColor(gray);
		mTabMemberModifyOldPwBar.setTextColor(gray);
	}
	
	

	public class ScrollTabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public ScrollTabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the cursor and tab colours change through onPageSelected,
			// which the ViewPager calls.
			mViewPageBody.setCurrentItem(index);
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens MemberInfoActivity instead of calling super.
		Intent intent = new Intent();
		intent.setClass(mContext, MemberInfoActivity.class);
		startActivity(intent);
	}
}
