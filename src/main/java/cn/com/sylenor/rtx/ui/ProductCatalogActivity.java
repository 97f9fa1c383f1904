/*
 * Shows the product catalogue as one row per product group, each a title button over a grid of the
 * group's children. initData starts the loading animation and mask, then fetches the catalogue. It
 * flattens the response's three groups into itemList and builds the rows. onFinished stops the
 * animation and hides the mask.
 */
package cn.com.sylenor.rtx.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.PCataLogAdapter;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.ProductCalalogResult2;
import cn.com.sylenor.rtx.models.ProductTreeItem;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ProductCatalogActivity extends CommonActivity implements View.OnClickListener {
    private AnimationDrawable mAnim;
    private List<ProductTreeItem> itemList = new ArrayList<>();
    private LinearLayout mLMask;
    private LinearLayout linearList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_catalog);
        initView();
    }

    private void initView()//初始化控件
    {
        ImageView mLoading = findViewById(R.id.img_loading);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = findViewById(R.id.linear_mask);
        linearList = findViewById(R.id.linear_list);
        ((TextView) findViewById(R.id.tv_topname)).setText("产品目录");
        findViewById(R.id.iv_back).setOnClickListener(this);
        initData();
    }

    public void initData() {
        mAnim.start();
        mLMask.setVisibility(View.VISIBLE);
        ApiByUser.GetProductCalalog(new QueryCallBack() {
            @Override
            public void onSuccess(String content) {
                try {
                    // The endpoint answers the three product groups as one object.
                    ProductCalalogResult2 catalog = JSON.parseObject(content, ProductCalalogResult2.class);
                    if (catalog.isSuccess) {
                        // The three groups are appended in the order hq, index, normal. Each is
                        // written back to JSON and parsed as a ProductTreeItem list, which gives
                        // the group's content the tree type.
                        for (Object group : new Object[]{catalog.returnValue.hqProduct, catalog.returnValue.indexProduct, catalog.returnValue.normalProduct})
                            itemList.addAll(JSON.parseArray(JSON.toJSONString(group), ProductTreeItem.class));
                        bindProductCalalog();
                    } else {
                        // A failed result shows its description in a floating dialog. Parse errors
                        // are swallowed, which leaves the screen empty.
                        new FloatDialog(ProductCatalogActivity.this,
                                20, catalog.description);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFinished() {
                mAnim.stop();
                mLMask.setVisibility(View.GONE);
            }
        });
    }

    private void bindProductCalalog()//绑定目录数据
    {
        try {
            // A null ReturnValue binds nothing. Rows are appended to linearList without clearing it
            // first.
            if (itemList != null) {
                for (ProductTreeItem item : itemList) {
                    @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.product_catalog_item, null);
                    ((Button) layout.findViewById(R.id.btn_catalog)).setText(item.ProdName);
                    ((GridView) layout.findViewById(R.id.gv_list)).setAdapter(new PCataLogAdapter(this, item.Child));
                    linearList.addView(layout);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
