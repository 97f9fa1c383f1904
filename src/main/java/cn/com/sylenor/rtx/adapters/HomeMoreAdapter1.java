/*
 * Shows a list of news items in point_item_layout rows, in one of two layouts picked once by the
 * type given to the constructor. setData appends to the adapter's own list and redraws, so later
 * pages add to the ones already shown. getItemCount returns that list's size whatever the type.
 * Binding fills the title (parsed as HTML), the time and the abstract. A tap greys the title and
 * opens the item through UIUtils.News.showNewsDetail with entry fixed at "1". Type 1 also shows
 * the author and a lock icon, and type 2 hides both.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeMoreListBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreAdapter1 extends RecyclerView.Adapter<HomeMoreAdapter1.HomePointViewHolder> {

    private Context mContext;
    /**
     * Layout mode: 1 or 2 selects a branch in onBindViewHolder. Any other value binds nothing
     * beyond the hidden card and the reset title colour.
     */
    private int mType = 1;

    /**
     * Owned list that only setData changes, and only by appending. It starts empty, so
     * getItemCount is 0 until the first setData call.
     */
    private List<HomeMoreListBean.ReturnValueDTO.ItemsDTO> data = new ArrayList<>();

    public HomeMoreAdapter1(Context mContext, int mType) {
        this.mContext = mContext;
        this.mType = mType;
    }

    @NonNull
    @Override
    public HomePointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.point_item_layout, parent, false);
        return new HomePointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePointViewHolder holder, int position) {
        holder.cardView.setVisibility(View.GONE);//默认隐藏图片卡片
        // A recycled row may carry the grey of an item tapped before.
        holder.tvTitle.setTextColor(Color.parseColor("#333333"));
        // In type 1 a null entry stops binding here, after the two resets above, so the row's
        // other views keep whatever they held before.
        if (mType == 1) {
            HomeMoreListBean.ReturnValueDTO.ItemsDTO bean = data.get(position);
            if (bean == null) {
                return;
            }
            holder.tvTitle.setText(Html.fromHtml(bean.title));
            holder.tvName.setText(bean.auth);
            // A showTime containing a colon, such as 10:30, is drawn in red (#9E3B3A), and any
            // other value in grey (#808080). showTime must be non-null, since contains is called
            // on it.
            if (bean.showTime.contains(":")) {
                holder.tvTime.setTextColor(Color.parseColor("#9E3B3A"));
            } else {
                holder.tvTime.setTextColor(Color.parseColor("#808080"));
            }
            holder.tvTime.setText(bean.showTime);
            holder.tvContent.setText(bean.abstractX);
            if (bean.isLock) {
                holder.ivLock.setImageResource(R.mipmap.icon_lock);
            } else {
                holder.ivLock.setImageResource(R.mipmap.icon_unlock);
            }
            // The listener is set again on every bind, replacing the one left from the row's
            // previous item, and it captures this bean and holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grey marks the title as opened only until the row is rebound, when the
                    // reset at the top of onBindViewHolder restores #333333.
                    holder.tvTitle.setTextColor(Color.parseColor("#737373"));
                    NewsItem item = new NewsItem();
                    item.ID = bean.id;
                    item.entry = "1";
                    item.homeTypeID = String.valueOf(bean.homeTypeID);
                    UIUtils.News.showNewsDetail(mContext, item);

                }
            });
        }

        // This branch has no null check, so entries must be non-null when the type is 2.
        if (mType == 2) {
            HomeMoreListBean.ReturnValueDTO.ItemsDTO bean = data.get(position);
            holder.ivLock.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);
            holder.tvTitle.setText(Html.fromHtml(bean.title));
            holder.tvContent.setText(bean.abstractX);
            if (bean.showTime.contains(":")) {
                holder.tvTime.setTextColor(Color.parseColor("#9E3B3A"));
            } else {
                holder.tvTime.setTextColor(Color.parseColor("#808080"));
            }
            holder.tvTime.setText(bean.showTime);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvTitle.setTextColor(Color.parseColor("#737373"));
                    NewsItem item = new NewsItem();
                    item.ID = bean.id;
                    item.entry = "1";
                    item.homeTypeID = String.valueOf(bean.homeTypeID);

                    UIUtils.News.showNewsDetail(mContext, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated row, so each bind reuses them instead of
     * searching the layout again.
     */
    class HomePointViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLock;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        TextView tvName;
        ImageView ivPic;
        CardView cardView;

        public HomePointViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLock = itemView.findViewById(R.id.iv_is_lock);
            tvTitle = itemView.findViewById(R.id.tv_point_title);
            tvContent = itemView.findViewById(R.id.tv_point_content);
            tvTime = itemView.findViewById(R.id.tv_point_time);
            tvName = itemView.findViewById(R.id.tv_point_name);
            ivPic = itemView.findViewById(R.id.iv_pic);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * Appends rather than replaces, so each call with the next page grows the list. addAll throws
     * on a null argument.
     */
    public void setData(List<HomeMoreListBean.ReturnValueDTO.ItemsDTO> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
