/*
 * Lets the user reorder subscribed products by dragging in a grid, and stores the new order. The
 * list from AppContext is the same instance passed to the adapter. Each drop serialises it to
 * JSON, saves it under config key 2 and replaces AppContext.AppState with an empty table. The
 * buttons close the screen, open the product catalogue or call customer service.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.MyDragAdapter;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.DragSortGridView;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ProductCatalogSortActivity extends CommonActivity implements View.OnClickListener {
    private List<ProductItem> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        ((TextView) findViewById(R.id.tv_topname)).setText("我的订阅");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_product_catalog).setOnClickListener(this);
        findViewById(R.id.btn_customer_service).setOnClickListener(this);
        DragSortGridView dgv = findViewById(R.id.activity_grid_view_sort_main);
        itemList = AppContext.getProductSort();
        final MyDragAdapter myAdapter = new MyDragAdapter(this, itemList);
        dgv.setAdapter(myAdapter);
        dgv.setOnDragSelectListener(new DragSortGridView.OnDragSelectListener() {
            @Override
            public void onDragSelect(View v) {//开始拖动时候，放大动画
                // Enlarges the picked cell by 1.4 on both axes while it is being dragged.
                v.setScaleX(1.4f);
                v.setScaleY(1.4f);
            }

            @Override
            public void onPutDown(View v) {//结束拖动时保存设置
                saveConfig();
            }
        });
    }

    void saveConfig() {
        try {
            String json = GsonUtils.toJson(itemList);
            DbHelper.getInstance().SaveConfigInfo(2, json);
            // After saving, the shared app state is replaced with a fresh empty table; a failure
            // at any step is ignored.
            AppContext.AppState = new Hashtable<String, String>();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_product_catalog) {
            startActivity(new Intent(mA, ProductCatalogActivity.class));
        } else if (id == R.id.btn_customer_service) {
            UIUtils.callTel();
        }
    }
}
