/*
 * Lists the products of one of several catalogs, each row showing a product name over a
 * three-column grid of its children drawn by ClassificationAdapter. The index field picks the
 * source list inside dataAll: 1 and 2 both use normalProduct, 3 uses indexProduct, 4 uses
 * hqProduct, and any other value gives no rows. setProductData stores the data without redrawing,
 * so rows appear only after a later changeCatalog or another notify.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.ProductCalalogResult2;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.SubListViewHolder> {

    private Context mContext;
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> dataSub = new ArrayList<>();
    /**
     * Selects the catalog; it starts at 1 and is also passed to each ClassificationAdapter through
     * setData.
     */
    private int index = 1;
    /**
     * Passed to every ClassificationAdapter built in onBindViewHolder; setSubItemEnable does not
     * notify, so a change only affects rows bound afterwards.
     */
    private boolean isShowSubItem = true;
    private ProductCalalogResult2.ReturnValueDTO dataAll;

    public SubscriptionListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public SubListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.sub_list_item_layout, parent, false);
        return new SubListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SubListViewHolder holder, int position) {


        ProductCalalogResult2.ReturnValueDTO.ProductDTO bean = null;
        // Must use the same index mapping as getItemCount, otherwise positions would index the
        // wrong list.
        if (index == 1 || index == 2) {
            bean = dataAll.normalProduct.get(position);
        } else if (index == 3) {
            bean = dataAll.indexProduct.get(position);
        } else if (index == 4) {
            bean = dataAll.hqProduct.get(position);
        }

        // Reached only when index is outside 1 to 4, and getItemCount returns 0 in that case.
        if (bean == null) {
            return;
        }

        holder.tvProduct.setText(bean.prodName);
        // A fresh grid manager and child adapter are built on each bind, so no inner grid state
        // survives recycling.
        holder.rvClass.setLayoutManager(new GridLayoutManager(mContext, 3));
        ClassificationAdapter adapter = new ClassificationAdapter(mContext, isShowSubItem);


        holder.rvClass.setAdapter(adapter);
        adapter.setData(bean.child, index);

    }

    @Override
    public int getItemCount() {

        // dataAll stays null until setProductData is called.
        if (dataAll == null) {
            return 0;
        }
        if (index == 1 || index == 2) {
            return dataAll.normalProduct.size();
        } else if (index == 3) {
            return dataAll.indexProduct.size();
        } else if (index == 4) {
            return dataAll.hqProduct.size();
        } else {
            return 0;
        }
    }

    public void changeCatalog(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public void setProductData(ProductCalalogResult2.ReturnValueDTO dataAll) {
        this.dataAll = dataAll;
    }

    public void setSubItemEnable(boolean isShowSubItem) {
        this.isShowSubItem = isShowSubItem;
    }


    class SubListViewHolder extends RecyclerView.ViewHolder {

        TextView tvProduct;
        RecyclerView rvClass;

        public SubListViewHolder(@NonNull View itemView) {
            super(itemView);

            rvClass = itemView.findViewById(R.id.rv_product_classification);
            tvProduct = itemView.findViewById(R.id.tv_product);
        }
    }
}
