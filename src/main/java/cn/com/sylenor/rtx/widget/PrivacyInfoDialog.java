/*
 * A modal privacy-consent dialog that explains why the app asks for each permission and reports
 * the user's choice through a callback. The constructor stores the context and listener, onCreate
 * inflates the layout, sizes and locks the window, looks up the views and then calls init to fill
 * the texts and attach click handlers. Confirm calls onClicked then setPrivacyCheck, cancel calls
 * onCanceled, and both then dismiss. Two text rows open further pages in new activities started
 * from the stored context.
 */
package cn.com.sylenor.rtx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.RegAgreementActivity;
import cn.com.sylenor.rtx.ui.WebViewActivity;

public class PrivacyInfoDialog extends Dialog {
    /**
     * Used to size the window, build intents and start activities; onCreate casts it to Activity,
     * so passing a plain non-activity context fails with ClassCastException.
     */
    private Context context;
    TextView tvContent1;
    TextView tvContent2;
    TextView tvContent3;
    TextView tvContent4;
    TextView tvContent5;
    TextView tvContent7;
    TextView tvContent8;
    TextView tvContent9;
    TextView tvContent10;
    TextView tvContent11;
    Button btConfirm;
    Button btCancel;
    /**
     * Receives the button results; it is never null-checked, so a null listener fails on the first
     * button press.
     */
    private OnClickListener listener;
    public PrivacyInfoDialog(Context context, OnClickListener listener) {
        super(context, R.style.NormalDialogStyle);
        this.context = context;
        this.listener = listener;
    }

    public interface OnClickListener {
        //点击确定按钮事件
        void onClicked();

        //点击取消按钮事件
        void onCanceled();

        //选中同意隐私条款
        void setPrivacyCheck();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        // The screen width comes from the hosting activity's default display.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();  //获取对话框当前的参数值
        // Multiplying before dividing keeps integer math from rounding 5/6 down to zero: a 1080 px
        // wide screen gives 1080*5 = 5400, then 5400/6 = 900.
        lp.width = d.getWidth() * 5 / 6; //宽度为屏幕宽度的5/6
        // With both touch-outside and back-key cancelling turned off, the two buttons are the only
        // way to close the dialog, so the listener always hears one of the two outcomes.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        btConfirm = findViewById(R.id.bt_confirm);
        btCancel = findViewById(R.id.bt_cancel);
        // Every view must be found here before init runs, because init writes to each of these
        // fields.
        tvContent1 = findViewById(R.id.tv_content1);
        tvContent2 = findViewById(R.id.tv_content2);
        tvContent3 = findViewById(R.id.tv_content3);
        tvContent4 = findViewById(R.id.tv_content4);
        tvContent5 = findViewById(R.id.tv_content5);
        tvContent7 = findViewById(R.id.tv_content7);
        tvContent8 = findViewById(R.id.tv_content8);
        tvContent9 = findViewById(R.id.tv_content9);
        tvContent10 = findViewById(R.id.tv_content10);
        tvContent11 = findViewById(R.id.tv_content11);
        init();
    }

    private void init() {
        // Each line pairs a red HTML font label with plain explanatory text, and Html.fromHtml
        // turns that markup into styled text.
        tvContent1.setText(Html.fromHtml("<font color = '#FF0000'>手机文件的存储、读取功能：</font>" + "用于离线图片的缓存以及更换头像获取相册信息和保存拍照内容；"));
        tvContent11.setText(Html.fromHtml("<font color = '#FF0000'>读取/写入SD卡的内容：</font>" + "在线时写入图片，离线时读取缓存图片提升用户体验，更换头像时读取相册内容；"));
        tvContent2.setText(Html.fromHtml("<font color = '#FF0000'>摄像头功能：</font>" + "更换头像时拍照需要开启摄像头；"));
        tvContent3.setText(Html.fromHtml("<font color = '#FF0000'>读取手机设备信息(设备识别码被用于生成唯一的用户标识)：</font>" + "为了保护用户账号安全，登录时会绑定当前设备ID，防止陌生设备登录；通过获取当前设备ID，以此精准给用户推送通知消息"));
        tvContent7.setText(Html.fromHtml("<font color = '#FF0000'>网络信息以及位置相关信息：</font>" + "为了最大程度保持网络连接的稳定性，建立长链接，需要了解设备的网络状态和变化，从而实现稳定连续的推送服务。位置相关信息将有助于我们为您提供线下场景的精细化推送，可以为您推荐更符合您需要的推送内容，减少无用推送消息对您的打扰"));
        tvContent8.setText(Html.fromHtml("<font color = '#FF0000'>应用列表信息：</font>" + "应用采用合并链路技术进行技术推送，当一个设备有多个APP的推送链路同时活跃时，我们会随机合并成一条链路，以达到为您省电省流量的目的，并且在您需要分享到微信或者QQ的时候找到该软件，因此需获得应用列表信息"));
        tvContent9.setText(Html.fromHtml("更多第三方个推（Getui）服务的详细信息可以点击<font color = '#FF0000'>《个推用户隐私政策》</font>阅读"));
        // This closing note uses an amber colour instead of red to set the warning apart.
        tvContent4.setText(Html
                .fromHtml("以上信息的收集是为了更好的用户体验，为您提供更好的服务，并且不会泄露你个人信息，请放心使用，<font color = '#FFB400'>如果有异议也可以关闭相关权限，不会影响大体使用，但是部分功能无法使用且账号有安全风险；</font>"));
        tvContent5.setText(Html.fromHtml("7、用户协议可以点击<font color = '#FF0000'>《华瑞信息通用户协议》</font>阅读"));
        tvContent10.setText(Html.fromHtml("4、<font color = '#FF0000'>注销账号：</font>若您决定停止使用华瑞信息通，您可以在点击【头像】进入账号设置弹窗，找到【注销账号】进行此操作。注销账号的行为是不可逆的行为，我们将在和您确认后的七个工作日之内进行注销，若您在此期间重新登陆，则视为放弃注销，再次注销需重新操作。注销账号后，我们将停止为您提供给服务，并将删除有关您账号的一切信息或对相关信息进行匿名化处理，但法律法规另有规定的除外。"));
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm callback runs before setPrivacyCheck, so code handling the click
                // sees consent before the checkbox is ticked.
                listener.onClicked();
                listener.setPrivacyCheck();
                dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only reports back; setPrivacyCheck is not called on this path.
                listener.onCanceled();
                dismiss();
            }
        });
        tvContent5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegAgreementActivity.class);
                // The value 2 selects which agreement page the receiving activity shows.
                intent.putExtra("privacyIndex", 2);
                context.startActivity(intent);
            }
        });

        tvContent9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push service's privacy policy opens in the in-app web view, with its address
                // passed under the "web_url" extra.
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("web_url",
                        "https://docs.getui.com/privacy/"));
            }
        });


    }

}
