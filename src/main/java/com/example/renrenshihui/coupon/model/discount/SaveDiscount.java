/*
 * Fixed reduction that subtracts a stored amount from the order total, so 10 off 50 leaves 40.
 */
package com.example.renrenshihui.coupon.model.discount;

import com.example.renrenshihui.coupon.model.Order;

/**
 * 满多少减多少优惠
 */

public class SaveDiscount implements CouponDiscount {
    private float saveAmount;//优惠金额

    /**
     * The no-arg constructor is private, so callers must supply an amount.
     */
    private SaveDiscount() {

    }

    public SaveDiscount(float saveAmount) {
        this.saveAmount = saveAmount;
    }

    /**
     * The result is not clamped, so 10 off 6 gives -4.
     */
    @Override
    public void discount(Order order) {
        //更新实际付款
        order.setAmount(order.getAmount() - saveAmount);
    }
}
