/*
 * Mutable order contact that moves between screens as a Parcelable. Its five fields are written
 * and read back in one fixed order, and isContactValid tells whether the four required ones are
 * set.
 */
package com.solrilix.health.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 订单联系人（以Parcelable在确认订单与编辑联系人页面间传递）
 */
public class UserOrdersContacts implements Parcelable {

	private String user_name;//姓名
	private String user_tel;//手机号码
	private String user_area;//地区
	private String address;//详细地址
	private String zip_code;//邮政编码

	/**
	 * Public no-arg constructor for building a contact field by field with the setters.
	 */
	public UserOrdersContacts() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
	 * the other shifts every value into the wrong field.
	 */
	private UserOrdersContacts(Parcel in) {
		user_name = in.readString();
		user_tel = in.readString();
		user_area = in.readString();
		address = in.readString();
		zip_code = in.readString();
	}

	/**
	 * 姓名、电话、地区、地址都已填写（邮编可空）
	 */
	public boolean isContactValid() {
		// TextUtils.isEmpty treats both null and "" as empty, so a value made only of spaces still
		// passes.
		return !TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(user_tel)
				&& !TextUtils.isEmpty(user_area) && !TextUtils.isEmpty(address);
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip_code() {
		return zip_code;
	}

	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_name);
		dest.writeString(user_tel);
		dest.writeString(user_area);
		dest.writeString(address);
		dest.writeString(zip_code);
	}

	/**
	 * Creator the platform uses to rebuild instances; createFromParcel delegates to the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<UserOrdersContacts> CREATOR = new Parcelable.Creator<UserOrdersContacts>() {
		@Override
		public UserOrdersContacts createFromParcel(Parcel in) {
			return new UserOrdersContacts(in);
		}

		@Override
		public UserOrdersContacts[] newArray(int size) {
			// Returns an array of nulls of the requested size.
			return new UserOrdersContacts[size];
		}
	};
}
