/*
 * Voucher coupon data holding a face value and a sale price as protected floats for subclasses.
 */
package com.example.renrenshihui.coupon.model.type;

/**
 * 代金券
 */
public class VoucherCouponType extends AbsCouponType {

    protected float denomination;
    protected float sellPrice;
}
