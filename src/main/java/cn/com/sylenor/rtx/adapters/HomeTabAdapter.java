/*
 * Shows product categories as tappable text labels, in light grey (#999999) when locked and darker
 * grey (#636363) otherwise. A tap by a visitor (AppContext.IS_VISITOR), or on a locked category,
 * opens the contact dialog from Utils. Any other tap, when the host is MainActivity, switches its
 * tab bar and pager to index 1 and posts an EventBusBean carrying the category's prodId. setData
 * replaces the list with the caller's and redraws.
 */
package cn.com.sylenor.rtx.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.widget.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTabAdapter extends RecyclerView.Adapter<HomeTabAdapter.HomeTabViewHolder> {
    private Context mContext;
    private List<HomeDataBean.ReturnValueDTO.ProductCategory1DTO> data = new ArrayList<>();

    public HomeTabAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public HomeTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_tab_layout, parent, false);
        return new HomeTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeTabViewHolder holder, int position) {
        holder.tvCategory.setText(data.get(position).prodName);
        // One of the two colours is set on every bind, so a recycled label never keeps the colour
        // of the previous category's lock state.
        if (data.get(position).isLock) {
            holder.tvCategory.setTextColor(Color.parseColor("#999999"));
        }else {
            holder.tvCategory.setTextColor(Color.parseColor("#636363"));

        }
        holder.tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到产品列表，游客或未解锁时弹出联系客服

                if (AppContext.IS_VISITOR || data.get(position).isLock) {
                    // The dialog needs an Activity, so with any other Context the tap does
                    // nothing.
                    if (mContext instanceof Activity) {
                        Utils.showContactKeFuDialog((Activity) mContext);
                    }
                } else {
                    // Only MainActivity exposes mTabbed and mPager, so under any other host an
                    // unlocked tap is ignored.
                    if (mContext instanceof MainActivity) {
                        MainActivity activity = (MainActivity) mContext;
                        // The tab bar and the pager are both moved to index 1 so they stay in
                        // step. Passing true to setCurrentItem scrolls to the page smoothly.
                        activity.mTabbed.setSelectTab(1);
                        activity.mPager.setCurrentItem(1, true);
                        EventBusBean bean = new EventBusBean();
                        bean.type = 42;// 跳到指定Tab
                        bean.sortId = data.get(position).prodId;

                        // The event goes to the default bus after the page switch, and subscribers
                        // receive sortId set to this category's prodId.
                        EventBus.getDefault().post(bean);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setData(List<HomeDataBean.ReturnValueDTO.ProductCategory1DTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class HomeTabViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategory;

        public HomeTabViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_category);
        }
    }
}
