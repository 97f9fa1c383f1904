/*
 * Callback giving a string result on success and a separate finish notice.
 */
package cn.com.sylenor.rtx.interfaces;

public interface QueryCallBack {
    void onSuccess(String value);
    void onFinished();
}
