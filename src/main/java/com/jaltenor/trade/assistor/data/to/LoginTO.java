/*
 * Holds the login response: account names, token, result code and message, phone number and user
 * id; its hash derives from toString, which ends with the username.
 */
package com.jaltenor.trade.assistor.data.to;

/**
 * 登录接口
 * 
 */
public class LoginTO extends ResTO {

     
	
	public String username;
	public String nickname;
	public String token;
	public short  resultCode;
	public String resultMsg;
    /**
     * 手机号
     */
    public String phoneNum;
    
    /**
     * 用户id
     */
   public int userId;
    
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return clz.name() + "_" + dataType.name() + "_" + username;
    }
    
}
