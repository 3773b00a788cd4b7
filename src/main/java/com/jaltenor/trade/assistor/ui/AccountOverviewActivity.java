/*
 * Account home page: it shows the member name and available balance, and sends each row tap to its
 * page. Member info is fetched again on every onResume, and a result code other than 200 sends the
 * user to login and closes this page. The transfer row hands its prepared intent to
 * MemberFastModifyUtil.safetyVerification instead of starting the activity itself. Every other row
 * fills one shared Intent and starts it at the end of onClick.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.constant.KeyConstant;
import com.jaltenor.trade.assistor.data.to.MemberInfoTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.MemberFastModifyUtil;

/**
 * 我的账户：会员名、可用余额，以及各账户页面的入口
 */
public class AccountOverviewActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private TextView mTvName;
	private TextView mTvBalance;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		mView = View.inflate(mContext, R.layout.account_overview_activity, null);
		mTvName = (TextView) mView.findViewById(R.id.account_tv_name);
		mTvBalance = (TextView) mView.findViewById(R.id.account_tv_balance);
		// Each id here must exist in the layout and have a case in onClick; a missing view would
		// make findViewById return null and the setOnClickListener call throw.
		int[] rows = { R.id.account_row_profile, R.id.account_row_member_info, R.id.account_row_items,
				R.id.account_row_transfer, R.id.account_row_level, R.id.account_row_setting };
		for (int id : rows) {
			mView.findViewById(id).setOnClickListener(this);
		}
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("我的账户", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 每次回到本页都重新读取，转账后显示新的余额
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, mContext) {
			@Override
			public void onSuccess(MemberInfoTO member) {
				// 未登录或会话失效（401）：去登录，不显示空的会员信息
				if (member.resultCode != 200) {
					reLogin();
					finish();
					return;
				}
				// Each label comes from a string resource with the value appended, so a balance of
				// 12.5 shows the balance label followed by 12.5元.
				mTvName.setText(getString(R.string.account_name) + member.username);
				mTvBalance.setText(getString(R.string.account_balance) + member.availBalance + "元");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The intent is filled per row and started once at the end; cases that return early never
		// reach startActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.account_row_profile:
			intent.setClass(mContext, ProfileActivity.class);
			break;
		case R.id.account_row_member_info:
			intent.setClass(mContext, MemberInfoActivity.class);
			break;
		case R.id.account_row_items:
			intent.setClass(mContext, MemberItemActivity.class);
			break;
		case R.id.account_row_transfer:
			intent.setClass(mContext, TransferActivity.class);
			// safetyVerification receives the intent and the loading dialog and is left to start
			// the page, so this case returns instead of breaking.
			MemberFastModifyUtil.getInstance().safetyVerification(mContext, "转账", intent, getmLoadingDialog());
			return;
		case R.id.account_row_level:
			// The credit level page is a WebviewActivity given a title extra and a url from
			// KeyConstant.level_webview.
			intent.setClass(mContext, WebviewActivity.class);
			intent.putExtra("title", "信用等级");
			intent.putExtra("url", KeyConstant.level_webview);
			break;
		case R.id.account_row_setting:
			intent.setClass(mContext, SettingActivity.class);
			break;
		// Unknown ids return without starting anything, so an intent with no target class is never
		// launched.
		default:
			return;
		}
		startActivity(intent);
	}
}
