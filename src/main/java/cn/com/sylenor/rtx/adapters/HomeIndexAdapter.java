/*
 * Shows market indices as tiles in the home index card's three-column grid, each with a name,
 * price, change and rate. Each bind loads two Barlow fonts from assets, sets the texts and colours
 * the tile by the sign of diff. setData swaps in a new list and redraws every tile.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeDataBean;

import java.util.ArrayList;
import java.util.List;

public class HomeIndexAdapter extends RecyclerView.Adapter<HomeIndexAdapter.HomeIndexViewHolder> {

    private Context mContext;

    /**
     * Starts empty, so no tiles show until HomeAdapter calls setData.
     */
    private List<HomeDataBean.ReturnValueDTO.IndexListDTO> data = new ArrayList<>();

    public HomeIndexAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public HomeIndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_index_item_layout2, parent, false);
        return new HomeIndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeIndexViewHolder holder, int position) {

        HomeDataBean.ReturnValueDTO.IndexListDTO dto = data.get(position);

        if (dto == null) {
            return;
        }

        // Both fonts are read from assets on every bind; createFromAsset throws if either file is
        // missing.
        Typeface boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/BARLOW-BOLD.TTF");
        Typeface thinTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/BARLOW-THIN.TTF");

        holder.tvTitle.setTypeface(thinTypeface);
        holder.tvValue1.setTypeface(boldTypeface);
        holder.tvValue2.setTypeface(thinTypeface);
        holder.tvValue3.setTypeface(thinTypeface);

        holder.tvTitle.setText(dto.name);
        // Concatenating with "" turns the value into a string, and a null value shows as the text
        // "null".
        holder.tvValue1.setText("" + dto.priceStr);
        holder.tvValue2.setText("" + dto.diffStr);
        holder.tvValue3.setText(dto.rate);

        // The colour follows the numeric diff, not the displayed diffStr. For example, diff 1.5
        // gives red #EB1F28, 0 gives grey #6E6E6E and -0.3 gives green #009E4B.
        if (dto.diff > 0) {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#EB1F28"));
        } else if (dto.diff == 0) {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#6E6E6E"));
        } else {
            holder.linearContainer.setBackgroundColor(Color.parseColor("#009E4B"));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<HomeDataBean.ReturnValueDTO.IndexListDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class HomeIndexViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvValue1;
        TextView tvValue2;
        TextView tvValue3;
        TextView tvUnit;
        TextView tvDate;
        /**
         * The tile background that onBindViewHolder colours by direction.
         */
        LinearLayout linearContainer;

        public HomeIndexViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_index_title);
            tvValue1 = itemView.findViewById(R.id.tv_index_value1);
            tvValue2 = itemView.findViewById(R.id.tv_index_value2);
            tvValue3 = itemView.findViewById(R.id.tv_index_value3);
            linearContainer = itemView.findViewById(R.id.linear_container);
        }
    }
}
