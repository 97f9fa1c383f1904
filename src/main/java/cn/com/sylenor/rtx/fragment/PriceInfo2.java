/*
 * Shows a tab of price rows for one product id and date, with a two-level category picker in a
 * right-side drawer and a sort bar along the top. initView builds the views. When the user's
 * permission data carries a non-empty hqlist, it takes ProdId from that list's first child and
 * wires both pickers so that any pick clears the date, stores the new ProdId and reloads.
 * initData, run by the parent's lazy load, attaches the list adapter and calls loadData, which
 * requests prices for the current ProdId and mTimer and switches mask, spinner, empty image and
 * help text from the reply. The date dialog sets mTimer, and EventBus messages of type 40 replace
 * the category data of both pickers.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.PriceListAdapter;
import cn.com.sylenor.rtx.adapters.RightHQCategoryAdapter;
import cn.com.sylenor.rtx.adapters.RightPCatalogAdapter;
import cn.com.sylenor.rtx.api.ApiByData;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.OnTopSortChangeListener;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.PriceResult;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.ProductTreeItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.SortTopViewHQ;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.jpeng.jptabbar.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Keeps ProdId and mTimer as the shared query state: every picker and the date dialog write them,
 * and loadData reads them for each request.
 */
public class PriceInfo2 extends TabsFragment implements View.OnClickListener {
    /**
     * Product id sent with each price request; 0 means none chosen yet, which is the case in which
     * initPCatalog builds the first-level buttons.
     */
    private int ProdId = 0;
    /**
     * Date string for the price request; emptied on every category change and set from the date
     * dialog's getStime.
     */
    private String mTimer="";

    /**
     * Overlay over the price list, shown while loading, on an empty reply and on errors; hidden
     * only when a successful reply has rows.
     */
    private LinearLayout mLMask;
    private ImageView mLoading, ivEmpty;
    /**
     * Taken from mLoading's drawable, so img_loading must hold an AnimationDrawable or the cast in
     * initView fails.
     */
    private AnimationDrawable mAnim;
    private LinearLayout mLaySmall;
    //右边商品列表
    private DrawerLayout mDrawerLayout;
    private RadioGroup rg_plist_big,rg_plist_small;
    private HorizontalScrollView mHsv;
    private ListView mLvPrice;
    private PriceListAdapter priceAdapter;
    private ImageView mDate;
    private TextView mTvDate, tvDay;
    private TextView tv_help;
    private TextView mTvUnread;

    /**
     * Offset used in the scroll step of initPCatalog; at 0, the checked button's left edge is
     * scrolled to the left edge of mHsv.
     */
    private final int window_width =0;

    /**
     * Products matched, in this list's order, against the permission tree in initPCatalog.
     */
    private List<ProductItem> sortList= new ArrayList<>();
    /**
     * Items of sortList whose ids were found in the permission tree; backs rightAdapter.
     */
    private final List<ProductItem> rightList = new ArrayList<>();
    private RightPCatalogAdapter rightAdapter;
    /**
     * Rows behind priceAdapter; cleared and refilled in place on each successful reply, so every
     * adapter made over it sees the new rows.
     */
    private final List<PriceResult.ReturnValueBean.PriceItem> dataList = new ArrayList<>();
    private GridView mRightCatalog;
    private ImageView ivHandIcon;
   RightHQCategoryAdapter rightCategoryAdapter;
    SortTopViewHQ sortTopView;
    RecyclerView rvCategory;

