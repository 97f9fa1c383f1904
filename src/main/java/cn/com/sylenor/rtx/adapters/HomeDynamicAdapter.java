/*
 * Lists the home screen's dynamic news inside HomeAdapter's dynamics card, one row per entry with
 * its time, an HTML-rendered title and a lock icon. setData replaces the list and rebinds the
 * rows. Tapping a row greys its title and opens the news detail through
 * UIUtils.News.showNewsDetail, passing a NewsItem built from the entry's id and homeTypeID with
 * entry "1".
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamicAdapter extends RecyclerView.Adapter<HomeDynamicAdapter.HomeDynamicViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so the count is 0 before setData; setData keeps the caller's list reference.
     */
    private List<HomeDataBean.ReturnValueDTO.NewsDynamicDTO> data = new ArrayList<>();
    public HomeDynamicAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public HomeDynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_layout, parent, false);
        return new HomeDynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeDynamicViewHolder holder, int position) {

        final HomeDataBean.ReturnValueDTO.NewsDynamicDTO bean = data.get(position);

        // A null entry returns early, so a recycled row keeps whatever it showed last.
        if (bean == null) {
            return;
        }
        holder.tvTime.setText(bean.showTime);
        // The title is parsed as HTML, so markup in it appears as styled text rather than raw
        // tags.
        holder.tvTitle.setText(Html.fromHtml(bean.title));
        holder.tvTitle.setTextColor(Color.parseColor("#333333"));

        // Both branches set an icon, so a recycled row never keeps the previous entry's lock
        // state.
        if (bean.isLock) {
            holder.ivLock.setImageResource(R.mipmap.icon_lock);
        } else {
            holder.ivLock.setImageResource(R.mipmap.icon_unlock);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Greys only this title view as a read mark. Nothing is stored, so a rebind sets
                // its text and its unread colour again.
                holder.tvTitle.setTextColor(Color.parseColor("#737373"));//设置点击后字体的颜色
                // The detail screen gets a fresh NewsItem carrying only these three fields, with
                // homeTypeID turned into a string.
                NewsItem item = new NewsItem();
                item.ID = bean.id;
                item.entry = "1";
                item.homeTypeID = String.valueOf(bean.homeTypeID);
                UIUtils.News.showNewsDetail(mContext,item);//跳转到详情页
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference and redraws every row; HomeAdapter calls this on each bind of
     * its dynamics card.
     */
    public void setData(List<HomeDataBean.ReturnValueDTO.NewsDynamicDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class HomeDynamicViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLock;
        TextView tvTime;
        TextView tvTitle;

        public HomeDynamicViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLock = itemView.findViewById(R.id.iv_is_lock);
            tvTime = itemView.findViewById(R.id.tv_dynamic_time);
            tvTitle = itemView.findViewById(R.id.tv_dynamic_title);
        }
    }
}
