/*
 * Hooks a task calls before its request and on success or failure.
 */
package com.example.renrenshihui.task;

public interface TaskCallBack <T>{
	public void doBefore();
	public void doDone(T param);
	public void doFailed(String error);
}
