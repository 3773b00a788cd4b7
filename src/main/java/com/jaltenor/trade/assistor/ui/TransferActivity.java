/*
 * Runs a two-step in-app transfer. The first screen collects the payee nickname, the payee's last
 * four phone digits and an amount. The second screen is inflated from a ViewStub and collects an
 * SMS check code and a payment password, then posts everything to the transfer URI. curPage tracks
 * which step is showing and drives both the title bar and onBackPressed. Each onResume fetches the
 * notice text and the user's phone number. That phoneNum is reused to mask the number on step two,
 * to request the SMS code and in the transfer request.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.constant.KeyConstant;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.TransferResultTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.Logger;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;
	private RelativeLayout rl_T1_step1;
	private RelativeLayout rl_T1_step2;
	private EditText et_T1_payeeName;
	private EditText et_T1_payeeNum;
	private EditText et_T1_monery;
	private TextView tv_T1_notice;
	private Button bt_T1_next;
	private ViewStub vs_T1;
	/**
	 * 1 means the entry form and 2 the verification step; onClick sets 2 once Next passes
	 * validation, and onBackPressed resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Null until Next first passes validation; a ViewStub can inflate only once, so this cached
	 * view is reused on later visits to step two.
	 */
	private View step2RootView;
	private Context mContext;
	private TextView tv_T2_Nickname;
	private TextView tv_T2_Money;
	private TextView tv_T2_PhoneNum;
	private Button tv_T2_getCkNum;
	private EditText et_T2_inputCkCode;
	private EditText et_T2_pw;
	private Button bt_T2_Submit;
	/** 验证码倒计时，离开页面时取消 */
	private CountDownTimer countTimer;
	private static final String TITLE_STYLE_TRANSFERINFO = "转账信息";
	private static final String TITLE_STYLE_TRANSFERSAFE = "转账安全验证";
	private String payeeName;
	private String payeeNum;
	private String trnsferMonery;
	/**
	 * Account phone number loaded in initData; it stays null until that request succeeds, which
	 * leaves the masked label empty and puts null into the later request maps.
	 */
	private String phoneNum;
	private String checkCode;
	private String payPw;

	@Override
	protected View getMainViewInOnCreateMethod() {
		// mContext must be set before inflating, since the inflate call and every toast use it.
		mContext = this;
		rootView = View.inflate(mContext, R.layout.transfer_step1_activity, null);
		initView();
		setEvent();
		return rootView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle(TITLE_STYLE_TRANSFERINFO, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Runs on every resume, not only on creation, so the notice and phoneNum are refreshed
		// each time the screen returns to the foreground.
		initData();
	}

	private void initData() {
		final DetailModel<JSONObject> jsonModel = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(), UriHelper.getToTransferUri(), JaltenorApp.get().getApiContext(), null);
		jsonModel.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_LONG).show();
				setLoadingBarVisibility(View.GONE);
			}

			@Override
			public void onChanged() {
				try {
					JSONObject js = jsonModel.getData();
					// Any resultCode other than 200, including a missing one read as -1, is
					// treated as failure and leaves the notice and phoneNum unchanged.
					if (js.optInt("resultCode", -1) != 200) {
						Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_LONG).show();
					} else {
						tv_T1_notice.setText(TextUtils.ToDBC(js.optString("notice", "")));
						phoneNum = js.optString("phoneNum", "");
					}
				} catch (Exception e) {
					setLoadingBarVisibility(View.GONE);
					e.printStackTrace();
					Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_LONG).show();
				}
			}
		});

		jsonModel.startLoad();
	}

	private void setEvent() {
		bt_T1_next.setOnClickListener(this);

	}

	private void initView() {
		rl_T1_step1 = (RelativeLayout) rootView.findViewById(R.id.rl_T1_step1);
		et_T1_payeeName = (EditText) rootView.findViewById(R.id.et_T1_payeeName);
		et_T1_payeeNum = (EditText) rootView.findViewById(R.id.et_T1_payeeNum);
		et_T1_monery = (EditText) rootView.findViewById(R.id.et_T1_monery);
		tv_T1_notice = (TextView) rootView.findViewById(R.id.tv_T1_notice);
		bt_T1_next = (Button) rootView.findViewById(R.id.bt_T1_next);
		rl_T1_step2 = (RelativeLayout) rootView.findViewById(R.id.rl_T1_step2);
		vs_T1 = (ViewStub) rootView.findViewById(R.id.vs_T1);
	}

	@Override
	public void onBackPressed() {
		// Case 1 opens AccountOverviewActivity instead of calling super, so the activity is not
		// finished here; case 2 only swaps the panels back and restores the step-one title.
		switch (curPage) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(this, AccountOverviewActivity.class);
			startActivity(intent);
			break;
		case 2:
			rl_T1_step2.setVisibility(View.GONE);
			rl_T1_step1.setVisibility(View.VISIBLE);
			getNavigationBarWidget().setCustomStyle(TITLE_STYLE_TRANSFERINFO, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			curPage = 1;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order and stop at the first failure, each with its own toast; the panels
		// switch only after all of them pass.
		case R.id.bt_T1_next:
			closeSoftKeyBoard();
			payeeName = et_T1_payeeName.getText().toString();
			if (TextUtils.isEmpty(payeeName)) {
				Toast.makeText(mContext, "请输入对方昵称", Toast.LENGTH_SHORT).show();
				return;
			}

			payeeNum = et_T1_payeeNum.getText().toString();
			if (TextUtils.isEmpty(payeeNum)) {
				Toast.makeText(mContext, "请输入对方后4位手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Parsing comes before the length check, so "12a4" gets the invalid-number toast,
			// while "12345" parses and then fails the four-digit check.
			try {
				Integer.parseInt(payeeNum);
			} catch (NumberFormatException e1) {
				Toast.makeText(mContext, "收款人手机号码后4位不合法", Toast.LENGTH_SHORT).show();
				return;
			}
			if (payeeNum.length() != 4) {
				Toast.makeText(mContext, "收款人手机号码位数不正确", Toast.LENGTH_SHORT).show();
				return;
			}

			trnsferMonery = et_T1_monery.getText().toString();
			if (TextUtils.isEmpty(trnsferMonery)) {
				Toast.makeText(mContext, "请输入转账金额", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				double moneryf = Double.parseDouble(trnsferMonery);
				// Bounds are inclusive: "2" and "2000" pass, while "1.99" and "2000.5" are
				// rejected; non-numeric text such as "abc" throws and lands in the catch below.
				if (moneryf < 2.0 || moneryf > 2000.0) {
					Toast.makeText(mContext, "转账金额为2-2000元", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (NumberFormatException e1) {
				Toast.makeText(mContext, "转账金额不合法", Toast.LENGTH_SHORT).show();
				return;
			}
			rl_T1_step1.setVisibility(View.GONE);
			rl_T1_step2.setVisibility(View.VISIBLE);
			if (step2RootView == null) {
				step2RootView = vs_T1.inflate();
			}
			// Called on every successful Next, so the step-two labels show the newly entered payee
			// and amount and the listeners are bound to the current views.
			setStep2Event();
			curPage = 2;
			getNavigationBarWidget().setCustomStyle(TITLE_STYLE_TRANSFERSAFE, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			break;
		case R.id.tv_T2_getCkNum:
			getCkNum();
			break;
		case R.id.bt_T2_Submit:
			checkCode = et_T2_inputCkCode.getText().toString();
			if (TextUtils.isEmpty(checkCode)) {
				Toast.makeText(mContext, "请填写校验码", Toast.LENGTH_SHORT).show();
				return;
			}

			payPw = et_T2_pw.getText().toString();
			if (TextUtils.isEmpty(payPw)) {
				Toast.makeText(mContext, "请填写支付密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only emptiness of the code and password is checked here before submitting.
			submitTransfer(checkCode, payPw);
			break;
		default:
			break;
		}
	}

	private void submitTransfer(final String checkCode, final String password) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the payee values and amount captured when Next was last pressed, plus the phoneNum
		// loaded in initData.
		map.put("token", JaltenorApp.token);
		map.put("phoneNum", phoneNum);
		map.put("receiver", payeeName);
		map.put("receiverPhone", payeeNum);
		map.put("money", trnsferMonery);
		map.put("checkCode", checkCode);
		map.put("password", password);
		// Only the key set is logged, so the password and check code values do not reach the log.
		Logger.w("BaseActivity", "参数" + map.keySet());
		final DetailModel<TransferResultTO> transferResult = new DetailModel<TransferResultTO>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getTransferUri(), JaltenorApp.get().getApiContext(), map);
		transferResult.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
				Toast.makeText(mContext, "转账失败", Toast.LENGTH_LONG).show();
				setLoadingBarVisibility(View.GONE);
			}

			@Override
			public void onChanged() {
				try {
					TransferResultTO result = transferResult.getData();
					// A non-200 result shows the server's resultMsg and stays on step two so the
					// user can retry; 200 shows the amount sent and opens AccountOverviewActivity.
					if (result.resultCode != 200) {
						Toast.makeText(mContext, result.resultMsg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, "成功转账" + trnsferMonery + "元，每日转帐上限2000元", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(mContext, AccountOverviewActivity.class);
						startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
					setLoadingBarVisibility(View.GONE);
					Toast.makeText(mContext, "转账失败", Toast.LENGTH_LONG).show();
				}
			}

		});

		transferResult.startLoad();
	}

	private void getCkNum() {
		// Sends the SMS request and starts the resend countdown immediately, without waiting for
		// the response, so a failed request still locks the button for the full period.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		map.put("token", JaltenorApp.token);
		map.put("type", KeyConstant.SMS_CHECK_CODE_TRANSFER);
		Logger.w("BaseActivity", "参数" + map.keySet());
		final DetailModel<JSONObject> checkResult = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getSendCheckCodeUri(), JaltenorApp.get().getApiContext(), map);
		checkResult.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
				Toast.makeText(mContext, "对不起，请求短信验证码失败", Toast.LENGTH_LONG).show();
				setLoadingBarVisibility(View.GONE);
			}

			@Override
			public void onChanged() {
				try {
					JSONObject result = checkResult.getData();
					if (result.optInt("resultCode") != 200) {
						Toast.makeText(mContext, "对不起，请求短信验证码失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					setLoadingBarVisibility(View.GONE);
					Toast.makeText(mContext, "对不起，请求短信验证码失败", Toast.LENGTH_LONG).show();
				}
			}

		});

		checkResult.startLoad();

		tv_T2_getCkNum.setEnabled(false);
		// Runs for 120 seconds and ticks about every 1020 ms. Each tick shows the whole seconds
		// left, so 119980 ms remaining displays 119. onFinish restores the label, style and
		// enabled state.
		countTimer = new CountDownTimer(120000L, 1020) {

			public void onTick(long millisUntilFinished) {
				TransferActivity.this.tv_T2_getCkNum.setTextSize(13);
				TransferActivity.this.tv_T2_getCkNum.setText(millisUntilFinished / 1000 + "秒后可重发");
				TransferActivity.this.tv_T2_getCkNum.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
				TransferActivity.this.tv_T2_getCkNum.setTextColor(Color.GRAY);

			}

			public void onFinish() {
				TransferActivity.this.tv_T2_getCkNum.setTextSize(14);
				TransferActivity.this.tv_T2_getCkNum.setText(R.string.getCheckNum);
				TransferActivity.this.tv_T2_getCkNum.setEnabled(true);
				TransferActivity.this.tv_T2_getCkNum.setBackgroundResource(R.drawable.select_btn_red_bottom);
				TransferActivity.this.tv_T2_getCkNum.setTextColor(Color.WHITE);
			}
		}.start();
	}

	private void setStep2Event() {
		tv_T2_Nickname = (TextView) step2RootView.findViewById(R.id.tv_T2_Nickname);
		tv_T2_Nickname.setText(getResources().getString(R.string.Nickname) + payeeName);

		tv_T2_Money = (TextView) step2RootView.findViewById(R.id.tv_T2_Money);
		tv_T2_Money.setText(getResources().getString(R.string.Monery) + trnsferMonery + "元");

		tv_T2_PhoneNum = (TextView) step2RootView.findViewById(R.id.tv_T2_PhoneNum);
		// Masks numbers of at least 10 characters by keeping the first three characters and
		// everything from index 10 on, so "13812345678" becomes "138*******8"; shorter or null
		// values show only the label.
		tv_T2_PhoneNum.setText(getResources().getString(R.string.phoneNumber) + (phoneNum != null && phoneNum.length() >= 10
				? phoneNum.substring(0, 3) + "*******" + phoneNum.substring(10) : ""));

		tv_T2_getCkNum = (Button) step2RootView.findViewById(R.id.tv_T2_getCkNum);
		et_T2_inputCkCode = (EditText) step2RootView.findViewById(R.id.et_T2_inputCkCode);
		et_T2_pw = (EditText) step2RootView.findViewById(R.id.et_T2_pw);
		bt_T2_Submit = (Button) step2RootView.findViewById(R.id.bt_T2_Submit);

		tv_T2_getCkNum.setOnClickListener(this);
		bt_T2_Submit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels a running resend countdown so its callbacks stop updating the step-two button
		// after the activity is gone.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}

	private void closeSoftKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
