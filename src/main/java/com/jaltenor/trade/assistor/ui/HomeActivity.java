/*
 * Builds the home screen: a top ad gallery loaded from the network and advanced by a repeating
 * alarm, five two-faced hot-game slots, shortcut buttons for card selling, recharge and the game
 * list, and a recommended-game strip. The hot-game list is fetched once, stored in preferences as
 * Base64 of a Java-serialized list, and every later display (startup, shake, reload click) decodes
 * that stored copy in readHistory. setAdvData then sorts it and spreads items over front and Turn
 * views, and flipHotGames rotates the faces with HomeRotate animations while mTrun tracks which
 * face comes in next. Setup in getMainViewInOnCreateMethod must run before onCreate reads mUtil,
 * and onResume/onPause start and stop the shake sensor and gallery alarm as a pair. A first-run
 * guide, a login gate, uninstall and upgrade dialogs, and a double-press back exit complete the
 * screen.
 */
package com.jaltenor.trade.assistor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapDecorator;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.util.Alarm;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.adapter.HomeTopAdGalleryAdapter;
import com.jaltenor.trade.assistor.constant.DataConstant;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.AdvItemTO;
import com.jaltenor.trade.assistor.data.to.AdvTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.DGGallery;
import com.jaltenor.trade.assistor.ui.widget.HomeRecommendGameView;
import com.jaltenor.trade.assistor.ui.widget.HomeRotate;
import com.jaltenor.trade.assistor.ui.widget.ImageAdGallery;
import com.jaltenor.trade.assistor.ui.widget.ImageAdGalleryDot;
import com.jaltenor.trade.assistor.ui.widget.NavigationBarWidget;
import com.jaltenor.trade.assistor.ui.widget.UninstallDialogLayout;
import com.jaltenor.trade.assistor.ui.widget.UpgradeDialog;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.ApkUtils;
import com.jaltenor.trade.assistor.util.BroadcastHelper;
import com.jaltenor.trade.assistor.util.BitmapManager;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.MemberFastModifyUtil;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.SensorManagerHelper;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.UiUtils;
import com.jaltenor.trade.assistor.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

	/**
	 * Both animations are rebuilt before each slot is flipped, so these fields only hold the pair
	 * most recently created by initLeftToRight or initRightToLeft.
	 */
	private HomeRotate mLeftAnimation;
	private HomeRotate mRightAnimation;
	/**
	 * Pivot values passed to every HomeRotate; the shown code never changes them.
	 */
	private int mCenterX = 160;
	private int mCenterY = 0;

	private LinearLayout mToCardSell;

	private RelativeLayout mMoreGameBtn;

	private LinearLayout mToRecharge;

	private LinearLayout mAdvFirstIcon;
	private TextView mAdvFirstTitle;

	private LinearLayout mAdvSecondIcon;
	private TextView mAdvSecondTitle;

	private LinearLayout mAdvThirdIcon;
	private TextView mAdvThirdTitle;

	private LinearLayout mAdvForthIcon;
	private TextView mAdvForthTitle;

	private LinearLayout mAdvFifthIcon;
	private TextView mAdvFifthTitle;

	private LinearLayout mAdvFirstIconTurn;
	private TextView mAdvFirstTitleTurn;

	private LinearLayout mAdvSecondIconTurn;
	private TextView mAdvSecondTitleTurn;

	private LinearLayout mAdvThirdIconTurn;
	private TextView mAdvThirdTitleTurn;

	private LinearLayout mAdvForthIconTurn;
	private TextView mAdvForthTitleTurn;

	private LinearLayout mAdvFifthIconTurn;
	private TextView mAdvFifthTitleTurn;

	private ScrollView mScrollView;

	private ArrayList<View> mDynamicListIcon;
	private ArrayList<TextView> mDynamicListTitle;
	private ArrayList<View> mDynamicListIconTurn;
	private ArrayList<TextView> mDynamicListTitleTurn;

	private Context mContext;

	private PreferenceUtil mUtil;

	/**
	 * 广告
	 */
	private LinearLayout mHomeGalleryLayout;
	private ImageAdGallery mImageAdGallery;
	private ImageAdGalleryDot mImageAdGalleryDot;

	/**
	 * Last list decoded by readHistory. It is assigned only when decoding succeeds, so a failed
	 * decode leaves the previous list in place and it is shown again.
	 */
	private List<AdvItemTO> mHotGameList;

	/**
	 * True means the next flipHotGames call brings the Turn face in and the front face out. It
	 * starts false, so the first flip shows the front face.
	 */
	private boolean mTrun;

	/** 猜你喜欢 */
	private LinearLayout mRecommendGameLayout;

	/**
	 * Toggled by the navigation bar's home button in onResume; true means the bar is in its search
	 * style.
	 */
	protected boolean mIsSearch;
	
	/**
	 * Time of the previous shake. It is updated even for shakes that are ignored, so shakes
	 * arriving every 400 ms in a row never trigger a reload.
	 */
	private long mLastUpdateTime;

	/**
	 * Time of the previous back press that showed the exit toast; zero means none yet.
	 */
	private long mLastExitTime = 0L;
	
	/**
	 * Static, so all instances share it. It counts the reloads left when rendering the top gallery
	 * throws, and onResume resets it to 3.
	 */
	public static int minRetry = 3;
	
	public static int mDuration = 1000;
	/**
	 * Minimum gap in milliseconds between two shakes that both reload. Shakes at 0, 300 and 900
	 * ms: 0 reloads, 300 is ignored (gap 300), 900 reloads (gap 600).
	 */
	public static int mTimeInterval = 500;
	private FrameLayout mFirstFrameLayout;
	private FrameLayout mSecondFrameLayout;
	private FrameLayout mThirdFrameLayout;
	private FrameLayout mForthFrameLayout;
	private FrameLayout mFifthFrameLayout;
	/**
	 * Widths left over in a row after its fixed-size frames; both are computed in initFrameLayout
	 * and used again in initBtnIntentModel.
	 */
	private int mCardSellDefaultW;
	private int mToRechargeDefaultW;
	/**
	 * An unscaled value; every use passes it through UiUtils.getIntForScalX first.
	 */
	private static final int leftMargin = 3;

	private SensorManagerHelper mSensorHelper;
	/**
	 * Created in initAdvModel with a 4000 interval. Its runnable restarts it after each gallery
	 * change, so the change repeats until onPause clears it.
	 */
	private Alarm mGalleryAlarm;
	
	/**
	 * Preference flag that keeps the guide gallery shown at startup until the user taps its third
	 * page.
	 */
	private static final String KEY_IS_FIRST = "KEY_IS_FIRST";
	/**
	 * Snapshot of KEY_HOME_UNINSTALL_KEY taken at creation. onResume prompts for uninstall while
	 * it is true, and the key defaults to true when it is missing.
	 */
	private boolean mIsFirstCreat;
	
	/**
	 * super.onCreate must come first: mUtil is only assigned in getMainViewInOnCreateMethod and is
	 * read right below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIsFirstCreat = mUtil.getBoolean("KEY_HOME_UNINSTALL_KEY", true);
		// The guide is added on top of the parent view, so it covers the home content until it is
		// dismissed.
		if (mUtil.getBoolean(KEY_IS_FIRST, true))
			getParentView().addView(initGuideView());
		// Only callers that pass needCheckWifi get the warning toast, and only when the device is
		// not on Wi-Fi.
		final boolean needCheckWifiState = getIntent().getBooleanExtra("needCheckWifi", false);
		if (needCheckWifiState && !Utils.isWifi()) {
			Toast.makeText(this, "网络不给力啊，请检查网络后再试", Toast.LENGTH_LONG).show();
		}
		
		// A shake redraws the hot games from the stored list, which re-sorts, rebinds and flips
		// every slot. The helper is started in onResume and stopped in onPause.
		mSensorHelper = new SensorManagerHelper(this);
		mSensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			
			public void onShake() {
				long currentUpdateTime = System.currentTimeMillis();
				long timeInterval = currentUpdateTime - mLastUpdateTime;
				
				mLastUpdateTime = currentUpdateTime;
				
				if (timeInterval > mTimeInterval) {
					readHistory();
				}
			}
		});
	}

	/**
	 * Builds the content view. The four slot lists and mUtil must exist before init runs, because
	 * initAdvGameModel fills the lists and init reads preferences.
	 */
	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();

		this.mContext = this;
		mDynamicListIcon = new ArrayList<View>();
		mDynamicListTitle = new ArrayList<TextView>();
		mDynamicListIconTurn = new ArrayList<View>();
		mDynamicListTitleTurn = new ArrayList<TextView>();
		mUtil = PreferenceUtil.getInstance(this.mContext);
		// The layout is inflated with the application context; mContext still points at the
		// activity for later dialogs and intents.
		mScrollView = (ScrollView) View.inflate(getApplicationContext(),
				R.layout.home_activity, null);
		// 移动ScrollView滚动回置顶位置
		mScrollView.smoothScrollTo(0, 0);
		init();
		return mScrollView;
	}

	/**
	 * Order matters here. initFrameLayout computes mCardSellDefaultW and mToRechargeDefaultW,
	 * which initBtnIntentModel needs, and initAdvGameModel fills the slot lists before readHistory
	 * can bind them.
	 */
	private void init() {
		initFrameLayout();
		initAdvModel();
		initBtnIntentModel();
		initAdvGameModel();
		initRecommendGame();
		// If a stored list exists it is shown directly and no network request is made on this
		// path. The stored list is removed on double-back exit, so the next launch fetches it
		// again.
		String productBase64 = mUtil.getString("KEY_HOME_ADV_KEY", "");
		if (TextUtils.isEmpty(productBase64)) {
			// 请求数据
			initDynamicDateModel();
		} else {
			// 直接显示
			readHistory();
		}
	}

	private void initFrameLayout() {
		mFirstFrameLayout = (FrameLayout) mScrollView
				.findViewById(R.id.frameLayout1);
		mSecondFrameLayout = (FrameLayout) mScrollView
				.findViewById(R.id.frameLayout2);
		mThirdFrameLayout = (FrameLayout) mScrollView
				.findViewById(R.id.frameLayout3);
		mForthFrameLayout = (FrameLayout) mScrollView
				.findViewById(R.id.frameLayout4);
		mFifthFrameLayout = (FrameLayout) mScrollView
				.findViewById(R.id.frameLayout5);

		// Frame 3 and the card sell button share this width: the screen width minus the scaled
		// widths of frames 1 and 2 and 6 pixels. For example, if the two scaled widths are 300 and
		// 75 on a 480 screen, the result is 99.
		mCardSellDefaultW = JaltenorApp.SCREEN_WIDTH
				- UiUtils.getIntForScalX(mContext, 295)
				- UiUtils.getIntForScalX(mContext, 74) - 6;
		// The recharge button takes the same kind of remainder after frames 4 and 5 on its row.
		mToRechargeDefaultW = JaltenorApp.SCREEN_WIDTH
				- UiUtils.getIntForScalX(mContext, 186)
				- UiUtils.getIntForScalX(mContext, 161) - 6;

		// 第一个广告图标
		LinearLayout.LayoutParams fPl1 = new LinearLayout.LayoutParams(
				UiUtils.getIntForScalX(mContext, 295),
				UiUtils.getIntForScalX(mContext, 208));
		fPl1.leftMargin = UiUtils.getIntForScalX(mContext, leftMargin);
		mFirstFrameLayout.setLayoutParams(fPl1);

		// 第二个广告图标
		LinearLayout.LayoutParams fPl2 = new LinearLayout.LayoutParams(
				UiUtils.getIntForScalX(mContext, 74),
				UiUtils.getIntForScalX(mContext, 208));
		fPl2.leftMargin = UiUtils.getIntForScalX(mContext, leftMargin);
		mSecondFrameLayout.setLayoutParams(fPl2);

		// 第三个广告图标
		LinearLayout.LayoutParams fPl3 = new LinearLayout.LayoutParams(mCardSellDefaultW,
				UiUtils.getIntForScalX(mContext, 75));
		mThirdFrameLayout.setLayoutParams(fPl3);

		// 第四个广告图标
		LinearLayout.LayoutParams fPl4 = new LinearLayout.LayoutParams(
				UiUtils.getIntForScalX(mContext, 186),
				UiUtils.getIntForScalX(mContext, 155));
		mForthFrameLayout.setLayoutParams(fPl4);

		// 第五个广告图标
		LinearLayout.LayoutParams fPl5 = new LinearLayout.LayoutParams(
				UiUtils.getIntForScalX(mContext, 161),
				UiUtils.getIntForScalX(mContext, 155));
		fPl5.leftMargin = UiUtils.getIntForScalX(mContext, leftMargin);
		mFifthFrameLayout.setLayoutParams(fPl5);
	}

	/**
	 * 初始化主页顶部的广告图集
	 */
	private void initAdvModel() {
		// Sets up the top gallery, its auto-change alarm and its dot indicator, then loads the ad
		// list and wires up clicks and position tracking once data arrives.
		mHomeGalleryLayout = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_ad_gallery_layout);
		mImageAdGallery = (ImageAdGallery) mScrollView
				.findViewById(R.id.home_view_image_ad_gallery);
		// The runnable is the field changeGalleryRunnable, so the alarm advances the gallery and
		// then re-arms itself.
		mGalleryAlarm = new Alarm(this, "JALTENOR_GALLERY_ALARM_TAG",
				changeGalleryRunnable);
		mGalleryAlarm.setAction("JALTENOR_GALLERY_ALARM_ACTIOIN");
		mGalleryAlarm.setInterval(4000);
		// 初始化滚动条
		mImageAdGalleryDot = (ImageAdGalleryDot) mScrollView
				.findViewById(R.id.home_view_image_ad_gallerydot);
		mImageAdGalleryDot
				.setBackgroundResource(R.drawable.bg_home_topadv_selectedi);

		// 请求图像获取集
		final DetailModel<AdvTO> detail = new DetailModel<AdvTO>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getAdvUri(), JaltenorApp.get()
				.getApiContext());
		// Errors are only printed. Failures inside onChanged, such as missing data, are handled by
		// the retry in its catch block instead.
		detail.addChangedListener(new ChangedListener() {

			public void onError(Throwable ex) {
				ex.printStackTrace();
			}

			public void onChanged() {
				try {
					// A null data object or list makes this block throw, which leads to the retry
					// below.
					List<AdvItemTO> galleryImageList = detail.getData().imageAdvList;
					// The gallery is looked up again instead of using mImageAdGallery; both come
					// from the same id in mScrollView.
					ImageAdGallery imageAdGallery = (ImageAdGallery) mScrollView
							.findViewById(R.id.home_view_image_ad_gallery);
					// 点击效果控制
					final HomeTopAdGalleryAdapter galleryAdapter = new HomeTopAdGalleryAdapter(
							mContext);
					galleryAdapter.setResource(galleryImageList);
					imageAdGallery.setAdapter(galleryAdapter);
					// 为图片集添加点击事件
					imageAdGallery
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									// Items that are not AdvItemTO are ignored on click.
									if (galleryAdapter.getItem(position) instanceof AdvItemTO) {
										AdvItemTO to = (AdvItemTO) galleryAdapter.getItem(position);
										// URLs whose path ends in /appserver/news/ followed by
										// digits, such as one ending in /appserver/news/42, are
										// fetched as JSON and shown in WebviewActivity. A trailing
										// slash or any other URL opens the browser with login
										// info.
										if(Pattern.matches(".*/appserver/news/\\d+$",
												to.url)){
											DetailModelUtil.getData((Uri.parse(to.url)), null, new AbstractDataCallback<JSONObject>(null,HomeActivity.this) {
												@Override
												public void onSuccess(JSONObject t) {
												}

												@Override
												public void onSucess4JSONObject(
														JSONObject t, int resultCode, String resultMsg) {
													// Only result code 200 opens the page; any other
													// code does nothing.
													if (resultCode == 200) {
														String content = t.optString("content", "");
														// A missing title falls back to the fixed app title,
														// and missing content to an empty string.
														String title = t.optString("title", "魔游游手机助手");

														Intent intent = new Intent(mContext,
																WebviewActivity.class);
														intent.putExtra("title", title);
														intent.putExtra("content",content);
														startActivity(intent);
													}
												};
											});
										}else{
											Utils.startBrowserWithLoginInfo(to.url, to.title);
										}
									}
								};
							});

					// The size is captured once, and the selection listener uses it to place the
					// dot. The zero check below avoids setting a dot position when there are no
					// images.
					final int count = galleryImageList.size();
					// 添加图片滚动事件
					imageAdGallery
							.setGalleryItemSelectedLsn(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									if (count != 0)
										mImageAdGalleryDot.setPosition(
												position, count);
								}

								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
				} catch (Exception e) {
					// Each failure spends one of the shared retries and reloads the same model.
					// After three failures nothing more is tried until onResume resets the count.
					if (minRetry > 0) {
						minRetry--;
						detail.startLoad();
					}
				}
			}
		});
		detail.startLoad();
	}

	/**
	 * 初始化亲选卡点需的意图Model
	 */
	private void initBtnIntentModel() {
		// The card sell and recharge buttons get the leftover widths computed in initFrameLayout,
		// so they fill their rows next to the fixed frames.
		mToCardSell = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_card_sell);
		// 设置各层背景比例
		mToCardSell.setLayoutParams(new LinearLayout.LayoutParams(
				mCardSellDefaultW,
				UiUtils.getIntForScalX(mContext, 208)));
		mMoreGameBtn = (RelativeLayout) mScrollView
				.findViewById(R.id.home_view_image_more_game);
		mToRecharge = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_recharge);
		LinearLayout.LayoutParams toRechargeLP = new LinearLayout.LayoutParams(
				mToRechargeDefaultW,
				UiUtils.getIntForScalX(mContext, 155));
		toRechargeLP.leftMargin = UiUtils.getIntForScalX(mContext, leftMargin);
		mToRecharge.setLayoutParams(toRechargeLP);
		// The card sell and recharge clicks go through doAction's login check; the more-games
		// click opens the game list directly.
		mToCardSell.setOnClickListener(mToCardSellOnListener);
		mMoreGameBtn.setOnClickListener(mMoreGameBtnOnListener);
		mToRecharge.setOnClickListener(mToRechargeOnListener);
	}

	/**
	 * 亲选卡点击事件
	 */
	View.OnClickListener mToCardSellOnListener = new View.OnClickListener() {
		// Goes through doAction, so the user must be logged in and pass safety verification first.
		public void onClick(View v) {
			doAction(CardSellActivity.class, "CARD_SELL_ACTIVITY");
		}
	};

	/**
	 * 跳转到所有游戏界面
	 */
	View.OnClickListener mMoreGameBtnOnListener = new View.OnClickListener() {
		// Opens the game list with no login check, passing the same extra key that doAction uses.
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, GameActvity.class);
			intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "GAME_ITEM_ACTVITY");
			startActivity(intent);
		}
	};

	/**
	 * 点击立即充值事件
	 */
	View.OnClickListener mToRechargeOnListener = new View.OnClickListener() {
		// Goes through doAction with the recharge name, which triggers its own safety verification
		// label.
		public void onClick(View v) {
			doAction(RechargeActivity2.class, "RECHARGE_ACTIVITY");
		}
	};

	/**
	 * Looks up the five front and five Turn slot views. Only the Turn views get the click
	 * listener, so a click on a slot is resolved through the tag on its Turn view.
	 */
	private void initAdvGameModel() {
		mAdvFirstIcon = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_first_icon);
		mAdvFirstTitle = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_first_title);

		mAdvSecondIcon = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_second_icon);
		mAdvSecondTitle = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_second_title);

		mAdvThirdIcon = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_thrid_icon);
		mAdvThirdTitle = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_thrid_title);

		mAdvForthIcon = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_forth_icon);
		mAdvForthTitle = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_forth_title);

		mAdvFifthIcon = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_fifth_icon);
		mAdvFifthTitle = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_fifth_title);

		mAdvFirstIconTurn = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_first_icon_trun);
		mAdvFirstTitleTurn = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_first_title_trun);

		mAdvSecondIconTurn = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_second_icon_trun);
		mAdvSecondTitleTurn = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_second_title_trun);

		mAdvThirdIconTurn = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_thrid_icon_trun);
		mAdvThirdTitleTurn = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_thrid_title_trun);

		mAdvForthIconTurn = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_forth_icon_trun);
		mAdvForthTitleTurn = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_forth_title_trun);

		mAdvFifthIconTurn = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_fifth_icon_trun);
		mAdvFifthTitleTurn = (TextView) mScrollView
				.findViewById(R.id.home_view_image_adv_uri_fifth_title_trun);

		// The four lists are parallel: index i of each is slot i, which setAdvData and
		// flipHotGames rely on.
		mDynamicListIcon.add(mAdvFirstIcon);
		mDynamicListIcon.add(mAdvSecondIcon);
		mDynamicListIcon.add(mAdvThirdIcon);
		mDynamicListIcon.add(mAdvForthIcon);
		mDynamicListIcon.add(mAdvFifthIcon);

		mDynamicListTitle.add(mAdvFirstTitle);
		mDynamicListTitle.add(mAdvSecondTitle);
		mDynamicListTitle.add(mAdvThirdTitle);
		mDynamicListTitle.add(mAdvForthTitle);
		mDynamicListTitle.add(mAdvFifthTitle);

		mDynamicListIconTurn.add(mAdvFirstIconTurn);
		mDynamicListIconTurn.add(mAdvSecondIconTurn);
		mDynamicListIconTurn.add(mAdvThirdIconTurn);
		mDynamicListIconTurn.add(mAdvForthIconTurn);
		mDynamicListIconTurn.add(mAdvFifthIconTurn);

		mDynamicListTitleTurn.add(mAdvFirstTitleTurn);
		mDynamicListTitleTurn.add(mAdvSecondTitleTurn);
		mDynamicListTitleTurn.add(mAdvThirdTitleTurn);
		mDynamicListTitleTurn.add(mAdvForthTitleTurn);
		mDynamicListTitleTurn.add(mAdvFifthTitleTurn);

		// All five share one listener, which reads the AdvItemTO from the clicked view's tag.
		mAdvFirstIconTurn.setOnClickListener(mDynamicIconOnListener);
		mAdvSecondIconTurn.setOnClickListener(mDynamicIconOnListener);
		mAdvThirdIconTurn.setOnClickListener(mDynamicIconOnListener);
		mAdvForthIconTurn.setOnClickListener(mDynamicIconOnListener);
		mAdvFifthIconTurn.setOnClickListener(mDynamicIconOnListener);
	}

	/**
	 * 初始化动态加载广告栏图片
	 */
	private void initDynamicDateModel() {
		// Used only when no list is stored yet. It fetches the hot-game list, stores it and shows
		// it.
		final DetailModel<AdvTO> detail = new DetailModel<AdvTO>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getAdvUri(), JaltenorApp.get()
				.getApiContext(), true, false);
		// Errors are ignored, so a failed fetch leaves the slots showing their layout defaults.
		detail.addChangedListener(new ChangedListener() {
			public void onError(Throwable ex) {
			}
			public void onChanged() {
				// If the response has no hot-game list, nothing is stored, so the next launch
				// requests it again.
				List<AdvItemTO> hotGameList = detail.getData().indexHotgameAdvList;
				if (hotGameList != null) {
					// The list is written and then read back, so the first display takes the same
					// decode path as every later shake or reload.
					writeHistory(hotGameList);
					readHistory();
				}
			}
		});
		detail.startLoad();
	}

	/**
	 * Gives the recommendation strip full width and a fixed scaled height of 75, then adds a
	 * single HomeRecommendGameView to it.
	 */
	private void initRecommendGame() {
		mRecommendGameLayout = (LinearLayout) mScrollView
				.findViewById(R.id.home_view_recommend_game);
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				UiUtils.getIntForScalX(mContext, 75));
		mRecommendGameLayout.setLayoutParams(layoutParams);
		HomeRecommendGameView recommendGame = new HomeRecommendGameView(
				mContext);
		mRecommendGameLayout.addView(recommendGame);

	}

	/**
	 * activity跳转
	 * 
	 * @param activity
	 *            目标Activity
	 * @param skipActivityName
	 *            目标Activity名
	 */
	private void doAction(Class<?> activity, String skipActivityName) {
		// The extra is set before the login check, so the login screen also receives the name of
		// the intended target.
		Intent intent = new Intent();
		intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", skipActivityName);
		// When logged in, the card sell and recharge intents are handed to safetyVerification,
		// which is responsible for starting them; any other name starts at once. When logged out,
		// the login screen opens instead.
		if (JaltenorApp.isLogin) {
			intent.setClass(mContext, activity);
			if ("CARD_SELL_ACTIVITY".equals(skipActivityName)) {
				// 对亲卖卡采取点击保护措施
				MemberFastModifyUtil.getInstance().safetyVerification(mContext,
						"话费直充", intent, null);
			} else if ("RECHARGE_ACTIVITY".equals(skipActivityName)) {
				MemberFastModifyUtil.getInstance().safetyVerification(mContext,
						"账户充值", intent, null);
			} else
				startActivity(intent);
		} else {
			intent.setClass(mContext, LoginActivity2.class); // 用户页面
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(intent);
		}
	}

	/**
	 * 信息写入本地
	 * 
	 * @param advItemList
	 */
	private void writeHistory(List<AdvItemTO> advItemList) {
		// The list elements must be serializable for writeObject. An IOException is only logged,
		// and the bytes written so far are still stored. The Base64 flag must match the decode flag
		// in readHistory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(advItemList);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// 进行Base64编码
		String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		// 将编码后的字符串写入本地SharedPreferences
		mUtil.saveString("KEY_HOME_ADV_KEY", productBase64);
	}

	/**
	 * 读取广告list
	 */
	@SuppressWarnings("unchecked")
	private void readHistory() {  
		// An empty stored string decodes to no bytes, so the ObjectInputStream constructor throws
		// an EOFException (an IOException) that is caught. Nothing is drawn then unless an earlier
		// list was already decoded.
		String productBase64 = mUtil.getString("KEY_HOME_ADV_KEY", "");
		// 读取字节
		byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		// 重写生成对象
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			mHotGameList = (List<AdvItemTO>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// setAdvData sorts this list in place on every call, and flipHotGames then rotates every
		// slot.
		if (mHotGameList != null) {
			setAdvData(mHotGameList);
			// 摇一摇事件监听
			flipHotGames();
		}
	}

	/**
	 * @param list
	 *            设置广告信息
	 */
	private void setAdvData(List<AdvItemTO> list) {
		// The raw Comparator sorts by position in ascending order. Collections.sort is stable, so
		// items with equal positions keep their stored order.
		Comparator comp = new SortComparator();
		Collections.sort(list, comp);
		List<AdvItemTO> tmpHotGameList = new ArrayList<AdvItemTO>();
		List<AdvItemTO> tmpTurnHotGameList = new ArrayList<AdvItemTO>();

		// After sorting by position, even indices go to the front face and odd ones to the Turn
		// face. With ten items at positions 1 to 10, the front shows 1, 3, 5, 7, 9 and the Turn
		// face 2, 4, 6, 8, 10. Each half fills five slots with five default icons; items past the
		// tenth are not shown.
		for (int index = 0, lenth = list.size(); index < lenth; index++) {
			AdvItemTO to = list.get(index);
			if (index % 2 == 0) {
				tmpHotGameList.add(to);
			} else {
				tmpTurnHotGameList.add(to);
			}
		}

		// Slot i uses default icon i until its remote icon loads; the bitmap is decoded from
		// resources on every call.
		int defaultIcons[] = { R.drawable.home_defaultIcon1,
				R.drawable.home_defaultIcon2, R.drawable.home_defaultIcon3,
				R.drawable.home_defaultIcon4, R.drawable.home_defaultIcon5 };
		
		List<AdvItemTO>tmpList = new ArrayList<AdvItemTO>();
		
		// Math.min caps the number of slots at five. Items whose icon or title is empty leave that
		// part of the slot as it was.
		for (int index = 0, lenth = Math.min(tmpHotGameList.size(), defaultIcons.length); index < lenth; index++) {
			AdvItemTO to = tmpHotGameList.get(index);
			if (TextUtils.isNotEmpty(to.icon)) {
				bindIcon(mDynamicListIcon.get(index), to.icon, BitmapFactory.decodeResource(getResources(), defaultIcons[index]));
			}
			if (TextUtils.isNotEmpty(to.title)) {
				mDynamicListTitle.get(index).setText(to.title);
			}
			// Front items collected by slot index, so the Turn loop can tag each Turn view with
			// the front item in the same slot.
			tmpList.add(to);
		}

		// The front half always has at least as many items as the Turn half, so tmpList.get(index)
		// stays in range. With five items the front gets three and the Turn face two, and Turn
		// slots 2 to 4 get no new tag in this call.
		for (int index = 0, lenth = Math.min(tmpTurnHotGameList.size(), defaultIcons.length); index < lenth; index++) {
			AdvItemTO to = tmpTurnHotGameList.get(index);
			if (TextUtils.isNotEmpty(to.icon)) {
				bindIcon(mDynamicListIconTurn.get(index), to.icon, BitmapFactory.decodeResource(getResources(), defaultIcons[index]));
			}
			if (TextUtils.isNotEmpty(to.title)) {
				mDynamicListTitleTurn.get(index).setText(to.title);
			}
			// mTrun is read here before readHistory calls flipHotGames, which flips it. So each
			// Turn view gets the item of the face shown after the coming flip: the odd-index item
			// when flipping to the Turn face, otherwise the front item at the same index. Only
			// Turn views have a click listener, so they carry the tag for both faces.
			if (mTrun) {
				mDynamicListIconTurn.get(index).setTag(to);
			} else
				mDynamicListIconTurn.get(index).setTag(tmpList.get(index));
		}
	}

	/**
	 * 摇一摇监听事件
	 */
	private void flipHotGames() {
		// When mTrun is true, each front view gets the animation built from 0 and 90 and each Turn
		// view the one built from -90 and 0. When it is false, the Turn view gets 0 and -90 and
		// the front view 90 and 0. The flag then flips so the next call reverses the faces.
		if (mTrun) {
			for (int index = 0, length = mDynamicListIcon.size(); index < length; index++) {
				rightMoveHandle(mDynamicListIcon.get(index), mDynamicListIconTurn.get(index));
			}
			mTrun = false;
		} else {
			for (int index = 0, length = mDynamicListIcon.size(); index < length; index++) {
				leftMoveHandle(mDynamicListIconTurn.get(index), mDynamicListIcon.get(index));
			}
			mTrun = true;
		}
	}

	/**
	 * 绑定广告图标
	 */
	private void bindIcon(final View view, String iconUrl, Bitmap defaultIcon) {
		// loader.get returns a container holding a cached or default bitmap at once. The callback
		// later sets the loaded bitmap as the background. If the decorator throws, it returns
		// null, and a null bitmap leaves the background unchanged.
		BitmapLoader bitmapLoader = JaltenorApp.get().getBitmapLoader();
		BitmapContainer newContainer = bitmapLoader.get(iconUrl, defaultIcon,
				new BitmapLoadedCallback(bitmapLoader, iconUrl, new BitmapDecorator() {
							public Bitmap decorate(Bitmap oriBitmap) {
								Bitmap bitmap = null;
								try {
									bitmap = BitmapManager.toNoRoundCorner(oriBitmap);
								} catch (Throwable ex) {
								}
								return bitmap;
							}
						}) {
					public void onResponse(BitmapContainer bitmapContainer) {
						Bitmap bitmap = bitmapContainer.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							view.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
				});
		// The container's current bitmap, whether cached or the default icon, is applied right
		// away so the slot is never blank while loading.
		Bitmap bitmap = newContainer.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		// This overwrites any earlier tag on the view, which is why setAdvData sets the AdvItemTO
		// tag afterwards.
		view.setTag(newContainer);
	}

	/**
	 * 绑定广告图标(没有圆角矩形)
	 */
	private void bindIcon(final View view, String iconUrl) {
		// Same flow as the overload above, but with the shared DataConstant.defaultIcon instead of
		// a per-slot default.
		BitmapLoader bitmapLoader = JaltenorApp.get().getBitmapLoader();
		BitmapContainer newContainer = bitmapLoader.get(iconUrl,
				DataConstant.defaultIcon, new BitmapLoadedCallback(
						bitmapLoader, iconUrl, new BitmapDecorator() {
							public Bitmap decorate(Bitmap oriBitmap) {
								Bitmap bitmap = null;
								try {
									bitmap = BitmapManager
											.toNoRoundCorner(oriBitmap);
								} catch (Throwable ex) {
								}
								return bitmap;
							}
						}) {
					public void onResponse(BitmapContainer bitmapContainer) {
						Bitmap bitmap = bitmapContainer.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							view.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
				});
		Bitmap bitmap = newContainer.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		view.setTag(newContainer);
	}

	/**
	 * The alarm fires once per start, so run calls start again to keep the gallery changing. A
	 * touch on the gallery also calls start, which delays the next change.
	 */
	private Runnable changeGalleryRunnable = new Runnable() {
		public void run() {
			mImageAdGallery.setGalleryChange();
			mGalleryAlarm.start();
		}
	};

	/**
	 * 广告Icon点击效果控制
	 */
	View.OnClickListener mDynamicIconOnListener = new View.OnClickListener() {
		// Uses the item stored on the Turn view, which setAdvData chose to match the face that is
		// showing.
		public void onClick(View v) {
			// The tag is null until setAdvData has run, so clicks before the data arrives do
			// nothing.
			AdvItemTO to = (AdvItemTO) v.getTag();
			if (to != null) {
				Utils.startBrowserWithLoginInfo(to.url, to.title);
			}
		}
	};

	/**
	 * 看一看，换一换
	 */
	View.OnClickListener mChangeOnListener = new View.OnClickListener() {
		// Redraws from the stored list, which re-sorts it and flips every slot just like a shake.
		public void onClick(View v) {
			readHistory();
		}
	};

	protected View getMainView() {
		return null;
	}

	/**
	 * Stops the shake sensor and alarm here; onResume starts both again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mSensorHelper.stop();
		mGalleryAlarm.clearAlarm();
	}
	
	/**
	 * 首页摇一摇动画初始化设置
	 */
	private void initLeftToRight() {
		// The outgoing and incoming views get mirrored value pairs, and both last 500 ms.
		mLeftAnimation = new HomeRotate(0, -90, 0, 0, mCenterX, mCenterY);
		mRightAnimation = new HomeRotate(90, 0, 0, 0, mCenterX, mCenterY);
		// 是否保持转动结束后位置
		mLeftAnimation.setFillAfter(true);
		mLeftAnimation.setDuration(500);
		mRightAnimation.setFillAfter(true);
		mRightAnimation.setDuration(500);
	}

	/**
	 * 首页摇一摇动画初始化设置
	 */
	private void initRightToLeft() {
		// This is the mirror of initLeftToRight: the incoming view uses -90 and 0 and the outgoing
		// view 0 and 90.
		mLeftAnimation = new HomeRotate(-90, 0, 0, 0, mCenterX, mCenterY);
		mRightAnimation = new HomeRotate(0, 90, 0, 0, mCenterX, mCenterY);
		// 是否保持转动结束后位置
		mLeftAnimation.setFillAfter(true);
		mLeftAnimation.setDuration(500);
		mRightAnimation.setFillAfter(true);
		mRightAnimation.setDuration(500);
	}

	/**
	 * 首页摇一摇->左向右开始运动
	 */
	private void leftMoveHandle(View turnView, View view) {
		// New animation objects are built for each slot, so the five slots in one flip never share
		// an animation instance.
		initLeftToRight();
		turnView.startAnimation(mLeftAnimation);
		view.startAnimation(mRightAnimation);
	}

	/**
	 * 首页摇一摇->右向左开始运动
	 */
	private void rightMoveHandle(View view, View turnView) {
		// The argument order is the reverse of leftMoveHandle: the front view goes out and the
		// Turn view comes in.
		initRightToLeft();
		view.startAnimation(mRightAnimation);
		turnView.startAnimation(mLeftAnimation);
	}

	/***********************************************************
	 * 图集控制
	 ***********************************************************/
	protected void addListener() {
		// Called from every onResume. A touch restarts the alarm, and returning false lets the
		// gallery still handle the touch itself.
		mImageAdGallery.setOnTouchLsn(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mGalleryAlarm.start();
				return false;
			}
		});
	}

	/** 关闭输入法 */
	private void closeSoftKeyBoard() {
		// When no view has focus there is no window token to use, so the keyboard is left alone.
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if(((Activity)mContext).getCurrentFocus() != null){
			inputManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		// Resets the shared retry budget for the top gallery every time the screen comes back.
		minRetry = 3;
		mSensorHelper.start();
		super.onResume();
		final NavigationBarWidget barWidget = getNavigationBarWidget();
		barWidget.setHomeStyle(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap flips mIsSearch. Switching into search mode only changes the style;
				// switching out runs the search in the text box and then restores the home style.
				// Both branches pass !mIsSearch to changeHomeStyle.
				mIsSearch = !mIsSearch;
				if (mIsSearch)
					barWidget.changeHomeStyle(mIsSearch ? false : true);
				else {
					barWidget.getmAutoEditTextView().search();
					barWidget.changeHomeStyle(mIsSearch ? false : true);
				}
				closeSoftKeyBoard();
			}
		});
		removeLoadingBar();
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		JaltenorApp.get().setCurrentActivity(this);
		// The prompt shows on every resume while the creation-time flag is true and that package
		// is installed. Dismissing it with back stores false, which takes effect from the next
		// onCreate.
		if(mIsFirstCreat && ApkUtils.Installation(this, "com.jaltenor")){
			showUninstallPrompt();
		}	
		// The alarm is initialized only if it was never started, and started only if it is not
		// already pending, so resuming does not queue a second change.
		if (!mGalleryAlarm.isStarted())
			mGalleryAlarm.initAlarm();
		if(!mGalleryAlarm.isPending())
			mGalleryAlarm.start();
		addListener();
		// The upgrade dialog shows only when the stored code is newer than the running version and
		// UPGRADE_IGNORE has been explicitly saved as false. With a stored 12, a current 10 and
		// ignore false, it shows; if either key is missing, it does not.
		if (pu.getInt("UPGRADE_CODE", -1) > JaltenorApp.get().getApiContext()
				.getVersionCode()
				&& !pu.getBoolean("UPGRADE_IGNORE", true)) {
				// 升级
			DialogHelper.showUpgradeDialog(new UpgradeDialog( JaltenorApp.get().getCurrentActivity()));
		}
	}

	/**
	 * Builds a full-screen, three-page gallery of guide images. Tapping the last page removes it,
	 * records that the guide was seen, and makes every remaining child of the parent view visible.
	 */
	private View initGuideView() {
		final DGGallery gallery = new DGGallery(this);
		gallery.setFadingEdgeLength(0);
		gallery.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		gallery.setAdapter(new BaseAdapter() {
			public View getView(int position, View view, ViewGroup parent) {
				// Recycled views are reused; only their background changes with the page index.
				if (view == null) {
					view = new View(HomeActivity.this);
				}
				switch (position) {
				case 0:
					view.setBackgroundResource(R.drawable.guide_1);
					break;
				case 1:
					view.setBackgroundResource(R.drawable.guide_2);
					break;
				case 2:
					view.setBackgroundResource(R.drawable.guide_3);
					break;
				default:
					break;
				}
				return view;
			}

			public long getItemId(int position) {
				return position;
			}

			public Object getItem(int position) {
				return position;
			}

			public int getCount() {
				return 3;
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on pages 0 and 1 do nothing; only the third page dismisses the guide.
				if (position == 2) {
					RelativeLayout layout = getParentView();
					layout.removeView(gallery);
					PreferenceUtil.getInstance(HomeActivity.this)
						.saveBoolean(KEY_IS_FIRST, false);
					for(int i=0; i<layout.getChildCount(); i++){
						layout.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		return gallery;
	}

	public void onLoginOut() {
	}

	/** 按键事件 */
	public void onBackPressed() {
		// A second press within 5000 ms exits. For example, presses at t and t+3000 exit; presses
		// at t and t+6000 show the toast again and restart the window.
		long now = System.currentTimeMillis();
		if (now - mLastExitTime < 1000 * 5) {
			BroadcastHelper.sendExit();
			JaltenorApp.isDoubleExit = true;
			mSensorHelper.stop();
			// Clearing these keys makes the next launch fetch the hot-game list again and makes
			// the uninstall prompt default to showing again.
			mUtil.remove("KEY_HOME_ADV_KEY");
			mUtil.remove("KEY_HOME_UNINSTALL_KEY");
		} else {
			mLastExitTime = now;
			Toast.makeText(this, "再按一次退出魔游游", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the uninstall dialog. Its button dismisses it and requests removal of the package
	 * through a package: URI, and keylistener handles the back key.
	 */
	private void showUninstallPrompt() {
		UninstallDialogLayout layout = new UninstallDialogLayout(mContext);
		DialogHelper.showUninstallDialog(layout,
				new View.OnClickListener() {
					public void onClick(View v) {
						DialogHelper.dissmissuninstallDialog();
						ApkUtils.Uninstall(mContext, "package:com.jaltenor");
					}
				}, keylistener);
		// With outside touches disabled, only the button or the back key can close the dialog.
		DialogHelper.uninstallDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Handles only the first back press (repeat count 0): it closes the uninstall dialog if it is
	 * showing and saves the flag as false so later launches skip the prompt. Other keys and
	 * repeats are not consumed.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				handled = true;
				if (DialogHelper.uninstallDialog != null
						&& DialogHelper.uninstallDialog.isShowing()) {
					DialogHelper.dissmissuninstallDialog();
					mUtil.saveBoolean("KEY_HOME_UNINSTALL_KEY", false);
				}
			}
			return handled;
		}
	};

	/**
	 * Orders AdvItemTO by position, smallest first. The subtraction gives the right sign as long
	 * as the difference fits in an int.
	 */
	public class SortComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			AdvItemTO to1 = (AdvItemTO) object1;
			AdvItemTO to2 = (AdvItemTO) object2;
			return to1.position - to2.position;
		}
	}
}
