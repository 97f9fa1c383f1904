/*
 * About screen with a back button and three rows. The about row shows the push client ID in a long
 * toast when one exists and then opens AboutActivity. The privacy and agreement rows both open
 * RegAgreementActivity, with privacyIndex 1 and 2 respectively. The views are looked up in
 * onCreate, and the click listeners are attached in onStart.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.sylenor.rtx.R;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.igexin.sdk.PushManager;

/**
 * 关于HR
 *
 */
public class AboutHRActivity extends CommonActivity {
    ImageView ivBack;
    RelativeLayout rlAbout;
    RelativeLayout rlYsPolicy;
    RelativeLayout rlXyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_hractivity);

        ivBack = findViewById(R.id.iv_back);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about_hr);
        rlYsPolicy = (RelativeLayout) findViewById(R.id.rl_ys_policy);
        rlXyPolicy = (RelativeLayout) findViewById(R.id.rl_xy_policy);
    }

    /**
     * Listeners are attached here, after onCreate has found the views, and are set again each time
     * the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //跳转关于页面
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cid = PushManager.getInstance().getClientid(mA);

                // The toast appears only when the SDK already has a client ID; the about page
                // opens either way.
                if (!ObjectUtils.isEmpty(cid)) {
                    ToastUtils.showLong(cid);
                }
                Intent intent = new Intent(mA, AboutActivity.class);
                startActivity(intent);

            }
        });
        //隐私政策
        rlYsPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutHRActivity.this, RegAgreementActivity.class);
                // privacyIndex 1 requests the privacy policy; the agreement row below passes 2 to
                // the same activity.
                intent.putExtra("privacyIndex", 1);
                startActivity(intent);
            }
        });
        //协议
        rlXyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutHRActivity.this, RegAgreementActivity.class);
                intent.putExtra("privacyIndex", 2);
                startActivity(intent);
            }
        });
    }

}
