/*
 * Results of an async job: one success path and two failure paths.
 */
package com.quariren.mckn.control;

public interface IAsyncCallBack<T> {
	public void OperatedSuccess(T updateResult);
	public void OperatedFail(T updateResult,String failCode);	
	public void OperatedUserDefineFail(String failDesc,String failCode);
}
