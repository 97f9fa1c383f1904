/*
 * Shows one index in detail: a header with the latest value, its change and rate, weekly, monthly
 * and yearly or settlement figures, a chart, and a list of related indices, plus follow, share and
 * date controls. onCreate reads appid, pid, customid and a title number from the intent, binds the
 * views, styles both charts, creates the adapter and then calls getData. getData's success
 * callback stores the first returned record in mBean, fills the header, and calls setChartData
 * with the tab number held in index; the three tab clicks set index and call setChartData too.
 * mBean and hasCollect are shared between the network callbacks and the click handlers, and the
 * share button and setChartData do nothing until mBean is set. The follow control posts a follow
 * or unfollow request and flips hasCollect when that request's onSuccess runs.
 */
package cn.com.sylenor.rtx.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.dialog.SharePosterDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.IndexDetailBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.widget.MyMarkerView;
import cn.com.sylenor.rtx.widget.MyRadioButton;
import cn.com.sylenor.rtx.widget.Utils;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Views are kept as fields so the network callbacks and click handlers, which run after onCreate,
 * can reach them; appid, pid, customid and mTimer must be set before getData runs, since it sends
 * them as request parameters.
 */
public class IndexDetailActivity extends CommonActivity {
    LineChart lineChart;
    BarChart barChart;
    ImageView ivBack;
    TextView tvBarTitle;
    TextView tvTitle;
    TextView tvTime;
    ImageView ivShare;


    LinearLayout linearTagLayout;
    private TextView tvTagHint;  //已关注  + 关注

    /**
     * The three header values are formatted price, change and rate; getData colors all three by
     * the sign of diff.
     */
    TextView tvPrice1;
    TextView tvPrice2;
    TextView tvPrice3;
    TextView tvUnit;  //单位

    /**
     * Weekly and monthly figures, and a third figure whose label tvYearBalanceText switches
     * between settlement and yearly average.
     */
    TextView tvBalanceZhou;
    TextView tvBalanceYue;
    TextView tvBalanceNian;

    TextView tvYearBalanceText; //月结 年均的切换

    /**
     * Tab rows and their underline views; resetStat hides all three underlines before a click
     * shows its own.
     */
    RelativeLayout rlRi;
    RelativeLayout rlZhou;
    RelativeLayout rlYue;
    View selectRi;
    View selectZhou;
    View selectYue;

    TextView tvSecondTitle;

    RecyclerView rvSecondList;
    private SecondZsItemAdapter adapter;
    ImageView ivDate;
    TextView tvDay;
    LinearLayout linearYueJieInfo;

    /**
     * setChartData treats any value other than 1 or 2 as the month chart, and every successful
     * getData redraws whichever tab this holds.
     */
    int index = 1;  //1 日图  2 周图  3 月图

    /**
     * Each defaults to 0 when the intent lacks the extra, and all three go with every detail
     * request; only customid is sent by follow and unfollow.
     */
    int appid = 0;
    int pid = 0;
    int customid = 0;
    /**
     * Title number from the intent, used only by the switch in onCreate.
     */
    int zsIndex = 0;
    /**
     * Empty until a date is picked, then set to the picker's text; getData always sends it as the
     * timer query parameter.
     */
    private String mTimer = "";
    /**
     * Row shown only when appid is 3001.
     */
    LinearLayout linearContainer;

