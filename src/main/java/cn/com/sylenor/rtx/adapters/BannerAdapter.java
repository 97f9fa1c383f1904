/*
 * Binds home-page news slides to banner pages, each with an image loaded through Glide and a title
 * parsed from HTML. Tapping a page's image builds a NewsItem from the slide and opens it with
 * UIUtils.News.showNewsDetail.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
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

import com.bumptech.glide.Glide;

import java.util.List;

public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<HomeDataBean.ReturnValueDTO.SliderZXDTO, BannerAdapter.BannerViewHolder> {
    private Context context;

    public BannerAdapter(List<HomeDataBean.ReturnValueDTO.SliderZXDTO> datas, Context context) {
        super(datas);
        this.context = context;
    }



    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.banner_view, parent, false);
        // Forces each inflated page to match its parent in both directions so the page fills the
        // banner.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(lp);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeDataBean.ReturnValueDTO.SliderZXDTO data, int position, int size) {
        Glide.with(context).load(data.headUrl).into(holder.img);
        // The slide name goes through UIUtils.GetFromHtml instead of being set as plain text.
        holder.title.setText(UIUtils.GetFromHtml(data.adName));
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsItem newsItem = new NewsItem();
                // linkUrl must hold a decimal integer. It becomes the news ID, and a non-numeric
                // value throws NumberFormatException when the image is tapped.
                newsItem.ID = Integer.parseInt(data.linkUrl);
                newsItem.entry = "1";
                newsItem.homeTypeID = String.valueOf(data.homeTypeID);
                UIUtils.News.showNewsDetail(context, newsItem);
            }
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_banner);
            title = itemView.findViewById(R.id.tv_banner);
        }
    }
}
