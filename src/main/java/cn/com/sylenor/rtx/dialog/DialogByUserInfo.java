/*
 * Lets the user change their user name in a dialog that shows itself on construction and fills its
 * field with the current name from the given TextView. On save it checks the new name and sends it
 * to the server. A successful response updates both the TextView and the cached profile.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.StringResult;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.GsonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *修改用户名
 *
 */
public class DialogByUserInfo extends Dialog implements View.OnClickListener {
    private final TextView tv_username;
    private final Activity mConext;
    private EditText ev_username;


    public DialogByUserInfo(Activity mConext, TextView tv_username, DialogCallBack lister) {
        super(mConext);
        this.mConext=mConext;
        this.tv_username=tv_username;
        // show() runs onCreate, which reads tv_username, so the field assignments must come first.
        // The width is set after showing to 90% of the display, for example 972 pixels on a
        // 1080-pixel-wide display.
        show();

        Window window = getWindow();
        Display d = mConext.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9);    //宽度为屏幕宽度的90%
        window.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置显示的布局
        setContentView(R.layout.bottom_dialog_userinfo);

        ev_username=findViewById(R.id.ev_username);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancle).setOnClickListener(this);

        ev_username.setText(tv_username.getText());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_save:
                onSubmit();
                break;
        }
    }

    /**
     * Returns true when the text holds any character outside CJK ideographs U+4E00 to U+9FA5,
     * ASCII letters, digits, hyphens, underscores and whitespace. Every part of the pattern is
     * optional, so replaceAll removes each allowed character in any order. "ab!" leaves "!" and is
     * rejected, while "Tom_1" leaves nothing.
     */
    private static boolean isConSpeCharacters(String speStr) {
        Pattern patten = Pattern.compile("[\u4E00-\u9FA5]*[a-z]*[A-Z]*\\d*-*_*\\s*");
        Matcher matcher = patten.matcher(speStr);
        String replaceAll = matcher.replaceAll("");
        if (replaceAll.length() == 0) {
            return false;
        }
        return true;
    }

    private void onSubmit(){
        final String msg = ev_username.getText().toString();
        // Checks run in order: empty text or disallowed characters first, then a length of 2 to 10
        // UTF-16 chars. So "a" passes the character check but fails on length. The server is
        // called only when both checks pass.
        if(TextUtils.isEmpty(msg)||isConSpeCharacters(msg)){
            ev_username.setError("内容不符合规则！");
            ev_username.requestFocus();
        }else{

            if(msg.length()<2||msg.length()>10){
                ev_username.setError("长度2~10个字符以内！");
                ev_username.requestFocus();
            }else{
                //提交服务器
                ApiByUser.UpdateNickName(msg, new QueryCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the shown and the stored name are updated and the dialog closes. On failure
                        // the server's error is shown and the dialog stays open for another try.
                        StringResult stringResult = GsonUtils.fromJson(data.trim(), StringResult.class);
                        if (stringResult.IsSuccess) {
                            tv_username.setText(msg);
                            AppContext.logResult.ReturnValue.BaseInfo.UserName = msg;
                            cancel();
                        } else {
                            UIUtils.Users.ShowErrorMessage(mConext,stringResult);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        }
    }




    /**
     * 监听接口
     */
    public interface DialogCallBack{
        void ok(Dialog dialog,String text);
    }


}
