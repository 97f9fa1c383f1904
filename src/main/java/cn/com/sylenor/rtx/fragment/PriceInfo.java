/*
 * Shows a price list for the products the logged-in user is allowed to see. initData loads the
 * product sort order, attaches the adapters and calls initPCatalog, which matches that order
 * against the user's product tree to build a row of top-level radio buttons and a matching grid in
 * the right drawer. Checking a top-level button rebuilds the second-level row, and checking a
 * second-level button sets ProdId and calls loadData, which requests prices for ProdId and the
 * chosen date mTimer. The date picker sets mTimer and reloads, and a grid tap checks the top-level
 * button at the same index, so every path ends in loadData reading these two fields.
 */
package cn.com.sylenor.rtx.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.PriceListAdapter;
import cn.com.sylenor.rtx.adapters.RightPCatalogAdapter;
import cn.com.sylenor.rtx.api.ApiByData;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.PriceResult;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.ProductTreeItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.jpeng.jptabbar.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xutils.x;

public class PriceInfo extends TabsFragment implements View.OnClickListener {
    private PriceListAdapter priceAdapter;
    private ImageView iv_hand_icon;
    private TextView tv_help;
    private LinearLayout mLMask;
    private ImageView mLoading;
    private DrawerLayout mDrawerLayout;
    private RightPCatalogAdapter rightAdapter;
    /**
     * Always 0, so dx reduces to the button's left edge minus the current scroll, and the checked
     * button scrolls to the left edge of the strip.
     */
    private final int window_width = 0;
    private RadioGroup rg_plist_big;
    private RadioGroup rg_plist_small;
    private HorizontalScrollView mHsv;
    private LinearLayout mLaySmall;
    private ListView mLvPrice;
    private RadioButton mDate;
    private GridView mRightCatalog;
    /**
     * 0 means no product chosen yet; initPCatalog builds the buttons only in that state and
     * otherwise just reloads.
     */
    private int ProdId = 0;
    /**
     * Empty means no date filter. It is cleared whenever a top-level product is checked, so a new
     * product starts without a date.
     */
    private String mTimer = "";
    /**
     * Replaced in initData, so initPCatalog must not run before initData.
     */
    private List<ProductItem> sortList = new ArrayList<>();
    /**
     * One entry per matched top-level product, in the same order as the radio buttons, so grid
     * position i and button id i name the same product.
     */
    private final List<ProductItem> rightList = new ArrayList<>();
    /**
     * Backing list of priceAdapter; loadData clears and refills it in place, so the adapter keeps
     * the same list object.
     */
    private final List<PriceResult.ReturnValueBean.PriceItem> dataList = new ArrayList<>();

