package cn.com.sylenor.rtx.uikit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.wxapi.WxUtil;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares an image to WeChat (a chat or Moments) or to QQ. Each checks that the client is
 * installed and otherwise says so. Files go out through the app's FileProvider.
 */
public class PlatformUtil {
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final int THUMB_SIZE = 100;

    /**
     * 分享图片给微信好友
     */
    public static void shareWechatFriend(Context context, File file) {
        shareImageToWechat(context, file, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public static void shareWechatMoment(Context context, File file) {
        shareImageToWechat(context, file, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareImageToWechat(Context context, File file, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.Wechat.WX_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showLong("您还未安装微信客户端");
            return;
        }
        api.registerApp(Constants.Wechat.WX_APPID);
        // WeChat reads the file through a content Uri it has been granted.
        Uri uri = FileProvider.getUriForFile(context, Constants.authority, file);
        context.grantUriPermission(PACKAGE_WECHAT, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(uri.toString());
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The thumbnail keeps the image's proportions at THUMB_SIZE pixels wide.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                Math.max(1, bmp.getHeight() * THUMB_SIZE / bmp.getWidth()), true);
        bmp.recycle();
        msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 分享图片给QQ好友: the bitmap is saved to the external cache and handed to QQ's share screen.
     */
    public static void shareImageToQQ(Context context, Bitmap bitmap) {
        if (!UIUtils.isQQClientAvailable(context)) {
            ToastUtils.showLong("您还未安装QQ客户端");
            return;
        }
        File file = new File(context.getExternalCacheDir(), "share_qq.jpg");
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
        Uri uri = FileProvider.getUriForFile(context, Constants.authority, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(PACKAGE_QQ);
        context.startActivity(intent);
    }
}
