/*
 * Shows the detail of one order, whose id comes from the launching intent, and gives the user a
 * way into customer-service chat from it. getMainViewInOnCreateMethod inflates the scroll content
 * and starts an asynchronous order request. Only when that request returns result code 200 does
 * initView add the top, status-specific and featured-product views and hand the order to the
 * right-hand menu. Each status view gets a Runnable that leads to chatIM, which looks up the
 * order's agents and then opens IMActivity, resolves a session through choiceIM, or fills and
 * toggles the right menu. choiceIM opens the chat only after the unread-IM count reports a change,
 * through the one listener held in mImListener.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.alarm.CheckNewTimer;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.model.NewMsgSettings;
import com.jaltenor.trade.assistor.data.to.CSListItemTO;
import com.jaltenor.trade.assistor.data.to.CSListTO;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.data.to.OrderTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.FeaturedProdView;
import com.jaltenor.trade.assistor.ui.widget.OrderExamineView;
import com.jaltenor.trade.assistor.ui.widget.OrderImView;
import com.jaltenor.trade.assistor.ui.widget.OrderStockingView;
import com.jaltenor.trade.assistor.ui.widget.OrderTopView;
import com.jaltenor.trade.assistor.ui.widget.OrderTrusteeshipView;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.UiUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderActivity extends BaseActivity {

	private Context mContext;
	private String mTitle;
	private String mOrderId;
	/** 右侧菜单宽度及其左侧留白 */
	private static final int offertRightWidth = 260;
	/** 内嵌TopView、ExamineView、StockingView滚动布局容器 */
	private ScrollView mScrollView;
	/** 顶部订单状态布局容器 */
	private LinearLayout mOrderTopLayout, mOrderStateLayout;
	/** 特色商品推荐容器 */
	private LinearLayout mFeatureProdLayout;
	/** SlidingMenu控制菜单容器 */
	private SlidingMenu mSlidingMenuContainer;
	/** 订单详情数据模型 */
	private OrderTO mOrderTO;
	/** OrderMenu菜单布局 */
	private OrderImView mOrderIMView;
	/** 等待未读IM数量更新后打开IM界面的监听器，同一时间只有一个 */
	private NewMsgSettings.NewMsgListener mImListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		
		// 初始化菜单
		mSlidingMenuContainer = new SlidingMenu(this);
    	// mOrderTO may still be null here; the order is pushed into this view later through
    	// setOrderTO once the request succeeds.
    	mOrderIMView = new OrderImView(mContext, mSlidingMenuContainer, mOrderId , mOrderTO);
		// The menu is padded on its left by the constant after conversion through UiUtils.getInt,
		// while setRightMenuWidth below receives the raw constant.
		mOrderIMView.setPadding(UiUtils.getInt(this, offertRightWidth), 0, 0, 0);
		mSlidingMenuContainer.setRightMenu(mOrderIMView);

		// 初始化容器
		this.getActivityLayout().removeView(this.getParentView());
		mSlidingMenuContainer.setContentView(this.getParentView());
		this.getActivityLayout().addView(mSlidingMenuContainer);
		mSlidingMenuContainer.setRightMenuWidth(offertRightWidth);
		// Swiping is turned off for both menus, so the right menu opens only through
		// toggleRightMenu, which chatIM calls when more than one agent is returned.
		mSlidingMenuContainer.getContentView().setMoveListener(null);
		mSlidingMenuContainer.setLeftMenuEnable(false);
		mSlidingMenuContainer.setRightMenuEnable(false);
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();

		mContext = this;
		mScrollView = (ScrollView) View.inflate(this.getApplicationContext(), R.layout.order_activity, null);
		// 状态头部状态布局
		mOrderTopLayout = (LinearLayout) mScrollView.findViewById(R.id.order_info_top_layout);
		// 隐藏topview，防止initOrder()异步请求订单未完成时该view出现
		mOrderTopLayout.setVisibility(View.GONE);
		// 订单详情层布局
		mOrderStateLayout = (LinearLayout) mScrollView.findViewById(R.id.order_info_state_layout);
		// 特色商品布局
		mFeatureProdLayout = (LinearLayout) mScrollView.findViewById(R.id.featured_prodView_layout);

		// 如果携带订单参数进入该View，应先获取订单数据
		mOrderId = getIntent().getStringExtra("KEY_ITEM_TO_ORDER_ID");
		// initOrder only queues the request, so the initView call just after it normally finds
		// mOrderTO still null and adds nothing; the views are built in the request callback.
		initOrder();
		// 初始化下层视图
		initView();
		return mScrollView;
	}

	/**
	 * 获取商品订单详情
	 */
	private void initOrder() {
		DetailModel<OrderTO> dm = new DetailModel<OrderTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getOrderUri(mOrderId), JaltenorApp
				.get().getApiContext(), null);
		// A null response is dropped without any message, and any result code other than 200 only
		// shows a toast, leaving the screen without order views.
		DetailModelUtil.getData(dm, new AbstractDataCallback<OrderTO>(null, mContext) {
			public void onSuccess(OrderTO t) {
				if (t != null) {
					if (t.resultCode == 200) {
						mOrderTO = t;
						// initView runs again now that mOrderTO is set, adding its views into the
						// scroll content that was already returned.
						initView();
						// 将请求到的数据填写到右侧菜单布局里
						if(mOrderIMView != null){
							mOrderIMView.setOrderTO(mOrderTO);
						}
					} else {
						Toast.makeText(mContext, "获取订单详情失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 初始化订单状态层视图
	 */
	private void initView() {
		// 初始化数据
		if (mOrderTO != null) {
			// 初始化标题
			mTitle = mOrderTO.orderStatus.description;
			getNavigationBarWidget().setDynamicSettingTitle(mTitle);
			// 顶部状态视图
			dynamicInitTopView();
			// 特色商品推荐
			dynamicInitFeatureProdView();

			// orderStatus and orderType must be non-null, and orderStatus.id must be a numeric
			// string, since Integer.parseInt throws NumberFormatException otherwise.
			int orderState = Integer.parseInt(mOrderTO.orderStatus.id);
			// An orderType ending in "2" or "3" wins over the status: for example type "12" with
			// status 9 gets the stocking view, not the trusteeship view.
			String orderType = mOrderTO.orderType;
			// 订单类型以"2"或"3"结尾时统一显示备货视图
			if (orderType.endsWith("2") || orderType.endsWith("3")) {
				dynamicInitOrderStockingView();
			}
			// 否则根据订单状态的不同显示不同的视图
			else {
				// Statuses 1, 6 and 7 get the stocking view, 2 to 5 and 8 the examine view, and 9
				// the trusteeship view; any other number adds no status view, leaving only the top
				// and featured-product views.
				switch (orderState) {
				case 1:
					dynamicInitOrderStockingView();
					break;
				case 2:
					dynamicInitOrderingView();
					break;
				case 3:
					dynamicInitOrderingView();
					break;
				case 4:
					dynamicInitOrderingView();
					break;
				case 5:
					dynamicInitOrderingView();
					break;
				case 6:
					dynamicInitOrderStockingView();
					break;
				case 7:
					dynamicInitOrderStockingView();
					break;
				case 8:
					dynamicInitOrderingView();
					break;
				case 9:
					dynamincInitOrderTrusteeshipView();
					break;
				}
			}
		}
	}

	/**
	 * 顶部状态视图
	 */
	private void dynamicInitTopView() {

		OrderTopView orderTopView = new OrderTopView(mContext, mOrderTO);

		// The top view is added to the state layout before the status-specific view, so it sits
		// above it.
		mOrderStateLayout.addView(orderTopView);
	}

	/**
	 * 备货视图
	 */
	private void dynamicInitOrderStockingView() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				chatIM();
			}
		};

		// The view receives a Runnable instead of calling chatIM itself, and decides when to run
		// it.
		OrderStockingView orderStockingView = new OrderStockingView(mContext, mOrderTO, runnable);

		mOrderStateLayout.addView(orderStockingView);
	}

	/**
	 * 交易中：视图
	 */
	private void dynamicInitOrderingView() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Status and type are read when the Runnable runs, not when the view is built, so
				// they follow whatever mOrderTO holds at that moment.
				int orderState = Integer.parseInt(mOrderTO.orderStatus.id);
				String orderType = mOrderTO.orderType;
				// Status 8 with orderType exactly "1" opens IMActivity directly with session key
				// "1" and skips the agent lookup; every other case goes through chatIM.
				if (orderState == 8 && orderType.equals("1")) {
					Intent itnt = new Intent(mContext, IMActivity.class);
					itnt.putExtra("sessionKey", "1");
					mContext.startActivity(itnt);
				} else {
					chatIM();
				}
			}
		};

		OrderExamineView orderExamineView = new OrderExamineView(mContext, mOrderTO, runnable);

		mOrderStateLayout.addView(orderExamineView);
	}

	/**
	 * 订单托管状态视图
	 */
	private void dynamincInitOrderTrusteeshipView() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				chatIM();
			}
		};

		OrderTrusteeshipView orderTrusteeshipView = new OrderTrusteeshipView(mContext, mOrderTO, runnable);

		mOrderStateLayout.addView(orderTrusteeshipView);
	}

	/**
	 * 动态加载商品推荐
	 */
	private void dynamicInitFeatureProdView() {
		ItemTO item = new ItemTO();
		// Long.parseLong throws NumberFormatException when itemId is not numeric; the ItemTO built
		// here carries only the id and title.
		item.id = Long.parseLong(mOrderTO.itemId);
		item.title = mOrderTO.itemTitle;

		FeaturedProdView featuredProdView = new FeaturedProdView(mContext, item);

		mFeatureProdLayout.addView(featuredProdView);
	}

	/**
	 * 请求获取客服IM信息，补充完整IM调用流程
	 */
	private void chatIM() {

		DetailModel<CSListTO> dm = new DetailModel<CSListTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getOrderImUri(mOrderId), JaltenorApp
				.get().getApiContext(), null);
		DetailModelUtil.getData(dm, new AbstractDataCallback<CSListTO>(null, mContext) {
			public void onSuccess(CSListTO t) {
				// 链接异常或返回数据异常
				if (t == null) {
					Toast.makeText(mContext, "读取客服信息失败", Toast.LENGTH_SHORT).show();
				} else {
					// 获取客服信息
					ArrayList<CSListItemTO> csItemList = t.csItemList;

					// 判断可用客服数量，反馈信息
					if (csItemList != null) {
						// 若当前没有可用客服，则提醒用户
						if (csItemList.size() == 0) {
							Toast.makeText(mContext, "当前客服全忙，请稍候再试", Toast.LENGTH_SHORT).show();
						} else if (csItemList.size() == 1) // 若只有一个客服信息，则直接跳转IMActivity
						{
							// With exactly one agent, a non-empty sessionKey opens IMActivity at
							// once; otherwise a non-empty id is parsed as an int and passed to
							// choiceIM, and an agent with neither gets the busy toast.
							CSListItemTO csItemTO = csItemList.get(0);

							String key = csItemTO.sessionKey;
							String strId = csItemTO.id;

							// 有sessionKey则直接跳转到IMActivity
							if (TextUtils.isNotEmpty(key)) {
								Intent itnt = new Intent(mContext, IMActivity.class);
								itnt.putExtra("sessionKey", key);
								mContext.startActivity(itnt);
							}
							// 没有sessionKey则获取sessionKey，链接到IMActivity
							else if (TextUtils.isNotEmpty(strId)) {
								choiceIM(Integer.parseInt(strId));
							} else {
								Toast.makeText(mContext, "当前客服全忙，请稍候再试", Toast.LENGTH_SHORT).show();
							}
						} else {
							// 将获取来的客服信息填充进右侧菜单
							mOrderIMView.setCSListTO(t);
							// 切换右侧菜单
							toggleRightMenu();
						}
					} else {
						// A null agent list is reported as all agents busy, the same as an empty
						// list.
						Toast.makeText(mContext, "当前客服全忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 请求点击进行的IM索引，以便跳转IM界面
	 * 
	 * @param rp_id 客服id
	 */
	public void choiceIM(int rp_id) {
		DetailModel<JSONObject> dm = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getChoiceOrderImUri(mOrderId,
				rp_id), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(dm, new AbstractDataCallback<JSONObject>(null, mContext) {
			// The plain onSuccess is left empty because the outcome is handled in
			// onSucess4JSONObject, which receives the result code and message along with the JSON.
			public void onSuccess(JSONObject t) {

			}

			@Override
			public void onSucess4JSONObject(final JSONObject t, int resultCode, String resultMsg) {
				if (resultCode != 200) {
					// A blank server message falls back to the generic failure text.
					resultMsg = TextUtils.isEmpty(resultMsg) ? "信息获取失败" : resultMsg;
					Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
				} else {
					// 更新未读IM数量，数量更新后跳转IM界面
					CheckNewTimer.updateImNewCnt();
					// Any listener left from an earlier choice is removed before the new one is
					// stored, so only the newest choice can open the chat.
					NewMsgSettings.getInstance(mContext).removeListener(mImListener);
					mImListener = new NewMsgSettings.NewMsgListener() {
						@Override
						public void onMsgCntChange(int mallCnt) {
						}

						@Override
						public void onImCntChange(int imCnt) {
							// 获取sessionKey，启动IM的Activity
							String key = t.optString("sessionKey");
							Intent itnt = new Intent(mContext, IMActivity.class);
							itnt.putExtra("sessionKey", key);
							mContext.startActivity(itnt);

							// 使用完后注销监听器
							NewMsgSettings.getInstance(mContext).removeListener(this);
						}
					};
					NewMsgSettings.getInstance(mContext).addNewMsgListener(mImListener);
				}
			}
		});
	}

	@Override
	protected View getMainView() {
		return null;
	}

	/**
	 * 设置导航栏样式
	 */
	private void setNavigationBarStyle() {
		getNavigationBarWidget().setCustomStyle(mTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	
	/**
	 * 切换右侧菜单
	 */
	private void toggleRightMenu(){
		// The keyboard is hidden before the menu slides over the content.
		closeSoftKeyBoard();
		mSlidingMenuContainer.toggleRightMenu();
	}
	
	/**
	 * 触发此方法关闭键盘
	 */
	private void closeSoftKeyBoard() {
		InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is taken from the focused view, so nothing is hidden when no view has
		// focus.
		if (this.getCurrentFocus() != null)
			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		// On an early resume mTitle can still be null, because it is set only once the order has
		// arrived.
		setNavigationBarStyle();
	}

	@Override
	protected void onDestroy() {
		// A pending listener is removed here so that a late unread-count change cannot start
		// IMActivity from a destroyed screen.
		NewMsgSettings.getInstance(mContext).removeListener(mImListener);
		super.onDestroy();
	}
}
