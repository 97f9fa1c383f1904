/*
 * Builds and drives the home tab. initView inflates the layout, wires the search box, the
 * right-side drawer and the home RecyclerView, then calls initData. When hosted in MainActivity,
 * initData fetches home data through getData and hands the parsed HomeDataBean to HomeAdapter;
 * when offline on an unfiltered first load, it binds news JSON cached under mParams.appid.
 * onBindDataToView parses news results into itemList and the top-news rows, and writes fresh
 * unfiltered results back to that cache. The shared mParams carries the page, action, keys and
 * date range that the refresh, load-more and date handlers set before they call initData again.
 */
package cn.com.sylenor.rtx.fragment;

import MyRefreshListView.PullToRefreshSwipeMenuListView;
import MyRefreshListView.pulltorefresh.interfaces.IXListViewListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.com.sylenor.rtx.adapters.HomeAdapter;
import cn.com.sylenor.rtx.adapters.NewsListExpandAdapter;
import cn.com.sylenor.rtx.adapters.RightHomeCategoryAdapter;
import cn.com.sylenor.rtx.adapters.RightPCatalogAdapter;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.LoginActivity;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.NewsSearchActivity;
import cn.com.sylenor.rtx.ui.SearchActivity;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * tab1——home页
 */

public class HomeFragment extends TabsFragment implements View.OnClickListener, IXListViewListener, TextView.OnEditorActionListener {
    /**
     * Scroll loads append only items not already present, which relies on NewsItem equality
     * through contains; every other action replaces the whole list.
     */
    private final List<NewsItem> itemList = new ArrayList<>();

    RecyclerView rvCategory;
    private PullToRefreshSwipeMenuListView lvNews;
    private NewsListExpandAdapter mAdapter;
    XRecyclerView rvHome;

    private RadioButton mCategory;
    private ImageView mdate;
    private LinearLayout mLMask;//实现刷新data时的过渡遮罩
    private TextView mTip;//查不到新闻时提示语句
    private ImageView mLoading;//刷新data时执行的gif图
    private AnimationDrawable mAnim;//处理gif动画
    private TextView mTvUnread;//未读数的红点
    private LinearLayout mainLayout;//主布局，点击外部隐藏软键盘

    LinearLayout linearSortContainer;
    LinearLayout linearHead;
    LinearLayout linearSearchLeft;
    private DrawerLayout mDrawerLayout;//右侧菜单
    private TextView tvSort;
    private ImageView iv_hand_icon;
    private LinearLayout mLTopnew;//置顶新闻
    private EditText etSearch;//搜索框
    private ImageView iv_close;//搜索框内叉型关闭按钮
    /**
     * Copied from MainActivity in initData; getData reads it to decide between an empty
     * Authorization header and a bearer token.
     */
    boolean mIsVisitor = false;//是否游客
    /**
     * Shared query state: page, action, keys, date range, pid and appid. IsNullSearch and
     * IsReadCache read it, and appid is also the key of the news cache.
     */
    private final QueryParams mParams = new QueryParams();
    /**
     * Rebuilt by the category click: a leading 全部 entry with ProdId 0, followed by the permitted
     * products.
     */
    private final List<ProductItem> pList = new ArrayList<>();

    private RightPCatalogAdapter rightAdapter;
    private HomeAdapter mHomeAdapter;
    private RightHomeCategoryAdapter rightCategoryAdapter;
    private AppContext appContext;

