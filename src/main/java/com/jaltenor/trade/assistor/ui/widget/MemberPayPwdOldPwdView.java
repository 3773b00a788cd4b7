/*
 * Form for changing the payment password by entering the old one. submit checks that the old field
 * is not empty, then hands the old and new passwords to setPayPwd. setPayPwd is shared with the
 * phone-code form: it validates the new password, posts it with the session token and a proof
 * field, and on a 200 result shows a success toast and opens the member info screen.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.MemberInfoActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改支付密码页签一：原支付密码 + 新支付密码
 */
public class MemberPayPwdOldPwdView extends LinearLayout {
	private Context mContext;
	private EditText mEtOldPwd;
	private EditText mEtNewPwd;

	public MemberPayPwdOldPwdView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
		inflate(context, R.layout.account_paypwd_old_view, this);
		mEtOldPwd = (EditText) findViewById(R.id.account_et_old_pay_pwd);
		mEtNewPwd = (EditText) findViewById(R.id.account_et_new_pay_pwd);
		findViewById(R.id.account_bt_old_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String oldPwd = mEtOldPwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(mContext, "原支付密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The new password's empty check happens in setPayPwd, which shows the message passed
		// here.
		setPayPwd(mContext, "oldPwd", oldPwd, mEtNewPwd.getText().toString(), "新支付密码不能为空");
	}

	/**
	 * 校验新支付密码并提交：key 为 oldPwd 或 checkCode
	 */
	static void setPayPwd(final Context context, String key, String value, String pwd, String emptyMsg) {
		// The checks run in order: an empty new password shows emptyMsg, and a length under 4
		// shows the length message. So "123" is rejected and "1234" passes.
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(context, emptyMsg, Toast.LENGTH_SHORT).show();
			return;
		} else if (pwd.length() < 4) {
			Toast.makeText(context, "支付密码不能小于4位", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", JaltenorApp.token);
		// key names the proof field, so the same request carries either the old password or the
		// SMS code.
		params.put(key, value);
		params.put("pwd", pwd);
		DetailModelUtil.getData(UriHelper.getSetPayPwdUri(), params, new AbstractDataCallback<JSONObject>(null, context) {
			@Override
			public void onSuccess(JSONObject json) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
					context.startActivity(new Intent(context, MemberInfoActivity.class));
				} else {
					// Any other result code shows the server's message and leaves the user on the
					// form.
					Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
