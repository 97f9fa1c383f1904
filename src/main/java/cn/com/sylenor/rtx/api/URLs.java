/*
 * Collects the HTTP endpoint addresses the app calls, each built once as a static string by
 * putting a path after one of two base hosts. Both bases go through host, so a single JVM system
 * property can redirect every endpoint at once. The values are computed during class
 * initialization, so that property must be set before URLs or any of its nested classes is first
 * touched. The nested Users, Data and News classes group the paths by area. Several names come in
 * pairs: the plain name is built on URL_Domain, and the name ending in 2 is built on URL_Domain2,
 * usually with an /api/v2/ path.
 */
package cn.com.sylenor.rtx.api;

import cn.com.sylenor.rtx.server.AppContext;

public class URLs {

    /**
     * Base for the older endpoints, whose paths start with /api/ and an area name. It is resolved
     * once when URLs is initialized, so changing rtx.server afterwards affects neither it nor any
     * URL built from it.
     */
    public final static String URL_Domain = host("https://api-one.example");
    /**
     * Base for the /api/v2/ endpoints. When rtx.server is set, this base and URL_Domain resolve to
     * the same host, so both families of paths go to one server.
     */
    public final static String URL_Domain2 = host("https://api-two.example");

    /**
     * Every host the app names is read through this one setting: the system property
     * rtx.server when it is set (the stand-in server on this machine), otherwise the host given.
     */
    public static String host(String real) {
        // The second argument is the default, so real is used when the property is absent. If real
        // is null and no property is set, host is null and the endsWith call below throws.
        String host = System.getProperty("rtx.server", real);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * Fields without an access modifier are package-private and can be read only from
     * cn.com.sylenor.rtx.api. The public ones are reachable from the rest of the app.
     */
    public static class Users {
        final static String URL_LoginVerify = String.format("%s/api/Users/LoginVerify", URL_Domain);
        final static String URL_LoginVerify2 = String.format("%s/api/v2/Account/Login", URL_Domain2);

        final static String URL_GetLoginVerifyBindWx = String.format("%s/api/Users/LoginVerifyBindWx", URL_Domain);
        final static String URL_GetLoginVerifyBindWx2 = String.format("%s/api/v2/Account/LoginVerifyBindWx", URL_Domain2);


        final static String URL_GetLoginVerifyByWx = String.format("%s/api/Users/LoginVerifyByWx", URL_Domain);
        final static String URL_GetLoginVerifyByWx2 = String.format("%s/api/v2/Account/LoginVerifyByWx", URL_Domain2);

        final static String URL_UpdateNickName = String.format("%s/api/Users/UpdateNickName", URL_Domain);
        final static String URL_UpdateNickName2 = String.format("%s/api/v2/User/UpdateNickName", URL_Domain2);

        final static String URL_Register = String.format("%s/api/Users/Register", URL_Domain);
        final static String URL_Register2 = String.format("%s/api/v2/Account/Register", URL_Domain2);
        final static String URL_RegisterAbroad = String.format("%s/api/v2/Account/OverseaRegister", URL_Domain2);

        final static String URL_Comment = String.format("%s/api/Users/UserComment", URL_Domain);
        final static String URL_CommentList = String.format("%s/api/Users/GetCommentList", URL_Domain);

        final static String URL_Version = String.format("%s/api/Users/GetVersionInfo", URL_Domain);
        final static String URL_Version2 = String.format("%s/api/v2/MobileAppManager/GetVersionInfo", URL_Domain2);
        final static String URL_CommentStar = String.format("%s/api/Users/CommentStar", URL_Domain);

        final static String URL_GetAdvertise = String.format("%s/api/Users/GetAdvertise", URL_Domain);
        /**
         * Public, unlike its URL_Domain counterpart above, so code outside the api package can use
         * the v2 address directly.
         */
        public final static String URL_GetAdvertise2 = String.format("%s/api/v2/Account/GetAdvertise", URL_Domain2);

        final static String URL_GetFaveoriteList = String.format("%s/api/Users/GetFaveoriteList", URL_Domain);
        public final static String URL_FavoriteByUserNews = String.format("%s/api/Users/FavoriteByUserNews", URL_Domain);
        public final static String URL_FavoriteByUserNews2 = String.format("%s/api/v2/User/FavoriteByUserNews", URL_Domain2);

        final static String URL_UserUpdateHeadimg = String.format("%s/api/Users/UpdateHeadimg", URL_Domain);
        final static String URL_UserUpdateHeadimg2 = String.format("%s/api/v2/User/UpdateHeadimgUrl", URL_Domain2);

        final static String URL_GetShareCount = String.format("%s/api/Users/GetShareCount", URL_Domain);
        final static String URL_GetShareCount2 = String.format("%s/api/v2/User/GetShareCount", URL_Domain2);

        final static String URL_ShareByUserNews = String.format("%s/api/Users/ShareByUserNews", URL_Domain);
        final static String URL_SETCID = String.format("%s/api/Users/SetGTCID", URL_Domain);

        /**
         * Math.random() is concatenated into the format pattern before formatting. The v query
         * value is therefore picked once, when Users is initialized, and stays the same for the
         * life of the process rather than changing per request.
         */
        public final static String URL_ModPwd = String.format("%s/Page/ResetPw.html?v=" + Math.random(), URL_Domain);
        public final static String URL_ModPwd2 = String.format("%s/ResetPw_New.html", URL_Domain2);
        /**
         * Not final, and built from ApiClient.getImsi() and AppContext.GetToken() when Users is
         * first initialized. The first read of any Users field therefore runs both calls, and this
         * field keeps the token that existed at that moment unless code assigns it again. Both
         * values are pasted into the query as they are, and a null becomes the text "null".
         */
        public static String URL_ModPwd3 = String.format("%s/common/Common/resetpw_new?imsi=" + ApiClient.getImsi() + "&token=" + AppContext.GetToken(), URL_Domain2);

        /**
         * From here to the end of Users, every entry is public and built on URL_Domain2.
         */
        public static final String HOME_DATA = String.format("%s/api/v2/Home/Aggregation", URL_Domain2);
        //申购问答
        public static final String HELP_LIST_URL = String.format("%s/api/v2/NewsUseHelp/GetPageList", URL_Domain2);
        public static final String HELP_DETAIL_URL = String.format("%s/api/v2/NewsUseHelp/GetSingle", URL_Domain2);

        //消息相关
        public static final String MSG_LIST_URL = String.format("%s/api/v2/Message/GetPageList", URL_Domain2);
        public static final String MSG_READ_URL = String.format("%s/api/v2/Message/BatchRead", URL_Domain2);
        public static final String MSG_DETAIL_URL = String.format("%s/api/v2/Message/GetSingle", URL_Domain2);
        //收藏
        public static final String COLLECT_LIST_URL = String.format("%s/api/v2/User/GetFaveoriteList", URL_Domain2);
        public static final String COLLECT_CANCEL_URL = String.format("%s/api/v2/User/CancelFavoriteListByUserNews", URL_Domain2);

        //关注栏目
        public static final String ATTENTION_ZX_LIST_URL = String.format("%s/api/v2/Concern/GetZXTagList", URL_Domain2);
        public static final String ATTENTION_ZX_LIST2_URL = String.format("%s/api/v2/Concern/GetZXNewList", URL_Domain2);
        //关注指数
        public static final String ATTENTION_ZS_URL = String.format("%s/api/v2/Index/GetConcernList", URL_Domain2);
        //批量取消关注指数
        public static final String CANCEL_ATTENTION_ZS = String.format("%s/api/v2/Concern/BatchUnconcernZS", URL_Domain2);
        //批量取消关注专题
        public static final String CANCEL_ATTENTION_ZX = String.format("%s/api/v2/Concern/BatchUnconcernZX", URL_Domain2);


        //指数
        public static final String INDEX_JG_DATA_URL = String.format("%s/api/v2/Index/GetList", URL_Domain2);
        public static final String INDEX_XY_DATA_URL = String.format("%s/api/v2/Index/GetCalcList", URL_Domain2);
        public static final String INDEX_KC_FH_DATA_URL = String.format("%s/api/v2/Index/GetWkEnd", URL_Domain2);

        //指数详情
        public static final String INDEX_DETAIL_URL = String.format("%s/api/v2/Index/GetIndexPid", URL_Domain2);
        //订阅专题
        public static final String SUB_ZX_URL = String.format("%s/api/v2/Concern/ConcernZX", URL_Domain2);
        //取消订阅专题
        public static final String CANCEL_SUB_ZX_URL = String.format("%s/api/v2/Concern/UnconcernZX", URL_Domain2);
        //首页更多
        public static final String HOME_MORE_URL = String.format("%s/api/v2/News/GetLatestNews", URL_Domain2);
        //首页搜索
        public static final String HOME_SEARCH_URL = String.format("%s/api/v2/Home/GetSearchPageList", URL_Domain2);
        //未读消息数
        public static final String UNREAD_MSG_URL = String.format("%s/api/v2/Message/GetUnreadCount", URL_Domain2);
        //关注指数
        public static final String CONCERN_ZS_URL = String.format("%s/api/v2/Concern/ConcernZS", URL_Domain2);
        //取消关注指数
        public static final String CANCEL_CONCERN_ZS_URL = String.format("%s/api/v2/Concern/UnconcernZS", URL_Domain2);
        //获取验证码
        public static final String GET_CODE_URL = String.format("%s/api/v2/Account/GetVerifyCode", URL_Domain2);
        //验证码登录 or 注册
        public static final String CODE_LOGIN_URL = String.format("%s/api/v2/Account/LoginOrRegistWithCode", URL_Domain2);
        //获取会议列表
        public static final String GET_MEETINGS_URL = String.format("%s/api/v2/Home/GetMeetingList", URL_Domain2);

    }

    /**
     * Package-private, along with its fields, so only code in cn.com.sylenor.rtx.api can read
     * these product catalogue and price addresses.
     */
    static class Data {

        /**
         * 获取产品目录列表
         */
        final static String URL_ProductCalalog = String.format("%s/api/Data/GetProductCalalot", URL_Domain);
        final static String URL_ProductCalalog2 = String.format("%s/api/v2/Product/GetCalalog", URL_Domain2);

        /**
         * 获取产品最新价格
         */
        final static String URL_GetPricInfoList = String.format("%s/api/Data/GetPricInfoList", URL_Domain);
        final static String URL_GetPricInfoList2 = String.format("%s/api/v2/Price/Get", URL_Domain2);

        /**
         * 指数
         */
        final static String URL_GetIndexList = String.format("%s/api/Data/GetIndexList", URL_Domain);

    }

    /**
     * Also package-private. Reading any field here first initializes URLs, which resolves both
     * bases through host.
     */
    static class News {

        /**
         * 快讯
         */
        final static String URL_GetNewsList = String.format("%s/api/News/GetNewsList", URL_Domain);
        final static String URL_GetNewsList2 = String.format("%s/api/v2/News/GetFlashPageList", URL_Domain2);

        /**
         * 观点
         */
        final static String URL_GetVisionNewsList = String.format("%s/api/v2/News/GetViewPointPageList", URL_Domain2);

        /*
         * 分类
         */
        final static String URL_GetNewsTabs = String.format("%s/api/News/GetNewsTabs", URL_Domain);

        /**
         * 详情
         */
        final static String URL_GetNewsDetail = String.format("%s/api/News/GetNewsDetail", URL_Domain);
        final static String URL_GetNewsDetail2 = String.format("%s/api/v2/News/Get", URL_Domain2);
        final static String URL_GetPushNewsDetail2 = String.format("%s/api/v2/News/GetPushNewsDetail", URL_Domain2);
    }
}
