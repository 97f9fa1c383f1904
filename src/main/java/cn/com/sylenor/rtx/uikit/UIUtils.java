/*
 * Static helpers shared by the app's screens: registering one receiver for system broadcasts,
 * rendering HTML text, tinting drawables, styling a search field, dialing a service number and
 * checking for an installed package. The nested Users helpers clear login state, react to server
 * status codes and fill profile views from the static AppContext.logResult and the saved
 * preferences. The nested News helpers build intents for the news detail, PDF, category web page
 * and news list screens. The status-code dialog calls LoginOut, so a forced re-login goes through
 * the same cleanup as a normal logout.
 */
package cn.com.sylenor.rtx.uikit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.OperateResult;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.server.RootReceiver;
import cn.com.sylenor.rtx.ui.LoginActivity;
import cn.com.sylenor.rtx.ui.NewsActivity;
import cn.com.sylenor.rtx.ui.NewsDetailActivity2;
import cn.com.sylenor.rtx.ui.PDFActivity;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;

import java.util.List;

public class UIUtils {

    /**
     * The unit is seconds, so the value is 180.
     */
    public final static int defaultCacheTimer = 3 * 60;// 默认缓存有效时间3分钟

    /**
     * These codes tell a list loader what triggered a load, so the values must stay distinct from
     * one another.
     */
    public static final int LISTVIEW_ACTION_INIT = 0x01;//进入页面触发的刷新
    public static final int LISTVIEW_ACTION_REFRESH = 0x02;//下拉刷新
    public static final int LISTVIEW_ACTION_SCROLL = 0x03;//滚动刷新
    public static final int LISTVIEW_ACTION_SEARCH = 0x04;
    public static final int LISTVIEW_ACTION_AUTO_REFRESH = 0x05;//自动刷新

