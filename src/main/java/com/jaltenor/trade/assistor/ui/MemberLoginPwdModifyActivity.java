/*
 * Lets the member change the login password: the old and new values are checked locally, then sent
 * with the session token to the set-login-password request. initView wires two controls. A slip
 * switch toggles whether the new password shows as plain text, and a submit button runs checkPw
 * before building the request. The reply is judged by its result code in onSucess4JSONObject.
 * Success returns to MemberInfoActivity, and so does the back button.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.SlipButton;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明  ：修改登陆密码
 */ 
public class MemberLoginPwdModifyActivity extends BaseActivity {
	private EditText mEtOldPwInput;//原密码
	private EditText mEtNewPwInput;//新密码
	private Button mModifyLoginPwSubmit;//修改密码
	private Context mContext;
	private View mView;
	private SlipButton mSlipswitchNewPw;

	@Override
	protected View getMainViewInOnCreateMethod() {
		// super runs first, then the layout is inflated with this activity as context, so initView
		// can look up views in it.
		super.getMainViewInOnCreateMethod();
		mContext=this;
		mView = View.inflate(mContext, R.layout.member_loginpwd_modify_activity, null);
		initView();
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
		getNavigationBarWidget().setCustomStyle("修改登录密码",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
	}
	
	private void initView() {
		mEtOldPwInput = (EditText) mView.findViewById(R.id.etUpDataOldPwInput);
		mEtNewPwInput = (EditText) mView.findViewById(R.id.etUpDataLoginPwNewInput);
		mSlipswitchNewPw = (SlipButton) mView.findViewById(R.id.slipswitchNewPw);
		mSlipswitchNewPw.SetOnChangedListener(new SlipButton.OnChangedListener() {
				public void OnChanged(boolean CheckState) {
					//CheckState为当前状态，根据当前的状态加相应的代码。
					if(CheckState){
						// Checked shows the new password as plain text, and unchecked masks it
						// again; the old-password field is not changed here.
						mEtNewPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
					}else{
						mEtNewPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
					}
				}
			});
		
		
		mModifyLoginPwSubmit = (Button) mView.findViewById(R.id.UpDataLoginPwNewSumbit);
		mModifyLoginPwSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless checkPw passes, and checkPw has already shown the reason
				// as a toast.
				if(checkPw()){
					Map<String, String> map = new HashMap<String, String>();
					// The token here is read from JaltenorApp.token, and both passwords are sent
					// exactly as typed, with no trimming.
					map.put("token", JaltenorApp.token);
					map.put("oldPwd", mEtOldPwInput.getText().toString());
					map.put("pwd", mEtNewPwInput.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetLoginPwdUri(), map, new AbstractDataCallback<JSONObject>(null, mContext) {
						
						@Override
						public void onSuccess(JSONObject t) {
							
						}
						
						@Override
						public void onSucess4JSONObject(JSONObject t,int resultCode,String resultMsg) {
							// Only resultCode 200 counts as success and moves to
							// MemberInfoActivity; any other code shows resultMsg as received.
							if(resultCode==200){
								Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(mContext,MemberInfoActivity.class);
								mContext.startActivity(intent);
							}
							else{
								Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 安全校验
	 */
	protected boolean checkPw() {
		// 第一步  非空
		String oldPwd = mEtOldPwInput.getText().toString();
		// The checks run in order and stop at the first failure: old password before new, and for
		// each, empty before shorter than 4 characters. For example, an old value of "abc" fails
		// on length and the new field is never checked, while "abcd" passes.
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(mContext, "旧密码不允许为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(oldPwd.length()<4){
			Toast.makeText(mContext, "密码位数不能小于4位", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 第二步  非空
		String newPwd = mEtNewPwInput.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(mContext, "新密码不允许为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if (newPwd.length() < 4) {
			Toast.makeText(mContext, "密码位数不能小于4位", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Both fields hold at least 4 characters here. The two values are not compared, so old and
		// new may be equal.
		return true;
	}
	
	
	@Override
	public void onBackPressed() {
		// Back opens MemberInfoActivity rather than calling super.
		Intent intent=new Intent(mContext,MemberInfoActivity.class);
		startActivity(intent);
	}
}
