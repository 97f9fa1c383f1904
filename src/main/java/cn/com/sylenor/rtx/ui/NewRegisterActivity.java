/*
 * Lets a user sign in or register with a phone number and an SMS code, also sending a name and a
 * company. getCode posts the phone number and IMSI as JSON and, once the server answers, locks the
 * resend button behind a 60-second countdown. login checks the four fields and the agreement
 * checkbox, then sends everything as a GET request. On success it saves the login and restarts the
 * task at MainActivity. The progress dialog and the countdown timer are the only state kept across
 * calls: showProgress keeps at most one dialog open, and onDestroy stops the timer.
 */
package cn.com.sylenor.rtx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.CodeLoginBean;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.xutils.http.RequestParams;

public class NewRegisterActivity extends CommonActivity {
    ImageView ivBack;
    CheckBox checkBox;
    TextView tvGetCode;
    TextView tvLogin;
    TextView tvPassLogin;
    EditText etUser;
    EditText etCode;
    EditText etPerson;
    EditText etCompany;
    /**
     * 1: the back button only closes this screen; otherwise it returns to LoginActivity
     */
    private int rg_type = 0;
    /**
     * Non-null only while a login request is running; showProgress creates it and clears it.
     */
    private ProgressDialog mProDialog;
    /** The running resend countdown, stopped when the screen is destroyed. */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        checkBox = (CheckBox) findViewById(R.id.ck_User_protocol);
        tvGetCode = (TextView) findViewById(R.id.tv_getCode);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvPassLogin = (TextView) findViewById(R.id.tv_passLogin);
        etUser = (EditText) findViewById(R.id.et_username);
        etCode = (EditText) findViewById(R.id.et_code);
        etPerson = (EditText) findViewById(R.id.et_personName);
        etCompany = (EditText) findViewById(R.id.et_companyName);
        // Defaults to 0 when the extra is missing, so the back button then opens LoginActivity
        // before closing.
        rg_type = getIntent().getIntExtra("rg_type", 0);
    }

    @Override
    protected void onStart() {
        // Listeners are attached here rather than in onCreate, so each return to the started state
        // sets them again, replacing the earlier ones on the same views.
        super.onStart();

        //返回键
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rg_type == 1) {
                    finish();
                } else {
                    startActivity(new Intent(NewRegisterActivity.this, LoginActivity.class));
                    finish();
                }

            }
        });

        tvPassLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewRegisterActivity.this, LoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK: the existing task is
                // cleared and LoginActivity becomes its root, so Back from there does not return
                // to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        //登陆
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        //用户协议内容
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // privacyIndex is 2 for the user agreement link here and 1 for the privacy policy
                // link below; both open RegAgreementActivity.
                Intent intent = new Intent(mA, RegAgreementActivity.class);
                intent.putExtra("privacyIndex", 2);
                startActivity(intent);
            }
        });

        //隐私政策
        findViewById(R.id.tv_agreement2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mA, RegAgreementActivity.class);
                intent.putExtra("privacyIndex", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the entered number; an empty number stops with a
     * toast before any request is made.
     */
    private void getCode() {
        String phoneNumber = etUser.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShort("请先输入手机号");
            return;
        }

        CodeBean codeBean = new CodeBean();
        codeBean.imsi = ApiClient.getImsi();
        codeBean.mobile = phoneNumber;

        RequestParams params = new RequestParams(URLs.Users.GET_CODE_URL);
        // The bean is serialized as an object with imsi and mobile fields and sent as the raw JSON
        // body.
        String json = GsonUtils.toJson(codeBean);
        params.addHeader("Content-Type", "application/json");
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        ApiClient.HttpPost(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // The countdown starts on any reply that reaches onSuccess, before the body is
                // checked, so a refused request also locks the button for 60 seconds.
                startCountDown();
                CodeLoginBean codeLoginBean = JSON.parseObject(result, CodeLoginBean.class);
                if (codeLoginBean.isSuccess) {
                    ToastUtils.showShort("发送成功");
                    etCode.requestFocus();
                } else {
                    ToastUtils.showShort(codeLoginBean.description);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The count lives in a one-element array because the anonymous timer can only capture
     * effectively final locals. With a 60000 ms span and a 1000 ms interval, the first tick shows
     * 60 and then lowers the count, so the label counts down from 60 until onFinish restores the
     * button.
     */
    private void startCountDown() {
        final int[] remainingSeconds = {60};
        // Disabling the view blocks further clicks until onFinish, so no second countdown can be
        // started from the button while this one runs.
        tvGetCode.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(remainingSeconds[0] + "秒后重新发送");
                remainingSeconds[0]--;
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("重新发送验证码");
                tvGetCode.setEnabled(true);
            }
        }.start();
    }

    /**
     * Validation runs in order: phone and code, then name and company, then the agreement
     * checkbox; the first failure shows its toast and no request is sent.
     */
    private void login() {
        String phoneNumber = etUser.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String realName = etPerson.getText().toString().trim();
        String companyName = etCompany.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请先输入手机号或者验证码");
            return;
        }
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(companyName)) {
            ToastUtils.showShort("姓名和公司名称不能为空");
            return;
        }

        if (!checkBox.isChecked()) {
            ToastUtils.showShort("请先阅读、同意隐私政策和相关协议");
            return;
        }

        // Shown only after all checks pass; onFinished hides it again.
        showProgress(true);

        RequestParams params = new RequestParams(URLs.Users.CODE_LOGIN_URL);
        params.addQueryStringParameter("mobile", phoneNumber);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("username", realName);
        params.addQueryStringParameter("companyname", companyName);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        // etype, version and minfo travel with the other parameters; version is the app's version
        // code and minfo the device string from getUserAgent.
        params.addParameter("etype", 2);
        params.addParameter("version", AppUtils.getAppVersionCode());
        params.addParameter("minfo", getUserAgent());

        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // IsSuccess chooses the path: success stores the result under ACCOUNT_LOGIN and
                // replaces the whole task with MainActivity, while failure shows the server's
                // Description in a FloatDialog and leaves the form as typed.
                LoginResult loginResult = GsonUtils.fromJson(result, LoginResult.class);
                if (loginResult.IsSuccess) {
                    mC.SaveLoginInfo(mA, loginResult, LoginCode.ACCOUNT_LOGIN);

                    //登录成功
                    Intent intent = new Intent(NewRegisterActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    new FloatDialog(mA, 20, loginResult.Description);
                }
            }

            @Override
            public void onFinished() {
                showProgress(false);
            }
        });
    }

    /**
     * Builds one pipe-separated line from the platform name, Build.MODEL, the SDK string, the
     * release, and the app's version name and version code, each after its label.
     */
    private static String getUserAgent() {
        return "Android|手机型号:" + Build.MODEL + "|SDK:" + Build.VERSION.SDK + "|系统版本:" + Build.VERSION.RELEASE + "|App版本:" + AppUtils.getAppVersionName() + "|App版本号:" + AppUtils.getAppVersionCode();
    }

    /**
     * Keeps at most one dialog: showing while one exists does nothing, hiding clears the field so
     * the next show creates a fresh dialog, and hiding with none open does nothing.
     */
    private void showProgress(final boolean show) {
        // 显示进度条
        if (show) {
            if (this.mProDialog == null)
                this.mProDialog = ProgressDialog.show(mA, null, getString(R.string.loading), true, true);
        } else {
            if (this.mProDialog != null) {
                this.mProDialog.dismiss();
                this.mProDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops the pending ticks so the timer does not update tvGetCode after the screen is
            // gone.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Request body for getCode; Gson writes its two public fields as the JSON keys imsi and
     * mobile.
     */
    class CodeBean {
        public String imsi;
        public String mobile;
    }
}