    /**
     * 1  价格
     * 2  效益
     * 3  库存
     * 4  负荷
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_index_detail_layout2);

        ivBack = findViewById(R.id.iv_back);
        tvBarTitle = findViewById(R.id.tv_bar_title);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        ivShare = findViewById(R.id.iv_share);
        linearTagLayout = findViewById(R.id.linear_tag_layout);
        tvTagHint = findViewById(R.id.tv_star_hint);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice2 = findViewById(R.id.tv_price2);
        tvPrice3 = findViewById(R.id.tv_price3);
        tvUnit = findViewById(R.id.tv_unit);
        tvBalanceZhou = findViewById(R.id.tv_balance_zhou);
        tvBalanceYue = findViewById(R.id.tv_balance_yue);
        tvBalanceNian = findViewById(R.id.tv_balance_nian);

        rlRi = findViewById(R.id.rl_ri);
        rlZhou = findViewById(R.id.rl_zhou);
        rlYue = findViewById(R.id.rl_yue);
        selectRi = findViewById(R.id.view_ri);
        selectZhou = findViewById(R.id.view_zhou);
        selectYue = findViewById(R.id.view_yue);

        tvSecondTitle = findViewById(R.id.tv_index_second_title);
        rvSecondList = findViewById(R.id.rv_index_detail_list);
        ivDate = findViewById(R.id.iv_date);
        tvDay = findViewById(R.id.tv_day);
        linearContainer = findViewById(R.id.linear_select_container);

        barChart = findViewById(R.id.barchart);
        lineChart = findViewById(R.id.linechart);

        linearAbout = findViewById(R.id.linear_about_container);
        tvYearBalanceText = findViewById(R.id.tv_year_balance_text);
        linearYueJieInfo = findViewById(R.id.linear_yuejie_info);

        // Missing extras become 0, and a 0 is still sent in requests like any other id.
        appid = getIntent().getIntExtra("index_appid", 0);
        pid = getIntent().getIntExtra("index_pid", 0);
        customid = getIntent().getIntExtra("index_customid", 0);
        zsIndex = getIntent().getIntExtra("index_title", 0);

        // Title numbers 1 to 4 set both the bar title text and its left icon; 0 and any other
        // value leave the title as the layout defines it.
        switch (zsIndex) {
            case 0:
                break;
            case 1:
                tvBarTitle.setText("价格");
                tvBarTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.zs_jg_select), null, null, null);
                break;
            case 2:
                tvBarTitle.setText("效益");
                tvBarTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.zs_xy_select), null, null, null);
                break;
            case 3:
                tvBarTitle.setText("库存");
                tvBarTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.zs_kc_select), null, null, null);
                break;
            case 4:
                tvBarTitle.setText("负荷");
                tvBarTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.zs_fh_select), null, null, null);
                break;

        }

        // Only appid 3001 shows linearContainer; every other appid, including the default 0, hides
        // it.
        if (appid == 3001) {
            linearContainer.setVisibility(View.VISIBLE);

        } else {
            linearContainer.setVisibility(View.GONE);
        }

        // Listeners are attached now, but tab clicks and the share button return early until
        // getData has filled mBean.
        initClick();

        tvDay.setText(Utils.getCurrentDay());
        // Both charts start hidden; setChartData makes exactly one of them visible once data
        // arrives.
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
        // Fixed chart styling is applied once here, so setChartData only has to supply data,
        // markers and label formatters.
        initZheView();
        initZhuView();
        // The adapter must exist before getData, because its success callback passes otherList to
        // adapter.setData.
        rvSecondList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SecondZsItemAdapter();
        rvSecondList.setAdapter(adapter);
        // index is still 1 at this point, so the first successful response draws the daily line
        // chart.
        getData();
    }

    /**
     * Gives the bar chart its fixed look: no description, legend or zoom, black axis lines of
     * width 1, no grid lines, and only the left Y axis with up to six labels.
     */
    private void initZhuView() {
        barChart.getDescription().setEnabled(false);
        barChart.setScaleEnabled(false);

        // Pads the plot by 20 below and 10 above, leaving room for the bottom axis labels and the
        // top of the tallest bar.
        barChart.setExtraBottomOffset(20);
        barChart.setExtraTopOffset(10);
        // add a nice and smooth animation
        barChart.animateY(500);

        barChart.setTouchEnabled(true);

        Legend l = barChart.getLegend();
        l.setEnabled(false);

        // Widens the x range by half a bar at each end, so the first and last bars are drawn whole
        // instead of cut at the edges.
        barChart.setFitBars(true);

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float xAxisValues = e.getX();
                float yAxisValues = e.getY();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // x轴
        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Asks for about five x labels; false lets the library choose the spacing rather than
        // forcing exactly five.
        xl.setLabelCount(5, false);

        xl.setTextSize(11f);
        xl.setAxisLineColor(Color.BLACK);
        xl.setAxisLineWidth(1);
        xl.setDrawGridLines(false);
        xl.setLabelRotationAngle(0f);
        YAxis yAxis = barChart.getAxisLeft();
        YAxis yAxis_right = barChart.getAxisRight();
        yAxis_right.setEnabled(false);//右侧Y轴
        yAxis.setLabelCount(6); //最多显示六个，多了进行压缩显示
        yAxis.setTextSize(11f);//左侧Y轴字体大小
        yAxis.setAxisLineColor(Color.BLACK);
        yAxis.setAxisLineWidth(1);
        yAxis_right.setDrawGridLines(false);
        yAxis.setDrawGridLines(false);
    }

