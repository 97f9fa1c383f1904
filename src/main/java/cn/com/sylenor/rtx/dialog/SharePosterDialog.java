/*
 * Renders a news item as a shareable poster and posts a snapshot of it to a WeChat chat, WeChat
 * Moments or QQ, reporting each share to the server. ShowShare stores the item and asks the server
 * for the share count, and only a successful reply fills the poster and shows the dialog. show()
 * runs onCreate, which binds the views, fetches an ad image and fills the poster again, because
 * the earlier fill found no views. A delayed step then fits the scroll view to the poster's
 * height.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.ShareAdBean;
import cn.com.sylenor.rtx.models.ShareResult;
import cn.com.sylenor.rtx.uikit.ImageUtils;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.uikit.PlatformUtil;
import cn.com.sylenor.rtx.uikit.StringUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Date;

import org.xutils.http.RequestParams;

/**
 * 描述： 分享文章成海报
 */
public class SharePosterDialog extends Dialog implements View.OnClickListener {
    private final Activity mA;
    ImageView ivAD;
    /**
     * Built in onCreate, one per share target. Each one reads shareMainView, so they work only
     * after the dialog has been created.
     */
    private Runnable runnable, runnable_pyj, runnable_qq;
    /**
     * Set by ShowShare before anything reads it. ShowShareView and ShareRecord both dereference
     * it.
     */
    private NewsItem newsItem;
    LinearLayout linearIndexContainer;


    private TextView title, content, timer, timer2;
    TextView tvPrice1, tvPrice2, tvPrice3, tvUnit;
    private View scrollView;
    /**
     * The poster itself: this view is captured as the shared image, and the scroll view is fitted
     * to its height.
     */
    private View shareMainView;
    TextView tvBalanceZhou, tvBalanceYue, tvBalanceNian;

