package cn.com.sylenor.rtx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.com.sylenor.rtx.R;

/**
 * Says why the avatar change needs the storage and camera permissions, before the system asks.
 * Either button reports to the listener and then closes the dialog; back press and outside touch
 * do nothing.
 */
public class PermissionHintDialog extends Dialog {
    private final Activity context;
    private final OnClickListener listener;

    public PermissionHintDialog(Activity context, OnClickListener listener) {
        super(context, R.style.NormalDialogStyle);
        this.context = context;
        this.listener = listener;
    }

    public interface OnClickListener {
        //点击拒绝
        void onRefuseClicked();

        //点击同意，去申请权限
        void onClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_hint_dialog_layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6; //宽度为屏幕宽度的5/6
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
                dismiss();
            }
        });
        findViewById(R.id.bt_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefuseClicked();
                dismiss();
            }
        });
    }
}
