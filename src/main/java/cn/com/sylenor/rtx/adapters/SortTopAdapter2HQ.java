/*
 * Shows second-level sort chips with no "all" entry, so each position maps directly to a data
 * index. Selection is kept only in each ChildDTO.isSelect. setData(list) selects the first child,
 * and setData(list, prodId) selects the children that match. A tap clears all flags, marks the
 * tapped child, reports its ProdId and redraws. The flags are written into the caller's objects,
 * so the selection travels with the list.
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

public class SortTopAdapter2HQ extends RecyclerView.Adapter<SortTopAdapter2HQ.SortTopViewHolder> {

    private Context mContext;
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> data = new ArrayList<>();
    private OnSort2ItemClickListener listener;

    public SortTopAdapter2HQ(Context context) {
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

        LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child = data.get(position);

        // Selected chips get the filled background and white text; the others get the white
        // background and black text.
        if (child.isSelect) {
            holder.tvName.setBackgroundResource(R.drawable.blue_gray_round_bg2);
            holder.tvName.setTextColor(Color.WHITE);
        } else {
            holder.tvName.setBackgroundResource(R.drawable.white_round_bg2);
            holder.tvName.setTextColor(Color.BLACK);
        }
        holder.tvName.setText(child.ProdName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重置全部状态
                for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child : data) {
                    child.isSelect = false;
                }
                //选中当前项
                LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child = data.get(position);
                child.isSelect = true;
                listener.onSortSelect(child.ProdId);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class SortTopViewHolder extends RecyclerView.ViewHolder {


        TextView tvName;

        public SortTopViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_sort_name);
        }
    }

    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> data) {
        this.data = data;

        // An empty list skips selection; otherwise the first child becomes selected by default.
        if (data.size() > 0) {
            for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child : this.data) {
                child.isSelect = false;
            }
            this.data.get(0).isSelect = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike the single-argument overload, this one leaves no child selected when nothing matches
     * prodId.
     */
    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> data, int prodId) {
        this.data = data;
        for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child : data) {
            child.isSelect = false;
            if (child.ProdId == prodId) {
                child.isSelect = true;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Only the tapped child's ProdId is reported.
     */
    public interface OnSort2ItemClickListener {
        void onSortSelect(int prodId);
    }

}
