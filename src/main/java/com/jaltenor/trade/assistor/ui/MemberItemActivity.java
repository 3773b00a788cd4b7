/*
 * Shows the member's purchased items in a list, and lets them open an item's order or, for certain
 * rows, see the item's content after a payment-password check. init inflates the layout and wires
 * a BaseListLoader into MemberItemAdapter, and onResume asks that loader to load again each time
 * the screen returns. A row click either opens OrderActivity or goes through onChildClickListenr.
 * That listener stores the row's id in mCurrentId and calls dealOrder, which shows the password
 * dialog. dealSumbit then posts the token, the id and the password, and queryInfomation shows the
 * returned content.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.adapter.MemberItemAdapter;
import com.jaltenor.trade.assistor.data.model.BaseListLoader;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.BoxItemInfoListTo;
import com.jaltenor.trade.assistor.data.to.BoxItemTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.InfoMationConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.InputPwConfirmLayout;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明 ：我的商品
 */ 
public class MemberItemActivity extends BaseActivity {
	private Context mContext;
	private View mView;
	private BaseListLoader<BoxItemInfoListTo> mBaseListLoader;
	private MemberItemAdapter mAdapter;
	private ListView mListView;
	private LinearLayout mListEmptyView;
	private Button mLink;
	
	/**
	 * Set by onChildClickListenr from the clicked row's state view tag and read by dealSumbit as
	 * the "id" parameter, so it holds the last clicked row until another such row is clicked.
	 */
	private String mCurrentId;  //领取奖励卡片的id
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		// init must run here so that mView is built before it is returned.
		init();
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}
	
	private void init() {
		mContext =this;
		mView = View.inflate(mContext, R.layout.member_item_activity, null);
		mListView = (ListView) mView.findViewById(R.id.member_item_listview);
		mListEmptyView =(LinearLayout) mView.findViewById(R.id.member_item_listview_empty);
		
		mLink  = (Button) mView.findViewById(R.id.member_item_listview_empty_link);
		mLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MemberItemActivity.this, GameActvity.class);
				startActivity(intent);
			}
		});
		
		// The same loader backs the adapter and is asked to load again in onResume.
		mBaseListLoader=new BaseListLoader<BoxItemInfoListTo>(JaltenorApp.get().getRequestQueue(),UriHelper.getMemberItemUri(20,0),true);
		mAdapter = new MemberItemAdapter(mContext, mBaseListLoader);
		mListView.setOnItemClickListener(onListClickListenr);
		mListView.setAdapter(mAdapter);
		// Blocking descendant focus stops focusable child views in a row from taking the touch, so
		// onItemClick still fires for the whole row.
		mListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		// With no items, the empty layout holding the link to GameActvity is shown in place of the
		// list.
		mListView.setEmptyView(mListEmptyView);
	}

	AdapterView.OnItemClickListener onListClickListenr = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Ignores clicks while the adapter holds no items.
			if(parent.getAdapter().getCount()>0){
				BoxItemInfoListTo boxitem = (BoxItemInfoListTo) parent.getAdapter().getItem(position);
				// Only rows with status id "4" and type id "3" take the password path. Every other
				// non-null row opens its order, with the item id passed as a string extra.
				if(null!=boxitem && "4".equals(boxitem.boxItemInfoStatus.id)&& "3".equals(boxitem.boxItemInfoType.id)){
					onChildClickListenr.onClick(view);
				}else{
					if(null!=boxitem){
						Intent intent = new Intent();
						intent.setClass(mContext, OrderActivity.class);
						intent.putExtra("KEY_ITEM_TO_ORDER_ID", ""+boxitem.id);
						mContext.startActivity(intent);
					}
				}
			}
		}
	};
	
	View.OnClickListener onChildClickListenr =  new View.OnClickListener() {
		public void onClick(View v) {
			// The view passed in must be a row whose tag is a MemberItemAdapter.ViewHolder, and
			// whose mState view's tag holds the item id as a String; otherwise the casts throw.
			MemberItemAdapter.ViewHolder holder =(MemberItemAdapter.ViewHolder)v.getTag();
			mCurrentId =(String)holder.mState.getTag();  
			dealOrder();
		}
	};
	
	
	//处理点击奖励卡 token    id
	private void dealOrder(){
		StringBuilder notice = new StringBuilder();
		notice.append("您的操作需要进行安全验证");
		final InputPwConfirmLayout payPasswordInput = new InputPwConfirmLayout(mContext);
		TextView noticeTextView = payPasswordInput.getNoticeTextView();
		noticeTextView.setText(notice.toString());
		// The confirm listener reads the input on each tap, so an empty entry only shows a toast
		// and leaves the dialog open for another try.
		DialogHelper.showInputPwConfirmDialog(payPasswordInput, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = payPasswordInput.getInput();
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
				} else {
					dealSumbit(pwd);
				}
			}
		});
	}
	
	private void dealSumbit(String pwd){
		// Parameters for the show-card request: the session token from UriHelper, the id saved in
		// mCurrentId and the entered password.
		Map<String, String> map = new HashMap();
		map.put("token", UriHelper.getToken());
		map.put("id", mCurrentId);
		map.put("pwd", pwd);
		DetailModel<BoxItemTO> model = new DetailModel<BoxItemTO>(
				JaltenorApp.get().getRequestQueue(), UriHelper.getShowCardUri(),
				JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<BoxItemTO>(
				null, mContext) {
			@Override
			public void onSuccess(BoxItemTO t) {
				if (null != t) {
					// Only resultCode 200 closes the password dialog and shows the content. Any
					// other code keeps the dialog up and shows the server message, or the fixed
					// wrong-password text when that message is empty. A null result does nothing.
					if (t.resultCode == 200) {
						DialogHelper.dissmissInputPwConfirmDialog();
						queryInfomation(t.content);
					} else {
						String msg = t.resultMsg;
						if (TextUtils.isEmpty(msg)) {
							msg = "支付密码错误";
						}
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	//查看信息
	private void queryInfomation(String content) {
		InfoMationConfirmLayout info = new InfoMationConfirmLayout(mContext);
		info.setTitleInfo("您购买的商品信息如下");
		// fromHtml parses the returned HTML and toString drops its markup, so setWebInfo gets
		// plain text; for example "<b>code</b>" becomes "code".
		Spanned sp = Html.fromHtml(content);
		info.setWebInfo(sp.toString());
		DialogHelper.showInfoMationDialog(info, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("我买到的",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
		// Loading on each resume refreshes the list after returning from OrderActivity or another
		// screen.
		mBaseListLoader.startLoadItems();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super; it starts HomeActivity instead.
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}
}
