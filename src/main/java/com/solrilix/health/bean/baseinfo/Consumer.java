/*
 * Form data for adding or editing a user: nickname, mobile, area, address and postal code. It
 * implements Parcelable so it can travel in an Intent or Bundle. Five strings are written in one
 * order and read back in the same order.
 */
package com.solrilix.health.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户添加和编辑信息界面使用的实体类
 *
 */
public class Consumer implements Parcelable{

	public String pnick_name;
	public String mobile;
	public String area_name;
	public String address;
	public String postalcode;

	/**
	 * The static CREATOR is taken from the instance field of a temporary Consumer. Android looks
	 * up this exact public static field by name.
	 */
	public static final Parcelable.Creator<Consumer> CREATOR = new Consumer().creator;

	Parcelable.Creator<Consumer> creator = new Parcelable.Creator<Consumer>() {

		@Override
		public Consumer createFromParcel(Parcel source) {
			// Reads the strings in the same order writeToParcel writes them. Reordering or adding
			// a field on only one side shifts every later value.
			Consumer consumer = new Consumer();
			consumer.pnick_name = source.readString();
			consumer.mobile = source.readString();
			consumer.area_name = source.readString();
			consumer.address = source.readString();
			consumer.postalcode = source.readString();
			return consumer;
		}

		@Override
		public Consumer[] newArray(int size) {
			return new Consumer[size];
		}

	} ;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeString(pnick_name);
		parcel.writeString(mobile);
		parcel.writeString(area_name);
		parcel.writeString(address);
		parcel.writeString(postalcode);
	}

}
