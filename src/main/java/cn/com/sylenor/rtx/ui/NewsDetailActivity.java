/*
 * Shows one news article. It reads the news id and related settings from the launching intent,
 * loads the article detail, and fills in the title, time, author, HTML body, favourite state,
 * comments and related articles. On the first load with no network, a locally cached copy is used;
 * otherwise the detail comes from the server. One shared QueryParams object carries the id, app
 * id, current action and comment page into every request, and the action set before loadData
 * decides whether the cache may be used. Pull-down reloads the whole detail, pull-up fetches the
 * next comment page and merges it in, and posting a comment reloads the detail afterwards.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.CommentListAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.DialogByComment;
import cn.com.sylenor.rtx.dialog.ShareDialog;
import cn.com.sylenor.rtx.interfaces.DialogCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.CommentItem;
import cn.com.sylenor.rtx.models.CommentResult;
import cn.com.sylenor.rtx.models.NewsDetailResult;
import cn.com.sylenor.rtx.models.NewsItem;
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

/**
 * 文章详情
 */
public class NewsDetailActivity extends CommonActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Renders the article's HTML body. Its height is saved in veb_h the first time the large-font
     * toggle turns on.
     */
    private WebView mWebView;

    private TextView mDtlTitle;
    private TextView mDtlTime;
    private TextView mDtlAuth;
    private TextView tvComment;

    /**
     * Container rebuilt on each bind, with one inflated row per related article.
     */
    private LinearLayout linear_related;

    private PullToRefreshView refNews;

    private CheckBox btn_favor;
    private CheckBox mComment;

    /**
     * Loading animation started at the end of loadView and stopped when the page finishes or
     * binding throws.
     */
    private AnimationDrawable mAnim;
    /**
     * Overlay that covers the content until the WebView reports its page has finished.
     */
    private LinearLayout mLMask;

    /**
     * Created on the first share tap and reused afterwards, so it keeps the detail result present
     * at that moment.
     */
    private ShareDialog mShareDialog;

    /**
     * Backing list of the comment adapter. Each detail bind replaces it, and each pull-up page is
     * merged into it.
     */
    private final List<CommentItem> itemList = new ArrayList<>();
    private CommentListAdapter mAdapter;

    private NewsDetailResult mNewsDetailResult;
    /**
     * Height captured the first time large font is switched on; 0 means nothing has been captured
     * yet.
     */
    private int veb_h = 0;
    private WebSettings settings;
    /**
     * Request parameters shared by every API call in this screen. Its act and iPage fields change
     * per request.
     */
    private final QueryParams mParams = new QueryParams();
    private String BodyHtml;

    private ScrollView mScrollView;
    private TextView tvRelatedTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);

        loadView();

    }

    /**
     * Missing extras fall back to news id 0 and app id 10. The mask and animation are assigned
     * before loadData runs, because the WebView client's onFinished callback uses both.
     */
    private void loadView() {

        mParams.newsid = getIntent().getIntExtra("news_id", 0);
        mParams.appid = getIntent().getIntExtra("app_id", 10);
        mParams.entry = getIntent().getStringExtra("entry");
        mParams.homeTypeID = getIntent().getStringExtra("homeType_id");

        findViewById(R.id.iv_back).setOnClickListener(this);

        refNews = findViewById(R.id.main_pull_refresh_view);
        refNews.setOnHeaderRefreshListener(this);
        refNews.setOnFooterRefreshListener(this);

        mScrollView = findViewById(R.id.sv_mainpanel);
        linear_related = findViewById(R.id.linear_related);

        tvComment = findViewById(R.id.tv_comment);
        tvRelatedTitle = findViewById(R.id.tv_related_title);
        mDtlTitle = findViewById(R.id.tv_title);
        mDtlTime = findViewById(R.id.tv_time);
        mDtlAuth = findViewById(R.id.tv_author);
        mWebView = findViewById(R.id.web_content);

        mComment = findViewById(R.id.btn_comment);
        mComment.setOnClickListener(this);

        findViewById(R.id.iv_share).setOnClickListener(this);

        CheckBox btn_pos = findViewById(R.id.btn_postion);
        btn_pos.setOnClickListener(this);

        btn_favor = findViewById(R.id.btn_favor);
        btn_favor.setOnClickListener(this);

        CheckBox btn_font = findViewById(R.id.btn_font);

        settings = mWebView.getSettings();
        // JavaScript is needed for the image interface added on bind. Network images stay blocked
        // until the client's onFinished re-enables them.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBlockNetworkImage(true);//禁止加载网络图片

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new MyWebViewClient(new MyWebViewClient.ResultCallback() {

            @Override
            public void overLoading(String url) {
            }

            // Unblocks network images, turns on automatic image loading if it is off, then hides
            // the mask and stops the animation.
            @Override
            public void onFinished() {
                settings.setBlockNetworkImage(false);//显示加载网络图片

                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
                mLMask.setVisibility(View.GONE);
                mAnim.stop();
            }
        }));

        mWebView.setFocusable(false);
        //checkbox状态改变时调用
        btn_font.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the first check stores the current height, say 800 px, then sets 150%
                // text and MATCH_PARENT height. Unchecking sets 100% text and restores 800 px.
                // Later toggles always restore that first captured height.
                if (isChecked) {
                    if (veb_h == 0)
                        veb_h = mWebView.getHeight();

                    settings.setTextZoom(150);
                    LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                    l1.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    mWebView.setLayoutParams(l1);
                } else {
                    settings.setTextZoom(100);
                    mWebView.refreshDrawableState();

                    LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                    l2.height = veb_h;
                    mWebView.setLayoutParams(l2);
                }
            }
        });

        ImageView mLoading = findViewById(R.id.img_loading);
        mAnim = (AnimationDrawable) mLoading.getDrawable();

        mLMask = findViewById(R.id.linear_mask);

        // The adapter shares itemList, so list changes appear only after notifyDataSetChanged.
        ListView mListView = findViewById(R.id.list_news);
        mListView.setFocusable(false);
        mAdapter = new CommentListAdapter(mA, itemList);
        mListView.setAdapter(mAdapter);

        mAnim.start();

        // The INIT action is the only one that lets loadData use the offline cache.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
        loadData();
    }

    /**
     * Example: on INIT while offline with a cached entry, the cached JSON is bound and no request
     * is made. On a cache miss, or for any other action, the server request is sent even when
     * offline.
     */
    private void loadData() {

        // The cached copy stands in only offline, so the favourite and comments come from the server
        // whenever it can be reached.
        if (mParams.act == UIUtils.LISTVIEW_ACTION_INIT && !NetworkUtils.isConnected()) {
            String result = DbHelper.getInstance().GetNewsCache(mParams.newsid);
            if (result != null) {
                onBindDataToView(result, true);
                return;
            }
        }


        // Results from the network are bound as not cached. Whatever the outcome, onFinished ends
        // any header refresh animation.
        ApiByNews.GetNewsDetail(mParams, false, new QueryCallBack() {

            @Override
            public void onSuccess(String result) {
                onBindDataToView(result, false);
            }

            @Override
            public void onFinished() {
                refNews.onHeaderRefreshComplete();
            }
        });
    }


    /**
     * On success, shows the server's Description and reloads the detail with AUTO_REFRESH. That
     * action bypasses the cache check, so the rebuilt comment list comes from the server.
     */
    private void SetComment(String pContetn) {
        mParams.setMsg(pContetn);
        ApiByNews.SetComment(mA, mParams, new QueryCallBack() {

            @Override
            public void onSuccess(String result) {
                NewsDetailResult mResult = GsonUtils.fromJson(result, NewsDetailResult.class);
                ToastUtils.showLong(mResult.Description);

                mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                loadData();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the comment page given by mParams.iPage. A response whose IsSuccess is false leaves
     * the list unchanged.
     */
    void GetCommentList() {

        ApiByNews.GetCommentList(mParams, new QueryCallBack() {

            @Override
            public void onSuccess(String result) {
                CommentResult mResult = GsonUtils.fromJson(result, CommentResult.class);
                if (!mResult.IsSuccess) {
                    return;
                }

                // Each incoming comment is added only if no existing item has the same ID, so
                // overlapping pages never show a row twice.
                for (CommentItem item : mResult.ReturnValue.data) {
                    boolean addrow = true;
                    for (CommentItem item2 : itemList) {
                        if (item2.ID == item.ID) {
                            addrow = false;
                            break;
                        }
                    }

                    if (addrow) {
                        itemList.add(item);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }


            @Override
            public void onFinished() {
                // Stops the pull-up indicator whether the request succeeded or not.
                refNews.onFooterRefreshComplete();
            }

        });

    }


    /**
     * Posts the work through a Handler tied to the calling thread's looper. Any exception,
     * including a parse failure, stops the animation, hides the mask and shows a short toast.
     */
    public void onBindDataToView(final String result, final boolean isCanche) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                try {
                    mNewsDetailResult = GsonUtils.fromJson(result, NewsDetailResult.class);

                    if (mNewsDetailResult.IsSuccess) {
                        mDtlTitle.setText(UIUtils.GetFromHtml(mNewsDetailResult.ReturnValue.Title));
                        // Each uppercase ASCII letter is replaced with a space, so a "T" between
                        // the date and time parts becomes a space.
                        mDtlTime.setText(mNewsDetailResult.ReturnValue.Publish_Time.replaceAll("[A-Z]", " "));
                        mDtlAuth.setText(mNewsDetailResult.ReturnValue.Auth);

                        BodyHtml = mNewsDetailResult.ReturnValue.TxtContent;

                        // 载入HTML数据
                        mWebView.loadDataWithBaseURL(null, BodyHtml, "text/html", "utf-8", null);

                        // Script in the loaded page reaches this object under the name
                        // "imagelistener". It receives the same body HTML.
                        mWebView.addJavascriptInterface(new MJavascriptInterface(mA, BodyHtml), "imagelistener");

                        // setChecked does not fire the click listener, so restoring the favourite
                        // state sends no SetFav request.
                        btn_favor.setChecked(mNewsDetailResult.ReturnValue.IsFav > 0);

                        // The list is fully replaced, which discards any pages added by pull-up.
                        itemList.clear();
                        itemList.addAll(mNewsDetailResult.ReturnValue.CommentList);
                        mAdapter.notifyDataSetChanged();

                        // INVISIBLE keeps the header's space in the layout, unlike GONE.
                        tvComment.setVisibility(itemList.size() > 0 ? View.VISIBLE : View.INVISIBLE);

                        // A null or empty related list hides the section title. removeAllViews
                        // keeps reloads from stacking duplicate rows.
                        if (mNewsDetailResult.ReturnValue.RelatedList != null && mNewsDetailResult.ReturnValue.RelatedList.size() > 0) {
                            tvRelatedTitle.setVisibility(View.VISIBLE);

                            linear_related.removeAllViews();
                            for (final NewsItem mod : mNewsDetailResult.ReturnValue.RelatedList) {

                                View view = LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.news_list_item_easy,
                                        null);

                                TextView tvTitle = view.findViewById(R.id.tv_title);
                                tvTitle.setText(UIUtils.GetFromHtml(mod.Title));

                                view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UIUtils.News.showNewsDetail(mA, mod);
                                    }
                                });

                                linear_related.addView(view);
                            }
                        } else {
                            tvRelatedTitle.setVisibility(View.GONE);
                        }

                        // Only network results update the gag flag and rewrite the cache. A cached
                        // bind keeps the current AppContext.IsGag.
                        if (!isCanche) {
                            AppContext.IsGag = mNewsDetailResult.ReturnValue.IsGag > 0;
                            DbHelper.getInstance().SetNewsCache(mParams.newsid, result);
                        }

                        // When the user is gagged, the comment button is hidden.
                        mComment.setVisibility(AppContext.IsGag ? View.INVISIBLE : View.VISIBLE);

                    } else {
                        UIUtils.Users.ShowErrorMessage(mA, mNewsDetailResult);
                    }
                } catch (Exception e) {
                    mAnim.stop();
                    mLMask.setVisibility(View.GONE);
                    ToastUtils.showShort("加载异常...");
                }

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_postion:
                // Scrolls so the comment header reaches the top. The scroll runs in a later
                // message-loop turn, not inside the click.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, tvComment.getTop());
                    }
                });

                break;

            case R.id.iv_back:
                finish();
                break;


            case R.id.iv_share:
                // Built once; later taps show the same dialog with the detail captured at
                // creation.
                if (mShareDialog == null)
                    mShareDialog = new ShareDialog(mA, mNewsDetailResult);

                mShareDialog.show();
                break;
            case R.id.btn_comment:
                // The ok callback posts the entered text as a comment, then cancels the dialog.
                new DialogByComment(mA, new DialogCallBack() {

                    @Override
                    public void ok(Dialog dialog, String contetn) {
                        SetComment(contetn);
                        dialog.cancel();
                    }

                    @Override
                    public void onCancle() {

                    }
                });

                break;

            case R.id.btn_favor:
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state: 1 to add the favourite, 2 to remove it.
                int mStatus = btn_favor.isChecked() ? 1 : 2;
                ApiByNews.SetFav(mParams.newsid, mParams.appid, mStatus);
                break;

        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // REFRESH is not INIT, so the pull-down always goes to the server.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        loadData();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mParams.setAction(UIUtils.LISTVIEW_ACTION_SCROLL);
        // Pages are counted as 10 comments each, using integer division. With 25 comments loaded,
        // the request is page 1 + 25/10 = 3; with 20 loaded, it is also page 3.
        mParams.iPage = 1 + itemList.size() / 10;
        GetCommentList();
    }
}
