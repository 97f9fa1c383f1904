/*
 * Registration screen for users outside the mainland. It loads product names from the server into
 * a selectable tag layout, checks the account, name and company fields, and submits them together
 * with the selected product names. The register button stays disabled until the protocol checkbox
 * is ticked. attemptLogin then calls the four-argument initData, whose response text is shown in a
 * FloatDialog that closes the screen on success. showProgress keeps at most one progress dialog
 * open: it is shown before the request and dismissed in onFinished.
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
import cn.com.sylenor.rtx.models.ProductCalalogResult2;
import cn.com.sylenor.rtx.models.ProductTreeItem;
import cn.com.sylenor.rtx.models.StringResult;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AbroadRegisterActivity extends CommonActivity implements View.OnClickListener {
    // UI references.
    private EditText mAccountView;
    private EditText mPasswordView, mPasswordView2;
    private EditText mUserView;
    private EditText mCompanyView;
    TextView tvAbroadRegister;//港澳台通告

    private ProgressDialog mProDialog;
    private LayoutInflater mInflater;
    private TagFlowLayout mFlowLayout;
    private Button mRegister;

    /**
     * Filled by initData in server order; the tag adapter shows this same list, so the selected
     * positions from the flow layout index straight into it.
     */
    private List<ProductTreeItem> itemList = new ArrayList<>();
    private CheckBox ckProtocol;
    private int IsReadProtocol = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad_register);
        mInflater = LayoutInflater.from(this);
        initView();
    }


    private void initView() {
        ((TextView) findViewById(R.id.tv_topname)).setText("非大陆注册");
        // Set up the login form.
        mAccountView = (EditText) findViewById(R.id.et_account);
        mPasswordView = (EditText) findViewById(R.id.et_password);
        mPasswordView2 = (EditText) findViewById(R.id.et_password_confirm);
        mUserView = (EditText) findViewById(R.id.et_username);
        mCompanyView = (EditText) findViewById(R.id.et_company);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        tvAbroadRegister = (TextView) findViewById(R.id.tv_abroad_register);
        mRegister = (Button) findViewById(R.id.btn_register);
        // Starts grey and disabled; only the protocol checkbox handler in onClick enables it.
        mRegister.setBackgroundResource(R.color.listitem_gray);
        mRegister.setEnabled(false);//默认注册按钮为disable
        mRegister.setOnClickListener(this);

        ckProtocol = (CheckBox) findViewById(R.id.ck_User_protocol);
        ckProtocol.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_product_calalog).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);

        initData();
        tvAbroadRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Parses the catalog with fastjson and appends one item per normalProduct entry. The adapter
     * is attached only when isSuccess is true, and any exception, such as a missing returnValue,
     * is swallowed and leaves the tag layout empty.
     */
    public void initData() {

        ApiByUser.GetProductCalalog(new QueryCallBack() {
            @Override
            public void onSuccess(String s) {

                try {

                    ProductCalalogResult2 catologResult = JSON.parseObject(s, ProductCalalogResult2.class);

                    // Items are appended to the existing list, so each call adds to whatever is
                    // already there.
                    if (catologResult.returnValue.normalProduct != null && catologResult.returnValue.normalProduct.size() > 0) {
                        for (ProductCalalogResult2.ReturnValueDTO.ProductDTO f : catologResult.returnValue.normalProduct) {
                            ProductTreeItem item = new ProductTreeItem();
                            item.ProdName = f.prodName;
                            itemList.add(item);
                        }
                    }

                    if (catologResult.isSuccess) {

                        mFlowLayout.setAdapter(new TagAdapter<ProductTreeItem>(itemList) {
                            @Override
                            public View getView(FlowLayout parent, int position, ProductTreeItem item) {
                                // Inflated with attachToRoot false because the flow layout adds
                                // the returned view itself.
                                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                        mFlowLayout, false);
                                tv.setText(item.ProdName);

                                return tv;
                            }
                        });
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Attempts to register the account specified by the form.
     * If there are form errors (missing fields), the
     * errors are presented and no actual attempt is made.
     */
    void attemptLogin() {

        // Each empty field gets an error, and focusView ends up as the last failing field checked;
        // with all three empty, the company field receives focus.
        String account = mAccountView.getText().toString();
        String userName = mUserView.getText().toString();
        String company = mCompanyView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a phone number.
        if (TextUtils.isEmpty(account)) {
            mAccountView.setError("请输入手机号码！");
            focusView = mAccountView;
            cancel = true;
        }

        if (ObjectUtils.isEmpty(userName)) {
            mUserView.setError("必填");
            focusView = mUserView;
            cancel = true;
        }
        if (ObjectUtils.isEmpty(company)) {
            mCompanyView.setError("必填");
            focusView = mCompanyView;
            cancel = true;
        }
        // Example: with tags A, B and C and positions 0 and 2 selected, strProduct becomes "A|C|",
        // with a trailing separator.
        Set<Integer> selectedList = mFlowLayout.getSelectedList();
        StringBuilder strProduct = new StringBuilder();

        for (int i : selectedList) {
            strProduct.append(itemList.get(i).ProdName).append("|");
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the registration request.
            showProgress(true);
            // Calls the four-argument overload, not the catalog loader above.
            initData(account, userName, company, strProduct.toString());
        }
    }

    /**
     * Parses the reply with Gson and shows its Description in a FloatDialog. Pressing OK closes
     * the screen only when IsSuccess is true. A parse failure shows a short toast, and onFinished
     * always hides the progress dialog.
     */
    private void initData(String account, String userName, String company, String strProduct) {
        ApiByUser.RegisterAbroad(account, userName, company, strProduct, new QueryCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    StringResult bean = GsonUtils.fromJson(s, StringResult.class);


                    new FloatDialog(mA, bean.Description, new FloatDialog.DialogCallBack() {
                        @Override
                        public void ok(Dialog dialog) {

                            if (bean.IsSuccess)
                                mA.finish();
                            dialog.cancel();
                        }
                    });

                } catch (Exception ex) {
                    ToastUtils.showShort("注册失败，请稍后重试");
                }
            }

            @Override
            public void onFinished() {
                showProgress(false);
            }
        });
    }

    /**
     * Shows or dismisses the progress dialog.
     */
    private void showProgress(final boolean show) {


        // The null check stops a second tap from stacking another dialog; the last argument makes
        // it cancelable.
        if (show) {
            if (mProDialog == null)
                mProDialog = android.app.ProgressDialog.show(this, null,
                        "注册验证中，请稍后...", true, true);
        } else {
            if (mProDialog != null) {
                mProDialog.dismiss();
                // Cleared so the next showProgress(true) creates a fresh dialog.
                mProDialog = null;
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_register:
                attemptLogin();

                break;
            case R.id.btn_customer_service:
                UIUtils.callTel();
                break;

            case R.id.ck_User_protocol://用户协议
                // The checkbox has already toggled when the click arrives, so isChecked reflects
                // the new state.
                if (ckProtocol.isChecked()) {
                    mRegister.setEnabled(true);
                    mRegister.setBackgroundResource(R.drawable.login_submit_btn);
                } else {
                    mRegister.setEnabled(false);//默认注册按钮为disable
                    mRegister.setBackgroundResource(R.color.listitem_gray);
                }

                break;
            case R.id.iv_back: {
                this.finish();
            }
            break;
            case R.id.tv_product_calalog:
                Intent intent = new Intent(this, SubscriptionActivity.class);
                // Tells SubscriptionActivity to show its login button.
                intent.putExtra("isRegister", true);//显示登录按钮
                startActivity(intent);
                break;
            case R.id.tv_agreement:
                Intent intent2 = new Intent(this, RegAgreementActivity.class);
                // Opens the agreement page in registration mode with document index 2.
                intent2.putExtra("register_type", 2);
                intent2.putExtra("privacyIndex", 2);
                startActivity(intent2);
                break;

        }

    }
}