    /**
     * Styles the line chart the same way initZhuView styles the bar chart, except that the X axis
     * text is size 10 and at most five x units are visible at once.
     */
    private void initZheView() {
        lineChart.getDescription().setEnabled(false);

        lineChart.setScaleEnabled(false);

        lineChart.setExtraBottomOffset(20);
        lineChart.setExtraTopOffset(10);
        // add a nice and smooth animation
        lineChart.animateX(500);

        lineChart.setTouchEnabled(true);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        // x轴
        XAxis xl = lineChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setLabelCount(5, false);

        // Limits the visible part of the x range to five units; the line chart keeps the same
        // setting for every later data set.
        lineChart.setVisibleXRangeMaximum(5);
        xl.setTextSize(10f);
        xl.setAxisLineColor(Color.BLACK);
        xl.setAxisLineWidth(1);
        xl.setDrawGridLines(false);
        xl.setLabelRotationAngle(0f);

        YAxis yAxis = lineChart.getAxisLeft();
        YAxis yAxis_right = lineChart.getAxisRight();
        yAxis_right.setEnabled(false);//右侧Y轴
        yAxis.setLabelCount(6); //最多显示六个，多了进行压缩显示
        yAxis.setTextSize(11f);//左侧Y轴字体大小
        yAxis.setAxisLineColor(Color.BLACK);
        yAxis.setAxisLineWidth(1);
        yAxis_right.setDrawGridLines(false);
        yAxis.setDrawGridLines(false);

    }