    public SharePosterDialog(Activity activity) {
        super(activity, R.style.BottomDialog);
        mA = activity;
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);

        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full width, with no side margin and no decor padding, so the sheet spans the whole
        // bottom edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0.0f;
        win.setAttributes(lp);
    }

    public void ShowShare(NewsItem _item) {
        newsItem = _item;
        ShareLoadIsShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo);
        title = (TextView) findViewById(R.id.tv_title);
        content = (TextView) findViewById(R.id.tv_content);
        timer = (TextView) findViewById(R.id.tv_timer);
        timer2 = (TextView) findViewById(R.id.tv_timer2);

        // 大盘指数显示
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);  // 指数
        tvPrice2 = (TextView) findViewById(R.id.tv_price2);  // 涨幅
        tvPrice3 = (TextView) findViewById(R.id.tv_price3);  // 成交量
        tvUnit = (TextView) findViewById(R.id.tv_unit);  // 存量单位
        tvBalanceZhou = (TextView) findViewById(R.id.tv_balance_zhou);
        tvBalanceYue = (TextView) findViewById(R.id.tv_balance_yue);
        tvBalanceNian = (TextView) findViewById(R.id.tv_balance_nian);

        linearIndexContainer = (LinearLayout) findViewById(R.id.linear_index_container);
        ivAD = (ImageView) findViewById(R.id.iv_ad);


        findViewById(R.id.btn_friend).setOnClickListener(this);
        findViewById(R.id.btn_friend_pyj).setOnClickListener(this);
        findViewById(R.id.btn_friend_QQ).setOnClickListener(this);
        findViewById(R.id.layout_body).setOnClickListener(this);

        shareMainView = findViewById(R.id.lay_share_main);
        scrollView = findViewById(R.id.sv_mainView);
        // The preview is shrunk to 80% on both axes inside the dialog.
        scrollView.setScaleX(0.8f);
        scrollView.setScaleY(0.8f);
        getAdvertise();
        // Fills the poster now that the views exist. The fill done in ShareLoadIsShow before
        // show() returned early because title was still null.
        ShowShareView();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Saves the current poster as an image file, hands that file to the WeChat chat
                // share, and then records the share.
                String path = ImageUtils.viewSaveToImage(shareMainView,"makemone");
                File file = new File(path);
                PlatformUtil.shareWechatFriend(mA,file);
                ShareRecord();
            }
        };
        runnable_pyj = new Runnable() {
            @Override
            public void run() {
                String path = ImageUtils.viewSaveToImage(shareMainView,"makemone");
                File file = new File(path);
                PlatformUtil.shareWechatMoment(mA,file);
                ShareRecord();
            }
        };
        runnable_qq = new Runnable() {
            @Override
            public void run() {
                // The QQ share takes a bitmap of the poster directly instead of a saved file.
                Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.view2Bitmap(shareMainView);
                PlatformUtil.shareImageToQQ(mA,bitmap);
                ShareRecord();
            }
        };
    }

    private void getAdvertise() {
        RequestParams params = new RequestParams(URLs.Users.URL_GetAdvertise2);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        // Requests ads of type 2 for this device's IMSI.
        params.addQueryStringParameter("etype", "2");

        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                ShareAdBean shareAdBean = JSON.parseObject(result, ShareAdBean.class);
                // Only the first entry of returnValue is used. Its image loads into ivAD
                // asynchronously.
                Glide.with(getContext()).load(shareAdBean.returnValue.get(0).metRelImgUrl).into(ivAD);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void ShareLoadIsShow() {
        ApiByUser.GetShareCount(new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                LogHelper.d("SharePoster", "result:" + result);
                ShareResult shareResult = GsonUtils.fromJson(result, ShareResult.class);
                // Both IsSuccess and a StatusCode of 0 are required. Otherwise the server's
                // Description is shown as a toast and the dialog stays hidden.
                if (shareResult.IsSuccess && shareResult.StatusCode == 0) {
                    ShowShareView();

                    show();

                    // The 100 ms delay lets the poster be laid out after show(). Its height then
                    // becomes the scroll view's height, but that step is skipped while the height
                    // is still 0 so the scroll view does not collapse.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogHelper.d("SharePoster", "Vm:" + shareMainView.getHeight() + " Sv:" + scrollView.getHeight());
                            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                            params.height = shareMainView.getHeight();
                            if (params.height > 0)
                                scrollView.setLayoutParams(params);
                        }

                    }, 100);
                } else {
                    ToastUtils.showLong(shareResult.Description);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void ShowShareView() {
        try {
            // title is null until onCreate binds the views, so calls made before the first show()
            // change nothing.
            if (title != null) {
                Date date = TimeUtils.string2Date(newsItem.Publish_Time);
                String dateText = TimeUtils.date2String(date, "yyyy/MM/dd");
                String timeText = TimeUtils.date2String(date, "HH:mm");
                timer.setText(dateText);
                // The second time line is the weekday with 周 replaced by 星期, followed by the HH:mm
                // time.
                timer2.setText(TimeUtils.getChineseWeek(date).replace("周", "星期") + timeText);
                title.setText("【" + StringUtils.filterHtml(newsItem.Title) + "】");
                content.setText(StringUtils.filterHtml(newsItem.Abstract));

                // When present, indexData holds seven #-separated fields in order: index, change,
                // volume, the week, month and year balances, and the unit. The poster then shows
                // these figures in place of the abstract.
                if (!TextUtils.isEmpty(newsItem.indexData)) {
                    linearIndexContainer.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    String[] split = newsItem.indexData.split("#");
                    tvPrice1.setText(split[0]);
                    tvPrice2.setText(split[1]);
                    tvPrice3.setText(split[2]);
                    // The sign of the change field picks one of three text colors for the three
                    // figures: above zero, exactly zero, or below zero. For example, in
                    // 3100.5#-0.8#…, the value -0.8 is negative, so the third color applies.
                    if (Double.parseDouble(split[1]) > 0) {
                        tvPrice1.setTextColor(Color.parseColor("#FF0000"));
                        tvPrice2.setTextColor(Color.parseColor("#FF0000"));
                        tvPrice3.setTextColor(Color.parseColor("#FF0000"));
                    } else if (Double.parseDouble(split[1]) == 0) {
                        tvPrice1.setTextColor(Color.parseColor("#000000"));
                        tvPrice2.setTextColor(Color.parseColor("#000000"));
                        tvPrice3.setTextColor(Color.parseColor("#000000"));
                    } else {
                        tvPrice1.setTextColor(Color.parseColor("#ff029676"));
                        tvPrice2.setTextColor(Color.parseColor("#ff029676"));
                        tvPrice3.setTextColor(Color.parseColor("#ff029676"));
                    }
                    tvBalanceZhou.setText(split[3]);
                    tvBalanceYue.setText(split[4]);
                    tvBalanceNian.setText(split[5]);
                    tvUnit.setText(split[6]);
                } else {
                    linearIndexContainer.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Failures such as fewer than seven fields or a non-numeric change end up here. They
            // are only logged, and the views keep whatever was set before the throw.
            Log.d("dev", "ShowShareView Exception: " + ex);
        }
    }

    private void ShareRecord() {
        // Reports a share of this news ID. Each share task calls it after handing the poster off.
        ApiByUser.ShareByUserNews(newsItem.GetNewsID());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_friend:
                // Posting defers the snapshot to a later pass of the message loop, so the
                // dismiss() below runs first. The snapshot still reads shareMainView, which this
                // dialog keeps holding.
                new Handler().post(runnable);
                break;
            case R.id.btn_friend_QQ:
                new Handler().post(runnable_qq);
                break;
            case R.id.btn_friend_pyj:
                new Handler().post(runnable_pyj);
                break;
        }
        // Every tapped view closes the dialog, including layout_body, which has no case of its
        // own.
        dismiss();
    }
}
