/*
 * Condition that never applies, because isLimit returns false for every order.
 */
package com.example.renrenshihui.coupon.model.limit;

import com.example.renrenshihui.coupon.model.Order;

/**
 * 不限制
 */
public class NoLimitLimit implements CouponLimit {
    @Override
    public boolean isLimit(Order order) {
        return false;
    }
}
