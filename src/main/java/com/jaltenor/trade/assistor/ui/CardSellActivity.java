/*
 * Form page whose type cardSell selects the server form description and its submit target in
 * FormBaseActivity.
 */
package com.jaltenor.trade.assistor.ui;

import com.jaltenor.trade.assistor.ui.base.FormBaseActivity;

/**
 * 话费直充
 */
public class CardSellActivity extends FormBaseActivity {

	public CardSellActivity() {
		super("cardSell", "话费直充");
	}
}
