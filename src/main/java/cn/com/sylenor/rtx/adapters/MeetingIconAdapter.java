/*
 * Shows meeting types, each as a name with an icon that Glide loads from imgUrl. Tapping an item
 * with a non-empty webSite opens WebViewActivity with that address under the extra key "web_url".
 * Items without a website ignore taps. setData replaces the list with the caller's and redraws.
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
import cn.com.sylenor.rtx.models.MeetingsBean;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MeetingIconAdapter extends RecyclerView.Adapter<MeetingIconAdapter.IconsViewHolder> {

    Context mContext;

    private List<MeetingsBean.ReturnValueDTO.MeetingTypeDTO> data = new ArrayList<>();


    public MeetingIconAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public IconsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.meeting_iconitem_layout, parent, false);
        return new IconsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconsViewHolder holder, int position) {
        MeetingsBean.ReturnValueDTO.MeetingTypeDTO bean = data.get(position);
        // A null entry stops the bind early, so the row keeps its earlier text and icon.
        if (bean == null) {
            return;
        }
        holder.tvName.setText(bean.tTypeName);
        Glide.with(mContext).load(bean.imgUrl)
                .into(holder.ivIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and an empty string, so either case
                // leaves the tap without effect.
                if (!TextUtils.isEmpty(bean.webSite)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // WebViewActivity has to read the address under this same key, web_url.
                    intent.putExtra("web_url", bean.webSite);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class IconsViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;

        public IconsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Replaces rather than appends: the adapter holds the caller's list object itself.
     */
    public void setData(List<MeetingsBean.ReturnValueDTO.MeetingTypeDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
