/*
 * Callback reporting that a save succeeded, or that it failed with a message.
 */
package cn.com.sylenor.rtx.interfaces;

public interface SaveResultCallback {
    void onSavedSuccess();
    void onSavedFailed(String message);
}
