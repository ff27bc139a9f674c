/*
 * Single-method callback that DoCallbackThread runs on its own worker thread.
 */
package com.jf.my7y7.interfaces;

public interface DoCallback {

		/**
		 * 请求返回处理方法
		 */
		public void doResult();
}
