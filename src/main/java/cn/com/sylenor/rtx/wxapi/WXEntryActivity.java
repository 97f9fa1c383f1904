/*
 * Runs as the screen WeChat opens with its result: onCreate, and onNewIntent for a later delivery,
 * pass the Intent to the WeChat API object, which calls onReq or onResp. A good auth answer chains
 * two server calls, getAccess_token then GetLoginVerifyByWx. mWxUser carries the WeChat user from
 * the first call into the second and into bindLogin. A successful login or a successful bind both
 * go through loginSuccess; a refused bind shows the server's reason.
 */
package cn.com.sylenor.rtx.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.ApiByWx;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.WxUserInfo;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.ui.CommonActivity;
import cn.com.sylenor.rtx.ui.LoginActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the answer to LoginActivity's auth request here. The code becomes a token and the
 * WeChat user info, which log the user in. When the server refuses that WeChat user, the user
 * binds it to an account with its password. Any other answer (cancelled, denied, a share) just
 * closes the screen.
 */
public class WXEntryActivity extends CommonActivity implements IWXAPIEventHandler {
    private IWXAPI mWxApi;
    /**
     * Filled by the first server answer and reused for the WeChat login and for any bind attempt;
     * the bind form is only made visible after it is set.
     */
    private WxUserInfo mWxUser;
    private View mBindLayout;
    private TextView mBindTip;
    private EditText mAccountView;
    private EditText mPasswordView;
    private ProgressDialog mProDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind);
        mBindLayout = findViewById(R.id.lay_bind);
        mBindTip = findViewById(R.id.tv_bind_tip);
        mAccountView = findViewById(R.id.et_account);
        mPasswordView = findViewById(R.id.et_password);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindLogin();
            }
        });

        mWxApi = WXAPIFactory.createWXAPI(this, Constants.Wechat.WX_APPID, false);
        // handleIntent calls back onReq or onResp on this activity.
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the newest call from WeChat.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Closes on any response that is not an auth answer, such as a share result, and on any
        // error code, such as a cancelled or denied login.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The screen reads 微信登录中 until the server answers; a failed request leaves it so (ApiClient
        // shows the error) and Back closes it.
        ApiByWx.getAccess_token(((SendAuth.Resp) resp).code, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                mWxUser = GsonUtils.fromJson(result, WxUserInfo.class);
                // WeChat answers an invalid code or token with an error object, so no unionid.
                if (ObjectUtils.isEmpty(mWxUser.unionid)) {
                    ToastUtils.showShort("微信授权失败");
                    finish();
                    return;
                }
                loginByWx();
            }

            // Empty, because this step opens no progress dialog that would need closing.
            @Override
            public void onFinished() {
            }
        });
    }

    private void loginByWx() {
        ApiByUser.GetLoginVerifyByWx(mWxUser, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                LoginResult info = GsonUtils.fromJson(result, LoginResult.class);
                // A refused WeChat login arrives here too, with IsSuccess false and Description
                // saying why.
                if (info.IsSuccess) {
                    loginSuccess(info);
                } else {
                    // 该微信未绑定账号：用账号密码绑定
                    mBindTip.setText(info.Description);
                    mBindLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void bindLogin() {
        if (!LoginActivity.isFilled(mAccountView, mPasswordView)) return;
        // Only the account is trimmed; the password goes as typed, spaces included.
        String account = mAccountView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        // The dialog is closed in onFinished, not in onSuccess.
        showProgress(true);
        ApiByUser.GetLoginVerifyBindWx(account, password, mWxUser, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                LoginResult info = GsonUtils.fromJson(result, LoginResult.class);
                if (info.IsSuccess) {
                    loginSuccess(info);
                } else {
                    // The bind form stays open with its input, so the user can correct it and
                    // retry.
                    new FloatDialog(mA, 20, info.Description);
                }
            }

            @Override
            public void onFinished() {
                showProgress(false);
            }
        });
    }

    private void loginSuccess(LoginResult info) {
        // Both the plain WeChat login and the bind end here, so the session is saved with the
        // WX_OAuth_LOGIN code either way.
        mC.SaveLoginInfo(mA, info, LoginCode.WX_OAuth_LOGIN);
        LoginActivity.openMain(mA, false);
    }

    private void showProgress(final boolean show) {
        if (show) {
            // The null check keeps repeated taps from opening a second dialog over the first.
            if (mProDialog == null)
                mProDialog = ProgressDialog.show(mA, null, "绑定验证中，请稍后...", true, true);
        } else {
            if (mProDialog != null) {
                mProDialog.dismiss();
                // Cleared so the next bind attempt creates a fresh dialog.
                mProDialog = null;
            }
        }
    }
}
