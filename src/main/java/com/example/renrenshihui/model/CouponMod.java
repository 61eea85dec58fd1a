/*
 * Carries one user coupon's fields as strings, each set and read through a plain setter and getter
 * with no checks or conversion. Dates, counts, types and states stay as text, so callers parse
 * them themselves.
 */
package com.example.renrenshihui.model;

/**
 * 用户优惠券
 */
public class CouponMod {

	String name;
	String couponId;
	String couponCode;
	String couponContent;
	/**
	 * Kept as a string, so a numeric count must be parsed by whoever reads it.
	 */
	String sendNum;
	/**
	 * This capitalized field is the one setCouponType and getCouponType use.
	 */
	String CouponType;
	/**
	 * Start and end dates are stored as given; nothing here checks that the start comes before the
	 * end.
	 */
	String startDate;
	String endDate;
	String couponsDescribe;
	String useAddress;
	String discountType;
	/**
	 * State text as supplied; no set of allowed values is enforced.
	 */
	String couponState;

	public void setName(String name) {
		this.name = name;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCouponContent(String couponContent) {
		this.couponContent = couponContent;
	}

	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}

	public void setCouponType(String couponType) {
		CouponType = couponType;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setCouponsDescribe(String couponsDescribe) {
		this.couponsDescribe = couponsDescribe;
	}

	public void setUseAddress(String useAddress) {
		this.useAddress = useAddress;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public void setCouponState(String couponState) {
		this.couponState = couponState;
	}

	public String getName() {
		return name;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCouponContent() {
		return couponContent;
	}

	public String getSendNum() {
		return sendNum;
	}

	public String getCouponType() {
		return CouponType;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getCouponsDescribe() {
		return couponsDescribe;
	}

	public String getUseAddress() {
		return useAddress;
	}

	public String getDiscountType() {
		return discountType;
	}

	public String getCouponState() {
		return couponState;
	}

}
