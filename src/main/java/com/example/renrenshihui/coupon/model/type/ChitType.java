package com.example.renrenshihui.coupon.model.type;

/**
 * 提货券
 */

public class ChitType extends AbsCouponType {

}
