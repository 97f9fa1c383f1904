/*
 * Shows a paged news-flash list with a top category bar, a right-hand category drawer, a search
 * box and a date-range filter. Every filter change writes into the one shared QueryParams, usually
 * sets the init action, shows the loading mask and calls initData. initData adds the search text
 * and asks ApiByNews for the list. A successful payload goes through onBindDataToView, which hands
 * the items to the adapter and writes unfiltered first pages to the local cache. initView must run
 * first, because it creates every view and listener that the other methods touch.
 */
package cn.com.sylenor.rtx.fragment;

import MyRefreshListView.pulltorefresh.interfaces.IXListViewListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.NewsFlashAdapter;
import cn.com.sylenor.rtx.adapters.NewsListExpandAdapter;
import cn.com.sylenor.rtx.adapters.RightCategoryAdapter;
import cn.com.sylenor.rtx.adapters.RightPCatalogAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.OnTopSortChangeListener;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult2;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.NewsSearchActivity;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.SortTopView;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Serves as the click handler, the search-box editor-action handler and the IXListViewListener for
 * its own views, and subscribes to EventBus messages while it is alive.
 */
public class NewsFlash extends TabsFragment implements View.OnClickListener, IXListViewListener, TextView.OnEditorActionListener {
    private ImageView ivEmpty;
    private LinearLayout mLTopnew;
    private ImageView mLoading;
    private XRecyclerView lvNews;//新闻列表
    private NewsFlashAdapter mAdapter;
    private final List<NewsItem> itemList = new ArrayList<NewsItem>();
    private AnimationDrawable mAnim;
    private TextView mTip;
    private AppContext mC;
    /**
     * Query state shared by every filter handler and initData. Fields persist between requests, so
     * a date range set once stays in force until it is overwritten; the iv_close handler clears
     * only the keys.
     */
    private final QueryParams mParams = new QueryParams();
    /**
     * Backing list for rightAdapter, rebuilt by the rb_category click only while
     * AppContext.AppState has no NewsKX entry.
     */
    private final List<ProductItem> pList = new ArrayList<ProductItem>();
    private RightPCatalogAdapter rightAdapter;
    private TextView mTvUnread;
    private ImageView iv_hand_icon;
    private TextView tvDay;
    private EditText etSearch;//查询框
    private ImageView iv_close;//清除查询条件
    private RadioButton mCategory;//分类
    private ImageView mdate;//时间
    private LinearLayout mLMask;
    private DrawerLayout mDrawerLayout;
    /**
     * Category name copied into each clicked item's Title before its detail opens; it starts as
     * "全部" and is replaced by the top sort bar.
     */
    private String mSortName = "全部";
    private RightCategoryAdapter rightCategoryAdapter;
    RecyclerView rvCategory;
    SortTopView sortView;
    /**
     * TextWacher监听搜索查询框
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String s1 = etSearch.getText().toString();
            // The text is read back from etSearch, so an empty box, for example after iv_close
            // clears it, hides the icon again.
            iv_close.setVisibility(ObjectUtils.isEmpty(s1) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_news_flash, null, false);
        // xUtils view injection runs before the manual findViewById lookups below.
        x.view().inject(this, view);

        //侧滑栏，右侧滑
        mDrawerLayout = view.findViewById(R.id.drawerlayout);


        lvNews = (XRecyclerView) view.findViewById(R.id.list_news);
        iv_hand_icon = view.findViewById(R.id.iv_tab_head);
        tvDay = view.findViewById(R.id.tv_day);
        iv_hand_icon.setOnClickListener(this);
        UIUtils.Users.setUserHead(iv_hand_icon);

        etSearch = view.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(textWatcher);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        mdate = view.findViewById(R.id.rb_date);
        mCategory = view.findViewById(R.id.rb_category);
        rightAdapter = new RightPCatalogAdapter(mContext, pList);
        Drawable drawable = Objects.requireNonNull(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.icon_time));
        drawable.mutate();
        ContextCompat.getDrawable(getActivity(), R.drawable.icon_category);
        mCategory.setOnClickListener(this);
        mdate.setOnClickListener(this);

        mLTopnew = (LinearLayout) view.findViewById(R.id.layout_topnew);

        mLoading = (ImageView) view.findViewById(R.id.img_loading);
        ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = (LinearLayout) view.findViewById(R.id.linear_mask);

        mTvUnread = (TextView) view.findViewById(R.id.tv_unread_size);

        mTip = (TextView) view.findViewById(R.id.tv_help);

        mLMask.setOnClickListener(this);

        //注册EventBus通知
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String currentDay = Utils.getCurrentDay();
        tvDay.setText(currentDay);
        sortView = view.findViewById(R.id.sortTopView_kx);
        //加载分类数据，防止空指针
        LoginResult result = new AppContext().GetUserInfo();//LoginResult  登录后得到的用户信息
        List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> list = new ArrayList<>();//右侧菜单分类
        // Each link is checked because the stored login info may be absent or partial. In that
        // case the list stays empty and the top sort bar is hidden below.
        if (result != null && result.ReturnValue != null && result.ReturnValue.PowerInfo != null && result.ReturnValue.PowerInfo.news_kx != null) {
            result.ReturnValue.PowerInfo.news_kx.forEach(itemClass -> {
                list.add(itemClass);
            });
        }
        if (list.size() > 0) {
            /**
             * 右侧菜单
             */
            rvCategory = view.findViewById(R.id.rv_category);

