/*
 * Item detail page. showItem fetches the item by id and, on result code 200, starts this activity
 * with the ItemTO parcelled under the extra ItemTO and the caller's name under
 * KEY_INTENT_WHICH_ACTIVITY. Any other code shows the raw resultMsg in a toast and opens nothing.
 * On create, the item is read back from the intent and rendered by GameItemDetailLineUpView, and
 * its title labels the navigation bar.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.GameItemDetailLineUpView;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;

/**
 * 商品详情：显示 "ItemTO" 所带的商品
 */
public class GameItemDetailActvity extends BaseActivity {
	private ItemTO mItemTO;

	/**
	 * 向服务器取商品详情，成功后打开详情页
	 */
	public static void showItem(final Context context, long itemId, final String skipActivityName) {
		// The model is final so the callback can read its raw JSON when building the error
		// message.
		final DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getItemUri((int) itemId), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null, context) {
			@Override
			public void onSuccess(ItemTO t) {
				if (t.resultCode == 200) {
					Intent intent = new Intent(context, GameItemDetailActvity.class);
					intent.putExtra("ItemTO", t);
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", skipActivityName);
					context.startActivity(intent);
				} else {
					// On failure, the message is read from the model's raw JSON response rather
					// than from the parsed ItemTO.
					Toast.makeText(context, model.getRaw().optString("resultMsg"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		// The page must be started with the ItemTO extra, as showItem does, because onResume reads
		// its title.
		mItemTO = getIntent().getParcelableExtra("ItemTO");
		// 登录后由 BaseActivity.onResume 重新打开的商品，打开后即清除，避免每次 onResume 都再打开
		JaltenorApp.cacheItemTO = null;
		return new GameItemDetailLineUpView(this, mItemTO, getIntent().getStringExtra("KEY_INTENT_WHICH_ACTIVITY"));
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		// The back arrow finishes the page directly rather than going through onBackPressed.
		getNavigationBarWidget().setCustomStyle(mItemTO.title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
