/*
 * Request body for creating a coupon, a flat set of String fields with getters and setters. It
 * covers the store, coupon type and flags, quantity, price, before-and-after discount parameters,
 * issue and use date ranges, gift name, usage text, offline address, description and image.
 * Numbers and dates are kept as text, so parsing and format are left to whoever fills or sends the
 * request. checkParam is the only logic, a required-field check overriding BaseReq.
 */
package com.example.renrenshihui.coupon.req;

import com.example.renrenshihui.base.BaseReq;

/**
 * 新增优惠券请求
 */

public class AddCouponReq extends BaseReq {

    //门店id
    protected String storeId;
    //优惠券类型
    protected String couponsType;
    //优惠券数量
    protected String sendNum;
    //优惠券金额
    protected String couponPrice;
    //优惠券类型
    protected String discountType;
    //优惠券类型标识
    protected String couponsTypeflag;
    //优惠券前置条件
    protected String getFlag;
    //优惠券折扣前置金额
    protected String discountParamBefore;
    //优惠券折扣后置金额
    protected String discountParamAfter;
    //下发开始时效性
    protected String startDate;
    //下发结束时效性
    protected String endDate;
    //使用开始时间
    protected String useStartDate;
    //使用结束时间
    protected String useEndDate;
    //礼品名称
    protected String giftName;

    //类型
    protected String type;

    //使用说明
    protected String couponsContent;
    //线下门店
    protected String useAddress;

    //优惠券描述
    protected String couponsDescribe;
    //优惠券图片
    protected String couponImg;

    /**
     * Like every field here, a raw string that checkParam does not inspect.
     */
    protected String limit;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * The before and after discount amounts are stored as unparsed text, and no check ties the two
     * together.
     */
    public String getDiscountParamBefore() {
        return discountParamBefore;
    }

    public void setDiscountParamBefore(String discountParamBefore) {
        this.discountParamBefore = discountParamBefore;
    }

    public String getDiscountParamAfter() {
        return discountParamAfter;
    }

    public void setDiscountParamAfter(String discountParamAfter) {
        this.discountParamAfter = discountParamAfter;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCouponsContent() {
        return couponsContent;
    }

    public void setCouponsContent(String couponsContent) {
        this.couponsContent = couponsContent;
    }

    public String getSendNum() {
        return sendNum;
    }

    /**
     * The count is kept as text, so a non-numeric value still passes checkParam.
     */
    public void setSendNum(String sendNum) {
        this.sendNum = sendNum;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    /**
     * Issue window start. Like endDate and the use dates, no format or ordering is enforced here.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCouponsDescribe() {
        return couponsDescribe;
    }

    public void setCouponsDescribe(String couponsDescribe) {
        this.couponsDescribe = couponsDescribe;
    }

    public String getUseAddress() {
        return useAddress;
    }

    public void setUseAddress(String useAddress) {
        this.useAddress = useAddress;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getCouponImg() {
        return couponImg;
    }

    public void setCouponImg(String couponImg) {
        this.couponImg = couponImg;
    }

    /**
     * getFlag holds the pre-condition flag, and the accessor doubles the get prefix to match the
     * field name.
     */
    public String getGetFlag() {
        return getFlag;
    }

    public void setGetFlag(String getFlag) {
        this.getFlag = getFlag;
    }

    public String getCouponsTypeflag() {
        return couponsTypeflag;
    }

    public void setCouponsTypeflag(String couponsTypeflag) {
        this.couponsTypeflag = couponsTypeflag;
    }

    public String getUseStartDate() {
        return useStartDate;
    }

    public void setUseStartDate(String useStartDate) {
        this.useStartDate = useStartDate;
    }

    public String getUseEndDate() {
        return useEndDate;
    }

    public void setUseEndDate(String useEndDate) {
        this.useEndDate = useEndDate;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns true when a required value is missing: if any of couponsContent, sendNum, useAddress
     * or couponsType is null it gives true, and only all four being non-null gives false. Empty
     * strings count as present and every other field may be null. For example, a request with only
     * storeId set returns true, while one with those four fields set to "" returns false.
     */
    @Override
    public boolean checkParam() {
        if (couponsContent == null ||
                sendNum == null ||
                useAddress == null ||
                couponsType == null) {
            return true;
        }
        return false;
    }
}
