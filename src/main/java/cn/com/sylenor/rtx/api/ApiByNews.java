/*
 * Builds xUtils GET requests for the news endpoints (favourites, news lists, details, comments,
 * likes and tabs) and sends each through ApiClient.HttpGet. Each request adds the imsi from
 * ApiClient. Some endpoints put the AppContext token in the query string and others send it as a
 * Bearer Authorization header. Results go to the caller's callbacks, except in the first SetFav
 * overload, which parses the reply itself and shows a toast.
 */
package cn.com.sylenor.rtx.api;

import android.content.Context;

import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.server.AppContext;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.xutils.http.RequestParams;

public class ApiByNews {

    /**
     * 添加或删除收藏
     */
    public static void SetFav(int newsid, int propID, int tabID) {
        RequestParams requestParams = new RequestParams(URLs.Users.URL_FavoriteByUserNews2);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("newsid", newsid);
        requestParams.addParameter("appid", propID);
        requestParams.addParameter("typeid", tabID);

        ApiClient.HttpGet(requestParams, new QueryCallBack() {

            @Override
            public void onSuccess(String result) {
                NewsResult newsResult = GsonUtils.fromJson(result, NewsResult.class);
                ToastUtils.showLong(newsResult.Description);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 添加或删除收藏
     */
    public static void SetFav(int newsid, int propID, int tabID, QueryCallBack callBack) {
        // Builds the same request as the overload above, but the reply goes to the caller's
        // callback and no toast is shown.
        RequestParams requestParams = new RequestParams(URLs.Users.URL_FavoriteByUserNews2);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("newsid", newsid);
        requestParams.addParameter("appid", propID);
        requestParams.addParameter("typeid", tabID);

        ApiClient.HttpGet(requestParams, callBack);
    }

    /**
     * 根据属性ID、栏目ID、关键字获取资讯列表
     */
    public static void GetNewsList(QueryParams query, QueryCallBack callBack, ErrorCallBack errorCallBack) {
        RequestParams requestParams = new RequestParams(URLs.News.URL_GetNewsList2);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("appid", query.appid);
        requestParams.addParameter("propid", query.propid);// 属性id
        requestParams.addParameter("pid", query.pid);
        requestParams.addParameter("pindex", query.iPage);//当前页码
        // The page size is fixed at 20; only the page number pindex comes from query.iPage.
        requestParams.addParameter("pageSize", 20);

        requestParams.addParameter("stime", query.sTimer);// stime 开始日期
        requestParams.addParameter("etime", query.eTimer);// etime结束日期
        requestParams.addParameter("key", query.getKeys());

        ApiClient.HttpGet(requestParams, callBack, errorCallBack);
    }

    /**
     * 根据属性ID、栏目ID、关键字获取资讯列表
     */
    public static void GetVisionNewsList(QueryParams query, QueryCallBack callBack, ErrorCallBack errorCallBack) {
        RequestParams requestParams = new RequestParams(URLs.News.URL_GetVisionNewsList);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("appid", query.appid);
        requestParams.addParameter("propid", query.propid);// 属性id
        requestParams.addParameter("pid", query.pid);
        requestParams.addParameter("pindex", query.iPage);//当前页码
        // Same parameters as GetNewsList, but against the vision endpoint and with a page size of
        // 15.
        requestParams.addParameter("pageSize", 15);

        requestParams.addParameter("stime", query.sTimer);// stime 开始日期
        requestParams.addParameter("etime", query.eTimer);// etime结束日期
        requestParams.addParameter("key", query.getKeys());

        ApiClient.HttpGet(requestParams, callBack, errorCallBack);
    }

    /**
     * 获取资讯详情
     */
    public static void GetNewsDetail(QueryParams query, boolean isPush, QueryCallBack callBack) {
        // isPush picks the endpoint, and for push details the entry parameter is left off.
        String url = isPush ? URLs.News.URL_GetPushNewsDetail2 : URLs.News.URL_GetNewsDetail2;

        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("newsid", query.newsid);
        if (!isPush) {
            requestParams.addParameter("entry", query.entry);
        }
        // A homeTypeID of "0" is sent as null, e.g. "0" becomes null while "5" is sent unchanged.
        // The change is written back into the caller's query object, so the value stays null
        // afterwards.
        if (query.homeTypeID != null && query.homeTypeID.equals("0")) {
            query.homeTypeID = null;
        }
        requestParams.addParameter("homeTypeID", query.homeTypeID);

        ApiClient.HttpGet(requestParams, callBack);
    }

    /**
     * 添加评论
     */
    public static void SetComment(Context context, QueryParams query, QueryCallBack callBack) {
        RequestParams requestParams = new RequestParams(URLs.Users.URL_Comment);
        // This endpoint, like GetNewsTabs, SetZan and GetCommentList, carries the token as a query
        // parameter rather than in an Authorization header.
        requestParams.addQueryStringParameter("token", AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("newsid", query.newsid);
        requestParams.addParameter("msg", query.Msg);

        ApiClient.HttpGet(requestParams, callBack);
    }

    /**
     * 获取资讯栏目
     */
    public static void GetNewsTabs(QueryParams query, QueryCallBack callBack) {
        RequestParams requestParams = new RequestParams(URLs.News.URL_GetNewsTabs);
        requestParams.addQueryStringParameter("token", AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("tabindex", query.TypeID);

        ApiClient.HttpGet(requestParams, callBack);
    }

    /**
     * 点赞
     * id：num（评论ID）
     */
    public static void SetZan(int id, QueryCallBack callBack) {
        RequestParams requestParams = new RequestParams(URLs.Users.URL_CommentStar);
        requestParams.addQueryStringParameter("token", AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("id", id);

        ApiClient.HttpGet(requestParams, callBack);
    }

    /**
     * 获取评论列表
     */
    public static void GetCommentList(QueryParams query, QueryCallBack callBack) {
        RequestParams requestParams = new RequestParams(URLs.Users.URL_CommentList);
        requestParams.addQueryStringParameter("token", AppContext.GetToken());
        requestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        requestParams.addParameter("newsid", query.newsid);
        requestParams.addParameter("pindex", query.iPage);
        // Comments come back in pages of 10, with the page number taken from query.iPage.
        requestParams.addParameter("psize", 10);

        ApiClient.HttpGet(requestParams, callBack);
    }
}
