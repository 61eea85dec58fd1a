/*
 * Adds ShowView to the cut-price coupon type, but its showView does nothing.
 */
package com.example.renrenshihui.coupon.model;

import com.example.renrenshihui.coupon.model.type.CutPriceCouponType;

public class CutPriceCouponViewModel extends CutPriceCouponType implements ShowView{

    @Override
    public void showView() {

    }
}
