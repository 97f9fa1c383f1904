/*
 * Feeds slide items to a banner from the com.youth.banner library; each page shows an image loaded
 * with Glide and a title parsed as HTML. Tapping the image builds a NewsItem from the slide's iD
 * with a fixed entry value. The item is then passed to UIUtils.News.showNewsDetail along with the
 * adapter's context.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.VisionNewsBean;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class VisionBannerAdapter extends BannerAdapter<VisionNewsBean.ReturnValueDTO.SliderDTO, VisionBannerAdapter.BannerViewHolder> {

    private Context context;

    public VisionBannerAdapter(List<VisionNewsBean.ReturnValueDTO.SliderDTO> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_view, parent, false);
        // Replaces the inflated layout params so each page fills the banner's full width and
        // height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new VisionBannerAdapter.BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, VisionNewsBean.ReturnValueDTO.SliderDTO data, int position, int size) {



        Glide.with(context)
                .load(data.imgUrl)
                .into(holder.img);
        // Html.fromHtml turns markup in the title into styled text instead of showing raw tags.
        holder.title.setText(Html.fromHtml(data.title));

        // Only the image is clickable; the listener captures this page's data, so each page opens
        // its own item.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsItem newsItem = new NewsItem();
                newsItem.ID=data.iD;
                // A fixed entry value, passed along unchanged with the item.
                newsItem.entry="20";
                UIUtils.News.showNewsDetail(VisionBannerAdapter.this.context,newsItem);
            }
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView title;

        public BannerViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.iv_banner);
            title = view.findViewById(R.id.tv_banner);
        }
    }


}
