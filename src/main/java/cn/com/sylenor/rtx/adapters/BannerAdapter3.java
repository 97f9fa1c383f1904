/*
 * Shows a banner of images given only as URL strings, loaded through Glide. Tapping an image
 * passes the position that onBindView received to the listener set through setListener.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class BannerAdapter3 extends com.youth.banner.adapter.BannerAdapter<String, BannerAdapter3.BannerViewHolder> {
    private Context context;

    public BannerAdapter3(List<String> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.banner_view3, parent, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(lp);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String url, int position, int size) {

        Glide.with(context).load(url).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any image is tapped, because it is called
                // without a check.
                listener.onBannerClicked(position);
            }
        });
    }

    //点击事件
    public interface OnBannerClickListener {
        void onBannerClicked(int position);
    }

    /**
     * Stays null until setListener is called.
     */
    OnBannerClickListener listener;

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_banner);

        }
    }
}
