/*
 * Base for the app's screens. It builds a shared frame with a top title bar, a bottom slide
 * navigation bar and a content view supplied by the subclass, plus a progress dialog. onCreate
 * fills the frame from getMainViewInOnCreateMethod, registers exit and connectivity receivers
 * through JaltenorApp, and hides the bottom bar while the soft keyboard is up. onResume can swap
 * in getMainView, refreshes the message badges, and may redirect to a forced upgrade or a pending
 * item detail. JaltenorApp static flags (isVisible, isLogin, isFirstCreatActivity) carry shared
 * state between screens.
 */
package com.jaltenor.trade.assistor.ui.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.downjoy.android.dmcs.dmservice.service.DmcsService;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.db.DataStore;
import com.jaltenor.trade.assistor.data.model.NewMsgSettings;
import com.jaltenor.trade.assistor.ui.ForceUpgradeActivity;
import com.jaltenor.trade.assistor.ui.GameItemDetailActvity;
import com.jaltenor.trade.assistor.ui.LoginActivity2;
import com.jaltenor.trade.assistor.ui.widget.BaseRelativeLayout;
import com.jaltenor.trade.assistor.ui.widget.NavigationBarWidget;
import com.jaltenor.trade.assistor.ui.widget.SlideNavigationBar;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.Logger;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.Utils;
import com.jaltenor.trade.assistor.util.ZoomUtil;

/**
 * 默认的Activity基类
 */
public abstract class BaseActivity extends Activity {
    protected static final String TAG = "BaseActivity";
    private boolean lastVisible;

    private boolean fromNotification;

    private RelativeLayout mActivityLayout;

    protected BaseRelativeLayout mainLayout;

    private View mainView;

    /**
     * 导航栏
     */
    private NavigationBarWidget navigationBarWidget;

    /**
     * 底部导航栏
     */
    protected SlideNavigationBar bottomNavigationBar;

    private ProgressBar loadingBar;

    private ProgressDialog mLoadingDialog;

    /**
     * 新消息通知的回调函数,监听新消息(包括IM和交易消息)并更新底部导航栏的消息提示
     */
    private NewMsgSettings.NewMsgListener newMsgListener = new NewMsgSettings.NewMsgListener() {

        @Override
        public void onMsgCntChange(int cnt) {
            // The text is set even for zero, but the badge is shown only for a positive count,
            // e.g. 3 shows "3". It is hidden only if currently shown.
            bottomNavigationBar.mMessageBadge.setText("" + cnt);
            if (cnt > 0) {
                bottomNavigationBar.mMessageBadge.show();
            } else {
                if (bottomNavigationBar.mMessageBadge.isShown()) {
                    bottomNavigationBar.mMessageBadge.hide();
                }
            }
        }

        @Override
        public void onImCntChange(int cnt) {
            // Same rule as the message badge, applied to the IM badge.
            bottomNavigationBar.mIMBadge.setText("" + cnt);
            if (cnt > 0) {
                bottomNavigationBar.mIMBadge.show();
            } else {
                if (bottomNavigationBar.mIMBadge.isShown()) {
                    bottomNavigationBar.mIMBadge.hide();
                }
            }
        }
    };

