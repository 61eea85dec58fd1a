/*
 * Immutable value of one shop type. id, code and name are set once in the constructor; the adapter
 * shows the name, and the click listener receives the whole entity.
 */
package com.example.renrenshihui.shop;

/**
 * One shop type from the server's list: its id, code and name.
 */
public class ShopTypeEntity {
	private final String storeTypeId;
	private final String storeTypeCode;
	private final String storeTypeName;

	public ShopTypeEntity(String storeTypeId, String storeTypeCode, String storeTypeName) {
		this.storeTypeId = storeTypeId;
		this.storeTypeCode = storeTypeCode;
		this.storeTypeName = storeTypeName;
	}

	public String getStoreTypeCode() {
		return storeTypeCode;
	}

	public String getStoreTypeName() {
		return storeTypeName;
	}
}
