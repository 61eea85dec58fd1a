/*
 * Condition fixed at construction: isLimit returns the stored first-purchase flag and ignores the
 * order entirely.
 */
package com.example.renrenshihui.coupon.model.limit;

import com.example.renrenshihui.coupon.model.Order;

public class FirstLimit implements CouponLimit{
    private boolean isFirst;//是否首次消费

    public FirstLimit(boolean isFirst) {
        this.isFirst = isFirst;
    }
    @Override
    public boolean isLimit(Order order) {
        return isFirst;
    }
}
