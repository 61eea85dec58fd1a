/*
 * Contract for a coupon usage condition tested against an order.
 */
package com.example.renrenshihui.coupon.model.limit;

import com.example.renrenshihui.coupon.model.Order;

/**
 * 优惠券使用条件的处理类接口
 */
public interface CouponLimit {
    public boolean isLimit(Order order);

}
