/*
 * Carries everything an add request does plus couponId, so an update sends the same fields with
 * the id of the coupon to change.
 */
package com.example.renrenshihui.coupon.req;

/**
 * 修改优惠券请求: the add request plus the id of the coupon being changed.
 */
public class UpdateCouponReq extends AddCouponReq {

    //优惠券id
    protected String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * The same answer as req.checkParam(): true means req is incomplete.
     */
    public boolean checkParam(AddCouponReq req) {
        return req.checkParam();
    }
}