            rvCategory.setLayoutManager(new LinearLayoutManager(getContext()));
            //菜单适配器
            rightCategoryAdapter = new RightCategoryAdapter(getContext());
            rvCategory.setAdapter(rightCategoryAdapter);

            //设置数据和选中监听,提供appid 分类id等信息
            rightCategoryAdapter.setData(list);
            rightCategoryAdapter.setListener(new RightCategoryAdapter.OnRightCategorySelectListener() {
                @Override
                public void onSortSelect(int sort1ProId, int sort2ProId) {
                    //隐藏侧滑栏
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    sortView.sort1ProId = sort1ProId;
                    sortView.sort2ProId = sort2ProId;
                    mParams.appid = 0;
                    mParams.pid = sort2ProId;
                    mParams.propid = sort1ProId;
                    mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
                    sortView.changeView(sort1ProId, sort2ProId);

                    mLMask.setVisibility(View.VISIBLE);

                    mAnim.start();
                    initData();
                }
            });
            //更多设置跳转事件
            view.findViewById(R.id.tv_sort).setOnClickListener(view1 -> {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                UIUtils.News.goToSortView(getContext(), 10);
            });
            sortView.setData(list);
            sortView.setListener(new OnTopSortChangeListener() {
                @Override
                public void onSortChanged(int propid, int pid, int appid, String SortName) {
                    mParams.appid = appid;
                    mParams.pid = pid;
                    mParams.propid = propid;
                    mSortName = SortName;
                    mParams.act = UIUtils.LISTVIEW_ACTION_INIT;
                    mLMask.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.VISIBLE);
                    mTip.setText("");
                    ivEmpty.setVisibility(View.GONE);
                    mAnim.start();
                    mParams.iPage = 1;
                    initData();
                }

                @Override
                public void onCategoryOpened() {
                    //打开侧滑栏
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            });

