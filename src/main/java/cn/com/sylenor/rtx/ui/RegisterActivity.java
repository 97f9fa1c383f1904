/*
 * Collects registration details, checks them locally and sends them to the user API along with the
 * product tags the user picked from a catalog loaded at start-up. The register button stays
 * disabled until the protocol checkbox is ticked. A successful registration saves the returned
 * login info and replaces the whole task with the main screen; a failure shows the server's
 * description in a dialog. itemList is filled from the catalog response, and its indices match the
 * tag positions, which is how selected tags are turned back into product names.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.ProductCalalogResult2;
import cn.com.sylenor.rtx.models.ProductTreeItem;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.uikit.VerifiyUtils;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RegisterActivity extends CommonActivity implements View.OnClickListener {
    private EditText mAccountView;
    private EditText mPasswordView;
    private EditText mPasswordView2;
    private EditText mUserView;
    private EditText mCompanyView;
    private Button mRegister;
    private ProgressDialog mProDialog;
    private CheckBox ckProtocol;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;//加载布局
    /**
     * Filled by the catalog request; position i here is tag i in the flow layout, and attemptLogin
     * relies on that match.
     */
    private List<ProductTreeItem> itemList = new ArrayList<>();
    private int IsReadProtocol = 0;
    TextView tvAbroadRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mInflater = LayoutInflater.from(this);
        initView();
    }

    private void initView() {
        TextView tvTopName = findViewById(R.id.tv_topname);
        tvTopName.setText("注册");
        mAccountView = findViewById(R.id.et_account);
        mPasswordView = findViewById(R.id.et_password);
        mPasswordView2 = findViewById(R.id.et_password_confirm);
        mUserView = findViewById(R.id.et_username);
        mCompanyView = findViewById(R.id.et_company);
        mFlowLayout = findViewById(R.id.id_flowlayout);
        tvAbroadRegister = findViewById(R.id.tv_abroad_register);
        mRegister = findViewById(R.id.btn_register);
        // Starts greyed out and disabled; only a click on the protocol checkbox can enable it.
        mRegister.setBackgroundResource(R.color.listitem_gray);
        mRegister.setEnabled(false);
        mRegister.setOnClickListener(this);
        ckProtocol = findViewById(R.id.ck_User_protocol);
        ckProtocol.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_product_calalog).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        initData();
        tvAbroadRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, AbroadRegisterActivity.class));
            }
        });
    }

    /**
     * Fetches the product catalog and appends each normalProduct name to itemList, but installs
     * the tag adapter only when the response reports success. Any parse or null error is
     * swallowed, which leaves the tag area empty. Items are appended without clearing, so the list
     * expects this to run once per activity.
     */
    public void initData() {
        ApiByUser.GetProductCalalog(new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    ProductCalalogResult2 response = JSON.parseObject(result, ProductCalalogResult2.class);
                    if (response.returnValue.normalProduct != null && response.returnValue.normalProduct.size() > 0) {
                        for (ProductCalalogResult2.ReturnValueDTO.ProductDTO p : response.returnValue.normalProduct) {
                            ProductTreeItem item = new ProductTreeItem();
                            item.ProdName = p.prodName;
                            itemList.add(item);
                        }
                    }
                    if (response.isSuccess) {
                        mFlowLayout.setAdapter(new TagAdapter<ProductTreeItem>(itemList) {
                            @Override
                            public View getView(FlowLayout parent, int position, ProductTreeItem s) {
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                        mFlowLayout, false);
                                tv.setText(s.ProdName);
                                return tv;
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Checks every field before sending, so several errors can show at once. focusView ends up as
     * the last failing field in check order: a bad password plus an empty company focuses the
     * company field. Only when every check passes is the progress dialog shown and the register
     * request sent.
     */
    void attemptLogin() {
        String mobi = mAccountView.getText().toString();
        String password = mPasswordView.getText().toString();
        String password2 = mPasswordView2.getText().toString();
        String username = mUserView.getText().toString();
        String company = mCompanyView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid mobile number.
        if (TextUtils.isEmpty(mobi)) {
            this.mAccountView.setError("请输入手机号码！");
            focusView = mAccountView;
            cancel = true;
        }

        // An empty number also fails this length check, so this message replaces the one set just
        // above.
        if (mobi.length() != 11) {
            this.mAccountView.setError("请输入正确的11位手机号码！");
            focusView = mAccountView;
            cancel = true;
        }

        if (TextUtils.isEmpty(password) || !VerifiyUtils.isPassword(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }
        //两个密码是否一致
        if (!password.equals(password2)) {
            mPasswordView2.setError(getString(R.string.error_incorrect_password));
            focusView = mPasswordView2;
            cancel = true;
        }

        if (ObjectUtils.isEmpty(username)) {
            mUserView.setError("必填");
            focusView = mUserView;
            cancel = true;
        }
        if (ObjectUtils.isEmpty(company)) {
            mCompanyView.setError("必填");
            focusView = mCompanyView;
            cancel = true;
        }
        // Builds the products value from the selected tag positions in the set's iteration order,
        // with each name followed by a bar. Selecting tags 0 and 2 of A, B, C gives "A|C|"; no
        // selection gives an empty string.
        StringBuilder products = new StringBuilder();
        Set<Integer> set = mFlowLayout.getSelectedList();
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            products.append(itemList.get((Integer) it.next()).ProdName);
            products.append("|");
        }
        if (cancel) {
            // cancel is only true after some check has set focusView, so it is not null here.
            focusView.requestFocus();
        } else {
            showProgress(true);
            initData(mobi, password, username, company, products.toString());
        }
    }

    /**
     * Sends the checked fields. The progress dialog that attemptLogin showed is hidden in
     * onFinished.
     */
    private void initData(String phone, String password, String username, String company, String products) {
        ApiByUser.Register(phone, password, username, company, products, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                LoginResult info = GsonUtils.fromJson(result, LoginResult.class);
                if (info.IsSuccess) {
                    // Saves the returned login as an account login, then starts MainActivity with
                    // NEW_TASK and CLEAR_TASK, so this screen and every earlier one leave the back
                    // stack.
                    mC.SaveLoginInfo(mA, info, LoginCode.ACCOUNT_LOGIN);
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("IS_VISITOR", false);
                    startActivity(intent);
                    finish();
                } else {
                    new FloatDialog(mA, info.Description, new FloatDialog.DialogCallBack() {
                        @Override
                        public void ok(Dialog dialog) {
                            Utils.dialogBuilder = null;
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                showProgress(false);
            }
        });

    }

    /**
     * Shows at most one cancelable, indeterminate progress dialog. A second show is ignored while
     * one is open, and hiding drops the reference so the next show creates a fresh dialog.
     */
    private void showProgress(final boolean show) {
        if (show) {
            if (mProDialog == null)
                mProDialog = ProgressDialog.show(this, null, "注册验证中，请稍后...", true, true);
        } else {
            if (mProDialog != null) {
                mProDialog.dismiss();
                mProDialog = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_register:
                attemptLogin();
                break;
            case R.id.btn_customer_service:
                UIUtils.callTel();
                break;
            case R.id.ck_User_protocol:
                // The button state follows the checkbox on every click, so unticking it disables
                // registration again.
                if (ckProtocol.isChecked()) {
                    mRegister.setEnabled(true);
                    mRegister.setBackgroundResource(R.drawable.login_submit_btn);
                } else {
                    mRegister.setEnabled(false);
                    mRegister.setBackgroundResource(R.color.listitem_gray);
                }
                break;
            case R.id.tv_agreement:
                // privacyIndex 2 opens the user agreement.
                Intent intent = new Intent(this, RegAgreementActivity.class);
                intent.putExtra("register_type", 1);
                intent.putExtra("privacyIndex", 2);
                startActivity(intent);
                break;
            case R.id.tv_product_calalog:
                Intent intent2 = new Intent(this, SubscriptionActivity.class);
                intent2.putExtra("isRegister", true);
                startActivity(intent2);
                break;
        }
    }
}
