package com.jaltenor.trade.assistor.data.to;

import java.io.Serializable;

/**
 * 首页广告项（顶部图集与热门游戏图标），HomeActivity 以 ObjectOutputStream 缓存
 */
public class AdvItemTO extends ResTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;

	public String url;

	public String icon;

	public String description;

	public int position;
}
