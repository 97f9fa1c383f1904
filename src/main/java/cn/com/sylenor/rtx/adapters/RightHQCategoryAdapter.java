/*
 * Shows category sections as a flat RecyclerView list, one name per row, using the same cell
 * layout as the detail grid. It sets no layout manager, so the RecyclerView hosting it must have
 * one.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类右列表
 */
public class RightHQCategoryAdapter extends RecyclerView.Adapter<RightHQCategoryAdapter.RightCategoryViewHolder> {
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data = new ArrayList<>();
    private Context mContext;

    private OnRightCategorySelectListener listener;

    public RightHQCategoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnRightCategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RightCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.right_category_detail_item_layout, parent, false);
        return new RightCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RightCategoryViewHolder holder, int position) {
        LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO bean = data.get(position);
        // The bound section is captured by the click listener below, so a tap always reports the
        // section shown in the row at bind time.
        holder.tvName.setText(bean.ProdName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports only the first child's ProdId, or 0 for a section without children.
                // The listener must be set before any click.
                listener.onSortSelect(bean.ProdId, bean.Child.isEmpty() ? 0 : bean.Child.get(0).ProdId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data) {
        // Keeps the given list by reference and redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }

    class RightCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public RightCategoryViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_sort_name);
        }
    }

    /**
     * Receives the section's ProdId and the ProdId of its first child (0 when it has none).
     */
    public interface OnRightCategorySelectListener {
        void onSortSelect(int prodId, int childId);
    }
}
