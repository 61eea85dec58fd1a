/*
 * Holds the order amount as a float. The coupon rules read and change only this value.
 */
package com.example.renrenshihui.coupon.model;

/**
 * An order as the coupon rules see it: only its amount, which limits test and discounts change.
 */
public class Order {
    private float amount;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
