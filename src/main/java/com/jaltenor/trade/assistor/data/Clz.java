package com.jaltenor.trade.assistor.data;

/**
 * Parsers return name() as their data type, so renaming a constant changes that string. Adding new
 * constants only at the end keeps the existing ordinals.
 */
public enum Clz {
	AdvTO, AdvItemTO, AdvLoginTO,
	/** 通用登录 */
	LoginTO,

	/** 退出 */
	LogoutTO,

	/**消息未读数*/
	MessageNewCntTO, MessageTO, MessageItemTO,
	/**删除消息*/
	MessageDeleteTO,
	/**已读消息*/
	MessageReadTO,
	
	IMNewCntTO, IMNewItemTO, IMRecipientsTO,

	IMSessionKeyTO, IMChatTO, IMChatItemTO, IMHistoryTO, IMSendTO,

	BindResultTO,

	UpgradeTO,

	AccountTO, ScoreTO, BalanceHistoryTO,

	RechargeResultTO, BankTO, RemitTO,
	// 转账和提现帐户管理
	WithdrawAccountTO, TransferResultTO, MemberTO,

	// 收货地址管理
	AddressTO,

	// 注册
	RegistResultTO,

	// 充值卡列表dto
	CardListTO,

	// 礼包列表
	GiftListTO,

	// qq币
	QQCardTO,

	// 游戏排行
	BoxItemListTO,

	// 游戏列表
	GameListTO,

	// 商品列表
	ItemListTO,

	// 排行信息
	BoxItemTO,

	// 收藏的到列表
	FavorListTO,

	// 讨价还价的商品列表
	BargainListTO,

	// 优惠券商品列表
	CouponListTO,

	// 服务器列表
	ServerListTO,

	// 商品类型
	ItemTypeListTO,

	ItemTO, 
	
	MemberInfoTO, 
	
	OrderTO, 
	ModelViewTO, 
	CSListTO, 
	
	//老板报价
	BargainTO,
	
	//游戏推荐
	ItemRecommendTO,
	
	GameRecommendTO
	;
}
