/*
 * Renders a vertical list of first-level product categories, each row holding a title and a nested
 * two-column grid of that category's children. The outer adapter binds one ProductCategory1DTO per
 * row and builds a fresh inner RightCategoryDetailAdapter on each bind. It hands the whole
 * category to that inner adapter, so the grid reads productChild directly. Taps on a child go
 * through the outer adapter's listener, which receives the parent id, the child id and the child's
 * lock flag. The list starts empty and the listener starts unset; onClick calls the listener
 * directly, so it is expected to be set before any child is tapped.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.server.AppContext;

import java.util.ArrayList;
import java.util.List;


public class RightHomeCategoryAdapter extends RecyclerView.Adapter<RightHomeCategoryAdapter.RightCategoryViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData swaps in the caller's list
     * by reference.
     */
    private List<HomeDataBean.ReturnValueDTO.ProductCategory1DTO> data = new ArrayList<>();
    private OnRightCategorySelectListener listener;

    public RightHomeCategoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setListener(OnRightCategorySelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RightCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.right_category_item_layout, parent, false);
        return new RightCategoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RightCategoryViewHolder holder, int position) {


        // Only the first row shows the hint; the else branch matters because a recycled holder may
        // still be VISIBLE from an earlier bind at position 0.
        if (position == 0) {
            holder.tvHint.setVisibility(View.VISIBLE);
        } else {
            holder.tvHint.setVisibility(View.GONE);
        }


        HomeDataBean.ReturnValueDTO.ProductCategory1DTO items = data.get(position);
        holder.tvSortTitle.setText(items.prodName);


        // A new GridLayoutManager and inner adapter are made on every bind, so no grid state
        // survives recycling; setData runs after setAdapter and its notifyDataSetChanged fills the
        // grid.
        holder.rvCategory.setLayoutManager(new GridLayoutManager(mContext, 2));
        RightCategoryDetailAdapter adapter = new RightCategoryDetailAdapter();
        holder.rvCategory.setAdapter(adapter);
        adapter.setData(items);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class RightCategoryViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvCategory;
        TextView tvSortTitle;

        TextView tvHint;


        public RightCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            rvCategory = itemView.findViewById(R.id.rv_right_category_detail);
            tvSortTitle = itemView.findViewById(R.id.tv_sort_title);
            tvHint = itemView.findViewById(R.id.tv_hint);
        }
    }

    /**
     * Declared as an inner class, not static, so it can use the enclosing adapter's mContext and
     * listener.
     */
    class RightCategoryDetailAdapter extends RecyclerView.Adapter<RightCategoryDetailAdapter.CategoryDetailViewHolder> {


        private HomeDataBean.ReturnValueDTO.ProductCategory1DTO items;


        @NonNull
        @Override
        public CategoryDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.right_category_detail_item_layout, parent, false);
            return new CategoryDetailViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryDetailViewHolder holder, int position) {


            // A null child entry returns early, leaving the cell as it was inflated or as it was
            // last bound.
            HomeDataBean.ReturnValueDTO.HomeTabBean child = items.productChild.get(position);
            if (child == null) {
                return;
            }

            // Locked children, and every child while AppContext.IS_VISITOR is set, get the gray
            // stroke and black text; all others get the blue stroke with matching blue text.
            if (child.isLock || AppContext.IS_VISITOR) {
                holder.tvName.setTextColor(Color.BLACK);
                holder.tvName.setBackgroundResource(R.drawable.stroke_gray_bg);
            } else {
                holder.tvName.setBackgroundResource(R.drawable.stroke_bule_bg);
                holder.tvName.setTextColor(Color.parseColor("#437EF7"));
            }


            holder.tvName.setText(child.prodName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host closes its drawer, then shows the contact dialog when locked or a
                    // visitor, or else jumps to the category.
                    listener.onSortSelect(items.prodId, child.prodId, child.isLock);
                }
            });

        }

        /**
         * The count comes straight from productChild, so setData must supply a category before the
         * grid lays out.
         */
        @Override
        public int getItemCount() {
            return items.productChild.size();
        }

        public void setData(HomeDataBean.ReturnValueDTO.ProductCategory1DTO items) {
            this.items = items;
            notifyDataSetChanged();
        }


        class CategoryDetailViewHolder extends RecyclerView.ViewHolder {

            TextView tvName;
            TextView tvHint;

            public CategoryDetailViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_sort_name);
            }
        }

    }


    /**
     * Replaces the backing list reference and redraws every row, which also rebuilds each nested
     * grid.
     */
    public void setData(List<HomeDataBean.ReturnValueDTO.ProductCategory1DTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * sortId receives the parent category's prodId, sortId2 the child's prodId and isSecond the
     * child's isLock flag.
     */
    public interface OnRightCategorySelectListener {
        void onSortSelect(int sortId, int sortId2, boolean isSecond);
    }

}
