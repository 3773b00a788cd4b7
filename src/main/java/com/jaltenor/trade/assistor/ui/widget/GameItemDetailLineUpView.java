/*
 * Builds a detail panel for one trade item from an ItemTO. Each constructor first inflates the
 * layout, finds its views and sets the buy and bargain buttons' visibility. It then attaches click
 * handlers, fills in text, icons and the expiry countdown, and finally marks sold or delisted
 * items. Later steps use the views found by init, so that order matters. A one-second Timer posts
 * to a Handler that advances the stored start time and redraws the countdown. Buy and bargain
 * clicks go to BuyUtil when the user is logged in; otherwise the item is parked in JaltenorApp
 * statics and login starts for a result.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.adapter.GameItemGalleryAdapter;
import com.jaltenor.trade.assistor.adapter.binder.DetailBinderFactory;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.ui.LoginActivity2;
import com.jaltenor.trade.assistor.ui.TouchImageView;
import com.jaltenor.trade.assistor.util.BuyUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.ZoomUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameItemDetailLineUpView extends LinearLayout implements View.OnClickListener {

	/**
	 * This item's snapshot addresses; the gallery click listener indexes into them.
	 */
	public List<String> urls;
	private View mView;
	public GameItemGallery images_ga;
	private GameItemGalleryAdapter mImageAdapter;
	/**
	 * Static, so all instances share it. Each init overwrites a placeholder under
	 * "background_non_load". The gallery click opens a picture only when its snapshot address has
	 * an entry here.
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	private TextView tvOnlineDetailServer,
					tvOnlineDetailType,
					tvOnlineDetailTradeCnt,
					tvOnlineDetailPrice,
					tvOnlineDetailSpreadText,
					tvOnlineDetailTime,
					tvNotBuyPrompt;
	private UnderlineTextView tvOnlineDetailSallerDesc;
	private Button btnOnlineDetailBuy,btnOnlineDetailBargain;

	private List<ImageView> ivOnlineDetailBuySaveIcons;
	private Context mContext;

	private ItemTO mItemTo;
	
	private ImageView ivOnlineDetailSalerCreditPoint,
					ivOnlineDetailSafePoint,
					ivOnlineDetailIcon;
	
	private String mSkipActivityName;
    
	public static boolean timeFlag=true;
    private Timer mTimer;  
    private TimerTask mTimerTask;  
    private Handler mHandler;  
    /**
     * Countdown base: the wall clock at construction, then advanced by exactly 1000 ms per timer
     * tick instead of being read again.
     */
    private Long mCurrenDate;
    //商品为已下架或已售出状态时
    private LinearLayout mFeatureProdLayout,mFeatureProdView;
    
	public GameItemDetailLineUpView(Context context) {
		super(context);
		mCurrenDate=System.currentTimeMillis();
		init(context);
		setEvent();
		initData();
		dealTO();
	}

	/**
	 * The context must be an Activity, since init and onClick cast it. SkipActivityName is only
	 * handed to JaltenorApp when a click needs login first.
	 */
	public GameItemDetailLineUpView(Context context, ItemTO itemTo, String SkipActivityName ) {
		super(context);	
		mSkipActivityName = SkipActivityName;
		mCurrenDate=System.currentTimeMillis();
		mItemTo = itemTo;
		init(context);
		setEvent();
		initData();
		dealTO();
	}

	/**
	 * Sold means sellStatus 1 or 2 with a status other than -1; delisted means a status other than
	 * 0 and 1. Both can match, and the delisted prompt is written second, so it wins. Only an item
	 * that is neither sold nor delisted gets the timer; otherwise the countdown line is hidden.
	 */
	private void dealTO() {
		boolean notSold=true;
		boolean notDelisted=true;
		if((mItemTo.sellStatus==1||mItemTo.sellStatus==2) && mItemTo.status != -1 ){
			tvNotBuyPrompt.setText("该商品已售出");
			showFeatureProdView();
			notSold=false;
		}
		if(mItemTo.status != 1 && mItemTo.status != 0){
			tvNotBuyPrompt.setText("该商品已下架");
			showFeatureProdView();
			notDelisted=false;
		}
		
		if(notSold&&notDelisted){
			setTimer();
		}else{
			tvOnlineDetailTime.setVisibility(View.GONE);
		}
		
		// This runs after init, so canBargain can only hide the button; the cannot-buy prompt
		// decided in init is not recomputed.
		if(!mItemTo.canBargain){
			btnOnlineDetailBargain.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Must run after init, which finds every view used here.
	 */
	private void initData() {
		tvOnlineDetailServer.setText(getResources().getString(R.string.OnlineDetailServer)+ mItemTo.server);
		tvOnlineDetailType.setText(getResources().getString(R.string.OnlineDetailType) + mItemTo.type);
		tvOnlineDetailTradeCnt.setText(getResources().getString(R.string.OnlineDetailTradeCnt)+ mItemTo.tradeCnt);
		tvOnlineDetailPrice.setText(mItemTo.price);

		// icons fill the slots from the last one backwards
		int j = 4;
		// Only five slots exist, so the list should hold at most five icons. For example, two
		// icons land in slots 4 and 3, and slots 0 to 2 keep their layout visibility.
		if(mItemTo.icons != null){
			int size = mItemTo.icons.size();
			for(int i = 0; i < size; i++ ){
				ivOnlineDetailBuySaveIcons.get(j).setVisibility(View.VISIBLE);
				DetailBinderFactory.bindIconNoRoundCorner(ivOnlineDetailBuySaveIcons.get(j), mItemTo.icons.get(i), null);
				j--;
			}
		}

		tvOnlineDetailTime.setText(getExpireDate(mItemTo.expireDate));
		
		tvOnlineDetailSallerDesc.setText(mItemTo.sallerDesc);
		// A present but empty snapshot list starts with the description expanded, since onSpread
		// flips hasSpread from false to true. A null list leaves the layout's own height.
		if(mItemTo.snapshots!=null&&mItemTo.snapshots.size()<=0){
			onSpread();
		}
		
		if (TextUtils.isNotEmpty(mItemTo.salerCreditPoint)) {
			ivOnlineDetailSalerCreditPoint.setVisibility(View.VISIBLE);
			DetailBinderFactory.bindIconNoRoundCorner(
					ivOnlineDetailSalerCreditPoint, mItemTo.salerCreditPoint,
					null);
		} else {

			ivOnlineDetailSalerCreditPoint.setVisibility(View.VISIBLE);
			ivOnlineDetailSalerCreditPoint
					.setImageResource(R.drawable.bg_home_topadv_selected);
		}

		if (TextUtils.isNotEmpty(mItemTo.safePoint)) {
			ivOnlineDetailSafePoint.setVisibility(View.VISIBLE);
			DetailBinderFactory.bindIconNoRoundCorner(
					ivOnlineDetailSafePoint, mItemTo.safePoint, null);
		} else {

			ivOnlineDetailSafePoint.setVisibility(View.VISIBLE);
			ivOnlineDetailSafePoint
					.setImageResource(R.drawable.bg_home_topadv_selected);
		}
		

		// A non-empty logo is bound without touching visibility, so the layout's setting applies.
		if (TextUtils.isNotEmpty(mItemTo.gameLogo)) {
			DetailBinderFactory.bindIconNoRoundCorner(ivOnlineDetailIcon,
					mItemTo.gameLogo, null);
		} else {

			ivOnlineDetailIcon.setVisibility(View.VISIBLE);
			ivOnlineDetailIcon.setImageResource(R.drawable.app_icon);
		}
	}

	private void setEvent() {
		tvOnlineDetailSpreadText.setOnClickListener(this);

		btnOnlineDetailBuy.setOnClickListener(this);
		btnOnlineDetailBargain.setOnClickListener(this);
	}

	/**
	 * mItemTo must already be set, because the gallery and button rules read it.
	 */
	private void init(Context context) {

		mContext = context;
		mView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.game_item_detail_line_up_view, null);
		mView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		addView(mView);

		//添加图片加载失败图
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
	            R.drawable.icon_null);
		imagesCache.put("background_non_load", bitmap);
		
		//Gallery
		images_ga = (GameItemGallery)mView.findViewById(R.id.imageOnlineDetailGallery);
		
		// The gallery is set up only for a non-empty list; urls then refers to that list, and the
		// click index reads from it.
		if(mItemTo.snapshots!=null && mItemTo.snapshots.size()>0){
			urls = mItemTo.snapshots;
			mImageAdapter = new GameItemGalleryAdapter(urls, mContext,false);
			images_ga.setAdapter(mImageAdapter);
			images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// An uncached picture only gives a toast; a cached one opens full screen with
					// zoom up to 4x.
					Bitmap bitmap=imagesCache.get(urls.get(index));
					if(bitmap!=null){
					Dialog dialog = new Dialog(mContext,R.style.Dialog_Fullscreen);
					TouchImageView img = new TouchImageView(mContext);
					img.setImageBitmap(bitmap);
					img.setMaxZoom(4f);
					dialog.setContentView(img);
					dialog.show(); 
					}else{
						Toast.makeText(mContext, "该图片未加载完成，请稍候", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}else{
			images_ga.setVisibility(View.GONE);
		}
		//Gallery End
		
		mFeatureProdLayout=(LinearLayout)mView.findViewById(R.id.Featured_ProdView_Layout);
		mFeatureProdView=(LinearLayout)mView.findViewById(R.id.Featured_ProdView_View_Layout);

		tvOnlineDetailServer = (TextView)mView.findViewById(R.id.tvOnlineDetailServer);
		tvOnlineDetailType = (TextView)mView.findViewById(R.id.tvOnlineDetailType);
		tvOnlineDetailTradeCnt = (TextView)mView.findViewById(R.id.tvOnlineDetailTradeCnt);
		tvOnlineDetailPrice = (TextView)mView.findViewById(R.id.tvOnlineDetailPrice);
		
		ivOnlineDetailBuySaveIcons = new ArrayList<ImageView>();
		
		ImageView ivOnlineDetailBuySaveIcon1 = (ImageView)mView.findViewById(R.id.ivOnlineDetailBuySaveIcon1);
		ImageView ivOnlineDetailBuySaveIcon2 = (ImageView)mView.findViewById(R.id.ivOnlineDetailBuySaveIcon2);
		ImageView ivOnlineDetailBuySaveIcon3 = (ImageView)mView.findViewById(R.id.ivOnlineDetailBuySaveIcon3);
		ImageView ivOnlineDetailBuySaveIcon4 = (ImageView)mView.findViewById(R.id.ivOnlineDetailBuySaveIcon4);
		ImageView ivOnlineDetailBuySaveIcon5 = (ImageView)mView.findViewById(R.id.ivOnlineDetailBuySaveIcon5);
		
		ivOnlineDetailBuySaveIcons.add(ivOnlineDetailBuySaveIcon1);
		ivOnlineDetailBuySaveIcons.add(ivOnlineDetailBuySaveIcon2);
		ivOnlineDetailBuySaveIcons.add(ivOnlineDetailBuySaveIcon3);
		ivOnlineDetailBuySaveIcons.add(ivOnlineDetailBuySaveIcon4);
		ivOnlineDetailBuySaveIcons.add(ivOnlineDetailBuySaveIcon5);
		
		btnOnlineDetailBuy = (Button)mView.findViewById(R.id.btnOnlineDetailBuy);
		
		
		btnOnlineDetailBargain = (Button)mView.findViewById(R.id.btnOnlineDetailBargain);
		
		tvOnlineDetailTime = (TextView)mView.findViewById(R.id.tvOnlineDetailTime);
		tvOnlineDetailSallerDesc = (UnderlineTextView)mView.findViewById(R.id.tvOnlineDetailSallerDesc);
		tvOnlineDetailSpreadText = (TextView)mView.findViewById(R.id.tvOnlineDetailSpreadText);
		
		ivOnlineDetailSalerCreditPoint = (ImageView)mView.findViewById(R.id.ivOnlineDetailSalerCreditPoint);
		ivOnlineDetailSafePoint = (ImageView)mView.findViewById(R.id.ivOnlineDetailSafePoint);
		ivOnlineDetailIcon = (ImageView)mView.findViewById(R.id.ivOnlineDetailIcon);
		
		
		tvNotBuyPrompt=(TextView)mView.findViewById(R.id.tvNotBuyPrompt);
		// Counts hidden buttons; when both are hidden (hiddenButtons == 2), the "cannot buy" prompt is
		// shown.
		int hiddenButtons=0;

		if( mItemTo.sellStatus == 0 && !mItemTo.isMyGoods && mItemTo.status == 1){
			btnOnlineDetailBuy.setVisibility(View.VISIBLE);	
		}else{
			hiddenButtons++;
			btnOnlineDetailBuy.setVisibility(View.GONE);
		}
		// Bargain needs every buy condition plus !isStock, so it can show only when buy does.
		// hiddenButtons therefore reaches 2 exactly when buy is hidden.
		if(!mItemTo.isStock && mItemTo.sellStatus == 0 && !mItemTo.isMyGoods && mItemTo.status == 1){
			btnOnlineDetailBargain.setVisibility(View.VISIBLE);	
		}else{
			hiddenButtons++;
			btnOnlineDetailBargain.setVisibility(View.GONE);
		}
		
		if(hiddenButtons==2){
			tvNotBuyPrompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnOnlineDetailBuy:
			if(JaltenorApp.isLogin){
				BuyUtil.getInstance().toBuy(mContext, mItemTo,1);
			}else{
				// When not logged in, the item and target activity name are stored in JaltenorApp's
				// static fields before starting login with request code 0.
				intent=new Intent(mContext,LoginActivity2.class);
				JaltenorApp.cacheItemTO=mItemTo;
				JaltenorApp.skipActivityName=mSkipActivityName;
				((Activity) mContext).startActivityForResult(intent,0);
			}
			break;
		case R.id.btnOnlineDetailBargain:
			if(JaltenorApp.isLogin){
				BuyUtil.getInstance().toBargain(mContext, mItemTo);
			}else{
				// Same login detour as buy with the same request code 0, so the result does not
				// say which button was tapped.
				intent=new Intent(mContext,LoginActivity2.class);
				JaltenorApp.cacheItemTO=mItemTo;
				JaltenorApp.skipActivityName=mSkipActivityName;
				((Activity) mContext).startActivityForResult(intent,0);
			}
			break;
		case R.id.tvOnlineDetailSpreadText:
			onSpread();
			break;
		default:
			break;
		}

	}

	private boolean hasSpread;

	/**
	 * Toggles the description between wrap-content height (expanded) and the fixed height from
	 * ZoomUtil.getIntForScalX(222) (collapsed), switching the link label to match.
	 */
	private void onSpread() {
		hasSpread = !hasSpread;
		LinearLayout.LayoutParams linearParams;
		if (hasSpread) {	
			
			linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			tvOnlineDetailSallerDesc.setLayoutParams(linearParams);
			tvOnlineDetailSpreadText.setText("收起");
		} else {
			linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,ZoomUtil.getIntForScalX(222));
			tvOnlineDetailSallerDesc.setLayoutParams(linearParams);	
			tvOnlineDetailSpreadText.setText("展开");
		}

		tvOnlineDetailSallerDesc.invalidate();
	}
	
	/**
	 * Returns the countdown text, or, once expired (which stops the timer), the sold or delisted
	 * text (delisted wins when both hold), else "". A parse failure leaves the expiry at 0, so the
	 * item is treated as expired. Example: an interval of 90061000 ms gives 1 day, 1 hour, 1 minute
	 * and 1 second, shown as "01天01小时01分01秒".
	 */
	private String getExpireDate(String expireDate) {  
			    
		// Parsed in the device's default time zone, which SimpleDateFormat uses unless told
		// otherwise.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long expireTime=0l,interval;
		try {
			expireTime=sdf.parse(expireDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		interval=expireTime-mCurrenDate;
		
		// Also reached on the first call from initData, before setTimer has run, which is why
		// mTimer is checked for null.
		if(interval<=0){
			if(mTimer!=null){
				mTimer.cancel();
			}
			String prompt="";
			if( (mItemTo.sellStatus==1||mItemTo.sellStatus==2) && mItemTo.status != -1 ){
				prompt="该商品已售出";
			}
			if(mItemTo.status != 1 && mItemTo.status != 0){
				prompt="该商品已下架";
			}
			return prompt;
		}else{
			// 计算差多少天
			long day = interval / (24 * 60 * 60 * 1000);
			String dDay=""+day;
			// Each part is zero-padded to two digits; a day count of 100 or more prints in full.
			if(day<10){
				dDay="0"+day;
			}
			// 计算差多少小时
			long hour = (interval - day * (24 * 60 * 60 * 1000))
					/ (60 * 60 * 1000);
			String dHour=""+hour;
			if(hour<10){
				dHour="0"+hour;
			}
			// 计算差多少分钟
			long min = ((interval - day * (24 * 60 * 60 * 1000) - hour
					* (60 * 60 * 1000)) / (60 * 1000));
			String dMin=""+min;
			if(min<10){
				dMin="0"+min;
			}
			
			// 计算差多少秒
			long second = (interval - day * (24 * 60 * 60 * 1000) - hour
					* (60 * 60 * 1000) - min * (60 * 1000)) / 1000;
			String dSecond=""+second;
			if(second<10){
				dSecond="0"+second;
			}
			
			return "该商品还有"+dDay+"天"+dHour+"小时"+dMin+"分"+dSecond+"秒下架";
		}
    }

	private void setTimer() {
		
		// Handler() binds to the constructing thread's Looper, so handleMessage can update the
		// view while the Timer thread only sends empty messages.
		mHandler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                super.handleMessage(msg);  
                // The first tick fires 10 ms after scheduling, so the display drops one second
                // almost at once.
                mCurrenDate+=1000;
				tvOnlineDetailTime.setText(getExpireDate(mItemTo.expireDate));    
            }
        }; 
		
        mTimer = new Timer();  
        mTimerTask = new TimerTask() {  
            @Override  
            public void run() {  
                mHandler.sendEmptyMessage(0);    
            }  
        };  
        // The task first runs after 10 ms, then every 1000 ms, until getExpireDate cancels it at a
        // non-positive interval.
        mTimer.schedule(mTimerTask, 10, 1000); 
		
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开页面时停止倒计时
		if(mTimer!=null){
			// Reattaching does not restart the countdown, because setTimer runs only from the
			// constructors.
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
	
	private void showFeatureProdView(){
		// Checks visibility so that when both sold and delisted match in dealTO, only one
		// FeaturedProdView is added.
		if(mFeatureProdLayout.getVisibility()!=View.VISIBLE){
			mFeatureProdLayout.setVisibility(View.VISIBLE);
			mFeatureProdView.addView(new FeaturedProdView(mContext,mItemTo));
		}
	}
}
