/*
 * Shows the followed items of one of four index kinds, picked through a row of tabs, and refetches
 * them when the tab, the date or an EventBus event changes. initView binds the views and creates
 * the adapter. It also sets tab 1 as selected and registers with EventBus. initData then starts
 * the first fetch, and getZsData needs those views already bound. getZsData maps zsIndex to an
 * appid and a URL, shows the loading mask and sends a GET with the token, imsi, appid and the
 * chosen date. Its callback fills the adapter and switches between the list, the mask and the help
 * text by status code. The item click listener and the sort-view link both read the appid of the
 * last fetch.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.AttentionZsAdapter;
import cn.com.sylenor.rtx.api.ApiByData;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.AttentionZsBean;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.PriceResult;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.IndexDetailActivity;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页的fragment
 *
 */
public class IndexFragment extends TabsFragment implements View.OnClickListener {

    TextView tvSetting;
    RecyclerView rvAttention;
    TextView tvZsTabName;
    LinearLayout linearJg;
    LinearLayout linearXy;
    LinearLayout linearKc;
    LinearLayout linearFh;
    TextView tvJg;
    TextView tvXy;
    TextView tvKc;
    TextView tvFh;
    ImageView ivJg;
    ImageView ivXy;
    ImageView ivKc;
    ImageView ivFh;
    private AttentionZsAdapter zsAdapter;
    private final int window_width = 0;
    private int ProdId = 0;
    /**
     * Starts empty and is only set by the date dialog in onClick; getZsData and loadData send it
     * as the "timer" parameter.
     */
    private String mTimer = "";//选择的日期
    private ImageView mDate;
    TextView tvHint;
    int zsIndex = 1; //指数。 1 价格指数；2 效益价差指数。 3 产品库存指数；4 开机负荷指数；
    /**
     * Starts as 3001 to match the default tab. getZsData overwrites it on every fetch, and the
     * item click listener and the settings link read whichever value that fetch left.
     */
    private int appid = 3001;




    private LinearLayout mLMask;
    private ImageView mLoading;
    private AnimationDrawable mAnim;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mLaySmall;
    private RadioGroup rg_plist_big;
    private RadioGroup rg_plist_small;
    private HorizontalScrollView mHsv;
    private TextView tv_help;
    private ListView mLvPrice;
    private ImageView iv_hand_icon;
    TextView mTvUnread;
    private TextView tvDay;

    @Override
    public void updateHeadImage(final Bitmap photo){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iv_hand_icon != null) {
                        iv_hand_icon.setImageBitmap(photo);
                    }
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public View initView() {
        // Inflated without a parent, so the layout params of the root come from the inflater call,
        // not from a container.
        View view = mInflater.inflate(R.layout.fragment_index_info, null, false);
        // xUtils injection fills annotated fields first; the explicit findViewById calls below
        // then bind every view this class uses.
        x.view().inject(this, view);
        mLMask = view.findViewById(R.id.linear_mask);
        mLoading = view.findViewById(R.id.img_loading);
        // The loading image's drawable must be an AnimationDrawable, otherwise this cast throws
        // when the view is built.
        mAnim = (AnimationDrawable) mLoading.getDrawable();

        mDrawerLayout = view.findViewById(R.id.drawerlayout);
        mLaySmall = view.findViewById(R.id.liner_product_meun);
        rg_plist_big = view.findViewById(R.id.rg_plist_big);
        rg_plist_small = view.findViewById(R.id.rg_plist_small);
        mHsv = view.findViewById(R.id.hsv_plist_big);
        tv_help = view.findViewById(R.id.tv_help);
        mLvPrice = view.findViewById(R.id.list_news);


        linearJg =view. findViewById(R.id.linear_jg);
        linearXy = view.findViewById(R.id.linear_xy);
        linearKc =view.  findViewById(R.id.linear_kc);
        linearFh = view.findViewById(R.id.linear_fh);
        tvJg =view.  findViewById(R.id.tv_zs_jg);
        tvXy = view.findViewById(R.id.tv_zs_xy);
        tvKc = view.findViewById(R.id.tv_zs_kc);
        tvFh = view.findViewById(R.id.tv_zs_fh);
        ivJg = view.findViewById(R.id.iv_zs_jg);
        ivXy = view.findViewById(R.id.iv_zs_xy);
        ivKc = view.findViewById(R.id.iv_zs_kc);
        ivFh = view.findViewById(R.id.iv_zs_fh);
        tvHint = view.findViewById(R.id.tv_hint);
        tvSetting = view.findViewById(R.id.tv_setting);
        tvZsTabName = view.findViewById(R.id.tv_zs_tabName);
        rvAttention = view.findViewById(R.id.rv_attention);
        mTvUnread = view.findViewById(R.id.tv_unread_size);
        tvDay = (TextView) view.findViewById(R.id.tv_day);
        rvAttention.setLayoutManager(new LinearLayoutManager(getContext()));
        zsAdapter = new AttentionZsAdapter(getContext(),getActivity(),true);
        zsAdapter.setListener(new AttentionZsAdapter.OnIndexItemClickListener() {
            @Override
            public void onIndexItemClicked(int pid, int customId) {
                // The "index_title" extra carries the numeric tab (1 to 4) from zsIndex, not a
                // text title; appid identifies the same index kind as a 3001–3004 code.
                Intent intent = new Intent(mContext,IndexDetailActivity.class);
                intent.putExtra("index_appid",appid);
                intent.putExtra("index_pid",pid);
                intent.putExtra("index_customid",customId);
                intent.putExtra("index_title",zsIndex);
                mContext.startActivity(intent);
            }
        });
        //默认是价格指数
        ivJg.setImageResource(R.mipmap.zs_jg_select);
        tvJg.setTextColor(Color.parseColor("#3976F6"));
        zsIndex = 1;
        rvAttention.setAdapter(zsAdapter);

        initClick();

        // Keeps up to 200 off-screen item views bound so scrolling back does not rebind them
        // through the adapter.
        rvAttention.setItemViewCacheSize(200);
        final RecyclerView.LayoutManager layoutManager = rvAttention.getLayoutManager();
        // The layout manager was set above, so the null check only guards against that line being
        // removed before auto-measure is turned off.
        Objects.requireNonNull(layoutManager);
        layoutManager.setAutoMeasureEnabled(false);



        iv_hand_icon = (ImageView) view.findViewById(R.id.iv_tab_head);
        iv_hand_icon.setOnClickListener(this);
        UIUtils.Users.setUserHead(iv_hand_icon);

        String  currentDay = Utils.getCurrentDay();
        tvDay.setText(currentDay);
        mDate = view.findViewById(R.id.rb_date);
        mDate.setOnClickListener(this);

        // Registering the same subscriber twice makes EventBus throw, so the check lets initView
        // run again for the same instance; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return view;
    }

