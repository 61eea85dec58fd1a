/*
 * Holds whichever ShowView the caller selects and forwards showView to it.
 */
package com.example.renrenshihui.coupon.model.viewmodel;

import com.example.renrenshihui.coupon.model.ShowView;

/**
 * 优惠券类型的UI界面
 */
public class CouponTypeViewModel {

    private ShowView typeModel;
    public ShowView getTypeModel() {
        return typeModel;
    }

    public void setTypeModel(ShowView typeModel) {
        this.typeModel = typeModel;
    }

    /**
     * Throws NullPointerException if setTypeModel has not been called first.
     */
    public void showView() {
        typeModel.showView();
    }
}
