/*
 * Callback interface that passes an activity id to whoever implements it.
 */
package com.example.renrenshihui.activity;

/***
 * 自定义的回调接口
 */
public interface ClickCallBack {
    
    void callBack(String activityId);
}
