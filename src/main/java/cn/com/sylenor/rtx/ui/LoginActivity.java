/*
 * attemptLogin checks both fields with isFilled and sends the account and password through
 * ApiByUser.GetLoginVerify. A successful LoginResult is saved through AppContext, and openMain
 * then starts MainActivity in a fresh task. A failed result shows its Description in a
 * FloatDialog, and a request error is shown as a toast. mProDialog is the one piece of shared
 * state: showProgress creates it at most once and the request's onFinished removes it. isFilled
 * and openMain are static and take the views or activity they act on as arguments.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Account and password login. It also leads to registration, SMS-code sign-in, the password reset
 * page and visitor mode, and asks WeChat for a login code; WeChat hands its answer to
 * wxapi.WXEntryActivity.
 */
public class LoginActivity extends CommonActivity implements View.OnClickListener {
    private EditText mAccountView;
    private EditText mPasswordView;
    private ProgressDialog mProDialog;
    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAccountView = findViewById(R.id.et_account);
        mPasswordView = findViewById(R.id.et_password);
        // The account of the last login survives a logout (AppContext.clearUserInfo keeps it).
        mAccountView.setText(SPStaticUtils.getString("account"));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_code_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_visitor).setOnClickListener(this);
        findViewById(R.id.tv_wx_login).setOnClickListener(this);

        // Built once per screen and kept in mWxApi for wxLogin's install check and auth request.
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.Wechat.WX_APPID);
        // 将该app注册到微信
        mWxApi.registerApp(Constants.Wechat.WX_APPID);
    }

    /** Both fields filled in; otherwise the empty one shows why and takes the focus. */
    public static boolean isFilled(EditText accountView, EditText passwordView) {
        // The account is checked after trimming, so spaces alone count as empty; the password is
        // not trimmed, so a password of spaces passes this check.
        if (TextUtils.isEmpty(accountView.getText().toString().trim())) {
            accountView.setError("请输入手机号码！");
            accountView.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(passwordView.getText().toString())) {
            passwordView.setError("请输入密码！");
            passwordView.requestFocus();
            return false;
        }
        return true;
    }

    private void attemptLogin() {
        if (!isFilled(mAccountView, mPasswordView)) return;
        // The account is sent trimmed, matching the check, while the password is sent exactly as
        // typed.
        String account = mAccountView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        // Shown before the request starts; showProgress(true) never stacks a second dialog if one
        // is already up.
        showProgress(true);
        ApiByUser.GetLoginVerify(account, password, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // GsonUtils turns the server's JSON into a LoginResult, and its IsSuccess flag
                // decides between saving the login and showing Description.
                LoginResult info = GsonUtils.fromJson(result, LoginResult.class);
                if (info.IsSuccess) {
                    // LoginCode.ACCOUNT_LOGIN tells SaveLoginInfo how this user signed in.
                    mC.SaveLoginInfo(mA, info, LoginCode.ACCOUNT_LOGIN);
                    // false: a signed-in user, so MainActivity receives IS_VISITOR false.
                    openMain(mA, false);
                } else {
                    new FloatDialog(mA, 20, info.Description);
                }
            }

            @Override
            public void onFinished() {
                // Only this callback clears the progress dialog; neither branch of onSuccess nor
                // onError dismisses it.
                showProgress(false);
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String errorCode) {
                // The error text is shown in the toast as it is received.
                ToastUtils.showShort(errorCode);
            }
        });
    }

    /**
     * A fresh task, so a MainActivity left below this screen (a visitor's) is replaced and reads
     * IS_VISITOR again.
     */
    public static void openMain(Activity from, boolean isVisitor) {
        Intent intent = new Intent(from, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("IS_VISITOR", isVisitor);
        from.startActivity(intent);
        // The calling activity is finished as well, so calling this from another screen closes
        // that screen too.
        from.finish();
    }

    //微信登录：微信把授权结果交给 WXEntryActivity
    private void wxLogin() {
        // Without the WeChat client there is nothing to send the request to, so the user only sees
        // a toast.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showLong("您还未安装微信客户端");
            return;
        }
        // Only the scope is set on the request; no state or transaction value is attached.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = Constants.Wechat.WX_AuthScope;
        mWxApi.sendReq(req);
    }

    private void showProgress(final boolean show) {
        if (show) {
            // The null check keeps repeated calls from opening more than one dialog.
            if (mProDialog == null)
                mProDialog = ProgressDialog.show(mA, null, "登录验证中，请稍后...", true, true);
        } else {
            // Does nothing when no dialog is shown; clearing the field lets the next
            // showProgress(true) build a new dialog.
            if (mProDialog != null) {
                mProDialog.dismiss();
                mProDialog = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each id given this listener in onCreate has a case here; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_register:
                // Registration opens on top of this screen, so going back returns here.
                startActivity(new Intent(mA, RegisterActivity.class));
                break;
            case R.id.tv_code_login:
                // rg_type 1: back from the SMS screen returns here instead of opening a new login
                Intent intent = new Intent(mA, NewRegisterActivity.class);
                intent.putExtra("rg_type", 1);
                startActivity(intent);
                break;
            case R.id.tv_forget_pwd:
                // Without is_change_pwd the page resets a forgotten password.
                startActivity(new Intent(mA, UpdatePwdActivity.class));
                break;
            case R.id.tv_visitor:
                // Visitor mode opens MainActivity with IS_VISITOR true and closes this screen.
                openMain(mA, true);
                break;
            case R.id.tv_wx_login:
                wxLogin();
                break;
        }
    }
}
