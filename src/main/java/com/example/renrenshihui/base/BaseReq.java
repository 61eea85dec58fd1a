/*
 * Abstract base for serializable request objects that check their own parameters and expose an
 * error message.
 */
package com.example.renrenshihui.base;

import java.io.Serializable;

public abstract class BaseReq implements ParamCheck,Serializable {

	private String errorMsg;

	public String getErrorMsg() {
		return errorMsg;
	}

}
