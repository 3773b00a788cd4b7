/*
 * Carries a server-described form: a result code, a token and the list of item descriptions that
 * FormBaseActivity hands to ControlsViewManger.
 */
package com.jaltenor.trade.assistor.data.to;

import java.util.List;

/**
 * 服务器描述的表单
 */
public class ModelViewTO extends ResTO {

	public short resultCode;

	public String token;

	public List<ModelViewItemTo> modelViewListTo;
}
