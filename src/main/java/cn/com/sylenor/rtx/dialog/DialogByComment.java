/*
 * Shows a bottom sheet for writing a comment; it shows itself on construction and raises the soft
 * keyboard. On submit, non-empty text goes to a DialogCallBack, or the sheet closes when no
 * callback was given.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.interfaces.DialogCallBack;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * 发表评论Dialog
 *
 */
public class DialogByComment extends Dialog implements View.OnClickListener {
    private final DialogCallBack lister;
    private EditText et_content;

    public DialogByComment(Activity mConext, DialogCallBack lister) {
        super(mConext, R.style.BottomDialog);
        this.lister=lister;
        // Showing here runs onCreate, so the layout and its views exist before the gravity is set
        // and the keyboard is requested.
        show();
        getWindow().setGravity(Gravity.BOTTOM);
        KeyboardUtils.showSoftInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置显示的布局
        setContentView(R.layout.bottom_dialog_comment);

        et_content=findViewById(R.id.et_content);

        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_submit:
                if(lister!=null){
                    String content = et_content.getText().toString();
                    // Empty text shows an error and keeps the dialog open. Non-empty text goes to
                    // the callback together with the dialog; this branch does not dismiss it.
                    if(TextUtils.isEmpty(content)){
                        et_content.setError("内容不符合规则！");
                        et_content.requestFocus();
                    }else{
                        lister.ok(this,content);
                    }
                }else{
                    cancel();
                }
                break;
        }
    }


}
