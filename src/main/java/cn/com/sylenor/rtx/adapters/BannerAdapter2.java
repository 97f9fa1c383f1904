/*
 * Binds home-page slides to banner pages with a Glide-loaded image and a plain-text title. Tapping
 * the image opens the slide's linkUrl in WebViewActivity under the extra "web_url", and does
 * nothing when the link is empty.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class BannerAdapter2 extends com.youth.banner.adapter.BannerAdapter<HomeDataBean.ReturnValueDTO.SliderHYDTO, BannerAdapter2.BannerViewHolder> {
    private Context context;

    public BannerAdapter2(List<HomeDataBean.ReturnValueDTO.SliderHYDTO> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Uses banner_view2 and stretches each page to fill its parent.
        View inflate = LayoutInflater.from(context).inflate(R.layout.banner_view2, parent, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(lp);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeDataBean.ReturnValueDTO.SliderHYDTO data, int position, int size) {

        Glide.with(context).load(data.headUrl).into(holder.img);
        holder.title.setText(data.adName);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "", so a slide with no link ignores taps.
                if (!TextUtils.isEmpty(data.linkUrl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("web_url", data.linkUrl);
                    context.startActivity(intent);
                }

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
