/*
 * Holds the five text fields of one shop row, each with a getter and setter. All start null and
 * are package-visible, so classes in this package may set them directly.
 */
package com.example.renrenshihui.model;

/**
 * 店铺: one row of the shop list.
 */
public class ShopMod {

	String shopName;
	String phone;
	String storeId;
	String shopPic;
	String storeDescribe;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getShopPic() {
		return shopPic;
	}

	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
	}

	public String getStoreDescribe() {
		return storeDescribe;
	}

	public void setStoreDescribe(String storeDescribe) {
		this.storeDescribe = storeDescribe;
	}
}
