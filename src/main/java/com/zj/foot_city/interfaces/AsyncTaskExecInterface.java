package com.zj.foot_city.interfaces;

import android.os.AsyncTask;

/**
 * 接口
 */
public interface AsyncTaskExecInterface {
    /**
     * 提供此方法以启动指定的AsyncTask.
     *  
     * @param task  AsyncTask.
     * @param arg   传给AsyncTask的参数.
     */
    
	public <T> void execute(AsyncTask<T, ?, ?> task, T... arg);
}
