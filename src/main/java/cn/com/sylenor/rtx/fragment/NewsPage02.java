/*
 * Shows news grouped by app. Each group gets a header row with a more link and then its items; the
 * first group's items use the full layout with abstract, author and time, and later groups use a
 * compact layout. The type id comes from the arguments set by newInstance and serves both as
 * request parameter and as cache key. initData reads the cache only while the action is still INIT
 * and otherwise calls the API. onBindDataToView parses the reply, rebuilds the content layout and
 * stores network replies. A status-300 reply shows a tip on the mask, and tapping the mask or
 * pulling down reloads.
 */
package cn.com.sylenor.rtx.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsRtpResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.PullToRefreshView;

import com.blankj.utilcode.util.GsonUtils;

import java.util.List;

import org.xutils.x;

public class NewsPage02 extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Bundle keys for the arguments written by newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private PullToRefreshView refNews;
    private LinearLayout mLayNews;
    private LinearLayout mLMask;
    private ImageView mLoading;
    private AnimationDrawable mAnim;
    private TextView mTip;
    private final QueryParams mParams = new QueryParams();

    /**
     * The values go into the fragment's arguments Bundle so they survive re-creation of the
     * fragment; initView reads the type id back.
     */
    public static NewsPage02 newInstance(String param1, int TypeID) {
        NewsPage02 fragment = new NewsPage02();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, TypeID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View myView = mInflater.inflate(R.layout.fragment_news_tab02, null, false);
        x.view().inject(NewsPage02.this, myView);
        refNews = myView.findViewById(R.id.main_pull_refresh_view);
        refNews.setOnHeaderRefreshListener(this);
        mLayNews = myView.findViewById(R.id.main_content);
        mLoading = myView.findViewById(R.id.img_loading);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = myView.findViewById(R.id.linear_mask);
        mTip = myView.findViewById(R.id.tv_help);
        mLMask.setOnClickListener(this);
        mAnim.start();
        // The mask and animation stay up until onFinished of the first request hides them.
        mLMask.setVisibility(View.VISIBLE);
        // getArguments() must be non-null, so the fragment has to be made through newInstance; a
        // missing type id falls back to 2.
        mParams.TypeID = getArguments().getInt(ARG_PARAM2, 2);
        return myView;
    }

    @Override
    public void initData() {
        // Unlike NewsPage01, the cache is read only for the INIT action, whether or not the
        // network is up.
        if (mParams.act == UIUtils.LISTVIEW_ACTION_INIT) {
            String strCache = DbHelper.getInstance().GetAppCache(mParams.TypeID);
            if (strCache != null) {
                onBindDataToView(true, strCache);
                return;
            }
        }
        // Whatever the reply, onFinished stops the animation, hides the mask and ends the refresh
        // header.
        ApiByNews.GetNewsTabs(mParams, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                onBindDataToView(false,result);
            }

            @Override
            public void onFinished() {
                mAnim.stop();
                mLMask.setVisibility(View.GONE);
                refNews.onHeaderRefreshComplete();
            }
        });
    }

    public void onBindDataToView(boolean IsCache, String result) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    NewsRtpResult oEntity = GsonUtils.fromJson(result, NewsRtpResult.class);
                    switch (oEntity.StatusCode) {
                        case 300:
                            mTip.setText(oEntity.Description);
                            // Showing the mask 200 ms later puts it back if onFinished hides it in
                            // that time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTip.setVisibility(View.VISIBLE);
                                    mLoading.setVisibility(View.GONE);
                                    mLMask.setVisibility(View.VISIBLE);
                                }
                            },200);
                            break;
                        case 0:
                            // A cached reply older than defaultCacheTimer switches the action to
                            // AUTO_REFRESH, which fails the INIT check, so initData goes to the
                            // API while the cached content below is still shown.
                            if (IsCache) {
                                long iTime = oEntity.getRetTimer();
                                boolean IsDiff = StringUtils.Diff_Timer(mContext, iTime, UIUtils.defaultCacheTimer);//判断是否大于3分钟
                                if (IsDiff) {
                                    mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                                    initData();
                                }
                            }else{
                                String strCache = GsonUtils.toJson(oEntity);
                                DbHelper.getInstance().SetAppCache(mParams.TypeID, strCache);
                            }
                            List<NewsRtpResult.ReturnValueBean> oList = oEntity.ReturnValue;
                            // A null group list returns before clearing, so the previous content
                            // and mask state stay as they were.
                            if (oList == null) return;
                            mLayNews.removeAllViews();
                            // idx counts groups, not items: with 3 groups of 2 items, the first
                            // group's 2 items get the full layout and the other 4 the compact one.
                            int idx = 0;
                            for (final NewsRtpResult.ReturnValueBean item : oList) {
                                View vw = mInflater.inflate(R.layout.news_list_item_apptitle, null);
                                TextView mv = vw.findViewById(R.id.tv_title);
                                mv.setText(item.AppName);
                                mv.setTag(item.AppID);
                                vw.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtils.News.showNewsMore(mContext, item.AppID, item.AppName);
                                    }
                                });
                                mLayNews.addView(vw);
                                // item.Data must be non-null; otherwise the exception is caught
                                // and binding stops with the groups added so far.
                                for (final NewsItem data : item.Data) {
                                    View v = null;
                                    if (idx == 0) {
                                        v = mInflater.inflate(R.layout.news_list_item, null);
                                        ((TextView)v.findViewById(R.id.tv_remarks)).setText(data.Abstract);
                                        ((TextView)v.findViewById(R.id.tv_author)).setText(data.Auth);
                                        ((TextView)v.findViewById(R.id.tv_time)).setText(data.ShowTime);
                                    } else {
                                        v = mInflater.inflate(R.layout.news_list_item_easy, null);
                                    }
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    // The list shows the title through GetFromHtml; a click
                                    // replaces it with the filterHtml text and turns it gray to
                                    // mark it as read.
                                    tvTitle.setText(UIUtils.GetFromHtml(data.Title));
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            tvTitle.setText(StringUtils.filterHtml(data.Title));
                                            tvTitle.setTextColor(Color.GRAY);
                                            UIUtils.News.showNewsDetail(mContext, data);
                                        }
                                    });
                                    mLayNews.addView(v);
                                }
                                idx++;
                            }
                            mLMask.setVisibility(View.GONE);
                            break;
                        default:
                            UIUtils.Users.ShowErrorMessage(getActivity(), oEntity);
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // REFRESH fails the INIT check, so pull-to-refresh always calls the API.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        initData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Same reload path as the mask in NewsPage01: restart the animation, clear the tip, show
        // the mask, then load.
        if (id == R.id.tv_help || id == R.id.linear_mask) {
            mAnim.start();
            mTip.setText("");
            mLoading.setVisibility(View.VISIBLE);
            mLMask.setVisibility(View.VISIBLE);
            initData();
        }
    }
}
