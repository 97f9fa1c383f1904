/*
 * Shows a tabbed product catalog in a RecyclerView. onCreate binds the views, attaches a
 * SubscriptionListAdapter, wires the four tab clicks and then requests the catalog through
 * ApiByUser.GetProductCalalog. A successful reply hands the data to the adapter and selects
 * catalog 1. Each tab click first restores all four tabs to the unselected style, then highlights
 * the clicked tab and switches the adapter to catalog 1 to 4 (Kx, Sd, Sj, Hq). The adapter is
 * shared by the callback, the tab listeners and the isRegister handling, so it must exist before
 * any of them runs.
 */
package cn.com.sylenor.rtx.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.SubscriptionListAdapter;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.ProductCalalogResult2;

import com.alibaba.fastjson.JSON;

public class SubscriptionActivity extends CommonActivity {

    ImageView ivBack;

    TextView tvTabKx, tvTabSd, tvTabSj, tvTabHq;

    RecyclerView rvSub;

    private SubscriptionListAdapter adapter;

    int mIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_layout);

        ivBack = findViewById(R.id.iv_back);

        tvTabKx = findViewById(R.id.tv_subTab_kx);
        tvTabSd = findViewById(R.id.tv_subTab_sd);
        tvTabSj = findViewById(R.id.tv_subTab_sj);
        tvTabHq = findViewById(R.id.tv_subTab_hq);

        rvSub = findViewById(R.id.rv_subscription);

        // Defaults to false when the extra is absent. When it is true, the adapter's items are
        // disabled at the end of onCreate.
        boolean isRegister = getIntent().getBooleanExtra("isRegister",false);

        rvSub.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionListAdapter(this);
        rvSub.setAdapter(adapter);

        // Both calls use the adapter, so they must come after it is created and attached.
        initClick();
        initData();

        if (isRegister){
            adapter.setSubItemEnable(false);
        }

    }

    /**
     * Parses the reply with fastjson into ProductCalalogResult2. Only when isSuccess is set does
     * it pass returnValue to the adapter and show catalog 1. Any exception from parsing or from
     * the adapter update is swallowed, so a malformed or failed reply leaves the list as it was.
     * onFinished does nothing.
     */
    private void initData() {
        ApiByUser.GetProductCalalog(new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    ProductCalalogResult2 data = JSON.parseObject(result, ProductCalalogResult2.class);

                    if (data.isSuccess) {
                        adapter.setProductData(data.returnValue);
                        // Catalog 1 belongs to the Kx tab. No tab styling is changed here, so the
                        // initially highlighted tab depends entirely on the layout.
                        adapter.changeCatalog(1);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initClick() {

        tvTabKx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every tab before the clicked tab is styled, so the previously selected
                // tab loses its highlight. Without it, two tabs could look selected at once.
                resetTabSate();

                tvTabKx.setTextColor(Color.parseColor("#1777ff"));
                tvTabKx.setBackgroundColor(Color.WHITE);
                // The bottom marker drawable is sized by its intrinsic bounds. resetTabSate
                // removes it by setting all four drawables to null.
                tvTabKx.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ResourcesCompat.getDrawable(getResources(), R.mipmap.bottom_across_bg, null));

                adapter.changeCatalog(1);
            }
        });

        tvTabSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetTabSate();

                tvTabSd.setTextColor(Color.parseColor("#1777ff"));
                tvTabSd.setBackgroundColor(Color.WHITE);
                tvTabSd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ResourcesCompat.getDrawable(getResources(), R.mipmap.bottom_across_bg, null));

                // Tab-to-catalog mapping: Sd is catalog 2.
                adapter.changeCatalog(2);
            }
        });

        tvTabSj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetTabSate();

                tvTabSj.setTextColor(Color.parseColor("#1777ff"));
                tvTabSj.setBackgroundColor(Color.WHITE);
                tvTabSj.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ResourcesCompat.getDrawable(getResources(), R.mipmap.bottom_across_bg, null));

                // Sj is catalog 3.
                adapter.changeCatalog(3);
            }
        });

        tvTabHq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetTabSate();

                tvTabHq.setTextColor(Color.parseColor("#1777ff"));
                tvTabHq.setBackgroundColor(Color.WHITE);
                tvTabHq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ResourcesCompat.getDrawable(getResources(), R.mipmap.bottom_across_bg, null));

                // Hq is catalog 4.
                adapter.changeCatalog(4);
            }
        });

    }


    /**
     * Puts all four tabs into the unselected look: white text, #8FB4F9 background and no compound
     * drawables. It is called at the start of every tab click.
     */
    private void resetTabSate() {
        tvTabKx.setTextColor(Color.WHITE);
        tvTabKx.setBackgroundColor(Color.parseColor("#8FB4F9"));
        tvTabKx.setCompoundDrawables(null, null, null, null);

        tvTabSd.setTextColor(Color.WHITE);
        tvTabSd.setBackgroundColor(Color.parseColor("#8FB4F9"));
        tvTabSd.setCompoundDrawables(null, null, null, null);

        tvTabSj.setTextColor(Color.WHITE);
        tvTabSj.setBackgroundColor(Color.parseColor("#8FB4F9"));
        tvTabSj.setCompoundDrawables(null, null, null, null);

        tvTabHq.setTextColor(Color.WHITE);
        tvTabHq.setBackgroundColor(Color.parseColor("#8FB4F9"));
        tvTabHq.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-set on every onStart. Each call replaces the previous listener, so repeated starts do
        // not stack handlers.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
