/*
 * Shows a list of news items and an auto-advancing image carousel built from the same items,
 * loaded either from a local cache or from the news API. initData chooses between cache and
 * network, and onBindDataToView parses the JSON reply on a looper thread. It then refills the list
 * adapter, the carousel pages and the row of dots, and writes network replies back to the cache. A
 * single-thread scheduler started in onStart advances currentItem every five seconds and posts to
 * handler, which moves the ViewPager. onPageSelected keeps currentItem, the caption and the
 * focused dot in step when the user swipes. A status-300 reply leaves a mask with a tip that
 * reloads on tap, and pull-to-refresh also reloads.
 */
package cn.com.sylenor.rtx.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.MyPagerAdapter;
import cn.com.sylenor.rtx.adapters.NewsListAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.MyListView;
import cn.com.sylenor.rtx.widget.PullToRefreshView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

public class NewsPage01 extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refNews;
    /**
     * mDots holds one dot view per carousel page, added in the same loop as listViews, so dot i
     * belongs to page i.
     */
    private LinearLayout mDots, mLMask;
    private ImageView mLoading;
    private AnimationDrawable mAnim;
    private TextView mTip, tv_title;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Each entry is an inflated picture view tagged with its NewsItem; the pager adapter, the page
     * listener and ViewPagerTask all read this one list.
     */
    private final List<View> listViews = new ArrayList<>(); // 图片组
    private MyPagerAdapter myAdapter;
    private ViewPager myViewPager;
    private MyListView lvNews;
    /**
     * Written both by ViewPagerTask on the scheduler thread and by onPageSelected when a page is
     * shown.
     */
    private int currentItem = 0; // 当前图片的索引号
    /**
     * Carries the app id, page number and action; the action decides in IsReadCache whether the
     * cache may be used.
     */
    private final QueryParams mParams = new QueryParams();
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment; ViewPagerTask only sends empty messages here so the ViewPager itself is moved on
     * that thread, not on the scheduler thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myViewPager.setCurrentItem(currentItem);
        }
    };

    @Override
    public View initView() {
        View myView = mInflater.inflate(R.layout.fragment_news_tab01, null, false);
        x.view().inject(NewsPage01.this, myView);
        refNews = myView.findViewById(R.id.main_pull_refresh_view);
        refNews.setOnHeaderRefreshListener(this);
        mLoading = myView.findViewById(R.id.img_loading);
        // The drawable of img_loading must be an AnimationDrawable, or this cast throws.
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = myView.findViewById(R.id.linear_mask);
        mTip = myView.findViewById(R.id.tv_help);
        mLMask.setOnClickListener(this);
        lvNews = myView.findViewById(R.id.list_news);
        myViewPager = myView.findViewById(R.id.wiew_pager);
        tv_title = myView.findViewById(R.id.tv_title);
        TextView tvMore = myView.findViewById(R.id.tv_more);
        mDots = myView.findViewById(R.id.linear_dot);
        tvMore.setOnClickListener(this);
        // The adapter is given listViews itself, so clearing and refilling that list and calling
        // notifyDataSetChanged updates the pages without a new adapter.
        myAdapter = new MyPagerAdapter(listViews);
        myViewPager.setAdapter(myAdapter);
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentItem = arg0;
                // Before the first bind there are no pages and no tags to read.
                if (listViews.size() == 0) return;
                NewsItem item = (NewsItem) listViews.get(arg0).getTag();
                tv_title.setText(StringUtils.filterHtml(item.Title));
                // Relies on mDots having a child for every page, which the bind loop ensures;
                // selecting page 2 of 4 focuses dot 2 and resets dots 0, 1 and 3.
                for (int i = 0; i < listViews.size(); i++) {
                    if (i == arg0) {
                        mDots.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        mDots.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }
        });
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a row whose title view carries a NewsItem tag opens anything; the title
                // turns gray so an opened item stays marked.
                TextView tv = view.findViewById(R.id.tv_title); // 获取容器中标题控件
                NewsItem item = (NewsItem) tv.getTag(); // 获取标签中的数据
                if (item != null) {
                    tv.setTextColor(Color.GRAY);
                    UIUtils.News.showNewsDetail(mContext, item);
                }
            }
        });
        lvNews.setFocusable(false);
        mParams.setAppid(2005);
        mAnim.start();
        return myView;
    }

    /**
     * True when offline or while the action is still INIT; a pull-to-refresh sets REFRESH, so the
     * cache is skipped when connected but still read when offline.
     */
    public boolean IsReadCache() {
        boolean IsNetErr = !NetworkUtils.isConnected();
        return IsNetErr || mParams.act == UIUtils.LISTVIEW_ACTION_INIT;
    }

    @Override
    public void initData() {
        mTip.setText("");
        // Every load starts again from page 1.
        mParams.iPage = 1;
        //读取缓存
        boolean IsCache = IsReadCache();
        if (IsCache) {
            String strCache = DbHelper.getInstance().GetAppCache(GetKeyId());
            if (strCache != null) {
                onBindDataToView(true, strCache);
                refNews.onHeaderRefreshComplete();
                return;
            }
        }
        ApiByNews.GetNewsList(mParams, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // toString() here belongs to the anonymous callback, not to the fragment.
                LogHelper.d(toString() + " " + result);
                onBindDataToView(false, result);
            }

            @Override
            public void onFinished() {
                // Ends the pull-to-refresh header animation.
                refNews.onHeaderRefreshComplete();
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String msg) {
                // Shown on the mask while it is up; tapping it retries.
                mTip.setText(msg + "\n请重试");
                mTip.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binding is posted to a Handler on the calling thread's looper. Any exception while parsing
     * or binding is caught and ignored, so the views keep whatever state they had reached.
     */
    public void onBindDataToView(boolean IsCache, String result) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    NewsResult oEntity = GsonUtils.fromJson(result, NewsResult.class);
                    // 300 shows the reply's description on the mask, 0 is a successful list, and
                    // any other code goes to ShowErrorMessage.
                    switch (oEntity.StatusCode) {
                        case 300:
                            mTip.setText(oEntity.Description);
                            mTip.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.GONE);
                            mLMask.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            // Cached data older than defaultCacheTimer, by its RetTimer, starts an
                            // AUTO_REFRESH load; that action fails the INIT test, so the API is
                            // used when online, while the cached list below is still bound and
                            // stays visible meanwhile.
                            if (IsCache) {
                                long iTime = oEntity.getRetTimer();
                                boolean IsDiff = StringUtils.Diff_Timer(mContext, iTime, UIUtils.defaultCacheTimer);//判断是否大于3分钟
                                if (IsDiff) {
                                    mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                                    initData();
                                }
                            } else {
                                // Only network replies are serialized and stored, under the key
                                // from GetKeyId.
                                String strCache = GsonUtils.toJson(oEntity);
                                DbHelper.getInstance().SetAppCache(GetKeyId(), strCache);
                            }
                            List<NewsItem> itemArr = oEntity.ReturnValue.data;
                            NewsListAdapter adp = new NewsListAdapter(getActivity(), itemArr, 0);
                            lvNews.setAdapter(adp);
                            // Pages and dots are cleared together so their indexes stay aligned
                            // with itemArr.
                            listViews.clear();
                            mDots.removeAllViews();
                            for (NewsItem item : itemArr) {
                                LinearLayout lay = (LinearLayout) View.inflate(getActivity(), R.layout.item_dot, null);
                                // 14 by 14 with a left margin of 5, all in pixels, since
                                // LayoutParams takes raw pixel values.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
                                lp.leftMargin = 5;
                                lay.setLayoutParams(lp);
                                mDots.addView(lay);
                                // 将图片装载到数组中
                                View v = mInflater.inflate(R.layout.item_pic, null);
                                ImageView pic = v.findViewById(R.id.pic);
                                String url = item.ImgUrl;
                                // xUtils loads the image from the URL into the view
                                // asynchronously.
                                x.image().bind(pic, url);
                                v.setTag(item);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIUtils.News.showNewsDetail(mContext, item);
                                    }
                                });
                                listViews.add(v);
                            }
                            // Focus and caption start on item 0 here, because onPageSelected only
                            // updates them when the page changes.
                            if (listViews.size() > 0) {
                                mDots.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
                                tv_title.setText(StringUtils.filterHtml(itemArr.get(0).Title));
                            }
                            myAdapter.notifyDataSetChanged();
                            // The mask is hidden only on a status-0 reply.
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
    public void onStart() {
        // A new executor is made on each start, because onStop shuts the old one down and a
        // shut-down executor takes no new tasks; the first tick comes after 1 second, then every
        // 5.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService
                .scheduleAtFixedRate(new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // After shutdown the periodic ViewPagerTask does not run again.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // With REFRESH as the action, IsReadCache reads the cache only when offline.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        initData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_more) {
            // Uses the same app id 2005 that initView puts into mParams.
            UIUtils.News.showNewsMore(getActivity(), 2005, "热点聚焦");
        } else if (id == R.id.tv_help || id == R.id.linear_mask) {
            mAnim.start();
            mTip.setText("");
            mLoading.setVisibility(View.VISIBLE);
            mLMask.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * Only advances the index on the scheduler thread and wraps it, so with 4 pages index 3 goes
     * to 0; with 0 or 1 page it does nothing.
     */
    private class ViewPagerTask implements Runnable {
        public void run() {
            if (listViews == null) return;
            if (listViews.size() <= 1) return;
            currentItem = (currentItem + 1) % listViews.size();
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Fixed key under which this page's reply is cached in DbHelper.
     */
    public int GetKeyId() {
        return 200501;
    }
}
