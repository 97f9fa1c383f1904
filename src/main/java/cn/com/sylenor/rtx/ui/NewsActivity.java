/*
 * Shows a pull-to-refresh list of news items for the app id passed in the intent, with keyword
 * search, a date range filter and paging. Every load goes through loadData, which reads the shared
 * mParams (action, page, keys, dates). For the initial load with no filters, loadData uses the
 * cached copy of that page when one exists; otherwise it asks the server. onBindDataToView parses
 * either source, writes fresh unfiltered results back to the cache, and either appends to or
 * replaces itemList, which the adapter displays. A cached result that Diff_Timer flags starts a
 * second load from the network through the auto-refresh action.
 */
package cn.com.sylenor.rtx.ui;

import MyRefreshListView.PullToRefreshSwipeMenuListView;
import MyRefreshListView.pulltorefresh.interfaces.IXListViewListener;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.NewsListAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsActivity extends CommonActivity implements View.OnClickListener, IXListViewListener {

    private AnimationDrawable mAnim;
    private ImageView mLoading;
    private LinearLayout mLMask;
    /**
     * Backing list owned by mAdapter; it changes only inside onBindDataToView, followed by
     * notifyDataSetChanged.
     */
    private final List<NewsItem> itemList = new ArrayList<>();
    /**
     * Shared query state: each handler sets the action, page, keys or dates here before calling
     * loadData, and IsNullSearch reads it to decide about the cache.
     */
    private final QueryParams mParams = new QueryParams();
    private TextView tv_help;
    private RadioButton mdate;
    private NewsListAdapter mAdapter;
    private PullToRefreshSwipeMenuListView lvNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_list);
        initView();
    }

    private void initView() {
        String appname = getIntent().getStringExtra("app_name");
        // Defaults to 10 when the caller passes no app_id; the same id keys the cache.
        mParams.appid = getIntent().getIntExtra("app_id", 10);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topname)).setText(appname);
        mLoading = (ImageView) findViewById(R.id.img_loading);
        mAnim = (AnimationDrawable) mLoading.getDrawable();

        mLMask = (LinearLayout) findViewById(R.id.linear_mask);
        tv_help = (TextView) findViewById(R.id.tv_help);
        mdate = findViewById(R.id.rb_date);
        mdate.setVisibility(View.VISIBLE);
        mdate.setOnClickListener(this);
        SearchView searchView = (SearchView) findViewById(R.id.sv_search);
        UIUtils.SearchViewStyle(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView do its default submit handling after the refresh
                // has been started.
                mParams.setKeys(query);
                mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                mLoading.setVisibility(View.VISIBLE);
                mLMask.setVisibility(View.VISIBLE);
                loadData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing clears the keywords and reloads, so the list goes back to unfiltered
                // results.
                mParams.setKeys("");
                mLoading.setVisibility(View.VISIBLE);
                mLMask.setVisibility(View.VISIBLE);
                mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                loadData();
                return false;
            }
        });
        findViewById(R.id.rg_search).setOnClickListener(this);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_time);
        // Throws NullPointerException at once if the icon cannot be loaded, instead of failing
        // later inside mutate.
        Objects.requireNonNull(drawable);
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same icon resource.
        Drawable mutableDrawable = drawable.mutate();
        mdate.setBackground(UIUtils.tintDrawable(mutableDrawable,
                getResources().getColorStateList(R.color.selector_image_flash)));

        lvNews = (PullToRefreshSwipeMenuListView) findViewById(R.id.list_news);
        mAdapter = new NewsListAdapter(mA, itemList, 0);
        lvNews.setAdapter(mAdapter);
        lvNews.setPullRefreshEnable(true);
        lvNews.setPullLoadEnable(true);
        lvNews.setXListViewListener(this);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps each row's NewsItem as the tag of its title view; a row
                // without a tag is ignored.
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                NewsItem cmdItem = (NewsItem) tvTitle.getTag();
                if (cmdItem != null) {
                    // The title is redrawn as plain gray text before the detail screen starts.
                    tvTitle.setText(StringUtils.filterHtml(cmdItem.Title));
                    tvTitle.setTextColor(Color.GRAY);
                    UIUtils.News.showNewsDetail(mA, cmdItem);
                }
            }
        });


        // The first load starts with the mask shown; on a cache hit loadData hides it at once.
        mAnim.start();
        mLMask.setVisibility(View.VISIBLE);
        loadData();
    }

    public void loadData() {
        tv_help.setText("");
        // The date button's checked state follows whether a start date is set.
        mdate.setChecked(!ObjectUtils.isEmpty(mParams.sTimer));
        // The cache is read only while the action is INIT and no filter is set. On a hit the
        // cached text is bound and no request is made.
        if (mParams.act == UIUtils.LISTVIEW_ACTION_INIT && IsNullSearch()) {
            String jResult = DbHelper.getInstance().GetAppCache(mParams.appid);
            if (jResult != null) {
                onBindDataToView(true, jResult);
                mLMask.setVisibility(View.GONE);
                return;
            }
        }

        // The error callback tells the error and steps a load-more's page back, so the next load-more
        // asks for the failed page again; onFinished still hides the mask and ends refresh and
        // load-more.
        ApiByNews.GetNewsList(mParams, new QueryCallBack() {

            @Override
            public void onSuccess(String result) {
                onBindDataToView(false, result);
            }

            @Override
            public void onFinished() {
                mLoading.setVisibility(View.GONE);
                mLMask.setVisibility(View.GONE);
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
                lvNews.setRefreshTime(TimeUtils.getNowString());
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String error) {
                if (mParams.act == UIUtils.LISTVIEW_ACTION_SCROLL) {
                    mParams.iPage--;
                }
                ToastUtils.showShort(error);
            }
        });
    }

    public void onBindDataToView(boolean isCache, final String result) {
        // Parsing and binding run in a message posted to a Handler on the calling thread's looper,
        // so they happen after the current call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                NewsResult jResult = GsonUtils.fromJson(result, NewsResult.class);

                if (jResult.IsSuccess) {
                    // Cached data is still shown when it is old; the refresh it starts replaces
                    // the list when the reply arrives.
                    if (isCache) {
                        // When Diff_Timer returns true for the cached result's timer, the action
                        // becomes AUTO_REFRESH, which is not INIT, so the repeated loadData skips
                        // the cache and requests the list.
                        if (StringUtils.Diff_Timer(mA, jResult.getRetTimer(), UIUtils.defaultCacheTimer)) {
                            mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                            loadData();
                        }
                    } else if (IsNullSearch()) {
                        String cache = GsonUtils.toJson(jResult);
                        DbHelper.getInstance().SetAppCache(mParams.appid, cache);
                    }

                    List<NewsItem> mResultItem = jResult.ReturnValue.data;
                    // Load-more appends only items not already in the list, as judged by NewsItem
                    // equality; for example, a page of 20 that repeats 3 shown items adds 17. Any
                    // other action replaces the whole list and scrolls to the top.
                    if (mParams.act == UIUtils.LISTVIEW_ACTION_SCROLL) { //加载更多
                        for (NewsItem item : mResultItem) {
                            if (!itemList.contains(item)) {
                                itemList.add(item);
                            }
                        }
                    } else {
                        itemList.clear();
                        itemList.addAll(mResultItem);
                        lvNews.smoothScrollToPosition(0);
                    }
                    mAdapter.SetKeyWrolds(mParams.getKeys());
                    mAdapter.notifyDataSetChanged();
                } else {
                    UIUtils.Users.ShowErrorMessage(mA, jResult);
                }
            }
        });


    }

    /**
     * True only for page 1 with no start date, pid 0 and no keywords; the end date is not checked.
     * Only such loads read from or write to the cache.
     */
    public boolean IsNullSearch() {

        return mParams.iPage == 1 //第一页
                && ObjectUtils.isEmpty(mParams.sTimer) //无日期范围
                && mParams.pid == 0  //无栏目
                && ObjectUtils.isEmpty(mParams.getKeys()); //无搜索词
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rb_date:
                // The chosen start and end dates replace the old ones even when empty, and a
                // refresh is started. The icon becomes icon_date2 when both dates are set and
                // icon_date3 otherwise.
                DatePickerUtils.ShowRangeDateDialog(this, new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog dlg) {
                        mParams.sTimer = dlg.getStime();
                        mParams.eTimer = dlg.getEtime();
                        mAnim.start();
                        mLoading.setVisibility(View.VISIBLE);
                        mLMask.setVisibility(View.VISIBLE);
                        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                        if (!TextUtils.isEmpty(dlg.getStime()) && !TextUtils.isEmpty(dlg.getEtime())) {
                            mdate.setBackgroundResource(R.mipmap.icon_date2);
                        } else {
                            mdate.setBackgroundResource(R.mipmap.icon_date3);
                        }
                        loadData();
                        dlg.dismissDlg();
                    }
                }, 6);
                break;
            case R.id.rg_search:
                // Opens the search screen for the same app id with the action-sheet slide
                // animation.
                Intent intent = new Intent(this, NewsSearchActivity.class);
                intent.putExtra("app_id", mParams.appid);
                this.startActivity(intent);
                mA.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down sets the REFRESH action; loadData with any action other than INIT queries the
        // server.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before loading, and the error callback in loadData steps it back on
        // failure. For example, from page 1 a load-more asks for page 2, and a failure returns
        // iPage to 1.
        mParams.iPage++;
        mParams.act = UIUtils.LISTVIEW_ACTION_SCROLL;
        loadData();
    }
}
