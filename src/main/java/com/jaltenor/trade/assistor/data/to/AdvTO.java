package com.jaltenor.trade.assistor.data.to;

import java.util.List;

/**
 * 首页广告
 */
public class AdvTO extends ResTO {

	/** 顶部图集 */
	public List<AdvItemTO> imageAdvList;

	/** 热门游戏 */
	public List<AdvItemTO> indexHotgameAdvList;
}
