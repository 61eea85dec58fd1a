/*
 * Holds app-wide constants: a server base address taken from the rrsh.server system property with
 * a default, and two app IDs.
 */
package com.example.renrenshihui;

/**
 *  相关配置参数
 */
public class Conf {

	/**
	 * web路径<br>
	 */

	public static final String SERVER_ADDR = System.getProperty("rrsh.server", "http://203.0.113.10:8080/rrsh/");
	
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	
}
