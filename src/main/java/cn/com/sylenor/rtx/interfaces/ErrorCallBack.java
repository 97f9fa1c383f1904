/*
 * Single-method callback that reports a failure as a string error code.
 */
package cn.com.sylenor.rtx.interfaces;

public interface ErrorCallBack {
	void onError(String errorCode);
}
