/*
 * Defines the result codes compared against the "result" field of server replies.
 */
package com.example.renrenshihui;

public class Constant {

    /**
     * 返回码
     */
    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

}