    /**
     * Wires the tabs, share, follow and date controls. Each tab click clears the underlines, shows
     * its own, stores its number in index and redraws from the cached mBean without a new request.
     */
    private void initClick() {
        rlRi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStat();
                selectRi.setVisibility(View.VISIBLE);
                index = 1;
                setChartData(index);
            }
        });
        rlZhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStat();
                selectZhou.setVisibility(View.VISIBLE);
                index = 2;
                setChartData(index);
            }
        });
        rlYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStat();
                selectYue.setVisibility(View.VISIBLE);
                index = 3;
                setChartData(index);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean == null) {
                    return;
                }
                // Stamps the share item with the current time in yyyy-MM-dd HH:mm:ss form.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                NewsItem newItem = new NewsItem();
                newItem.Publish_Time = time;
                newItem.Title = mBean.title;
                newItem.Abstract = "";
                // Packs seven fields, separated by #, in this fixed order: priceStr, diffStr,
                // rate, weeklyPrice, monthlyPrice, annualPrice, unit. Whatever reads indexData
                // must split on # and take them in the same order. A null field becomes the text
                // null through string concatenation.
                newItem.indexData = mBean.priceStr + "#" + mBean.diffStr + "#" + mBean.rate + "#" + mBean.weeklyPrice + "#" + mBean.monthlyPrice + "#" + mBean.annualPrice + "#" + mBean.unit;
                SharePosterDialog shareDialog = new SharePosterDialog(IndexDetailActivity.this);
                shareDialog.ShowShare(newItem);
            }
        });
        linearTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasCollect is set from isFollow by getData and flipped by the success callbacks,
                // and it decides whether this tap posts an unfollow or a follow.
                if (hasCollect) {
                    cancelCollect();
                } else {
                    collect();
                }
            }
        });
        // The picked date text becomes mTimer and getData reloads the whole screen for it; the
        // dialog is dismissed as soon as the request has been started, not when it returns.
        ivDate.setOnClickListener(v -> {
            DatePickerUtils.ShowDateDialog(this, new DatePicketDialog.ClickCallBack() {
                @Override
                public void onOk(DatePicketDialog dialog) {
                    mTimer = dialog.getStime();
                    getData();
                    dialog.dismissDlg();
                }
            });

        });
    }

    /**
     * Posts an unfollow for customid with the bearer token and imsi. On success it restores the
     * blue + 关注 style and clears hasCollect, which is the same state getData sets when isFollow is
     * false.
     */
    private void cancelCollect(){//取消关注
        RequestParams params=new RequestParams(URLs.Users.CANCEL_CONCERN_ZS_URL);

        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("customID", customid);
        // onFinished is empty, so the label and hasCollect change only when onSuccess runs.
        ApiClient.HttpPost(params, new QueryCallBack() {
            @Override
            public void onSuccess(String json) {
                    tvTagHint.setText("+ 关注");
                    tvTagHint.setTextColor(Color.WHITE);
                    linearTagLayout.setBackgroundResource(R.drawable.blue_round_bg2);
                    hasCollect = false;
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Counterpart of cancelCollect, sent to the follow URL. On success it shows the gray 已关注 style
     * that getData uses for isFollow true and sets hasCollect.
     */
    private void collect(){//关注
        RequestParams params=new RequestParams(URLs.Users.CONCERN_ZS_URL);

        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("customID", customid);
        ApiClient.HttpPost(params, new QueryCallBack() {
            @Override
            public void onSuccess(String json) {
                    tvTagHint.setText("已关注");
                    tvTagHint.setTextColor(Color.GRAY);
                    linearTagLayout.setBackgroundResource(R.drawable.gray_round_bg2);
                hasCollect = true;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Hides all three underlines; each tab click calls this first, so exactly one underline is
     * showing afterwards.
     */
    private void resetStat() {
        selectRi.setVisibility(View.GONE);
        selectZhou.setVisibility(View.GONE);
        selectYue.setVisibility(View.GONE);
    }

    /**
     * False until a loaded record or a successful follow sets it; read by the follow tag's click
     * handler.
     */
    boolean hasCollect = false;

    /**
     * Requests the detail for appid, pid and customid at the date in mTimer. On success it fills
     * the header from the first record, redraws the selected chart, and shows or hides the related
     * list.
     */
    private void getData() {
        RequestParams params = new RequestParams(URLs.Users.INDEX_DETAIL_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("appid", appid);
        params.addQueryStringParameter("pid", pid);
        params.addQueryStringParameter("customid", customid);
        params.addQueryStringParameter("timer", mTimer);

        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String json) {
                // Parses the whole response with fastjson; when isSuccess is false, nothing on
                // screen changes.
                IndexDetailBean mResData = JSON.parseObject(json, IndexDetailBean.class);
                if (mResData.isSuccess) {
                    // Only the first element of data is used. It replaces mBean, which the tab
                    // clicks, the share button and setChartData then read.
                    mBean = mResData.returnValue.data.get(0);
                    if (mBean != null) {
                        tvTitle.setText(mBean.title);
                        tvSecondTitle.setText(mBean.name + "相关指数");
                        // The follow style is reset from the server on each load, so after a date
                        // change it again matches hasCollect.
                        if (mBean.isFollow) {//关注
                            hasCollect = true;
                            tvTagHint.setText("已关注");
                            tvTagHint.setTextColor(Color.GRAY);
                            linearTagLayout.setBackgroundResource(R.drawable.gray_round_bg2);
                        } else {
                            hasCollect = false;
                            tvTagHint.setText("+ 关注");
                            tvTagHint.setTextColor(Color.WHITE);
                            linearTagLayout.setBackgroundResource(R.drawable.blue_round_bg2);
                        }
                        tvTime.setText("最后更新" + mBean.showTime);
                        tvPrice1.setText(mBean.priceStr);
                        tvPrice2.setText(mBean.diffStr);
                        tvPrice3.setText(mBean.rate);
                        // The sign of diff picks one color for all three values: above 0 is red
                        // and gets a + before diffStr, exactly 0 is black, and below 0 is green.
                        // For example, diff 1.5 with diffStr 1.5 shows +1.5 in red, while diff -2
                        // shows diffStr as sent, in green.
                        if (mBean.diff > 0) {//红色
                            tvPrice1.setTextColor(Color.parseColor("#FF0000"));
                            tvPrice2.setTextColor(Color.parseColor("#FF0000"));
                            tvPrice3.setTextColor(Color.parseColor("#FF0000"));
                            tvPrice2.setText("+" + mBean.diffStr);
                        } else if (mBean.diff == 0) {//黑色
                            tvPrice1.setTextColor(Color.parseColor("#000000"));
                            tvPrice2.setTextColor(Color.parseColor("#000000"));
                            tvPrice3.setTextColor(Color.parseColor("#000000"));
                        } else {//绿色
                            tvPrice1.setTextColor(Color.parseColor("#ff029676"));
                            tvPrice2.setTextColor(Color.parseColor("#ff029676"));
                            tvPrice3.setTextColor(Color.parseColor("#ff029676"));
                        }
                        tvUnit.setText(mBean.unit);
                        tvBalanceZhou.setText(mBean.weeklyPrice);
                        tvBalanceYue.setText(mBean.monthlyPrice);

                        // With monthly settlement, the third figure is monthlySettlement under 月结
                        // and the extra info row is shown. Otherwise it is annualPrice under 年均
                        // and the row is hidden.
                        if (mBean.isMonthlySettlement) {//月结
                            tvYearBalanceText.setText("月结");
                            tvBalanceNian.setText(mBean.monthlySettlement);
                            linearYueJieInfo.setVisibility(View.VISIBLE);
                        } else {
                            tvYearBalanceText.setText("年均");
                            tvBalanceNian.setText(mBean.annualPrice);
                            linearYueJieInfo.setVisibility(View.GONE);
                        }

                        // Every successful load, including one after a date pick, redraws the
                        // chart of the selected tab.
                        setChartData(index);
                    }
                    // Runs whenever isSuccess is true, even if the first record was null. The
                    // related header and list are shown together when otherList has entries and
                    // hidden together when it is empty.
                    if (mResData.returnValue.otherList.size() > 0) {
                        linearAbout.setVisibility(View.VISIBLE);
                        rvSecondList.setVisibility(View.VISIBLE);
                        adapter.setData(mResData.returnValue.otherList);
                    } else {
                        linearAbout.setVisibility(View.GONE);
                        rvSecondList.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Draws one chart from mBean for the given tab. 1 fills the line chart from dailyAvg, 2 fills
     * the bar chart from weeklyAvg, and any other value fills the bar chart from monthlyAvg. Each
     * branch turns the x strings into labels and the y values into entries whose x is the list
     * position, then attaches a marker and a formatter that maps each x position back to its
     * label.
     */
    private void setChartData(int index) {
        // Tab clicks and getData both call this, and before the first successful load there is
        // nothing to draw.
        if (mBean == null) {
            return;
        }
        // Both animations restart on every call, so switching tabs replays the grow-in effect.
        barChart.animateY(500);
        lineChart.animateX(500);
        barChart.setFitBars(true);
        barChart.setScaleEnabled(false); // disable scaling for both
        barChart.setTouchEnabled(true);
        if (index == 1) {//日数据
            barChart.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            List<String> xAxis = mBean.dailyAvg.xAxis;
            int size = xAxis.size();
            String[] xAxisValues = new String[size];
            for (int i = 0; i < size; i++) {
                // Drops the first five characters; for text in yyyy-MM-dd form this leaves MM-dd.
                xAxisValues[i] = xAxis.get(i).substring(5);
            }

            List<Double> yAxis = mBean.dailyAvg.yAxis;
            int size1 = yAxis.size();
            double[] yAxisValues = new double[size1];
            for (int i = 0; i < size1; i++) {
                yAxisValues[i] = yAxis.get(i);
            }

            // Entry x is the list position, not a time, so the formatter below must map x back to
            // a label by that same position; any point past the last x label gets an empty label.
            List<Entry> yy = new ArrayList<>();

            for (int i = 0; i < size1; i++) {
                yy.add(new Entry(i, (float) yAxisValues[i]));
            }
            // A new marker is created on each call and given the trimmed labels for this tab.
            MyMarkerView mv = new MyMarkerView(this, R.layout.markview_layout);
            lineChart.setMarker(mv); // Set the marker to the chart
            mv.setChartView(lineChart);
            mv.setXdata(xAxisValues, false);
            lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    float xAxisValues = e.getX();
                    float yAxisValues = e.getY();
                }

                @Override
                public void onNothingSelected() {

                }
            });

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yy, "时间");
            // Draws a smoothed dark blue curve without point circles.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setColor(Color.parseColor("#153888"));
            set1.setCircleColor(Color.parseColor("#9999AA"));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(80);

            set1.setHighLightColor(Color.parseColor("#000000"));//设置点击交点后显示交高亮线
            // A tapped point shows only a vertical highlight line.
            set1.setDrawHorizontalHighlightIndicator(false);
            //是否禁用点击高亮线
            set1.setDrawVerticalHighlightIndicator(true);
            set1.setHighlightEnabled(true);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setDrawIcons(false);
            set1.setDrawValues(true);
            // Only appid 3003 fills the area under the line.
            if (appid == 3003) {//显示填充面积
                set1.setDrawFilled(true);
                set1.setFillColor(Color.parseColor("#99CCFF"));
            } else {
                set1.setDrawFilled(false);
            }
            set1.setCircleHoleColor(Color.parseColor("#00020C"));

            // create a data object with the data sets
            LineData data = new LineData(set1);
            // Turning value text off on the whole data object also turns it off for set1,
            // overriding the setDrawValues(true) above.
            data.setDrawValues(false); //文本显示
            data.setValueTextSize(9f);//字体
            data.setHighlightEnabled(true);
            // Casts the axis value to int and returns the label at that position; positions
            // outside the array, which the axis can produce at its ends, get an empty string. With
            // 30 labels, value 29 returns the last label and value 30 returns an empty one.
            lineChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    return index >= 0 && index < xAxisValues.length ? xAxisValues[index] : "";
                }
            });
            // set data
            lineChart.setData(data);
            // notifyDataSetChanged recalculates the ranges for the new data, and invalidate
            // redraws the chart.
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        } else if (index == 2) {
            // The week tab uses the same label and value conversion as the day tab, but draws
            // bars.
            barChart.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
            List<String> xAxis = mBean.weeklyAvg.xAxis;
            int size = xAxis.size();
            String[] xAxisValues = new String[size];
            for (int i = 0; i < size; i++) {
                xAxisValues[i] = xAxis.get(i).substring(5);
            }
            List<Double> yAxis = mBean.weeklyAvg.yAxis;
            int size1 = yAxis.size();
            double[] yAxisValues = new double[size1];
            for (int i = 0; i < size1; i++) {
                yAxisValues[i] = yAxis.get(i);
            }
            List<BarEntry> yy = new ArrayList<>();

            for (int i = 0; i < size1; i++) {
                yy.add(new BarEntry(i, (float) yAxisValues[i]));
            }
            MyMarkerView mv = new MyMarkerView(this, R.layout.markview_layout);
            mv.setChartView(barChart); // For bounds control
            barChart.setMarker(mv); // Set the marker to the chart
            mv.setXdata(xAxisValues, false);


            barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    float xAxisValues = e.getX();
                    float yAxisValues = e.getY();
                }

                @Override
                public void onNothingSelected() {

                }
            });


            // Sets the count back to five, because the month branch may have left it at that
            // month's bar count.
            barChart.getXAxis().setLabelCount(5, false);
            BarDataSet set1 = new BarDataSet(yy, "时间");
            set1.setColors(Color.parseColor("#153888"));
            set1.setBarBorderWidth(0f);
            set1.setHighLightAlpha(50);
            set1.setValueTextSize(10f);
            set1.setHighlightEnabled(true);
            set1.setDrawValues(false);

            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    return index >= 0 && index < xAxisValues.length ? xAxisValues[index] : "";
                }
            });
            BarData data = new BarData(set1);
            // Each bar takes 0.6 of the one-unit step between x positions, which leaves a gap
            // between bars.
            data.setBarWidth(0.6f);
            barChart.setData(data);
        } else {//月

            // Month tab, also reached for any index value other than 1 or 2.
            barChart.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);

            List<String> xAxis = evenlySplitList(mBean.monthlyAvg.xAxis);
            List<Double> yAxis = evenlySplitList(mBean.monthlyAvg.yAxis);

            int size = xAxis.size();
            String[] xAxisValues = new String[size];
            // _xAxisValues keeps the full strings for the marker, while xAxisValues holds the
            // trimmed ones for the axis.
            String[] _xAxisValues = new String[xAxis.size()];
            for (int i = 0; i < size; i++) {
                xAxisValues[i] = xAxis.get(i).substring(5);
                _xAxisValues[i] = xAxis.get(i);
            }
            int size1 = yAxis.size();
            double[] yAxisValues = new double[size1];
            for (int i = 0; i < size1; i++) {
                yAxisValues[i] = yAxis.get(i);
            }
            List<BarEntry> yy = new ArrayList<>();

            for (int i = 0; i < size1; i++) {
                yy.add(new BarEntry(i, (float) yAxisValues[i]));
            }


            // Asks for one label per bar so each month can be named; false still lets the library
            // adjust the spacing.
            barChart.getXAxis().setLabelCount(size, false);

            MyMarkerView mv = new MyMarkerView(this, R.layout.markview_layout);
            barChart.setMarker(mv); // Set the marker to the chart
            mv.setChartView(barChart); // For bounds control
            // Unlike the day and week tabs, the marker here receives the untrimmed strings.
            mv.setXdata(_xAxisValues, true);


            barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    float xAxisValues = e.getX();
                    float yAxisValues = e.getY();
                }

                @Override
                public void onNothingSelected() {

                }
            });


            BarDataSet set1 = new BarDataSet(yy, "时间");
            set1.setColors(Color.parseColor("#153888"));
            set1.setBarBorderWidth(0f);
            set1.setHighLightAlpha(50);
            set1.setValueTextSize(10f);
            set1.setHighlightEnabled(true);
            set1.setDrawValues(false);

            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    // Reads the first two characters of the trimmed text as the month number, so a
                    // trimmed value 03-01 gives 3 and the label 3月. Values of two characters or
                    // fewer, and ones whose first two characters do not parse as an int, fall back
                    // to the trimmed text, and the parse error is logged.
                    if (index >= 0 && index < xAxisValues.length) {
                        String val = xAxisValues[index];
                        if (val.length() > 2) {
                            try {
                                int mon = Integer.parseInt(val.substring(0, 2));
                                return mon + "月";
                            } catch (Exception ex) {
                                Log.d("lgh", "getFormattedValue: " + ex.toString());
                            }
                        }
                        return xAxisValues[index];
                    }
                    return "";

                }
            });
            BarData data = new BarData(set1);
            data.setBarWidth(0.6f);
            barChart.setData(data);
        }

    }

    /**
     * Makes the back arrow close the screen; this runs on every start and replaces the earlier
     * listener each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * First record of the last successful load, or null before then or when that record was null;
     * the share button and setChartData return early while it is null.
     */
    private IndexDetailBean.ReturnValueDTO.DataDTO mBean;
    /**
     * Header of the related list, shown and hidden together with rvSecondList.
     */
    LinearLayout linearAbout;

    /**
     * Lists the related indices from otherList with name, time, unit and three values. The values
     * are colored by diff like the header, but diffStr gets no + prefix here.
     */
    class SecondZsItemAdapter extends RecyclerView.Adapter<SecondZsItemAdapter.ZsItemViewHolder> {

        /**
         * Starts empty, so the list shows no rows before the first load.
         */
        private List<IndexDetailBean.ReturnValueDTO.OtherListDTO> data = new ArrayList<>();

        @NonNull
        @Override
        public ZsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent for layout parameters but with attach set to false, because
            // RecyclerView adds the row itself.
            View view = LayoutInflater.from(IndexDetailActivity.this).inflate(R.layout.zs_item_layout, parent, false);
            return new ZsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZsItemViewHolder holder, int position) {
            IndexDetailBean.ReturnValueDTO.OtherListDTO model = data.get(position);
            if (model == null) {
                return;
            }
            holder.tvName.setText(model.name);
            DecimalFormat df = new DecimalFormat("#");

            holder.tvTime.setText(model.showTime);
            holder.tvUnit.setText(model.unit);
            if (model.diff > 0) {//红色
                holder.tvValue1.setTextColor(Color.parseColor("#FF0000"));
                holder.tvValue2.setTextColor(Color.parseColor("#FF0000"));
                holder.tvValue3.setTextColor(Color.parseColor("#FF0000"));
            } else if (model.diff == 0) {//黑色
                holder.tvValue1.setTextColor(Color.parseColor("#000000"));
                holder.tvValue2.setTextColor(Color.parseColor("#000000"));
                holder.tvValue3.setTextColor(Color.parseColor("#000000"));
            } else {//绿色
                holder.tvValue1.setTextColor(Color.parseColor("#ff029676"));
                holder.tvValue2.setTextColor(Color.parseColor("#ff029676"));
                holder.tvValue3.setTextColor(Color.parseColor("#ff029676"));
            }
            holder.tvValue1.setText(model.priceStr);

            holder.tvValue2.setText(model.diffStr);
            holder.tvValue3.setText(model.rate);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Keeps the given list itself rather than a copy, then rebinds every row.
         */
        public void setData(List<IndexDetailBean.ReturnValueDTO.OtherListDTO> da) {
            this.data = da;
            notifyDataSetChanged();
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding only has to set
         * text and color.
         */
        class ZsItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvValue1;
            TextView tvValue2;
            TextView tvValue3;
            TextView tvTime;
            TextView tvUnit;
            LinearLayout linearRadio;
            MyRadioButton radioButton;

            public ZsItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvValue1 = itemView.findViewById(R.id.tv_value1);
                tvValue2 = itemView.findViewById(R.id.tv_value2);
                tvValue3 = itemView.findViewById(R.id.tv_value3);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvUnit = itemView.findViewById(R.id.tv_unit);
                linearRadio = itemView.findViewById(R.id.linear_radio);
                radioButton = itemView.findViewById(R.id.radioButton);
            }
        }


    }

    public <T> List<T> evenlySplitList(List<T> originalList) {

        return originalList;
    }


}
