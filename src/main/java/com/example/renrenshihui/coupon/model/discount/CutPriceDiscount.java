/*
 * Percentage discount that multiplies the order amount by a stored factor, so 0.8 turns 50 into
 * 40.
 */
package com.example.renrenshihui.coupon.model.discount;

import com.example.renrenshihui.coupon.model.Order;

/**
 * 打折优惠
 */
public class CutPriceDiscount implements CouponDiscount {
    private float discount;//获取折扣

    public CutPriceDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * Mutates the order, so calling this twice applies the factor twice.
     */
    @Override
    public void discount(Order order) {
        //更新实际付款金额
        order.setAmount(order.getAmount() * discount);
    }
}
