/*
 * Builds and sends the app's user-related requests, covering login, registration, version and
 * advert checks, profile updates, favourites, share counts and push-client registration. Each
 * public method fills an xUtils RequestParams for an address from URLs and hands it to ApiClient.
 * ApiClient runs the request asynchronously and gives the raw response text to the caller's
 * QueryCallBack. Most requests carry the device id from ApiClient.getImsi and the fixed etype
 * value. Login and registration also send the version code and a cached device-description string.
 * Calls that need a login add the token from AppContext, either as a Bearer header or as a token
 * query parameter.
 */
package cn.com.sylenor.rtx.api;

import android.graphics.Bitmap;

import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.UpdateImgDto;
import cn.com.sylenor.rtx.models.WxUserInfo;
import cn.com.sylenor.rtx.server.AppContext;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPStaticUtils;

import org.xutils.http.RequestParams;

/**
 * 用户相关接口
 */
public class ApiByUser {
    /**
     * Sent as the etype parameter by the login, registration, version and advert requests, with
     * the same value in each.
     */
    private static final int _etype = 2;
    /**
     * Device description shared by every request that sends minfo; getUserAgent fills it on first
     * use and keeps it for the rest of the process.
     */
    private static String appUserAgent;//手机信息

    private static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    /**
     * Builds the string only while the cached value is null or empty, then reuses it. The parts
     * are joined with | in a fixed order: platform, model, SDK level, release, version name and
     * version code. The result reads like Android|手机型号:<model>|SDK:<sdk>|...
     */
    private static String getUserAgent() {
        if (appUserAgent == null || appUserAgent.equals("")) {
            appUserAgent = "Android" +
                    "|" + "手机型号:" + android.os.Build.MODEL +
                    "|" + "SDK:" + android.os.Build.VERSION.SDK +
                    "|" + "系统版本:" + android.os.Build.VERSION.RELEASE +
                    "|" + "App版本:" + getVersionName() +
                    "|" + "App版本号:" + getVersionCode();
        }
        return appUserAgent;
    }

    public static void GetLoginVerify(String mobile, String password, QueryCallBack back, ErrorCallBack errorBack) {
        // A password shorter than 20 characters is MD5-hashed to a 32-character hex string.
        // Anything of 20 characters or more is sent unchanged, so a stored 32-character hash can
        // be passed in again without being hashed twice. For example, a 19-character password is
        // hashed and a 32-character one is not.
        if (password.length() < 20) {
            password = EncryptUtils.encryptMD5ToString(password);
        }
        RequestParams params = new RequestParams(URLs.Users.URL_LoginVerify2);
        params.addQueryStringParameter("mobile", mobile);
        params.addQueryStringParameter("pwd", password);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addParameter("etype", _etype);
        params.addParameter("version", getVersionCode());
        params.addParameter("minfo", getUserAgent());
        // Uses the overload that takes an error callback, so network failures reach errorBack
        // instead of only producing a toast.
        ApiClient.HttpGet(params, back, errorBack);
    }

    /**
     * Logs in with the WeChat profile in dto alone, with no phone number or password; dto must be
     * non-null because each field is read directly.
     */
    public static void GetLoginVerifyByWx(WxUserInfo dto, QueryCallBack back) {
        RequestParams params = new RequestParams(URLs.Users.URL_GetLoginVerifyByWx2);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addParameter("etype", _etype);
        params.addParameter("version", getVersionCode());
        params.addParameter("minfo", getUserAgent());

        params.addParameter("unionid", dto.unionid);
        params.addParameter("nickname", dto.nickname);
        params.addParameter("sex", dto.sex);
        params.addParameter("province", dto.province);
        params.addParameter("city", dto.city);
        params.addParameter("country", dto.country);
        params.addParameter("headimgurl", dto.headimgurl);
        ApiClient.HttpGet(params, back);
    }

    public static void GetLoginVerifyBindWx(String mobile, String pwd, WxUserInfo dto, QueryCallBack back) {
        RequestParams params = new RequestParams(URLs.Users.URL_GetLoginVerifyBindWx2);
        params.addQueryStringParameter("mobile", mobile);
        // pwd is sent exactly as passed; no MD5 step runs here, unlike in GetLoginVerify and
        // Register.
        params.addQueryStringParameter("pwd", pwd);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addParameter("etype", _etype);
        params.addParameter("version", getVersionCode());
        params.addParameter("minfo", getUserAgent());

        params.addParameter("unionid", dto.unionid);
        params.addParameter("nickname", dto.nickname);
        params.addParameter("sex", dto.sex);
        params.addParameter("province", dto.province);
        params.addParameter("city", dto.city);
        params.addParameter("country", dto.country);
        params.addParameter("headimgurl", dto.headimgurl);
        ApiClient.HttpGet(params, back);
    }

    /**
     * 注册
     *
     * @param mobile      手机号
     * @param password    密码
     * @param username    姓名
     * @param companyName 公司名称
     * @param remarks     备注
     * @param back        回调
     */
    public static void Register(String mobile, String password, String username, String companyName, String remarks, QueryCallBack back) {
        // Same length rule as GetLoginVerify: under 20 characters is hashed, 20 or more is sent
        // unchanged.
        if (password.length() < 20) {
            password = EncryptUtils.encryptMD5ToString(password);
        }
        RequestParams params = new RequestParams(URLs.Users.URL_Register2);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addParameter("mobile", mobile);
        params.addParameter("pwd", password);
        params.addParameter("username", username);
        params.addParameter("companyname", companyName);
        params.addParameter("remarks", remarks);
        params.addParameter("etype", _etype);
        params.addParameter("version", getVersionCode());
        params.addParameter("minfo", getUserAgent());
        ApiClient.HttpGet(params, back);
    }

