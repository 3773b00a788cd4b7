/*
 * Describes one input field of the publish page: label, name, view, length limit, required flag,
 * validation regex with its error text, value, and spinner options for top-up servers.
 */
package com.jaltenor.trade.assistor.data.to;

import java.util.List;

/**
 * 发布页面中的view的信息
 * 
 */

public class ModelViewItemTo extends ResTO {
	
	public short resultCode;
	
	public String token;
	
	public String title;
	
	public String name;
	
	public String view;
	
	public String maxLength;
	
	public boolean required;
	
	public String regex;
	
	public String regexError;
	
	public String value;
	
	//冲值游戏的时候，点击游戏返回时遗留
	public String notice;
	//冲值的时候选择充值服务器的信息
	public List<ModelViewSpinnerValues> values;
	
	@Override
	public boolean equals(Object o) {
        // Equality and hash follow toString, keyed on view, so fields sharing a view, clz and
        // dataType are equal.
        return o instanceof ModelViewItemTo ? o.toString().equals(toString()) : false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return clz.name() + "_" + dataType.name() + "_" + view;
    }
}
