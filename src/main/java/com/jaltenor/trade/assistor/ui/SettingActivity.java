/*
 * Runs the settings screen, where notification mode, quiet hours, upgrade check, about, feedback
 * and logout are controlled. getMainViewInOnCreateMethod inflates the layout, loads saved
 * preferences into the views, then attaches listeners. Every toggle change goes through
 * saveModleNotice, which writes the checkbox states to PreferenceUtil and then calls
 * setModleNotice to re-read them and repaint. mNoticeFlag and the three checkboxes are state
 * shared by all listeners, and the stored preferences are what decides the final look. A local
 * receiver, registered in onResume and removed in onPause, refreshes the quiet-time text while the
 * screen is shown.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.constant.NoticeKey;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.LogoutConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.TimeAreaDialog;
import com.jaltenor.trade.assistor.ui.widget.UpgradeDialog;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.Utils;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity {

	private ImageView mInfoRemindOpenOrClose;
	private CheckBox mFollowSystemOpenOrClose, mRingOpenOrClose, mShakeOpenOrClose;

	private TextView mFollowSystemOpenOrCloseBg, mRingOpenOrCloseBg,
	        mShakeOpenOrCloseBg;
	private RelativeLayout mTimeLayout;
	private TextView mTimeAreaPrompt;

	private RelativeLayout mUpgradeLayout;
	private TextView mUpgradePrompt;

	private RelativeLayout mAboutLayout;
	private RelativeLayout mFeedback;

	private PreferenceUtil mUtil;
	private Context mContext;
	private View mView;

	// 标识手势开关
	private boolean mGestureIsOpenFlag = true;

	/**
	 * Mirrors the boolean stored under NoticeKey.NO_NOTICE: true enables the three checkboxes and
	 * the quiet-time prompt. setModleNotice overwrites this initial value on load.
	 */
	private boolean mNoticeFlag = true;

	private Button mOutLogin;

	public static final int setGFlagResultCode = 101;
	public static final int setGResultCode = 102;

	/**
	 * The order matters: initdata needs the views found by init. setEvent comes last, so the
	 * setChecked calls made while loading saved state fire no listener and trigger no save.
	 */
	@Override
	protected View getMainViewInOnCreateMethod() {
		// 初始化View
		init();
		initdata();
		setEvent();
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void init() {
		mContext = this;
		mView = View.inflate(mContext, R.layout.setting_activity, null);
		mInfoRemindOpenOrClose = (ImageView) mView.findViewById(R.id.setting_linearlayout_topbox_Info_OpenOrClose);
		mFollowSystemOpenOrClose = (CheckBox) mView.findViewById(R.id.setting_linearlayout_topbox_FollowSystem_OpenOrClose);
		mRingOpenOrClose = (CheckBox) mView.findViewById(R.id.setting_linearlayout_topbox_Ring_OpenOrClose);
		mShakeOpenOrClose = (CheckBox) mView.findViewById(R.id.setting_linearlayout_topbox_Shake_OpenOrClose);
		mFollowSystemOpenOrCloseBg = (TextView) mView.findViewById(R.id.setting_linearlayout_topbox_FollowSystem_OpenOrClose_Bg);
		mRingOpenOrCloseBg = (TextView) mView.findViewById(R.id.setting_linearlayout_topbox_Ring_OpenOrClose_Bg);
		mShakeOpenOrCloseBg = (TextView) mView.findViewById(R.id.setting_linearlayout_topbox_Shake_OpenOrClose_Bg);
		
		mTimeLayout = (RelativeLayout) mView.findViewById(R.id.setting_linearlayout_topbox_time);
		mTimeAreaPrompt = (TextView) mView.findViewById(R.id.Setting_Push_Notifications_TimeArea_Prompt_Id);
		
		mUpgradeLayout = (RelativeLayout) mView.findViewById(R.id.setting_linearlayout_bottombox_upgrade);
		mUpgradePrompt = (TextView) mView.findViewById(R.id.setting_linearlayout_bottombox_upgrade_prompt);
		
		mAboutLayout = (RelativeLayout) mView.findViewById(R.id.setting_linearlayout_bottombox_about);
		mFeedback = (RelativeLayout) mView.findViewById(R.id.setting_linearlayout_feedback);
		mOutLogin = (Button) mView.findViewById(R.id.setting_logout);
	}
	
	private void initdata() {
		mUtil = PreferenceUtil.getInstance(mContext);
		// The literal is only the fallback shown when no SILENCE_NOTICE_TIME has been saved; the
		// receiver below uses the same fallback.
		mTimeAreaPrompt.setText(mUtil.getString("SILENCE_NOTICE_TIME", "今日23:00--次日8:00"));
		
		setModleNotice();

		if (TextUtils.isEmpty(mUtil.getString("GesturePw", ""))) {
		}
		// With nothing saved the code is -1, which no Android version code (never negative) can
		// exceed, so the prompt is not shown. The prompt is only ever made visible here, never
		// hidden, so otherwise it keeps the layout's visibility.
		int newCode = mUtil.getInt("UPGRADE_CODE", -1);
		// 是否有新版本更新
		if (newCode > JaltenorApp.get().getApiContext().getVersionCode()) {
			mUpgradePrompt.setVisibility(View.VISIBLE);
		} 
	}

	private void setEvent() {
		mInfoRemindOpenOrClose.setOnClickListener(mInfoRemindOpenOrCloseListener);
		mFollowSystemOpenOrClose.setOnCheckedChangeListener(mFollowSystemOpenOrCloseListener);
		mRingOpenOrClose.setOnCheckedChangeListener(mRingOpenOrCloseListener);
		mShakeOpenOrClose.setOnCheckedChangeListener(mShakeOpenOrCloseListener);
		mTimeLayout.setOnClickListener(mTimeLayoutListener);
		mUpgradeLayout.setOnClickListener(mUpgradeLayoutListener);
		mAboutLayout.setOnClickListener(mAboutLayoutListener);
		mOutLogin.setOnClickListener(mOutLonginestListener);

		mFeedback.setOnClickListener(mFeedbackListener);
	}
	
	/**
	 * Listens for the app-local "TIME_CHANGED" action, handled by timeChangedReceiver.
	 */
	private void registerTimeChangedReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("TIME_CHANGED");
		JaltenorApp.get().registerLocalReceiver(filter, timeChangedReceiver);
	}
	
	private void unRegisterTimeChangedReceiver(){
		JaltenorApp.get().unregisterLocalReceiver(timeChangedReceiver);
	}
	
	/**
	 * 保存手势开关
	 */
	private void saveGestureIsOpenFlag() {
		PreferenceUtil.getInstance(mContext).saveBoolean("KEY_GESTURE_PW_ISOPEN", mGestureIsOpenFlag);
	}

	/**
	 * 模式提示
	 */
	View.OnClickListener mInfoRemindOpenOrCloseListener = new View.OnClickListener() {

		// Flips mNoticeFlag and updates the image, checkbox enabling and prompt at once.
		// saveModleNotice then persists the flag, and setModleNotice re-reads the same value, so
		// the repaint agrees with this click.
		@Override
		public void onClick(View v) {

			if (mNoticeFlag) {
				mInfoRemindOpenOrClose
						.setBackgroundResource(R.drawable.remind_close_setting);
				mNoticeFlag = false;
			} else {
				mInfoRemindOpenOrClose
						.setBackgroundResource(R.drawable.remind_open_setting);
				mNoticeFlag = true;
			}
			mFollowSystemOpenOrClose.setEnabled(mNoticeFlag);
			mRingOpenOrClose.setEnabled(mNoticeFlag);
			mShakeOpenOrClose.setEnabled(mNoticeFlag);
			if (mNoticeFlag) {
				mTimeAreaPrompt.setVisibility(View.VISIBLE);
			} else {
				mTimeAreaPrompt.setVisibility(View.GONE);
			}
			saveModleNotice();

		}
	};

	/**
	 * 随系统/伴本调用(同时为响铃、振动)
	 */
	CompoundButton.OnCheckedChangeListener mFollowSystemOpenOrCloseListener = new CompoundButton.OnCheckedChangeListener() {

		// The box already holds isChecked when this fires, so the setChecked call changes nothing
		// and fires nothing again. The save is what counts: setModleNotice then disables ring and
		// shake while follow-system is on.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			
			mFollowSystemOpenOrClose.setChecked(isChecked);
			saveModleNotice();
		}
	};

	/**
	 * 响铃
	 */
	CompoundButton.OnCheckedChangeListener mRingOpenOrCloseListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Checking ring needs no further step; only unchecking can leave no alert type
			// selected.
			if (isChecked) {
				mRingOpenOrClose.setChecked(true);

				saveModleNotice();
				return;
			}
			// While notices are on, at least one of ring and shake stays checked. For example,
			// with ring on and shake off, unchecking ring checks shake, which fires the shake
			// listener and its save before this method saves again; KEY_NOTICE ends as
			// SHOCK_NOTICE.
			if (mNoticeFlag && !mShakeOpenOrClose.isChecked()) {
				mShakeOpenOrClose.setChecked(true);
			}
			saveModleNotice();
		}
	};

	/**
	 * 震动
	 */
	CompoundButton.OnCheckedChangeListener mShakeOpenOrCloseListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mShakeOpenOrClose.setChecked(true);

				saveModleNotice();
				return;
			}
			// Same rule as the ring listener, the other way round: unchecking shake with ring off
			// re-checks ring.
			if (mNoticeFlag && !mRingOpenOrClose.isChecked()) {
				mRingOpenOrClose.setChecked(true);
			}
			saveModleNotice();
		}
	};

	/**
	 * 免打扰时间
	 */
	View.OnClickListener mTimeLayoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The quiet-time dialog opens only while notices are enabled.
			if(mNoticeFlag){
				DialogHelper.showTimeAreaDialog(new TimeAreaDialog(mContext));
				System.gc();
			}
		}
	};

	/**
	 * 版本更新
	 */
	View.OnClickListener mUpgradeLayoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The runnable reads UPGRADE_CODE when it runs. A stored code above the app's version
			// opens the upgrade dialog; otherwise a "latest version" toast is posted on the app
			// handler after 100 ms.
			Utils.saveUpgradeInfo(new Runnable() {

				@Override
				public void run() {
					int newCode = PreferenceUtil.getInstance(mContext).getInt(
							"UPGRADE_CODE", -1);
					// 是否有新版本更新
					if (newCode > JaltenorApp.get().getApiContext().getVersionCode()) {
						DialogHelper.showUpgradeDialog(new UpgradeDialog(mContext));
						System.gc();
					} else {
						JaltenorApp.get().getHandler()
								.postDelayed(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(mContext, "已是最新版本",
												 Toast.LENGTH_SHORT).show();
									}
								}, 100);

					}
				}
			});
		}
	};
	
	/**
	 * 关于我们
	 */
	View.OnClickListener mAboutLayoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 获取Intent
			Intent intent = new Intent(mContext, AboutActivity.class);
			// 通过Intent对象启动另外一个Activity
			startActivity(intent);
			
		}
	};
	
	/**
	 * 退出登录
	 */
	View.OnClickListener mOutLonginestListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogHelper.showLogoutConfirmDialog(new LogoutConfirmLayout(mContext));
		}
	};
	
	/**
	 * 意见反馈
	 */
	View.OnClickListener mFeedbackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 获取Intent
			Intent intent = new Intent(mContext, FeedBackActivity.class);
			// 通过Intent对象启动另外一个Activity
			startActivity(intent);
			
		}
	};
	
	/**
	 * Re-reads the quiet-time text from preferences, not from the intent, using the same fallback
	 * as initdata.
	 */
	private BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String time = PreferenceUtil.getInstance(context).getString("SILENCE_NOTICE_TIME",
					"今日23:00--次日8:00");
			mTimeAreaPrompt.setText(time);
		}
	};

	@Override
	protected void onPause() {

		// Paired with the registration in onResume, so the receiver only updates the prompt while
		// the screen is in the foreground.
		unRegisterTimeChangedReceiver();
		super.onPause();

	}

	@Override
	protected void onResume() {
		
		registerTimeChangedReceiver();
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		// The navigation bar's button goes to AccountOverviewActivity, the same target as
		// onBackPressed.
		this.getNavigationBarWidget().setCustomStyle(
				"设置", new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, AccountOverviewActivity.class);
						startActivity(intent);
					}
						});
		registerTimeChangedReceiver();
	}

	/**
	 * super is not called, so Back starts AccountOverviewActivity instead of finishing this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(mContext, AccountOverviewActivity.class);
		startActivity(intent);
	}

	/**
	 * Any result other than RESULT_OK is not passed to the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Writes all four booleans, then picks KEY_NOTICE with later checks overriding earlier ones:
	 * ring, then shake, then both, then follow-system. For example, ring and shake checked with
	 * follow off gives SHOCK_RING_NOTICE, while follow checked always wins. With notices on and
	 * nothing checked, KEY_NOTICE keeps its old value. With notices off, it is set to RING_NOTICE.
	 */
	private void saveModleNotice() {
		mUtil.saveBoolean(NoticeKey.NO_NOTICE.name(), mNoticeFlag);
	
			mUtil.saveBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(),
					mFollowSystemOpenOrClose.isChecked());
			mUtil.saveBoolean(NoticeKey.SHOCK_NOTICE.name(),
					mShakeOpenOrClose.isChecked());
			mUtil.saveBoolean(NoticeKey.RING_NOTICE.name(),
					mRingOpenOrClose.isChecked());

			if (mNoticeFlag) {
				if(mRingOpenOrClose.isChecked()){
					mUtil.saveString("KEY_NOTICE", NoticeKey.RING_NOTICE.name());
				}
				if(mShakeOpenOrClose.isChecked()){
					mUtil.saveString("KEY_NOTICE", NoticeKey.SHOCK_NOTICE.name());
				}
				if(mRingOpenOrClose.isChecked() && mShakeOpenOrClose.isChecked()){
					mUtil.saveString("KEY_NOTICE", NoticeKey.SHOCK_RING_NOTICE.name());
				}
				if(mFollowSystemOpenOrClose.isChecked()){
					mUtil.saveString("KEY_NOTICE", NoticeKey.FOLLOW_SYSTEM_NOTICE.name());
				}
							
			} else {
				mUtil.saveString("KEY_NOTICE", NoticeKey.RING_NOTICE.name());
				
			}
		
		// Repaints from what was just stored, so the views match the preferences after every
		// change.
		setModleNotice();
	}

	private void setModleNotice() {
		// Defaults to false, so with nothing saved the screen opens with notices off and all
		// checkboxes disabled.
		mNoticeFlag = mUtil.getBoolean(NoticeKey.NO_NOTICE.name(),
				false);
	    int checkBoxSelector;
	    int checkBoxBg;
		if (mNoticeFlag) {
			checkBoxSelector = R.drawable.select_check_style;
			checkBoxBg = R.drawable.check_background;
			mInfoRemindOpenOrClose.setBackgroundResource(R.drawable.remind_open_setting);
		} else {
			checkBoxSelector = R.drawable.select_uncheck_style;
			checkBoxBg = R.drawable.uncheck_background;
			mInfoRemindOpenOrClose.setBackgroundResource(R.drawable.remind_close_setting);
		}

		mFollowSystemOpenOrClose.setEnabled(mNoticeFlag);
		mRingOpenOrClose.setEnabled(mNoticeFlag);
		mShakeOpenOrClose.setEnabled(mNoticeFlag);
		mFollowSystemOpenOrCloseBg.setBackgroundResource(checkBoxBg);
		mRingOpenOrCloseBg.setBackgroundResource(checkBoxBg);
		mShakeOpenOrCloseBg.setBackgroundResource(checkBoxBg);
		
		boolean fllowState = mUtil.getBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(),
				false);
		boolean ringState = mUtil.getBoolean(NoticeKey.RING_NOTICE.name(),
				false);
		boolean sharkState = mUtil.getBoolean(NoticeKey.SHOCK_NOTICE.name(),
				false);
		// With notices on, every box gets the checked-style selector. If follow-system is on, ring
		// and shake are switched back to the unchecked look and disabled, so follow-system alone
		// decides how alerts are given.
		if (mNoticeFlag) {
			mFollowSystemOpenOrClose.setBackgroundResource(checkBoxSelector);
			mRingOpenOrClose.setBackgroundResource(checkBoxSelector);
			mShakeOpenOrClose.setBackgroundResource(checkBoxSelector);
			if(fllowState){
				checkBoxSelector = R.drawable.select_uncheck_style;
				checkBoxBg = R.drawable.uncheck_background;
				mShakeOpenOrClose.setBackgroundResource(checkBoxSelector);
				mRingOpenOrClose.setBackgroundResource(checkBoxSelector);
				mRingOpenOrCloseBg.setBackgroundResource(checkBoxBg);
				mShakeOpenOrCloseBg.setBackgroundResource(checkBoxBg);
				
				mRingOpenOrClose.setEnabled(false);
				mShakeOpenOrClose.setEnabled(false);
			}
		} else {
			// With notices off, only boxes whose stored state is true get the unchecked selector;
			// the others keep whatever background they already had.
			if(fllowState){
				mFollowSystemOpenOrClose.setBackgroundResource(checkBoxSelector);
			}
			if(ringState){
				mRingOpenOrClose.setBackgroundResource(checkBoxSelector);
			}
			if(sharkState){
				mShakeOpenOrClose.setBackgroundResource(checkBoxSelector);
			}
		}
		// Listeners may already be attached here. A setChecked call fires them only if the stored
		// value differs from the box's current state, which does not happen after saveModleNotice
		// has just stored those states.
		mFollowSystemOpenOrClose.setChecked(fllowState);
		mRingOpenOrClose.setChecked(ringState);
		mShakeOpenOrClose.setChecked(sharkState);
		
	}

}
