/*
 * Base for the data objects: a Parcelable with clz and dataType fields. Its writeToParcel writes
 * nothing, so neither field crosses a Parcel, and subclasses that need parceling must override it,
 * as OrderState does.
 */
package com.jaltenor.trade.assistor.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;

/**
 * 所有数据对象的基类
 */
public class ResTO implements Parcelable {

	public Clz clz;
	public DataType dataType;

	public ResTO() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
