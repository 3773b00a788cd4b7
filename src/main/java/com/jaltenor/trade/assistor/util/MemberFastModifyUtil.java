/*
 * Guards sensitive actions by fetching the member's profile and comparing it with the requirements
 * listed for that action. When something required is missing, it opens MemberFastModifyActivity
 * and passes along the action, the target class name and the target's extras. Otherwise it starts
 * the target intent directly.
 */
package com.jaltenor.trade.assistor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.jaltenor.trade.assistor.constant.KeyConstant;
import com.jaltenor.trade.assistor.data.to.MemberInfoTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.MemberFastModifyActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作前的安全校验：操作要求的资料会员尚未完善时，先去完善资料(MemberFastModifyActivity)，再进入目标页面
 */
public class MemberFastModifyUtil {
	private static MemberFastModifyUtil instance;

	/** 每个操作要求的资料，下标：0 绑定手机，1 支付密码，2 真实姓名，3 身份证 */
	private final Map<String, boolean[]> safeConditions = new HashMap<String, boolean[]>();

	private MemberFastModifyUtil() {
		safeConditions.put(KeyConstant.ACTION_DIRECT_CHARGE, new boolean[] { true, true, false, false });
		safeConditions.put(KeyConstant.ACTION_RECHARGE, new boolean[] { true, false, true, true });
		safeConditions.put(KeyConstant.ACTION_TRANSFER, new boolean[] { true, true, true, false });
	}

	/**
	 * Created lazily under a class lock, so concurrent first calls share one instance.
	 */
	public static synchronized MemberFastModifyUtil getInstance() {
		if (instance == null) {
			instance = new MemberFastModifyUtil();
		}
		return instance;
	}

	/**
	 * Returns the live map, so changes made by callers affect later checks.
	 */
	public Map<String, boolean[]> getSafeConditions() {
		return safeConditions;
	}

	/**
	 * 读取会员信息；缺少 action 要求的资料时打开完善资料页面（带上 action、目标类名 noPhoneNum 和目标的 extras），否则直接打开 intent
	 */
	public void safetyVerification(final Context context, final String action, final Intent intent, ProgressDialog loadingDialog) {
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(loadingDialog, context) {
			@Override
			public void onSuccess(MemberInfoTO member) {
				// Any code other than 200 is reported as a login request. Because this Exception
				// is of the exact base class, AbstractDataCallback shows this text.
				if (member.resultCode != 200) {
					onError(new Exception("请先登录"));
					return;
				}
				// Actions without an entry have no requirements and open the target directly.
				boolean[] conditions = safeConditions.get(action);
				// Tests slots 1, 2 and 3 of the entry. For ACTION_RECHARGE, a member with a pay
				// password but an empty real name is sent to complete the profile.
				boolean lack = conditions != null
						&& ((conditions[1] && !member.hasPayPwd) || (conditions[2] && TextUtils.isEmpty(member.realname))
								|| (conditions[3] && !member.hasIdCardNo));
				if (lack) {
					Intent modify = new Intent(context, MemberFastModifyActivity.class);
					modify.putExtras(intent);
					modify.putExtra("action", action);
					// The target intent needs an explicit component, because its class name is
					// read here.
					modify.putExtra("noPhoneNum", intent.getComponent().getClassName());
					context.startActivity(modify);
				} else {
					context.startActivity(intent);
				}
			}
		});
	}
}
