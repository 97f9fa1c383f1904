/*
 * Wraps one bottom-anchored dialog built from the date picker layout, and holds the start and end
 * strings chosen in it. getInstance keeps a single instance and builds a new one when asked from a
 * different activity or after dismissDlg has cleared the old one. Callers set a
 * CustomerViewInterface and then call showDialog, which binds the views through it.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.sylenor.rtx.R;

/**
 * 产生自定义日期选择器
 *
 */
public class DatePicketDialog {


    //日期设置
    private Dialog dlg;
    private Activity context;
    private static DatePicketDialog instance;
    private CustomerViewInterface listener;
    /**
     * Holds the start date string set by the picker buttons; it is empty when nothing is selected.
     */
    private String stime;
    private String etime;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public static  synchronized DatePicketDialog getInstance(Activity context){
        // After dismissDlg the stored context is null, so equals fails and a fresh instance with a
        // new dialog is made. This avoids returning an instance whose dialog is gone.
        if (instance == null || !context.equals(instance.context)) {
            instance = new DatePicketDialog(context);
        }
        return instance;
    }

    //设置单例对象
    private DatePicketDialog(Activity context) {
        this.context=context;
        dlg = new Dialog(context, R.style.BottomDialog);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //修改这部分代码，使用自己的视图
        window.setContentView(R.layout.dialog_choosedate_layout);

        //去除dialog的背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager d = window.getWindowManager();
        Display disp = d.getDefaultDisplay();
        // Stretches the window to the full display width and pins it to the bottom edge with no
        // vertical offset.
        lp.width = disp.getWidth();
        lp.gravity = Gravity.BOTTOM;
        lp.y = 0;
        window.setAttributes(lp);
    }


    //显示Dialog
    public void showDialog(){
        // The listener runs after show() and on every show, so the caller binds its views afresh
        // each time the same instance is reused. Needed because dismissDlg sets dlg to null.
        if(dlg==null){
            return;
        }
        dlg.show();
        if(listener!=null){
            listener.getCustomerView(dlg.getWindow(),dlg);
        }
    }
    //设置Dialog是否可以点击取消
    public void setDlgIfClick(boolean isClick){
        // Applies the same flag to the back key and to touches outside the window.
        if(dlg!=null){
            dlg.setCancelable(isClick);
            dlg.setCanceledOnTouchOutside(isClick);
        }

    }

    //关闭Dialog
    public void dismissDlg(){
        if(dlg!=null){
            dlg.dismiss();
            // Clears the dialog, activity and listener so this instance cannot show again.
            // showDialog and setDlgIfClick do nothing until getInstance replaces the instance.
            context=null;
            listener=null;
            dlg=null;
        }

    }

    //监听dialog生成后返回布局中的控件
    public void setOnCustomerViewCreated(CustomerViewInterface listener){
        this.listener=listener;
    }



    //自定义底部布局接口
    public interface CustomerViewInterface{
        void getCustomerView(Window window, Dialog dlg);
    }

    //点击确定的回调接口
    public interface ClickCallBack{
        void onOk(DatePicketDialog mDatePicketDialog);
    }

}
