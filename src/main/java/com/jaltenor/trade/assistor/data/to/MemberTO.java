package com.jaltenor.trade.assistor.data.to;

/**
 * 我的资料
 */
public class MemberTO extends ResTO {

	public String realname;
	public String nickname;
	public String qq;
	public String phoneNum;
	public String email;
	public int id;
	/** unauth / process / 其他为已认证 */
	public String authIDCardStatus;
	public String address;

}
