/*
 * Carries one delivery address between Android components by flattening it into a Parcel and
 * rebuilding it from one. The constructor fixes every field except the default flag, which
 * setIsDefaultAddress can change later.
 */
package com.zj.foot_city.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址实体类
 */
public class AddressInfo implements Parcelable {
	private int id;// 地址id

	private String name;// 收货人

	private String tel;// 电话

	private String address;// 地址

	private int isDefaultAddress;// 是否默认地址，1为默认

	public AddressInfo(int id, String name, String tel, String address,
			int isDefaultAddress) {
		super();
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.address = address;
		this.isDefaultAddress = isDefaultAddress;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public int getIsDefaultAddress() {
		return isDefaultAddress;
	}

	public void setIsDefaultAddress(int isDefaultAddress) {
		this.isDefaultAddress = isDefaultAddress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the parcel layout: int, three strings, int. createFromParcel reads in
		// exactly this order, so any reordering or new field here needs the same change there.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(tel);
		dest.writeString(address);
		dest.writeInt(isDefaultAddress);
	}

	public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {

		@Override
		public AddressInfo createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so the reads follow the write order
			// above.
			return new AddressInfo(source.readInt(), source.readString(),
					source.readString(), source.readString(), source.readInt());
		}

		@Override
		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}
	};
}
