/*
 * Strategy for applying a coupon's benefit by rewriting the order's payable amount in place.
 */
package com.example.renrenshihui.coupon.model.discount;

import com.example.renrenshihui.coupon.model.Order;

public interface CouponDiscount {

    /**
     * 根据不同优惠券的优惠方式，来设置不同的优惠金额
     *
     * @param order 传入订单
     */
    public void discount(Order order);
}
