/*
 * Holds a coupon name and state; only the name can be read.
 */
package com.example.renrenshihui.model;

public class CouponManege {

	String name;
	String state;

	public String getName() {
		return name;
	}
}
