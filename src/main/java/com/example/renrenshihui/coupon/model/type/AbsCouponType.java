package com.example.renrenshihui.coupon.model.type;

/**
 * 优惠券基本
 */
public abstract class AbsCouponType {

    /**
     * Private with no accessors in this class, so subclasses cannot read these fields directly.
     */
    private String id;//id
    private String code;//编码
    private String name;//名称
}
