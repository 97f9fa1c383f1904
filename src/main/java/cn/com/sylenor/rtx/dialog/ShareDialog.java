/*
 * Bottom sheet for a news result that offers two actions: opening a QQ chat with the result's QQ
 * number, or sending the news to a WeChat chat as a mini-program card. The constructor keeps the
 * activity and result, and onCreate registers the app with the WeChat API and wires the buttons.
 * onClick checks that the needed client is installed before it acts.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.NewsDetailResult;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.wxapi.WxUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private final Activity mA;
    private final NewsDetailResult mResult;
    private final String QQNum;
    private IWXAPI mWxApi;

    public ShareDialog(Activity activity, NewsDetailResult result) {
        super(activity, R.style.BottomDialog);
        LogHelper.d("ShareDialog->ShareDialog");
        mA = activity;
        mResult = result;
        // Read once here. A null or empty value hides the QQ entry in onCreate.
        QQNum = result.ReturnValue.QQ;
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_dialog_share);
        LogHelper.d("ShareDialog->onCreate");
        String wx_appId = "YOUR_WX_APP_ID";
        // Created in onCreate, not in the constructor. onClick can rely on it because the buttons
        // exist only after onCreate has run.
        mWxApi = WXAPIFactory.createWXAPI(mA, wx_appId);
        // 将该app注册到微信
        mWxApi.registerApp(wx_appId);

        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.im_tencent_qq).setOnClickListener(this);
        findViewById(R.id.im_tencent_wx).setOnClickListener(this);

        LinearLayout lay_qq = (LinearLayout) findViewById(R.id.lay_tencent_qq);
        // ObjectUtils.isEmpty treats null and an empty string alike, so either one hides the whole
        // QQ row.
        if(ObjectUtils.isEmpty(QQNum))
            lay_qq.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                dismiss();
                break;
            case R.id.im_tencent_qq:
                if(UIUtils.isQQClientAvailable(mA)){
                    // The QQ number is appended as is to the chat URI, and the ACTION_VIEW intent
                    // goes to whichever installed app handles that scheme.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+ QQNum;
                    mA.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                }
                else {
                    ToastUtils.showLong("您还未安装QQ客户端");
                }
                break;
            case R.id.im_tencent_wx:
                if(!mWxApi.isWXAppInstalled()){
                    ToastUtils.showLong("您还未安装微信客户端");
                }
                else {
                    WxXCXShare(mA, mWxApi);
                }
                break;
        }
    }

    private void WxXCXShare(Activity activity, IWXAPI wxApi) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // The news ID selects the article that the mini-program page opens; for example, ID 123
        // gives pages/newsDetail/newsDetail?newsID=123.
        miniProgramObj.path = "pages/newsDetail/newsDetail?newsID="+ mResult.ReturnValue.ID;   // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mResult.ReturnValue.Title;                  // 小程序消息title
        msg.description = mResult.ReturnValue.Title;            // 小程序消息desc

        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_logo_weixin);
        // The logo is scaled to a 200 by 200 thumbnail with filtering. The full-size bitmap is
        // recycled right after because only the scaled copy is used from here on.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
        bmp.recycle();
        msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        // WXSceneSession sends the card to a chat the user picks in WeChat, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        req.message = msg;
        wxApi.sendReq(req);
    }
}