    //文件访问权限
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Storage read/write plus camera, for screens that take or pick pictures.
     */
    public static String[] PERMISSIONS_PICS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Storage read/write only; UpdateManager checks this set before downloading on releases below
     * Android 10.
     */
    public static String[] PERMISSIONS_PICS_READE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 注册home键
     */
    public static void registerHomeKeyReceiver(Activity mContext) {
        // One receiver instance handles all three filters and is registered on the application
        // context, so it is not tied to the activity; every call registers a new instance.
        RootReceiver mHomeKeyReceiver = new RootReceiver();
        mContext.getApplicationContext().registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        mContext.getApplicationContext().registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mContext.getApplicationContext().registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));//锁屏广播
    }

    /**
     * 渲染富文本
     */
    public static CharSequence GetFromHtml(String text) {
        // Text that ends in a closing font tag is passed through StringUtils.filterHtml and
        // rewrapped in one font tag with a fixed colour, so the whole string renders in that
        // colour. The text must not be null.
        if (text.endsWith("</font>")) {
            text = "<font color='#C0504D'>" + StringUtils.filterHtml(text) + "</font>";
        }
        // From Android 7 the two-argument overload with legacy mode is used; older releases only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }


    /**
     * 给drawable加兼容颜色
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // The tint is applied to the wrapper, not to the drawable passed in, so callers must use
        // the returned drawable.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    //设置搜索框样式
    public static void SearchViewStyle(SearchView searchView) {
        if (searchView == null) return;
        searchView.setVisibility(View.VISIBLE);
        searchView.setSubmitButtonEnabled(true);

        // The query text field is found by the platform's internal id name; the size and colours
        // below depend on that lookup succeeding.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(searchPlateId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.WHITE);
        textView.setHintTextColor(Color.WHITE);
    }

    public static void callTel() {
        // Returns without dialing on devices that PhoneUtils does not report as phones.
        if (!PhoneUtils.isPhone()) return;
        try {
            // A new AppContext is created only to call GetUserInfo. An empty number, or any
            // exception along the ReturnValue.BaseInfo chain, falls back to the fixed number.
            AppContext appCtx = new AppContext();
            String tel = appCtx.GetUserInfo().ReturnValue.BaseInfo.ServiceTel;
            if (TextUtils.isEmpty(tel)) {
                PhoneUtils.dial("0000-12345678");
            } else {
                PhoneUtils.dial(tel);
            }
        } catch (Exception e) {
            PhoneUtils.dial("0000-12345678");
        }
    }

    /**
     * 是否安装QQ
     *
     * @param context 上下文
     * @return true 为已安装
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 return basic package info; the loop returns true on the first exact package-name
        // match and false if none matches.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 登陆用户帮助类
     */
    public static class Users {

        /**
         * Clears the login data in the local DB and two preference keys, then unbinds the push
         * alias saved under "account". The "account" key itself is kept. If any step throws, the
         * remaining steps are skipped and false is returned.
         */
        public static boolean LoginOut(Context ctx) {
            try {
                //清空本地保存的DB数据
                DbHelper.getInstance().LoginOut();
                SPStaticUtils.remove("IsLoginVerify");
                SPStaticUtils.remove("ISReadXY");
                //解除账号绑定
                String account = SPStaticUtils.getString("account");
                if (!TextUtils.isEmpty(account))
                    PushManager.getInstance().unBindAlias(ctx, account, true);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        //是否自动登陆
        public static boolean IsAutoLogin() {
            // Auto login depends only on "IsLoginVerify" holding a non-empty value; LoginOut
            // removes that key, so after a logout this returns false.
            String token = SPStaticUtils.getString("IsLoginVerify");
            return !ObjectUtils.isEmpty(token);
        }


        public static void ShowErrorMessage(Activity mContext, OperateResult operateResult) {
            // Codes 200 and 210 share a dialog whose OK logs the user out. Code 300 only dismisses
            // its dialog, and 330 closes the calling activity. Any other code shows the
            // description as a long toast.
            switch (operateResult.StatusCode) {
                case 200:
                case 210: {
                    new FloatDialog(mContext, operateResult.Description, new FloatDialog.DialogCallBack() {
                        @Override
                        public void ok(Dialog dialog) {
                            // In-memory user info is cleared, then the stored data through
                            // LoginOut, and only then is the login screen started.
                            AppContext.clearUserInfo();
                            LoginOut(mContext);
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            dialog.dismiss();
                        }
                    });
                }
                break;
                case 300:
                    new FloatDialog(mContext, operateResult.Description, new FloatDialog.DialogCallBack() {
                        @Override
                        public void ok(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 330: {

                    new FloatDialog(mContext, operateResult.Description, new FloatDialog.DialogCallBack() {
                        @Override
                        public void ok(Dialog dialog) {
                            // Finishes the activity that was passed in, so the screen that got the
                            // error closes along with the dialog.
                            mContext.finish();
                            dialog.dismiss();
                        }
                    });
                }
                break;

                default:
                    ToastUtils.showLong(operateResult.Description);
            }
        }

        public static void setUserHead(ImageView target) {
            if (target == null) return;
            try {
                // Any exception from the logResult chain, for example a null ReturnValue, is
                // swallowed and the image is left unchanged.
                if (AppContext.logResult != null && AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl != null) {
                    xUtilsImage.display(target, AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl);
                }
            } catch (Exception e) {

            }
        }

        //设置用户信息
        public static void setUserInfo(Activity mContext, ImageView iv_userhead, TextView tvName, TextView tv_account, TextView tv_enddate) {
            try {
                // Only the head image and name views are null-checked. A null tv_account or
                // tv_enddate throws inside the try and stops the update part way.
                if (iv_userhead == null || tvName == null) return;

                if (AppContext.logResult == null || AppContext.logResult.ReturnValue.BaseInfo == null) return;
                LoginResult.ReturnValueBean.BaseInfoBean baseInfo = AppContext.logResult.ReturnValue.BaseInfo;
                tvName.setText(baseInfo.UserName);
                tv_account.setText(baseInfo.Account);
                PushManager.getInstance().getClientid(mContext);

                String user_head_url = baseInfo.HeadimgUrl;

                // The end-date label is only written when a date is present; otherwise its
                // previous text stays.
                if (!ObjectUtils.isEmpty(baseInfo.EndDateStr))
                    tv_enddate.setText("到期时间:  " + baseInfo.EndDateStr);

                if (!ObjectUtils.isEmpty(user_head_url)) {
                    // The same personal icon serves as placeholder and error image; with an empty
                    // URL the view keeps whatever it already shows.
                    Glide.with(mContext).load(user_head_url)
                            .placeholder(R.drawable.iv_personal_icon).error(R.drawable.iv_personal_icon)
                            .into(iv_userhead);
                }

            } catch (Exception e) {
                return;
            }
        }


    }

    /**
     * 新闻帮助类
     */
    public static class News {

        /**
         * 跳转新闻详情页
         */
        public static void showNewsDetail(Context ctx, NewsItem newsItem) {
            //标记已读
            CacheMemoryStaticUtils.put(newsItem.GetNewsID(), true);
            // The news item is marked read in the memory cache under GetNewsID before navigating.
            // An empty PdfUrl opens the detail screen with ids and entry data; otherwise the PDF
            // viewer opens with the URL and metadata.
            if (ObjectUtils.isEmpty(newsItem.PdfUrl)) {
                Intent intent = new Intent(ctx, NewsDetailActivity2.class);
                intent.putExtra("news_id", newsItem.ID);
                intent.putExtra("title", newsItem.Title);
                intent.putExtra("app_id", newsItem.AppID);
                intent.putExtra("entry", newsItem.entry);
                intent.putExtra("homeType_id", newsItem.homeTypeID);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, PDFActivity.class);
                intent.putExtra("news_id", newsItem.ID);
                intent.putExtra("title", newsItem.Title);
                intent.putExtra("auth", newsItem.Auth);
                intent.putExtra("time", newsItem.Publish_Time);
                intent.putExtra("url", newsItem.PdfUrl);
                intent.putExtra("length", newsItem.Length);
                // Only the PDF branch adds NEW_TASK, which a non-activity Context needs to start
                // an activity; the detail branch expects ctx to be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        }

        public static void goToSortView(Context ctx, int type) {
            Intent intent = new Intent(ctx, WebViewActivity.class);
            // The URL joins host, imsi, token, type and a fixed platform=2 as plain strings, for
            // example type 3 ends in "&type=3&platform=2". The imsi and token must already be
            // URL-safe.
            intent.putExtra("web_url", URLs.host("https://api.example") + "/common/Common/ChangeCategory?imsi=" + ApiClient.getImsi() + "&token=" + AppContext.GetToken() + "&type=" + type + "&platform=2");
            intent.putExtra("type", type);
            ctx.startActivity(intent);
        }

        public static void showNewsMore(Context ctx, int appId, String appName) {
            // Opens the news list for one app id, passing its display name along.
            Intent intent = new Intent(ctx, NewsActivity.class);
            intent.putExtra("app_name", appName);
            intent.putExtra("app_id", appId);
            ctx.startActivity(intent);
        }

    }

}