    @Override
    public void updateHeadImage(final Bitmap photo) {
        // Runs the update through mHandler; the null check covers calls made before initView has
        // set ivHandIcon.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ivHandIcon != null)
                        ivHandIcon.setImageBitmap(photo);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Called from TabsFragment.onCreateView, which caches the root view, so this normally runs
     * once per fragment instance. It finds the views, starts the loading animation and, only when
     * hqlist is non-empty, wires the drawer grid and the sort bar; otherwise the sort bar is
     * hidden.
     */
    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_price_info2, null, false);
        x.view().inject(this, view);
        mLMask = view.findViewById(R.id.linear_mask);
        mLoading =  view.findViewById(R.id.img_loading);
        ivEmpty = view.findViewById(R.id.iv_empty);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mDrawerLayout = view.findViewById(R.id.drawerlayout);
        mLaySmall = view.findViewById(R.id.liner_product_meun);
        rg_plist_big = view.findViewById(R.id.rg_plist_big);
        rg_plist_small = view.findViewById(R.id.rg_plist_small);
        mHsv = view.findViewById(R.id.hsv_plist_big);
        tv_help = view.findViewById(R.id.tv_help);
        mLvPrice =  view.findViewById(R.id.list_news);
        mTvDate =  view.findViewById(R.id.tv_date);
        ivHandIcon = view.findViewById(R.id.iv_tab_head);
        mTvUnread = view.findViewById(R.id.tv_unread_size);
        tvDay = view.findViewById(R.id.tv_day);
        ivHandIcon.setOnClickListener(this);
        UIUtils.Users.setUserHead(ivHandIcon);
        String date = Utils.getCurrentDay();
        tvDay.setText(date);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_time);
        Objects.requireNonNull(drawable);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_imagebutton_batman);
        //修改颜色
        drawable = drawable.mutate();
        drawable=UIUtils.tintDrawable(drawable,colorStateList);
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        int iconwidth = DensityUtils.dp2px(activity, 24);
        drawable.setBounds(0, 0, iconwidth, iconwidth);
        //右边目录
        rightAdapter = new RightPCatalogAdapter(mContext, rightList);
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // hqlist is copied only when every level down to it is non-null; any missing level leaves
        // list empty and leads to the else branch below.
        LoginResult info = new AppContext().GetUserInfo();
        List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> list = new ArrayList<>();
        if (info != null&&info.ReturnValue!=null){
            if (info.ReturnValue.PowerInfo!=null){
                if (info.ReturnValue.PowerInfo.hqlist!=null){
                    list.addAll(info.ReturnValue.PowerInfo.hqlist);
                }
            }
        }
        mDate =  view.findViewById(R.id.rb_date);
        mDate.setOnClickListener(this);
        sortTopView=view.findViewById(R.id.sortTopView_hq);
        if(list.size()>0) {
            // Requires the first category to have at least one child; that child's ProdId becomes
            // the first query id.
            ProdId=list.get(0).Child.get(0).ProdId;

            rvCategory = view.findViewById(R.id.rv_category);
            rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rightCategoryAdapter = new RightHQCategoryAdapter(getContext());
            rvCategory.setAdapter(rightCategoryAdapter);

            rightCategoryAdapter.setData(list);
            rightCategoryAdapter.setListener(new RightHQCategoryAdapter.OnRightCategorySelectListener() {
                @Override
                public void onSortSelect(int sort1ProId, int sort2ProId) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    ProdId = sort2ProId;
                    mTimer = "";
                    DatePickerUtils.setTimer(null);
                    sortTopView.sort1ProId = sort1ProId;
                    sortTopView.sort2ProId = sort2ProId;
                    sortTopView.changeView(sort1ProId,sort2ProId);
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    mLMask.setVisibility(View.VISIBLE);
                    mAnim.start();
                    initData();
                }
            });
            // The sort link closes the drawer and opens the sort screen with 40, the same value
            // onMessageEvent listens for.
            view.findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    UIUtils.News.goToSortView(getContext(), 40);
                }
            });
            sortTopView.setData(list);
            sortTopView.setListener(new OnTopSortChangeListener() {
                @Override
                public void onSortChanged(int sort1ProId, int sort2ProId, int sort3ProId, String title) {
                    ProdId = sort2ProId;
                    mTimer = "";
                    DatePickerUtils.setTimer(null);
                    loadData();
                }

                @Override
                public void onCategoryOpened() {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            });
        }else {
            sortTopView.setVisibility(View.GONE);
        }
        // Started whether or not categories exist; loadData later only toggles the spinner's
        // visibility.
        mAnim.start();
        return view;
    }


    /**
     * Runs from TabsFragment.lazyLoad and from the drawer listener; each call attaches a fresh
     * adapter over the same dataList, then loads.
     */
    @Override
    public void initData() {
        priceAdapter = new PriceListAdapter(mContext, dataList);
        mLvPrice.setAdapter(priceAdapter);
        loadData();
    }

    /**
     * Matches sortList against the user's permission tree, each tree node matched at most once.
     * Example: sortList ids 5, 7, 5 and tree ids 5, 7 give selectList [5, 7] and a rightList of
     * the first two items, because the second 5 finds its node already taken. If ProdId is still 0
     * it builds one button per matched node and checks the first; otherwise it only reloads.
     */
    public void initPCatalog() {
        LogHelper.d("PriceInfo", " initPCatalog:" + ProdId);
        try {
            LoginResult info = new AppContext().GetUserInfo();
            if (info == null)
                return;
            // Reads powList, not PowerInfo as initView does; a null ReturnValue or powList throws
            // here and ends the method through the catch below.
            List<ProductTreeItem> list = info.ReturnValue.powList.hqlist;
            List<ProductTreeItem> selectList = new ArrayList<>();
            rightList.clear();
            for (ProductItem pitem : sortList) {
                for (ProductTreeItem item : list) {
                    if (selectList.contains(item))
                        continue;
                    if (pitem.ProdId == item.ProdId) {
                        selectList.add(item);
                        rightList.add(pitem);
                        break;
                    }
                }
            }
            rightAdapter.notifyDataSetChanged();
            // With no match the button bars are left as they were and nothing loads.
            if (selectList.size() == 0) {
                return;
            }
            if (ProdId == 0) {
                //初始产品编号为0，则初始化显示第一个一级目录
                rg_plist_big.removeAllViews();
                for (int i = 0; i < selectList.size(); i++) {
                    RadioButton rbt = (RadioButton) View.inflate(mContext, R.layout.item_product, null);
                    rbt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    final ProductTreeItem item = selectList.get(i);
                    rbt.setText(item.ProdName);
                    rbt.setTag(item);
                    // Ids are list indexes, so check(0) below selects the first matched node.
                    rbt.setId(i);
                    rg_plist_big.addView(rbt);
                    final int finalI = i;
                    // Checking a first-level button clears the date, moves the adapter selection,
                    // scrolls the button into place and rebuilds the second-level row from that
                    // node's children.
                    rbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mTimer = "";
                                rightAdapter.setCurrSelect(finalI);
                                rg_plist_small.removeAllViews();
                                //设置滑动效果
                                int scrollX = mHsv.getScrollX();
                                mHsv.smoothScrollBy(rbt.getLeft() - (scrollX + window_width), 0);
                                for (int j = 0; j < item.Child.size(); j++) {
                                    RadioButton jbtn = (RadioButton) View.inflate(mContext, R.layout.item_product_small, null);
                                    jbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                                    final ProductItem m = item.Child.get(j);
                                    jbtn.setText(m.ProdName);
                                    jbtn.setTag(m);
                                    jbtn.setId(j);
                                    jbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked) {
                                                ProdId = m.ProdId;
                                                LogHelper.d("PriceInfo", "０");
                                                loadData();
                                            }
                                        }
                                    });
                                    // setChecked runs before addView, so for j == 0 the listener
                                    // fires at once and loads prices for the first child.
                                    jbtn.setChecked(j == 0);
                                    rg_plist_small.addView(jbtn);
                                }
                                // The second-level row is shown only when the node has two or more
                                // children.
                                mLaySmall.setVisibility(item.Child.size() <= 1 ? View.GONE : View.VISIBLE);
                            }
                        }
                    });
                }
                // Marks the first load done so lazyLoad will not call initData again.
                setInitDataFinished();
                // Checks the button with id 0, the first one added, which fires its listener and
                // builds its children.
                rg_plist_big.check(0);
            } else {
                //只加载数据
                loadData();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the mask and spinner, clears the help text and requests prices for ProdId and mTimer.
     * Because dataList is cleared at the start of onSuccess, a non-success reply also empties the
     * list; every onSuccess branch ends by refreshing the adapter and scrolling to the top.
     */
    public void loadData() {
        tv_help.setText("");
        mLoading.setVisibility(View.VISIBLE);
        ivEmpty.setVisibility(View.GONE);
        mLMask.setVisibility(View.VISIBLE);
        ApiByData.GetPricInfoList(ProdId, mTimer,
                new QueryCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        dataList.clear();
                        final PriceResult bean = GsonUtils.fromJson(json, PriceResult.class);
                        // Success with rows hides the mask; success with zero rows keeps the mask,
                        // swaps the spinner for the empty image and sets the help text.
                        if (bean.IsSuccess) {
                            mTvDate.setText(bean.ReturnValue.ShowTime);
                            List<PriceResult.ReturnValueBean.PriceItem> list = bean.ReturnValue.Data;
                            dataList.addAll(list);
                            if (dataList.size() == 0) {
                                tv_help.setText("抱歉，当天暂无数据");
                                mLoading.setVisibility(View.GONE);
                                ivEmpty.setVisibility(View.VISIBLE);
                                mLMask.setVisibility(View.VISIBLE);
                            } else {
                                mLMask.setVisibility(View.GONE);
                            }
                        } else if (bean.StatusCode == 300) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_help.setText(bean.Description);
                                    tv_help.setVisibility(View.VISIBLE);
                                    mLoading.setVisibility(View.GONE);
                                    mLMask.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        } else if (bean.StatusCode == 220) {
                        } else if (bean.StatusCode == 401) {
                            // Status 401 goes to showErrorWindowsAndExit with Description; any
                            // status not matched above goes to ShowErrorMessage.
                            Utils.showErrorWindowsAndExit(getActivity(), bean.Description);
                        } else {
                            UIUtils.Users.ShowErrorMessage(getActivity(), bean);
                        }
                        priceAdapter.notifyDataSetChanged();
                        mLvPrice.setSelection(0);
                    }

                    @Override
                    public void onFinished() {
                        mLoading.setVisibility(View.GONE);
                    }
                },
                new ErrorCallBack() {
                    @Override
                    public void onError(String ex) {
                        mLMask.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);
                        mLoading.setVisibility(View.GONE);
                        tv_help.setVisibility(View.VISIBLE);
                        tv_help.setText(ex + "\n请重试");
                        if (ex.contains("认证失败")) {
                            Utils.showErrorWindowsAndExit(getActivity(), "用户信息过期");
                        } else {
                            Utils.showErrorWindowsAndExit(getActivity(), "验证失败");
                        }
                    }
                });
    }

    @Override
    public void refreshUnreadSize() {
        int unread = Constants.UNREAD_SIZE;
        if (mTvUnread != null) {
            if (unread > 0) {
                mTvUnread.setText("" + unread);
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tab_head:
                BusUtils.post("Bus_ShowLeftMenu");
                break;
            case R.id.rb_date:
                DatePickerUtils.ShowDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog dlg) {
                        mTimer = dlg.getStime();
                        loadData();
                        dlg.dismissDlg();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the EventBus registration made in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Type 40 carries JSON whose ReturnValue is an array of categories; it is parsed into
     * ItemClassDTO objects that replace the data of both the drawer grid and the top bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBean message) {
        if(message.type==40) {
           JSONObject json = JSON.parseObject(message.json);
            String value = json.getString("ReturnValue");
            // Parses ReturnValue as an array and writes it back to a string so the typed
            // parseArray below reads a plain JSON array.
            String result = JSON.toJSONString(JSON.parseArray(value));
            List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> list = JSONObject.parseArray(result, LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO.class);
            rightCategoryAdapter.setData(list);
            sortTopView.setData(list);
        }
    }
}
