/*
 * Callback for a dialog: ok passes the Dialog and a string value, and onCancle passes nothing.
 */
package cn.com.sylenor.rtx.interfaces;

import android.app.Dialog;

public interface DialogCallBack {
    void ok(Dialog dialog, String value);
    void onCancle();
}
