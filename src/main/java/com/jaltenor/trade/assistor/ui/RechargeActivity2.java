/*
 * Form page whose type recharge selects the server form description and its submit target in
 * FormBaseActivity.
 */
package com.jaltenor.trade.assistor.ui;

import com.jaltenor.trade.assistor.ui.base.FormBaseActivity;

/**
 * 账户充值
 */
public class RechargeActivity2 extends FormBaseActivity {

	public RechargeActivity2() {
		super("recharge", "账户充值");
	}
}