    //设置点击事件
    private void initClick(){
       linearJg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               resetZsTab();
               ivJg.setImageResource(R.mipmap.zs_jg_select);
               tvJg.setTextColor(Color.parseColor("#3976F6"));
               zsIndex = 1;
               tvZsTabName.setText("价格指数");
               tvHint.setText("");
               getZsData(zsIndex);
           }
       });
        linearXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetZsTab();
                ivXy.setImageResource(R.mipmap.zs_xy_select);
                tvXy.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 2;
                tvZsTabName.setText("效益价差");
                tvHint.setText("");
                getZsData(zsIndex);
            }
        });
        linearKc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetZsTab();
                ivKc.setImageResource(R.mipmap.zs_kc_select);
                tvKc.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 3;
                tvZsTabName.setText("产品库存");
                // Tabs 3 and 4 show an HTML hint with a red asterisk marker, while tabs 1 and 2
                // clear it.
                tvHint.setText(Html.fromHtml("  带<font color = '#DC143C'>*</font>数据每周五下午5点后更新"));
                getZsData(zsIndex);
            }
        });
        linearFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetZsTab();
                ivFh.setImageResource(R.mipmap.zs_fh_select);
                tvFh.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 4;
                tvZsTabName.setText("开机负荷");
                tvHint.setText(Html.fromHtml("  带<font color = '#DC143C'>*</font>数据每周五下午5点后更新"));
                getZsData(zsIndex);
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort screen gets the appid of the last fetch. For example, after tapping tab
                // 2 it receives 3002.
                UIUtils.News.goToSortView(getContext(),appid);
            }
        });
    }

    @Override
    public void initData() {
        // Fetches the currently selected tab, which is 1 on first load since initView resets
        // zsIndex.
        getZsData(zsIndex);
    }

    /**
     * 获取指数关注数据
     */
    private void getZsData(int index) {

        mAnim.start();
        rvAttention.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mLMask.setVisibility(View.VISIBLE);
        tv_help.setText("");

        RequestParams params = null;
        // Tabs 3 and 4 share one URL and differ only by the appid query parameter. For example,
        // index 4 sets appid 3004 and uses the same URL as index 3.
        switch (index){
            case 1: //价格指数
                appid = 3001;
                params = new RequestParams(URLs.Users.INDEX_JG_DATA_URL);
                break;
            case 2: //效益价差指数
                appid = 3002;
                params = new RequestParams(URLs.Users.INDEX_XY_DATA_URL);
                break;
            case 3: //产品库存指数
                appid = 3003;
                params = new RequestParams(URLs.Users.INDEX_KC_FH_DATA_URL);
                break;
            case 4: //开机负荷指数
                appid = 3004;
                params = new RequestParams(URLs.Users.INDEX_KC_FH_DATA_URL);
                break;
        }

        // The token from AppContext goes in a Bearer Authorization header; imsi, appid and timer
        // go in the query string.
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("appid",appid);
        params.addQueryStringParameter("timer", mTimer);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String response) {
                // Parsed with fastjson into AttentionZsBean; the status fields below decide which
                // view state is shown.
                final AttentionZsBean data = JSON.parseObject(response, AttentionZsBean.class);
                if (data.isSuccess) {
                    if (data.returnValue != null){
                        // The index is passed along so the adapter knows which of the four index
                        // kinds the rows belong to. A null returnValue leaves the previous rows in
                        // place.
                        zsAdapter.setData(data.returnValue,index);
                    }
                    tv_help.setVisibility(View.GONE);
                    mLMask.setVisibility(View.GONE);
                    rvAttention.setVisibility(View.VISIBLE);
                } else if (data.statusCode == 300) {
                    // For status 300, after a 200 ms delay the server description replaces the
                    // list. The spinner is hidden but the mask stays, so the message shows on it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_help.setText(data.description);
                            tv_help.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.GONE);
                            rvAttention.setVisibility(View.GONE);
                            mLMask.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else if (data.statusCode == 220) {
                    // 状态220不提示
                    mLMask.setVisibility(View.GONE);
                    rvAttention.setVisibility(View.VISIBLE);
                } else if (data.statusCode == 401) {
                    mLMask.setVisibility(View.GONE);
                    rvAttention.setVisibility(View.VISIBLE);
                    // Status 401 reveals the list, then hands the server description to
                    // Utils.showErrorWindowsAndExit.
                    Utils.showErrorWindowsAndExit(getActivity(), data.description);
                } else {
                    mLMask.setVisibility(View.GONE);
                    rvAttention.setVisibility(View.VISIBLE);
                    // Any other failed status shows the server description as a short toast.
                    ToastUtils.showShort(data.description);
                }
            }

            @Override
            public void onFinished() {
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String message) {
                tv_help.setVisibility(View.GONE);
                mLMask.setVisibility(View.GONE);
                rvAttention.setVisibility(View.VISIBLE);
                // A message containing the authentication-failure text gets the expired-user
                // prompt. Every other transport error gets a generic one, and both go through
                // showErrorWindowsAndExit.
                if (message.contains("认证失败")) {
                    Utils.showErrorWindowsAndExit(getActivity(), "用户信息过期");
                } else {
                    Utils.showErrorWindowsAndExit(getActivity(), "验证失败");
                }
            }
        });
    }
    /**
     * 重置指数tab
     */
    private void resetZsTab(){
        tvJg.setTextColor(Color.BLACK);
        tvXy.setTextColor(Color.BLACK);
        tvKc.setTextColor(Color.BLACK);
        tvFh.setTextColor(Color.BLACK);
        ivJg.setImageResource(R.mipmap.zs_jg_nomal);
        ivXy.setImageResource(R.mipmap.zs_xy_nomal);
        ivKc.setImageResource(R.mipmap.zs_kc_nomal);
        ivFh.setImageResource(R.mipmap.zs_fh_nomal);
    }

    /**
     * Requests the price list for ProdId and the chosen date through ApiByData. Status 300 shows
     * the description after 200 ms, and other failures go to ShowErrorMessage. The price list is
     * scrolled back to the top in every case.
     */
    public void loadData() {
        tv_help.setText("");
        mLoading.setVisibility(View.VISIBLE);
        mLMask.setVisibility(View.VISIBLE);
        ApiByData.GetPricInfoList(ProdId, mTimer, new QueryCallBack() {

            @Override
            public void onSuccess(String s) {
                PriceResult result = GsonUtils.fromJson(s, PriceResult.class);
                if (result.IsSuccess) {
                    List<PriceResult.ReturnValueBean.PriceItem> list = result .ReturnValue.Data;

                } else if (result.StatusCode == 300) {
                    tv_help.setText(result.Description);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_help.setVisibility(View.VISIBLE);
                            mLoading.setVisibility(View.GONE);
                            mLMask.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    UIUtils.Users.ShowErrorMessage(getActivity(), result);
                }
                mLvPrice.setSelection(0);
            }

            @Override
            public void onFinished() {
                // Hides the mask once the request ends, whichever branch ran in onSuccess.
                mLMask.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void refreshUnreadSize() {
        int total_size = Constants.UNREAD_SIZE;
        if (mTvUnread != null) {
            if (total_size > 0) {
                mTvUnread.setText(total_size + "");
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tab_head:
                // The head icon does not act locally; it posts a "Bus_ShowLeftMenu" message
                // through BusUtils for whichever listener opens the side menu.
                BusUtils.post("Bus_ShowLeftMenu");
                break;
            //日期选择
            case R.id.rb_date:
                DatePickerUtils.ShowDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog dlg) {
                        // The picked start time becomes the date for every later fetch, and the
                        // current tab is refetched right away with it before the dialog closes.
                        mTimer = dlg.getStime();
                        getZsData(zsIndex);
                        dlg.dismissDlg();
                    }
                });
                break;
            default:
                break;
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading animation and removes the EventBus registration made in initView, so
        // no more events reach this instance.
        mAnim.stop();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收EventBus传来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBean bean){
        switch (bean.type){
            case 3001:
            case 3002:
            case 3003:
            case 3004:
                getZsData(zsIndex);
                break;
        }
    }
}
