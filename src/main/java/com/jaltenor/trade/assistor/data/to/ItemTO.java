/*
 * Carries one goods entry of the goods list page and moves it between Android components as a
 * Parcel. Identity rests on toString, which joins the inherited clz and dataType names with the
 * numeric id, and equals and hashCode both follow it. writeToParcel and the Parcel constructor
 * must list the fields in the same order with matching types, since a Parcel holds no field names;
 * CREATOR links the constructor to the platform.
 */
package com.jaltenor.trade.assistor.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品列表页面中的item信息
 * 
 */
public class ItemTO extends ResTO {
    /**物品id*/
    public long id;
    
    public short resultCode;
    
    public String token;
    
    public String gameId;
    
    /**物品名称*/
    public String title;
    
    /**服务器和类型*/
    public String server;

    /**类型*/
    public String type;
    
    /**成功交易数*/
    public String tradeCnt;
    
    /**卖家说明*/
    public String sallerDesc;
    
    /**平台游戏介绍*/
    public String jaltenorDesc;
    
    /**奖励多少平台币*/
    public String rewardPoint;
    
    /**过期时间*/
    public String expireDate;
    
    public String price;
    
    /**商家信誉分数*/
    public String salerCreditPoint;
    
    public String safePoint;
   
    /**库存数量*/
    public String stockCnt;
    
    /**icon地址*/
    public List<String> icons;
    
    /**截图*/
    public List<String> snapshots;
    
    public boolean isOnlineTrade;
    
    /**是否收藏*/
    public boolean isFavor;
    
    public boolean isStock;
    
    /**是否是我自己的商品*/
    public boolean isMyGoods;
    
    public int status;
    
    public int sellStatus;

    public String gameLogo;
    
    public boolean canBargain;
    
    @Override
    public boolean equals(Object o) {
        // Compares toString text, so two items with equal id, clz and dataType are equal even if
        // price or stock differ; for id 42 both sides read as the clz name, the dataType name and
        // 42 joined by underscores.
        return o instanceof ItemTO ? o.toString().equals(toString()) : false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return clz.name() + "_" + dataType.name() + "_" + id;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
        // The order of writes is the wire format: each one has a matching read at the same
        // position in the Parcel constructor, and adding a field to only one of them shifts every
        // later value.
        dest.writeLong(id);
        // The short is widened to int here and narrowed back in the constructor, which loses
        // nothing because the value started as a short.
        dest.writeInt(resultCode);
        dest.writeString(token);
        dest.writeString(gameId);
        dest.writeString(title);
        dest.writeString(server);
        dest.writeString(type);
        dest.writeString(tradeCnt);
        dest.writeString(sallerDesc);
        dest.writeString(jaltenorDesc);
        dest.writeString(rewardPoint);
        dest.writeString(expireDate);
        dest.writeString(price);
        dest.writeString(salerCreditPoint);
        dest.writeString(safePoint);
        dest.writeString(stockCnt);
        dest.writeList(icons);
        dest.writeList(snapshots);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeByte((byte) (isOnlineTrade? 1 : 0));
        dest.writeByte((byte) (isFavor? 1 : 0));
        dest.writeByte((byte) (isStock? 1 : 0));
        dest.writeByte((byte) (isMyGoods? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(sellStatus);
        dest.writeString(gameLogo);
        dest.writeByte((byte) (canBargain? 1 : 0));
	}
	
	public static final Parcelable.Creator<ItemTO> CREATOR = new Parcelable.Creator<ItemTO>() {

		@Override
		public ItemTO createFromParcel(Parcel source) {
			return new ItemTO(source);
		}

		@Override
		public ItemTO[] newArray(int size) {
			return new ItemTO[size];
		}

	};
	
	public ItemTO(Parcel in){
		id = in.readLong();
		resultCode = (short) in.readInt();
		token = in.readString();
		gameId = in.readString();
		title = in.readString();
		server = in.readString();
		type = in.readString();
		tradeCnt = in.readString();
		sallerDesc = in.readString();
		jaltenorDesc = in.readString();
		rewardPoint = in.readString();
		expireDate = in.readString();
		price = in.readString();
		salerCreditPoint = in.readString();
		safePoint = in.readString();
		stockCnt = in.readString();
		// The entries are Strings, so the String class loader is enough to rebuild them.
		icons = in.readArrayList(String.class.getClassLoader());
		snapshots = in.readArrayList(String.class.getClassLoader());
		isOnlineTrade = in.readByte() == 1;
		isFavor = in.readByte()==1;
		isStock = in.readByte()==1;
		isMyGoods=in.readByte()==1;
		status = in.readInt();
		sellStatus = in.readInt();
		gameLogo=in.readString();
		canBargain=in.readByte()==1;
	}

	
	public ItemTO(){
		
	}

}
