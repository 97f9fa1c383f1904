/*
 * Runs WeChat OAuth login as two chained GET requests to the WeChat open API. The authorisation
 * code is traded for an access token and openid, which getUserMesg then uses to fetch the user
 * profile. The caller's callback sees only that second response.
 */
package cn.com.sylenor.rtx.api;

import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.WxToken;

import com.blankj.utilcode.util.GsonUtils;

import org.xutils.http.RequestParams;

public class ApiByWx {
    /**
     * 获取微信 token
     * @param code
     * @param callBack
     */
    public static void getAccess_token(String code, QueryCallBack callBack) {

        RequestParams params = new RequestParams(URLs.host("https://api.weixin.qq.com") + "/sns/oauth2/access_token");
        params.addQueryStringParameter("appid", Constants.Wechat.WX_APPID);
        params.addQueryStringParameter("secret", Constants.Wechat.WX_SECRET);
        params.addParameter("code",code);
        params.addParameter("grant_type","authorization_code");
        // This intermediate callback has an empty onFinished, so the caller hears nothing until
        // the profile request ends. If the token request fails, the caller gets neither onSuccess
        // nor onFinished; only ApiClient's toast appears.
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // The access_token and openid parsed from the token response are forwarded
                // unchanged to the profile request.
                WxToken tokenDto = GsonUtils.fromJson(result, WxToken.class);
                getUserMesg(tokenDto.access_token,tokenDto.openid,callBack);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private static void getUserMesg(String access_token, String openid, QueryCallBack back) {
        RequestParams params = new RequestParams(URLs.host("https://api.weixin.qq.com") + "/sns/userinfo");
        params.addQueryStringParameter("access_token", access_token);
        params.addQueryStringParameter("openid", openid);
        ApiClient.HttpGet(params, back);
    }

}
