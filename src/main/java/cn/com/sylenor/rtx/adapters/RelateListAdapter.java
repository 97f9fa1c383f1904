/*
 * Shows related news rows in a RecyclerView: the title rendered from HTML, the author and the
 * time. On a tap it builds a new NewsItem that carries only the row's ID plus entry and homeTypeID
 * from the QueryParams given at construction, and opens the detail screen with it.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联资讯列表
 * Adapter for the related-news list. Clicking a row opens that item's detail screen.
 */
public class RelateListAdapter extends RecyclerView.Adapter<RelateListAdapter.RelateListViewHolder> {
    private Context mContext;
    /**
     * Starts as an empty list, so the adapter reports no rows until setData is called.
     */
    private List<NewsItem> data = new ArrayList<>();

    private final QueryParams mParams;

    public RelateListAdapter(Context mContext, QueryParams params) {
        this.mContext = mContext;
        this.mParams = params;
    }

    @Override
    public RelateListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.relate_item_layout, parent, false);
        return new RelateListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelateListViewHolder holder, int position) {
        final NewsItem newsItem = data.get(position);
        // A null entry is skipped without touching the holder.
        if (null == newsItem){
            return;
        }

        holder.tvTitle.setText(Html.fromHtml(newsItem.Title));
        holder.tvName.setText(newsItem.Auth);
        holder.tvTime.setText(newsItem.ShowTime);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new item is passed instead of the bound one, so the detail screen receives
                // only these three fields.
                NewsItem item = new NewsItem();
                item.ID = newsItem.ID;
                item.entry = mParams.entry;
                item.homeTypeID = mParams.homeTypeID;
                UIUtils.News.showNewsDetail(mContext, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<NewsItem> items) {
        // Keeps the given list by reference and redraws every row.
        this.data = items;
        notifyDataSetChanged();
    }

    class RelateListViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvName;
        TextView tvTime;

        public RelateListViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