    @Override
    public void updateHeadImage(Bitmap bm) {
        // The image is set inside a posted Runnable on mHandler, and any exception while setting
        // it is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iv_hand_icon != null) {
                        iv_hand_icon.setImageBitmap(bm);
                    }
                } catch (Exception ignored) {
                }
            }
        });

    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_price_info, null, false);
        //初始化依赖注入
        x.view().inject(this, view);
        {
            mLMask = view.findViewById(R.id.linear_mask);
            mLoading = view.findViewById(R.id.img_loading);
            // The cast needs the img_loading drawable to be an AnimationDrawable; the animation is
            // started only after every view is bound.
            AnimationDrawable animation = (AnimationDrawable) mLoading.getDrawable();
            mDrawerLayout = view.findViewById(R.id.drawerlayout);
            mLaySmall = view.findViewById(R.id.liner_product_meun);
            rg_plist_big = view.findViewById(R.id.rg_plist_big);
            rg_plist_small = view.findViewById(R.id.rg_plist_small);
            mHsv = view.findViewById(R.id.hsv_plist_big);
            tv_help = view.findViewById(R.id.tv_help);
            mLvPrice = view.findViewById(R.id.list_news);
            iv_hand_icon = view.findViewById(R.id.iv_tab_head);
            iv_hand_icon.setOnClickListener(this);
            UIUtils.Users.setUserHead(iv_hand_icon);
            Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.icon_time);
            // mutate() gives this drawable its own state, so the tint does not reach other users
            // of the same icon resource.
            icon = UIUtils.tintDrawable(Objects.requireNonNull(icon).mutate(), getResources().getColorStateList(R.color.selector_imagebutton_batman));
            // setCompoundDrawables draws with the bounds already set, so the icon gets an explicit
            // 24dp square here.
            int px = DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 24f);
            icon.setBounds(0, 0, px, px);
            mRightCatalog = view.findViewById(R.id.gv_list);
            mRightCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Works because each top-level button's id is its index (see setId(i) below);
                    // checking it runs that button's listener, which loads data.
                    rg_plist_big.check(position);
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });
            mDate = view.findViewById(R.id.rb_date);
            mDate.setCompoundDrawables(icon, null, null, null);
            mDate.setOnClickListener(this);
            view.findViewById(R.id.btn_rightmenu).setOnClickListener(this);
            animation.start();
        }
        return view;
    }

    @Override
    public void initData() {
        sortList = AppContext.getProductSort();
        rightAdapter = new RightPCatalogAdapter(mContext, rightList);
        mRightCatalog.setAdapter(rightAdapter);
        priceAdapter = new PriceListAdapter(mContext, dataList);
        mLvPrice.setAdapter(priceAdapter);
        initPCatalog();
    }

    @Override
    public void refreshUnreadSize() {
    }

    /**
     * Builds the product buttons on the first call and reloads prices on later calls; any
     * exception is discarded, leaving the views as they were.
     */
    public void initPCatalog() {
        LogHelper.d("PriceInfo", " initPCatalog:" + ProdId);
        try {
            AppContext appContext = new AppContext();
            LoginResult userInfo = appContext.GetUserInfo();
            if (userInfo == null) {
                return;
            }
            List<ProductTreeItem> hqlist = userInfo.ReturnValue.powList.hqlist;
            List<ProductTreeItem> hqs = new ArrayList<>();
            rightList.clear();
            // The result follows sortList order, and each sort entry takes at most the first tree
            // item with the same ProdId that is not taken yet. Example: sortList ids [5, 7] and
            // hqlist ids [7, 5] give hqs [5, 7].
            for (ProductItem s : sortList) {
                for (ProductTreeItem hq : hqlist) {
                    if (!hqs.contains(hq) && s.ProdId == hq.ProdId) {
                        hqs.add(hq);
                        rightList.add(s);
                        break;
                    }
                }
            }
            rightAdapter.notifyDataSetChanged();
            // With no match the button row is left untouched and no request is made.
            if (hqs.size() == 0) {
                return;
            }
            if (ProdId == 0) {
                rg_plist_big.removeAllViews();
                for (int i = 0; i < hqs.size(); i++) {
                    RadioButton rbt = (RadioButton) View.inflate(mContext, R.layout.item_product, null);
                    rbt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ProductTreeItem item = hqs.get(i);
                    rbt.setText(item.ProdName);
                    rbt.setTag(item);
                    // Ids are plain indexes 0..n-1; both the grid click and check(0) rely on this.
                    rbt.setId(i);
                    rg_plist_big.addView(rbt);
                    final int finalI = i;
                    rbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // Clears the date when switching products; the next loadData then
                                // shows the date button unchecked.
                                mTimer = "";
                                rightAdapter.setCurrSelect(finalI);
                                rg_plist_small.removeAllViews();
                                // Scrolls the horizontal strip by the offset between the button
                                // and the visible left edge, e.g. left 300 and scrollX 120 give dx
                                // 180.
                                int mCurrentX = mHsv.getScrollX();
                                // 获取当前按钮的x坐标
                                int x = rbt.getLeft();
                                // 计算需滑动的x坐标
                                int dx = x - (mCurrentX + window_width);
                                // 滑动
                                mHsv.smoothScrollBy(dx, 0);

                                for (int j = 0; j < item.Child.size(); j++) {
                                    RadioButton rbt2 = (RadioButton) View.inflate(mContext, R.layout.item_product_small, null);
                                    rbt2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    ProductItem m = item.Child.get(j);
                                    rbt2.setText(m.ProdName);
                                    rbt2.setTag(m);
                                    rbt2.setId(j);
                                    rbt2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked) {
                                                ProdId = m.ProdId;
                                                LogHelper.d("PriceInfo", "０");
                                                loadData();
                                            }
                                        }
                                    });
                                    // Checking the first child fires its listener at once, so each
                                    // top-level switch triggers one loadData for its first
                                    // sub-product; with no children nothing loads and ProdId keeps
                                    // its old value.
                                    rbt2.setChecked(j == 0);
                                    rg_plist_small.addView(rbt2);
                                }
                                // The second-level row only shows when there is a real choice,
                                // i.e. more than one child.
                                mLaySmall.setVisibility(item.Child.size() > 1 ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                }
                setInitDataFinished();
                // Selecting index 0 runs the listener above, which builds the sub-row and cascades
                // into the first loadData.
                rg_plist_big.check(0);
            } else {
                // Buttons already exist, so only the current product's prices are fetched again.
                loadData();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the mask and spinner, then fetches prices for ProdId and mTimer; results arrive
     * through the callback.
     */
    public void loadData() {
        tv_help.setText("");
        mLoading.setVisibility(View.VISIBLE);
        mLMask.setVisibility(View.VISIBLE);
        // The date button appears checked only while a date filter is set.
        mDate.setChecked(!ObjectUtils.isEmpty(mTimer));
        LogHelper.d("PriceInfo", " LoadData:" + ProdId);
        ApiByData.GetPricInfoList(ProdId, mTimer, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                // Cleared before checking success, so any failed reply leaves the list empty.
                dataList.clear();
                PriceResult apiResult = GsonUtils.fromJson(result, PriceResult.class);
                if (apiResult.IsSuccess) {
                    List<PriceResult.ReturnValueBean.PriceItem> rep = apiResult.ReturnValue.data;
                    dataList.addAll(rep);
                    mDate.setText(apiResult.ReturnValue.ShowTime);
                } else if (apiResult.StatusCode == 300) {
                    tv_help.setText(apiResult.Description);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_help.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.GONE);
                            mLMask.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    UIUtils.Users.ShowErrorMessage(getActivity(), apiResult);
                }
                // Runs in every branch, so the list is redrawn and scrolled to the top even when
                // it was emptied.
                priceAdapter.notifyDataSetChanged();
                mLvPrice.setSelection(0);
            }

            @Override
            public void onFinished() {
                // Only the mask is hidden here; the spinner keeps whatever visibility the branches
                // left it with.
                mLMask.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rightmenu:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.iv_tab_head:
                // Opening the left menu is left to whatever listens for this bus tag.
                BusUtils.post("Bus_ShowLeftMenu");
                break;
            case R.id.rb_date: {
                DatePickerUtils.ShowDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog datePickerDialog) {
                        // Only the start time becomes the filter; the end time only picks the
                        // background icon.
                        mTimer = datePickerDialog.getStime();
                        mDate.setText(mTimer);
                        LogHelper.d("PriceInfo", "２");
                        if (TextUtils.isEmpty(datePickerDialog.getStime()) || TextUtils.isEmpty(datePickerDialog.getEtime())) {
                            mDate.setBackgroundResource(R.mipmap.icon_date3);
                        } else {
                            mDate.setBackgroundResource(R.mipmap.icon_date2);
                        }
                        // Reloads with the new date before closing the dialog.
                        loadData();
                        datePickerDialog.dismissDlg();
                    }
                });
                break;
            }
        }
    }
}