    /**
     * 海外注册
     *
     * @param mobile      手机号
     * @param username    姓名
     * @param companyName 公司名称
     * @param remarks     备注
     * @param back        回调
     */
    public static void RegisterAbroad(String mobile, String username, String companyName, String remarks, QueryCallBack back) {
        // Unlike Register, no password is collected or sent.
        RequestParams params = new RequestParams(URLs.Users.URL_RegisterAbroad);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addParameter("mobile", mobile);
        params.addParameter("username", username);
        params.addParameter("companyname", companyName);
        params.addParameter("remarks", remarks);
        params.addParameter("etype", _etype);
        params.addParameter("version", getVersionCode());
        params.addParameter("minfo", getUserAgent());
        ApiClient.HttpGet(params, back);
    }

    /**
     * 检测版本
     *
     * @param back 回调
     */
    public static void GetNewVersion(QueryCallBack back) {
        RequestParams params = new RequestParams(URLs.Users.URL_Version2);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addParameter("etype", _etype);
        ApiClient.HttpGet(params, back);
    }

    /**
     * 产品目录
     *
     * @param back 回调
     */
    public static void GetProductCalalog(QueryCallBack back) {
        // The device id goes in as a path segment rather than a query parameter; while the privacy
        // flag is still set, that segment is the literal 1.
        RequestParams params = new RequestParams(URLs.Data.URL_ProductCalalog2 + "/" + ApiClient.getImsi());
        ApiClient.HttpGet(params, back);
    }

    /**
     * 修改昵称
     * @param nickname
     * @param back
     */
    public static void UpdateNickName(String nickname,QueryCallBack back) {
        RequestParams params = new RequestParams(URLs.Users.URL_UpdateNickName2);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("nickname", nickname);
        // Authenticates with an Authorization header built from the current token.
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        ApiClient.HttpGet(params, back);
    }

    /**
     * 启动页广告接口
     * @param back
     */
    public static void GetAdvertise(QueryCallBack back) {
        RequestParams params = new RequestParams(URLs.Users.URL_GetAdvertise2);
        // The privacy flag reads as true when it was never stored, and in that case 1 is sent
        // instead of a device id. This matches the first check in ApiClient.getImsi.
        if (SPStaticUtils.getBoolean(Constants.IS_PRIVACY_DIALOG_OPEN, true)) {
            params.addQueryStringParameter("imsi", "1");
        } else {
            params.addQueryStringParameter("imsi", ApiClient.getImsi());
        }
        params.addParameter("etype", _etype);
        ApiClient.HttpGet(params, back);
    }

    /**
     * 获取收藏列表
     * @param pindex 页码
     * @param back
     */
    public static void GetFavoriteList(int pindex,QueryCallBack back){
        RequestParams params = new RequestParams(URLs.Users.URL_GetFaveoriteList);
        // This endpoint takes the token as a query parameter rather than as an Authorization
        // header.
        params.addQueryStringParameter("token",AppContext.GetToken());
        params.addQueryStringParameter("imsi",ApiClient.getImsi());
        params.addParameter("pindex",pindex);
        ApiClient.HttpGet(params,back);
    }

    /**
     * 上传头像
     * @param bitmap
     * @param back
     */
    public static void UpdatePic(Bitmap bitmap,QueryCallBack back){
        // The whole bitmap is encoded in memory and base64 then grows it by about a third, so a
        // large image gives a large JSON body.
        byte[] imgByte = ImageUtils.bitmap2Bytes(bitmap);//Bitmap 转 byte[]
        RequestParams params = new RequestParams(URLs.Users.URL_UserUpdateHeadimg2);

        UpdateImgDto updateImgDto = new UpdateImgDto();
        updateImgDto.imsi = ApiClient.getImsi();
        // The base64 text gets a PNG data-URI prefix and is serialised together with imsi into the
        // JSON body by Gson.
        updateImgDto.base64String = "data:image/png;base64," + EncodeUtils.base64Encode2String(imgByte);
        String json = GsonUtils.toJson(updateImgDto);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addHeader("Content-Type", "application/json");

        // Marks the body as JSON so that xUtils sends the string set on the next line as the
        // request body. The request then goes through HttpPost, which needs a non-null callback.
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        ApiClient.HttpPost(params,back);
    }

    /**
     * 分享资讯统计
     * @param idStr
     */
    public static void ShareByUserNews(String idStr){
        RequestParams params = new RequestParams(URLs.Users.URL_ShareByUserNews);
        params.addQueryStringParameter("token",AppContext.GetToken());
        params.addQueryStringParameter("imsi",ApiClient.getImsi());
        params.addParameter("newsid",idStr);
        // Passing a null callback is allowed here because this HttpGet overload checks for null
        // before each use; the result is ignored.
        ApiClient.HttpGet(params,null);
    }

    /**
     * 获取资讯分享统计
     * @param back
     */
    public static void GetShareCount(QueryCallBack back){
        RequestParams params = new RequestParams(URLs.Users.URL_GetShareCount2);
        params.addHeader("Authorization","Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi",ApiClient.getImsi());
        ApiClient.HttpGet(params,back);
    }

    /**
     * 设备标签上传
     *
     * @param account
     * @param cid
     */
    public static void SetTagCID(String account,String cid) {
        // A null account falls back to the phone number saved in shared preferences under
        // Constants.ACCOUNT.
        if (account == null){
            account = SPStaticUtils.getString(Constants.ACCOUNT);
        }
        RequestParams params = new RequestParams(URLs.Users.URL_SETCID);
        params.addQueryStringParameter("mobile",account);
        params.addQueryStringParameter("client",cid);
        ApiClient.HttpGet(params,null);
    }

}
