/*
 * Shows the member record fetched from the member endpoint, with parts masked, and links to the
 * address and ID-card screens. getMainViewInOnCreateMethod inflates the layout and looks up the
 * views before attaching the click listeners. Every onResume requests the member again, so edits
 * made on the linked screens show on return. initData writes the fields, and back navigation from
 * here starts AccountOverviewActivity.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.MemberTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

public class ProfileActivity extends BaseActivity {

	private Context mContext;
	private View rootView;
	private TextView tv_P_name;
	private TextView tv_P_nickname;
	private TextView tv_P_qq;
	private TextView tv_P_phoneNum;
	private TextView tv_P_email;
	private TextView tv_P_tuiguang;
	private ImageView iv_P_identification;
	private TextView et_P_identification;
	private TextView et_P_post;
	private RelativeLayout rl_P_postArea;
	private RelativeLayout rl_P_identificationArea;
	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		rootView = View.inflate(mContext, R.layout.profile_activity, null);

		initView();
		// setEvent must run after initView, since it sets listeners on the layouts that initView
		// looks up.
		setEvent();
		return rootView;
	}
	
	private void setEvent() {
		rl_P_postArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddressActivity.class);
				startActivity(intent);
			}
		});
		rl_P_identificationArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, IdCardActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		tv_P_name = (TextView) rootView.findViewById(R.id.tv_P_name);
		tv_P_nickname = (TextView) rootView.findViewById(R.id.tv_P_nickname);
		tv_P_qq = (TextView) rootView.findViewById(R.id.tv_P_qq);
		tv_P_phoneNum = (TextView) rootView.findViewById(R.id.tv_P_phoneNum);
		tv_P_email = (TextView) rootView.findViewById(R.id.tv_P_email);
		tv_P_tuiguang = (TextView) rootView.findViewById(R.id.tv_P_tuiguang);
		iv_P_identification = (ImageView) rootView.findViewById(R.id.iv_P_identification);
		et_P_identification = (TextView) rootView.findViewById(R.id.et_P_identification);
		et_P_post = (TextView) rootView.findViewById(R.id.et_P_post);
		rl_P_postArea = (RelativeLayout) rootView.findViewById(R.id.rl_P_postArea);
		rl_P_identificationArea = (RelativeLayout) rootView.findViewById(R.id.rl_P_identificationArea);
	}

	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("我的资料", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		// The request is sent on every resume, and the loading dialog is passed to the callback.
		DetailModel<MemberTO> dm = new DetailModel<MemberTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getMemberMyUri(), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(dm, new AbstractDataCallback<MemberTO>(getmLoadingDialog(), mContext) {
			public void onSuccess(MemberTO t) {
				initData(t);
			}
		});
	}
	
	protected void initData(MemberTO t){
		// A null member leaves every field as it was.
		if (t == null)
			return;
		// The literal text "null" in any letter case counts as no name, while the qq and email
		// checks below reject only the lowercase form.
		if (TextUtils.isNotEmpty(t.realname) && !"null".equalsIgnoreCase(t.realname)) {
			// 只显示姓名首字，其余以*遮盖
			char[] charArray = t.realname.toCharArray();
			// Every character after the first becomes a star: "ABC" shows as "A**", and a
			// one-character name is shown unchanged.
			for (int i = 1; i < charArray.length; i++) {
				charArray[i]='*';
			}
			String s = new String(charArray);
			tv_P_name.setText(getResources().getString(R.string.P_realName)+ s);
		}
		// Nickname, id and address are appended without checks, and Java string concatenation
		// turns a null into the text null.
		tv_P_nickname.setText(getResources().getString(R.string.P_nickName)+t.nickname);
		if (TextUtils.isNotEmpty(t.qq) && !"null".equals(t.qq)) {
			tv_P_qq.setText(getResources().getString(R.string.P_qq)+t.qq);
		}
		if (TextUtils.isNotEmpty(t.phoneNum)) {
			// Only numbers longer than 10 characters are written. The first three characters stay,
			// seven stars follow, and everything from index 10 on is kept, so "12345678901"
			// becomes "123*******1". Shorter numbers leave the field unchanged.
			if(t.phoneNum.length()>10){
				tv_P_phoneNum.setText(getResources().getString(R.string.P_phoneNum)+
						t.phoneNum.substring(0, 3)+"*******"+t.phoneNum.substring(10));
			}
		}
		if (TextUtils.isNotEmpty(t.email) && !"null".equals(t.email)) {
			tv_P_email.setText(getResources().getString(R.string.P_email)+t.email);
		} 
		
		tv_P_tuiguang.setText(getResources().getString(R.string.P_tuiguang)+t.id);
		
		// Only "unauth" shows the indicator and keeps the area clickable. "process" shows the
		// in-review text and any other value, null included, shows verified, and both of these
		// hide the indicator and disable the area.
		if ("unauth".equals(t.authIDCardStatus)) {
			iv_P_identification.setVisibility(View.VISIBLE);
			et_P_identification.setText(getResources().getString(R.string.P_Identification)+"未验证");
			rl_P_identificationArea.setEnabled(true);
		}else if ("process".equals(t.authIDCardStatus)) {
			iv_P_identification.setVisibility(View.INVISIBLE);
			et_P_identification.setText(getResources().getString(R.string.P_Identification)+"审核中");
			rl_P_identificationArea.setEnabled(false);
		}else {
			iv_P_identification.setVisibility(View.INVISIBLE);
			et_P_identification.setText(getResources().getString(R.string.P_Identification)+"已认证");
			rl_P_identificationArea.setEnabled(false);
		}
		et_P_post.setText(getResources().getString(R.string.P_Post)+t.address);
		
	}
	@Override
	public void onBackPressed() {
		// Back is not passed to super, so the default finishing is skipped and
		// AccountOverviewActivity is started instead; the navigation bar's back button takes the
		// same path.
		Intent intent = new Intent();  
        intent.setClass(this, AccountOverviewActivity.class);  
        startActivity(intent);
	}
}
