/*
 * Backs two home-page lists with point_item_layout rows and picks its data source by the type
 * given at construction: 1 reads data1 and 2 reads data2. getItemCount follows the same choice and
 * returns 0 for any other type. Type 1 places a lock or unlock image as a tag in front of the
 * title in the TagTextView, shows the author and loads a picture with Glide. Type 2 hides the
 * lock, the author and the picture card. setData and setData2 each replace their list and redraw.
 * A tap greys the title and opens the detail page with entry "1".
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
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.bumptech.glide.Glide;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;
import com.view.text.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class HomePointAdapter extends RecyclerView.Adapter<HomePointAdapter.HomePointViewHolder> {

    private Context mContext;
    private int mType = 1;//1.每日要点 2.重要资讯

    /**
     * There are two lists because the two modes bind different DTO types, and only the one
     * matching mType is ever read.
     */
    private List<HomeDataBean.ReturnValueDTO.NewsPointDTO> data1 = new ArrayList<>();
    private List<HomeDataBean.ReturnValueDTO.NewsImportantDTO> data2 = new ArrayList<>();


    public HomePointAdapter(Context mContext, int mType) {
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
        // A recycled row may carry the grey of an item tapped before.
        holder.tvTitle.setTextColor(Color.parseColor("#333333"));
        if (mType == 1) {
            // The separate lock ImageView is hidden in this mode because the lock is drawn as a
            // tag inside the title instead.
            holder.ivLock.setVisibility(View.GONE);
            HomeDataBean.ReturnValueDTO.NewsPointDTO bean = data1.get(position);
            if (bean == null) {
                return;
            }
            holder.tvTitle.setText(Html.fromHtml(bean.title));
            // 在标题前添加锁状态图标
            TagConfig tagConfig = new TagConfig(Type.IMAGE);
            // The margin, the zoom type and the image width and height are passed to the
            // TagTextView library unchanged, in whatever units that library uses.
            tagConfig.setMarginRight(20);
            if (bean.isLock) {
                tagConfig.setImageResource(R.mipmap.icon_lock);
            } else {
                tagConfig.setImageResource(R.mipmap.icon_unlock);
            }
            tagConfig.setDrawableZoomType(1);
            tagConfig.setImageWidth(38);
            tagConfig.setImageHeight(40);
            holder.tvTitle.addTag(tagConfig);

            holder.tvName.setText(bean.auth);
            // Only type 1 shows the picture card. Glide loads imgUrl into ivPic asynchronously,
            // and a later load into the same view replaces the earlier request.
            holder.cardView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.imgUrl).into(holder.ivPic);
            // A value with a colon, such as 10:30, is red (#9E3B3A), and anything else is grey
            // (#808080).
            if (bean.showTime.contains(":")) {
                holder.tvTime.setTextColor(Color.parseColor("#9E3B3A"));
            } else {
                holder.tvTime.setTextColor(Color.parseColor("#808080"));
            }
            holder.tvTime.setText(bean.showTime);
            holder.tvContent.setText(bean.abstractX);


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

        if (mType == 2) {
            // Unlike type 1 there is no null check here, so entries of data2 must be non-null.
            HomeDataBean.ReturnValueDTO.NewsImportantDTO bean = data2.get(position);
            holder.ivLock.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);
            holder.tvTitle.setText(Html.fromHtml(bean.title));
            holder.tvContent.setText(bean.abstractX);
            // Type 2 never shows a picture, so the card is hidden on every bind.
            holder.cardView.setVisibility(View.GONE);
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
        // The count follows mType, so calling setData2 on a type 1 adapter changes nothing on
        // screen.
        if (mType == 1) {
            return data1.size();
        }
        if (mType == 2) {
            return data2.size();
        }
        return 0;
    }

    class HomePointViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLock;
        TagTextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        TextView tvName;
        CardView cardView;
        ImageView ivPic;

        public HomePointViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLock = itemView.findViewById(R.id.iv_is_lock);
            tvTitle = itemView.findViewById(R.id.tv_point_title);
            tvContent = itemView.findViewById(R.id.tv_point_content);
            tvTime = itemView.findViewById(R.id.tv_point_time);
            tvName = itemView.findViewById(R.id.tv_point_name);
            cardView = itemView.findViewById(R.id.cardview);
            ivPic = itemView.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Keeps the caller's list object rather than a copy. It is read only when mType is 1.
     */
    public void setData(List<HomeDataBean.ReturnValueDTO.NewsPointDTO> data) {
        this.data1 = data;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object as well. It is read only when mType is 2.
     */
    public void setData2(List<HomeDataBean.ReturnValueDTO.NewsImportantDTO> data2) {
        this.data2 = data2;
        notifyDataSetChanged();
    }


}
