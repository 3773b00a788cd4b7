/*
 * Account security page with two rows. The login password row opens its page directly. The pay
 * password row passes the member's hasPayPwd and phoneNum as the extras hasPayPwd and safeNum.
 * Member info is fetched again on every onResume and kept in mMember, which the pay row needs.
 * Back always starts AccountOverviewActivity instead of finishing this page.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.to.MemberInfoTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;

/**
 * 账户安全：修改登录密码、添加/修改支付密码的入口
 */
public class MemberInfoActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Null until the first fetch returns, and replaced on each resume, so a pay password set on
	 * the next page is seen after coming back.
	 */
	private MemberInfoTO mMember;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		View view = View.inflate(mContext, R.layout.account_member_info_activity, null);
		view.findViewById(R.id.account_row_login_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MemberLoginPwdModifyActivity.class));
			}
		});
		view.findViewById(R.id.account_row_pay_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 会员信息未读到前不知道是否已有支付密码
				if (mMember == null)
					return;
				// Both extras come from the same fetched record, so they describe the same member.
				Intent intent = new Intent(mContext, MemberPayPwdModifyActivity.class);
				intent.putExtra("hasPayPwd", mMember.hasPayPwd);
				intent.putExtra("safeNum", mMember.phoneNum);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("账户安全", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, mContext) {
			@Override
			public void onSuccess(MemberInfoTO member) {
				// Stored as received; the result code is not checked here.
				mMember = member;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish is not called, so this page stays on the back stack under the new overview page.
		startActivity(new Intent(mContext, AccountOverviewActivity.class));
	}
}
