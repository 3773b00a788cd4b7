/*
 * Lets a member supply the account details an action needs before going on. It always asks for an
 * SMS check code. It also asks for a payment password, real name or ID card number when the member
 * lacks one and the action's entry in MemberFastModifyUtil's safe conditions requires it. initData
 * loads the member record, reveals only the needed input areas and sets the isCheck flags that
 * check() and the submit handler both read. On a 200 result the submit handler opens the activity
 * named by the "noPhoneNum" extra with the same extras and closes this one. A countdown locks the
 * resend button; onResume rebuilds it from TimerManager's remaining time and onDestroy cancels it.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.constant.KeyConstant;
import com.jaltenor.trade.assistor.data.to.MemberInfoTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.SlipButton;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.Logger;
import com.jaltenor.trade.assistor.util.MemberFastModifyUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberFastModifyActivity extends BaseActivity
{

	private View mRootview;
	private Context mContext;
	private TextView mTvFastModifyTitle;
	private TextView mTvBindPhoneCurNum;
	private EditText mEtBindPhoneInputCkCode;
	private Button mBtBindPhoneInputCkCode;
	private Button mBtFastModify;
	private String inputCheckCode;
	/**
	 * Comes from the intent's "action" extra and serves both as the key into safeConditions and as
	 * the wording in the title.
	 */
	private String mAction;
	/**
	 * Flags per action; only indexes 1, 2 and 3 are read here, for pay password, real name and ID
	 * card.
	 */
	private Map<String, boolean[]> safeConditions;
	/**
	 * Set only by the real name server check and read by check(), which refuses the name while
	 * this is false.
	 */
	private boolean mIsFamilyName;
	private RelativeLayout mRlPayPwArea;
	private SlipButton mSlipswitchPayPw;
	private RelativeLayout mRlRealNameArea;
	private RelativeLayout mRlIdArea;
	private EditText mEtPayPw;
	private EditText mEtRealName;
	private EditText mEtId;
	/**
	 * Set only by initData when a field is both required and missing; while false the field stays
	 * hidden, unchecked and unsent.
	 */
	protected boolean isCheckPayPw;
	protected boolean isCheckRealName;
	protected boolean isCheckId;
	/**
	 * Lets the first countdown tick restyle the button once; onFinish sets it back so the next
	 * countdown restyles it again.
	 */
	protected boolean isFirstEnable = true;
	/** 当前的验证码倒计时，离开页面时取消 */
	private CountDownTimer countTimer;

	@Override
	protected View getMainViewInOnCreateMethod()
	{
		mAction = getIntent().getStringExtra("action");
		mContext = this;
		mRootview = View.inflate(mContext, R.layout.fast_modify_activity, null);
		mTvFastModifyTitle = (TextView) mRootview.findViewById(R.id.tvFastModifyTitle);
		mTvBindPhoneCurNum = (TextView) mRootview.findViewById(R.id.tvBindPhoneCurNum);
		mEtBindPhoneInputCkCode = (EditText) mRootview.findViewById(R.id.etBindPhoneInputCkCode);
		mBtBindPhoneInputCkCode = (Button) mRootview.findViewById(R.id.btNoPhoneInputCkCode);
		mBtFastModify = (Button) mRootview.findViewById(R.id.btFastModify);
		mRlPayPwArea = (RelativeLayout) mRootview.findViewById(R.id.rlPayPwArea);
		mSlipswitchPayPw = (SlipButton) mRootview.findViewById(R.id.slipswitchPayPw);
		mRlRealNameArea = (RelativeLayout) mRootview.findViewById(R.id.rlRealNameArea);
		mRlIdArea = (RelativeLayout) mRootview.findViewById(R.id.rlIdArea);
		mEtPayPw = (EditText) mRootview.findViewById(R.id.etPayPw);
		mEtRealName = (EditText) mRootview.findViewById(R.id.etRealName);
		// Validate the real name with the server once the field loses focus
		mEtRealName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					String familyName = mEtRealName.getText().toString();
					if (TextUtils.isEmpty(familyName))
					{
						Toast.makeText(mContext, "真实姓名不允许为空", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", JaltenorApp.token);
						params.put("familyName", familyName);
						DetailModelUtil.getData(UriHelper.getSetCheckFamilyNameUri(), params,
								new AbstractDataCallback<JSONObject>(null, mContext)
								{
									public void onSuccess(JSONObject json)
									{
									};

									// check() refuses the real name until this sets mIsFamilyName.
									// Only a 200 result with isFamilyName true sets it; any other
									// answer sets it back to false.
									public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg)
									{
										boolean isFamilyName = json.optBoolean("isFamilyName", false);
										if (resultCode == 200 && isFamilyName)
										{
											mIsFamilyName = isFamilyName;
										}
										else
										{
											mIsFamilyName = false;
											Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}
			}
		});
		mEtId = (EditText) mRootview.findViewById(R.id.etId);
		// Asks the server to text a check code of the userdata type; the button locks only after a
		// 200 answer, so a failed request leaves it usable.
		mBtBindPhoneInputCkCode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				params.put("type", KeyConstant.SMS_CHECK_CODE_USERDATA);
				Logger.w("参数", "type=" + params.get("type"));
				DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), params, new AbstractDataCallback<JSONObject>(null, mContext)
				{
					public void onSuccess(JSONObject json)
					{
					}

					public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg)
					{
						if (resultCode == 200)
						{
							countDown();
						}
					}

					public void onError(Throwable throwable)
					{
						throwable.printStackTrace();
						super.onError(throwable);
					}
				});
			}
		});

		mBtFastModify.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Besides validating, check() stores the typed code in inputCheckCode, which this
				// request sends.
				boolean isOk = check();
				if (isOk)
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", JaltenorApp.token);
					params.put("checkCode", inputCheckCode);
					// Only the fields initData revealed are sent, so the server gets just what the
					// action still lacks.
					if (isCheckPayPw)
						params.put("payPwd", mEtPayPw.getText().toString());
					if (isCheckRealName)
						params.put("realname", mEtRealName.getText().toString());
					if (isCheckId)
						params.put("idCardNo", mEtId.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetInfoUri(), params, new AbstractDataCallback<JSONObject>(null, mContext)
					{
						public void onSuccess(JSONObject json)
						{
						}

						public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg)
						{
							if (resultCode == 200)
							{
								// The next screen's class name travels in the "noPhoneNum" extra,
								// and all of this activity's extras are copied onto the new
								// intent.
								String clz = getIntent().getStringExtra("noPhoneNum");
								Intent intent = new Intent();
								intent.setClassName(mContext, clz);
								intent.putExtras(getIntent());
								startActivity(intent);
								finish();
							}
							else
							{
								Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		mSlipswitchPayPw.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				// Switch on shows the pay password as plain text; switch off masks it again.
				if (CheckState)
					mEtPayPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				else
					mEtPayPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		});
		initData();
		return mRootview;
	}

	/**
	 * Locks the resend button for two minutes and also starts TimerManager's shared timer, whose
	 * remaining time onResume reads.
	 */
	private void countDown()
	{
		mBtBindPhoneInputCkCode.setEnabled(false);
		TimerManager.getTimer4Type77().start();
		// Runs 120000 ms in steps of 1020 ms; the seconds shown use integer division, so 59980 ms
		// left displays "59秒后可重发".
		countTimer = new CountDownTimer((60 * 1000) * 2, 1020)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				if (isFirstEnable)
				{
					mBtBindPhoneInputCkCode.setEnabled(false);
					mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtBindPhoneInputCkCode.setTextColor(Color.GRAY);
					isFirstEnable = false;
				}
				mBtBindPhoneInputCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish()
			{
				// Resetting the flag here is what lets a later countdown lock and grey the button
				// again.
				isFirstEnable = true;
				mBtBindPhoneInputCkCode.setTextSize(14);
				mBtBindPhoneInputCkCode.setText(R.string.getCheckNum);
				mBtBindPhoneInputCkCode.setEnabled(true);
				mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtBindPhoneInputCkCode.setTextColor(Color.WHITE);
			}
		};
		countTimer.start();
	}

	/**
	 * Checks, in order, the check code, then each revealed field, and returns false with a toast
	 * at the first failure. A pay password needs at least 4 characters, and an ID needs exactly
	 * 18, so a 15 character ID is refused. A non-empty real name must also have passed the server
	 * check.
	 */
	protected boolean check()
	{
		boolean result = false;
		inputCheckCode = mEtBindPhoneInputCkCode.getText().toString();
		if (TextUtils.isEmpty(inputCheckCode))
		{
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (isCheckPayPw)
			{
				String payPw = mEtPayPw.getText().toString();
				if (TextUtils.isEmpty(payPw))
				{
					Toast.makeText(mContext, "支付密码不能为空", Toast.LENGTH_SHORT).show();
					return result;
				}
				else if (payPw.length() < 4)
				{
					Toast.makeText(mContext, "支付密码不能小于4位", Toast.LENGTH_SHORT).show();
					return result;
				}
			}
			if (isCheckRealName)
			{
				String realName = mEtRealName.getText().toString();
				if (TextUtils.isEmpty(realName))
				{
					Toast.makeText(mContext, "真实姓名不允许为空", Toast.LENGTH_SHORT).show();
					return result;
				}
				else if (!mIsFamilyName)
				{
					Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
					return result;
				}
			}
			if (isCheckId)
			{
				String id = mEtId.getText().toString();
				if (TextUtils.isEmpty(id))
				{
					Toast.makeText(mContext, "身份证不能为空", Toast.LENGTH_SHORT).show();
					return result;
				}
				else if (id.length() != 18)
				{
					Toast.makeText(mContext, "身份证不能小于18位", Toast.LENGTH_SHORT).show();
					return result;
				}
			}
			result = true;
		}

		return result;
	}

	/**
	 * Returns no view; this screen builds its layout in getMainViewInOnCreateMethod.
	 */
	protected View getMainView()
	{
		return null;
	}

	protected void onResume()
	{
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		// The navigation bar's back button goes through onBackPressed, so both back paths end the
		// same way.
		getNavigationBarWidget().setCustomStyle("完善资料", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MemberFastModifyActivity.this.onBackPressed();
			}
		});
		// Resume a still-running check code countdown
		if (TimerManager.timeml4Type77 != 0)
		{
			// Cancels any earlier countdown so two timers never write to the button at once.
			if (countTimer != null)
				countTimer.cancel();
			// Starts from TimerManager.timeml4Type77 rather than the full two minutes, so coming
			// back to the screen shows only the time that is left.
			countTimer = new CountDownTimer(TimerManager.timeml4Type77, 1020)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
					if (isFirstEnable)
					{
						mBtBindPhoneInputCkCode.setEnabled(false);
						mBtBindPhoneInputCkCode.setTextSize(13);
						mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtBindPhoneInputCkCode.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					mBtBindPhoneInputCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish()
				{
					isFirstEnable = true;
					mBtBindPhoneInputCkCode.setTextSize(14);
					mBtBindPhoneInputCkCode.setText(R.string.getCheckNum);
					mBtBindPhoneInputCkCode.setEnabled(true);
					mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtBindPhoneInputCkCode.setTextColor(Color.WHITE);
				}
			};
			countTimer.start();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling here stops ticks from touching the views after the activity is gone.
		if (countTimer != null)
			countTimer.cancel();
		super.onDestroy();
	}

	private void initData()
	{
		// The condition table is read before the member request starts, so onSuccess can look up
		// the action in it.
		safeConditions = MemberFastModifyUtil.getInstance().getSafeConditions();
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, mContext)
		{
			public void onSuccess(MemberInfoTO memberInfo)
			{
				mTvFastModifyTitle.setText("为了您的账号安全，" + mAction + "需要完善下述资料");
				// Shows the first three characters, seven stars, then everything from index 10 on,
				// so "13812345678" becomes "138*******8". A number shorter than 10 characters (or none)
				// shows nothing.
				mTvBindPhoneCurNum.setText("当前已绑定的手机：" + (memberInfo.phoneNum.length() >= 10
						? memberInfo.phoneNum.substring(0, 3) + "*******" + memberInfo.phoneNum.substring(10) : ""));
				// An action with no entry gets no extra fields, and only the check code is asked
				// for.
				boolean[] conditions = safeConditions.get(mAction);
				if (conditions != null)
				{
					boolean isPayPwRequired = conditions[1];
					// Example: if the action's flag at index 1 is true and the member has no pay
					// password, the area is shown and isCheckPayPw becomes true. With a pay
					// password already set, it stays hidden.
					if (!memberInfo.hasPayPwd & isPayPwRequired)
					{
						isCheckPayPw = true;
						mRlPayPwArea.setVisibility(View.VISIBLE);
					}
					boolean isRealNameRequired = conditions[2];
					// Unlike the other two fields, the real name counts as missing when the
					// member's realname text is empty.
					if ((isRealNameRequired)
							& TextUtils.isEmpty(memberInfo.realname))
					{
						isCheckRealName = true;
						mRlRealNameArea.setVisibility(View.VISIBLE);
					}
					boolean isIdCardRequired = conditions[3];
					if (!memberInfo.hasIdCardNo & isIdCardRequired)
					{
						isCheckId = true;
						mRlIdArea.setVisibility(View.VISIBLE);
					}
				}
			};
		});
	}

	@Override
	public void onBackPressed()
	{
		// Back just closes this screen, without the base class's back handling.
		finish();
	}
}
