package com.example.renrenshihui.net;

/**
 * The msgWhat values passed to RequestSender must differ from 100 and 101, or a handler cannot
 * tell results from start and failure messages.
 */
public class Const {

	/** call login web */
	public static final int CONST_LOGIN = 1;

	/** 网络请求开始 */
	public static final int CONST_REQ_START = 100;

	/** 网络请求失败 */
	public static final int CONST_REQ_FAILURE = 101;

}