    @Override
    public View initView() {
        // Inflated without a parent; BaseFragment keeps the returned view as its root.
        View view = mInflater.inflate(R.layout.fragment_home_layout, null, false);
        // xUtils view injection runs on this fragment before the manual findViewById lookups
        // below.
        x.view().inject(this, view);
        mDrawerLayout = view.findViewById(R.id.drawerlayout);
        lvNews = view.findViewById(R.id.list_news);
        iv_hand_icon = view.findViewById(R.id.iv_tab_head);
        iv_hand_icon.setOnClickListener(this);
        UIUtils.Users.setUserHead(iv_hand_icon);
        etSearch = view.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(textWatcher);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        mdate = view.findViewById(R.id.rb_date);
        // The date button is hidden here, yet its click listener and tinted background are still
        // set further down.
        mdate.setVisibility(View.GONE);
        mCategory = view.findViewById(R.id.rb_category);


        mCategory.setVisibility(View.GONE);

        linearSearchLeft = view.findViewById(R.id.linear_search_home_label);
        linearHead = view.findViewById(R.id.linear_head_layout);
        tvSort = view.findViewById(R.id.tv_sort);
        linearSortContainer = view.findViewById(R.id.linear_container);
        linearSearchLeft.setVisibility(View.VISIBLE);
        tvSort.setVisibility(View.GONE);
        linearSortContainer.setVisibility(View.GONE);
        linearHead.setVisibility(View.GONE);//闪警页面隐藏该布局
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        Drawable dr = Objects.requireNonNull(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.icon_time));
        // mutate gives this view its own drawable state, so tinting it leaves other uses of
        // icon_time unchanged.
        Drawable dr1 = dr.mutate();
        ColorStateList color = getResources().getColorStateList(R.color.selector_image_flash);
        Drawable mDrawable = UIUtils.tintDrawable(dr1, color);

        mdate.setBackground(mDrawable);
        ContextCompat.getDrawable(getActivity(), R.drawable.icon_category);

        mCategory.setOnClickListener(this);
        mdate.setOnClickListener(this);
        mLTopnew = view.findViewById(R.id.layout_topnew);
        mLoading = view.findViewById(R.id.img_loading);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = view.findViewById(R.id.linear_mask);
        mTip = view.findViewById(R.id.tv_help);
        mTvUnread = view.findViewById(R.id.tv_unread_size);

        mLMask.setOnClickListener(this);

        rvHome = view.findViewById(R.id.rv_home);
        rvHome.setLayoutManager(new LinearLayoutManager(getContext()));
        HashMap<String, Integer> map = new HashMap<>();
        // Adds 30 pixels below each home item; no top space is set, so that side is left as is.
        map.put(SpacesItemDecoration.BOTTOM_SPACE, 30);
        rvHome.addItemDecoration(new SpacesItemDecoration(map));
        mHomeAdapter = new HomeAdapter(getContext());
        rvHome.setAdapter(mHomeAdapter);

