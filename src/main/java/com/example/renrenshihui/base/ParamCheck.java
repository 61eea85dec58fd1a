/*
 * Contract for an object that checks its own parameters and reports whether they pass.
 */
package com.example.renrenshihui.base;

public interface ParamCheck {

	boolean checkParam();

}
