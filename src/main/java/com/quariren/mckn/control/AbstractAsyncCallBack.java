/*
 * Base callback that reports both kinds of failure as short toasts on the given context, so
 * subclasses only implement success.
 */
package com.quariren.mckn.control;

import android.content.Context;
import android.widget.Toast;

public abstract class AbstractAsyncCallBack<T> implements
		IAsyncCallBack<T> {
	private Context context = null;
	public AbstractAsyncCallBack(Context context)
	{
		this.context=context;
	}
	@Override
	public void OperatedFail(T result,String failCode) {
		// OperatedFail gets no description, so the code itself is shown.
		Toast.makeText(context, failCode, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OperatedUserDefineFail(String failDesc,String failCode) {
		Toast.makeText(context, failDesc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public abstract void OperatedSuccess(T result);

}
