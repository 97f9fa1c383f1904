/*
 * Builds xUtils GET requests for the data library endpoints and hands them to ApiClient.HttpGet,
 * which returns the results through the caller's callbacks. Every request carries the token from
 * AppContext and the imsi from ApiClient. GetIndexList puts the token in the query string, while
 * GetPricInfoList sends it as a Bearer Authorization header. The two GetPricInfoList overloads
 * build the same request and differ only in whether an error callback is passed on.
 */
package cn.com.sylenor.rtx.api;

import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.server.AppContext;

import org.xutils.http.RequestParams;

public class ApiByData {

    /**
     * 获取资源库栏目
     */
    public static void GetIndexList(QueryParams query, QueryCallBack callBack) {
        RequestParams requestParams = new RequestParams(URLs.Data.URL_GetIndexList);
        requestParams.addQueryStringParameter("token", AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("appid", query.appid);
        requestParams.addParameter("typeid", query.TypeID);
        requestParams.addParameter("timer", query.sTimer);

        ApiClient.HttpGet(requestParams, callBack);
    }

    /**
     * 获取资源库资源
     */
    public static void GetPricInfoList(int pid, String timer, QueryCallBack callBack, ErrorCallBack errorCallBack) {
        RequestParams requestParams = new RequestParams(URLs.Data.URL_GetPricInfoList2);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("pid", pid);
        requestParams.addParameter("timer", timer);

        ApiClient.HttpGet(requestParams, callBack, errorCallBack);
    }

    /**
     * Builds the same request as the overload above, but without an error callback, so it goes
     * through ApiClient's two-argument HttpGet.
     */
    public static void GetPricInfoList(int pid, String timer, QueryCallBack callBack) {
        RequestParams requestParams = new RequestParams(URLs.Data.URL_GetPricInfoList2);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("pid", pid);
        requestParams.addParameter("timer", timer);

        ApiClient.HttpGet(requestParams, callBack);
    }
}
