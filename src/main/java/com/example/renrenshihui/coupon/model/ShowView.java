/*
 * Contract for a coupon-type model that can show its own UI panel.
 */
package com.example.renrenshihui.coupon.model;

public interface ShowView {

    public void showView();
}
