/*
 * Threshold check where isLimit is true when the order amount is at or below limitAmount. With a
 * limit of 100, amounts of 100 and 80 give true and 120 gives false.
 */
package com.example.renrenshihui.coupon.model.limit;

import com.example.renrenshihui.coupon.model.Order;

/**
 * 满多少钱减
 */
public class AmountLimit implements CouponLimit {
    private float limitAmount;//限制的金额

    public AmountLimit(float limitAmount) {
        this.limitAmount = limitAmount;
    }

    @Override
    public boolean isLimit(Order order) {
        return order.getAmount() <= limitAmount;
    }
}
