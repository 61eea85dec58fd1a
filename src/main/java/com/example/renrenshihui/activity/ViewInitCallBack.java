/*
 * Lets the owner fill a new row's details view for its type.
 */
package com.example.renrenshihui.activity;

import android.widget.TextView;

public interface ViewInitCallBack {
  
	/**
	 * 用于初始化不同类型的view
	 * @param type
	 * @param describeTvs
	 */
	void initCallBack(String type,TextView ... describeTvs);
}
