/*
 * Form for setting the payment password with an SMS code sent to the bound phone. The get-code
 * button requests a code; on success it disables itself and shows a two-minute countdown on its
 * label. submit checks the code field and passes the code with the new password to
 * MemberPayPwdOldPwdView.setPayPwd. The timer is cancelled when the view is detached.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.constant.KeyConstant;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改支付密码页签二（未设置支付密码时为整个页面）：发到绑定手机 safeNum 的验证码 + 新支付密码
 */
public class MemberPayPwdPhoneView extends LinearLayout {
	private Context mContext;
	private String mSafeNum;
	private Button mBtGetCode;
	private EditText mEtCheckCode;
	private EditText mEtNewPwd;
	/** 验证码倒计时，离开页面时取消 */
	private CountDownTimer mCountTimer;

	public MemberPayPwdPhoneView(Context context, String safeNum) {
		super(context);
		mContext = context;
		mSafeNum = safeNum;
		setOrientation(VERTICAL);
		inflate(context, R.layout.account_paypwd_phone_view, this);
		TextView tvSafeNum = (TextView) findViewById(R.id.account_tv_safe_num);
		// Masks the number shown: an 11-character number keeps its first three characters and its
		// last one, with seven stars between. Numbers of 10 characters or fewer, or an empty one,
		// leave the label as inflated.
		if (TextUtils.isNotEmpty(safeNum) && safeNum.length() > 10) {
			tvSafeNum.setText("当前已绑定的手机：" + safeNum.substring(0, 3) + "*******" + safeNum.substring(10));
		}
		mEtCheckCode = (EditText) findViewById(R.id.account_et_check_code);
		mEtNewPwd = (EditText) findViewById(R.id.account_et_phone_new_pay_pwd);
		mBtGetCode = (Button) findViewById(R.id.account_bt_get_code);
		mBtGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCheckCode();
			}
		});
		findViewById(R.id.account_bt_phone_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void sendCheckCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", JaltenorApp.token);
		params.put("type", KeyConstant.SMS_CHECK_CODE_PAYPW);
		// phoneNum is sent only when a number was given; otherwise the request carries just the
		// token and type.
		if (mSafeNum != null)
			params.put("phoneNum", mSafeNum);
		DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), params, new AbstractDataCallback<JSONObject>(null, mContext) {
			@Override
			public void onSuccess(JSONObject json) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					countDown();
				} else {
					Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void countDown() {
		mBtGetCode.setEnabled(false);
		// Ticks come every 1020 ms over 120000 ms. The label shows the whole seconds left by
		// integer division, so 119500 ms shows 119. onFinish restores the button text and enables
		// the button again.
		mCountTimer = new CountDownTimer(2 * 60 * 1000, 1020) {
			@Override
			public void onTick(long millisUntilFinished) {
				mBtGetCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				mBtGetCode.setText(R.string.getCheckNum);
				mBtGetCode.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops further ticks from touching the button once the view is off screen.
		if (mCountTimer != null)
			mCountTimer.cancel();
		super.onDetachedFromWindow();
	}

	private void submit() {
		String checkCode = mEtCheckCode.getText().toString();
		if (TextUtils.isEmpty(checkCode)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		MemberPayPwdOldPwdView.setPayPwd(mContext, "checkCode", checkCode, mEtNewPwd.getText().toString(), "支付密码不能为空");
	}
}
