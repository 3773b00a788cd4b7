/*
 * Holds a member's account details such as balance and whether an ID card number and pay password
 * are set; hashing goes through toString, which ends with the real name.
 */
package com.jaltenor.trade.assistor.data.to;

public class MemberInfoTO extends ResTO {

	public short resultCode;
	public String username;
    public String phoneNum;
    public String realname;
    public String availBalance;
    public int id;
    public boolean hasIdCardNo;
    public boolean hasPayPwd;
    public String token;
    
    
    
    
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return clz.name() + "_" + dataType.name() + "_" + realname;
    }

}
