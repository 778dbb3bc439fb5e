/*
 * Work that BackgroundAsyncTask runs on its worker thread; it returns nothing.
 */
package com.quariren.mckn.control;

public interface IAsyncDoBackground<T> {
	public void doBack();
}
