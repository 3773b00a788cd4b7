/*
 * Holds one goods detail entry of a game's server partition: ids, title, type, server, price and
 * icon addresses.
 */
package com.jaltenor.trade.assistor.data.to;

import java.util.List;

/**
 * 某个游戏的某个分区的商品详情
 * 
 */
public class GameItemDetialTO extends ResTO {
    /**物品id*/
    public int id;
    
    /**物品名称*/
    public String title;
    
    /**物品类型**/
    public String type;
    
    /**服务器*/
    public String server;
    
    /**类型id*/
    public int typeId;
    
    /**服务器id*/
    public int serverId;
    
    /**价格*/
    public String price;
    
    public List<String> icons;

    @Override
    public int hashCode() {
        // Derived from toString, so entries that share clz, dataType and title hash alike,
        // whatever their id.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return clz.name() + "_" + dataType.name() + "_" + title;
    }
}
