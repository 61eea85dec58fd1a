package com.example.renrenshihui.coupon.model.type;

/**
 * 指定类型优惠券：新用户优惠券
 */

public class FirstSaveCouponType extends AbsCouponType {
}
