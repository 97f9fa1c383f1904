/*
 * Shows a searchable, pull-to-refresh list of news items for the app id passed in the launching
 * intent, and opens a detail screen for a tapped item. Submitting a search, clearing the query,
 * pulling down and pulling up all write keys, action and page into the one shared QueryParams and
 * then call loadData. loadData sends those params through ApiByNews.GetNewsList. The response
 * either replaces or extends the shared itemList that the adapter draws from, and its onFinished
 * callback hides the loading mask and ends both list animations.
 */
package cn.com.sylenor.rtx.ui;

import MyRefreshListView.PullToRefreshSwipeMenuListView;
import MyRefreshListView.pulltorefresh.interfaces.IXListViewListener;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.NewsListAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity
        extends CommonActivity
        implements View.OnClickListener, IXListViewListener
{

    private PullToRefreshSwipeMenuListView lvNews;
    private NewsListAdapter mAdapter;
    /**
     * Backing list handed to NewsListAdapter, which is refreshed in place with
     * notifyDataSetChanged; this instance must stay the same and only be cleared or appended.
     */
    private final List<NewsItem> itemList = new ArrayList<>();
    /**
     * Single query state used by every load. loadData reads it at call time, so callers set keys,
     * action and page before calling.
     */
    private final QueryParams mParams = new QueryParams();
    private LinearLayout mLMask;
    private TextView mTip;
    private ImageView mLoading;
    private LinearLayout focus;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        initView();
    }

    private void initView()
    {
        // Falls back to app id 10 when the intent carries no app_id extra.
        mParams.appid = getIntent().getIntExtra("app_id", 10);
        findViewById(R.id.iv_close).setOnClickListener(this);
        focus = findViewById(R.id.focus);

        SearchView mSearchView = findViewById(R.id.sv_search);
        mSearchView.setSubmitButtonEnabled(true);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Returning false lets the SearchView also run its default submit handling.
                mParams.setKeys(s);
                mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                mLoading.setVisibility(View.VISIBLE);
                mLMask.setVisibility(View.VISIBLE);
                loadData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Only clearing the text reloads, giving the unfiltered list; typing non-empty
                // text does nothing until submit.
                if (ObjectUtils.isEmpty(s))
                {
                    mParams.setKeys("");
                    mLoading.setVisibility(View.VISIBLE);
                    mLMask.setVisibility(View.VISIBLE);
                    mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                    loadData();
                }
                return false;
            }
        });

        // The query listeners above use mLoading and mLMask, which are assigned only here; they
        // run on later user input, after initView has returned.
        mLoading = findViewById(R.id.img_loading);
        AnimationDrawable mAnim = (AnimationDrawable) mLoading.getDrawable();

        mLMask = findViewById(R.id.linear_mask);
        mTip = findViewById(R.id.tv_help);
        lvNews = findViewById(R.id.list_news);
        lvNews.setPullRefreshEnable(true);
        lvNews.setPullLoadEnable(true);
        lvNews.setXListViewListener(this);
        mAdapter = new NewsListAdapter(this, itemList, 0);
        lvNews.setAdapter(mAdapter);

        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The item is read from the tag on the row's title view, and rows without a tag
                // are ignored; greying the title marks the item as opened.
                TextView content = view.findViewById(R.id.tv_title);
                NewsItem item = (NewsItem) content.getTag();
                if (item != null)
                {
                    content.setTextColor(Color.GRAY);
                    UIUtils.News.showNewsDetail(mA, item);
                }
            }
        });
        mAnim.start();
        // The first load uses the app id set above with the default page and action in mParams.
        loadData();
    }

    public void loadData()
    {
        mTip.setText("");
        // The adapter receives the current keys before the request, so rows drawn from this result
        // use the same keys.
        mAdapter.SetKeyWrolds(mParams.getKeys());
        ApiByNews.GetNewsList(mParams, new QueryCallBack()
        {
            @Override
            public void onSuccess(String result)
            {

                NewsResult bean = GsonUtils.fromJson(result, NewsResult.class);
                if (bean.IsSuccess)
                {
                    List<NewsItem> list = bean.ReturnValue.data;

                    // Page 1 replaces the list and scrolls to the top; any other page appends only
                    // items not already present, using NewsItem equality. For example, a list of
                    // A, B plus a page of B, C gives A, B, C.
                    if (mParams.iPage == 1)
                    {
                        itemList.clear();
                        itemList.addAll(list);
                        lvNews.smoothScrollToPosition(0);
                    } else
                    {
                        for (NewsItem item : list)
                        {
                            if (itemList.contains(item))
                            {
                                continue;
                            }
                            itemList.add(item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else
                {
                    // The delay queues the tip behind the current callback; showing the mask
                    // directly here would be undone if onFinished, which hides it, runs next.
                    mLMask.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mLMask.setVisibility(View.VISIBLE);
                            mTip.setText(bean.Description);
                        }
                    }, 20);
                }
            }

            @Override
            public void onFinished()
            {
                mLoading.setVisibility(View.GONE);
                mLMask.setVisibility(View.GONE);
                // Ends both the pull-down and pull-up animations, since either may have started
                // this load, and stamps the current time as the refresh time.
                lvNews.setRefreshTime(TimeUtils.getNowString());
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
            }
        }, new ErrorCallBack()
        {
            @Override
            public void onError(String error)
            {
                // A failed load-more steps its page back, so the next load-more asks for it again.
                if (mParams.act == UIUtils.LISTVIEW_ACTION_SCROLL)
                {
                    mParams.iPage--;
                }
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume moves focus to this layout, taking it off other views such as the search
        // field.
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_close)
        {
            finish();
            // Zero for both animations turns off the exit transition; it is called after finish,
            // as the platform expects.
            mA.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onRefresh()
    {
        // Pull-down reloads with the current keys.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        loadData();
    }

    @Override
    public void onLoadMore()
    {
        // A pull-up asks for the next page, for example from 1 to 2. It is marked as a scroll so a
        // failed load can undo the increment.
        mParams.iPage++;
        mParams.setAction(UIUtils.LISTVIEW_ACTION_SCROLL);
        loadData();
    }
}
