/*
 * Shows a paged list of vision news from the server, filtered by category, keyword and date range,
 * with a category drawer, a sort bar, a search box and a loading mask. initView must run first: it
 * binds the views, registers for EventBus and wires each listener. Every filter handler writes
 * into the shared mParams and mCurrentPage and then calls initData, which reads the search text,
 * sends the query and routes the JSON reply to onBindDataToView. That method parses the status
 * code on mHandler and either fills the adapter or shows a tip or empty view over the mask. A
 * type-20 EventBus event replaces the category lists and reloads the list.
 */
package cn.com.sylenor.rtx.fragment;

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
import cn.com.sylenor.rtx.adapters.RightCategoryAdapter;
import cn.com.sylenor.rtx.adapters.RightPCatalogAdapter;
import cn.com.sylenor.rtx.adapters.VisionsAdapter;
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
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.models.VisionNewsBean;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.NewsSearchActivity;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.SortTopView;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class NewsVision extends TabsFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * The one query object shared by every handler, so a filter set by one handler stays in force
     * for later requests until another handler overwrites it.
     */
    private final QueryParams mParams = new QueryParams();
    XRecyclerView rvVision;
    private ImageView iv_hand_icon;
    private EditText etSearch;
    private ImageView iv_close;
    private DrawerLayout mDrawerLayout;
    RecyclerView rvCategory;
    private RightPCatalogAdapter rightAdapter;
    private RightCategoryAdapter rightCategoryAdapter;
    private VisionsAdapter visionsAdapter;
    private final List<ProductItem> pList = new ArrayList<>();
    private TextView tvDay;
    private ImageView mdate;
    private RadioButton mCategory;
    /**
     * The page to request, counted from 1. Each filter change and each pull-to-refresh sets it
     * back to 1, and load-more adds one before requesting.
     */
    private int mCurrentPage = 1;
    private boolean mHasMore = true;
    private AnimationDrawable mAnim;
    private ImageView mLoading;
    private ImageView ivEmpty;
    private LinearLayout mLMask;
    private TextView mTip;
    private TextView mTvUnread;
    SortTopView sortTopView;
    /**
     * The name from the last sort-bar change. It becomes the title of the NewsItem opened on an
     * item click, and stays "全部" until the sort bar reports a change.
     */
    private String mThirdTabName = "全部";
    /**
     * Assigned near the end of initView and read by the rb_category click to get the user's news10
     * product list.
     */
    private AppContext appContext;

    @Override
    public View initView() {
        // Inflated without a parent, so the fragment base class decides where the view is
        // attached.
        View view = mInflater.inflate(R.layout.fragment_news_vision3, null, false);
        // xUtils view injection runs before the manual findViewById calls that follow.
        x.view().inject(this, view);
        mDrawerLayout = view.findViewById(R.id.drawerlayout);
        iv_hand_icon = view.findViewById(R.id.iv_tab_head);
        tvDay = view.findViewById(R.id.tv_day);
        iv_hand_icon.setOnClickListener(this);
        UIUtils.Users.setUserHead(iv_hand_icon);

        etSearch = view.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(textWatcher);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        //时间
        mdate = view.findViewById(R.id.rb_date);
        //类别
        mCategory = view.findViewById(R.id.rb_category);
        rightAdapter = new RightPCatalogAdapter(mContext, pList);
        // mutate gives this drawable its own state, so later changes to it do not reach other
        // drawables loaded from icon_time.
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.icon_time);
        Objects.requireNonNull(drawable);
        drawable.mutate();

        mCategory.setOnClickListener(this);
        mdate.setOnClickListener(this);

        mLoading = view.findViewById(R.id.img_loading);
        ivEmpty = view.findViewById(R.id.iv_empty);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = view.findViewById(R.id.linear_mask);
        mTip = view.findViewById(R.id.tv_help);
        mTvUnread = view.findViewById(R.id.tv_unread_size);
        mLMask.setOnClickListener(this);

        // EventBus throws if the same subscriber is registered twice, so a second initView call
        // checks first. onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }

        String thisDay = Utils.getCurrentDay();
        tvDay.setText(thisDay);
        sortTopView = view.findViewById(R.id.sortTopView_sd);

        //设置power / 默认选中第一组
        AppContext appContext = new AppContext();
        // The allowed categories come from the stored login result under PowerInfo.news_sd. Any
        // null link in that chain leaves the list empty, which hides the sort bar.
        LoginResult loginResult = appContext.GetUserInfo();
        List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> categories = new ArrayList<>();
        if (loginResult != null && loginResult.ReturnValue != null && loginResult.ReturnValue.PowerInfo != null && loginResult.ReturnValue.PowerInfo.news_sd != null) {
            categories.addAll(loginResult.ReturnValue.PowerInfo.news_sd);
        }

        // The drawer list and the sort bar are wired only when the user has categories. Otherwise
        // the hidden sort bar is later used by onFinished as the sign that the user has no access.
        if (categories.size()>0) {
            rvCategory = view.findViewById(R.id.rv_category);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvCategory.setLayoutManager(layoutManager);
            rightCategoryAdapter = new RightCategoryAdapter(getContext());
            rvCategory.setAdapter(rightCategoryAdapter);
            rightCategoryAdapter.setData(categories);
            rightCategoryAdapter.setListener(new RightCategoryAdapter.OnRightCategorySelectListener() {
                @Override
                public void onSortSelect(int sort1ProId, int sort2ProId) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer choice is copied into the sort bar, so both pickers show the same
                    // selection.
                    sortTopView.sort1ProId = sort1ProId;
                    sortTopView.sort2ProId = sort2ProId;
                    // A drawer selection clears appid, sets propid and pid directly and starts
                    // from page 1.
                    mCurrentPage = 1;
                    mParams.appid = 0;
                    mParams.pid = sort2ProId;
                    mParams.propid = sort1ProId;
                    sortTopView.changeView(sort1ProId, sort2ProId);
                    mLMask.setVisibility(View.VISIBLE);
                    mAnim.start();
                    initData();
                }
            });
            view.findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer closes first, then the separate sort page opens with code 20.
                    UIUtils.News.goToSortView(getContext(), 20);
                    // 跳转分类页面
                }
            });
            sortTopView.setData(categories);
            sortTopView.setListener(new OnTopSortChangeListener() {
                @Override
                public void onSortChanged(int propId, int secondProId, int appId, String name) {
                    mParams.appid = appId;
                    mParams.pid = secondProId;
                    mParams.propid = propId;
                    mThirdTabName = name;
                    mCurrentPage = 1;
                    mLMask.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    mTip.setText("");
                    mAnim.start();
                    initData();
                }

                @Override
                public void onCategoryOpened() {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            });
            // The first request filters on the first category's ProdId. appid and pid keep their
            // default values.
            mParams.propid = categories.get(0).ProdId;
        } else {
            sortTopView.setVisibility(View.GONE);
        }

        rvVision = view.findViewById(R.id.rv_vision);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvVision.setLayoutManager(layoutManager);
        visionsAdapter = new VisionsAdapter(getContext());
        rvVision.setAdapter(visionsAdapter);
        // An item click builds a NewsItem from the clicked id and path, with entry "20" and the
        // current tab name as its title, and opens the detail screen.
        visionsAdapter.setListener(new VisionsAdapter.OnVisionClickListener() {
            @Override
            public void onItemClicked(int id, String path) {
                NewsItem newsItem = new NewsItem();
                newsItem.ID = id;
                newsItem.entry = "20";
                newsItem.Title = mThirdTabName;
                newsItem.homeTypeID = path;
                UIUtils.News.showNewsDetail(mContext, newsItem);
            }
        });

        rvVision.setLoadingMoreProgressStyle(17);
        rvVision.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 and keeps every other filter.
                mCurrentPage = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page with the same filters. For example, after pages
                // 1 and 2 it requests page 3.
                mCurrentPage++;
                initData();
            }
        });

        appContext = new AppContext();
        // The loading animation starts before the first request, and the onFinished callback of a
        // request stops it.
        mAnim.start();

        return view;
    }

    @Override
    public void initData() {
        // The keyword is read from the search box on every request, so refresh and load-more use
        // whatever text is there, even if search was not pressed.
        mParams.setKeys(etSearch.getText().toString());
        mParams.iPage = mCurrentPage;

        // onSuccess ends the load-more state and hands the raw JSON to onBindDataToView with
        // IsCache false. onFinished ends both refresh states, and onError shows the message over
        // the mask.
        ApiByNews.GetVisionNewsList(mParams, new QueryCallBack() {
            @Override
            public void onSuccess(String content) {
                rvVision.loadMoreComplete();
                onBindDataToView(false, content);
            }

            @Override
            public void onFinished() {
                // onDestroy has cleared the list: the fragment is gone and nothing is left to update.
                if (rvVision == null) return;
                rvVision.loadMoreComplete();
                rvVision.refreshComplete();
                mAnim.stop();

                // The sort bar is hidden only when the user has no categories. In that case every
                // finished request covers the list with the no-permission tip.
                int visibility = sortTopView.getVisibility();
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    mLMask.setVisibility(View.VISIBLE);
                    mTip.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.GONE);
                    mTip.setText("未开通视点权限，请与客服联系");
                }
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String exc) {
                mLMask.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(exc + "\n请重试");
                // Both branches show the error window with exit. Only the message differs, chosen
                // by whether the error text contains "认证失败".
                if (exc.contains("认证失败")) {
                    Utils.showErrorWindowsAndExit(getActivity(), "用户信息过期");
                } else {
                    Utils.showErrorWindowsAndExit(getActivity(), "验证失败");
                }

            }
        });

        // This runs as soon as GetVisionNewsList returns, not from any of its callbacks.
        setInitDataFinished();
    }


    /**绑定数据*/
    public void onBindDataToView(boolean IsCache, final String content) {
        // The parsing and every view change run inside a Runnable posted to mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mTip.setText("");
                    VisionNewsBean objData = JSON.parseObject(content, VisionNewsBean.class);
                    // The reply's statusCode picks the outcome: 0 shows items, 220 changes
                    // nothing, 300 shows the server's text, 401 exits, 404 shows the empty view,
                    // and any other code is toasted.
                    switch (objData.statusCode) {
                        case 0:
                            if (IsCache) {
                                // For cached data, Diff_Timer compares the stored runTimer with
                                // defaultCacheTimer. When it returns true, an auto-refresh request
                                // is sent, and the cached items below are still shown meanwhile.
                                if (StringUtils.Diff_Timer(mContext, objData.runTimer, UIUtils.defaultCacheTimer)) { //缓存3分 重新获取远程数据
                                    mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                                    initData();
                                }
                            } else if (IsNullSearch()) { // 将第一页信息更新到缓存中
                                String strJson = GsonUtils.toJson(objData).trim();
                                DbHelper.getInstance().SetAppCache(mParams.appid, strJson);
                            }

                            List<NewsItem> data = objData.returnValue.items;

                            // Page 1 scrolls the list back to the top. The same page-1 flag is
                            // passed to appendData along with the slider data.
                            if (mCurrentPage == 1) {
                                rvVision.scrollToPosition(0);
                            }

                            visionsAdapter.appendData(data, mCurrentPage == 1, objData.returnValue.slider);
                            mLoading.setVisibility(View.VISIBLE);
                            mLMask.setVisibility(View.GONE);
                            break;

                        case 220:
                            break;

                        case 300:
                            mTip.setText(objData.description);
                            // 开启一个队列,200毫秒后，显示文字提示
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTip.setVisibility(View.VISIBLE);
                                    mLoading.setVisibility(View.GONE);
                                    mLMask.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                            break;

                        case 401:

                            Utils.showErrorWindowsAndExit(getActivity(), objData.description);
                            break;

                        case 404: // 无信息

                            Utils.showEmptyView(mLMask, mLoading, ivEmpty, mTip, objData.description);
                            break;

                        default:
                            ToastUtils.showShort(objData.description);
                            break;
                    }
                    // The current keyword goes to the adapter after each handled status, so the
                    // shown rows can use it.
                    visionsAdapter.setKeyWorlds(mParams.getKeys());
                } catch (Exception e) {
                    Log.d("NewsVision", "Exception: " + e.toString());
                }
            }
        });
    }

    /**判断是否是查询条件为空*/
    public boolean IsNullSearch() {
        // True only for page 1 with no keyword, no start time and pid 0. For example, page 2 of
        // the same query gives false. appid and propid are not checked.
        return mParams.iPage == 1 && ObjectUtils.isEmpty(mParams.getKeys()) && ObjectUtils.isEmpty(mParams.sTimer) && mParams.pid == 0;
    }

    /**判断是否读取缓存*/
    public boolean IsReadCache() {
        // The cache is meant only when the device is offline and the action is the initial load.
        // Even then, the query must pass IsNullSearch.
        if (!NetworkUtils.isConnected() && mParams.act == UIUtils.LISTVIEW_ACTION_INIT) {
            return IsNullSearch();
        }
        return false;
    }

    @Override
    public void refreshUnreadSize() {
        // The count comes from the static Constants.UNREAD_SIZE. The badge is updated only if
        // initView has already bound it.
        int unreadSize = Constants.UNREAD_SIZE;
        if (mTvUnread != null) {
            // A positive count shows the badge with the number. Zero or less resets the text to
            // "0" and hides the badge.
            if (unreadSize > 0) {
                mTvUnread.setText("" + unreadSize);
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The clear button tracks the box's content: it is hidden when the text is empty and shown
     * otherwise.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = etSearch.getText().toString();
            iv_close.setVisibility(ObjectUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Opens the search screen with the current appid, using the action-sheet enter and
            // exit animations.
            case R.id.et_search:
                Intent intent = new Intent(mContext, NewsSearchActivity.class);
                intent.putExtra("app_id", mParams.appid);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
                break;
            // Clearing resets the keyword in both the box and mParams, sets the initial-load
            // action, and reloads page 1.
            case R.id.iv_close:
                etSearch.setText("");
                mParams.setKeys("");
                mCurrentPage = 1;
                mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
                mTip.setText("");
                ivEmpty.setVisibility(View.GONE);
                initData();
                iv_close.setVisibility(View.GONE);
                break;
            case R.id.iv_tab_head:
                BusUtils.post("Bus_ShowLeftMenu");
                break;
            // The product list is built once per AppState key "NewsKX". It is "全部" (id 0), then
            // each news10 product in the order of getProductSort, matched by ProdId, with contains
            // skipping repeats. Example: sort order [3,1] and news10 [1,3] give [全部,3,1].
            case R.id.rb_category:
                if (!AppContext.AppState.containsKey("NewsKX")) {
                    List<ProductItem> bean = AppContext.getProductSort();
                    List<ProductItem> list = appContext.GetUserInfo().ReturnValue.powList.news10;
                    ProductItem item = new ProductItem();
                    item.ProdName = "全部";
                    item.ProdId = 0;
                    pList.clear();
                    pList.add(item);
                    for (ProductItem sort : bean) {
                        for (ProductItem li : list) {
                            if (!pList.contains(li) && sort.ProdId == li.ProdId) {
                                pList.add(li);
                            }
                        }
                    }
                    rightAdapter.setCurrSelect(0);
                    rightAdapter.notifyDataSetChanged();
                    AppContext.AppState.put("NewsKX", "NewsKX");
                }
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.rb_date:
                // The date range sets the start and end times. These stay in mParams for later
                // requests until another date is picked.
                DatePickerUtils.ShowRangeDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog datePicketDialog) {
                        // A date range sets both bounds and action 4, from page 1.
                        mCurrentPage = 1;
                        mParams.sTimer = datePicketDialog.getStime();
                        mParams.eTimer = datePicketDialog.getEtime();
                        mAnim.start();
                        mLoading.setVisibility(View.VISIBLE);
                        mLMask.setVisibility(View.VISIBLE);
                        mParams.setAction(UIUtils.LISTVIEW_ACTION_SEARCH);
                        initData();
                        datePicketDialog.dismissDlg();
                    }
                }, 1);
                break;
            default:
                break;
        }
        // The keyboard is hidden after every click that reaches this method, including ids the
        // switch ignores.
        KeyboardUtils.hideSoftInput(Objects.requireNonNull(getActivity()));
    }

    @Override
    public void updateHeadImage(final Bitmap photo) {
        // The bitmap is set in a posted Runnable. An error while setting it is swallowed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iv_hand_icon != null) iv_hand_icon.setImageBitmap(photo);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled here. Any other action returns false, so the
        // default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
            // The window token comes from the focused view to hide the keyboard, and then page 1
            // is reloaded with the current text.
            imm.hideSoftInputFromWindow(Objects.requireNonNull(view).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mAnim.start();
            mLoading.setVisibility(View.VISIBLE);
            mLMask.setVisibility(View.VISIBLE);
            mTip.setText("");
            ivEmpty.setVisibility(View.GONE);
            mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
            mCurrentPage = 1;
            initData();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting rvVision to null is what makes a late onFinished return early.
        if (rvVision != null) {
            rvVision.destroy();
            rvVision=null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBean event) {
        // Type 20 carries a new category list under "ReturnValue". It replaces both pickers,
        // selects the first entry, clears appid and pid and reloads from page 1. An empty list
        // makes get(0) throw.
        if (event.type == 20) {
            // The "ReturnValue" array is serialized again and parsed into ItemClassDTO objects,
            // the same type initView reads from the login result.
            JSONObject jsonObject = JSONObject.parseObject(event.json);
            String ReturnValueJson = JSONObject.toJSONString(JSON.parseArray(jsonObject.getString("ReturnValue")));
            List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> itemClassDTO =  JSONObject.parseArray(ReturnValueJson,LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO.class);
            rightCategoryAdapter.setData(itemClassDTO);
            sortTopView.setData(itemClassDTO);
            mParams.propid = itemClassDTO.get(0).ProdId;
            mParams.appid = 0;
            mParams.pid = 0;
            mCurrentPage = 1;
            initData();
        }
    }
}
