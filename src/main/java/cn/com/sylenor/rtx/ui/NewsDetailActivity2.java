/*
 * Shows one news article. It reads the article id and context from the launching intent and
 * fetches the detail JSON, or uses a stored copy when loading for the first time while offline. It
 * then fills in the title, time and author, an HTML body in a WebView, favourite and follow-tag
 * controls, and a related-articles list. loadView wires the views and the WebView client, then
 * calls loadData; whether the data comes from the cache or the detail API, it ends in
 * onBindDataToView, which also saves each fresh server response as the new cache. The shared
 * mParams carries the article id, app id and current action into every request, and the onStart
 * click handlers toggle favourite and follow state on the server, mirroring the result in
 * mHasCollect and mHasSubTag.
 */
package cn.com.sylenor.rtx.ui;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.RelateListAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.ShareDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.CommentItem;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.NewsDetailResult;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.ObjectResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.MJavascriptInterface;
import cn.com.sylenor.rtx.widget.MyWebViewClient;
import cn.com.sylenor.rtx.widget.PullToRefreshView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.http.RequestParams;

public class NewsDetailActivity2 extends CommonActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Comments from the last bound response; it is cleared and refilled on every bind, so it never
     * mixes two responses.
     */
    private final List<CommentItem> itemList = new ArrayList<CommentItem>();

    private ScrollView mScrollView;
    private WebView mWebView;
    private TextView mDtlTitle, mDtlTime, mDtlAuth, tvHelp, tvRelatedTitle;
    /**
     * Last parsed detail response, null until the first bind; the share dialog is built from
     * whatever it holds when first opened.
     */
    private NewsDetailResult mNewsDetailResult;
    private int veb_h = 0;
    private ImageView mLoading;
    private LinearLayout mLMask;
    private AnimationDrawable mAnim;
    /**
     * Request state shared by loadData, the related-list adapter and the favourite calls: news id,
     * app id, entry, home type id and the current list action.
     */
    private final QueryParams mParams = new QueryParams();
    private RelateListAdapter mRelateAdapter;
    private ShareDialog mShareDialog;
    /**
     * Raw article body as received, before indent removal; overLoading searches it to map a
     * clicked URL back to an article id.
     */
    private String BodyHtml;
    /**
     * Mirrors the server favourite state and decides whether the next star click sends type 1
     * (add) or type 2 (remove).
     */
    private boolean mHasCollect = false;
    /**
     * Mirrors whether the article's tag is followed and selects the cancel or subscribe endpoint
     * on the next click.
     */
    private boolean mHasSubTag = false;
    /**
     * Tag id sent with follow requests; stays 0 until a response carrying a tag name is bound.
     */
    int mSubscribeTagId = 0;
    private WebSettings settings;
    RecyclerView rvRelatedList;
    ImageView ivCollect;
    ImageView ivBack;
    LinearLayout linearCollect;
    LinearLayout linearShare;
    RelativeLayout rlTagLayout;
    LinearLayout linearTagLayout, linearRelatedContainer;
    TextView tvTagName, tvTagHint, mSortTitle;
    private boolean mIsPush;
    private String sortTitle = "全部";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail3);
        loadView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtils.cancel();
    }

    private void loadView() {
        // A missing extra gives news id 0 and app id 10.
        mParams.newsid = getIntent().getIntExtra("news_id", 0);
        mParams.appid = getIntent().getIntExtra("app_id", 10);
        mParams.entry = getIntent().getStringExtra("entry");
        mParams.homeTypeID = getIntent().getStringExtra("homeType_id");
        mIsPush = getIntent().getBooleanExtra("is_push", false);
        // getStringExtra returns null when the extra is absent, replacing the "全部" default; the
        // null check below skips setting the heading in that case.
        sortTitle = getIntent().getStringExtra("title");

        // 初始化主界面
        findViewById(R.id.iv_back).setOnClickListener(this);
        mScrollView = findViewById(R.id.sv_mainpanel);
        tvRelatedTitle = findViewById(R.id.tv_related_title);
        mDtlTitle = findViewById(R.id.tv_title);
        mDtlTime = findViewById(R.id.tv_time);
        mDtlAuth = findViewById(R.id.tv_author);
        mWebView = findViewById(R.id.web_content);
        mSortTitle = findViewById(R.id.tv_sort_title);
        tvTagName = findViewById(R.id.tv_tag_title);
        tvTagHint = findViewById(R.id.tv_star_hint);
        rlTagLayout = findViewById(R.id.rl_tag_layout);
        linearTagLayout = findViewById(R.id.linear_tag_layout);
        ivCollect = findViewById(R.id.iv_collect);
        ivBack = findViewById(R.id.iv_back);
        linearCollect = findViewById(R.id.linear_collect);
        linearShare = findViewById(R.id.linear_share);
        tvHelp = findViewById(R.id.tv_help);
        linearRelatedContainer = findViewById(R.id.linear_related_container);
        rvRelatedList = findViewById(R.id.rv_related_list);
        rvRelatedList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same mParams instance, so it sees the ids and action this
        // activity sets.
        mRelateAdapter = new RelateListAdapter(this, mParams);
        rvRelatedList.setAdapter(mRelateAdapter);

        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        //显示本地存储图片
        settings.setAllowFileAccess(true);
        if(sortTitle!=null){
            // "全部" (all) shows as an empty heading; any other category title is shown unchanged.
            mSortTitle.setText(sortTitle.equals("全部") ? "" : sortTitle);
        }
        //用于先加载文字，减少图片加载对UI线程占有时间，提高用户体验
        settings.setBlockNetworkImage(true);
        //强制http和https共存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // MyWebViewClient reports a finished page through onFinished and hands navigations to
        // overLoading with the target URL.
        mWebView.setWebViewClient(new MyWebViewClient(new MyWebViewClient.ResultCallback() {

            @Override
            public void onFinished() {
                // Images were blocked so the text renders first; now that the page has finished
                // they are unblocked, automatic loading is switched on if it was off, and the
                // loading mask and spinner are removed.
                settings.setBlockNetworkImage(false);
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
                mLMask.setVisibility(View.GONE);
                mAnim.stop();
            }

            @Override
            public void overLoading(String url) {
                // Finds the anchor in the stored body whose href equals the URL once backslashes
                // and double quotes are stripped (an href of \"abc\" compares as abc), then reads
                // its id attribute, stripped the same way, as the target news id.
                if (!TextUtils.isEmpty(BodyHtml)) {
                    Document doc = Jsoup.parse(BodyHtml);
                    Elements links = doc.body().getElementsByTag("a");
                    for (Element link : links) {
                        if (link.attr("href").replace("\\", "").replace("\"", "").equals(url)) {
                            String newsId = link.attr("id").replace("\\", "").replace("\"", "");
                            // An empty or non-numeric id makes parseInt throw; the exception is
                            // logged and no detail screen opens.
                            try {
                                NewsItem item = new NewsItem();
                                item.ID = Integer.parseInt(newsId);
                                item.entry = "";
                                item.homeTypeID = "";
                                //跳转到新闻详情界面
                                UIUtils.News.showNewsDetail(NewsDetailActivity2.this, item);
                            } catch (Exception e) {
                                Log.d("NewsDetail", "web Exception: " + e.toString());
                            }
                            // Only the first matching anchor is used, whether or not navigation
                            // succeeded.
                            break;
                        }
                    }
                }
            }
        }));
        mWebView.setFocusable(false);
        mLoading = findViewById(R.id.img_loading);
        // The loading ImageView's drawable must be an AnimationDrawable, or this cast throws.
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = findViewById(R.id.linear_mask);
        // The spinner runs until the page finishes or onBindDataToView reaches an error path.
        mAnim.start();
        // The INIT action is what allows loadData to fall back to the offline cache.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 添加事件处理
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is fixed at click time: 1 adds the favourite, 2 removes it.
                int type = mHasCollect ? 2 : 1;
                ApiByNews.SetFav(mParams.newsid, mParams.appid, type, new QueryCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        NewsResult res = GsonUtils.fromJson(result, NewsResult.class);
                        ToastUtils.showShort(res.Description);
                        EventBusBean bean = new EventBusBean();
                        bean.type = 22;
                        bean.newsId = mParams.newsid;
                        // The star and flag follow the requested type, not a re-read of the server
                        // state. The posted EventBusBean has type 22 and carries newsId and isFav
                        // to EventBus subscribers.
                        if (type == 1) {
                            ivCollect.setImageResource(R.mipmap.icon_star_sel);
                            mHasCollect = true;
                            bean.isFav = true;
                        } else {
                            ivCollect.setImageResource(R.mipmap.icon_star_nomal);
                            mHasCollect = false;
                            bean.isFav = false;
                        }
                        EventBus.getDefault().post(bean);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
        linearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog == null) {
                    // The dialog is created once with the result held at that moment; later
                    // rebinds do not replace the instance.
                    mShareDialog = new ShareDialog(mA, mNewsDetailResult);
                }
                mShareDialog.show();
            }
        });
        linearTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params;
                // The current follow state picks the endpoint: cancel when followed, subscribe
                // otherwise.
                if (mHasSubTag) {
                    params = new RequestParams(URLs.Users.CANCEL_SUB_ZX_URL);
                } else {
                    params = new RequestParams(URLs.Users.SUB_ZX_URL);
                }
                // Each follow request carries the bearer token, the imsi query parameter and the
                // tag id.
                params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
                params.addQueryStringParameter("imsi", ApiClient.getImsi());
                params.addQueryStringParameter("subscribeTagId", mSubscribeTagId);
                ApiClient.HttpPost(params, new QueryCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        ObjectResult result = GsonUtils.fromJson(res, ObjectResult.class);
                        ToastUtils.showLong(result.Description);
                        // The UI flips to the opposite of the state before the call, and then the
                        // flag is inverted. For example, a followed tag turns into white "+ 关注" on
                        // the blue background and mHasSubTag becomes false.
                        if (mHasSubTag) {
                            tvTagHint.setText("+ 关注");
                            tvTagHint.setTextColor(Color.WHITE);
                            linearTagLayout.setBackgroundResource(R.drawable.blue_round_bg2);
                        } else {
                            tvTagHint.setText("已关注");
                            tvTagHint.setTextColor(Color.GRAY);
                            linearTagLayout.setBackgroundResource(R.drawable.gray_round_bg2);
                        }
                        mHasSubTag = !mHasSubTag;
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
    }

    /**
     * 加载详细数据
     */
    private void loadData() {
        // The cached copy stands in only offline, so favourite, follow and comments come from the
        // server whenever it can be reached.
        if (mParams.act == UIUtils.LISTVIEW_ACTION_INIT && !NetworkUtils.isConnected()) {
            // With no cached copy, this falls through to the network request, even while offline.
            String cache = DbHelper.getInstance().GetNewsCache(mParams.newsid);
            if (cache != null) {
                // true marks the data as cached, so binding neither stores it again nor updates
                // AppContext.IsGag.
                onBindDataToView(cache, true);
                return;
            }
        }
        // The push flag from the intent is passed through to the detail request.
        ApiByNews.GetNewsDetail(mParams, mIsPush, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                onBindDataToView(result, false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 回复主题
     */
    private void SetComment(String content) {
        mParams.setMsg(content);
        ApiByNews.SetComment(mA, mParams, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                NewsDetailResult res = GsonUtils.fromJson(result, NewsDetailResult.class);
                ToastUtils.showLong(res.Description);
                // AUTO_REFRESH is not INIT, so the reload skips the offline cache and the new
                // comment list comes from the server.
                mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                loadData();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Parses a detail JSON string and binds it. The work is posted to a Handler tied to the
     * calling thread's looper, so it runs after the current message finishes. isCanche is true
     * when the string came from the local cache.
     */
    public void onBindDataToView(String result, final boolean isCanche) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    mNewsDetailResult = GsonUtils.fromJson(result, NewsDetailResult.class);
                    // A response that is not successful, or has a null ReturnValue, shows the
                    // server error and its Description, stops the spinner and leaves the mask
                    // visible as an error panel.
                    if (mNewsDetailResult.IsSuccess && mNewsDetailResult.ReturnValue != null) {

                        mDtlTitle.setText(Html.fromHtml(mNewsDetailResult.ReturnValue.Title));
                        // Every uppercase letter becomes a space, so an ISO-style "T" between the
                        // date and the time turns into a space.
                        mDtlTime.setText(mNewsDetailResult.ReturnValue.Publish_Time.replaceAll("[A-Z]", " "));
                        mDtlAuth.setText(mNewsDetailResult.ReturnValue.Auth);

                        BodyHtml = mNewsDetailResult.ReturnValue.TxtContent;
                        // 去除首行缩进
                        String html = removeTextIndent(BodyHtml);
                        // Loads the indent-free HTML with no base URL as UTF-8 text.
                        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        // Exposes the same HTML to page scripts under the name "imagelistener";
                        // this is registered again on every bind.
                        mWebView.addJavascriptInterface(new MJavascriptInterface(mA, html), "imagelistener");

                        // Any IsFav greater than 0 counts as a favourite.
                        if (mNewsDetailResult.ReturnValue.IsFav > 0) {
                            mHasCollect = true;
                            ivCollect.setImageResource(R.mipmap.icon_star_sel);
                        } else {
                            mHasCollect = false;
                            ivCollect.setImageResource(R.mipmap.icon_star_nomal);
                        }

                        // The tag row appears only when the response names a tag; otherwise it is
                        // hidden and the follow state is left unchanged.
                        if (mNewsDetailResult.ReturnValue.SubscribeTagName != null) {
                            rlTagLayout.setVisibility(View.VISIBLE);
                            tvTagName.setText(mNewsDetailResult.ReturnValue.SubscribeTagName);
                            mSubscribeTagId = mNewsDetailResult.ReturnValue.SubscribeTagId;
                            if (mNewsDetailResult.ReturnValue.IsSubscribeTag) {
                                tvTagHint.setText("已关注");
                                tvTagHint.setTextColor(Color.GRAY);
                                linearTagLayout.setBackgroundResource(R.drawable.gray_round_bg2);
                                mHasSubTag = true;
                            } else {
                                tvTagHint.setText("+ 关注");
                                tvTagHint.setTextColor(Color.WHITE);
                                linearTagLayout.setBackgroundResource(R.drawable.blue_round_bg2);
                                mHasSubTag = false;
                            }
                        } else {
                            rlTagLayout.setVisibility(View.GONE);
                        }

                        itemList.clear();
                        if (mNewsDetailResult.ReturnValue.CommentList != null) {
                            itemList.addAll(mNewsDetailResult.ReturnValue.CommentList);
                        }
                        // The related section is hidden when the list is null or empty.
                        if (mNewsDetailResult.ReturnValue.RelatedList != null && mNewsDetailResult.ReturnValue.RelatedList.size() > 0) {
                            mRelateAdapter.setData(mNewsDetailResult.ReturnValue.RelatedList);
                            linearRelatedContainer.setVisibility(View.VISIBLE);
                        } else {
                            linearRelatedContainer.setVisibility(View.GONE);
                        }

                        // Only fresh server data updates the global gag flag and overwrites the
                        // cache entry for this news id.
                        if (!isCanche) {
                            AppContext.IsGag = mNewsDetailResult.ReturnValue.IsGag > 0;
                            DbHelper.getInstance().SetNewsCache(mParams.newsid, result);
                        }
                    } else {
                        UIUtils.Users.ShowErrorMessage(mA, mNewsDetailResult);
                        tvHelp.setText(mNewsDetailResult.Description);
                        mAnim.stop();
                        mLoading.setVisibility(View.GONE);
                        mLMask.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception, such as malformed JSON or a null Publish_Time, shows a
                    // generic load-error text. This path does not change the mask's visibility.
                    Log.d("NewsDetail", "Exception2: " + e.toString());
                    tvHelp.setText("加载异常...");
                    mAnim.stop();
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // In loadView this activity is set as the listener only for iv_back; the share and favour
        // cases respond only on views that have this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(mA, mNewsDetailResult);
                }
                mShareDialog.show();
                break;
            case R.id.btn_favor:
                // Sends favourite type 0 with no result callback, so the star icon and mHasCollect
                // are not updated.
                ApiByNews.SetFav(mParams.newsid, mParams.appid, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The REFRESH action bypasses the offline cache, so a pull always re-requests the server.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        loadData();
    }

    /**
     * 去除首行缩进
     */
    private String removeTextIndent(String html) {
        // Rewrites every text-indent declaration in inline styles to 0 and returns the whole
        // document as Jsoup serialises it, including its html, head and body wrappers. The regex
        // needs a trailing semicolon: "text-indent: 2em;" becomes "text-indent: 0;", but a final
        // declaration without a semicolon stays unchanged.
        Document document = Jsoup.parse(html);
        Elements paragraphs = document.select("[style*=text-indent]");
        for (Element paragraph : paragraphs) {
            String styleAttribute = paragraph.attr("style");
            String modifiedStyleAttribute = styleAttribute.replaceAll("text-indent:\\s*\\S+;", "text-indent: 0;");
            paragraph.attr("style", modifiedStyleAttribute);
        }
        return document.outerHtml();
    }
}
