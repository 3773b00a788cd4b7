/*
 * Describes one game in the game list, identified solely by its numeric id.
 */
package com.jaltenor.trade.assistor.data.to;

public class GameListDetialTO extends ResTO {
	/**游戏ID，手游*/
	public int id;
	
	/**游戏的中文名字*/
	public String title;
	
	/**游戏英文标题的第一个字母*/
	public String capital;
	
	/**包名*/
    public String packageName;

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GameListDetialTO)) {
            return false;
        }
        GameListDetialTO to = (GameListDetialTO) o;
        // Title, capital and package name are ignored, so two records with the same id count as
        // one in sets and maps.
        return id == to.id;
    }

}
