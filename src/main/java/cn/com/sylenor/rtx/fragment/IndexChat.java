/*
 * Shows a two-level market-index list, chosen by a category radio group (appids 3001 to 3004), a
 * day/month switch for the price category and a date filter. All choices are written into the
 * shared mParams, and then loadData runs. loadData resets the UI and either binds cached JSON
 * keyed by GetKeyId or requests the list from ApiByData.GetIndexList. onBindDataToView parses the
 * IndexResult, fills itemList and expands every group. It saves unfiltered network results to the
 * cache and reloads from the network when cached data is stale and the device is online.
 */
package cn.com.sylenor.rtx.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.MyExpandableAdapter;
import cn.com.sylenor.rtx.api.ApiByData;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.IndexResult;
import cn.com.sylenor.rtx.models.IndexTreeItem;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 行情2级列表页面
 */
public class IndexChat extends TabsFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout mLMask;
    private RadioGroup rgBtn;
    private RadioGroup mRgType;
    private ExpandableListView mExList;
    private MyExpandableAdapter mAdapter;
    private AnimationDrawable mAnim;
    private RadioButton mDate;
    private TextView mTip;
    private ImageView iv_hand_icon;
    private TextView tv_title_price;
    /**
     * Holds the query state that every control mutates before calling loadData. GetKeyId,
     * IsNullSearch and IsReadCache all read it.
     */
    private final QueryParams mParams = new QueryParams();
    /**
     * The adapter holds this same list, so it is only cleared and refilled in place, followed by
     * notifyDataSetChanged.
     */
    private final List<IndexTreeItem> itemList = new ArrayList<>();

    private ImageView mLoading;


    @Override
    public void updateHeadImage(final Bitmap photo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iv_hand_icon != null) {
                        iv_hand_icon.setImageBitmap(photo);

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_index_chat, null, false);
        // xUtils view injection runs on the inflated view before the manual findViewById lookups.
        x.view().inject(this, view);
        mLoading = (ImageView) view.findViewById(R.id.img_loading);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = view.findViewById(R.id.linear_mask);
        mTip = (TextView) view.findViewById(R.id.tv_help);
        mExList = (ExpandableListView) view.findViewById(R.id.ex_list);
        // Passing null removes the default expand arrow from each group.
        mExList.setGroupIndicator(null);
        rgBtn = (RadioGroup) view.findViewById(R.id.rg_top_catlog);
        rgBtn.setOnCheckedChangeListener(this);
        //初始化头像
        iv_hand_icon = (ImageView) view.findViewById(R.id.iv_tab_head);
        //日期按钮
        mDate = (RadioButton) view.findViewById(R.id.rb_date);
        tv_title_price = (TextView) view.findViewById(R.id.tv_title_price);

        iv_hand_icon.setOnClickListener(this);
        UIUtils.Users.setUserHead(iv_hand_icon);

        //设置方法控制selector
        Drawable timeIcon = ContextCompat.getDrawable(getActivity(), R.drawable.icon_time).mutate();

        // The icon is mutated before tinting so the selector tint does not change other users of
        // the same shared drawable.
        mDate.setBackground(UIUtils.tintDrawable(timeIcon, getResources().getColorStateList(R.color.selector_imagebutton_batman)));
        mDate.setOnClickListener(this);

        //日均指数按钮
        mRgType = (RadioGroup) view.findViewById(R.id.rg_typeid);
        (view.findViewById(R.id.rb_day)).setOnClickListener(this);
        (view.findViewById(R.id.rb_month)).setOnClickListener(this);
        //展现和交互
        mAdapter = new MyExpandableAdapter(getActivity(), mExList, itemList);
        mExList.setAdapter(mAdapter);
        // The default appid is 3001, the price category that initData selects.
        mParams.setAppid(3001);
        return view;
    }

    @Override
    public void initData() {
        // Checking the price button triggers onCheckedChanged, which sets the action to INIT and
        // performs the first load.
        rgBtn.check(R.id.rb_price);
    }

    private void loadData() {
        // The title reads "月均" only for the monthly price view (appid 3001 with TypeID above 1),
        // and "日均" otherwise.
        tv_title_price.setText(mParams.appid == 3001 && mParams.TypeID > 1 ? "月均" : "日均");
        mAnim.start();
        mTip.setText("");
        mLMask.setVisibility(View.VISIBLE);
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        // The date button is hidden for key 300102, the monthly price view, which is always
        // treated as an unfiltered search.
        mDate.setVisibility(GetKeyId() == 300102 ? View.INVISIBLE : View.VISIBLE);
        mDate.setChecked(!ObjectUtils.isEmpty(mParams.sTimer));
        // A cache hit returns early, so no network call or setInitDataFinished happens. On a
        // successful parse, onBindDataToView stops the animation and hides the mask.
        if (IsReadCache()) {
            String cache = DbHelper.getInstance().GetAppCache(GetKeyId());
            if (!ObjectUtils.isEmpty(cache)) {
                onBindDataToView(true, cache);
                return;
            }
        }
        ApiByData.GetIndexList(mParams, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                onBindDataToView(false, result);
            }

            @Override
            public void onFinished() {
                // onFinished stops the loading animation and hides the mask for network requests,
                // whatever the outcome.
                mAnim.stop();
                mLMask.setVisibility(View.GONE);
            }

        });
        setInitDataFinished();
    }

    /**
     * 绑定数据
     *
     * @param isCache true:缓存，false:网络
     */
    public void onBindDataToView(final boolean isCache, final String result) {
        // Parsing and view updates run in a Runnable posted to mHandler, and any exception inside
        // it is caught and ignored.
        mHandler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    IndexResult fullData = GsonUtils.fromJson(result, IndexResult.class);
                    int code = fullData.StatusCode;
                    if (code != 0) {
                        // Status 300 puts the server's Description in the tip. After 200 ms, the
                        // tip is shown, the spinner is hidden and the mask stays visible. Other
                        // nonzero codes go to ShowErrorMessage instead.
                        if (code == 300) {
                            mTip.setText(fullData.Description);
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mTip.setVisibility(View.VISIBLE);
                                    mLoading.setVisibility(View.GONE);
                                    mLMask.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        } else {
                            UIUtils.Users.ShowErrorMessage(getActivity(), fullData);
                        }
                    } else {
                        itemList.clear();
                        itemList.addAll(fullData.ReturnValue);
                        mAdapter.notifyDataSetChanged();
                        final int count = mAdapter.getGroupCount();
                        // Every group is expanded after each bind, so the children are always
                        // visible.
                        for (int i = 0; i < count; i++) {
                            mExList.expandGroup(i);
                        }
                        // When cached data is bound, the device is online and Diff_Timer judges
                        // the cached time against defaultCacheTimer to be due, the action changes
                        // and loadData runs again. Online, IsReadCache only reads the cache when
                        // the action is LISTVIEW_ACTION_INIT.
                        if (isCache) {
                            //判断是否联网
                            if (NetworkUtils.isConnected()
                                    && StringUtils.Diff_Timer(mContext, fullData.getRetTimer(), UIUtils.defaultCacheTimer)) {
                                mParams.setAction(UIUtils.LISTVIEW_ACTION_AUTO_REFRESH);
                                loadData();
                            }
                        } else if (IsNullSearch()) {
                            // Only network results from unfiltered searches are written to the
                            // cache under the current key.
                            String json = GsonUtils.toJson(fullData);
                            DbHelper.getInstance().SetAppCache(GetKeyId(), json);
                        }
                        mAnim.stop();
                        mLMask.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The monthly price view gets its own cache key. For example, appid 3001 with TypeID 2 gives
     * 300102, appid 3001 with TypeID 1 gives 3001, and appid 3003 gives 3003.
     */
    public int GetKeyId() {
        if (mParams.appid == 3001 && mParams.TypeID > 1) {
            return 300102;
        }
        return mParams.appid;
    }

    /**
     * A search counts as unfiltered when no start time is set, or for key 300102 even when one is
     * set.
     */
    public boolean IsNullSearch() {
        return ObjectUtils.isEmpty(mParams.sTimer) || GetKeyId() == 300102;
    }

    /**
     * The cache is read only when the device is offline or the action is INIT, and then only for
     * unfiltered searches. Online with the SEARCH action, for example, it returns false and the
     * network is used.
     */
    public boolean IsReadCache() {
        if (!NetworkUtils.isConnected() || mParams.act == UIUtils.LISTVIEW_ACTION_INIT) {
            return IsNullSearch();
        }
        return false;

    }

    @Override
    public void refreshUnreadSize() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The day/month group is hidden first and shown again only for the price category.
        mRgType.setVisibility(View.GONE);
        switch (checkedId) {
            case R.id.rb_price:
                mParams.setAppid(3001);
                mRgType.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_xy:
                mParams.setAppid(3002);
                break;
            case R.id.rb_kc:
                mParams.setAppid(3003);
                break;
            default:
                mParams.setAppid(3004);
                break;
        }
        // Changing the category sets the action to INIT, so loadData may bind cached data for the
        // new key before going to the network.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_INIT);
        mAdapter.ChangeCatlog();
        loadData();
    }


    @Override
    public void onClick(View v) {
        // ChangeCatlog runs on every click handled here, including the avatar.
        mAdapter.ChangeCatlog();
        switch (v.getId()) {
            case R.id.iv_tab_head://点击菜单按钮
                BusUtils.post("Bus_ShowLeftMenu");
                break;
            case R.id.rb_date:
                DatePickerUtils.ShowDateDialog(getActivity(), new DatePicketDialog.ClickCallBack() {
                    @Override
                    public void onOk(DatePicketDialog dialog) {
                        // Only the start time goes into the query. The end time only decides which
                        // date icon is shown.
                        mParams.sTimer = dialog.getStime();
                        mParams.setAction(UIUtils.LISTVIEW_ACTION_SEARCH);
                        mLMask.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(dialog.getStime()) || TextUtils.isEmpty(dialog.getEtime())) {
                            mDate.setBackgroundResource(R.mipmap.icon_date3);
                        } else {
                            mDate.setBackgroundResource(R.mipmap.icon_date2);
                        }
                        loadData();
                        dialog.dismissDlg();
                    }
                });
                break;
            case R.id.rb_day:
                // TypeID 1 is the daily view and 2 the monthly view. For appid 3001, that switches
                // GetKeyId between 3001 and 300102.
                mParams.TypeID = 1;
                mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                mLMask.setVisibility(View.VISIBLE);
                loadData();
                break;
            case R.id.rb_month:
                mParams.TypeID = 2;
                mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
                mLMask.setVisibility(View.VISIBLE);
                loadData();
                break;
            default:
                break;
        }
    }

}
