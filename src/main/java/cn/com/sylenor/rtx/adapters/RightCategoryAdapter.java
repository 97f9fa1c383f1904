/*
 * Shows product categories in a RecyclerView as sections, each with a title and a nested
 * two-column grid of its children. Each bind creates a new RightCategoryDetailAdapter and
 * GridLayoutManager for that section's ItemClassDTO. Tapping a child passes the section's ProdId
 * and the child's ProdId to the listener held by the outer adapter, which the inner class reads
 * directly.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类右列表
 */
public class RightCategoryAdapter extends RecyclerView.Adapter<RightCategoryAdapter.RightCategoryViewHolder> {
    /**
     * Starts empty, so nothing is shown until setData is called.
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data = new ArrayList<>();
    private Context mContext;

    private OnRightCategorySelectListener listener;

    public RightCategoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnRightCategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RightCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.right_category_item_layout, parent, false);
        return new RightCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RightCategoryViewHolder holder, int position) {
        // The hint is set in both branches because holders are recycled; only the first section
        // shows it.
        if (position == 0) {
            holder.tvHint.setVisibility(View.VISIBLE);
        } else {
            holder.tvHint.setVisibility(View.GONE);
        }
        LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO items = data.get(position);

        holder.tvSortTitle.setText(items.ProdName);
        // The nested grid gets a fresh layout manager and adapter each time the section is bound,
        // so a recycled holder never keeps another section's children.
        holder.rvCategory.setLayoutManager(new GridLayoutManager(mContext, 2));
        RightCategoryDetailAdapter adapter = new RightCategoryDetailAdapter();
        holder.rvCategory.setAdapter(adapter);
        adapter.setData(items);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class RightCategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvCategory;
        TextView tvSortTitle;
        TextView tvHint;

        public RightCategoryViewHolder(View view) {
            super(view);
            rvCategory = view.findViewById(R.id.rv_right_category_detail);
            tvSortTitle = view.findViewById(R.id.tv_sort_title);
            tvHint = view.findViewById(R.id.tv_hint);
        }
    }

    /**
     * An inner, non-static class so it can use the outer adapter's mContext and listener.
     */
    class RightCategoryDetailAdapter extends RecyclerView.Adapter<RightCategoryDetailAdapter.CategoryDetailViewHolder> {
        private LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO items;

        @Override
        public RightCategoryDetailAdapter.CategoryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.right_category_detail_item_layout, parent, false);
            return new CategoryDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryDetailViewHolder holder, int position) {
            if (items == null) {
                return;
            }

            // Color and background are reset on every bind because grid cells are recycled.
            holder.tvName.setTextColor(Color.BLACK);
            holder.tvName.setBackgroundResource(R.drawable.stroke_gray_bg);
            LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO categoryChild = items.Child.get(position);

            holder.tvName.setText(categoryChild.ProdName);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the child again using the position captured when the cell was
                    // bound. The outer listener must be set before any click.
                    LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child = items.Child.get(position);
                    listener.onSortSelect(items.ProdId, child.ProdId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.Child.size();
        }

        public void setData(LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO items) {
            // Must be called before the grid lays out, because the item count is read from
            // items.Child.
            this.items = items;
            notifyDataSetChanged();
        }

        class CategoryDetailViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvHint;

            public CategoryDetailViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_sort_name);
            }
        }
    }

    public interface OnRightCategorySelectListener {
        /**
         * prodId is the section's ProdId and childId the ProdId of the tapped child.
         */
        void onSortSelect(int prodId, int childId);
    }
}