        // Only pull-to-refresh is enabled on this list, and it refetches home data with the device
        // imsi.
        rvHome.setLoadingMoreEnabled(false);
        rvHome.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData(ApiClient.getImsi());
            }

            @Override
            public void onLoadMore() {

            }
        });
        // When an item asks for the drawer, the right drawer opens and is filled with that item's
        // category list.
        mHomeAdapter.setDrawerOpenListener(new HomeAdapter.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened(List<HomeDataBean.ReturnValueDTO.ProductCategory1DTO> productCategoryDTOS) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                rightCategoryAdapter.setData(productCategoryDTOS);
            }
        });

        rvCategory = view.findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(getContext()));
        rightCategoryAdapter = new RightHomeCategoryAdapter(getContext());
        rvCategory.setAdapter(rightCategoryAdapter);
        // A category pick closes the drawer; visitors and expired users get the contact dialog,
        // while others are switched to tab 1 and a type 42 event carrying both sort ids is posted.
        rightCategoryAdapter.setListener(new RightHomeCategoryAdapter.OnRightCategorySelectListener() {
            @Override
            public void onSortSelect(int sortId, int sortId2, boolean hasExpired) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                if (AppContext.IS_VISITOR || hasExpired) {
                    if (mContext instanceof Activity) {
                        Utils.showContactKeFuDialog((Activity) mContext);
                    }
                } else {
                    if (mContext instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) mContext;
                        // The tab bar and the pager are both moved to index 1 so that they stay in
                        // step before the event is posted.
                        mainActivity.mTabbed.setSelectTab(1);
                        mainActivity.mPager.setCurrentItem(1, true);
                        EventBusBean bean = new EventBusBean();
                        bean.type = 42;
                        bean.sortId = sortId;
                        bean.sortId2 = sortId2;

                        EventBus.getDefault().post(bean);
                    }
                }
            }
        });

        // This instance is only used by the category click to read the user's permissions through
        // GetUserInfo.
        appContext = new AppContext();

        // The same appid keys the cache read in initData and written in onBindDataToView.
        mParams.setAppid(10);//产品Id
        mAnim.start();

        mainLayout = view.findViewById(R.id.main_layout);
        // Moving focus to the main layout on touch takes it off the search box; returning false
        // leaves the event unconsumed.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainLayout.setFocusable(true);
                mainLayout.setFocusableInTouchMode(true);
                mainLayout.requestFocus();
                return false;
            }
        });
        // Starts loading as soon as the view is built.
        initData();
        return view;
    }

    @Override
    public void refreshUnreadSize() {
        if (mTvUnread != null) {
            int size = Constants.UNREAD_SIZE;
            if (size > 0) {
                mTvUnread.setText(size + "");
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mIsVisitor = mainActivity.mIsVisitor;
            mAnim.start();
            mLoading.setVisibility(View.VISIBLE);
            mLMask.setVisibility(View.VISIBLE);
            //加载数据
            getData(ApiClient.getImsi());
        }

        // The keys are refreshed from the search box on each call, so IsNullSearch sees the
        // current text; for example, typing "abc" makes it false and skips the cache.
        mParams.setKeys(etSearch.getText().toString());
        if (IsReadCache()) {
            String str = DbHelper.getInstance().GetAppCache(mParams.appid);
            // With no cached entry for this appid, it falls through to setInitDataFinished.
            if (str != null) {
                onBindDataToView(true, str);
                return;
            }
        }
        setInitDataFinished();
    }

    /**
     * 获取数据
     */
    private void getData(String imsi) {
        RequestParams params = new RequestParams(URLs.Users.HOME_DATA);
        if (mIsVisitor) {
            params.addHeader("Authorization", "");
        } else {
            params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        }
        params.addQueryStringParameter("imsi", imsi);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                mAnim.stop();//手动停止动画
                mLMask.setVisibility(View.GONE);
                // The response is parsed with fastjson into HomeDataBean and replaces the
                // adapter's data.
                HomeDataBean homeDataBean = JSON.parseObject(result, HomeDataBean.class);
                mHomeAdapter.setData(homeDataBean);

            }

            @Override
            public void onFinished() {
                mAnim.stop();//手动停止动画
                mLMask.setVisibility(View.GONE);//去掉Gif图——背后的全透明布局
                // Ends the pull-to-refresh indicator started from rvHome's onRefresh.
                rvHome.refreshComplete();
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String ex) {
                mAnim.stop();
                mLMask.setVisibility(View.GONE);
                rvHome.refreshComplete();
                // A message containing 认证失败 shows the user-expired text; any other error shows the
                // generic verification-failure text.
                if (ex.contains("认证失败")) {
                    Utils.showErrorWindowsAndExit(getActivity(), "用户信息过期");
                } else {
                    Utils.showErrorWindowsAndExit(getActivity(), "验证失败");
                }
            }
        });
    }

    /**
     * 绑定数据到listview
     */
    @SuppressLint("SetTextI18n")
    public void onBindDataToView(final boolean isCache, final String content) {
        // Work is posted to mHandler, so the parsing and all view updates run on that handler's
        // looper, not on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mTip.setText("");
                    String strJson = content.trim();
                    NewsResult result = GsonUtils.fromJson(strJson, NewsResult.class);
                    // StatusCode chooses the branch: 0 binds data, 300 shows the server
                    // description as a tip, 220 does nothing, and any other code shows an error
                    // message.
                    switch (result.StatusCode) {
                        case 0:
                            if (isCache) {
                                // For cached data, when Diff_Timer reports true for the cached
                                // time against the default cache timer, the action becomes
                                // auto-refresh and initData runs again.
                                if (StringUtils.Diff_Timer(mContext, result.getRetTimer(), UIUtils.defaultCacheTimer)) {
                                    mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                                    initData();
                                }
                            } else if (IsNullSearch()) {// 缓存新闻
                                strJson = GsonUtils.toJson(result).trim();
                                DbHelper.getInstance().SetAppCache(mParams.appid, strJson);
                            }
                            List<NewsItem> list = result.ReturnValue.data;
                            if (mParams.act == UIUtils.LISTVIEW_ACTION_SCROLL) {
                                for (NewsItem item : list) {
                                    if (!itemList.contains(item)) {
                                        itemList.add(item);
                                    }
                                }
                            } else {
                                itemList.clear();
                                itemList.addAll(list);

                                lvNews.smoothScrollToPosition(0);
                                List<NewsItem> listNews = result.ReturnValue.Context;

                                // Old rows are removed first, so a null Context leaves the pinned
                                // area empty.
                                mLTopnew.removeAllViews();
                                if (listNews != null) {
                                    for (final NewsItem newsItem : listNews) {

                                        View view = mInflater.inflate(R.layout.news_list_item_easy, null);
                                        view.setBackgroundResource(R.color.sys_bj);
                                        TextView tvTitle = view.findViewById(R.id.tv_title);
                                        tvTitle.setText(UIUtils.GetFromHtml(newsItem.Title));
                                        // Each row keeps its own final newsItem, so a tap opens
                                        // the detail of that row's news.
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onClick(View v) {
                                                UIUtils.News.showNewsDetail(mContext, newsItem);
                                            }
                                        });
                                        mLTopnew.addView(view);

                                    }
                                }

                            }

                            mLoading.setVisibility(View.VISIBLE);
                            mLMask.setVisibility(View.GONE);
                            break;
                        case 300:
                            mTip.setText(result.Description);
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mTip.setVisibility(View.VISIBLE);
                                    mLoading.setVisibility(View.GONE);
                                    mLMask.setVisibility(View.VISIBLE);
                                }
                            };
                            // The tip, hidden loading image and visible mask are applied 200 ms
                            // later on a Handler tied to the current looper.
                            handler.postDelayed(runnable, 200);
                            break;
                        case 220:

                            break;
                        default:
                            UIUtils.Users.ShowErrorMessage(getActivity(), result);
                            break;
                    }
                    // This is skipped when parsing or binding throws, because the exception is
                    // caught and ignored.
                    lvNews.stopRefresh();
                } catch (Exception ignored) {

                }
            }

        });

    }

    /**
     * 是否初始化搜索，不是就缓存数据
     *
     * @return bool
     */
    public boolean IsNullSearch() {
        return mParams.iPage == 1 && ObjectUtils.isEmpty(mParams.getKeys()) && ObjectUtils.isEmpty(mParams.sTimer) && mParams.pid == 0;
    }

    /**
     * 是否需要直接读缓存
     *
     * @return bool
     */

    public boolean IsReadCache() {
        // The cache is read only when the network is down, the action is the initial load and the
        // query is unfiltered; a pull refresh while offline does not read it.
        if (!NetworkUtils.isConnected() && mParams.act == UIUtils.LISTVIEW_ACTION_INIT) {
            return IsNullSearch();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tab_head://点击头像
                // Visitors are sent to the login screen and the host activity is finished;
                // logged-in users trigger the left menu through BusUtils.
                if (AppContext.IS_VISITOR) {// 游客跳转到登录界面
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    BusUtils.post("Bus_ShowLeftMenu");
                }
                break;
            case R.id.iv_close://清除搜索框内容
                // Clearing the text also fires the text watcher, which hides the close icon too.
                etSearch.setText("");
                mParams.setKeys("");
                iv_close.setVisibility(View.GONE);
                break;
            case R.id.et_search://跳转到搜索界面按钮
                Intent intent = new Intent(mContext, NewsSearchActivity.class);
                // The search screen receives the current appid as app_id and opens with the
                // action-sheet slide animation.
                intent.putExtra("app_id", mParams.appid);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
                break;
            case R.id.rb_date://日期
                DatePickerUtils.ShowRangeDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog dlg) {
                        // The chosen range is stored before the reload, so initData runs as a
                        // search with these dates.
                        mParams.sTimer = dlg.getStime();
                        mParams.eTimer = dlg.getEtime();
                        mAnim.start();
                        mLoading.setVisibility(View.VISIBLE);
                        mLMask.setVisibility(View.VISIBLE);
                        mParams.setAction(UIUtils.LISTVIEW_ACTION_SEARCH);
                        mAdapter.ChangeCatalog();
                        // The icon shows the empty-range form when either end is missing, and the
                        // set-range form only when both ends are present.
                        if (TextUtils.isEmpty(dlg.getStime()) || TextUtils.isEmpty(dlg.getEtime())) {

                            mdate.setBackgroundResource(R.mipmap.icon_date3);
                        } else {
                            mdate.setBackgroundResource(R.mipmap.icon_date2);
                        }
                        initData();
                        dlg.dismissDlg();
                    }
                }, 1);
                break;
            case R.id.rb_category://分类开
                // The list is built once per AppState; the NewsKX key put below marks it as done.
                if (!AppContext.AppState.containsKey("NewsKX")) {
                    List<ProductItem> mAllProduct = AppContext.getProductSort();// 所有
                    List<ProductItem> listr = appContext.GetUserInfo().ReturnValue.powList.news10;// 自己的权限
                    ProductItem dditem = new ProductItem();
                    dditem.ProdName = "全部";
                    dditem.ProdId = 0;
                    pList.clear();
                    pList.add(dditem);
                    // Products follow the order of the full list and are added only if the user
                    // holds them, each at most once. For example, all products 1, 2, 3 with
                    // permissions 3, 1 give 全部, 1, 3.
                    for (ProductItem p : mAllProduct) {
                        for (ProductItem ditem : listr) {
                            if (pList.contains(ditem))
                                continue;
                            if (p.ProdId == ditem.ProdId) {
                                pList.add(ditem);
                            }
                        }
                    }

                    rightAdapter.setCurrSelect(0);//默认选中
                    rightAdapter.notifyDataSetChanged();
                    AppContext.AppState.put("NewsKX", "NewsKX");
                }

                // The drawer opens on every category click, even when the list was built earlier.
                mDrawerLayout.openDrawer(Gravity.RIGHT);// 打开右边的侧滑菜单
                break;
        }
        KeyboardUtils.hideSoftInput(Objects.requireNonNull(getActivity()));
    }

    /**
     * 自定义头像
     *
     * @param photo 图像
     */
    @Override
    public void updateHeadImage(final Bitmap photo) {
        // The bitmap is set through a posted runnable on this Handler's looper; a null image view
        // is skipped and any exception is ignored.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iv_hand_icon != null)
                        iv_hand_icon.setImageBitmap(photo);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh replaces the list rather than appending to it, and it stamps the pull-header
        // time before reloading.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        lvNews.setRefreshTime(TimeUtils.getNowString());
        initData();

    }

    @Override
    public void onLoadMore() {
        // The page is raised before reloading, so IsNullSearch turns false and the results are
        // appended instead of cached.
        mParams.iPage += 1;
        mParams.setAction(UIUtils.LISTVIEW_ACTION_SCROLL);
        initData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action is handled and consumed; other actions return false so the
        // default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 先隐藏键盘
            InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard uses the focused view's window token, and requireNonNull throws
            // when nothing has focus.
            imm.hideSoftInputFromWindow(Objects.requireNonNull(Objects.requireNonNull(getActivity()).getCurrentFocus()).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // The trimmed text goes to SearchActivity under searchKey; mParams and the list here
            // are left unchanged.
            String key = etSearch.getText().toString().trim();
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("searchKey", key);
            mContext.startActivity(intent);

            return true;
        }
        return false;
    }

    /**
     * Item spacing read from a map: a BOTTOM_SPACE or TOP_SPACE entry sets that side of each
     * item's offset, and a missing key leaves that side untouched.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public static final String BOTTOM_SPACE = "bottom_space";
        public static final String TOP_SPACE = "top_space";
        private HashMap<String, Integer> spaceValue;

        /**
         * A raw map is accepted, so its values must be Integers for the unboxing in getItemOffsets
         * to succeed.
         */
        public SpacesItemDecoration(HashMap spaceValue) {
            this.spaceValue = spaceValue;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (spaceValue.get(BOTTOM_SPACE) != null) {
                outRect.bottom = spaceValue.get(BOTTOM_SPACE);
            }
            if (spaceValue.get(TOP_SPACE) != null) {
                outRect.top = spaceValue.get(TOP_SPACE);
            }
        }
    }

    /**
     * Shows the clear icon whenever the search box has text and hides it when the box is empty, on
     * each change.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strName = etSearch.getText().toString();
            iv_close.setVisibility(ObjectUtils.isEmpty(strName) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
