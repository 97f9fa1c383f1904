/*
 * Static factory methods for dialogs. One builds a standard OK/cancel dialog around a custom view
 * and returns it, or null when the host activity is finishing. Another wraps ProgressDialog so
 * that a null cancel listener can be passed. The list-menu variant builds a bottom-anchored Dialog
 * whose ListView is filled by AlertAdapter. It converts row taps into item indexes for the
 * OnAlertSelectId callback, allowing for a title row when a title is given.
 */
package cn.com.sylenor.rtx.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.sylenor.rtx.R;

public class MMAlert {
    public interface OnAlertSelectId {
        /**
         * Receives the index chosen in the list menu.
         */
        public void onClick(int index);
    }

    private MMAlert() {
    }

    public static AlertDialog showAlert(Context context, String title,
                                        View content, String ok, String cancel,
                                        DialogInterface.OnClickListener ok_listener,
                                        DialogInterface.OnClickListener cancel_listener) {
        // Callers must handle null, because no dialog is built for an activity that is finishing.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        }

        AlertDialog.Builder buidler = new AlertDialog.Builder(context);
        buidler.setTitle(title);
        buidler.setView(content);
        buidler.setPositiveButton(ok, ok_listener);
        buidler.setNegativeButton(cancel, cancel_listener);

        AlertDialog dlg = buidler.create();
        dlg.show();

        return dlg;
    }

    public static void showAlert(Context context, String title,
                                 String[] items, String exit,
                                 final OnAlertSelectId listener) {
        // The public list-menu entry point; it passes no cancel listener.
        showAlert(context, title, items, exit, listener, null);
    }

    public static ProgressDialog showProgressDlg(Context context,
                                                 String title, String msg, boolean indeterminate,
                                                 boolean cancelable, final DialogInterface.OnCancelListener listener) {
        // The wrapper calls the given listener only when it is non-null.
        return ProgressDialog.show(context, title, msg, indeterminate, cancelable,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null != listener)
                            listener.onCancel(dialog);
                    }


                });
    }

    private static Dialog showAlert(Context context, final String title,
                                    String[] items, String exit,
                                    final OnAlertSelectId listener,
                                    DialogInterface.OnCancelListener cancel_listener) {
        // The cancel label comes from resources and is passed to the adapter with the title, items
        // and exit text.
        String cancel = context.getString(R.string.app_cancel);

        final Dialog dlg = new Dialog(context, R.style.BottomDialog);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.alert_dialog_menu_layout, null);
        // Requests a minimum width wider than any screen, so the menu takes the full width the
        // dialog window allows.
        layout.setMinimumWidth(10000);

        final ListView list = (ListView) layout
                .findViewById(R.id.content_list);
        list.setAdapter(new AlertAdapter(context, title, items, exit, cancel));
        list.setDividerHeight(0);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 有标题时，列表首项为标题，下标整体后移一位
                if (null != title && !title.equals("")) {
                    // With a title, position 3 reports index 2; position 0 gives -1 and falls
                    // through to the untranslated call below.
                    int index = position - 1;
                    if (index >= 0) {
                        listener.onClick(index);
                        dlg.dismiss();
                        list.requestFocus();
                        return;
                    }
                }
                // Without a title, the list position is passed through unchanged.
                listener.onClick(position);
                dlg.dismiss();
                list.requestFocus();
            }
        });

        WindowManager.LayoutParams lp = dlg.getWindow()
                .getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        // Bottom gravity anchors the window at the screen's bottom edge; onWindowAttributesChanged
        // applies the edited parameters.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // An outside tap cancels the dialog; the cancel listener is attached only when one is
        // given.
        dlg.setCanceledOnTouchOutside(true);
        if (cancel_listener != null)
            dlg.setOnCancelListener(cancel_listener);

        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

}