    /**
     * A local "EXIT" broadcast makes the app run beforeKill and closes this activity. Each
     * instance that registered the receiver closes, so one broadcast can end several screens.
     */
    protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            JaltenorApp.get().beforeKill();
            BaseActivity.this.finish();
        }
    };

    /**
     * 网络状态变化时停止或启动新消息检查，并通知子类
     */
    protected BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions from stopping or starting the message check are printed and swallowed, so
            // the subclass callbacks still run. Checking restarts only while logged in.
            if (!Utils.isNetworkConnected(context)) {
                try {
                    JaltenorApp.get().stopCheckNewMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NetWorkDisabled();
            } else {
                try {
                    if (JaltenorApp.isLogin) {
                        JaltenorApp.get().startCheckNewMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NetWorkEnabled();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captures the app-wide visible flag before the next lines may change it. Activities
        // opened from a notification leave the flag untouched; all others set it true.
        lastVisible = JaltenorApp.isVisible;
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (!fromNotification) {
            setGestureInOnCreate(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mActivityLayout = (RelativeLayout)findViewById(R.id.activity_layout);
        // This layout holds the title bar, bottom bar and content. It is attached to the activity
        // root only at the end of onCreate.
        mainLayout = (BaseRelativeLayout)View.inflate(this, R.layout.base, null);
        navigationBarWidget = (NavigationBarWidget)mainLayout.findViewById(R.id.navigationbarWidget);
        // A bottom bar already assigned before onCreate is kept; otherwise the one inflated from
        // the base layout is used.
        if (bottomNavigationBar == null) {
            bottomNavigationBar = (SlideNavigationBar)mainLayout.findViewById(R.id.bottom_navigationbar);
        }
        // Subclasses build their content here, before the receivers, spinner and progress dialog
        // are created. Content made here must not rely on those during this call.
        View view = getMainViewInOnCreateMethod();
        if (view != null) {
            mainView = view;
            mainView.setBackgroundResource(R.drawable.bg_base);
            RelativeLayout.LayoutParams detailViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // A negative scaled bottom margin lets the content reach slightly under the bottom
            // bar's top edge, while the two rules below pin it between the title bar and the
            // bottom bar.
            detailViewLP.bottomMargin = ZoomUtil.getIntForScalY(-8);
            detailViewLP.addRule(RelativeLayout.ABOVE, bottomNavigationBar.getId());
            detailViewLP.addRule(RelativeLayout.BELOW, navigationBarWidget.getId());
            mainView.setLayoutParams(detailViewLP);
            mainLayout.addView(mainView);
        }

        mainLayout.setOnKeyboardStateChangedListener(new BaseRelativeLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case BaseRelativeLayout.KEYBOARD_STATE_HIDE:
                        // 延迟执行显示底部导航栏的操作
                        long delayTime = 1;
                        // When JaltenorApp records the current screen as WebviewActivity, the
                        // bottom bar stays hidden after the keyboard closes.
                        if ("com.jaltenor.trade.assistor.ui.WebviewActivity".equals(JaltenorApp.get().mCurrentActivityClassName)) {
                            return;
                        }
                        // The visibility change is posted to the main loop instead of run inside
                        // the keyboard callback.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                bottomNavigationBar.setVisibility(View.VISIBLE);
                            }
                        }, delayTime);
                        break;
                    case BaseRelativeLayout.KEYBOARD_STATE_SHOW:
                        // 延迟执行隐藏底部导航栏的操作
                        long delayTime2 = 1;
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                bottomNavigationBar.setVisibility(View.GONE);
                            }
                        }, delayTime2);
                        break;
                }
            }

        });

        registerNetWorkStateReciever();
        registerSystemReceiver();

        RelativeLayout.LayoutParams loadingBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spinner is created hidden here and attached to mainLayout in onResume.
        loadingBar = new ProgressBar(this);
        loadingBar.setVisibility(View.GONE);
        loadingBar.setLayoutParams(loadingBarLP);
        loadingBar.setFocusable(true);
        loadingBar.setFocusableInTouchMode(true);
        
        // The dialog can be cancelled with the back key but not by touching outside it.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage("正在处理中，请稍后…");
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mActivityLayout.addView(mainLayout);
    }

    public ProgressDialog getmLoadingDialog() {
        return mLoadingDialog;
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    protected void setGestureInOnCreate(boolean isVisible) {
        JaltenorApp.isVisible = isVisible;
    }

    /**
     * Subclasses override this to supply content once during onCreate. Returning null leaves the
     * content area empty unless getMainView later supplies a view.
     */
    protected View getMainViewInOnCreateMethod() {
        return null;
    }

    /**
     * 获取本layout，可自行addview
     */
    public RelativeLayout getParentView() {
        return mainLayout;
    }

    /**
     * 获取activityLayout，view在addView的时候无需参数
     */
    public RelativeLayout getActivityLayout() {
        return mActivityLayout;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterSystemReceiver();
        unRegisterNetWorkStateReciever();
        JaltenorApp.get().getNewMsgSettings().removeListener(newMsgListener);
        super.onDestroy();
    }

    protected void reLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity2.class);
        startActivity(intent);
        Toast.makeText(this, "您的当前会话已失效，请重新登录", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The old content is removed only when a new view is supplied. Unlike onCreate, no
        // negative bottom margin is applied to the new view.
        View mainViewOnResume = getMainView();
        if (mainViewOnResume != null && mainView != null) {
            mainLayout.removeView(mainView);
        }
        // The spinner is removed and added back last on every resume, so it is never attached
        // twice and sits above the content.
        if (loadingBar != null) {
            mainLayout.removeView(loadingBar);
        }
        if (mainViewOnResume != null) {
            mainView = mainViewOnResume;
            mainView.setBackgroundResource(R.drawable.bg_base);
            RelativeLayout.LayoutParams detailViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            detailViewLP.addRule(RelativeLayout.ABOVE, bottomNavigationBar.getId());
            detailViewLP.addRule(RelativeLayout.BELOW, navigationBarWidget.getId());
            mainView.setLayoutParams(detailViewLP);
            mainLayout.addView(mainView);
        }
        mainLayout.addView(loadingBar);
        // The upgrade check runs only while isFirstCreatActivity is set, and the flag is cleared
        // right after. For example, a stored UPGRADE_CODE of 12 with version code 10 and
        // UPGRADE_FORCE 1 opens ForceUpgradeActivity. A missing code reads as -1.
        if (JaltenorApp.isFirstCreatActivity) {
            PreferenceUtil pu = PreferenceUtil.getInstance(this);
            if (pu.getInt("UPGRADE_CODE", -1) > JaltenorApp.get().getApiContext().getVersionCode()
                    && pu.getInt("UPGRADE_FORCE", 0) == 1) {
                startActivity(new Intent(this, ForceUpgradeActivity.class));
            }
        }
        JaltenorApp.isFirstCreatActivity = false;

        if (JaltenorApp.isLogin) {
            NewMsgSettings newMsgSettings = JaltenorApp.get().getNewMsgSettings();
            // Inside this block isLogin is already true, so the stored counts are always read.
            int newMsgCnt = JaltenorApp.isLogin ? newMsgSettings.getNewMsgCnt() : -1;
            if (newMsgCnt > 0) {
                bottomNavigationBar.mMessageBadge.setText("" + newMsgCnt);
                bottomNavigationBar.mMessageBadge.show();
            } else {
                if (bottomNavigationBar.mMessageBadge.isShown()) {
                    bottomNavigationBar.mMessageBadge.hide();
                }
            }
            int newIMMsgCnt = JaltenorApp.isLogin ? newMsgSettings.getNewIMCnt() : -1;
            if (newIMMsgCnt > 0) {
                bottomNavigationBar.mIMBadge.setText("" + newIMMsgCnt);
                bottomNavigationBar.mIMBadge.show();
            } else {
                if (bottomNavigationBar.mIMBadge.isShown()) {
                    bottomNavigationBar.mIMBadge.hide();
                }
            }
            // The badge listener is added on each resume while logged in and removed only in
            // onDestroy.
            newMsgSettings.addNewMsgListener(newMsgListener);
        }

        // An item cached in JaltenorApp opens its detail screen on any resume while logged in,
        // passing along the recorded source activity name.
        if (JaltenorApp.isLogin && JaltenorApp.cacheItemTO != null) {
            Intent intent = new Intent(this, GameItemDetailActvity.class);
            intent.putExtra("ItemTO", JaltenorApp.cacheItemTO);
            intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", JaltenorApp.skipActivityName);
            startActivity(intent);
        }
    }

    protected void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter("EXIT");
        JaltenorApp.get().registerLocalReceiver(filter, exitReceiver);
    }

    protected void unregisterSystemReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(exitReceiver);
    }

    /**
     * Despite the View-visibility argument, this drives the progress dialog, not loadingBar.
     * VISIBLE shows the dialog, recreating it if null, and any other value dismisses it. Repeated
     * calls do not stack dialogs.
     */
    public void setLoadingBarVisibility(int visible) {
        if (visible == View.VISIBLE) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(this);
                mLoadingDialog.setMessage("正在处理中，请稍后…");
                mLoadingDialog.setIndeterminate(true);
                mLoadingDialog.setCancelable(true);
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Removes the spinner attached in onResume; the next onResume attaches it again.
     */
    protected void removeLoadingBar() {
        mainLayout.removeView(loadingBar);
    }

    protected void registerNetWorkStateReciever() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        JaltenorApp.get().registerLocalReceiver(filter, networkStateReceiver);
    }

    protected void unRegisterNetWorkStateReciever() {
        JaltenorApp.get().unregisterLocalReceiver(networkStateReceiver);
    }

    // 网络断开/恢复时的回调，子类可覆盖
    protected void NetWorkDisabled() {

    }

    protected void NetWorkEnabled() {

    }

    @Override
    protected void onStop() {
        // Clears the shared visible flag when the screen stops. onCreate sets it again unless the
        // screen came from a notification.
        setGestureInOnStop(false);
        super.onStop();
    }

    protected void setGestureInOnStop(boolean isVisible) {
        JaltenorApp.isVisible = isVisible;
    }

    @Override
    protected void onStart() {
        // Dismisses any password-confirm dialog from DialogHelper before the screen becomes
        // visible again.
        DialogHelper.dissmissInputPwConfirmDialog();
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so RESULT_OK from any request logs the user out. This
        // clears the login flags, local tables and preferences, and sends a checkout to
        // DmcsService with the uid. It then resets the stored APPUID to -1, stops message checking
        // and opens the login screen.
        switch (resultCode) {
            case RESULT_OK:
                JaltenorApp.isVisible = true;
                JaltenorApp.isLogin = false;
                DataStore.getInstance(this).deleteTables();
                PreferenceUtil.getInstance(this).clearData();
                // 告诉通行证服务器已退出帐号
                Intent intent = new Intent("com.downjoy.android.dmcs.intent.action.MCS_CHECKOUT");
                intent.setClassName(getApplicationContext(), DmcsService.class.getName());
                PendingIntent app = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
                intent.putExtra("app", app);
                intent.putExtra("appUid", String.valueOf(JaltenorApp.get().uid));
                this.startService(intent);
                PreferenceUtil.getInstance(JaltenorApp.get()).saveLong("APPUID", -1L);
                JaltenorApp.get().stopCheckNewMsg();
                Intent skipLogin = new Intent();
                // The login screen is started from JaltenorApp's current activity, which need not
                // be this one.
                skipLogin.setClass(JaltenorApp.get().getCurrentActivity(), LoginActivity2.class);
                JaltenorApp.get().getCurrentActivity().startActivity(skipLogin);
                Logger.w("BaseActivity", "则删除之前保存的全部登录信息，跳到登录页");

                Toast.makeText(this, R.string.error5times, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public SlideNavigationBar getBottomNavigationBar() {
        return bottomNavigationBar;
    }

    public NavigationBarWidget getNavigationBarWidget() {
        return navigationBarWidget;
    }

    /**
     * 返回主内容视图，为null时保留onCreate中创建的视图
     */
    protected abstract View getMainView();
}
