/*
 * Cut-price coupon base that is both a usage condition and a discount. isLimit always returns
 * false and discount leaves the order unchanged, so subclasses inherit this no-op behaviour.
 */
package com.example.renrenshihui.coupon.model.type;

import com.example.renrenshihui.coupon.model.Order;
import com.example.renrenshihui.coupon.model.discount.CouponDiscount;
import com.example.renrenshihui.coupon.model.limit.CouponLimit;

/**
 * 打折优惠券
 */

public class CutPriceCouponType extends AbsCouponType implements CouponLimit, CouponDiscount {

    @Override
    public boolean isLimit(Order order) {
        return false;
    }

    @Override
    public void discount(Order order) {
    }


}
