/*
 * Shows second-level sort chips with an extra "all" chip in front, so adapter position p maps to
 * data index p - 1. Selection is stored in each ChildDTO.isSelect, plus the isSelectAll flag for
 * the front chip. A tap clears every isSelect, then either marks the tapped child or sets
 * isSelectAll, reports the choice to the listener and redraws. The two setData overloads reset the
 * same state from outside, with prodId 0 standing for the "all" chip. The flags are written into
 * the caller's ChildDTO objects, so anyone else holding the list sees them too.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class SortTopAdapter2 extends RecyclerView.Adapter<SortTopAdapter2.SortTopViewHolder> {

    private Context mContext;
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> data = new ArrayList<>();
    /**
     * True means the leading "all" chip is drawn as selected; it starts true, and setData without
     * a prodId resets it to true.
     */
    private boolean isSelectAll = true;
    private OnSort2ItemClickListener listener;

    public SortTopAdapter2(Context context) {
        mContext = context;
    }

    public void setListener(OnSort2ItemClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public SortTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.sort_top_item2_layout, parent, false);
        return new SortTopViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SortTopViewHolder holder, int position) {

        // Mirrors getItemCount, which reports no rows at all for an empty list.
        if (data.size() == 0) {
            return;
        }

        if (position == 0) {
            holder.tvName.setText("全部");
            if (isSelectAll) {
                holder.tvName.setBackgroundResource(R.drawable.blue_gray_round_bg2);
                holder.tvName.setTextColor(Color.WHITE);
            } else {
                holder.tvName.setBackgroundResource(R.drawable.white_round_bg2);
                holder.tvName.setTextColor(Color.parseColor("#636363"));
            }
        } else {
            // Example: with three children, position 2 shows data.get(1).
            LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child = data.get(position - 1);
            if (child.isSelect) {
                holder.tvName.setBackgroundResource(R.drawable.blue_gray_round_bg2);
                holder.tvName.setTextColor(Color.WHITE);
            } else {
                holder.tvName.setBackgroundResource(R.drawable.white_round_bg2);
                holder.tvName.setTextColor(Color.parseColor("#636363"));
            }
            holder.tvName.setText(child.ProdName);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置全部状态
                for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child : data) {
                    child.isSelect = false;
                }
                //选中当前项
                if (position > 0) {
                    LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child = data.get(position - 1);
                    child.isSelect = true;
                    isSelectAll = false;
                    listener.onSortSelect(data, child.ProdId);
                }
                if (position == 0) {
                    isSelectAll = true;
                    listener.onSortSelect(data, 0);
                }
                // A full redraw is needed because the previous selection may sit in any row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds one row for the "all" chip, but only when there are children; for example, 4
        // children give 5 rows, and an empty list gives none.
        if (data.size() > 0) {
            return data.size() + 1;
        }
        return 0;
    }

    class SortTopViewHolder extends RecyclerView.ViewHolder {


        TextView tvName;

        public SortTopViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_sort_name);
        }
    }

    /**
     * Clears every child's flag and selects the "all" chip.
     */
    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> data) {
        this.data = data;
        for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child : data) {
            child.isSelect = false;
        }
        isSelectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Marks each child whose ProdId equals prodId, which can be more than one if ids repeat.
     * prodId 0 selects the "all" chip; any other value turns that chip off even when no child
     * matches.
     */
    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> data, int prodId) {
        this.data = data;
        for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child : data) {
            child.isSelect = false;
            if (child.ProdId == prodId) {
                child.isSelect = true;
            }
        }
        if (prodId == 0) {
            isSelectAll = true;
        } else {
            isSelectAll = false;
        }
        notifyDataSetChanged();
    }

    public interface OnSort2ItemClickListener {
        /**
         * items is the adapter's current list with its flags already updated; prodId is 0 for the
         * "all" chip.
         */
        void onSortSelect(List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> items, int prodId);
    }

}
