/*
 * Shows a row of top-level sort items, each name coloured by its isSelect flag. A tap does not
 * change isSelect; it only passes the item's ProdId to the listener. The caller therefore has to
 * update the flags and call setData again for the highlight to move.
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

public class SortTopAdapter1 extends RecyclerView.Adapter<SortTopAdapter1.SortTopViewHolder> {


    private Context mContext;
    /**
     * Empty until setData is called, so getItemCount starts at 0; setData takes the caller's list
     * by reference.
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data = new ArrayList<>();
    private OnSortItemClickListener listener;

    public SortTopAdapter1(Context context) {
        mContext = context;
    }

    public void setListener(OnSortItemClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public SortTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.sort_top_item1_layout, parent, false);

        return new SortTopViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SortTopViewHolder holder, int position) {
        LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO bean = data.get(position);
        // Selected items are drawn blue and the rest gray; both branches run so that recycled
        // views drop their old colour.
        if (bean.isSelect) {
            holder.tvName.setTextColor(Color.parseColor("#1777ff"));
        } else {
            holder.tvName.setTextColor(Color.parseColor("#636363"));
        }

        holder.tvName.setText(bean.ProdName);
        // The listener captures the bean bound at this moment, so each click reports that item's
        // ProdId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSortItemSelected(bean.ProdId);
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

    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Receives the ProdId of the tapped item.
     */
    public interface OnSortItemClickListener {
        void onSortItemSelected(int prodId);
    }
}
