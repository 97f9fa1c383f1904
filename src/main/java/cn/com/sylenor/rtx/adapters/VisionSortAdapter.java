/*
 * Drives a tab strip of app entries with a leading "all" row. Selection lives in each entry's
 * isSelect flag, and in isSelectAll for the leading row, which has no entry of its own. A click
 * clears every flag, marks the tapped row, reports its id and name to the listener, and redraws
 * all rows. setData replaces the list, sorts it by Sort on API 24 and up when asked, and resets
 * the selection to the "all" row. An empty list shows no rows at all, not even the "all" row.
 */
package cn.com.sylenor.rtx.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VisionSortAdapter extends RecyclerView.Adapter<VisionSortAdapter.VisionSortViewHolder> {

    private Context mContext;
    private OnSort3ItemClickListener listener;
    /**
     * Holds the caller's list itself once setData runs, so sorting and isSelect changes here also
     * show up in the caller's list.
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO> data = new ArrayList<>();
    /**
     * Selection state of the leading row, kept apart because that row has no entry. It starts true
     * and setData sets it back to true.
     */
    private boolean isSelectAll = true;

    public VisionSortAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnSort3ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VisionSortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vision_sort_item_layout, parent, false);
        return new VisionSortViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged", "NonConstantResourceId"})
    @Override
    public void onBindViewHolder(@NonNull VisionSortViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // getItemCount returns 0 for an empty list, so this early return is only a guard.
        if (data.size() == 0) {
            return;
        }
        // position 0 is the "all" entry, the rest map to data[position - 1]
        if (position == 0) {
            holder.tvSortName.setText("全部");
            if (isSelectAll) {
                holder.viewBlue.setVisibility(View.VISIBLE);
                holder.tvSortName.setTextColor(Color.parseColor("#1777ff"));
            } else {
                holder.viewBlue.setVisibility(View.INVISIBLE);
                holder.tvSortName.setTextColor(Color.BLACK);
            }
        } else {
            // Rows are shifted by one past the leading row, e.g. row 3 shows data[2].
            LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO dto = data.get(position - 1);
            holder.tvSortName.setText(dto.AppName);
            if (dto.isSelect) {
                holder.viewBlue.setVisibility(View.VISIBLE);
                holder.tvSortName.setTextColor(Color.parseColor("#1777ff"));
            } else {
                holder.viewBlue.setVisibility(View.INVISIBLE);
                holder.tvSortName.setTextColor(Color.BLACK);
            }
        }

        // The handler keeps the position from this bind. Every change ends in
        // notifyDataSetChanged, which rebinds the rows, so the kept position stays current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one entry selected. A click on the "all"
                // row leaves every entry unselected.
                for (LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO dto : data) {
                    dto.isSelect = false;
                }
                if (position > 0) {
                    LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO dto = data.get(position - 1);
                    dto.isSelect = true;
                    isSelectAll = false;
                    listener.onSortSelect(dto.AppID, dto.AppName);
                }
                if (position == 0) {
                    isSelectAll = true;
                    // Id 0 is the value the listener gets for the "all" row.
                    listener.onSortSelect(0, "全部");
                }
                // A full redraw repaints both the row that lost the selection and the row that
                // gained it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With n entries there are n + 1 rows, e.g. 5 entries give 6 rows. An empty list gives 0
        // rows.
        if (data.size() > 0) {
            return data.size() + 1;
        }
        return 0;
    }

    @SuppressLint({"NotifyDataSetChanged", "NewApi"})
    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO> data, boolean isSort) {
        this.data = data;
        // List.sort is only called on API 24 and up. On older devices the list keeps the order it
        // arrived in.
        if (isSort) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.data.sort(new Comparator<LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO>() {
                    @Override
                    public int compare(LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO o1, LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO o2) {
                        // Ascending by Sort, e.g. Sort 3 against Sort 1 gives 2, a positive value,
                        // so the entry with Sort 1 comes first.
                        return o1.Sort - o2.Sort;
                    }
                });
            }
        }
        // Clearing every flag and setting isSelectAll makes each new list start with the "all" row
        // selected.
        for (LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO dto : this.data) {
            dto.isSelect = false;
        }
        isSelectAll = true;
        notifyDataSetChanged();
    }

    class VisionSortViewHolder extends RecyclerView.ViewHolder {

        TextView tvSortName;
        View viewBlue;

        public VisionSortViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSortName = itemView.findViewById(R.id.tv_sort_name);
            viewBlue = itemView.findViewById(R.id.view_blue_bottom);
        }
    }

    public interface OnSort3ItemClickListener {
        void onSortSelect(int id, String name);
    }
}