            // Reads the login info a second time so that the first category's ProdId is the
            // starting propid; appid and pid keep their initial values.
            List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> news_kx = new AppContext().GetUserInfo().ReturnValue.PowerInfo.news_kx;
            mParams.propid = news_kx.get(0).ProdId;
        } else {
            sortView.setVisibility(View.GONE);
        }


        /**
         * XRecyclerView网络视图设置适配器
         */
        lvNews.setLoadingMoreProgressStyle(17);
        mAdapter = new NewsFlashAdapter(getContext());//设置适配器
        lvNews.setAdapter(mAdapter);
        lvNews.setLayoutManager(new LinearLayoutManager(getContext()));

        // Before the detail opens, each clicked item's Title is overwritten with the current
        // category name.
        mAdapter.setListener(new NewsListExpandAdapter.OnFlashClickListener() {
            @Override
            public void onItemClick(NewsItem item) {
                item.Title = mSortName;
                UIUtils.News.showNewsDetail(mContext, item);
            }
        });
        //XRecyclerView刷新与加载更多监听
        lvNews.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 with the init action, so the adapter
                // receives the fresh page as a replacement.
                mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
                mParams.iPage = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, for example page 2 after page 1, using the
                // scroll action.
                mParams.iPage = mParams.iPage + 1;
                mParams.setAction(UIUtils.LISTVIEW_ACTION_SCROLL);
                initData();
            }
        });
        mC = new AppContext();
        mAnim.start();

        /**
         * 触摸主布局时清除输入框焦点
         */
        mainLayout = view.findViewById(R.id.main_layout);
        // 监听mainLayout内屏幕的触摸事件
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 当触摸到mainLayout时，将焦点设置到mainLayout上（清除焦点）
                mainLayout.setFocusable(true);
                mainLayout.setFocusableInTouchMode(true);
                mainLayout.requestFocus();
                return false;
            }
        });
        return view;
    }

    private LinearLayout mainLayout;

    /**
     * Paging is driven by the XRecyclerView listener set in initView, not by these interface
     * methods.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    //加载数据
    @Override
    public void initData() {
        // The current search text is copied into the query on every load, so each refresh or page
        // keeps the keyword that is showing.
        mParams.setKeys(etSearch.getText().toString());
        ivEmpty.setVisibility(View.GONE);
        ApiByNews.GetNewsList(mParams, new QueryCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        onBindDataToView(false, result);
                    }

                    @Override
                    public void onFinished() {
                        mAnim.stop();
                        lvNews.loadMoreComplete();
                        lvNews.refreshComplete();

                    }
                }, new ErrorCallBack() {
                    @Override
                    public void onError(String message) {
                        mLMask.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);
                        mLoading.setVisibility(View.GONE);
                        mTip.setVisibility(View.VISIBLE);
                        mTip.setText(message + "\n请重试");
                        //退出系统
                        if (message.contains("认证失败")) {
                            Utils.showErrorWindowsAndExit(getActivity(), "用户信息过期");
                        } else {
                            Utils.showErrorWindowsAndExit(getActivity(), "验证失败");
                        }
                    }
                }
        );

        // Called once GetNewsList has returned to this method, not from inside the callbacks.
        setInitDataFinished();
    }

    //数据绑定到视图
    public void onBindDataToView(final boolean isCache, final String result) {
        // All parsing and view work runs in a Runnable posted through mHandler. Any exception is
        // only logged and stops the remaining steps, including the adapter notify.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mTip.setText("");
                    NewsResult2 br = JSON.parseObject(result, NewsResult2.class);
                    switch (br.statusCode) {
                        case 0://成功
                            if (isCache) {
                                if (StringUtils.Diff_Timer(mContext, br.runTimer, UIUtils.defaultCacheTimer)) {
                                    mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                                    initData();//重新读取网络
                                }
                            } else {
                                // Only a plain first page is cached, keyed by appid: page 1, no
                                // keywords, no start time and pid 0.
                                if (IsNullSearch()) {
                                    String data = GsonUtils.toJson(br).trim();
                                    DbHelper.getInstance().SetAppCache(mParams.appid, data);//缓存
                                }
                            }
                            List<NewsItem> plist = br.returnValue.items;
                            for (NewsItem item : plist) {
                                // Every returned item has its entry set to "10" before it reaches
                                // the adapter.
                                item.entry = "10";
                            }
                            // Only act 1 scrolls to the top and passes true to setData. Every
                            // other action, such as load more (3), passes false.
                            if (mParams.act == UIUtils.LISTVIEW_ACTION_INIT) {
                                lvNews.scrollToPosition(0);//界面滚动到顶部
                                mAdapter.setData(plist, true);
                            } else {
                                mAdapter.setData(plist, false);
                            }

                            // 显示网络视图
                            lvNews.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.VISIBLE);
                            mLMask.setVisibility(View.GONE);
                            // An init load that returns no items replaces the list with the empty
                            // view and the "暂无数据" tip.
                            if (mParams.act == UIUtils.LISTVIEW_ACTION_INIT && plist.size() == 0) {
                                Utils.showEmptyView(mLMask, mLoading, ivEmpty, mTip, "暂无数据");
                            }
                            break;
                        case 220:
                            break;
                        // Status 300 sets the description as the tip at once, then after 200 ms
                        // shows the tip, hides the loading image and shows the mask.
                        case 300:
                            mTip.setText(br.description);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTip.setVisibility(View.VISIBLE);
                                    mLoading.setVisibility(View.GONE);
                                    mLMask.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                            break;
                        // Status 404 hides the list and shows the server description in the empty
                        // view. Status 401 opens the exit dialog with that description.
                        case 404:
                            lvNews.setVisibility(View.GONE);
                            Utils.showEmptyView(mLMask, mLoading, ivEmpty, mTip, br.description);
                            break;
                        case 401:
                            Utils.showErrorWindowsAndExit(getActivity(), br.description);
                            break;
                        default:
                            ToastUtils.showShort(br.description);
                            break;
                    }
                    // Runs for every status code, so the adapter always receives the current keys
                    // and a refresh.
                    mAdapter.setKeyWorld(mParams.getKeys());
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("NewsFlash", "onBindDataToView Exception: " + e.toString());
                }
            }
        });
    }

    //判断查询是否为空
    public boolean IsNullSearch() {
        // Example: page 1, empty keys, empty sTimer and pid 0 gives true; any later page, keyword,
        // start date or second-level category gives false.
        return mParams.iPage == 1
                && ObjectUtils.isEmpty(mParams.getKeys())
                && ObjectUtils.isEmpty(mParams.sTimer)
                && mParams.pid == 0;
    }

    //判断没网络或查找本地是否有数据
    public boolean IsReadCache() {
        // The cache applies only to an offline init load with no filters. Online, or on any other
        // action, the result is false.
        if (!NetworkUtils.isConnected() && mParams.act == UIUtils.LISTVIEW_ACTION_INIT) {
            return IsNullSearch();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void refreshUnreadSize() {
        // The count comes from the shared Constants.UNREAD_SIZE. For example, 5 shows "5", while 0
        // or less sets "0" and hides the badge.
        int unreadSize = Constants.UNREAD_SIZE;

        if (mTvUnread != null) {
            if (unreadSize > 0) {
                mTvUnread.setText(unreadSize + "");
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBean info) {

        // Type 10 replaces the categories with the ReturnValue array. It resets appid and pid and
        // takes propid from the first entry, so the array must not be empty, and reloads the list
        // from page 1. Type 42 selects a category and reloads from page 1, and type 22 updates one
        // item's favourite state.
        int what = info.type;//得到类型标识
        if (what == 10) {
            String json = info.json;
            // ReturnValue is read as a string, parsed as an array, written back to JSON and parsed
            // again into the category DTO list.
            JSONObject jsonObj = JSON.parseObject(json);
            JSONArray jsonArray = JSON.parseArray(jsonObj.getString("ReturnValue"));
            String jsonString = JSONObject.toJSONString(jsonArray);
            List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> list = JSONObject.parseArray(
                    jsonString,
                    LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO.class
            );
            //更新适配器数据
            rightCategoryAdapter.setData(list);
            sortView.setData(list);
            mParams.appid = 0;
            mParams.pid = 0;
            mParams.propid = list.get(0).ProdId;
            mParams.iPage = 1;
            initData();
        }
        if (what == 42) {
            int sortId = info.sortId;
            int sortId2 = info.sortId2;

            // Type 42 moves the top bar's selection to the two ids before the query takes them,
            // the second id as pid and the first as propid.
            sortView.setSelectSort1ProId(sortId, sortId2);

            mParams.appid = 0;
            mParams.pid = sortId2;
            mParams.propid = sortId;

            mParams.act = UIUtils.LISTVIEW_ACTION_INIT;
            mLMask.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.VISIBLE);
            mTip.setText("");
            ivEmpty.setVisibility(View.GONE);
            mAnim.start();
            mParams.iPage = 1;
            initData();

        }
        if (what == 22) {
            // Only the adapter's favourite flag for that news id changes; no reload is made.
            mAdapter.setFavItem(info.newsId, info.isFav);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tab_head:
                // The head icon posts a blankj bus message instead of acting directly.
                BusUtils.post("Bus_ShowLeftMenu");
                break;
            case R.id.iv_close:
                // Clearing empties both the box and the query keys and reloads with the init
                // action. The clear icon is hidden last, after the watcher has already reacted.
                etSearch.setText("");
                mParams.setKeys("");
                mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
                mTip.setText("");
                ivEmpty.setVisibility(View.GONE);
                initData();
                iv_close.setVisibility(View.GONE);
                break;
            case R.id.et_search:
                Intent intent = new Intent(mContext, NewsSearchActivity.class);
                intent.putExtra("app_id", mParams.appid);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);//打开和关闭动画
                break;
            case R.id.rb_category:
                // The AppState flag makes this list build once: the first click fills pList and
                // stores NewsKX, and later clicks only open the drawer.
                if (!AppContext.AppState.containsKey("NewsKX")){
                    List<ProductItem> productSort = AppContext.getProductSort();

                    List<ProductItem> news10 = mC.GetUserInfo().ReturnValue.powList.news10;
                    ProductItem productItem = new ProductItem();
                    productItem.ProdName = "全部";
                    productItem.ProdId = 0;
                    pList.clear();
                    pList.add(productItem);
                    // pList starts with "全部" (ProdId 0). It then takes each news10 item whose
                    // ProdId matches a productSort entry, in productSort order, and skips items
                    // already present by equals.
                    for (ProductItem p1 : productSort){
                        for (ProductItem p2 : news10) {
                            //去除重复元素
                            if (pList.contains(p2)) {
                                continue;
                            }
                            if (p1.ProdId == p2.ProdId){
                                pList.add(p2);
                            }
                        }
                    }
                    //设置适配器当前选中的1级分类
                    rightAdapter.setCurrSelect(0);
                    rightAdapter.notifyDataSetChanged();
                    AppContext.AppState.put("NewsKX","NewsKX");

                }
                //打开侧滑栏
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.rb_date:
                //打开日期选择器
                DatePickerUtils.ShowRangeDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog dialog) {
                        // Confirming the range stores both dates, reloads with the init action and
                        // only then dismisses the dialog. Because sTimer is now set, later first
                        // pages are not cached.
                        mParams.sTimer = dialog.getStime();
                        mParams.eTimer = dialog.getEtime();
                        mAnim.start();
                        mLoading.setVisibility(View.VISIBLE);
                        mLMask.setVisibility(View.VISIBLE);
                        mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
                        initData();
                        dialog.dismissDlg();
                    }
                }, 1);

                break;
        }
        // Runs after every click, matched or not, so the keyboard always closes.
        KeyboardUtils.hideSoftInput(Objects.requireNonNull(getActivity()));
    }

    @Override
    public void updateHeadImage(Bitmap bitmap) {
        // The Bitmap argument is ignored. The head image is reloaded through Glide from the
        // logged-in user's HeadimgUrl, and any exception is swallowed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iv_hand_icon != null) {
                        Glide.with(getActivity())
                                .load(AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl)
                                .placeholder(R.drawable.iv_personal_icon) // 预设图片
                                .error(R.drawable.iv_personal_icon) // 错误时显示的图片
                                .into(iv_hand_icon);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning true consumes it, and any other
        // action returns false so default handling goes ahead.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) etSearch.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A focused view is required here, because requireNonNull throws when getCurrentFocus
            // returns null.
            imm.hideSoftInputFromWindow(Objects.requireNonNull(Objects.requireNonNull(getActivity()).getCurrentFocus())
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            mAnim.start();
            mLoading.setVisibility(View.VISIBLE);
            mLMask.setVisibility(View.VISIBLE);
            mTip.setText("");
            ivEmpty.setVisibility(View.GONE);
            // A search always reloads with the init action. The keyword itself is picked up from
            // etSearch inside initData.
            mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
            initData();
            return true;
        }
        return false;
    }
}
