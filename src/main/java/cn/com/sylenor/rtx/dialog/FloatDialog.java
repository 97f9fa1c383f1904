/*
 * Shows an untitled message dialog, with or without a spinner, that closes on a timer or when its
 * bottom area is tapped. Each public constructor chains to the private one, then calls show() so
 * that onCreate binds the views, and only after that touches bottom_layout.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;

/**
 * 描述： 带progress的对话框
 */
public class FloatDialog extends Dialog {
    private ProgressBar progress_indicator;
    private LinearLayout bottom_layout;
    private TextView text_content;
    private String mMessage;
    private boolean mShowProgress = false;


    public interface DialogCallBack {
        public void ok(Dialog dialog);
    }

    public FloatDialog(Context context, String message) {
        this(context, message,true);
        // show() must come before Display, because Display uses bottom_layout, which stays null
        // until onCreate runs. In this case the spinner is shown and the dialog cancels itself
        // after 5 seconds.
        show();
        Display(5);
    }


    public FloatDialog(Context context, String message, DialogCallBack listener){
        this(context,message,false);
        show();
        // The field is set after show(), but onCreate's click handler reads it only at tap time,
        // so the callback still receives the tap.
        this.listener = listener;
        bottom_layout.setVisibility(View.VISIBLE);
        // The back key and outside taps no longer close the dialog, so it stays open until the
        // callback closes it.
        setCancelable(false);
    }

    public FloatDialog(Context context, int time, String message){
        this(context,message,false);
        show();
        // A time of 10 or more keeps the dialog open until the bottom area is tapped. A smaller
        // time such as 3 hides that area and cancels after 3000 ms.
        if(time>=10) {
            bottom_layout.setVisibility(View.VISIBLE);
        }
        else {
            Display(time);
        }
    }

    private FloatDialog(Context context,String message, boolean showProgress) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessage = message;
        mShowProgress = showProgress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.float_dialog);
        progress_indicator = (ProgressBar) this.findViewById(R.id.progress_indicator);
        text_content = (TextView) this.findViewById(R.id.text_content);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

        progress_indicator.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
        text_content.setText(mMessage);

        bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the tap cancels the dialog. With a callback, closing is left to
                // it.
                if (listener != null)
                    listener.ok(FloatDialog.this);
                else
                    FloatDialog.this.cancel();
            }
        });
    }

    public void setMessage(String msg) {
        mMessage = msg;
        if (text_content != null) {
            text_content.setText(msg);
        }
    }
    public void setProgressVisible(boolean visible) {
        mShowProgress = visible;
        if (progress_indicator != null) {
            progress_indicator.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
        }
    }

    private void Display(int time){
        bottom_layout.setVisibility(View.GONE);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        },time * 1000);
    }

    private DialogCallBack listener;
}
